package evdelix;

import org.jfree.data.xy.XYSeriesCollection;

/**
 * One table of a FEQUTL table file: a series per column, named from the file's heading.
 */
public class TabData extends XYSeriesCollection {
    private String name = "";
    private String filename;

    public void setName(String name) {
        this.name = name;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getTitle() {
        return name;
    }

    public String getFilename() {
        return filename;
    }
}
