/*
 * Reads one culvert table from a text reader into two XY series, Crest and Approach, and adds them
 * to the inherited data collection. parseData is a three-state line parser: header lines fill in
 * the GISID, table id, type, label and connecting node id; a line containing OFFSET switches to
 * data; fixed-column data rows then follow up to a row containing END. Lines starting with ; or *
 * are skipped in every state.
 */
package evdelix;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jfree.data.xy.XYSeries;

public class CulvertData extends FeqCommand {
    private String filename;
    private String gisid;
    private final String gisidSearch = "GISID";
    private String id;
    private final String idSearch = ".*(TABID|TABLE#).*";
    private int tabtyp;
    private final String tabtypSearch = "TYPE";
    private String label;
    private final String labelSearch = "LABEL";
    private final String dataSearch = "OFFSET";
    private final String endSearch = "POWER";    
    /**
     * These values are the end column of each of the first four fixed-width fields; the note is
     * everything from column 40 on.
     */
    private final int[] dataColWidths = {10, 20, 30, 40};
    private String conId;
    private final String conIdSearch = "NODE ";
    /**
     * These hold the last crest and approach values read, and a blank cell in a later row reuses
     * them, so a blank in the first row gives 0. Because they are fields, they carry over into
     * another parseData call on the same object.
     */
    private double prevCrest = 0;
    private double prevApproach = 0;
    
    public CulvertData(String fname) {
        filename = fname;
    }
    
    public String getConID() {
        return conId;
    }
    
    public void setConID(String id) {
        conId = id;
    }
    
    @Override
    public String getTitle() {
        return id;
    }
    
    @Override
    public String getFilename() {
        return filename;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    @Override
    public void parseData(LineNumberReader br) {
        
        try {
            String line;
            int offset;
            State s;
            XYSeries crest = null;
            XYSeries approach = null;

            s = State.HEADER;

            while ((line = br.readLine()) != null) {
                if (line.startsWith(";") || line.startsWith("*"))
                    continue;
    
                switch (s) {
                    case HEADER:
                        if (line.startsWith(gisidSearch)) {
                            // Skips the keyword and the one separator character after it.
                            gisid = line.substring(line.indexOf(gisidSearch) + 
                                    gisidSearch.length() + 1).trim();
                            break;
                        }
                        if (line.matches(idSearch)) {
                            // The offset skips the keyword and one separator: TABID is 5
                            // characters plus 1, giving 6, and TABLE# is 6 plus 1, giving 7. Only
                            // the first word after that becomes the id.
                            if (line.contains("TABID"))
                                offset = 6;
                            else
                                offset = 7;
                            id = line.substring(line.indexOf("TAB") + offset)
                                                .trim().split("\\s+")[0];
                            break;
                        }
                        if (line.startsWith(tabtypSearch)) {
                            tabtyp = Integer.parseInt(line.substring(line.indexOf(tabtypSearch) +
                                    tabtypSearch.length() + 1).trim());
                            break;
                        }
                        if (line.startsWith(labelSearch)) {
                            label = line.substring(line.indexOf(labelSearch) +
                                    labelSearch.length() + 1).trim();
                            break;
                        }
                        if (line.trim().startsWith(conIdSearch)) {
                            // The node id comes from the next line that has no * or ; anywhere in
                            // it, not from the NODE line itself.
                            line = br.readLine();
                            while (line.contains("*") || line.contains(";"))
                                line = br.readLine();
                            // Columns 14 to 21 are used; if they hold two words, the longer is
                            // kept (the second on a tie), and if they hold three, the middle one
                            // is kept.
                            conId = line.substring(14,22).trim();
                            String[] words = conId.split("\\s+");
                            if (words.length == 2)
                                conId = words[0].length() > words[1].length() ? words[0] : words[1];
                            else if (words.length ==3)
                                conId = words[1];
                            s = State.PRE;
                        }
                        break;
                    case PRE:
                        // Data rows start on the line after the one containing OFFSET.
                        if (line.contains(dataSearch)) {
                            crest = new XYSeries("Crest");
                            approach = new XYSeries("Approach");
                            
                            s = State.DATA;
                        }
                        break;
                    case DATA:
                        // Field 0 is the x offset, 1 the crest, 2 the crest width, 3 the approach
                        // and 4 the note; a shorter line yields fewer fields.
                        List<String> thisdata = splitString(line);
                        
                        CulvertXYDataItem crestpoint;
                        if (thisdata.get(1).equals("")) {
                            crestpoint = new CulvertXYDataItem( Double.parseDouble(thisdata.get(0)), prevCrest);
                        }
                        else {
                            crestpoint = new CulvertXYDataItem(Double.parseDouble(thisdata.get(0)),
                                    Double.parseDouble(thisdata.get(1)));
                            prevCrest = Double.parseDouble(thisdata.get(1));
                        }
                        
                        CulvertXYDataItem approachpoint;
                        // With fewer than four fields there is no approach cell, so the previous
                        // approach value is used; a line of 20 to 29 characters still gives a
                        // third field that may hold a width.
                        if (thisdata.size() < 4) {
                            approachpoint = new CulvertXYDataItem(Double.parseDouble(thisdata.get(0)),
                                    prevApproach);
                            if (thisdata.size() == 3 && !thisdata.get(2).equals("")) {
                                crestpoint.setWidth(Double.parseDouble(thisdata.get(2)));
                            }
                        }
                        else {
                            if (thisdata.get(3).equals("")) {
                                approachpoint = new CulvertXYDataItem(Double.parseDouble(thisdata.get(0)),
                                        prevApproach);
                            }
                            else {
                            approachpoint = new CulvertXYDataItem(Double.parseDouble(thisdata.get(0)),
                                    Double.parseDouble(thisdata.get(3)));
                            prevApproach = Double.parseDouble(thisdata.get(3));
                            }
                            if (!thisdata.get(2).equals("")) {
                                crestpoint.setWidth(Double.parseDouble(thisdata.get(2)));
                            }
                            
                            // A fifth field exists whenever the line reaches column 40, so the
                            // note may be empty.
                            if (thisdata.size() == 5) {
                                crestpoint.setNote(thisdata.get(4));
                            }
                        }
                        
                        crest.add(crestpoint);
                        approach.add(approachpoint);
                        
                        // The END row is parsed as a data row before the series are stored, so it
                        // must carry a point; if the reader runs out first, neither series is
                        // added.
                        if (line.contains("END")){
                            data.addSeries(crest);
                            data.addSeries(approach);
                            
                            return;
                        }
                        break;
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(CulvertData.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * substring throws once a field's end column passes the end of the line; that is logged at
     * SEVERE, the loop stops, and the text left from the last completed column becomes the final
     * field. Example: a 25-character line gives columns 0-10, 10-20 and 20-25, which is three
     * fields, while a 40-character line gives five, the last one empty.
     */
    private List<String> splitString(String input) {
        int prev = 0;
        List<String> l = new ArrayList<String>();
        try {
            for (int w : dataColWidths) {
                l.add(input.substring(prev, w).trim());
                prev = w;
            }
        }
        catch (IndexOutOfBoundsException e) {
                Logger.getLogger(CulvertData.class.getName()).log(Level.SEVERE, input, e);
        }
        try {
            l.add(input.substring(prev).trim());
        }
        catch (IndexOutOfBoundsException e) {
            Logger.getLogger(CulvertData.class.getName()).log(Level.SEVERE, input, e);
        }
        
        return l;
    }
    
    
    
    @Override
    public String getDesc() {
        return label;
    }
    
    @Override
    public String getType() {
        return "CULVERT";
    }
    
}
