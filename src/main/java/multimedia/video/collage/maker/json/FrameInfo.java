package multimedia.video.collage.maker.json;

/**
 * One entry of the "collageframes" list in CollageFrameJson; no field of it is read.
 */
public class FrameInfo {
}
