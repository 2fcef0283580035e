/*
 * Sets the cross-platform look and feel, then starts the application with the stored command-line
 * arguments.
 */
package lorletec;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

final class LookAndFeelStarter implements Runnable {

    private String[] args;

    LookAndFeelStarter(String[] args) {
        this.args = args;
    }

    @Override
    public final void run() {
        try {
            // Done before initialize so Swing components created there use this look and feel.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(Lorletec.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(Lorletec.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(Lorletec.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(Lorletec.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached even when the look and feel could not be set, because every failure above is
        // only logged.
        Lorletec.initialize(args);
    }

}
