/*
 * Forwards Retry button clicks to MainPanel.retryButtonActionPerformed, which calls
 * Lorletec.retryFailed.
 */
package lorletec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RetryButtonListener implements ActionListener {

    private MainPanel mainPanel;

    RetryButtonListener(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        mainPanel.retryButtonActionPerformed(e);
    }

}
