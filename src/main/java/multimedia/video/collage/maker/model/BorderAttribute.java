/*
 * Holds four independent border flags, one per side, each with its own getter and setter; a new
 * instance has every side turned off.
 */
package multimedia.video.collage.maker.model;

public class BorderAttribute
{
    private boolean borderBottom;
    private boolean borderLeft;
    private boolean borderRight;
    private boolean borderTop;

    /**
     * These assignments repeat Java's default false, so a fresh object reports no border on any
     * side until a setter is called.
     */
    public BorderAttribute() {
        this.borderLeft = false;
        this.borderRight = false;
        this.borderTop = false;
        this.borderBottom = false;
    }

    public void setBorderLeft(boolean borderLeft) {
        this.borderLeft = borderLeft;
    }

    public boolean getBorderLeft() {
        return this.borderLeft;
    }

    public void setBorderRight(boolean borderRight) {
        this.borderRight = borderRight;
    }

    public boolean getBorderRight() {
        return this.borderRight;
    }

    public void setBorderTop(boolean borderTop) {
        this.borderTop = borderTop;
    }

    public boolean getBorderTop() {
        return this.borderTop;
    }

    public void setBorderBottom(boolean borderBottom) {
        this.borderBottom = borderBottom;
    }

    public boolean getBorderBottom() {
        return this.borderBottom;
    }
}
