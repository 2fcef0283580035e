/*
 * Lets the user pick a save folder with the options frame's chooser and writes it straight into
 * the shared settings and the frame's directory field; nothing reaches disk until Save & Close
 * stores the settings.
 */
package lorletec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class BrowseListener implements ActionListener {

    private OptionsFrame frame;

    BrowseListener(OptionsFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        int returnVal = frame.fileChooser.showOpenDialog(frame);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selected = frame.fileChooser.getSelectedFile();
            // Plain files are ignored; a folder such as /home/u/Papers is kept as /home/u/Papers/,
            // the same form as the Settings default.
            if (selected.isDirectory()) {
                // Stored with a trailing separator
                Lorletec.settings.setProperty("save_dir", frame.fileChooser.getSelectedFile().getAbsolutePath() + File.separator);
                frame.saveDirField.setText(Lorletec.settings.getProperty("save_dir"));
            }
        } else {
            System.out.println("No Selection ");
        }
    }

}
