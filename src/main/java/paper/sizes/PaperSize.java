/*
 * Holds one paper size given in millimetres and derives both aspect ratios and the width and
 * height in points once, in the constructor; nothing changes afterwards because every setter is
 * private.
 */
package paper.sizes;

public class PaperSize {
    private float widthHeightRatio;
    private float heightWidthRatio;
    private float width;
    private float height;
    private int resolution = 0;
    private float heightInPoints;
    private float widthInPoints;

    public PaperSize(int id, float width, float height, int resolution) {
        this.width = width;
        this.height = height;
        // Float division: a zero height or width gives Infinity, or NaN when both are zero,
        // instead of throwing.
        setWidthHeightRatio(width / height);
        setHeightWidthRatio(height / width);
        setResolution(resolution);
        // millimetres -> thousandths of an inch -> inches -> points
        setHeightInPoints((( Math.round(height * 39.37) / 1000f ) * 72));
        setWidthInPoints((( Math.round(width * 39.37) / 1000f ) * 72));
    }

    private void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public float getHeightInPoints() {
        return heightInPoints;
    }

    public float getWidthInPoints() {
        return widthInPoints;
    }

    public float getWidth() {
        return width;
    }

    private void setHeightInPoints(float heightInPoints) {
        this.heightInPoints = heightInPoints;
    }

    private void setWidthInPoints(float widthInPoints) {
        this.widthInPoints = widthInPoints;
    }

    private void setWidthHeightRatio(float ratio) {
        this.widthHeightRatio = ratio;
    }

    public float getHeight() {
        return height;
    }

    private void setHeightWidthRatio(float ratio) {
        this.heightWidthRatio = ratio;
    }
}
