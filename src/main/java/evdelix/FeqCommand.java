package evdelix;

import java.io.LineNumberReader;

import org.jfree.data.xy.XYSeriesCollection;

/**
 * Top-level data class for storing data<br> A collection of data can be added
 * to the Feq data class
 */
public abstract class FeqCommand {

	/** This command's collection of data */
	protected XYSeriesCollection data = new XYSeriesCollection();

	/**
	 * Retrieve this command's XYDataSet collection<br>
	 * The collection may contain only one item
	 * 
	 * @return This command's collection of data
	 */
	public XYSeriesCollection getData() {
		// Returns the stored collection itself, so changes made by the caller are seen by this
		// command.
		return this.data;
	}

	/**
	 * Set the active collection of data for this command
	 * @param theData The XYSeriesCollection to assign to this command
	 */
	public void setData(XYSeriesCollection theData) {
		// Replaces the reference outright; later changes to the passed collection are seen here
		// too.
		this.data = theData;
	}

	/** Parse the data in the output file that pertains to this type of command. */
	public abstract void parseData(LineNumberReader inFile);

	/** Get a summary of this command */
	public abstract String getTitle();

	/** Get a complete description of the data */
	public abstract String getDesc();

	/** Determine and return the data type that this command represents */
	public abstract String getType();

	/** Get the filename for this particular piece of output */
	public abstract String getFilename();

}
