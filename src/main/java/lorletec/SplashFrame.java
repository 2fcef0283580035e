/*
 * Shows a borderless, screen-centered window holding the splash image as soon as it is
 * constructed.
 */
package lorletec;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

class SplashFrame extends JFrame {

    public SplashFrame() {
        setIconImage(new ImageIcon(this.getClass().getResource("/resources/paperfetch icon (5).png")).getImage());
        BufferedImage img = null;
        // The stream is closed by try-with-resources; a read failure is logged and leaves img
        // null.
        try (InputStream imageStream = this.getClass().getResourceAsStream("/resources/PF splash 1.png")) {
            img = ImageIO.read(imageStream);
        } catch (IOException ex) {
            Logger.getLogger(SplashFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        JLabel containerLabel = new JLabel(new ImageIcon(img));
        this.getContentPane().add(containerLabel);
        // Must come before pack, which makes the frame displayable, after which decoration can no
        // longer be changed.
        this.setUndecorated(true);
        this.pack();

        // Centering it on current screen
        Toolkit t = this.getToolkit();
        Dimension screen = t.getScreenSize();
        // pack sized the frame to the image, so a 600 by 400 image on a 1920 by 1080 screen lands
        // at (660, 340).
        int x = (screen.width - this.getWidth()) / 2,
                y = (screen.height - this.getHeight()) / 2;
        this.setLocation(x, y);

        // Show on top once, then release always-on-top
        this.setAlwaysOnTop(true);
        this.setVisible(true);
        this.setAlwaysOnTop(false);
    }

}
