/*
 * Shows one TabData in a window, with a line chart of its series above a table of their values.
 * FeqPanel builds the chart from the same series objects, keeps the chart's renderer to set
 * colours and visibility, and adds a print button plus a checkbox for each non-depth series. Each
 * checkbox sends an S<index> command that actionPerformed turns into a visibility toggle on that
 * series. TabTableModel lists series as columns and their x values as cells.
 */
package evdelix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class FeqTabView extends JFrame {

    /**
     * The frame's minimum size comes from the panel, which sets it at the end of its constructor.
     */
    public FeqTabView(TabData td) {
        super(td.getTitle() + " " + td.getFilename());
        FeqPanel panel = new FeqPanel(td.getTitle() + " " + td.getFilename(), td);
        setMinimumSize(panel.getMinimumSize());
        setContentPane(panel);
    }

    static class FeqPanel extends JPanel implements ActionListener {

        /**
         * Chart dataset holding the same XYSeries objects as input, added by createDataset.
         */
        private XYSeriesCollection datasets;
        private ChartPanel chartPanel;
        private TabTableModel model;
        private XYSeriesCollection input;
        /**
         * Renderer of the chart's first dataset; assigned in createChart and used for every colour
         * and visibility call.
         */
        private XYItemRenderer renderer;
        private String title;
        JTable table;

        public FeqPanel(String title, XYSeriesCollection input) {
            super(new BorderLayout());
            this.title = title;
            this.input = input;
            datasets = new XYSeriesCollection();
            createDataset();
            // createChart must run before the renderer calls below, because it assigns renderer.
            JFreeChart chart = createChart();
            Plot plot = chart.getPlot();
            plot.setBackgroundPaint(Color.white);
            XYPlot xyPlot = chart.getXYPlot();
            xyPlot.setDomainGridlinesVisible(true);
            xyPlot.setRangeGridlinesVisible(true);
            xyPlot.setRangeGridlinePaint(Color.DARK_GRAY);
            xyPlot.setDomainGridlinePaint(Color.DARK_GRAY);
            chartPanel = new ChartPanel(chart);
            chartPanel.setPreferredSize(new Dimension(600, 270));
            chartPanel.setDomainZoomable(true);
            chartPanel.setRangeZoomable(true);
            Border border = BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(4, 4, 4, 4),
                    BorderFactory.createEtchedBorder());
            chartPanel.setBorder(border);
            chart.setTitle(title);
            // Series 0 to 8 get fixed colours; any later series keep the renderer's defaults.
            renderer.setSeriesPaint(0, Color.RED);
            renderer.setSeriesPaint(1, new Color(156, 93, 82));
            renderer.setSeriesPaint(2, Color.BLACK);
            renderer.setSeriesPaint(3, Color.MAGENTA);
            renderer.setSeriesPaint(4, Color.BLUE);
            renderer.setSeriesPaint(5, Color.GREEN);
            renderer.setSeriesPaint(6, Color.ORANGE);
            renderer.setSeriesPaint(7, Color.CYAN);
            renderer.setSeriesPaint(8, Color.GRAY);
            JPanel jpanel = new JPanel();
            JCheckBox jcheckbox;
            int i = 0;
            JButton btnPrintTable = new JButton("Print Table");
                    btnPrintTable.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    PrintJTable.printTable(table);
                }
            });
            jpanel.add(btnPrintTable);
            for (Object o : this.input.getSeries()) {
                XYSeries s = (XYSeries) o;
                String name = (String) s.getKey();
                // Every series starts hidden, and only those whose names contain width are shown
                // with their checkbox ticked, so box state and visibility start in step. The depth
                // series gets no checkbox and stays hidden.
                renderer.setSeriesVisible(i, false);
                if (!name.equalsIgnoreCase("depth")) {
                    jcheckbox = new JCheckBox(name);
                    // The index counts the depth series too, so it matches the renderer's series
                    // index even though depth has no box.
                    jcheckbox.setActionCommand("S" + i);
                    jcheckbox.addActionListener(this);
                    if (name.toLowerCase().contains("width")) {
                        jcheckbox.setSelected(true);
                        renderer.setSeriesVisible(i, true);
                    }
                    jpanel.add(jcheckbox);
                }
                i++;
            }
            add(jpanel, BorderLayout.SOUTH);
            JPanel dashboard = new JPanel(new BorderLayout());

            dashboard.setPreferredSize(new Dimension(400, 120));
            dashboard.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));
            // The table model reads from the chart's collection, so chart and table show the same
            // series.
            model = new TabTableModel(datasets);
            table = new JTable(model);
            table.setColumnSelectionAllowed(true);
            table.setRowSelectionAllowed(true);
            table.setName(title);
            TableCellRenderer cellRenderer = new TABNumberCellRenderer();
            for (int c = 0; c < table.getColumnCount(); c++) {
                table.getColumnModel().getColumn(c).setCellRenderer(cellRenderer);
            }
            dashboard.add(new JScrollPane(table));
            JSplitPane content = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                    chartPanel, dashboard);
            // Minimum sizes come from the preferred sizes, chart 600 by 270 and dashboard 400 by
            // 120, so the panel needs at least 600 wide and 270 + 120 + 50 = 440 high.
            chartPanel.setMinimumSize(chartPanel.getPreferredSize());
            dashboard.setMinimumSize(dashboard.getPreferredSize());
            table.setMinimumSize(dashboard.getPreferredSize());
            add(content);
            Dimension minimumSize = new Dimension(chartPanel.getMinimumSize().width,
                    chartPanel.getMinimumSize().height + dashboard.getMinimumSize().height + 50);
            this.setMinimumSize(minimumSize);
        }

        private void createDataset() {
            for (Object o : input.getSeries()) {
                XYSeries s = (XYSeries) o;
                datasets.addSeries(s);
            }
        }

        private JFreeChart createChart() {
            JFreeChart chart = ChartFactory.createXYLineChart(
                    null,
                    "Units",
                    "Depth",
                    datasets,
                    PlotOrientation.VERTICAL,
                    true, // legend
                    true, // tool tips
                    false // URLs
            );
            XYPlot xyplot = chart.getXYPlot();
            renderer = xyplot.getRenderer(0);
            return chart;
        }

        // toggles visibility of the series named by the checkbox action command "S<index>"
        public void actionPerformed(ActionEvent e) {
            // Indexes must fit in a byte, 0 to 127, for parseByte; a command not starting with S
            // leaves index at -1 and changes nothing.
            byte index = -1;
            String action = e.getActionCommand();
            if (action.charAt(0) == 'S') {
                index = Byte.parseByte(action.substring(1));
            }
            if (index >= 0) {
                // The toggle flips the renderer's current visibility rather than reading the
                // checkbox, so it relies on both starting in step.
                boolean flag = renderer.getItemVisible(index, 0);
                renderer.setSeriesVisible(index, !flag);
            }

        }
    }

    static class TabTableModel extends AbstractTableModel implements TableModel {

        XYSeriesCollection input;
        private Object[][] data;

        public TabTableModel(XYSeriesCollection input) {
            this.input = input;
            // Only the array's length is read, giving the row count as the item count of series 0;
            // getItemCount(0) needs at least one series.
            this.data = new Object[input.getItemCount(0)][input.getSeries().size()];
        }

        public int getColumnCount() {
            return input.getSeries().size();
        }

        public int getRowCount() {
            return data.length;
        }

        @Override
        public Object getValueAt(int row, int column) {
            // Cells are the series' x values, which for tables read by FeqTabData are the raw
            // column values; every series needs at least as many items as series 0.
            return input.getX(column, row);
        }

        @Override
        public String getColumnName(int column) {
            // Column names are the series keys, which must be Strings for this cast.
            XYSeries s = (XYSeries) input.getSeries().get(column);
            return (String) s.getKey();
        }
    }
}
