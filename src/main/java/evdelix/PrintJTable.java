package evdelix;

import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class PrintJTable {

    /**
     * Prints the table through the system print dialog, fitted to the page width, with the
     * table's name as page header.
     */
    public static void printTable(JTable table) {
        try {
            table.print(JTable.PrintMode.FIT_WIDTH, new MessageFormat(table.getName()), null);
        } catch (PrinterException ex) {
            String error = "Problem printing " + table.getName();
            Logger.getLogger(PrintJTable.class.getName()).log(Level.SEVERE, error, ex);
            JOptionPane.showMessageDialog(null, error + ":\n" + ex.getMessage(), "Printing Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
