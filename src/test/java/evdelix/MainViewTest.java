/*
 * Drives `FeqMainView` and the windows it opens, using the fixture files under `ParserTest.DIR`.
 * Each test opens files with `open`, selects table rows and calls `view`. It then inspects the
 * windows that are showing: chart datasets, renderer settings, annotations, text fields and menu
 * items. `SwingTestSupport` answers modal option panes from another thread and simulates clicks on
 * chart items. Every window is disposed after each test, because the helpers find views by
 * searching all windows. The expected strings and counts come from the contents of the fixture
 * files.
 */
package evdelix;

import static evdelix.SwingTestSupport.answerNextDialog;
import static evdelix.SwingTestSupport.click;
import static evdelix.SwingTestSupport.field;
import static evdelix.SwingTestSupport.find;
import static evdelix.SwingTestSupport.message;
import static evdelix.SwingTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.annotations.XYPolygonAnnotation;
import org.jfree.chart.annotations.XYShapeAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class MainViewTest {

    /** A modal dialog that no test closes fails its test instead of hanging the run. */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    static {
        // Loading MouseEvent on one thread while the X toolkit thread handles a window's first
        // pointer event can deadlock the two, so it is loaded before any window shows.
        MouseEvent.getMouseModifiersText(0);
    }

    /**
     * JUnit creates a new test instance for every test method, so each test gets a fresh main
     * window. That window is never made visible.
     */
    private final FeqMainView main = new FeqMainView();

    @After
    public void closeWindows() {
        // Disposing everything, dialogs included, stops `view` from picking up a window left
        // showing by an earlier test. `view` takes the first showing window of the requested type.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    private void open(String... names) {
        File[] files = new File[names.length];
        // Names are resolved against the same resource directory that `ParserTest` uses.
        for (int i = 0; i < names.length; i++) files[i] = new File(ParserTest.DIR + names[i]);
        main.open(files);
    }

    private String[] listed() {
        JList<Object> list = main.tableList;
        String[] rows = new String[list.getModel().getSize()];
        for (int i = 0; i < rows.length; i++) {
            // Each row is rendered as neither selected nor focused. This yields the text the user
            // sees, which relies on the list's renderer returning a `JLabel`.
            rows[i] = ((JLabel) list.getCellRenderer().getListCellRendererComponent(list,
                    list.getModel().getElementAt(i), i, false, false)).getText();
        }
        return rows;
    }

    /** Selects the rows of the open file, presses View and gives back the window it opened. */
    private <T extends JFrame> T view(Class<T> type, int... rows) {
        // The indices refer to the table list of whichever file is currently selected, usually the
        // one opened last.
        main.tableList.setSelectedIndices(rows);
        main.view();
        // When `view` showed its hint dialog instead of a view, no window of the type is showing
        // and the helper throws `AssertionError`.
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) return type.cast(w);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static XYPlot plot(Window view) {
        // The chart taken is the first `ChartPanel` found depth-first in the view.
        return find(view, ChartPanel.class).getChart().getXYPlot();
    }

    private static List<String> notes(Window view) {
        List<String> texts = new ArrayList<String>();
        // Only annotations held by the plot are read, not those held by the renderer. They come in
        // the order they were added.
        for (Object a : plot(view).getAnnotations()) {
            if (a instanceof XYTextAnnotation) texts.add(((XYTextAnnotation) a).getText());
        }
        return texts;
    }

    private static int count(Iterable<?> annotations, Class<?> type) {
        int n = 0;
        for (Object a : annotations) if (type.isInstance(a)) n++;
        return n;
    }

    private static void menu(JFrame view, int item, String answer) throws Exception {
        // `doClick` runs on the calling thread and blocks while a modal input dialog is open. So
        // the answering thread has to be started before the click. A null answer means the item
        // opens no dialog.
        CompletableFuture<String> dialog = answer == null ? null : answerNextDialog(answer);
        view.getJMenuBar().getMenu(0).getItem(item).doClick();
        if (dialog != null) message(dialog);
    }

    @Test
    public void openingEachKindOfFileListsItsTables() {
        open("tables.ftl", "tables.tab", "branches.feq");
        assertEquals(3, main.fileList.getModel().getSize());
        main.fileList.setSelectedIndex(0);
        // The FTL fixture has three tables; the FEQX row has no description after its title.
        assertArrayEquals(new String[] {"FEQX  10       OFFSET ELEVATION SUBS", "CULVERT  20  Road culvert",
                "MULCON  30  Twin pipes"}, listed());
        main.fileList.setSelectedIndex(1);
        assertArrayEquals(new String[] {"5", "7"}, listed());
        main.fileList.setSelectedIndex(2);
        assertArrayEquals(new String[] {"Test branches"}, listed());
        // The file list's renderer shows only the file name, not the path.
        assertEquals("branches.feq", ((JLabel) main.fileList.getCellRenderer().getListCellRendererComponent(
                main.fileList, main.fileList.getSelectedValue(), 2, true, false)).getText());
    }

    @Test
    public void brokenFileShowsItsErrorAndListsTablesReadBefore() throws Exception {
        // The error dialog is modal and blocks `open`, so its answer must be waiting before the
        // call.
        CompletableFuture<String> dialog = answerNextDialog(null);
        open("broken.ftl");
        assertEquals("Problem parsing broken.ftl at line 11", message(dialog));
        // The FEQX table parsed before the failing line is still listed.
        assertArrayEquals(new String[] {"FEQX  1       OFFSET ELEVATION SUBS"}, listed());
    }

    @Test
    public void viewWithNothingSelectedSaysWhatToSelect() throws Exception {
        open("tables.ftl");
        CompletableFuture<String> dialog = answerNextDialog(null);
        main.tableList.clearSelection();
        // An empty selection gives no view, so `view` shows the hint dialog instead.
        main.view();
        assertTrue(message(dialog).startsWith("Select one FEQX"));
    }

    @Test
    public void feqxViewShowsClickedPointAndNValues() throws Exception {
        open("tables.ftl");
        FeqxFtlView view = view(FeqxFtlView.class, 0);
        assertEquals(6, plot(view).getDataset().getItemCount(0));
        // Clicking series 0, item 0 fills the fields from that point. Its fill turns blue when
        // clicked and back to red after a click on empty chart.
        click(view, 0, 0);
        assertEquals("0.0 50.0 bank 0.03", text(view, "xCoord") + " " + text(view, "yCoord") + " "
                + text(view, "noteField") + " " + text(view, "nField"));
        assertEquals(Color.BLUE, ((FtlDataRenderer) plot(view).getRenderer()).getItemFillPaint(0, 0));
        click(view, -1, 0);
        assertEquals(Color.RED, ((FtlDataRenderer) plot(view).getRenderer()).getItemFillPaint(0, 0));

        JRadioButton showN = field(view, "rdbtnShowNValues");
        showN.doClick();
        // two outline lines, a line and a label where N changes (0.03 to 0.05 to -1), the last label
        assertEquals(7, plot(view).getAnnotations().size());
        assertEquals("[0.03, 0.05, -1.0]", notes(view).toString());
        showN.doClick();
        // Turning the N values off removes every plot annotation.
        assertTrue(plot(view).getAnnotations().isEmpty());
    }

    @Test
    public void culvertViewShowsClickedPoint() throws Exception {
        open("tables.ftl");
        CulvertFtlView view = view(CulvertFtlView.class, 1);
        // The two series are the culvert's Crest and Approach profiles, as `ParserTest` reads
        // them.
        assertEquals(2, plot(view).getDataset().getSeriesCount());
        click(view, 0, 0);
        assertEquals("0.0 50.0 start 5.0", text(view, "xCoord") + " " + text(view, "yCoord") + " "
                + text(view, "noteField") + " " + text(view, "widthField"));
    }

    @Test
    public void culvertViewDrawsFeqxOrMulconOverIt() throws Exception {
        open("tables.ftl");
        // Rows 0 and 1 are FEQX and CULVERT. The FEQX section is drawn on the renderer as one
        // polygon.
        CulvertFtlView view = view(CulvertFtlView.class, 0, 1);
        XYItemRenderer renderer = plot(view).getRenderer();
        assertEquals(1, count(((AbstractXYItemRenderer) renderer).getAnnotations(), XYPolygonAnnotation.class));
        view.dispose();

        // Rows 1 and 2 are CULVERT and MULCON.
        view = view(CulvertFtlView.class, 1, 2);
        List<?> drawn = new ArrayList<Object>(((AbstractXYItemRenderer) plot(view).getRenderer()).getAnnotations());
        // the CIRC pipe is drawn, the unknown one is crossed out; both get their roughness
        assertEquals(1, count(drawn, XYShapeAnnotation.class));
        assertEquals(2, count(drawn, XYTextAnnotation.class));
        assertEquals(2, count(plot(view).getAnnotations(), XYLineAnnotation.class));
        assertEquals("* Could Not Shape Unknown Culvert Type *", SwingTestSupport.<JLabel>field(view, "jLabel6").getText());
    }

    @Test
    public void userNotesArePlacedAndCleared() throws Exception {
        // `tableList` shows the tables of the selected file, so file 0 is selected before the FTL
        // views and file 1 before the branch view.
        open("tables.ftl", "branches.feq");
        main.fileList.setSelectedIndex(0);
        List<JFrame> views = new ArrayList<JFrame>();
        views.add(view(FeqxFtlView.class, 0));
        views.add(view(CulvertFtlView.class, 1));
        main.fileList.setSelectedIndex(1);
        views.add(view(FeqBranchView.class, 0));
        // Each view is checked the same way. A menu-0 note is placed by the next click on empty
        // chart, and a click with no note pending adds nothing. So three clicks give two notes.
        // Item 1 then removes the last note and item 2 removes the rest. An empty answer places no
        // note.
        for (JFrame view : views) {
            menu(view, 0, "first");
            click(view, -1, 0);
            menu(view, 0, "second");
            click(view, -1, 0);
            click(view, -1, 0);
            assertEquals("[first, second]", notes(view).toString());
            menu(view, 1, null);
            assertEquals("[first]", notes(view).toString());
            menu(view, 2, null);
            menu(view, 0, "");
            click(view, -1, 0);
            assertTrue(notes(view).isEmpty());
        }
    }

    @Test
    public void feqxClearPreviousKeepsTheNValues() throws Exception {
        open("tables.ftl");
        FeqxFtlView view = view(FeqxFtlView.class, 0);
        menu(view, 0, "note");
        click(view, -1, 0);
        SwingTestSupport.<JRadioButton>field(view, "rdbtnShowNValues").doClick();
        // With the N values shown, clearing the last note removes only the user's note, leaving
        // the three N labels.
        menu(view, 1, null);
        assertEquals("[0.03, 0.05, -1.0]", notes(view).toString());
        menu(view, 0, "again");
        click(view, -1, 0);
        menu(view, 1, null);
        // Seven annotations remain, the same count that showing the N values gives in
        // `feqxViewShowsClickedPointAndNValues`. Neither clearing item touches them.
        assertEquals(7, plot(view).getAnnotations().size());
        menu(view, 2, null);
        assertEquals(7, plot(view).getAnnotations().size());
    }

    @Test
    public void tableViewTogglesColumnsAndShowsTheGrid() throws Exception {
        open("tables.tab");
        // Series 0 (Depth) starts hidden and Top width starts visible.
        FeqTabView view = view(FeqTabView.class, 0);
        XYItemRenderer renderer = plot(view).getRenderer();
        assertFalse(renderer.isSeriesVisible(0));
        assertTrue(renderer.isSeriesVisible(1));
        JCheckBox area = null;
        // The Area check box is found among the siblings of the first `JButton` in the view.
        for (Component c : find(view, JButton.class).getParent().getComponents()) {
            if (c instanceof JCheckBox && ((JCheckBox) c).getText().equals("Area")) area = (JCheckBox) c;
        }
        assertFalse(renderer.isSeriesVisible(2));
        area.doClick();
        assertTrue(renderer.isSeriesVisible(2));
        area.doClick();
        assertFalse(renderer.isSeriesVisible(2));

        JTable grid = find(view, JTable.class);
        assertEquals(3, grid.getRowCount());
        assertEquals("Top width", grid.getColumnName(1));
        // The cell is rendered the way the grid would draw it, so its text shows the three-decimal
        // format and the right alignment.
        Component cell = grid.prepareRenderer(grid.getCellRenderer(1, 1), 1, 1);
        assertEquals("10.000", ((JLabel) cell).getText());
        assertEquals(JLabel.RIGHT, ((JLabel) cell).getHorizontalAlignment());
    }

    @Test
    public void branchViewTogglesBranchesAndShowsClickedPoint() throws Exception {
        open("branches.feq");
        FeqBranchView view = view(FeqBranchView.class, 0);
        BranchData set = (BranchData) plot(view).getDataset();
        XYItemRenderer renderer = plot(view).getRenderer();
        // The branch series are keyed by branch number, so the index is looked up rather than
        // assumed.
        int three = set.indexOf("3");
        assertFalse(renderer.isSeriesVisible(three));
        JTable table = field(view, "table");
        table.setRowSelectionInterval(0, 0);
        // The series becomes visible only after a row is selected and a mouse release reaches the
        // table. Afterwards the row's first column reads true.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
        assertTrue(renderer.isSeriesVisible(three));
        assertEquals(true, table.getValueAt(0, 0));

        // Item 1 of branch 3 is the point at x 50, y 97 that `ParserTest` reads with note "302 B"
        // and XNUM 3002.
        click(view, three, 1);
        assertEquals("3 50.0 97.0 302 B 3002", text(view, "bnumField") + " " + text(view, "xCoord") + " "
                + text(view, "yCoord") + " " + text(view, "noteField") + " " + text(view, "xnumField"));
    }

    @Test
    public void branchHeaderClickRedrawsReversedList() throws Exception {
        open("branches.feq");
        final JTable table = field(view(FeqBranchView.class, 0), "table");
        final JTableHeader header = table.getTableHeader();
        final boolean[] dirty = new boolean[1];
        // This runs on the event dispatch thread, so the dirty region is read before any paint can
        // clear it. Marking the table clean first makes sure any dirty region comes from the
        // header click.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                RepaintManager repaints = RepaintManager.currentManager(table);
                repaints.markCompletelyClean(table);
                // The click lands 5 pixels inside column 1's header.
                int x = header.getHeaderRect(1).x + 5;
                header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false));
                dirty[0] = !repaints.getDirtyRegion(table).isEmpty();
            }
        });
        // Before the click, row 0 of column 1 was the lowest branch, "3"; after the click it holds
        // "12".
        assertEquals("12", table.getValueAt(0, 1));
        assertTrue(dirty[0]);
    }
}
