/*
 * Application entry point and download coordinator. main lets only one process own the app lock
 * and forwards the first argument of any later launch to the owner. initialize runs the license
 * and update check, builds MainFrame and passes any argument to queueDownloads. queueDownloads
 * creates a Paper, PaperDownloader and DownloadRow for each id and submits each downloader to a
 * shared pool. Downloads report back through updateStatus, which retries failures, updates the row
 * and advances the overall bar. All of this shares static lists and maps under the class lock, and
 * window must exist before anything is queued.
 */
package lorletec;

import com.apple.eawt.Application;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;

import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

import net.extranetsoftware.libraries.rampart.AppLauncher;
import net.extranetsoftware.libraries.rampart.LicenseManager;

public class Lorletec extends Thread {
    /**
     * Sent with the update check and shown in the About window as v plus this string.
     */
    static String version = "2.2.0.5";
    /**
     * Decides in initialize between the Apple URI handler and registry-based protocol
     * registration.
     */
    private static boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac os x");
    /**
     * Every id ever queued, across all batches; its size is the overall bar's maximum.
     */
    private static ArrayList<String> paperIds = new ArrayList<String>();
    /**
     * Every Paper ever queued; countSucceeded and countFailed scan it and entries are never
     * removed.
     */
    private static ArrayList<Paper> papers = new ArrayList();
    /**
     * Current downloader for each paper, replaced on each retry; it is also locked around every
     * resubmission.
     */
    private static HashMap<Paper, PaperDownloader> tasksByPaper = new HashMap();
    static Properties settings = new Settings();
    static MainFrame window;
    static OutputStream logOutput;
    private static HashMap<Paper, DownloadRow> panelsByPaper = new HashMap();
    private static String appDir;
    /**
     * Stays true unless main acquires the single-instance lock.
     */
    private static boolean alreadyRunning = true;
    /**
     * Relative default that initialize replaces with a path inside appDir.
     */
    static String iniPath = "paperfetch.ini";
    static URI helpUri = URI.create("http://www.vendor-site.example/paperfetch/help.html");

    static boolean updateAvailable = false;
    private static String appPath;
    /**
     * Set before the first registration attempt, so registerProtocol runs its check at most once
     * per process even if that attempt fails.
     */
    private static boolean protocolRegistered = false;
    /**
     * Set when preferences hold no recorded version; it makes registerProtocol rewrite the entries
     * even if they already point at this program.
     */
    private static boolean forceRegistration = false;
    private static URI updateCheckUri = URI.create("http://www.vendor-site.example/updatecheck.php");
    static URI errorReportUri = URI.create("http://www.vendor-site.example/collecterrors.php");

	/**
	 * These buffers receive System.err and System.out once main redirects the streams.
	 */
	static ByteArrayOutputStream errorBuffer = new ByteArrayOutputStream();
	static ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();

    /**
     * Returns the path column of the first pmcpaths row matching pmcId from the SQLite file in the
     * JDBC URL, resolved against the working directory. Returns an empty string when no row
     * matches or when loading the driver or running the query fails.
     */
    public static String lookupPath(int pmcId) {
        String path = "";
        try {
            Class.forName("org.sqlite.JDBC");
            Connection connection = DriverManager.getConnection("jdbc:sqlite:PaperFetch.db");
            connection.setAutoCommit(false);
            PreparedStatement preparedStatement = connection.prepareStatement("SELECT * FROM pmcpaths WHERE pmcid=?;");
            preparedStatement.setInt(1, pmcId);
            ResultSet resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                path = resultSet.getString("path");
            }
            resultSet.close();
            connection.close();
        } catch (SQLException ex) {
            Logger.getLogger(Lorletec.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(Lorletec.class.getName()).log(Level.SEVERE, null, ex);
        }
        return path;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        try {

            // acquireLock throws AlreadyLockedException when another process holds this lock,
            // which is how a second launch is detected; the handler receives messages that later
            // launches send.
            JUnique.acquireLock("PaperFetch", new SingleInstanceHandler());
            alreadyRunning = false;
            AppLauncher.launchApp(new LookAndFeelStarter(args));
        } catch (final AlreadyLockedException ex) {
            alreadyRunning = true;
        }

        if (alreadyRunning) {
            // Only the first argument reaches the running instance; with none, nothing is sent.
            if (args.length > 0) {
                JUnique.sendMessage("PaperFetch", args[0]);
            }
        } else {

			// Only the process that owns the lock installs the shutdown reporter and captures
			// console output. From here on, prints go into the two buffers, each starting with its
			// header line.
			Runtime.getRuntime().addShutdownHook(new Thread(new DiagnosticsReporter()));
			System.setErr(new PrintStream(errorBuffer));
			System.setOut(new PrintStream(outputBuffer));
			System.out.println("Output");
			System.err.println("Errors");
        }
    }

    /**
     * Startup sequence: locate the install directory, run the license and update check, register
     * the protocol handler, show the splash, build the main window, then load settings and process
     * a single argument. The window is built before the argument is handled because queueDownloads
     * adds rows to it.
     */
    public static void initialize(String[] args) {



        // The code-source location is URL-encoded, so decoding turns sequences such as %20 back
        // into spaces before the path is used for files.
        appDir = new File(Lorletec.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getParent() + File.separator;
        try {
            appDir = URLDecoder.decode(appDir, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(Lorletec.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (appDir.endsWith("classes\\") || appDir.endsWith("dist\\") || appDir.endsWith("build\\")) {
            appDir = "C:\\Users\\developer\\Documents\\NetBeansProjects\\Lorletec\\";
        }
        System.out.println("AppDir" + appDir);
        appPath = appDir + "PaperFetch.jar";
        // The jar is preferred; if it is absent, the exe in the same directory becomes appPath,
        // which registerProtocol compares against the registry.
        File appFile = new File(appDir + "PaperFetch.jar");
        if (!appFile.exists()) {
            appFile = new File(appDir + "PaperFetch.exe");
        }

        appPath = appFile.getPath();


        Preferences preferences = Preferences.userNodeForPackage(Lorletec.class);

        boolean firstTime = preferences.getBoolean("ft", true);

        boolean trialStatus = false;
        // The action is r when a non-trial license is seen on the first run, or after a run that
        // recorded a trial, and c otherwise. For example, a trial user who has just entered a full
        // license sends r once, because isTrial is then stored as false.
        if (!LicenseManager.getCurrentLicense().isTrial() && (preferences.getBoolean("isTrial", false) || firstTime)) {
            trialStatus = true;
        } else {
            trialStatus = false;
        }

        String serialNumber = LicenseManager.getCurrentLicense().getProperty("sn");
        try {
            Map<String, String> form = new HashMap();

            form.put("key", serialNumber);

            if (trialStatus) {
                form.put("action", "r");
            } else {
                form.put("action", "c");
            }
            form.put("os_name", System.getProperty("os.name"));
            form.put("version", version);
            // A reply of Update flags a newer version for the About window and a reply of NO ends
            // the process; any other reply, or a network error, lets startup continue.
            String response = WebFetcher.postForm(form, updateCheckUri);
            if ("Update".equals(response)) {
                updateAvailable = true;
            }
            if ("NO".equals(response)) {
                System.exit(0);
            }
        } catch (IOException ex) {
            Logger.getLogger(Lorletec.class.getName()).log(Level.SEVERE, null, ex);
        }
        // These flags are written only after the check, so a run that exits on NO still counts as
        // a first run at the next launch.
        preferences.putBoolean("ft", false);
        preferences.putBoolean("isTrial", LicenseManager.getCurrentLicense().isTrial());


        // The default 2 means no version was recorded, so the first run that stores a version also
        // forces the protocol entries to be rewritten.
        String recordedVersion = preferences.get("version", "2");
        preferences.put("version", version);
        if ("2".equals(recordedVersion)) {
            forceRegistration = true;
            registerProtocol();
        }

        // show instructions if it's the first time the program is run on this system
        if (firstTime) {
            try {
                Desktop.getDesktop().browse(URI.create("http://www.vendor-site.example/paperfetch/instructions.html"));
            } catch (IOException ex) {
                Logger.getLogger(Lorletec.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // The splash stays up for at least two seconds and until MainFrame is built, then it is
        // disposed.
        JFrame splash = new SplashFrame();

        try {
			// sleep to show the splash screen
            Thread.sleep(2000);
        } catch (InterruptedException ex) {
            Logger.getLogger(Lorletec.class.getName()).log(Level.SEVERE, null, ex);
        }

        window = new MainFrame();

        splash.dispose();


        iniPath = appDir + "paperfetch.ini";


        try {
            // A missing ini file leaves settings as constructed; an IOException while reading it
            // or an argument file logs the error and exits.
            if (new File(iniPath).exists()) {
                try (FileInputStream iniStream = new FileInputStream(iniPath)) {
                    settings.load(iniStream);
                }
            }
            // Only a single argument is processed: a readable file path is read as lines of ids,
            // and any other text goes through handleArgument.
            if (args.length == 1) {
                System.out.println("Argument:" + args[0]);
                if (new File(args[0]).canRead()) {
					// when arg[0] is the path to a file
                    String lines[] = WebFetcher.readLinesFromFile(args[0]);
                    queueDownloads(lines);

                } else {
					// when arg[0] is a string
                    handleArgument(args[0]);

                }
            }



        } catch (IOException ex) {
            Log.log(Level.SEVERE, null, ex);
            System.exit(0);
        }



        try {
            // On macOS the Apple handler receives URIs instead; elsewhere registerProtocol does
            // nothing if the version check already ran it.
            if (!isMac) {
                registerProtocol();
            } else {
                Application.getApplication().setOpenURIHandler(new MacUriHandler());
            }
        } catch (Exception ex) {
            Logger.getLogger(Lorletec.class.getName()).log(Level.SEVERE, null, ex);
        }




    }

    /**
     * Queries the registry for the paperpal open command. If that command does not contain
     * appPath, or registration is forced, it fills the bundled .reg template with the path, writes
     * it to a temp file and opens the file with its default handler.
     */
    private static void registerProtocol() {
        if (!isMac && !protocolRegistered) {
            try {
                protocolRegistered = true;

                Process p = Runtime.getRuntime().exec("reg query HKCR\\paperpal\\shell\\open\\command /ve");
                InputStream in = p.getInputStream();
                String regKeyCommand = "";
                String regValue = WebFetcher.readString(in);
                if (!"".equals(regValue)) {
                    String[] splitRegValue = regValue.split("\r\n");
                    // The output is split into lines, and the fourth three-space-separated field
                    // of the third line is taken as the registered command.
                    regKeyCommand = splitRegValue[2].split("   ")[3];

                }

                if (regKeyCommand.indexOf(appPath) == -1 || forceRegistration) {
                    InputStream inResourceReg = ClassLoader.getSystemResourceAsStream("resources/PaperPalProtocol.reg");
                    String regEntries = WebFetcher.readString(inResourceReg);
                    String regEntriesOverride;

                    // The template needs each backslash doubled, so C:\App\x.jar becomes
                    // C:\\App\\x.jar; in replaceAll the pattern matches one backslash and the
                    // replacement writes two.
                    regEntriesOverride = regEntries.replace("{double_backslashed_path}", appPath.replaceAll("\\\\", "\\\\\\\\"));
                    File regFile = File.createTempFile("paperpal", ".reg");
                    FileWriter regFileWriter = new FileWriter(regFile);
                    regFileWriter.write(regEntriesOverride);
                    regFileWriter.close();
                    Desktop.getDesktop().open(regFile);
                }
            } catch (IOException ex) {
                Logger.getLogger(Lorletec.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Lets an argument be handled on a separate thread: set this field, then start the thread.
     */
    public String argument;
    @Override
    public void run() {
        handleArgument(this.argument);
    }

    /**
     * Strips an optional paperpal: prefix (9 characters), removes anything tag-like and splits on
     * colons, commas and whitespace. For example, paperpal:123,<b>456</b> 789 yields 123, 456 and
     * 789. Adjacent separators produce empty strings, which queueDownloads drops.
     */
    public static void handleArgument(String argument) {

    	if (argument.startsWith("paperpal:")) {
					argument = argument.substring(9);
				}

				String value = argument.replaceAll("<(.|\n)*?>", "");

				String ids[] = value.split("[:,\\s]");
				queueDownloads(ids);
    }

    /**
     * Queues one download per distinct ID in this batch. Everything from a "#" token on is
     * dropped. Blanks and repeats are removed in first-seen order, so ["1","","2","1","#","3"]
     * gives ["1","2"]. IDs queued by earlier batches are queued again. The class lock keeps
     * updateStatus, which the downloads call, out of the lists, maps and bar until the batch is in.
     */
    private static synchronized void queueDownloads(final String[] ids) {

        ArrayList<String> tokens = new ArrayList(Arrays.asList(ids));
        ArrayList<String> uniqueIds = new ArrayList();

        // PMIDs after this token are considered to be comments.
        if (tokens.indexOf("#") != -1) {
            tokens = new ArrayList<String>(tokens.subList(0, tokens.indexOf("#")));
        }


        for (String id : tokens) {
            if (!id.equals("") && !uniqueIds.contains(id)) {
                uniqueIds.add(id);
            }
        }



        String pmids[] = uniqueIds.toArray(new String[0]);

        // Ids accumulate across batches, so a batch of 3 followed by a batch of 2 sets the bar
        // maximum to 5, even when ids repeat between batches.
        paperIds.addAll(uniqueIds);

        window.panel.progressBar.setMinimum(0);
        window.panel.progressBar.setMaximum(paperIds.size());
        window.panel.progressBar.setStringPainted(true);

        Paper currentPapers[] = new Paper[pmids.length];
        PaperDownloader currentTasks[] = new PaperDownloader[pmids.length];

        for (int i = 0; i < pmids.length; i++) {
            currentPapers[i] = new Paper();
            currentPapers[i].pmid = pmids[i];
            currentPapers[i].input = pmids[i];
            currentTasks[i] = new PaperDownloader(currentPapers[i]);
            DownloadRow row = new DownloadRow(pmids[i], currentPapers[i]);
            panelsByPaper.put(currentPapers[i], row);
            tasksByPaper.put(currentPapers[i], currentTasks[i]);
            // The row becomes the progress listener before submission, so a downloader that starts
            // at once still reports to its own bar.
            currentTasks[i].progressListener = row;
            window.panel.backgroundPanel.add(row);

            downloadPool.submit(currentTasks[i]);
        }
        Collections.addAll(papers, currentPapers);
        // Rows for the whole batch are added before one refresh of the window.
        window.refresh();
        System.out.println("DONE");
    }
    /**
     * Shared by first attempts and both retry paths; at most 30 downloads run at once and the rest
     * wait in the pool's queue.
     */
    private static ExecutorService downloadPool = Executors.newFixedThreadPool(30);

    /**
     * Resubmits every paper now marked Failed with a fresh downloader, and takes it off the overall
     * bar, which counts it again when it ends. The class lock and the lock on tasksByPaper keep
     * this from overlapping updateStatus and its automatic retry.
     */
    static synchronized void retryFailed() {
        synchronized (tasksByPaper) {
            try {
                for (Paper p : papers) {
                    if (p.status == ProcessStatus.Failed) {
                        // attempts is not reset here, so a paper that has used its automatic
                        // retries and fails again is reported at once.
                        p.status = ProcessStatus.NotStarted;
                        // For example, with the bar at 5 and 2 papers failed, a retry sets it to
                        // 3, and each retried paper adds 1 back when it ends.
                        window.panel.progressBar.setValue(window.panel.progressBar.getValue() - 1);
                        tasksByPaper.put(p, new PaperDownloader(p));
                        tasksByPaper.get(p).progressListener = panelsByPaper.get(p);
                        downloadPool.submit(tasksByPaper.get(p));
                    }
                }
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }
        }
    }

    /**
     * Opens the saved file with the desktop's default application; a paper without a savePath is
     * ignored.
     */
    static void openPdf(Paper paper) {
        if (paper.savePath != null) {
            try {
                Desktop.getDesktop().open(new File(paper.savePath));
            } catch (IOException ex) {
                Log.log(Level.SEVERE, "Cannot open pdf file: " + paper.savePath, ex);
            }
        }
    }

    /**
     * Picks the most specific address available: the file URL, then the page URL, then the PubMed
     * page for the pmid, then a web search for the raw input.
     */
    static void openPage(Paper paper) {
        String pageUrl;
        if (paper.fileUrl != null) {
            pageUrl = paper.fileUrl;
        } else if (paper.pageUrl != null) {
            pageUrl = paper.pageUrl;
        } else if (paper.pmid != null) {
            pageUrl = "http://www.ncbi.nlm.nih.gov/pubmed/" + paper.pmid;
        } else {
            pageUrl = "http://www.google.com/search?q=" + paper.input;
        }
        try {
            Desktop.getDesktop().browse(URI.create(pageUrl));
        } catch (IOException ex) {
            Log.log(Level.SEVERE, "Cannot open pdf page for manual downlod: " + pageUrl, ex);
        }
    }

    /**
     * A failure is retried automatically while attempts is below 2, so a paper runs up to three
     * times. These retries return before touching the row or the overall bar, and they resubmit
     * only if the paper's own status already reads Failed. A success or a final failure advances
     * the overall bar by one, and a failure's text gets a click hint.
     */
    static synchronized void updateStatus(Paper paper, ProcessStatus status, String info) {
        if (status == ProcessStatus.Failed && paper.attempts < 2) {
            paper.attempts++;
            synchronized (tasksByPaper) {
                if (paper.status == ProcessStatus.Failed) {
                    PaperDownloader downloader = new PaperDownloader(paper);
                    downloader.progressListener = panelsByPaper.get(paper);
                    paper.status = ProcessStatus.NotStarted;
                    tasksByPaper.put(paper, downloader);
                    downloadPool.submit(tasksByPaper.get(paper));
                }
            }
            return;
        } else if (status == ProcessStatus.Failed || status == ProcessStatus.Success) {
            window.panel.progressBar.setValue(window.panel.progressBar.getValue() + 1);
        }
        if (status == ProcessStatus.Failed) {
            info += "   Click here to try to get it manually.";
        }

        panelsByPaper.get(paper).setStatus(status, info);

        // Counts come from each paper's status field rather than from the bar, so they cover
        // papers from all batches.
        int downloaded = countSucceeded();
        int failed = countFailed();
        if (status == ProcessStatus.Success || status == ProcessStatus.Failed) {
            System.out.printf("One more %s. Downloaded %d from %d with %d failed. %d more to check.\n", status, downloaded, papers.size(), failed, papers.size() - downloaded - failed);
        }
        System.out.printf("%s: [%s] %s\n", paper.pmid, status, info);
        // Example: maximum 5 with 1 downloaded and 0 failed gives "Done with 1 out 5 papers.
        // Downloaded 1 paper. Searching/downloading 4 more papers". The \b stops "11 papers" from
        // matching, and 1 remaining reads "downloading 1 paper".
        String message = String.format("Done with %d out %d papers. Downloaded %d papers. Searching/downloading %d more papers", failed + downloaded, window.panel.progressBar.getMaximum(), downloaded, window.panel.progressBar.getMaximum() - failed - downloaded).replaceAll("\\b1 papers", "1 paper").replaceAll("\\b1 more papers", "1 paper");
        window.panel.progressBar.setString(message);
    }

    /**
     * Linear scan of every queued paper, repeated on each status update.
     */
    private static int countSucceeded() {
        int count = 0;
        for (Paper p : papers) {
            if (p.status == ProcessStatus.Success) {
                count++;
            }
        }
        return count;
    }

    private static int countFailed() {
        int count = 0;
        for (Paper p : papers) {
            if (p.status == ProcessStatus.Failed) {
                count++;
            }
        }
        return count;
    }
}
