/*
 * Fills in the About window each time it opens. The update label gets a notice only if
 * Lorletec.updateAvailable was set by the startup check, and is otherwise cleared. The version
 * label shows v plus Lorletec.version, for example v2.2.0.5. The version and link labels switch to
 * an 11-point plain font.
 */
package lorletec;

import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AboutWindowListener extends WindowAdapter {

    private AboutFrame about;

    AboutWindowListener(AboutFrame about) {
        this.about = about;
    }

    @Override
    public final void windowOpened(WindowEvent evt) {
        String updateStatus = "";
        if (Lorletec.updateAvailable) {
            updateStatus = "Newer version is available";
        }
        String version = "v" + Lorletec.version;
        about.updatesLabel.setText(updateStatus);
        about.versionLabel.setText(version);
        about.versionLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
        about.homeLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
        about.linkLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
    }
}
