/*
 * Reads the fixture files under `DIR` with each of the three parsers directly and checks the
 * tables, series and point data they produce. The broken-FEQ test and the shared `Timeout` rule
 * involve option panes: that file's parser reports its error in a dialog instead of throwing. `xs`
 * and `ys` flatten a series into arrays, so whole columns are compared exactly, with a delta of 0.
 * Other tests check that a failed import leaves earlier tables in place, and that
 * `BranchTableModel` orders, reverses and locks its rows.
 */
package evdelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.jfree.data.xy.XYSeries;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class ParserTest {

    /** A modal dialog that no test closes fails its test instead of hanging the run. */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    /**
     * The path is relative, so it resolves against the working directory of the test run.
     * `MainViewTest` builds its files from it too.
     */
    static final String DIR = "src/test/resources/";

    /**
     * Values are read in the series' own item order, so the arrays show whatever order the parser
     * left.
     */
    static double[] xs(XYSeries s) {
        double[] v = new double[s.getItemCount()];
        for (int i = 0; i < v.length; i++) v[i] = s.getX(i).doubleValue();
        return v;
    }

    static double[] ys(XYSeries s) {
        double[] v = new double[s.getItemCount()];
        for (int i = 0; i < v.length; i++) v[i] = s.getY(i).doubleValue();
        return v;
    }

    @Test
    public void ftlFileListsItsTablesWithTheirPoints() throws Exception {
        FeqFtlData ftl = new FeqFtlData();
        ftl.importData(DIR + "tables.ftl");
        List<FeqCommand> tables = ftl.getData();
        assertEquals(3, tables.size());

        FeqCommand feqx = tables.get(0);
        // The table keeps only the file name, not the directory part of the path.
        assertEquals("FEQX 10 tables.ftl", feqx.getType() + " " + feqx.getTitle() + " " + feqx.getFilename());
        XYSeries section = feqx.getData().getSeries(0);
        assertArrayEquals(new double[] {0, 10, 20, 22, 25, 30}, xs(section), 0);
        assertArrayEquals(new double[] {50, 45, 40, 39, 45, 50}, ys(section), 0);
        assertEquals("bank", ((FeqxXYDataItem) section.getDataItem(0)).getNote());
        // a missing index or one past NSUB reuses the last, 0 or below gives -1
        double[] n = new double[6];
        // Points 4 and 5 both get -1, following the rule in the comment above.
        for (int i = 0; i < 6; i++) n[i] = ((FeqxXYDataItem) section.getDataItem(i)).getN();
        assertArrayEquals(new double[] {0.03, 0.03, 0.05, 0.05, -1, -1}, n, 0);

        CulvertData culvert = (CulvertData) tables.get(1);
        assertEquals("CULVERT 20 Road culvert 201", culvert.getType() + " " + culvert.getTitle() + " "
                + culvert.getDesc() + " " + culvert.getConID());
        // Series of a CULVERT table are looked up by key, Crest or Approach, rather than by index.
        XYSeries crest = culvert.getData().getSeries("Crest");
        // blank crest and approach cells repeat the last value
        assertArrayEquals(new double[] {50, 50, 47, 48}, ys(crest), 0);
        assertArrayEquals(new double[] {49, 48, 48, 47.5}, ys(culvert.getData().getSeries("Approach")), 0);
        // The crest point also carries its row's note and width.
        CulvertXYDataItem first = (CulvertXYDataItem) crest.getDataItem(0);
        assertEquals("start 5.0", first.getNote() + " " + first.getWidth());

        MulconData mulcon = (MulconData) tables.get(2);
        assertEquals("MULCON 30 Twin pipes", mulcon.getType() + " " + mulcon.getTitle() + " " + mulcon.getDesc());
        // The first pipe is CIRC. The second falls back to OTHER.
        Pipe[] pipes = mulcon.getPipes();
        assertEquals(MulconData.MulconType.CIRC, pipes[0].getType());
        assertEquals(MulconData.MulconType.OTHER, pipes[1].getType());
        // a blank rise takes the span
        assertArrayEquals(new double[] {4, 4, 6, 3, 0.013, 0.015}, new double[] {pipes[0].getSpan(),
                pipes[0].getRise(), pipes[1].getSpan(), pipes[1].getRise(), pipes[0].getRoug(), pipes[1].getRoug()}, 0);
    }

    @Test
    public void brokenFtlTableNamesFileAndLineAndKeepsTablesBefore() throws Exception {
        FeqFtlData ftl = new FeqFtlData();
        try {
            // its FEQX table ends at a line of blanks and a tab
            ftl.importData(DIR + "broken.ftl");
            fail();
        } catch (ParsingException e) {
            assertEquals("Problem parsing broken.ftl at line 11", e.getMessage());
            // `getNumParsed` agrees with the single table left in the parser's list.
            assertEquals(1, e.getNumParsed());
            assertEquals("1", ftl.getData().get(0).getTitle());
        }
    }

    @Test
    public void tabFileKeepsTypes20To25WithTheirColumns() throws Exception {
        FeqTabData tab = new FeqTabData();
        tab.importData(DIR + "tables.tab");
        List<TabData> tables = tab.getDatasets();
        assertEquals(2, tables.size());
        TabData t = tables.get(0);
        assertEquals("5 tables.tab", t.getTitle() + " " + t.getFilename());
        String[] names = new String[t.getSeriesCount()];
        for (int i = 0; i < names.length; i++) names[i] = (String) t.getSeriesKey(i);
        assertArrayEquals(new String[] {"Depth", "Top width", "Area", "First moment", "Sqrt(Conv)"}, names);
        // Each column's series plots that column as x against depth as y. Top width gives x 0, 10
        // and 20 at depths 0, 1 and 2.
        assertArrayEquals(new double[] {0, 10, 20}, xs(t.getSeries(1)), 0);
        assertArrayEquals(new double[] {0, 1, 2}, ys(t.getSeries(1)), 0);
        // rows stay in depth order where a column falls
        assertArrayEquals(new double[] {0, 40, 35}, xs(t.getSeries(4)), 0);
        assertEquals("7", tables.get(1).getTitle());
    }

    @Test
    public void tabFileWithNoDataIsRefusedEvenAfterAnotherFile() throws Exception {
        FeqTabData tab = new FeqTabData();
        tab.importData(DIR + "tables.tab");
        try {
            // The empty file is rejected, but the two tables from the first import remain.
            tab.importData(DIR + "empty.tab");
            fail();
        } catch (ParsingException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("empty.tab. No data found."));
        }
        assertEquals(2, tab.getDatasets().size());
    }

    @Test
    public void feqFileGivesOneSeriesPerBranch() throws Exception {
        FeqFeqData feq = new FeqFeqData();
        feq.importData(DIR + "branches.feq");
        BranchData set = feq.getDatasets().get(0);
        assertEquals("Test branches", set.getTitle());
        // The fixture has four branches; branch 3 has three points.
        assertEquals(4, set.getSeriesCount());
        XYSeries three = set.getSeries("3");
        assertArrayEquals(new double[] {0, 50, 80}, xs(three), 0);
        assertArrayEquals(new double[] {98, 97, 96.5}, ys(three), 0);
        BranchDataItem b = (BranchDataItem) three.getDataItem(1);
        assertEquals("302 B 3002", b.getNote() + " " + b.getXnum());
        // a row that is not a number empties its branch
        assertTrue(set.getSeries("5").isEmpty());
    }

    @Test
    public void feqFileWithNoBranchesIsRefusedAndKeepsEarlierFiles() throws Exception {
        FeqFeqData feq = new FeqFeqData();
        feq.importData(DIR + "branches.feq");
        try {
            feq.importData(DIR + "empty.feq");
            fail();
        } catch (ParsingException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("empty.feq. No data found."));
        }
        assertEquals(1, feq.getDatasets().size());
    }

    @Test
    public void brokenFeqFileShowsTheParsingError() throws Exception {
        // This parser shows a modal dialog instead of throwing, so the answer is set up before
        // `importData`, which blocks until the dialog closes.
        CompletableFuture<String> dialog = SwingTestSupport.answerNextDialog(null);
        FeqFeqData feq = new FeqFeqData();
        feq.importData(DIR + "broken.feq");
        assertTrue(SwingTestSupport.message(dialog).endsWith("broken.feq at line 3"));
        // No branch set is kept from the broken file.
        assertTrue(feq.getDatasets().isEmpty());
    }

    @Test
    public void branchTableOrdersReversesAndLocksErrorRows() throws Exception {
        FeqFeqData feq = new FeqFeqData();
        feq.importData(DIR + "branches.feq");
        BranchTableModel model = new BranchTableModel(feq.getDatasets().get(0));
        // Branches are ordered numerically; string order would give "10", "12", "3", "5". Branch
        // 5, which the parser left empty, is marked ERROR.
        assertArrayEquals(new String[] {"3", "5", "10", "12"}, model.branches);
        assertArrayEquals(new String[] {"", "ERROR", "", ""}, model.error);
        model.changeValueAt(0);
        // Toggling row 0 checks branch 3. Row 1 is an ERROR row and stays unchecked.
        model.changeValueAt(1);
        assertEquals(true, model.getValueAt(0, 0));
        assertEquals(false, model.getValueAt(1, 0));
        // Reversing moves each branch's error mark and check state with it: branch 3 ends at row 3
        // and is still checked.
        model.reverse();
        assertArrayEquals(new String[] {"12", "10", "5", "3"}, model.branches);
        assertArrayEquals(new String[] {"", "", "ERROR", ""}, model.error);
        assertEquals(true, model.getValueAt(3, 0));
    }
}
