/*
 * Gson mapping that reads the JSON "row" value into numRow.
 */
package multimedia.video.collage.maker.json;

import com.google.gson.annotations.SerializedName;

public class FrameRCInfo {
    @SerializedName("row")
    public int numRow;
}
