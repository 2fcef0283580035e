package lorletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import org.junit.Test;

/** Job 13: a run of Lorletec.main posts its captured output and errors when it exits. */
public class DiagnosticsReportTest {

    @Test
    public void anExitingRunPostsItsReport() throws Exception {
        AppHarness.startWeb();
        assertEquals(0, AppHarness.runMain());
        String report = new String(Files.readAllBytes(AppHarness.reportLog), "UTF-8");
        assertTrue(report, report.startsWith("== report\nerr: Errors\n\nout: Output\n\nos_name: " + System.getProperty("os.name")
                + "\nversion: " + Lorletec.version + "\nkey: \n"));
    }
}
