/*
 * Forwards About button clicks unchanged to MainPanel.aboutButtonActionPerformed, which opens a
 * new AboutFrame each time.
 */
package lorletec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutButtonListener implements ActionListener {

    private MainPanel mainPanel;

    AboutButtonListener(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        mainPanel.aboutButtonActionPerformed(e);
    }

}
