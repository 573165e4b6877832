package multimedia.video.collage.maker.stickers;

/**
 * The tag of a text sticker: its position in Utils.clgstickerviewsList, its text and its view.
 */
public class ClgTagView {
    private int pos;
    private String text;
    public ClgSingleFingerView singlefview;

    public ClgTagView(int pos, String text, ClgSingleFingerView singlefview) {
        this.pos = pos;
        this.text = text;
        this.singlefview = singlefview;
    }

    public int getPos() {
        return this.pos;
    }

    public String getText() {
        return this.text;
    }
}
