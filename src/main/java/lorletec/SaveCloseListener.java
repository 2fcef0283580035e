/*
 * Saves the options frame: copies the name field into savefile_order, writes all settings to the
 * ini file, then closes the frame.
 */
package lorletec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

final class SaveCloseListener implements ActionListener {

    private OptionsFrame frame;

    SaveCloseListener(OptionsFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Set new values to settings object
        Lorletec.settings.setProperty("savefile_order", frame.saveNameField.getText());
        // Save and close
        try (FileOutputStream iniStream = new FileOutputStream(Lorletec.iniPath)) {
            // Writes every property, including any save_dir already set by BrowseListener, with no
            // header comment.
            Lorletec.settings.store(iniStream, null);
            // Reached only after a successful store, so on failure the frame stays open for
            // another try.
            frame.dispose();
        } catch (IOException ex) {
            frame.saveButton.setText("Cannot be saved. Try again. Save & Close");
            Logger.getLogger(OptionsFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
