/*
 * Plain holder for one clip: the path is fixed at construction, and every other field keeps its
 * Java default (null start, zero duration and crop) until a setter runs. The collage tests use
 * that default to tell a finished crop from a cancelled one.
 */
package multimedia.video.collage.maker.model;

/**
 * One video of a collage: its path, the trim (start and duration in seconds) and the crop
 * rectangle in source-video pixels that VideoCropAndCutActivity writes.
 */
public class CollageData
{
    private String videoPath;
    /**
     * Kept as text; after a trim that starts at 2500 ms the collage tests expect "2", which is
     * whole seconds.
     */
    private String startTime;
    private int durationTime;
    private int crop_X;
    private int crop_Y;
    /**
     * For a 1:1 crop of a 1920x1080 video, the tests expect 420,0 with 1080x1080.
     */
    private int crop_width;
    private int crop_height;

    public CollageData(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public int getDurationTime() {
        return this.durationTime;
    }

    public void setCrop_X(int crop_X) {
        this.crop_X = crop_X;
    }

    public int getCrop_X() {
        return this.crop_X;
    }

    public void setCrop_Y(int crop_Y) {
        this.crop_Y = crop_Y;
    }

    public int getCrop_Y() {
        return this.crop_Y;
    }

    public void setCrop_width(int crop_width) {
        this.crop_width = crop_width;
    }

    public int getCrop_width() {
        return this.crop_width;
    }

    public void setCrop_height(int crop_height) {
        this.crop_height = crop_height;
    }

    public int getCrop_height() {
        return this.crop_height;
    }
}
