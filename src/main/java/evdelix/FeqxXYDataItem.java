/*
 * Plot point extending FtlDataItem with an N value, 0.0 until set.
 */
package evdelix;

public class FeqxXYDataItem extends FtlDataItem {
	private double n;
	
	public FeqxXYDataItem(double x, double y){
		super(x, y);
	}

	public double getN() {
		return this.n;
	}

	public void setN(double n) {
		this.n = n;
	}
}
