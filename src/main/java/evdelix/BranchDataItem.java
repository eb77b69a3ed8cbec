/*
 * An XY chart point that also holds two free-text strings, a note and an xnum, each empty until
 * its setter replaces it.
 */
package evdelix;

import org.jfree.data.xy.XYDataItem;

public class BranchDataItem extends XYDataItem{
    private String note;
    private String xnum;
    
    public BranchDataItem(double x, double y) {
        super(x,y);
        note = "";
        xnum = "";
    }
    
    public String getNote(){
        return note;
    }
    
    public String getXnum(){
        return xnum;
    }
    
    public void setNote(String n){
        note = n;
    }
    
    public void setXnum(String n){
        xnum = n;
    }
    
}
