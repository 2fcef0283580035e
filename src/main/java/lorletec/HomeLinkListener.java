/*
 * On click, opens the About window's link label text in the system browser; an IOException from
 * the launch is logged at SEVERE under AboutFrame's logger name and not rethrown.
 */
package lorletec;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Listener for the home link.
 */
final class HomeLinkListener extends MouseAdapter {

    private AboutFrame about;

    HomeLinkListener(AboutFrame about) {
        this.about = about;
    }

    @Override
    public final void mouseClicked(MouseEvent me) {
        try {
            Desktop.getDesktop().browse(URI.create(about.linkLabel.getText()));
        } catch (IOException ex) {
            Logger.getLogger(AboutFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
