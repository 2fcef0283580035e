/*
 * File chooser that opens in the given directory and lets the user pick only folders, with no
 * all-files filter offered.
 */
package lorletec;

import java.io.File;

import javax.swing.JFileChooser;

final class FolderChooser extends JFileChooser {

    FolderChooser(OptionsFrame optionsFrame, File saveDirectory) {
        super(saveDirectory);

        super.setDialogTitle("Choose save folder");
        super.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        super.setAcceptAllFileFilterUsed(false);

    }
}
