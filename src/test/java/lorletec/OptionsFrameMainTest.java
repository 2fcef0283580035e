/*
 * Opens the Options window through OptionsFrame.main with no program started, finds it among the
 * showing frames, and checks that Save writes the typed pattern to the ini file.
 */
package lorletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import org.junit.Test;

/** Job 10: the Options window opened on its own, before the program has started, saves too. */
public class OptionsFrameMainTest {

    @Test
    public void theStandaloneOptionsWindowSaves() throws Exception {
        OptionsFrame.main(new String[0]);
        OptionsFrame[] options = new OptionsFrame[1];
        AppHarness.waitFor("the options window", () -> {
            for (Frame frame : Frame.getFrames()) {
                options[0] = frame instanceof OptionsFrame && frame.isShowing() ? (OptionsFrame) frame : options[0];
            }
            return options[0] != null;
        });
        File ini = new File(Lorletec.iniPath);
        // Deleting the ini first means the file read below can only come from this save.
        ini.delete();
        EventQueue.invokeAndWait(() -> options[0].saveNameField.setText("title - year"));
        EventQueue.invokeAndWait(options[0].saveButton::doClick);
        // A successful save disposes the window.
        assertFalse(options[0].isDisplayable());
        Properties stored = new Properties();
        try (FileInputStream in = new FileInputStream(ini)) {
            stored.load(in);
        }
        // Removed again, so later runs start without it.
        ini.delete();
        assertEquals("title - year", stored.getProperty("savefile_order"));
    }
}
