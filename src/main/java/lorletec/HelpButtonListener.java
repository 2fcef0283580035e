/*
 * Forwards Help button clicks to MainPanel.helpButtonActionPerformed, which opens Lorletec.helpUri
 * in the desktop's default browser.
 */
package lorletec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpButtonListener implements ActionListener {

    private MainPanel mainPanel;

    HelpButtonListener(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        mainPanel.helpButtonActionPerformed(e);
    }

}
