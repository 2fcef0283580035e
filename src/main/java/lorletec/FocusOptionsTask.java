/*
 * Raises MainPanel's open options frame to the front and repaints it; MainPanel queues this on the
 * event thread.
 */
package lorletec;

final class FocusOptionsTask implements Runnable {

    private MainPanel mainPanel;

    FocusOptionsTask(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    @Override
    public final void run() {
        mainPanel.optionsFrame.toFront();
        mainPanel.optionsFrame.repaint();
    }
}
