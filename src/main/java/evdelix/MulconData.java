/*
 * Parses one MULCON table block from a LineNumberReader, skipping lines that start with ';' or
 * '*'. Header lines set the id, description, slot strings and pipe count. The TYPE line creates
 * the Pipe objects and records column boundaries from where its type names sit. The SPAN, RISE,
 * BOTT and roughness lines are cut at those boundaries into one value per pipe. NPIPES must come
 * before TYPE, and TYPE before the value rows.
 */
package evdelix;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MulconData extends FeqCommand {

    private String filename;

    public Pipe[] getPipes() {
        return pipes;
    }

    /**
     * OTHER is the fallback for any type name that is not one of the named constants.
     */
    public enum MulconType {
        CIRC,NHE,NVE,TE,RCPA,BOX,CMPA,CMPAB,CMPA1,CMPA1B,SPPA18,SPPA31,
        OTHER
    }

    public MulconData(String filename) {
        this.filename = filename;
    }

    private String id;
    private final String idSearch = ".*(TABID|TABLE#).*";

    private String desc;

    private String wslot;
    private final String wslotSearch = "WSLOT";

    private String hslot;
    private final String hslotSearch = "HSLOT";

    private int npipes;
    private final String npipesSearch = "NPIPES";

    private Pipe[] pipes;

    private final String typeSearch = "TYPE";
    private final String spanSearch = "SPAN";
    private final String riseSearch = "RISE";
    private final String bottSearch = "BOTT";
    private final String rougSearch = "(ROUG|ROGH).*";

    private List<Integer> columnwidths = new ArrayList<Integer>();

    @Override
    public void parseData(LineNumberReader br) {
        try {

            String line;
            while ((line = br.readLine()) != null) {
                if (line.startsWith(";") || line.startsWith("*")) {
                    continue;
                }
                if (line.matches(idSearch)) {
                    // parse TABID line
                    int offset = line.contains("TABID") ? 6 : 7;
                    id = line.substring(line.indexOf("TAB") + offset).trim().split("\\s+")[0];
                    line = line.substring(line.indexOf("TAB") + offset).trim();
                    desc = line.substring(line.indexOf(" ") + 1);
                } else if (line.startsWith(wslotSearch)) {
                    wslot = line.substring(line.indexOf(wslotSearch) + wslotSearch.length() + 1).trim();
                } else if (line.startsWith(hslotSearch)) {
                    hslot = line.substring(line.indexOf(hslotSearch) + hslotSearch.length() + 1).trim();
                } else if (line.startsWith(npipesSearch)) {
                    // Only the first token is read; a non-numeric count throws
                    // NumberFormatException out of this method.
                    npipes = Integer.parseInt(line.substring(line.indexOf(npipesSearch) + npipesSearch.length() + 1).trim().split("\\s+")[0]);
                    pipes = new Pipe[npipes];
                } else if (line.startsWith(typeSearch)) {
                    String[] types = line.substring(line.indexOf(typeSearch) + typeSearch.length() + 1).trim().split("\\s+");
                    // If NPIPES has not been read, pipes is null here. A pipe with no matching
                    // type token, or with an unknown name, gets OTHER through the catch.
                    for (int i = 0; i < pipes.length; i++) {
                        pipes[i] = new Pipe();
                        try {
                            pipes[i].setType(MulconType.valueOf(types[i]));
                        } catch (Exception ex) {
                            pipes[i].setType(MulconType.valueOf("OTHER"));
                        }
                    }
                    // create column widths for split operations
                    columnwidths.add(line.indexOf(typeSearch) + typeSearch.length() + 1);
                    // Each later boundary is the midpoint between the end of one type name and the
                    // start of the next. For "TYPE  CIRC   BOX", the boundaries are 5 and
                    // (10+13)/2 = 11. Blanking the name just measured makes indexOf find a
                    // repeated name at its later position, not its first.
                    for (int i = 0; i < types.length - 1; i++) {
                        int center = line.indexOf(types[i]) + types[i].length();
                        line = line.replaceFirst(types[i], types[i].replaceAll("\\w", " "));
                        center += line.indexOf(types[i + 1]);
                        center = center / 2;
                        columnwidths.add(center);
                    }

                } else if (line.startsWith(spanSearch)) {

                    String[] spans = splitColumns(line);
                    for (int i = 0; i < pipes.length; i++) {
                        pipes[i].setSpan(Double.parseDouble(spans[i]));
                    }
                } else if (line.startsWith(riseSearch)) {
                    String[] rises = splitColumns(line);
                    for (int i = 0; i < pipes.length; i++) {
                        // A blank rise cell copies the span, so SPAN must be parsed first.
                        if (!rises[i].equals("")) {
                            pipes[i].setRise(Double.parseDouble(rises[i]));
                        } else {
                            pipes[i].setRise(pipes[i].getSpan());
                        }
                    }

                } else if (line.startsWith(bottSearch)) {
                    String[] botts = splitColumns(line);
                    for (int i = 0; i < pipes.length; i++) {
                        pipes[i].setBott(Double.parseDouble(botts[i]));
                    }

                } else if (line.matches(rougSearch)) {
                    String[] rougs = splitColumns(line);
                    for (int i = 0; i < pipes.length; i++) {
                        pipes[i].setRoug(Double.parseDouble(rougs[i]));
                    }
                    // Roughness is the last row read, and the reader is left just after it.
                    break;
                } else if (line.trim().equals("")) {
                    // A blank line also ends the block.
                    break;
                }

            }
        } catch (IOException ex) {
            // On a read error, fields keep whatever was parsed before it.
            Logger.getLogger(MulconData.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Each cell runs from its boundary to the next boundary; the last cell
     * runs to the end of the line. A cell past the end of a short line becomes "".
     */
    private String[] splitColumns(String line) {
        String[] values = new String[columnwidths.size()];
        int i;
        for (i = 0; i < values.length - 1; i++) {
            // A cell whose end boundary lies past a shorter line makes substring throw, so the
            // whole cell becomes "", even if it held some text.
            try {
                values[i] = line.substring(columnwidths.get(i), columnwidths.get(i + 1)).trim();
            } catch (Exception e) {
                values[i] = "";
            }
        }
        try {
            values[i] = line.substring(columnwidths.get(i)).trim();
        } catch (Exception e) {
            values[i] = "";
        }
        return values;
    }

    @Override
    public String getTitle() {
        // Stays null until a TABID or TABLE# line has been parsed.
        return this.id;
    }

    @Override
    public String getDesc() {
        return this.desc;
    }

    @Override
    public String getType() {
        return "MULCON";
    }

    @Override
    public String getFilename() {
        return this.filename;
    }
}
