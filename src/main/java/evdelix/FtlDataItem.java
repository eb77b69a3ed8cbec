package evdelix;

import org.jfree.data.xy.XYDataItem;

/**
 * Plotted point of a FEQUTL table that carries the note written beside it in the input file.
 */
public class FtlDataItem extends XYDataItem {
	private String note;

	public FtlDataItem(double x, double y) {
		super(x, y);
	}

	public String getNote() {
		return this.note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
