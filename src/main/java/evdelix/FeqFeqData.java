/*
 * Reads a text file of branch tables into one BranchData per call, with one XYSeries per table,
 * using a two-state scan. In HEADER the scan waits for a BNUM line, names a new series from it,
 * then skips to the NODE line whose column headers set three cut points. In DATA each row is cut
 * at those points by splitString and added as an item until a -1 line returns the scan to HEADER.
 * The reader is kept in a field so splitString can log the current line number.
 */
package evdelix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.jfree.data.xy.XYSeries;

public class FeqFeqData {
    
    /**
     * Matches a line holding BNUM with no ;, * or ' anywhere before it, so a BNUM after one of
     * these marks does not start a table.
     */
    private final String branchStart = "[^;*']*(BNUM).*"; //ignore commented lines
    /**
     * Cut points for the first three data columns, set from each NODE header line and reused for
     * every row until the next one.
     */
    private int[] dataColWidths = new int[3];
    private List<BranchData> datasets = new ArrayList<BranchData>();
    private LineNumberReader br;
    
    public List<BranchData> getDatasets() {
        return datasets;
    }
    
    public void importData(String filename) throws ParsingException, FileNotFoundException {
        File inputFile = new File(filename);
        State s = State.HEADER;
        // The reader opens before the dataset is added, so a missing file throws
        // FileNotFoundException and leaves datasets unchanged.
        br = new LineNumberReader(new FileReader(inputFile));
        String line = "";
        BranchData bd = new BranchData();
        // Keeps the text after the last backslash; with none, lastIndexOf gives -1 and the whole
        // name is kept.
        bd.setFilename(filename.substring(filename.lastIndexOf("\\")+1));
        datasets.add(bd);
        try {
            while ((line = br.readLine()) != null) {
            if (line.startsWith(";") || line.startsWith("*") || line.startsWith("'") || line.trim().equals("") || line.trim().equals("-")) {
                continue;
            }
            if (bd.getTitle().equals("") ) {
                bd.setName(line.trim()); //first non-comment line names the dataset
            }
            switch (s) {
                case HEADER:
                    if (line.matches(branchStart)) {
                        // The key is the first token starting six characters past BNUM, e.g. "BNUM
                        // =  12 more" gives "12".
                        XYSeries series = new XYSeries(line.substring(line.indexOf("BNUM")+6).trim().split("\\s+")[0]);
                        bd.addSeries(series);
                        while (!(line = br.readLine()).contains("NODE"));
                        String[] headers = line.trim().split("\\s+");
                        for (int i=0;i<3;i++) {
                            // Each cut point is where a header name ends, e.g. "NODE AA BBB CC"
                            // gives 7, 11 and 14.
                            dataColWidths[i]=line.indexOf(headers[i+1])+headers[i+1].length();
                        }
                        s = State.DATA;
                    }
                    break;
                case DATA:
                    if (line.matches("\\s*-1\\s*(.+)?")) { //<- last line
                        s = State.HEADER;
                        continue;
                    }
                    // splitString leaves out a field it cannot cut, so a short row makes a later
                    // get throw, and the outer catch drops the whole dataset.
                    List<String> cols = splitString(line);
                    if (cols.get(1).trim().equals("-") || cols.get(1).trim().equals("")) continue; //last data line
                    try {
                        BranchDataItem item = new BranchDataItem( Double.parseDouble(cols.get(2)), Double.parseDouble(cols.get(3)) );
                        item.setNote(cols.get(0));
                        item.setXnum(cols.get(1));
                        bd.getSeries(bd.getSeriesCount()-1).add(item);   
                    } catch (NumberFormatException e) {
                        // A row whose numeric columns fail to parse empties the current series and
                        // sends the scan back to HEADER to look for the next BNUM.
                        bd.getSeries(bd.getSeriesCount()-1).clear();
                        s=State.HEADER;
                         //we COULD have found other data, so continue for now
                    }
                    break;
                default:
                    continue;
            }
        }
        } catch (Exception ex) {
            String error = "Problem parsing " + filename.substring(filename.lastIndexOf("\\")+1) + " at line " + br.getLineNumber();
            Logger.getLogger(FeqFeqData.class.getName()).log(Level.SEVERE, error + ":\n" + line, ex);
            JOptionPane.showMessageDialog(null, error, "Parsing Error", JOptionPane.ERROR_MESSAGE);
            // Removes this call's dataset, so a failed import adds nothing; the exception is
            // reported by dialog and not passed on.
            datasets.remove(datasets.size() - 1);
        } finally {
            try {
                br.close();
            } catch (IOException ex) {
                Logger.getLogger(FeqFeqData.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Only the dataset added last is checked, and only it is dropped. Datasets kept from
        // earlier imports stay.
        if (datasets.size() > 0 && datasets.get(datasets.size()-1).getSeriesCount() <= 0) {
            datasets.remove(datasets.size() - 1);
            throw new ParsingException("Could not parse " + filename + ". No data found.");
        }
    }
    
    private List<String> splitString(String input) {
        int prev = 0;
        List<String> result = new ArrayList<String>();
        // With cut points 7, 11 and 14 the fields are characters 0 to 7, 7 to 11 and 11 to 14,
        // each trimmed.
        for (int w : dataColWidths) {
            try {
                result.add(input.substring(prev,w).trim());
            } catch (IndexOutOfBoundsException e) {
                Logger.getLogger(FeqFeqData.class.getName()).log(Level.SEVERE, "at line " + br.getLineNumber(), e);
            }
            prev = w;
        }
        try {
            // The fourth field is the first whitespace-separated token after the last cut point,
            // so its width need not be known.
            result.add(input.substring(prev).trim().split("\\s+")[0]);
        } catch (IndexOutOfBoundsException e) {
            Logger.getLogger(FeqFeqData.class.getName()).log(Level.SEVERE, "at line " + br.getLineNumber(), e);
        }
        return result;
    }
    
}
