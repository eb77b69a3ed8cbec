/*
 * Shows a FeqCommand's XY series as a JFreeChart line chart in a Swing window, with a dashboard
 * below it that reports the clicked point's coordinates, note and width. The two-argument
 * constructor first builds this base view, then draws an overlay against the second series: either
 * a polygon from an FeqxData series, or a row of pipe outlines from a MulconData centred on that
 * series' lowest point. chartMouseClicked fills the dashboard from the CulvertXYDataItem under the
 * cursor and tells the FtlDataRenderer which item to highlight. It also places a pending text note
 * that the Annotations menu has armed, at the clicked data coordinates. The menu's clear actions
 * remove plot annotations, either the last one or all of them.
 */
package evdelix;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.AbstractXYAnnotation;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.annotations.XYPolygonAnnotation;
import org.jfree.chart.annotations.XYShapeAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.Layer;

import evdelix.MulconData.MulconType;

/**
 * 
 * CulvertFtlView is a JFrame that creates a working GUI for viewing Culvert
 * data in a cartesian XY chart.
 */
public class CulvertFtlView extends javax.swing.JFrame implements ChartMouseListener {

	/**
	 * Constructs a new CulvertFtlView
	 * 
	 * 
	 * Calls initComponents() to start the GUI design, then takes the data
	 * from the FeqCommand input and puts together a cartesian XY chart, then
	 * it paints the chart onto the JPanel which is defined during
	 * initComponents()
	 */
	public CulvertFtlView(FeqCommand input) {

		// Must run first, because displayPanel and jLabel6 are created there and used in the steps
		// below.
		initComponents();

		title = input.getTitle() + " " + input.getFilename();
		this.setTitle(title);

		// datasets has to be set before createChart, since createChart hands it to ChartFactory as
		// the chart's data.
		datasets = input.getData();

		// createChart also creates newrenderer, which chartMouseClicked needs for every click.
		chart = createChart();
		Plot plot = chart.getPlot();
		plot.setBackgroundPaint(Color.white);
		XYPlot xyPlot = chart.getXYPlot();
		xyPlot.setDomainGridlinesVisible(true);
		xyPlot.setRangeGridlinesVisible(true);

		xyPlot.setRangeGridlinePaint(Color.DARK_GRAY);
		xyPlot.setDomainGridlinePaint(Color.DARK_GRAY);

		chartPanel = new ChartPanel(chart);
		// displayPanel uses a BorderLayout, so the add below places the chart panel in its centre,
		// starting from the panel's preferred size.
		chartPanel.setPreferredSize(displayPanel.getPreferredSize());
		chartPanel.setDomainZoomable(true);
		chartPanel.setRangeZoomable(true);
		Border border = BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(4, 4, 4, 4),
				BorderFactory.createEtchedBorder());
		chartPanel.setBorder(border);

		displayPanel.add(chartPanel);
		// The size set here is only a starting point; chartMouseClicked copies displayPanel's size
		// onto the chart panel again on each click.
		chartPanel.setSize(displayPanel.getSize());
		chartPanel.addChartMouseListener(this);
		// createChart asked for a legend and no title, so the legend is removed here and the
		// window title is reused for the chart.
		chart.removeLegend();
		chart.setTitle(title);
		// Default status text for a view without an overlay; both overlay paths in the
		// two-argument constructor replace it.
		jLabel6.setText("* No Mulcon found *");

	}

	/**
	 * Needs the base data to have at least two series, because series index 1 is the reference for
	 * placement. An overlay that is not FeqxData is cast to MulconData, so any other FeqCommand
	 * type throws ClassCastException.
	 */
	CulvertFtlView(FeqCommand base, FeqCommand overlay) {
		this(base);

		XYPlot xyplot = chart.getXYPlot();

		if (overlay instanceof FeqxData) {
			XYSeries series = overlay.getData().getSeries(0);
			// The polygon annotation takes a flat array of alternating x and y values, so it is
			// twice the item count long.
			double[] polypoints = new double[series.getItemCount() * 2];
			double yoffset = 0.;

			// Moves the overlay up only when its lowest point is more than 50 below the reference
			// series' lowest point, and then lines the two minimums up. With a reference minimum
			// of 100 and an overlay minimum of 20, 20 < 50 holds, yoffset becomes 80 and the
			// overlay bottom is drawn at 100. With an overlay minimum of 60 there is no shift.
			if (series.getMinY() < datasets.getSeries(1).getMinY() - 50.)
				yoffset = datasets.getSeries(1).getMinY() - series.getMinY();

			for (int i = 0; i < series.getItemCount(); i++) {
				polypoints[i * 2] = series.getX(i).doubleValue();
				polypoints[i * 2 + 1] = series.getY(i).doubleValue() + yoffset;
			}

			// Black outline with a null fill paint, so only the outline is drawn. The renderer's
			// background layer puts it beneath the series lines, and the plot's clear actions do
			// not remove it.
			XYPolygonAnnotation xypolygonannotation = new XYPolygonAnnotation(
					polypoints, new BasicStroke(), Color.BLACK, null);
			xyplot.getRenderer().addAnnotation(xypolygonannotation,
					Layer.BACKGROUND);

			// Clears the "No Mulcon found" text, since an overlay was found; returning here skips
			// the Mulcon drawing.
			jLabel6.setText("");
			return;
		}

		MulconData mulcon = (MulconData) overlay;

		// The pipes are anchored at the reference series' lowest point. Exact equality is enough
		// to find it because minY is taken from that same series' own values, and the first
		// matching item wins.
		double minY = datasets.getSeries(1).getMinY();
		XYDataItem minYPoint = null;
		for (XYDataItem item : (Iterable<XYDataItem>) datasets.getSeries(1).getItems())
			if (item.getYValue() == minY) {
				minYPoint = item;
				break;
			}

		// The total span of all pipes is the width of the whole group, which is used to centre the
		// group on the lowest point.
		double sum = 0;
		Pipe[] pipes = mulcon.getPipes();
		for (Pipe pipe : pipes) {
			sum += pipe.getSpan();
		}

		// create ellipse centered above point
		// starting at x- 1/2 of the tunnel group width
		double X = /* the minY point's X value */minYPoint.getXValue() - sum
				/ 2;

		// X starts half the group width left of the lowest point. For example, with the low point
		// at x = 50 and spans of 4 and 6, X = 50 - 10/2 = 45.
		jLabel6.setText("");
		// Pipes are placed left to right with no gaps. In the example above, the first pipe covers
		// 45 to 49 and the second covers 49 to 55.
		for (int i = 0; i < pipes.length; i++) {
			Shape shape = null;
			MulconType type = pipes[i].getType();

			if (type.equals(MulconType.CIRC) || type.equals(MulconType.TE)
					|| type.equals(MulconType.NHE)
					|| type.equals(MulconType.NVE)) {

				// The frame is in data units, with its bottom edge at minY and its top at minY +
				// rise, so the shape stands on the lowest point.
				shape = new Ellipse2D.Double(X, minY, pipes[i].getSpan(),
						pipes[i].getRise());

			} else if (type.equals(MulconType.BOX)) {
				shape = new Rectangle2D.Double(X, minY, pipes[i].getSpan(),
						pipes[i].getRise());

			} else if (type.equals(MulconType.RCPA)
					|| type.equals(MulconType.CMPA)
					|| type.equals(MulconType.CMPAB)
					|| type.equals(MulconType.CMPA1)
					|| type.equals(MulconType.CMPA1B)
					|| type.equals(MulconType.SPPA18)
					|| type.equals(MulconType.SPPA31)) {

				// The frame runs from minY - rise to minY + rise, so the ellipse is centred on
				// minY. The 180-to-360 degree open arc then maps to the half from minY up to minY
				// + rise in data space: an arch whose base is not closed.
				shape = new Arc2D.Double(X, minY - pipes[i].getRise(),
						pipes[i].getSpan(), pipes[i].getRise() * 2, 180, 180,
						Arc2D.OPEN);
			}
			// An OTHER type, or any type matched by none of the branches, gets a cross made of two
			// diagonals over its span-by-rise box, plus a status message. These lines are plot
			// annotations, so unlike the shapes they can be removed by the clear menu items.
			if (type == MulconType.OTHER || shape == null) {
				jLabel6.setText("* Could Not Shape Unknown Culvert Type *");
				xyplot.addAnnotation(new XYLineAnnotation(X, minY, X
						+ pipes[i].getSpan(), minY + pipes[i].getRise(),
						new BasicStroke(1.0f), Color.BLACK));
				xyplot.addAnnotation(new XYLineAnnotation(X,
						minY + pipes[i].getRise(), X + pipes[i].getSpan(),
						minY, new BasicStroke(1.0f), Color.BLACK));
				/*
				 * Alternatively, we simply ignore pipes of OTHER type and make
				 * a shape of (X,minY,span,rise). Which way is more useful?
				 */
			} else {
				// Recognised shapes go on the renderer's background layer, behind the data lines
				// and outside the reach of the plot's clear actions.
				xyplot.getRenderer().addAnnotation(
						new XYShapeAnnotation(shape, new BasicStroke(1.0f),
								Color.BLACK), Layer.BACKGROUND);
			}

			// write roughness no matter what type the pipe is
			xyplot.getRenderer().addAnnotation(
					new XYTextAnnotation(Double.toString(pipes[i].getRoug()),
							X + pipes[i].getSpan() / 2, minY + pipes[i].getRise()
									+ .5));

			// Moves the next pipe's left edge to this pipe's right edge. The roughness label above
			// was centred on this pipe, 0.5 above its top.
			X += pipes[i].getSpan();

		}

	}

	/**
	 * initComponents
	 * <p>
	 * Creates the GUI components and defines their related callback methods
	 */
	private void initComponents() {
		// Builds every widget, then wires the menu accelerators and handlers, lays out the
		// dashboard and content pane, and packs the frame. The constructor depends on displayPanel
		// and jLabel6 existing after this call.
		displayPanel = new javax.swing.JPanel();
		CulvertDashboard = new JPanel();
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel();
		xCoord = new javax.swing.JTextField();
		yCoord = new javax.swing.JTextField();
		jLabel4 = new javax.swing.JLabel();
		noteField = new javax.swing.JTextField();
		jLabel5 = new javax.swing.JLabel();
		widthField = new javax.swing.JTextField();
		jLabel6 = new javax.swing.JLabel();
		menuBar = new javax.swing.JMenuBar();
		mnAnnotations = new javax.swing.JMenu();
		mntmNew = new javax.swing.JMenuItem();
		mntmClearPrevious = new javax.swing.JMenuItem();
		mntmClearAll = new javax.swing.JMenuItem();

		// Closing this window ends the whole application, not only this view.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setMinimumSize(new java.awt.Dimension(551, 412));

		displayPanel.setLayout(new java.awt.BorderLayout());

		jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel1.setText("Click on a point for information.");

		jLabel2.setText("X Coordinate:");

		jLabel3.setText("Y Coordinate:");

		// The coordinate, note and width fields are read-only; only chartMouseClicked writes to
		// them.
		xCoord.setText("0");
		xCoord.setFocusable(true);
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

		jLabel5.setText("Width Value:");

		widthField.setFocusable(true);
		widthField.setEditable(false);
		widthField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				widthFieldActionPerformed(evt);
			}
		});

		jLabel6.setText("");

		setJMenuBar(menuBar);

		mnAnnotations.setText("Annotations");

		menuBar.add(mnAnnotations);

		mntmNew.setText("New");
		// Ctrl+N starts a new note, Ctrl+Z removes the last plot annotation, and Ctrl+Shift+Z
		// removes all of them.
		mntmNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
				ActionEvent.CTRL_MASK));
		mntmNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				newAnnotation(evt);
			}
		});

		mnAnnotations.add(mntmNew);

		mntmClearPrevious.setText("Clear Previous");
		mntmClearPrevious.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
				ActionEvent.CTRL_MASK));
		mntmClearPrevious.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				clearPrevAnnotation(evt);
			}
		});

		mnAnnotations.add(mntmClearPrevious);

		mntmClearAll.setText("Clear All");
		mntmClearAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
				ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
		mntmClearAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				clearAllAnnotation(evt);
			}
		});

		mnAnnotations.add(mntmClearAll);

		// Arranges the dashboard as a status row with jLabel6 and the click hint, then two rows
		// pairing X with Note and Y with Width.
		GroupLayout CulvertDashboardLayout = new GroupLayout(CulvertDashboard);

		CulvertDashboardLayout
				.setHorizontalGroup(CulvertDashboardLayout
						.createParallelGroup(GroupLayout.Alignment.TRAILING)
						.addGroup(
								CulvertDashboardLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												CulvertDashboardLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																CulvertDashboardLayout
																		.createSequentialGroup()
																		.addGroup(
																				CulvertDashboardLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING,
																								false)
																						.addGroup(
																								CulvertDashboardLayout
																										.createSequentialGroup()
																										.addComponent(
																												jLabel3)
																										.addPreferredGap(
																												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												yCoord))
																						.addGroup(
																								CulvertDashboardLayout
																										.createSequentialGroup()
																										.addComponent(
																												jLabel2)
																										.addPreferredGap(
																												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												xCoord,
																												GroupLayout.PREFERRED_SIZE,
																												60,
																												GroupLayout.PREFERRED_SIZE)))
																		.addGap(36)
																		.addGroup(
																				CulvertDashboardLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.TRAILING)
																						.addComponent(
																								jLabel4)
																						.addComponent(
																								jLabel5))
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				CulvertDashboardLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								noteField,
																								GroupLayout.DEFAULT_SIZE,
																								300,
																								Short.MAX_VALUE)
																						.addComponent(
																								widthField,
																								GroupLayout.PREFERRED_SIZE,
																								69,
																								GroupLayout.PREFERRED_SIZE))
																		.addContainerGap())
														.addGroup(
																CulvertDashboardLayout
																		.createSequentialGroup()
																		.addComponent(
																				jLabel6)
																		.addGap(145)
																		.addComponent(
																				jLabel1,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)
																		.addGap(200)))));

		CulvertDashboardLayout.setVerticalGroup(CulvertDashboardLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						CulvertDashboardLayout
								.createSequentialGroup()
								.addGroup(
										CulvertDashboardLayout
												.createParallelGroup(
														GroupLayout.Alignment.BASELINE)
												.addComponent(jLabel1)
												.addComponent(jLabel6))
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										CulvertDashboardLayout
												.createParallelGroup(
														GroupLayout.Alignment.BASELINE)
												.addComponent(jLabel2)
												.addComponent(
														xCoord,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabel4)
												.addComponent(
														noteField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										CulvertDashboardLayout
												.createParallelGroup(
														GroupLayout.Alignment.BASELINE)
												.addComponent(jLabel3)
												.addComponent(
														yCoord,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabel5)
												.addComponent(
														widthField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addContainerGap(
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));

		CulvertDashboard.setLayout(CulvertDashboardLayout);

		// Stacks the chart area above the dashboard. Only displayPanel grows with the window; the
		// dashboard keeps its preferred height.
		GroupLayout layout = new GroupLayout(getContentPane());

		getContentPane().setLayout(layout);

		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(CulvertDashboard, GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(displayPanel, GroupLayout.DEFAULT_SIZE, 551,
						Short.MAX_VALUE));
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
								.addComponent(displayPanel,
										GroupLayout.DEFAULT_SIZE, 329,
										Short.MAX_VALUE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(
										CulvertDashboard,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)));

		// Sizes the frame from the layout's preferred sizes, which the constructor then copies
		// onto the chart panel.
		pack();
	}

	private void xCoordActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void noteFieldActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void widthFieldActionPerformed(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Asks for the note text. Only non-empty text arms placement, and the next click on the chart
	 * then puts the note there. A cancelled or empty dialog leaves addingAnnotation as it was.
	 */
	private void newAnnotation(ActionEvent evt) {

		this.userText = JOptionPane
				.showInputDialog("After entering your text, click on the chart \nwhere you want the annotations to be:\n\n");

		if ((this.userText != null) && (!this.userText.equals(""))) {
			this.addingAnnotation = true;

		}

	}

	/**
	 * Removes the most recently added plot annotation by taking the current list, dropping its
	 * last entry, clearing the plot and re-adding the rest in their original order. An empty list
	 * does nothing.
	 */
	private void clearPrevAnnotation(ActionEvent evt) {
		XYPlot xyplot = chart.getXYPlot();
		java.util.List<AbstractXYAnnotation> current = xyplot.getAnnotations();

		if (current.isEmpty()) {
			return;
		} else {
			// Works on plot annotations only; overlay shapes and roughness labels added to the
			// renderer are not in this list.
			current.remove(current.size() - 1);
			xyplot.clearAnnotations();
			for (AbstractXYAnnotation note : current) {
				xyplot.addAnnotation(note);
			}
		}

	}

	/**
	 * Clears user notes and unknown-type cross lines, which are plot annotations; renderer
	 * overlays remain.
	 */
	private void clearAllAnnotation(ActionEvent evt) {
		XYPlot xyplot = chart.getXYPlot();
		xyplot.clearAnnotations();
	}

	private javax.swing.JPanel CulvertDashboard;
	private javax.swing.JPanel displayPanel;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JTextField noteField;
	private javax.swing.JTextField widthField;
	private javax.swing.JTextField xCoord;
	private javax.swing.JTextField yCoord;
	private JMenuBar menuBar;
	private JMenu mnAnnotations;
	private JMenuItem mntmNew;
	private JMenuItem mntmClearPrevious;
	private JMenuItem mntmClearAll;

	/**
	 * The series collection from the FeqCommand; the overlay code uses its series index 1 as the
	 * placement reference.
	 */
	private XYSeriesCollection datasets;
	private ChartPanel chartPanel;
	/**
	 * Created in createChart and used by chartMouseClicked to move the highlight.
	 */
	private FtlDataRenderer newrenderer;
	private String title;
	private JFreeChart chart;

	/**
	 * userText holds the pending note, and addingAnnotation arms the next chart click to place it;
	 * both are reset once it is placed.
	 */
	private String userText = "";
	private boolean addingAnnotation = false;

	/**
	 * First updates the dashboard and highlight from whatever was hit, then, independently, places
	 * a pending note at the click point, even if the click missed every data item.
	 */
	@Override
	public void chartMouseClicked(ChartMouseEvent event) {
		chartPanel.setSize(displayPanel.getSize());
		ChartEntity chartentity = event.getEntity();
		if ((chartentity != null) && (chartentity instanceof XYItemEntity)) {
			XYItemEntity point = (XYItemEntity) chartentity;
			// Assumes every item in the clicked series is a CulvertXYDataItem, which supplies the
			// note and width shown in the dashboard.
			CulvertXYDataItem item = (CulvertXYDataItem) ((XYSeriesCollection) point
					.getDataset()).getSeries(
					point.getSeriesIndex()).getItems().get(point.getItem());

			xCoord.setText(String.valueOf(item.getXValue()));
			yCoord.setText(String.valueOf(item.getYValue()));
			noteField.setText(item.getNote());
			widthField.setText(String.valueOf(item.getWidth()));

			// The renderer gets the series and item indices of the clicked point, so the highlight
			// follows the last click.
			newrenderer.setHighlightedItem(point.getSeriesIndex(),
					point.getItem());
		} else {
			xCoord.setText("0");
			yCoord.setText("0");
			noteField.setText("");
			widthField.setText("");
			// Indices of -1 are passed when the click hit no data item, together with the reset
			// field values.
			newrenderer.setHighlightedItem(-1, -1);
		}

		if (addingAnnotation) {
			double x = event.getTrigger().getX();
			double y = event.getTrigger().getY();

			// The pixel position is converted to axis values over the screen data area. For
			// example, with a domain of 0 to 100 drawn across 500 pixels, a click 250 pixels into
			// the area gives x = 50.
			Rectangle2D plotArea = chartPanel.getScreenDataArea();
			XYPlot xyplot = chart.getXYPlot();

			x = xyplot.getDomainAxis().java2DToValue(x, plotArea,
					xyplot.getDomainAxisEdge());
			y = xyplot.getRangeAxis().java2DToValue(y, plotArea,
					xyplot.getRangeAxisEdge());

			xyplot.addAnnotation(new XYTextAnnotation(userText, x, y));
			// Disarms after one placement, so each New request adds exactly one note.
			this.userText = "";
			this.addingAnnotation = false;

		}

	}

	@Override
	public void chartMouseMoved(ChartMouseEvent event) {
	}

	/**
	 * Builds the line chart over datasets and installs an FtlDataRenderer as both the plot's
	 * renderer and the highlight target. Fill and outline paints are enabled on that renderer.
	 */
	private JFreeChart createChart() {
		JFreeChart newchart = ChartFactory.createXYLineChart(null, // no title yet
				"Distance", // x-axis label
				"Depth", // y-axis label
				datasets, // data
				PlotOrientation.VERTICAL, true, // create legend?
				true, // generate tooltips?
				false // generate URLs?
				);

		XYPlot xyplot = newchart.getXYPlot();
		newrenderer = new FtlDataRenderer();
		newrenderer.setUseFillPaint(true);
		newrenderer.setUseOutlinePaint(true);

		xyplot.setRenderer(newrenderer);

		((NumberAxis) xyplot.getRangeAxis()).setAutoRangeIncludesZero(false);
		// Together with the preceding line, this lets the depth axis fit the data range instead of
		// always stretching to include zero.
		xyplot.getRangeAxis().setAutoRange(true);

		return newchart;
	}

}
