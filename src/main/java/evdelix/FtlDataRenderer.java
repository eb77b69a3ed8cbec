/*
 * A JFreeChart XY renderer that gives every item a red fill paint except one highlighted item,
 * which gets blue; setHighlightedItem chooses that item and notifies listeners so the chart can
 * redraw.
 */
package evdelix;

import java.awt.Color;
import java.awt.Paint;

import org.jfree.chart.event.RendererChangeEvent;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

public class FtlDataRenderer extends XYLineAndShapeRenderer {

    public void setHighlightedItem(int row, int column) {
        // Setting the same item again returns early, so no change event fires.
        if (highlightRow == row && highlightColumn == column) {
            return;
        }
        highlightRow = row;
        highlightColumn = column;
        notifyListeners(new RendererChangeEvent(this));
    }

    /**
     * -1 matches no item, since series and item indices start at zero.
     */
    private int highlightRow = -1;
    private int highlightColumn = -1;


    @Override
    public Paint getItemFillPaint(int row, int column) {
        if (row == this.highlightRow && column == this.highlightColumn) {
            return Color.BLUE;
        } else {
            return Color.RED;
        }
    }
}
