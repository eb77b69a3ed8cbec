/*
 * Scans a file for FEQX, CULVERT and MULCON commands and collects one parsed FeqCommand per
 * command in data, in file order. When a line's first token names one of these keywords, a
 * matching command object is created and given the same reader, so its parseData consumes the
 * table lines and the scan resumes after them. numParsed counts commands parsed in this call and
 * goes into each ParsingException.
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

public class FeqFtlData {

    private List<FeqCommand> data = new ArrayList<FeqCommand>();

    public List<FeqCommand> getData() {
        return data;
    }

    public void importData(String filename) throws ParsingException, FileNotFoundException  {

        File inputFile = new File(filename);
        int numParsed = 0;

        // try-with-resources closes the reader on every exit, including a ParsingException thrown
        // from inside the loop.
        try (LineNumberReader br = new LineNumberReader(new FileReader(inputFile))) {
            String line;
            while ((line = br.readLine()) != null) {
                if (line.startsWith(";")) {
                    continue;
                }

                // The keyword must start in column 0, because a leading space makes the first
                // split token empty. The length check guards whitespace-only lines, for which
                // split drops all trailing empty strings and returns an empty array. A line
                // exactly equal to the quoted pattern is skipped; matches is case-sensitive, so a
                // lowercase form of it is parsed.
                if (line.split("\\s").length > 0 && line.split("\\s")[0].trim().equalsIgnoreCase("FEQX") && !line.matches("FEQX        1")) {
                    FeqCommand feqx = new FeqxData(inputFile.getName());
                    try {
                        feqx.parseData(br);
                    } catch (Exception e) {
                        // Commands parsed before the failing one stay in data.
                        throw new ParsingException("Problem parsing " + inputFile.getName() + " at line " + br.getLineNumber(), numParsed);
                    }
                    data.add(feqx);
                    ++numParsed;
                    continue;
                }

                if (line.split("\\s").length > 0 && line.split("\\s")[0].trim().equalsIgnoreCase("CULVERT") && !line.matches("CULVERT     4")) {
                    FeqCommand culvert = new CulvertData(inputFile.getName());
                    try {
                        culvert.parseData(br);
                    } catch (Exception e) {
                        throw new ParsingException("Problem parsing " + inputFile.getName() + " at line " + br.getLineNumber(), numParsed);
                    }
                    data.add(culvert);
                    ++numParsed;
                    continue;
                }

                if (line.split("\\s").length > 0 && line.split("\\s")[0].trim().equalsIgnoreCase("MULCON") && !line.matches("MULCON     18")) {
                    FeqCommand mulcon = new MulconData(inputFile.getName());
                    try {
                        mulcon.parseData(br);
                    } catch (Exception e) {
                        throw new ParsingException("Problem parsing " + inputFile.getName() + " at line " + br.getLineNumber(), numParsed);
                    }
                    data.add(mulcon);
                    ++numParsed;
                }
            }
        } catch (FileNotFoundException ex) {
            // Missing-file and read errors are logged and passed on to the caller. The tables
            // read before a read error stay in data.
            Logger.getLogger(FeqFtlData.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        } catch (IOException ex) {
            Logger.getLogger(FeqFtlData.class.getName()).log(Level.SEVERE, null, ex);
            throw new ParsingException("Problem reading " + inputFile.getName(), numParsed);
        }

    }
}
