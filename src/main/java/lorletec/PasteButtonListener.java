/*
 * Forwards Paste button clicks to MainPanel.pasteButtonActionPerformed, which toggles the input
 * area or submits its text.
 */
package lorletec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasteButtonListener implements ActionListener {

    private MainPanel mainPanel;

    PasteButtonListener(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        mainPanel.pasteButtonActionPerformed(e);
    }

}
