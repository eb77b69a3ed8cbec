/*
 * Builds a Swing window that plots a BranchData collection as an XY line chart of Elevation
 * against Station. Beside it sits a table that toggles which series are drawn, and below it a
 * dashboard that shows details of a clicked point; a menu places, undoes and clears user text
 * labels. The constructor builds the widgets, creates the chart from the data, hides every series,
 * applies colours, binds the table model and precomputes one name label per non-empty series. Name
 * labels and user labels share the plot's annotation list. clearAnnotations removes both kinds, so
 * the code re-adds the user labels whenever it clears the plot. Placing a user label takes two
 * steps: newAnnotation stores the text and sets a flag, and the next chart click consumes it.
 */
package evdelix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * This class is the basic view GUI for a standard branch file.
 */
public class FeqBranchView extends javax.swing.JFrame implements ChartMouseListener  {

	/** The panel that holds the chart */
	private javax.swing.JPanel displayPanel; 

	/** GUI design for the Dashboard */
	private javax.swing.JPanel Dashboard; 

	/** Scroll Pane for the Branch list */
	private javax.swing.JScrollPane scroll;

	/** Info label */
	private javax.swing.JLabel jLabel1;

	/** Info label */
	private javax.swing.JLabel jLabel2;

	/** Info label */
	private javax.swing.JLabel jLabel3;

	/** Info label */
	private javax.swing.JLabel jLabel4;

	/** Info label */
	private javax.swing.JLabel jLabel5;

	/** Info label */
	private javax.swing.JLabel jLabel6;

	/** Info Text Field */
	private javax.swing.JTextField bnumField;

	/** Info Text Field */
	private javax.swing.JTextField xnumField;

	/** Info Text Field */
	private javax.swing.JTextField noteField;

	/** Info Text Field */
	private javax.swing.JTextField xCoord;

	/** Info Text Field */
	private javax.swing.JTextField yCoord;

	/** Display the branch names on the chart? */
	private javax.swing.JRadioButton rdbtnShowBnumValues;

	/** Display branch lines and nodes in color? */
	private javax.swing.JRadioButton rdbtnShowColors;

	/** The GUI main menu bar */
	private javax.swing.JMenuBar menuBar;

	/** Menu header */
	private javax.swing.JMenu mnAnnotations;

	/** Menu item for creating new annotations */
	private javax.swing.JMenuItem mntmNew;

	/** Menu item to clear the last created annotation */
	private javax.swing.JMenuItem mntmClearPrevious;

	/** Menu item to clear all user made annotations */
	private javax.swing.JMenuItem mntmClearAll;

	/** The panel to contain the chart */
	private ChartPanel chartPanel; 

	/** The chart to be displayed */
	private JFreeChart chart; 

	/** Label for the Branch Table */
	private JLabel lblSelectBranches;

	/** The branch table */
	private JTable table;

	/** The model of the branch table */
	private BranchTableModel tablemodel;

	/** Collection of Series */
	private XYSeriesCollection datasets;

	/** Overriden renderer for formatting shapes and lines */
	private FtlDataRenderer newrenderer;

	/** The name of this chart */
	private String title;

	/** The collection of branch names with locations on the chart display */
	private List<XYTextAnnotation> annotations;

	/** The collection of user annotations */
	private List<XYTextAnnotation> users;

	/** The text the user has entered to be displayed as an annotation on the chart */
	private String userText = "";

	/** Is the user currently placing an annotation? */
	private boolean addingAnnotation = false;

	/**
	 * Constructor method
	 * @param bd The Branch Data that will be displayed
	 * @see BranchData
	 */
	public FeqBranchView(BranchData bd) {

		// Must run first, because every later step reads displayPanel, table or the radio buttons
		// it creates.
		initComponents();
		// Title is set before createChart, which passes it to the chart factory.
		title = bd.getTitle()+" "+bd.getFilename();
		setTitle(title);
		// BranchData is assigned straight to an XYSeriesCollection field, so the chart, the table
		// and the annotation lookups all share this one object.
		datasets = bd;

		chart = createChart();
		chart.getTitle().setFont(new Font("Tahoma", Font.PLAIN, 18));
		XYPlot xyPlot = chart.getXYPlot();
		xyPlot.setBackgroundPaint(Color.white);
		xyPlot.setDomainGridlinesVisible(true);
		xyPlot.setRangeGridlinesVisible(true);
		xyPlot.setRangeGridlinePaint(Color.DARK_GRAY);
		xyPlot.setDomainGridlinePaint(Color.DARK_GRAY);

		chartPanel = new ChartPanel(chart);

		chartPanel.setPreferredSize(displayPanel.getPreferredSize());
		chartPanel.setDomainZoomable(true);
		chartPanel.setRangeZoomable(true);

		Border border =
				BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(4, 4, 4, 4),
						BorderFactory.createEtchedBorder());

		chartPanel.setBorder(border);
		displayPanel.add(chartPanel);
		chartPanel.setSize(displayPanel.getSize());
		chartPanel.addChartMouseListener(this);

		// Every series starts hidden; it only appears once its row is toggled in the branch table.
		for (int i = 0; i < datasets.getSeriesCount(); i++) {
			xyPlot.getRenderer().setSeriesVisible(i, false);
		}
		// The colours radio button starts unselected, so this call paints every series red and
		// hides the point shapes.
		showColors(null);

		tablemodel = new BranchTableModel(datasets);
		table.setModel(tablemodel);
		// Column 0 holds the per-row visibility Boolean and column 1 holds the series key, which
		// selectBranches reads back to find the series.
		table.getColumnModel().getColumn(0).setPreferredWidth(20);
		table.getColumnModel().getColumn(1).setPreferredWidth(150);
		DefaultTableCellRenderer center = new DefaultTableCellRenderer();
		center.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
		table.getColumnModel().getColumn(1).setCellRenderer(center);
		
		// Built after the chart so it reads the final series set; the user label list starts
		// empty.
		annotations = createAnnotations();
		users = new ArrayList<XYTextAnnotation>();
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		displayPanel = new javax.swing.JPanel();
		Dashboard = new javax.swing.JPanel();
		scroll = new javax.swing.JScrollPane();
		// Keeps the vertical scrollbar shown even when every branch row fits.
		scroll.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel();
		bnumField = new javax.swing.JTextField();
		xCoord = new javax.swing.JTextField();
		yCoord = new javax.swing.JTextField();
		jLabel4 = new javax.swing.JLabel();
		noteField = new javax.swing.JTextField();
		jLabel5 = new javax.swing.JLabel();
		jLabel6 = new javax.swing.JLabel();
		xnumField = new javax.swing.JTextField();
		rdbtnShowBnumValues = new javax.swing.JRadioButton();
		rdbtnShowColors = new javax.swing.JRadioButton();
		menuBar = new javax.swing.JMenuBar();
		mnAnnotations = new javax.swing.JMenu();
		mntmNew = new javax.swing.JMenuItem();
		mntmClearPrevious = new javax.swing.JMenuItem();
		mntmClearAll = new javax.swing.JMenuItem();

		// Closing this window ends the whole application, not just this view.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setMinimumSize(new Dimension(551, 412));

		displayPanel.setLayout(new java.awt.BorderLayout());

		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText("Click on a point for information. Drag a rectangle to zoom. Right click for more options.");

		jLabel2.setText("X Coordinate:");

		jLabel3.setText("Y Coordinate:");

		// "0" matches the value chartMouseClicked restores when a click misses every data point.
		xCoord.setText("0");
		xCoord.setFocusable(true);
		// The dashboard fields are display-only; they are filled only by chartMouseClicked.
		xCoord.setEditable(false);
		xCoord.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				xCoordActionPerformed(evt);
			}
		});

		yCoord.setText("0");
		yCoord.setFocusable(true);
		yCoord.setEditable(false);

		jLabel4.setText("Note:");

		noteField.setFocusable(true);
		noteField.setEditable(false);
		noteField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				noteFieldActionPerformed(evt);
			}
		});

		jLabel5.setText("Xnum:");

		xnumField.setFocusable(true);
		xnumField.setEditable(false);
		xnumField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				xnumFieldActionPerformed(evt);
			}
		});

		rdbtnShowBnumValues.setText("Show Branch Numbers");
		rdbtnShowBnumValues.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showBnumValues(evt);
			}
		});

		rdbtnShowColors.setText("Show Nodes and Branches");
		rdbtnShowColors.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showColors(evt);
			}
		});

		setJMenuBar(menuBar);

		mnAnnotations.setText("Annotations");
		menuBar.add(mnAnnotations);

		mntmNew.setText("New");
		// Shortcuts: Ctrl+N starts a label, Ctrl+Z removes the last one, Ctrl+Shift+Z removes all
		// of them.
		mntmNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		mntmNew.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				newAnnotation(evt);
			}
		});
		mnAnnotations.add(mntmNew);

		mntmClearPrevious.setText("Clear Previous");
		mntmClearPrevious.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
		mntmClearPrevious.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				clearPrevAnnotation(evt);
			}
		});
		mnAnnotations.add(mntmClearPrevious);

		mntmClearAll.setText("Clear All");
		mntmClearAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		mntmClearAll.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				clearAllAnnotation(evt);
			}
		});
		mnAnnotations.add(mntmClearAll);
		
		// bnumField is replaced by a new instance here; the layout below and chartMouseClicked
		// both use this second instance.
		bnumField = new JTextField();
		bnumField.setEditable(false);
		bnumField.setColumns(10);
		
		jLabel6.setText("Branch:");

		// Left column holds branch, X and Y; the next column holds note and xnum, with the two
		// radio buttons on the top row.
		GroupLayout DashboardLayout = new GroupLayout(Dashboard);
		DashboardLayout.setHorizontalGroup(
			DashboardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(DashboardLayout.createSequentialGroup()
				.addGap(67)
				.addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
				.addGap(70))
			.addGroup(DashboardLayout.createSequentialGroup()
				.addGap(12)
				.addGroup(DashboardLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addGroup(DashboardLayout.createSequentialGroup()
						.addComponent(jLabel3)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(yCoord, 67, 67, 67))
					.addGroup(DashboardLayout.createSequentialGroup()
						.addGroup(DashboardLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
							.addComponent(jLabel6)
							.addComponent(jLabel2))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(DashboardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(bnumField, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
							.addComponent(xCoord))))
				.addGap(18)
				.addGroup(DashboardLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(jLabel4)
					.addComponent(jLabel5))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(DashboardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(DashboardLayout.createSequentialGroup()
						.addComponent(rdbtnShowBnumValues)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(rdbtnShowColors))
					.addComponent(xnumField, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
					.addComponent(noteField, GroupLayout.PREFERRED_SIZE, 301, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(42, Short.MAX_VALUE))
		);
		DashboardLayout.setVerticalGroup(
			DashboardLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(DashboardLayout.createSequentialGroup()
				.addComponent(jLabel1)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 6, Short.MAX_VALUE)
				.addGroup(DashboardLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(DashboardLayout.createSequentialGroup()
						.addGroup(DashboardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(bnumField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(jLabel6)
							.addComponent(rdbtnShowBnumValues)
							.addComponent(rdbtnShowColors))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(DashboardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(noteField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(jLabel4))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(DashboardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(xnumField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(jLabel5)))
					.addGroup(DashboardLayout.createSequentialGroup()
						.addGroup(DashboardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(jLabel2)
							.addComponent(xCoord, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(DashboardLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(jLabel3)
							.addComponent(yCoord, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
				.addGap(8))
		);
		Dashboard.setLayout(DashboardLayout);

		lblSelectBranches = new JLabel("Select branches to display:");

		// Chart panel and dashboard stack on the left, and the branch table column sits on the
		// right at a fixed width of 149.
		GroupLayout layout = new GroupLayout(getContentPane());
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(displayPanel, GroupLayout.DEFAULT_SIZE, 557, Short.MAX_VALUE)
					.addComponent(Dashboard, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(lblSelectBranches)
					.addComponent(scroll, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
						.addComponent(lblSelectBranches)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(scroll, GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(displayPanel, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(Dashboard, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap())
		);
		
		table = new JTable();
		table.setShowVerticalLines(false);
		table.setShowHorizontalLines(false);
		table.setShowGrid(false);
		// A single contiguous range is allowed, which lets selectBranches walk from the minimum to
		// the maximum selected index.
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table.setFillsViewportHeight(true);
		// Toggling happens on mouse release, after the selection for that click is final.
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				selectBranches(e);
			}
		});
		// Clearing the selection on focus loss means a later click on the same rows toggles them
		// again instead of being ignored.
		table.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				table.clearSelection();
			}
		});
		// Header clicks are routed separately from row clicks; see columnClick.
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				columnClick(e);
			}
		});
		scroll.setViewportView(table);
		getContentPane().setLayout(layout);
		// Sizes the frame to the layout's preferred sizes before the constructor adds the chart.
		pack();
	}

	private void xCoordActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void noteFieldActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void xnumFieldActionPerformed(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Set whether or not a branch is displayed when it is selected in the table.
	 * @param e A MouseEvent
	 */
	private void selectBranches(MouseEvent e) {

		// With nothing selected both indices are -1, and the single pass at i = -1 fails
		// isRowSelected, so nothing changes.
		int start = table.getSelectionModel().getMinSelectionIndex();
		int end = table.getSelectionModel().getMaxSelectionIndex();
		int index = 0;

		for (int i = start; i <= end; i++) {
			if (table.isRowSelected(i)) {
				// Calls changeValueAt on the row, then reads column 0 back as the new visibility
				// value for that series.
				tablemodel.changeValueAt(i);
				// The series is found by the key in column 1, not by row number, so visibility
				// stays correct after the rows are reversed.
				index = datasets.indexOf((String)tablemodel.getValueAt(i, 1));
				chart.getXYPlot().getRenderer().setSeriesVisible(index,(Boolean)tablemodel.getValueAt(i, 0));
			}
		}

		// Repaint so the checkbox column shows the values just changed.
		table.repaint();

		// When names are on, the labels are rebuilt to match the new visibility. Everything is
		// cleared, the user labels are restored, and showBnumValues then adds names only for
		// series still shown. Without the clear, labels of hidden branches would stay and visible
		// ones would be added twice.
		if (rdbtnShowBnumValues.isSelected()) {
			chart.getXYPlot().clearAnnotations();
			for (XYTextAnnotation note : users) {
				chart.getXYPlot().addAnnotation(note);
			}
			showBnumValues(null);
		}
	}

	/**
	 * Behaviour for clicking on a column header
	 * @param e A MouseEvent
	 */
	private void columnClick(MouseEvent e) {

		// Clicking header 0 selects every row and runs selectBranches over the full range, so each
		// row passes through changeValueAt. Clicking header 1 reorders the rows through reverse().
		switch (table.columnAtPoint(e.getPoint())) {

		case 0:
			table.selectAll();
			selectBranches(e);
			break;

		case 1:
			tablemodel.reverse();
			table.repaint();
			break;

		default:
			break;
		}
	}

	/**
	 * Paints series by the colours button. When it is on, seven colours cycle by index and point
	 * shapes are drawn; when it is off, every series is red with no shapes.
	 */
	private void showColors(ActionEvent evt) {

		if (rdbtnShowColors.isSelected()) {

			for (int i = 0; i < datasets.getSeriesCount(); i++) {

				// The palette repeats every seven series; for example series 9 gives 9 % 7 = 2 and
				// is drawn green.
				switch(i % 7) {

				case 0: chart.getXYPlot().getRenderer().setSeriesPaint(i, Color.RED);
				break;

				case 1: chart.getXYPlot().getRenderer().setSeriesPaint(i, Color.BLUE);
				break;

				case 2: chart.getXYPlot().getRenderer().setSeriesPaint(i, Color.GREEN);
				break;

				case 3: chart.getXYPlot().getRenderer().setSeriesPaint(i, Color.MAGENTA);
				break;

				case 4: chart.getXYPlot().getRenderer().setSeriesPaint(i, Color.CYAN);
				break;

				case 5: chart.getXYPlot().getRenderer().setSeriesPaint(i, Color.ORANGE);
				break;

				case 6: chart.getXYPlot().getRenderer().setSeriesPaint(i, Color.GRAY);
				break;
				}
			}
			((FtlDataRenderer)chart.getXYPlot().getRenderer()).setBaseShapesVisible(true);
		}
		else {

			for (int i = 0; i < datasets.getSeriesCount(); i++) {

				chart.getXYPlot().getRenderer().setSeriesPaint(i, Color.RED);
			}

			((FtlDataRenderer)chart.getXYPlot().getRenderer()).setBaseShapesVisible(false);
		}
	}

	/**
	 * Adds the name label of each visible series when the names button is on. When it is off, it
	 * clears the plot and puts back only the user labels.
	 */
	private void showBnumValues(ActionEvent evt) {

		XYPlot xyplot = chart.getXYPlot();

		if (rdbtnShowBnumValues.isSelected()) {

			for (XYTextAnnotation note: annotations) {
				// A label's text equals its series key, so indexOf maps it back to the series and
				// checks visibility.
				if (chart.getXYPlot().getRenderer().isSeriesVisible(datasets.indexOf(note.getText()))) {
					xyplot.addAnnotation(note);
				}
			}
		} else {

			xyplot.clearAnnotations();

			for (XYTextAnnotation note: users) {
				xyplot.addAnnotation(note);
			}
		}
	}
	
	private void newAnnotation(ActionEvent evt) {
		
		// The dialog returns null on cancel; both null and empty text leave the flag unset, so no
		// placement happens.
		userText = JOptionPane.showInputDialog("After entering your text, click on the chart " +
				"\nwhere you want the annotations to be:\n\n");
		
		if (userText == null || userText.equals("")) {
			return;
		}
		// The flag stays set until the next chart click, which places the label and resets it.
		addingAnnotation = true;
	}
	
	private void clearPrevAnnotation(ActionEvent evt) {
		
		XYPlot xyplot = chart.getXYPlot();
		
		// Only user labels are removed; an empty list makes this a no-op, and branch name labels
		// are untouched.
		if (!users.isEmpty()) {
			// The plot entry is removed before the list entry, because the plot needs the same
			// object reference to find it.
			xyplot.removeAnnotation(users.get(users.size() - 1));
			users.remove(users.size() - 1);
		}
	}
	
	private void clearAllAnnotation(ActionEvent evt) {
		
		XYPlot xyplot = chart.getXYPlot();
		
		// Removes each user label one by one, so branch name labels currently shown stay on the
		// plot.
		for (XYTextAnnotation note: users) {
			xyplot.removeAnnotation(note);
		}
		users.clear();
	}

	/**
	 * Create an XYTextAnnotation for every XYSeries (branch) in this chart. Generate coordinates 
	 * for the annotation location based on middle-most point of the series. 
	 * @return A list of annotations (branch names) to be displayed on the chart if selected
	 */
	private List<XYTextAnnotation> createAnnotations() {

		List<XYTextAnnotation> list = new ArrayList<XYTextAnnotation>();

		// getSeries returns an untyped list, hence the cast; each element is assumed to be an
		// XYSeries whose items are BranchDataItems.
		for (XYSeries set: (Iterable<XYSeries>) datasets.getSeries()) {
			
			// An empty series has no middle point, so it gets no name label and can never show
			// one.
			if (!set.isEmpty()) {
				// Takes the item at index count / 2: with 5 items this is index 2, the exact
				// middle; with 4 items it is also index 2, the upper of the two middle points.
				BranchDataItem item = ((BranchDataItem)set.getItems().get(set.getItemCount() / 2)); 
				// The label sits 0.5 elevation units above that point, so the text does not
				// overlap the line.
				list.add(new XYTextAnnotation((String)set.getKey(), item.getXValue(), (item.getYValue() + 0.5)));
			}
		}
		
		return list;
	}

	/**
	 * Create the line chart for the current collection of data
	 * @return The chart created with the current data
	 */
	private JFreeChart createChart(){

		// Legend, tooltips and URLs are all off; point details come from chartMouseClicked instead
		// of tooltips.
		JFreeChart newchart = ChartFactory.createXYLineChart(
				title,
				"Station", // x axis label
				"Elevation", // y axis label
				datasets,
				PlotOrientation.VERTICAL,
				false, // legend
				false, // tool tips
				false // urls
				);

		XYPlot xyplot = newchart.getXYPlot();
		// The renderer is kept in a field so chartMouseClicked can set the highlighted item
		// without casting.
		newrenderer = new FtlDataRenderer();
		newrenderer.setUseFillPaint(true);
		newrenderer.setUseOutlinePaint(true);
		xyplot.setRenderer(newrenderer);
		
		((NumberAxis)xyplot.getRangeAxis()).setAutoRangeIncludesZero(false);
		xyplot.getRangeAxis().setAutoRange(true);

		return newchart;
	}

	/**
	 * Handles every chart click. A hit on a data point fills the dashboard and highlights the
	 * point; any other click resets the fields and clears the highlight. A pending user label is
	 * then placed at the click position.
	 */
	public void chartMouseClicked(ChartMouseEvent event) {

		// Taking focus fires the table's focusLost handler when the table had focus, which clears
		// its row selection.
		this.chartPanel.grabFocus();
		this.chartPanel.setSize(this.displayPanel.getSize());
		ChartEntity chartentity = event.getEntity();
		
		// Only clicks on plotted points carry an XYItemEntity; clicks on axes, titles or empty
		// plot area take the reset branch.
		if (chartentity != null && chartentity instanceof XYItemEntity) {
			
			XYItemEntity point = (XYItemEntity)chartentity;
			// The entity gives the series index and the item index within that series, and the
			// item is read straight from the series' item list.
			BranchDataItem item = (BranchDataItem)((XYSeriesCollection)point.getDataset()).getSeries(point.getSeriesIndex()).getItems().get(point.getItem());
			
			bnumField.setText((String)point.getDataset().getSeriesKey(point.getSeriesIndex()));
			xCoord.setText(String.valueOf(item.getXValue()));
			yCoord.setText(String.valueOf(item.getYValue()));
			noteField.setText(item.getNote());
			xnumField.setText(String.valueOf(item.getXnum()));

			newrenderer.setHighlightedItem(point.getSeriesIndex(), point.getItem());
		} else {
			bnumField.setText("");
			xCoord.setText("0");
			yCoord.setText("0");
			noteField.setText("");
			xnumField.setText("");

			// -1, -1 is passed as the no-item value, matching the reset of the dashboard fields
			// above.
			newrenderer.setHighlightedItem(-1, -1);
		}
		
		// This runs whether or not the click hit a point, so one click on a point both fills the
		// fields and places the pending label.
		if (this.addingAnnotation) {
			// These are screen pixel positions from the underlying mouse event, not data values.
			double x = event.getTrigger().getX();
			double y = event.getTrigger().getY();
			
			Rectangle2D plotArea = chartPanel.getScreenDataArea();
			XYPlot xyplot = chart.getXYPlot();
			// Converting through the current data area turns the pixels into station and
			// elevation, so the label stays at that data position when the chart is zoomed.
			x = xyplot.getDomainAxis().java2DToValue(x, plotArea, xyplot.getDomainAxisEdge());
			y = xyplot.getRangeAxis().java2DToValue(y, plotArea, xyplot.getRangeAxisEdge());
			
			XYTextAnnotation note = new XYTextAnnotation(userText, x, y);
			users.add(note);
			xyplot.addAnnotation(note);
			
			// Clearing the text and the flag makes later clicks select points only, until New is
			// chosen again.
			userText = "";
			addingAnnotation = false;
		}
	}

	/**
	 * Required by ChartMouseListener; mouse movement is ignored.
	 */
	public void chartMouseMoved(ChartMouseEvent event) {
	}
}
