/*
 * Starts the program with an ini file holding savefile_order and with updateAvailable already set.
 * It then drives the main window's buttons, its rows, Options, About and Help as a user would.
 * Clicks go to the event thread through invokeAndWait, invokeLater or a dispatched mouse event.
 * What the program hands to the desktop is read back from the desktop log after a mark. The ini is
 * written beside the compiled classes and removed after the class; one test points
 * Lorletec.iniPath elsewhere, but only inside try and finally.
 */
package lorletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 6 and 9 to 12: the main window's buttons, its rows, and the windows they open. */
public class WindowsTest {

    static File ini;

    @BeforeClass
    public static void start() throws Exception {
        // paperfetch.ini beside the classes' location is read at start, as the savefile_order
        // check in optionsAreReadBrowsedAndSaved shows.
        ini = new File(new File(Lorletec.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile(), "paperfetch.ini");
        Files.write(ini.toPath(), Arrays.asList("savefile_order=year - title"));
        // Set before start so that the About button and window show an update is available.
        Lorletec.updateAvailable = true;
        AppHarness.start();
    }

    @AfterClass
    public static void removeIni() {
        ini.delete();
    }

    static MainPanel panel() {
        return Lorletec.window.panel;
    }

    @Test
    public void pastedIdsAreQueuedAndAnEmptyPasteOnlyCloses() throws Exception {
        MainPanel panel = panel();
        int before = AppHarness.rows().size();
        EventQueue.invokeAndWait(panel.pasteButton::doClick);
        assertTrue(panel.inputPanel.isVisible());
        assertEquals("Type or paste here.", panel.pmidTextArea.getText());
        assertEquals(panel.placeholderColor, panel.pmidTextArea.getForeground());
        assertEquals("Get them", panel.pasteButton.getText());

        EventQueue.invokeAndWait(() -> panel.pmidTextArea.replaceSelection("8001 8002"));
        // The wait allows for the placeholder to be cleared after the text is typed, rather than
        // at once.
        AppHarness.waitFor("the placeholder to go", () -> panel.pmidTextArea.getText().equals("8001 8002"));
        EventQueue.invokeAndWait(panel.pasteButton::doClick);
        assertFalse(panel.inputPanel.isVisible());
        // The rows may not exist yet when the click returns, so their count is awaited.
        AppHarness.waitFor("the pasted rows", () -> AppHarness.rows().size() == before + 2);
        assertEquals(Arrays.asList("8001", "8002"), AppHarness.toolTips().subList(before, before + 2));

        // The first click opens the empty area. The second finds only the placeholder and just
        // closes the area, restoring the button's text.
        EventQueue.invokeAndWait(panel.pasteButton::doClick);
        EventQueue.invokeAndWait(panel.pasteButton::doClick);
        assertFalse(panel.inputPanel.isVisible());
        assertEquals("Paste PMID list", panel.pasteButton.getText());
        // The pause gives any late row time to appear before the count is checked.
        Thread.sleep(300);
        assertEquals(before + 2, AppHarness.rows().size());
    }

    @Test
    public void aRowClickOpensThePdfOrThePageToGetItByHand() throws Exception {
        long mark = AppHarness.desktopMark();
        DownloadRow saved = AppHarness.download("1001");
        AppHarness.click(saved);
        // Clicking a saved row opens its PDF path on the desktop.
        assertEquals(Arrays.asList(saved.paper.savePath), AppHarness.openedSince(mark));

        DownloadRow failed = AppHarness.download("1005");
        String[] expected = {"http://www.publisher.example/pdf", "http://www.publisher.example/article/1005",
            "http://www.ncbi.nlm.nih.gov/pubmed/1005", "http://www.google.com/search?q=1005"};
        // Clicking a failed row opens the first of these that is set: fileUrl, pageUrl, the PubMed
        // page for pmid, then a web search on the input. Each pass nulls the field just used, to
        // reach the next one.
        failed.paper.fileUrl = expected[0];
        for (String page : expected) {
            mark = AppHarness.desktopMark();
            AppHarness.click(failed);
            assertEquals(Arrays.asList(page), AppHarness.openedSince(mark));
            if (failed.paper.fileUrl != null) {
                failed.paper.fileUrl = null;
            } else if (failed.paper.pageUrl != null) {
                failed.paper.pageUrl = null;
            } else {
                failed.paper.pmid = null;
            }
        }

        mark = AppHarness.desktopMark();
        // A row whose paper has no fields set opens nothing, which the unchanged log size after a
        // second shows.
        AppHarness.click(new DownloadRow("9", new Paper()));
        Thread.sleep(1000);
        assertEquals(mark, AppHarness.desktopMark());
    }

    @Test
    public void optionsAreReadBrowsedAndSaved() throws Exception {
        assertEquals("year - title", Lorletec.settings.getProperty("savefile_order"));
        EventQueue.invokeAndWait(AppHarness.button(Lorletec.window, "Options")::doClick);
        OptionsFrame options = panel().optionsFrame;
        assertTrue(options.isShowing());
        assertEquals("year - title", options.saveNameField.getText());
        assertEquals(Lorletec.settings.getProperty("save_dir"), options.saveDirField.getText());

        // A second Options click keeps the same window, and exactly one OptionsFrame stays
        // displayable.
        EventQueue.invokeAndWait(AppHarness.button(Lorletec.window, "Options")::doClick);
        Thread.sleep(300);
        assertSame(options, panel().optionsFrame);
        int shown = 0;
        for (Frame frame : Frame.getFrames()) {
            shown += frame instanceof OptionsFrame && frame.isDisplayable() ? 1 : 0;
        }
        assertEquals(1, shown);

        File folder = Files.createTempDirectory("chosen").toFile();
        // invokeLater leaves the test thread free to wait for the chooser and approve it.
        EventQueue.invokeLater(AppHarness.button(options, "Browse")::doClick);
        AppHarness.waitFor("the folder chooser", options.fileChooser::isShowing);
        EventQueue.invokeAndWait(() -> {
            options.fileChooser.setSelectedFile(folder);
            options.fileChooser.approveSelection();
        });
        // The chosen folder is stored with a trailing separator, both in the field and in
        // settings.
        AppHarness.waitFor("the chosen folder", () -> options.saveDirField.getText().equals(folder.getAbsolutePath() + File.separator));
        assertEquals(folder.getAbsolutePath() + File.separator, Lorletec.settings.getProperty("save_dir"));

        EventQueue.invokeAndWait(() -> options.saveNameField.setText("author - year"));
        EventQueue.invokeAndWait(options.saveButton::doClick);
        // Save & Close disposes the window and writes both the pattern and the folder to the ini
        // at Lorletec.iniPath.
        assertFalse(options.isDisplayable());
        Properties stored = new Properties();
        try (FileInputStream in = new FileInputStream(Lorletec.iniPath)) {
            stored.load(in);
        }
        assertEquals("author - year", stored.getProperty("savefile_order"));
        assertEquals(folder.getAbsolutePath() + File.separator, stored.getProperty("save_dir"));
    }

    @Test
    public void aFailedSaveSaysSoOnTheButtonAndKeepsTheWindow() throws Exception {
        OptionsFrame options = new OptionsFrame();
        EventQueue.invokeAndWait(() -> options.setVisible(true));
        String iniPath = Lorletec.iniPath;
        // A directory as iniPath makes the write fail; the old path is put back in finally.
        Lorletec.iniPath = Files.createTempDirectory("not-a-file").toString();
        try {
            EventQueue.invokeAndWait(options.saveButton::doClick);
        } finally {
            Lorletec.iniPath = iniPath;
        }
        // The failure is shown by prefixing the button's own text.
        assertEquals("Cannot be saved. Try again. Save & Close", options.saveButton.getText());
        assertTrue(options.isDisplayable());
        options.dispose();
    }

    @Test
    public void aboutShowsTheVersionTheUpdateAndTheHomeLink() throws Exception {
        // The green background is how the About button shows the update that was set in start.
        assertEquals(new Color(91, 193, 0), panel().aboutButton.getBackground());
        EventQueue.invokeAndWait(panel().aboutButton::doClick);
        AboutFrame about = null;
        for (Frame frame : Frame.getFrames()) {
            about = frame instanceof AboutFrame ? (AboutFrame) frame : about;
        }
        assertNotNull(about);
        AboutFrame shown = about;
        // The version label is awaited rather than read at once after the click.
        AppHarness.waitFor("the version", () -> shown.versionLabel.getText().equals("v" + Lorletec.version));
        assertEquals("Newer version is available", about.updatesLabel.getText());
        long mark = AppHarness.desktopMark();
        AppHarness.click(about.linkLabel);
        assertEquals(Arrays.asList("http://www.vendor-site.example/paperfetch/"), AppHarness.openedSince(mark));
    }

    @Test
    public void helpOpensTheHelpPage() throws Exception {
        long mark = AppHarness.desktopMark();
        EventQueue.invokeAndWait(AppHarness.button(Lorletec.window, "Help")::doClick);
        List<String> opened = AppHarness.openedSince(mark);
        assertEquals(Arrays.asList(Lorletec.helpUri.toString()), opened);
    }
}
