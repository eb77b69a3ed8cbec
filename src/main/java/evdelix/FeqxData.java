/*
 * Reads one FEQX table from a line reader, first in a header state and then in a data state.
 * Header lines starting with known keys fill the id, station, left and right bounds, NAVM, SCALE,
 * SHIFT and the NSUB value list. The line after the NSUB values becomes the description and
 * switches parsing to data. Each data row is cut into fixed-width columns and becomes a
 * FeqxXYDataItem whose N is taken from NSUB by a 1-based index. A blank line or a -1 marker adds
 * the series to the inherited data collection and stops reading.
 */
package evdelix;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jfree.data.xy.XYSeries;

public class FeqxData extends FeqCommand {

	private String filename;
	
	/** From header **/
	private String gisid;
	private final String gisidSearch = "GISID";
	
	private String id;
	private final String idSearch = ".*(TABID|TABLE#).*";
	
	private double stat;
	private final String statSearch = "STATION";
	
	private double left;
	private final String leftSearch = "LEFT";
	
	private double right;
	private final String rightSearch = "RIGHT";
	
	/** From header - NAVM **/
	private int navm;
	private final String navmSearch = "NAVM";
	
	private double scale;
	private final String scaleSearch = "SCALE";
	
	private double shift;
	private final String shiftSearch = "SHIFT";
	
	private List<Double> nsub;
	private final String nsubSearch = "NSUB";
	
	private String head;
	
	/** Constants **/
	private final int[] dataColWidths = {10, 20, 25};
	
	public FeqxData(String filename) {
		super();
		this.filename = filename;
	}
	
	@Override
	public String getTitle() {
		return this.id;
	}

	@Override
	public String getFilename() {
		return this.filename;
	}
	
	public void setId(String id){
		this.id = id;
	}

	@Override
	public String getDesc() {
		return this.head;
	}

	@Override
	public void parseData(LineNumberReader br) {
		try {
			String line;
			int nIndex, prevNIndex = -1;
			XYSeries series = null;
			
			State s = State.HEADER;
			
			while((line = br.readLine()) != null) {
				//Ignore all comment lines
				if(line.startsWith(";") || line.startsWith("*"))
					continue;
				
				switch(s) {
					case HEADER:
						//Parse lines
						//GISID
						if(line.startsWith(gisidSearch)) gisid = line.substring(line.indexOf(gisidSearch) + gisidSearch.length() + 1).trim();
						//ID
						else if(line.matches(idSearch)) {
							// Skips the key plus one separator from where "TAB" starts: "TABID 12
							// x" leaves "12 x", whose first token 12 becomes the id and the series
							// key.
							int offset = (line.contains("TABID") ? 6 : 7);
							id = line.substring(line.indexOf("TAB") + offset).trim().split("\\s+")[0];
							series = new XYSeries(id, false);
						}
						//STATION, LEFT, RIGHT
						else if(line.startsWith(statSearch)) {
							// Splitting on '=' leaves each key at the end of one piece and its
							// value at the start of the next. "STATION= 10.5 LEFT= 0" gives
							// "STATION", " 10.5 LEFT", " 0", so stat is 10.5 and left is 0.
							String[] statSplit = line.split("=");
							for(int i = 0; i < statSplit.length - 1; ++i){
								if(statSplit[i].contains(statSearch))  stat = Double.parseDouble(statSplit[i+1].trim().split("\\s+")[0]); 
								else if(statSplit[i].contains(leftSearch))  left = Double.parseDouble(statSplit[i+1].trim().split("\\s+")[0]);
								else if(statSplit[i].contains(rightSearch))  right = Double.parseDouble(statSplit[i+1].trim().split("\\s+")[0]);
							}
						}
						//NAVM, SCALE, SHIFT -- this line's spacing changes
						else if(line.startsWith(navmSearch)) {
							// Splitting on '=' or whitespace makes keys and values alternate, so
							// the loop steps by two: "NAVM=1 SCALE= 2.0" gives NAVM, 1, SCALE,
							// 2.0.
							String[] navmSplit = line.split("(=|\\s)\\s*");
							for(int i = 0; i < navmSplit.length - 1; i += 2){
								if(navmSplit[i].contains(navmSearch))  navm = Integer.parseInt(navmSplit[i+1]);
								else if(navmSplit[i].contains(scaleSearch))  scale = Double.parseDouble(navmSplit[i+1]); 
								else if(navmSplit[i].contains(shiftSearch))  shift = Double.parseDouble(navmSplit[i+1]);
							}
						}
						//NSUB -- may span multiple lines
						else if(line.startsWith(nsubSearch)) {
							nsub = new ArrayList<Double>();
							String[] nsubSplit = line.split("\\s+");
							for(int i = 2; i < nsubSplit.length; ++i) nsub.add(Double.parseDouble(nsubSplit[i]));
							
							// The second token is the value count. "NSUB 3 0.03 0.04" takes two
							// values from this line and reads raw lines, which skip the comment
							// filter, until three are held.
							int n = Integer.parseInt(nsubSplit[1]);
							while(nsub.size() < n) {
								line = br.readLine().trim();
								nsubSplit = line.split("\\s+");
								for(int i = 0; i < nsubSplit.length; ++i) nsub.add(Double.parseDouble(nsubSplit[i]));
							}
							
							head = br.readLine();
							s = State.DATA;
						}
						break;
					case DATA:
						//Parse lines as data
						if(line.trim().isEmpty()) {
							data.addSeries(series);
							return;
						}
						
						List<String> thisdata = splitString(line);
						FeqxXYDataItem thispoint = 
								new FeqxXYDataItem(Double.parseDouble(thisdata.get(0)), Double.parseDouble(thisdata.get(1)));
						
						try {
							// A short row makes get(2) throw and a blank column fails to parse;
							// both reuse the previous row's index, as does an index past the end
							// of nsub.
							nIndex = Integer.parseInt(thisdata.get(2));
						}catch(Exception ex) {
							nIndex = prevNIndex;
						}
						
						if(nIndex > nsub.size())
							nIndex = prevNIndex;
						
						prevNIndex = nIndex;
						
						// Index 2 with nsub [0.03, 0.05] gives 0.05; zero or a negative index
						// gives -1.0.
						thispoint.setN((nIndex > 0 ? nsub.get(nIndex-1) : -1.0));
						
						if(thisdata.size() == 4) thispoint.setNote(thisdata.get(3));
						
						series.add(thispoint);
						
						// The row holding the marker is kept, and then the table ends.
						if(line.contains(" -1 ") || line.endsWith("-1")) {
							data.addSeries(series);
							return;
						}
						break;
				}
			}
		} catch (IOException ex) {
			Logger.getLogger(FeqxData.class.getName()).log(Level.SEVERE, null, ex);
		}

	}
	
	/**
	 * Widths are end offsets, giving columns [0,10), [10,20), [20,25) and the rest as a note. A
	 * column the line does not reach is logged and left out, so rows shorter than 25 characters
	 * yield two entries or fewer.
	 */
	private List<String> splitString(String input) {
		int prev = 0;
		List<String> l = new ArrayList<String>();
		for(int w : dataColWidths) {
			try {
				l.add(input.substring(prev, w).trim());
			} catch(IndexOutOfBoundsException e) {
				Logger.getLogger(FeqxData.class.getName()).log(Level.SEVERE, null, e);
			}
			prev = w;
		}

		try {
			l.add(input.substring(prev).trim());
		} catch(IndexOutOfBoundsException e) {
			Logger.getLogger(FeqxData.class.getName()).log(Level.SEVERE, null, e);
		}

		return l;
	}

	@Override
	public String getType() {
		return "FEQX";
	}
	
}
