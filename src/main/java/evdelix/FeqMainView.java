/*
 * Shows a window with two lists: on the left the files opened through the File menu, on the right
 * the tables parsed from the selected file. Opening a file hands it to one of three parsers chosen
 * by its extension. The parsers are kept for the life of the window, and each one's result list
 * grows with every import. So `open` records the list's size before an import and keeps only the
 * entries added after it, storing that slice per file in a map. Selecting a file refills the table
 * list from that map. The View button turns the selected tables into one of four view windows, or
 * shows a hint when the selection fits none of them.
 */
package evdelix;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Main window: lists the opened files and the tables of the selected file, and opens the view of
 * the selected tables.
 */
public class FeqMainView extends JFrame {

    /**
     * The same three parser objects serve every file opened in this window. `open` finds a file's
     * tables only by the position they take at the end of the parser's list.
     */
    private final FeqFtlData ftlData = new FeqFtlData();
    private final FeqTabData tabData = new FeqTabData();
    private final FeqFeqData feqData = new FeqFeqData();

    /** The tables read from each opened file */
    private final Map<File, List<Object>> tables = new HashMap<File, List<Object>>();
    /**
     * `fileModel` holds each opened file once. `tableModel` is emptied and refilled from `tables`
     * whenever the file selection changes.
     */
    private final DefaultListModel<File> fileModel = new DefaultListModel<File>();
    private final DefaultListModel<Object> tableModel = new DefaultListModel<Object>();
    /**
     * These lists are not private because `MainViewTest` reads and selects in them directly.
     */
    final JList<File> fileList = new JList<File>(fileModel);
    final JList<Object> tableList = new JList<Object>(tableModel);

    public FeqMainView() {
        super("FEQ Viewer");
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        JMenuBar menuBar = new JMenuBar();
        JMenu mnFile = new JMenu("File");
        JMenuItem mntmOpen = new JMenuItem("Open...");
        mntmOpen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                JFileChooser chooser = new JFileChooser(".");
                chooser.setMultiSelectionEnabled(true);
                if (chooser.showOpenDialog(FeqMainView.this) == JFileChooser.APPROVE_OPTION) {
                    open(chooser.getSelectedFiles());
                }
            }
        });
        mnFile.add(mntmOpen);
        menuBar.add(mnFile);
        setJMenuBar(menuBar);

        fileList.setCellRenderer(new FileListCellRenderer());
        fileList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Clearing first means that when no file is selected the table list stays empty.
                // `tables.get` finds an entry for every listed file because `open` puts the entry
                // into `tables` before it adds the file to `fileModel`.
                tableModel.clear();
                if (fileList.getSelectedValue() != null) {
                    for (Object table : tables.get(fileList.getSelectedValue())) {
                        tableModel.addElement(table);
                    }
                }
            }
        });
        // A `FeqCommand` row shows its type, title and description joined by two spaces, for
        // example "CULVERT  20  Road culvert". Every other row is cast to `TabData` and shows its
        // title.
        tableList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                String text;
                if (value instanceof FeqCommand) {
                    FeqCommand command = (FeqCommand) value;
                    text = command.getType() + "  " + command.getTitle() + "  " + command.getDesc();
                } else {
                    text = ((TabData) value).getTitle();
                }
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });

        JButton btnView = new JButton("View");
        btnView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                view();
            }
        });

        JSplitPane content = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                new JScrollPane(fileList), new JScrollPane(tableList));
        // The divider is placed 200 pixels from the left, so the file list is that wide at first.
        content.setDividerLocation(200);
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(btnView, BorderLayout.SOUTH);
        setPreferredSize(new Dimension(700, 400));
        pack();
    }

    /**
     * Reads each file with the parser that its extension picks and lists it with its tables. The
     * tables read before a parsing error are still listed.
     */
    void open(File[] files) {
        for (File file : files) {
            // The name is lowercased before the extension tests, so ".TAB" counts as ".tab". Any
            // name that ends in neither ".tab" nor ".feq", such as "tables.ftl", goes to the
            // FEQUTL parser.
            String name = file.getName().toLowerCase();
            boolean tab = name.endsWith(".tab"), feq = name.endsWith(".feq");
            // The list is fetched and its size read before the import, so `before` marks where
            // this file's tables will start.
            List<?> parsed = tab ? tabData.getDatasets() : feq ? feqData.getDatasets() : ftlData.getData();
            int before = parsed.size();
            // A parsing or missing-file error is only reported in a dialog. The loop goes on with
            // the next file, and the tables read before the error still get listed below.
            try {
                if (tab) {
                    tabData.importData(file.getPath());
                } else if (feq) {
                    feqData.importData(file.getPath());
                } else {
                    ftlData.importData(file.getPath());
                }
            } catch (ParsingException | FileNotFoundException e) {
                JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
            // Example: the parser already held 3 tables and this file adds 2, so `before` is 3,
            // the size is 5, and `subList(3, 5)` takes the new two. The slice is copied because
            // later imports change the parser's list. Opening the same file again replaces its
            // entry with the newly parsed slice.
            tables.put(file, new ArrayList<Object>(parsed.subList(before, parsed.size())));
            // A file opened twice is listed once. Its tables are those from the latest import.
            if (!fileModel.contains(file)) {
                fileModel.addElement(file);
            }
            // Selecting the file fires the selection listener, which fills the table list. When
            // several files are opened at once, the last one stays selected.
            fileList.setSelectedValue(file, true);
        }
    }

    /**
     * Opens the window that shows the selected tables, or says what to select.
     */
    void view() {
        // `getSelectedValuesList` gives the rows in list order, not in the order the user clicked
        // them.
        JFrame view = createView(tableList.getSelectedValuesList());
        if (view == null) {
            JOptionPane.showMessageDialog(this, "Select one FEQX, CULVERT, table or branch set,\n"
                    + "or one CULVERT with one FEQX or MULCON.", "View", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        view.pack();
        view.setLocationRelativeTo(this);
        view.setVisible(true);
    }

    /**
     * `BranchData` is tested before `TabData` because it extends `TabData`; otherwise a branch set
     * would open in the plain table view. With two rows, a CULVERT may be in either position.
     */
    private JFrame createView(List<Object> selected) {
        if (selected.size() == 1) {
            Object table = selected.get(0);
            if (table instanceof BranchData) {
                return new FeqBranchView((BranchData) table);
            } else if (table instanceof TabData) {
                return new FeqTabView((TabData) table);
            } else if (table instanceof FeqxData) {
                return new FeqxFtlView((FeqCommand) table);
            } else if (table instanceof CulvertData) {
                return new CulvertFtlView((FeqCommand) table);
            }
        } else if (selected.size() == 2) {
            // If row 0 is not a CULVERT, row 1 is taken as the CULVERT candidate, and the test
            // below checks it. Example: for FEQX then CULVERT, `culvert` is 1 and `other` is the
            // FEQX at index 0.
            int culvert = selected.get(0) instanceof CulvertData ? 0 : 1;
            Object other = selected.get(1 - culvert);
            if (selected.get(culvert) instanceof CulvertData
                    && (other instanceof FeqxData || other instanceof MulconData)) {
                return new CulvertFtlView((FeqCommand) selected.get(culvert), (FeqCommand) other);
            }
        }
        // Reached for an empty selection, for three or more rows, or for a combination that
        // matches none of the cases above.
        return null;
    }

    public static void main(String[] args) {
        // The window is built and shown on the event dispatch thread, as Swing requires.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new FeqMainView().setVisible(true);
            }
        });
    }
}
