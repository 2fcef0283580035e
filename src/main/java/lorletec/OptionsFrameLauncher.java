/*
 * Opens a new options frame; OptionsFrame.main runs it on the event thread.
 */
package lorletec;

final class OptionsFrameLauncher implements Runnable {

    @Override
    public final void run() {
        new OptionsFrame().setVisible(true);
    }

}
