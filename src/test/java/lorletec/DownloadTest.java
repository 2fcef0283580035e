/*
 * Runs one program for the whole class and queues papers by their input, then checks each row's
 * status, progress text, save path and saved bytes. The program starts from a list file holding a
 * PubMed link and search text. AppHarness.download waits until a row shows Success or has failed
 * on its second attempt, so every check reads a finished row. Saved PDFs sit in a folder under
 * save_dir named for today as yyyy.MM.dd, so saved() must run on the day of the download. Tests
 * that change savefile_order or the pmcpaths table restore them in finally, because other tests'
 * expected names and paths depend on them.
 */
package lorletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 7, 8 and 14: papers fetched from the web stand-in, failures, retries and the PMC paths. */
public class DownloadTest {

    @BeforeClass
    public static void start() throws Exception {
        // a list file is the way in for links and for text with spaces, which arguments split
        AppHarness.start(AppHarness.listFile("http://www.ncbi.nlm.nih.gov/pubmed/1003", "heart cells"));
        // Both list-file rows are awaited here, so tests that look them up by input find them
        // already ended; ended fails after 30 seconds.
        AppHarness.ended(AppHarness.row("http://www.ncbi.nlm.nih.gov/pubmed/1003"));
        AppHarness.ended(AppHarness.row("heart cells"));
    }

    static File saved(String name) {
        // save_dir is set with a trailing separator, so the concatenation gives save_dir followed
        // by the dated folder, and name is placed inside that folder.
        return new File(Lorletec.settings.getProperty("save_dir") + new SimpleDateFormat("yyyy.MM.dd").format(new Date()), name);
    }

    /** Waits for the file first: a citation is written after its row shows Success. */
    static byte[] bytes(File file) throws Exception {
        // File.length is 0 for a file that does not exist yet, so this waits both for the file to
        // appear and for its first bytes.
        AppHarness.waitFor(file.getName(), () -> file.length() > 0);
        return Files.readAllBytes(file.toPath());
    }

    static void assertPdf(DownloadRow row, String name) throws Exception {
        assertEquals(row.paper.input, ProcessStatus.Success, row.status);
        assertEquals(saved(name + ".pdf").getPath(), row.paper.savePath);
        // ISO-8859-1 maps each byte to one character, so the first four bytes compare exactly with
        // the PDF header.
        assertEquals("%PDF", new String(bytes(saved(name + ".pdf")), 0, 4, "ISO-8859-1"));
    }

    static void setPmcPath(int pmcId, String path) throws Exception {
        // The relative URL opens PaperFetch.db in the working folder, the same table lookupPath
        // reads. Deleting first means an id never has two rows, and a null path only removes it.
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:PaperFetch.db")) {
            PreparedStatement delete = db.prepareStatement("DELETE FROM pmcpaths WHERE pmcid=?");
            delete.setInt(1, pmcId);
            delete.executeUpdate();
            if (path != null) {
                PreparedStatement insert = db.prepareStatement("INSERT INTO pmcpaths (pmcid, path) VALUES (?, ?)");
                insert.setInt(1, pmcId);
                insert.setString(2, path);
                insert.executeUpdate();
            }
        }
    }

    @Test
    public void aDoiLeadsToTheOpenPublisherPdfAndTheCitation() throws Exception {
        DownloadRow row = AppHarness.download("1001");
        assertPdf(row, "Smith J, Cell signalling in test tissue");
        File citations = new File(Lorletec.settings.getProperty("save_dir"), "Citations");
        // An empty name leaves the path at the dated folder, so getName gives that folder's name.
        String date = saved("").getName();
        for (String folder : new String[] {date, "All Citations"}) {
            String nbib = new String(bytes(new File(citations, folder + "/Smith J, Cell signalling in test tissue.nbib")), "UTF-8");
            assertTrue(nbib, nbib.startsWith("PMID- 1001\nTI  - Cell signalling in test tissue\n"));
        }
        assertEquals("SAVED Smith J - J Test - 2005. Click to open.", row.progressBar.getString());
        // The counts are matched loosely because rows from other tests in this class share the
        // window.
        assertTrue(Lorletec.window.panel.progressBar.getString(), Lorletec.window.panel.progressBar.getString().matches("Done with \\d+ out \\d+ papers\\. Downloaded \\d+ papers.*"));
    }

    @Test
    public void aPmcIdAloneGivesThePdfInsideTheTarGz() throws Exception {
        DownloadRow row = AppHarness.download("1002");
        assertPdf(row, "Brown K, Protein folding under stress");
        // The PDF comes out of the PMC tar.gz archive, so fileUrl holds the archive's URL, not a
        // PDF link.
        assertEquals("http://pmc.jensenlab.org/pmcid/2002.tar.gz", row.paper.fileUrl);
    }

    @Test
    public void aPubMedLinkInAListFileFollowsThePubMedPage() throws Exception {
        // This row was queued by the list file and awaited in start, so it is read here, not
        // downloaded again.
        DownloadRow row = AppHarness.row("http://www.ncbi.nlm.nih.gov/pubmed/1003");
        assertPdf(row, "Green L, Enzyme kinetics revisited");
        assertEquals("http://www.publisher.example/article/1003/full.pdf", row.paper.fileUrl);
    }

    @Test
    public void aSubscriptionOnlyPaperComesFromPmc() throws Exception {
        DownloadRow row = AppHarness.download("1004");
        assertPdf(row, "Black P, Membrane transport in yeast");
        assertEquals("http://www.ncbi.nlm.nih.gov/pmc/articles/PMC2004/pdf/article.pdf", row.paper.fileUrl);

        // With a path stored for PMC 2009, paper 1009 is fetched from that tar.gz rather than from
        // a PMC article PDF as 1004 was. The finally block removes the path even if the download
        // times out.
        setPmcPath(2009, "http://pmc.jensenlab.org/pmcid/2009.tar.gz");
        try {
            row = AppHarness.download("1009");
        } finally {
            setPmcPath(2009, null);
        }
        assertPdf(row, "Cole V, Lipid rafts in test cells");
        assertEquals("http://pmc.jensenlab.org/pmcid/2009.tar.gz", row.paper.fileUrl);
    }

    @Test
    public void lookupPathReadsThePmcPathsTable() throws Exception {
        setPmcPath(4242, "http://pmc.jensenlab.org/pmcid/4242.tar.gz");
        try {
            assertEquals("http://pmc.jensenlab.org/pmcid/4242.tar.gz", Lorletec.lookupPath(4242));
            // An id with no row gives an empty string, not null.
            assertEquals("", Lorletec.lookupPath(4243));
        } finally {
            setPmcPath(4242, null);
        }
    }

    @Test
    public void aClosedPaperFailsAfterTwoRetriesAndRetryResubmitsIt() throws Exception {
        DownloadRow row = AppHarness.download("1005");
        assertEquals(ProcessStatus.Failed, row.status);
        assertEquals("Could not get Grey R - Sub J - 2014. Are you sure you are subscribed to Sub J?   Click here to try to get it manually.", row.progressBar.getString());

        // Retry is found by its text anywhere in the window. Its click moves paper.status away
        // from Failed before returning, which the next line relies on.
        AppHarness.button(Lorletec.window, "Retry").doClick();
        assertNotEquals(ProcessStatus.Failed, row.paper.status);
        // Waits on paper.status, not on the row's own status field, for the resubmitted download
        // to fail again.
        AppHarness.waitFor("the retried download", () -> row.paper.status == ProcessStatus.Failed);
    }

    @Test
    public void aSearchWithNoHitsFails() throws Exception {
        DownloadRow row = AppHarness.download("zzzz");
        assertEquals(ProcessStatus.Failed, row.status);
        assertEquals("Could not get paper for zzzz.   Click here to try to get it manually.", row.progressBar.getString());
    }

    /** Downloads the input under the save order, then sets the tests' order back. */
    static DownloadRow download(String order, String input) throws Exception {
        // The order is set for this one download and restored in finally, so a timeout cannot
        // leave later tests with this pattern.
        Lorletec.settings.setProperty("savefile_order", order);
        try {
            return AppHarness.download(input);
        } finally {
            Lorletec.settings.setProperty("savefile_order", "author, title");
        }
    }

    @Test
    public void aNameOver180CharactersHasItsTitleCutThenItsAuthors() throws Exception {
        // For 1010 the name would pass 180 characters. The title keeps only its first 30
        // characters and the authors appear as Kent D.
        assertPdf(AppHarness.download("1010"), "Kent D, A very long study of many smal");
        // a title under 30 characters stays whole
        assertPdf(download("authors - title", "1011"), "Abbott A - Short notes on cells");
    }

    @Test
    public void longerTokensAreNotTakenForTheirShortPrefixes() throws Exception {
        // Each token must be replaced whole: first_author gives Smith J, journal_long gives
        // Journal of Testing and journal_short gives J Test. A shorter token such as author must
        // not match inside first_author.
        assertPdf(download("first_author - journal_long - journal_short", "1001"), "Smith J - Journal of Testing - J Test");
    }

    @Test
    public void searchTextIsResolvedAndItsCitationSaved() throws Exception {
        DownloadRow row = AppHarness.row("heart cells");
        // The search text was resolved to PMID 1006, as the first line of its citation shows.
        assertPdf(row, "Heart B, Heart cells beating in culture");
        File nbib = new File(Lorletec.settings.getProperty("save_dir"), "Citations/All Citations/Heart B, Heart cells beating in culture.nbib");
        assertTrue(new String(bytes(nbib), "UTF-8").startsWith("PMID- 1006\n"));
    }

    @Test
    public void aTakenNameGetsANumberUnlessTheContentIsTheSame() throws Exception {
        String name = "Mills T, Gene maps of the test mouse";
        assertPdf(AppHarness.download("1007"), name);
        byte[] first = bytes(saved(name + ".pdf"));
        // 1008 maps to the same name but has different bytes, so it gets the suffix (2).
        assertPdf(AppHarness.download("1008"), name + " (2)");
        assertFalse(Arrays.equals(first, bytes(saved(name + " (2).pdf"))));
        // Downloading 1007 again finds a file with the same content, so the name is reused and no
        // (3) is made.
        assertPdf(AppHarness.download("1007"), name);
        assertFalse(saved(name + " (3).pdf").exists());
    }

    @Test
    public void severalIdsAtOnceKeepTheUsersPattern() throws Exception {
        Lorletec.settings.setProperty("savefile_order", "year - title");
        try {
            int before = AppHarness.rows().size();
            // Comma-separated IDs add one row each, in input order, so row before+i belongs to
            // names[i].
            Lorletec.handleArgument("1001,1002,1006,1008");
            String[] names = {"2005 - Cell signalling in test tissue", "2011 - Protein folding under stress",
                "2009 - Heart cells beating in culture", "2017 - Gene maps of the test mouse"};
            for (int i = 0; i < names.length; i++) {
                DownloadRow row = AppHarness.rows().get(before + i);
                // Only Success ends this wait, so a failed paper here shows up as a 30-second
                // timeout.
                AppHarness.waitFor("the download of " + names[i], () -> row.status == ProcessStatus.Success);
                assertPdf(row, names[i]);
            }
        } finally {
            Lorletec.settings.setProperty("savefile_order", "author, title");
        }
    }
}
