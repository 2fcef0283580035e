package lorletec;

import static org.junit.Assert.assertTrue;

import it.sauronsoftware.junique.JUnique;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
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

    static File listFile(String... lines) throws Exception {
        return Files.write(Files.createTempFile("ids", ".txt"), Arrays.asList(lines)).toFile();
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

    static DownloadRow row(String input) {
        for (DownloadRow row : rows()) {
            if (input.equals(row.paper.input)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + input);
    }

    /** Queues the input as a link or typed IDs are, and waits until its row has ended. */
    static DownloadRow download(String input) throws Exception {
        Lorletec.handleArgument(input);
        DownloadRow row = row(input);
        waitFor("the download of " + input, () -> row.status == ProcessStatus.Success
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

    static void click(Component c) throws Exception {
        EventQueue.invokeAndWait(() -> c.dispatchEvent(
                new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
    }
}
