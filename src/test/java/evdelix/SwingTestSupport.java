/*
 * Helpers for tests that drive windows. A modal option pane blocks the thread that shows it, so
 * `answerNextDialog` polls from a daemon thread and answers the pane on the event dispatch thread.
 * The returned future hands its message back to the test. `find` searches a component tree by
 * type, and `field` reads a named field through reflection. `click` feeds a chart click straight
 * to the view's `ChartMouseListener`.
 */
package evdelix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.entity.XYItemEntity;

/** Helpers for tests that drive the windows: answering option panes and clicking chart points. */
class SwingTestSupport {

    /**
     * Waits on another thread for the next option pane, types text into it if it asks for some,
     * presses its first button (OK) and gives back the message it showed.
     */
    static CompletableFuture<String> answerNextDialog(final String text) {
        final CompletableFuture<String> message = new CompletableFuture<String>();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // Up to 400 tries 50 ms apart is about 20 seconds, the same as `message` waits. If
                // no pane shows, the thread stops and the future stays incomplete, so `message`
                // times out.
                for (int tries = 0; tries < 400 && !message.isDone(); tries++) {
                    for (Window window : Window.getWindows()) {
                        final JOptionPane pane = find(window, JOptionPane.class);
                        // A window counts only if it is a showing `JDialog` that contains an
                        // option pane.
                        if (window instanceof JDialog && window.isShowing() && pane != null) {
                            // The pane's components are changed and clicked on the event dispatch
                            // thread.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    JTextField input = find(pane, JTextField.class);
                                    if (input != null) {
                                        input.setText(text);
                                    }
                                    // The future is completed before the button press closes the
                                    // pane, so the caller gets the message even though the dialog
                                    // goes away.
                                    message.complete(String.valueOf(pane.getMessage()));
                                    // The first button found depth-first is pressed as OK.
                                    find(pane, JButton.class).doClick();
                                }
                            });
                            // After answering one pane the thread ends, so each call answers
                            // exactly one dialog.
                            return;
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        // As a daemon, a thread that never finds a pane does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
        return message;
    }

    static String message(CompletableFuture<String> dialog) throws Exception {
        return dialog.get(20, TimeUnit.SECONDS);
    }

    /**
     * The search is depth-first and returns `c` itself when it matches, or null when nothing in
     * the tree has the type.
     */
    static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // `getDeclaredField` searches only the runtime class, not its superclasses. The cast is
        // unchecked, so a wrong type shows up only where the caller uses the result.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    static String text(Object owner, String name) throws Exception {
        return SwingTestSupport.<JTextField>field(owner, name).getText();
    }

    /** Clicks the item of the view's chart, or empty chart when series is -1. */
    static void click(Window view, int series, int item) {
        ChartPanel panel = find(view, ChartPanel.class);
        // The mouse event only needs a position, the centre of the data area. The clicked item is
        // chosen by the entity passed with it.
        Rectangle2D area = panel.getScreenDataArea();
        MouseEvent trigger = new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0,
                (int) area.getCenterX(), (int) area.getCenterY(), 1, false);
        // A null entity stands for a click on empty chart. Otherwise the entity names a series and
        // item of the plot's first dataset, with an empty area.
        XYItemEntity entity = series < 0 ? null : new XYItemEntity(new Rectangle2D.Double(),
                panel.getChart().getXYPlot().getDataset(), series, item, null, null);
        ((ChartMouseListener) view).chartMouseClicked(new ChartMouseEvent(panel.getChart(), trigger, entity));
    }
}
