/*
 * On the first caret move after the input opens, moves MainPanel's state from JustShown to
 * UserTyped. It also queues removal of the placeholder and turns the text black.
 */
package lorletec;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class PanelCaretListener implements CaretListener {

    private MainPanel mainPanel;

    PanelCaretListener(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    @Override
    public final void caretUpdate(CaretEvent e) {
        // TextAreaCaretListener watches the same text area; whichever listener runs first changes
        // the state, so the other finds UserTyped and does nothing.
        if (mainPanel.state == "JustShown") {
            mainPanel.state = "UserTyped";
            
            // Clear the placeholder text once the user starts editing
            javax.swing.SwingUtilities.invokeLater(new RemovePlaceholderTask(mainPanel));

            mainPanel.pmidTextArea.setForeground(mainPanel.blackColor);
            mainPanel.pmidTextArea.getDocument().addDocumentListener(null);
        }
    }
}
