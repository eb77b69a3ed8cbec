package evdelix;

/**
 * Plotted point of a CULVERT table with the width read from its row.
 */
public class CulvertXYDataItem extends FtlDataItem {
    private double width;

    public CulvertXYDataItem(double x, double y) {
        super(x, y);
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }
}
