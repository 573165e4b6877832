/*
 * Holds two public mutable fields, mapPosition and isSelected, both set by the constructor.
 */
package multimedia.video.collage.maker.model;

public class AudioTrackData
{
    public int mapPosition;
    public boolean isSelected;

    public AudioTrackData(int mapPosition, boolean isSelected) {
        this.mapPosition = mapPosition;
        this.isSelected = isSelected;
    }
}
