/*
 * Gson mapping whose imgInfo list is read from the JSON key "collageframes".
 */
package multimedia.video.collage.maker.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollageFrameJson {
    @SerializedName("collageframes")
    public List<FrameInfo> imgInfo;

}
