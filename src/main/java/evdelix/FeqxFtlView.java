/*
 * Shows a FeqCommand's data as a Distance/Depth line chart in a window, with read-only fields that
 * show the x, y, note and N of a clicked point. The constructor builds the Swing form first. It
 * then creates the chart from input.getData(), places it in the display panel and precomputes an
 * N-value annotation list from series 0. The Show N Values button adds that list to the plot or
 * strips it out again, while the Annotations menu adds, undoes or clears user text labels. A new
 * label is placed in two steps: newAnnotation stores the text and arms a flag, and the next chart
 * click puts the label at the clicked data position.
 */
package evdelix;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.AbstractXYAnnotation;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeriesCollection;

public class FeqxFtlView extends JFrame implements ChartMouseListener {

    /**
     * Creates new form FeqxFtlView
     */
	public FeqxFtlView(FeqCommand input) {
		// initComponents must run first, since it creates displayPanel, which the chart panel
		// takes its size from and is added to.
		initComponents();
		
		//Set up the title of this window with the data title and filename
        title = input.getTitle() + " " + input.getFilename();
		setTitle(title);

		//Get and implement data
		datasets = input.getData();
        // createChart reads datasets and creates newrenderer, so datasets must be set before this
        // call, and the renderer exists before any click reaches chartMouseClicked.
        chart = createChart();
        Plot plot = chart.getPlot();
        plot.setBackgroundPaint(Color.white);
		XYPlot xyPlot = chart.getXYPlot();
        xyPlot.setDomainGridlinesVisible(true);
        xyPlot.setRangeGridlinesVisible(true);
        xyPlot.setRangeGridlinePaint(Color.DARK_GRAY);
        xyPlot.setDomainGridlinePaint(Color.DARK_GRAY);
        
        //Create the chart panel that will be used in the chart
        chartPanel = new ChartPanel(chart);
        chartPanel.setPreferredSize(displayPanel.getPreferredSize());
        chartPanel.setDomainZoomable(true);
        chartPanel.setRangeZoomable(true);
        Border border = BorderFactory.createCompoundBorder(
        		  BorderFactory.createEmptyBorder(4, 4, 4, 4),
        		  BorderFactory.createEtchedBorder());
		chartPanel.setBorder(border);
        // displayPanel uses BorderLayout, so adding without a constraint puts the chart in the
        // center, where it fills the panel.
        displayPanel.add(chartPanel);
        chartPanel.setSize(displayPanel.getSize());
        // Registers this frame so that clicks on the chart reach chartMouseClicked.
        chartPanel.addChartMouseListener(this);
        
        //Graph won't show a legend of what the series are
        chart.removeLegend();
        
        // createChart passes a null title, so the window title is applied to the chart here.
        chart.setTitle(title);
        
        // Built after the chart but not added to the plot; these annotations appear only once Show
        // N Values is selected.
        annotations = createAnnotations();
        
	}

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        displayPanel = new JPanel();
        FeqxDashboard = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        xCoord = new JTextField();
        yCoord = new JTextField();
        jLabel4 = new JLabel();
        noteField = new JTextField();
        jLabel5 = new JLabel();
        nField = new JTextField();
        rdbtnShowNValues = new JRadioButton();
        menuBar = new JMenuBar();
        mnAnnotations = new JMenu();
        mntmNew = new JMenuItem();
        mntmClearPrevious = new JMenuItem();
        mntmClearAll = new JMenuItem();

        // Closing this window ends the whole application, not just this view.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setMinimumSize(new Dimension(551, 412));

        displayPanel.setLayout(new BorderLayout());

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Click on a point for information. Drag a rectangle to zoom. Right click for more options.");

        jLabel2.setText("X Coordinate:");

        jLabel3.setText("Y Coordinate:");

        xCoord.setText("0");
        xCoord.setFocusable(true);
        // The four fields are read-only displays; only chartMouseClicked writes them.
        xCoord.setEditable(false);
        xCoord.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                xCoordActionPerformed(evt);
            }
        });

        yCoord.setText("0");
        yCoord.setFocusable(true);
        yCoord.setEditable(false);

        jLabel4.setText("Note:");

        noteField.setFocusable(true);
        noteField.setEditable(false);
        noteField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                noteFieldActionPerformed(evt);
            }
        });

        jLabel5.setText("N Value:");

        nField.setFocusable(true);
        nField.setEditable(false);
        nField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                nFieldActionPerformed(evt);
            }
        });

        rdbtnShowNValues.setText("Show N Values");
        rdbtnShowNValues.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showNValues(evt);
            }
        });

        setJMenuBar(menuBar);

        mnAnnotations.setText("Annotations");
        menuBar.add(mnAnnotations);

        mntmNew.setText("New");
        // Ctrl+N starts a new label, Ctrl+Z removes the newest one and Ctrl+Shift+Z removes all of
        // them.
        mntmNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
        mntmNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newAnnotation(evt);
            }
        });
        mnAnnotations.add(mntmNew);

        mntmClearPrevious.setText("Clear Previous");
        mntmClearPrevious.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
        mntmClearPrevious.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearPrevAnnotation(evt);
            }
        });
        mnAnnotations.add(mntmClearPrevious);

        mntmClearAll.setText("Clear All");
        mntmClearAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
        mntmClearAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearAllAnnotation(evt);
            }
        });
        mnAnnotations.add(mntmClearAll);

        // The dashboard holds the instruction label on top, then two rows: x coordinate with note,
        // and y coordinate with N value and the toggle.
        GroupLayout FeqxDashboardLayout = new GroupLayout(FeqxDashboard);
        FeqxDashboard.setLayout(FeqxDashboardLayout);
        FeqxDashboardLayout.setHorizontalGroup(
            FeqxDashboardLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(FeqxDashboardLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(FeqxDashboardLayout.createParallelGroup(Alignment.LEADING, false)
                        .addGroup(FeqxDashboardLayout.createSequentialGroup()
                            .addComponent(jLabel3)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(yCoord))
                        .addGroup(FeqxDashboardLayout.createSequentialGroup()
                            .addComponent(jLabel2)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(xCoord, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
                    .addGap(36)
                    .addGroup(FeqxDashboardLayout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(jLabel4)
                        .addComponent(jLabel5))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(FeqxDashboardLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(FeqxDashboardLayout.createSequentialGroup()
                            .addComponent(nField, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                            .addGap(18)
                            .addComponent(rdbtnShowNValues))
                        .addComponent(noteField, GroupLayout.PREFERRED_SIZE, 301, GroupLayout.PREFERRED_SIZE))
                    .addGap(13))
                .addGroup(FeqxDashboardLayout.createSequentialGroup()
                    .addGap(67)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGap(70))
        );
        FeqxDashboardLayout.setVerticalGroup(
            FeqxDashboardLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(FeqxDashboardLayout.createSequentialGroup()
                    .addComponent(jLabel1)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(FeqxDashboardLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel2)
                        .addComponent(xCoord, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel4)
                        .addComponent(noteField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(FeqxDashboardLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel3)
                        .addComponent(yCoord, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel5)
                        .addComponent(nField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(rdbtnShowNValues))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The chart panel stretches in both directions, while the dashboard below it keeps its
        // preferred height.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(FeqxDashboard, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(displayPanel, GroupLayout.DEFAULT_SIZE, 551, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addComponent(displayPanel, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(FeqxDashboard, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }

    private void xCoordActionPerformed(ActionEvent evt) {
    }

    private void noteFieldActionPerformed(ActionEvent evt) {
    }

    private void nFieldActionPerformed(ActionEvent evt) {
    }

    /**
     * When selected, every precomputed annotation is added to the plot. When deselected, the
     * plot's annotations are read, cleared and re-added except those matching the precomputed list
     * in order, so user labels survive.
     */
    private void showNValues(ActionEvent evt) {                                             
    	XYPlot xyplot = chart.getXYPlot();
    	
    	if(rdbtnShowNValues.isSelected()) {
    		for(AbstractXYAnnotation note : annotations) {
    			xyplot.addAnnotation(note);
    		}
    	}else {
    		List<AbstractXYAnnotation> current = xyplot.getAnnotations();
    		xyplot.clearAnnotations();
    		
    		//Re-add everything except the N value annotations
    		int i = 0;
    		for(AbstractXYAnnotation note : current) {
    			// Matching advances through annotations in order: with list [A, B, C] and plot [A,
    			// U1, B, C, U2], A, B and C are dropped and U1, U2 are re-added.
    			if(i < annotations.size() && note.equals(annotations.get(i))) {
    				++i;
    			}else {
    				xyplot.addAnnotation(note);
    			}
    		}
    	}
    	
    }                                            

    /**
     * Only stores the text and arms the flag; the label is placed by the next chart click. Cancel
     * returns null and an empty entry is ignored, so neither of them arms the flag.
     */
    private void newAnnotation(ActionEvent evt) {                                       
    	userText = JOptionPane.showInputDialog("After entering your text, click on the chart \n" +
    			"where you want the annotations to be:\n\n");
    	
    	if(userText != null && !userText.equals("")) addingAnnotation = true;
    }                                      

    /**
     * Removes the newest user label and does nothing when the plot is empty or holds exactly the
     * N-value list.
     */
    private void clearPrevAnnotation(ActionEvent evt) {                                     
    	XYPlot xyplot = chart.getXYPlot();
    	List<AbstractXYAnnotation> current = xyplot.getAnnotations();
    	
    	// annotations always holds at least three entries, so its last element exists for the
    	// check below.
    	if(!current.isEmpty() && !current.equals(annotations)) {
    		//Remove n's values if necessary
    		if(current.get(current.size()-1).equals(annotations.get(annotations.size()-1))) {
    			// If the plot ends with the N-value block, shown after the user labels, the newest
    			// user label sits just before that block. With plot [U1, U2, A, B, C] and three N
    			// annotations this removes index 5-1-3 = 1, which is U2. Otherwise the last entry
    			// is a user label and is removed.
    			current.remove(current.size()-1-annotations.size());
    		} else{
    			current.remove(current.size()-1);
    		}
    		
    		// The plot is rebuilt from the edited list, so the remaining labels keep their order.
    		xyplot.clearAnnotations();
    		for(AbstractXYAnnotation note : current) {
    			xyplot.addAnnotation(note);
    		}
    	
    	}
    }                                    

    /**
     * Everything goes, then showNValues puts the N-value annotations back if the toggle is still
     * selected.
     */
    private void clearAllAnnotation(ActionEvent evt) {                                    
    	XYPlot xyplot = chart.getXYPlot();
    	
    	xyplot.clearAnnotations();
    	showNValues(evt); //Turn off/on Show N values
    }                                   

    // Variables declaration
    private JPanel displayPanel;
    private JPanel FeqxDashboard;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JTextField nField;
    private JTextField noteField;
    private JTextField xCoord;
    private JTextField yCoord;
    private JRadioButton rdbtnShowNValues;
    private JMenuBar menuBar;
    private JMenu mnAnnotations;
    private JMenuItem mntmNew;
    private JMenuItem mntmClearPrevious;
    private JMenuItem mntmClearAll;
    // End of variables declaration                   

    private XYSeriesCollection datasets;
    private ChartPanel chartPanel;
    /**
     * Created by createChart; chartMouseClicked tells it which point to highlight.
     */
    private FtlDataRenderer newrenderer;
    private String title;
    private JFreeChart chart;    
    /**
     * Fixed in the constructor; showNValues and clearPrevAnnotation compare the plot's annotations
     * against it by equality and order.
     */
    private List<AbstractXYAnnotation> annotations;

	//Must implement a ChartMouseListener class for the mouseClicked event
    //for the graph of points
    private String userText = "";
    /**
     * Armed by newAnnotation with its text in userText; the next chart click consumes both.
     */
    private boolean addingAnnotation = false;
	@Override
	public void chartMouseClicked(ChartMouseEvent event) {
		chartPanel.setSize(displayPanel.getSize());
		
		// The entity is null when the click misses every chart entity; the instanceof test then
		// fails and the defaults are shown.
		ChartEntity chartentity = event.getEntity();
		
		if(chartentity != null && chartentity instanceof XYItemEntity){
			// The item is read from series 0 whatever series the clicked point belongs to, and it
			// is cast to FeqxXYDataItem to reach its note and N.
			XYItemEntity point = (XYItemEntity)chartentity;
			
			//Show x and y coordinates from the list of XYDataItems 
			FeqxXYDataItem item = (FeqxXYDataItem)((XYSeriesCollection)point.getDataset()).getSeries(0).getItems().get(point.getItem());
			
			//Fill text field accordingly
			xCoord.setText(String.valueOf(item.getXValue()));
			yCoord.setText(String.valueOf(item.getYValue()));
			noteField.setText(item.getNote());
			nField.setText(String.valueOf(item.getN()));
			
			newrenderer.setHighlightedItem(point.getSeriesIndex(), point.getItem());
		}else{
			//Default values
			xCoord.setText("0");
			yCoord.setText("0");
			noteField.setText("");
			nField.setText("");
			
			// Passes -1 for both indexes when no data point was clicked.
			newrenderer.setHighlightedItem(-1, -1);
		}
		
		/** New Annotations **/		
		if(addingAnnotation) {
			// The mouse position is in panel pixels. It is converted to data values through the
			// screen data area and each axis's edge, so the label lands where the user clicked.
			double x = event.getTrigger().getX();
			double y = event.getTrigger().getY();
			Rectangle2D plotArea = chartPanel.getScreenDataArea();
			XYPlot xyplot = chart.getXYPlot();
			x = xyplot.getDomainAxis().java2DToValue(x, plotArea, xyplot.getDomainAxisEdge());
			y = xyplot.getRangeAxis().java2DToValue(y, plotArea, xyplot.getRangeAxisEdge());
			
			// The label is appended last among the plot's annotations, which clearPrevAnnotation
			// relies on when removing the newest label.
			xyplot.addAnnotation(new XYTextAnnotation(userText, x, y));
			
			// Disarmed after one label; a click that also hits a data point both selects the point
			// and places the label.
			userText = "";
			addingAnnotation = false;
		}
		
	}

	@Override
	public void chartMouseMoved(ChartMouseEvent event) {
		
	}
	
	private JFreeChart createChart(){
		// Arguments: no title, axis labels Distance and Depth, vertical orientation, legend on
		// (the constructor removes it), tooltips on and URLs off.
		JFreeChart newchart = ChartFactory.createXYLineChart(
				null,
				"Distance",
				"Depth",
				datasets,
				PlotOrientation.VERTICAL,
				true,
				true,
				false
				);
		
		XYPlot xyplot = newchart.getXYPlot();
		
		//Enables items to show basepaint and outlinepaint values(if defined within dataset)
		newrenderer = new FtlDataRenderer();
		newrenderer.setUseFillPaint(true);
		newrenderer.setUseOutlinePaint(true);
		
		xyplot.setRenderer(newrenderer);
		((NumberAxis)xyplot.getRangeAxis()).setAutoRangeIncludesZero(false);
		// With zero excluded on the line above, auto range fits the depth axis to the data alone.
		xyplot.getRangeAxis().setAutoRange(true);
		
		return newchart;
	}
	
	/**
	 * Builds the N-value overlay from series 0, which must hold at least one item because x[0] is
	 * read. Two outline lines come first: a horizontal one at the highest y across the data's x
	 * span and a vertical one at the first x. Each change in N then adds a vertical line at the
	 * new point and a label for the range just closed. That label is centered between the range's
	 * start x and this x and set 0.25 above ymax.
	 */
	private List<AbstractXYAnnotation> createAnnotations(){
		//Create list to return at end of method
		List<AbstractXYAnnotation> list = new ArrayList<AbstractXYAnnotation>();
		List<FeqxXYDataItem> items = datasets.getSeries(0).getItems();
		
		//Configure "default" stroke for N value lines
		BasicStroke line = new BasicStroke(0.3f);
		
		//Copy x, y, and n values to corresponding arrays
		double x[] = new double[items.size()];
		double y[] = new double[items.size()];
		double N[] = new double[items.size()];
		
		int i = 0, istart = 0;
		// ymax starts at 0, so when all depths are negative the overlay sits at y = 0.
		double ymax = 0;
		for(FeqxXYDataItem item : items) {
			x[i] = item.getXValue();
			y[i] = item.getYValue();
			N[i] = item.getN();
			ymax = (ymax < y[i] ? y[i] : ymax);
			++i;
		}
		
		//Create two annotations to "outline" chart
		list.add(new XYLineAnnotation(x[0], ymax, x[items.size()-1], ymax, line, Color.BLACK));
		list.add(new XYLineAnnotation(x[0], y[0], x[0], ymax, line, Color.BLACK));
		
		//Create N value lines and vertical lines to demarcate range
		for(i = 1; i < items.size(); ++i) {
			// N values count as different only beyond 0.00001. With x [0, 10, 20, 30] and N [0.03,
			// 0.03, 0.05, 0.05], the change at i = 2 draws a line at x = 20 and labels 0.03 at x =
			// 10. The final label then puts 0.05 at x = 25, making five annotations in all.
			if(Math.abs(N[i-1] - N[i]) > 0.00001) {
				//Create new Vertical line for demarcation
				list.add(new XYLineAnnotation(x[i], y[i], x[i], ymax, line, Color.BLACK));
				
				XYTextAnnotation xyta = new XYTextAnnotation(Double.toString(N[istart]), (x[istart] + x[i])/2, ymax + 0.25);
				xyta.setRotationAngle(-0.7853975); //-45 degrees (convert degrees to radians)
				
				list.add(xyta);
				// The next range starts at the point where N changed.
				istart = i;
			}
		}
		
		//Label the last range, which no change closes
		XYTextAnnotation xyta = new XYTextAnnotation(Double.toString(N[istart]), (x[istart] + x[items.size()-1])/2, ymax + 0.25);
		xyta.setRotationAngle(-0.7853975); //-45 degrees (convert degrees to radians)
		list.add(xyta);
		
		// Order is two outline lines, then a line and label per change, then the last range's
		// label. showNValues and clearPrevAnnotation rely on this order.
		return list;
	}
}
