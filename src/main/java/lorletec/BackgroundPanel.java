/*
 * Panel that paints a classpath image at its top-left corner, under its children, reading the
 * image on the first paint and keeping it for later paints.
 */
package lorletec;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

final class BackgroundPanel extends javax.swing.JPanel {

    private java.awt.Image image = null;
    
    BackgroundPanel(MainPanel mainPanel) {
    }
    
    @Override
    public final void paintComponent(java.awt.Graphics g) {
        super.paintComponent(g);

        // The background image is loaded lazily on first paint
        if (this.image == null) {
            try (java.io.InputStream imageStream = getClass().getResourceAsStream("/resources/PF bg 1.jpg")) {
                // If reading throws an IOException, image stays null and the next paint tries to
                // read it again.
                this.image = javax.imageio.ImageIO.read(imageStream);
            } catch (IOException ex) {
                Logger.getLogger(MainPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        g.drawImage(this.image, 0, 0, null);
    }
}
