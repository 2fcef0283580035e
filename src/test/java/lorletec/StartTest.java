/*
 * Starts the program once with a list file, then checks the first-start window and what it handed
 * to the desktop. It also checks how IDs from an argument or an OpenURI event are queued.
 */
package lorletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.apple.eawt.AppEvent;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import sun.misc.Unsafe;

/** Jobs 1, 2, 3 and 5: the first start with a list file, then IDs and links handed on. */
public class StartTest {

    static long mark;

    @BeforeClass
    public static void firstStart() throws Exception {
        // The desktop log's size before starting, so openedSince reads only what this start handed
        // on.
        mark = AppHarness.desktopMark();
        AppHarness.start(AppHarness.listFile("111", "", "222", "222", "#", "333"));
    }

    @Test
    public void firstStartShowsTheListAndTheInstructions() throws Exception {
        assertTrue(Lorletec.window.isShowing());
        // Only the first two rows are checked: the blank line adds no row and the repeated 222 is
        // queued once.
        assertEquals(Arrays.asList("111", "222"), AppHarness.toolTips().subList(0, 2));
        assertTrue(AppHarness.openedSince(mark).contains("http://www.vendor-site.example/paperfetch/instructions.html"));
    }

    @Test
    public void firstStartHandsTheProtocolRegistrationToTheDesktop() throws Exception {
        Path dir = Paths.get(Lorletec.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
        // The program path is the jar beside the classes if one exists, otherwise the exe.
        String program = Files.exists(dir.resolve("PaperFetch.jar")) ? dir.resolve("PaperFetch.jar").toString() : dir.resolve("PaperFetch.exe").toString();
        for (String opened : AppHarness.openedSince(mark)) {
            if (opened.endsWith(".reg")) {
                String reg = new String(Files.readAllBytes(Paths.get(opened)), "UTF-8");
                // The command quotes both the program path and %1, escaped for the .reg format.
                assertTrue(reg, reg.contains("[HKEY_CLASSES_ROOT\\paperpal\\shell\\open\\command]\r\n@=\"\\\"" + program + "\\\" \\\"%1\\\"\""));
                return;
            }
        }
        throw new AssertionError("no .reg file was opened");
    }

    @Test
    public void anArgumentIsStrippedSplitAndDeduplicated() throws Exception {
        int before = AppHarness.rows().size();
        // The scheme and tags are stripped and the text is split on commas and spaces; the
        // repeated 555 adds one row only.
        Lorletec.handleArgument("paperpal:<b>444</b>,555 555");
        List<String> tips = AppHarness.toolTips();
        assertEquals(Arrays.asList("444", "555"), tips.subList(before, tips.size()));
    }

    static final class LinkEvent extends AppEvent.OpenURIEvent {
        @Override
        public URI getURI() {
            return URI.create("paperpal:666,777#");
        }
    }

    @Test
    public void aMacLinkTakesTheSamePath() throws Exception {
        int before = AppHarness.rows().size();
        // the library's event cannot be built off a Mac (its source is null), so its fields are left unset
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        new MacUriHandler().openURI((LinkEvent) ((Unsafe) unsafe.get(null)).allocateInstance(LinkEvent.class));
        List<String> tips = AppHarness.toolTips();
        // On this path the trailing # stays part of the last ID.
        assertEquals(Arrays.asList("666", "777#"), tips.subList(before, tips.size()));
    }
}
