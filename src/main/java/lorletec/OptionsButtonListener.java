/*
 * Forwards Options button clicks to MainPanel.optionsButtonActionPerformed, which opens the
 * options frame or brings the open one forward.
 */
package lorletec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsButtonListener implements ActionListener {

    private MainPanel mainPanel;

    OptionsButtonListener(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        mainPanel.optionsButtonActionPerformed(e);
    }

}
