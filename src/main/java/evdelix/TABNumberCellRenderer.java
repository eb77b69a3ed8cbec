package evdelix;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows each number of a table grid right-aligned with three decimals, as the table files write
 * them.
 */
public class TABNumberCellRenderer extends DefaultTableCellRenderer {
    private final NumberFormat format = new DecimalFormat("0.000");

    public TABNumberCellRenderer() {
        setHorizontalAlignment(RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        setText(value instanceof Number ? format.format(value) : (value == null ? "" : value.toString()));
    }
}
