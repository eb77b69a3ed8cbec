/*
 * Reads tables from a text file into TabData collections, one per table, with one XYSeries per
 * column. A three-state scan finds a TABID or TABLE# line in INIT, checks its TYPE line and takes
 * column names from the line containing depth in HEADER, then adds each numeric row until a line
 * with -1 in DATA. Parse failures are logged and shown in a dialog rather than thrown.
 */
package evdelix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.jfree.data.xy.XYSeries;

public class FeqTabData {

    private List<TabData> datasets = new ArrayList<TabData>();
    private List<Integer> colWidths = new ArrayList<Integer>();
    private final String tabStartRegex = ".*(TABID|TABLE#).*";
    private final String typeSearch = ".*(TYPE).*";

    public List<TabData> getDatasets() {
        return datasets;
    }

    public void importData(String filename) throws ParsingException, FileNotFoundException {
        File inputFile = new File(filename);
        State s = State.INIT;
        // Index of this file's first table; tables from earlier calls sit below it and are not
        // removed by this call.
        int first = datasets.size();
        LineNumberReader br = new LineNumberReader(new FileReader(inputFile));

        String line = "";
        try {
            while ((line = br.readLine()) != null) {
                if (line.startsWith(";") || line.startsWith("*")) {
                    continue;
                }
                switch (s) {
                    case INIT:
                        if (line.matches(tabStartRegex)) {
                            // The name starts one character past the keyword, e.g. "TABID= 105"
                            // gives "105"; TABLE# is one character longer, hence 7.
                            int offset = line.contains("TABID") ? 6 : 7;
                            String name = line.substring(line.indexOf("TAB") + offset).trim().split("\\s+")[0];
                            TabData td = new TabData();
                            td.setName(name);
                            td.setFilename(inputFile.getName());
                            datasets.add(td);
                            s = State.HEADER;
                        }
                        break;
                    case HEADER:
                        if (line.matches(typeSearch)) {
                            //make sure we're in the right data set, type must be between 20 and 25
                            String types = ".*\\s(-)?(20|21|22|23|24|25)\\s*";
                            // The number must follow whitespace and end the line, so " -22" passes
                            // while "26", or a valid type followed by more text, drops the table.
                            if (!line.matches(types)) {
                                datasets.remove(datasets.size() - 1);
                                s = State.INIT;
                            }
                        } else if (line.toLowerCase().contains("depth")) {
                            List<String> fields = splitHeader(line);
                            for (String field : fields) {
                                // autoSort false keeps the points in file order instead of sorting
                                // them by x.
                                datasets.get(datasets.size() - 1).addSeries(new XYSeries(field, false));
                            }
                            s = State.DATA;
                        }
                        break;
                    case DATA:
                        // Any line containing -1 ends the table, including a row with a value such
                        // as -1.5.
                        if (line.contains("-1")) {
                            s = State.INIT;
                            break;
                        }
                        // Only spaces separate values; runs of spaces give empty strings that are
                        // dropped, so a blank line adds nothing.
                        String[] dataList = line.split(" ");
                        List<String> data = new ArrayList<String>();
                        for (String col : dataList) {
                            if (!col.isEmpty()) {
                                data.add(col);
                            }
                        }
                        // Each value becomes an x with the row's first value as y, so row "1.0
                        // 20.5 3.2" adds (1.0,1.0), (20.5,1.0) and (3.2,1.0) to series 0, 1 and 2.
                        // A row with more values than series, or a value that is not a number,
                        // throws into the outer catch.
                        for (int i = 0; i < data.size(); i++) {
                            datasets.get(datasets.size() - 1).getSeries(i).add(Double.parseDouble(data.get(i)), Double.parseDouble(data.get(0)));

                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            String error = "Problem parsing " + filename.substring(filename.lastIndexOf("\\") + 1) + " at line " + br.getLineNumber();
            Logger.getLogger(FeqTabData.class.getName()).log(Level.SEVERE, error + ":\n" + line, ex);
            JOptionPane.showMessageDialog(null, error, "Parsing Error", JOptionPane.ERROR_MESSAGE);
            // In INIT the last table is either complete or from an earlier call, so only a table
            // still being read is dropped; tables this file already completed stay.
            if (s != State.INIT) {
                datasets.remove(datasets.size() - 1);
            }
        } finally {
            try {
                br.close();
            } catch (IOException ex) {
                Logger.getLogger(FeqTabData.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Only the file's first table decides whether the file produced data.
        if (datasets.size() > first && (datasets.get(first).getSeriesCount() <= 0 || datasets.get(first).getSeries(0).isEmpty())) {
            // Clearing the sublist removes every table this call added, not only the first.
            datasets.subList(first, datasets.size()).clear();
            throw new ParsingException("Could not parse " + filename + ". No data found.");
        }
    }

    // splits a header line into column names, keeping multi-word names together
    private List<String> splitHeader(String input) {
        List<String> result = new ArrayList<String>();
        List<String> markers = new ArrayList<String>();
        List<Integer> indices = new ArrayList<Integer>();
        // Two-word column names that would otherwise be split at their inner space; matching
        // ignores case and needs exactly one inner space.
        markers.add("top width");
        markers.add("first moment");
        markers.add("sqrt (conv)");
        for (String match : markers) {
            if (input.toLowerCase().contains(match)) {
                indices.add(input.toLowerCase().indexOf(match));
            }
        }
        // With no marker present, the line is split on spaces alone.
        if (indices.isEmpty()) {
            for (String field : input.split(" ")) {
                if (!field.isEmpty()) {
                    result.add(field);
                }
            }
            return result;
        }
        // Markers are handled left to right, so sorting their positions keeps the names in line
        // order.
        Collections.sort(indices);
        int prev = 0;
        String temp;
        for (int i : indices) {
            temp = input.substring(prev, i);
            for (String field : temp.split(" ")) {
                if (!field.isEmpty()) {
                    result.add(field);
                }
            }
            // Two space searches step past the marker's inner space to the space that ends its
            // second word. For "Depth Top Width Area" the marker starts at 6, prev becomes 9 and
            // then 15, "Top Width" is added, and " Area" gives the last name.
            prev = input.indexOf(" ", i + 1);
            prev = input.indexOf(" ", prev + 1);
            if (prev == -1) {
                // With no space after the marker, it runs to the end of the line.
                result.add(input.substring(i));
            } else {
                result.add(input.substring(i, prev));
            }
        }
        // Words after the last marker are added as single names.
        if (prev != -1) {
            for (String field : input.substring(prev).split(" ")) {
                if (!field.isEmpty()) {
                    result.add(field);
                }
            }
        }
        return result;
    }
}
