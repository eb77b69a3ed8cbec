/*
 * Lists the series keys of an XYSeriesCollection as table rows, each with a display flag and an
 * error mark, held in three parallel arrays. A series with no points is marked "ERROR", and its
 * flag can't be toggled. Rows are reordered only through insert, which moves all three arrays in
 * step so that a row's flag, name and mark stay together.
 */
package evdelix;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class BranchTableModel extends AbstractTableModel {
    /**
     * Only the middle column has a header; the checkbox and error columns have no label.
     */
    String[] colnames = {"","Branch",""};
    
    boolean[] display;
    String[] branches;
    String[] error;
    
    public BranchTableModel(XYSeriesCollection data) {
        branches = new String[0];
        ArrayList<String> temp = new ArrayList<String>();
        
        for (XYSeries set: (Iterable<XYSeries>) data.getSeries()) {
            temp.add((String) set.getKey());
        }
        branches = temp.toArray(branches);
        
        display = new boolean[branches.length];
        error = new String[branches.length];
        // Sorting before the flags are set does no harm, since the loop below looks up each series
        // by the name now at that index.
        sort();
        
        for(int i = 0; i < branches.length; i++) {
            display[i] = false;
            if (data.getSeries(branches[i]).isEmpty())
                error[i] = "ERROR";
            else
                error[i] = "";
        }
    }
    
    
    // Orders branches by name length, alphabetically within each length
    public void sort() {
        // Each pass moves every name of the current length to the end, in order, and shifts the
        // rest left; i isn't advanced after a move because another name now sits at i. Example:
        // A10, B2, C stays as is for length 1, becomes A10, C, B2 for length 2, and becomes C, B2,
        // A10 for length 3.
        int i, n = branches.length;
        int length = 1;
        
        Arrays.sort(branches);
        
        while (n > 0) {
            i = 0;
            while (i < n) {
                if (branches[i].length() == length) {
                    insert(i, branches.length-1);
                    n--;
                }
                else {
                    i++;
                }
            }
            length++;
        }
    }
    
    /**
     * Moves the last row to position i for each i in turn, so a, b, c becomes c, a, b and then c,
     * b, a.
     */
    public void reverse() {
        for (int i = 0; i < branches.length; i++) {
            insert(branches.length-1, i);
        }
    }
    
    /**
     * Shifts the rows between from and to one place toward from, then puts the saved row at to;
     * when from equals to, nothing moves.
     */
    private void insert(int from, int to) {
        int i, step;
        boolean savedDisplay = display[from];
        String savedBranch = branches[from];
        String savedError = error[from];
        
        if (from < to) {
            step = 1;
        }
        else {
            step = -1;
        }
        
        for (i = from; i != to; i+= step) {
            display[i] = display[i+step];
            branches[i] = branches[i+step];
            error[i] = error[i+step];
        }
        
        display[to] = savedDisplay;
        branches[to] = savedBranch;
        error[to] = savedError;
    }

    @Override
    public int getColumnCount() {
        return colnames.length;
    }
    
    @Override
    public String getColumnName(int col) {
        return colnames[col];
    }
    
    @Override
    public int getRowCount() {
        return branches.length;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }
    
    @Override
    public Class<?> getColumnClass(int c) {
        switch(c) {
            case 0:
                
                return Boolean.class;
            case 1:
                
                return String.class;
            case 2:
                
                return String.class;
                
        }
        return Object.class;
    }

    @Override
    public Object getValueAt(int row, int col) {
        switch(col) {
            case 0:
                return display[row];
            case 1:
                return branches[row];
            case 2:
                return error[row];
        }
        return null;
    }
    
    /**
     * Ignores the given value and column and toggles the row's display flag instead.
     */
    @Override
    public void setValueAt(Object o, int row, int col) {
        changeValueAt(row);
    }
    
    public void changeValueAt(int row) {

        // A row marked ERROR keeps its flag; any other row flips its current value.
        if (error[row] == "")
            display[row] = !(boolean) getValueAt(row, 0);
    }
    
    
}
