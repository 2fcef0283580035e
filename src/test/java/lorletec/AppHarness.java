package lorletec;

import static org.junit.Assert.assertTrue;

import it.sauronsoftware.junique.JUnique;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.swing.JButton;
import webstandin.WebStandIn;

/**
 * Starts the program the way Lorletec.main does once the licence check has passed: it takes the
 * single-instance lock and runs LookAndFeelStarter. The web stand-in serves the program through
 * Java's proxy settings, and the desktop stand-in's log shows what was handed to the desktop.
 */
final class AppHarness {

    static WebStandIn web;
    static Path reportLog;
    static final Path DESKTOP_LOG = Paths.get(System.getenv("DESKTOP_OPEN_LOG"));

    static void startWeb() throws Exception {
        // each test class runs in a JVM of its own, so first-run state starts fresh
        System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
        reportLog = Files.createTempFile("reports", ".log");
        web = new WebStandIn(0, reportLog);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(web.port()));
    }

    static void start(String... args) throws Exception {
        startWeb();
        JUnique.acquireLock("PaperFetch", new SingleInstanceHandler());
        new LookAndFeelStarter(args).run();
        Lorletec.settings.setProperty("save_dir", Files.createTempDirectory("papers") + File.separator);
    }

    /** Runs Lorletec.main in a JVM of its own, through the web stand-in, and waits for it to end. */
    static int runMain(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + web.port(), "-cp", System.getProperty("java.class.path"), "lorletec.Lorletec"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).inheritIO().start();
        assertTrue("Lorletec.main did not end", process.waitFor(60, TimeUnit.SECONDS));
        return process.exitValue();
    }

    static String listFile(String... lines) throws Exception {
        return Files.write(Files.createTempFile("ids", ".txt"), Arrays.asList(lines)).toString();
    }

    static List<DownloadRow> rows() {
        List<DownloadRow> rows = new ArrayList<>();
        for (Component c : Lorletec.window.panel.backgroundPanel.getComponents()) {
            rows.add((DownloadRow) c);
        }
        return rows;
    }

    static List<String> toolTips() {
        List<String> tips = new ArrayList<>();
        for (DownloadRow row : rows()) {
            tips.add(row.getToolTipText());
        }
        return tips;
    }

    /** The last row queued for the input. */
    static DownloadRow row(String input) {
        List<DownloadRow> rows = rows();
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (input.equals(rows.get(i).paper.input)) {
                return rows.get(i);
            }
        }
        throw new AssertionError("no row for " + input);
    }

    /** Queues the input as a link or typed IDs are, and waits until its row has ended. */
    static DownloadRow download(String input) throws Exception {
        Lorletec.handleArgument(input);
        return ended(row(input));
    }

    static DownloadRow ended(DownloadRow row) throws Exception {
        waitFor("the download of " + row.paper.input, () -> row.status == ProcessStatus.Success
                || row.status == ProcessStatus.Failed && row.paper.attempts == 2);
        return row;
    }

    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
        }
    }

    static long desktopMark() throws Exception {
        return Files.exists(DESKTOP_LOG) ? Files.size(DESKTOP_LOG) : 0;
    }

    /** The lines the desktop stand-in logged since the mark, waiting for at least one. */
    static List<String> openedSince(long mark) throws Exception {
        waitFor("the desktop stand-in", () -> DESKTOP_LOG.toFile().length() > mark);
        Thread.sleep(300);
        String all = new String(Files.readAllBytes(DESKTOP_LOG), "UTF-8");
        return Arrays.asList(all.substring((int) mark).split("\n"));
    }

    /** The button showing the text in the window, found as a user would find it. */
    static JButton button(Container in, String text) {
        for (Component c : in.getComponents()) {
            if (c instanceof JButton && text.equals(((JButton) c).getText())) {
                return (JButton) c;
            }
            JButton inside = c instanceof Container ? button((Container) c, text) : null;
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    static void click(Component c) throws Exception {
        EventQueue.invokeAndWait(() -> c.dispatchEvent(
                new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
    }
}
