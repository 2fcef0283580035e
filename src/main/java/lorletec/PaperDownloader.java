/*
 * Runs one paper request on its own thread, from user input to a saved PDF and citation. run turns
 * the input into a PubMed id, fillPaperInfo fills the shared Paper with summary metadata and a
 * page or file URL, resolvePdfUrl finds a PDF link, downloadPdf fetches it, and the bytes are
 * written under a dated folder before a MEDLINE citation is saved. If that route fails and a PMC
 * id is known, two PMC sources are tried. Status goes through publishStatus and errors through
 * logError.
 */
package lorletec;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringEscapeUtils;
import org.w3c.dom.Document;
import org.xeustechnologies.jtar.TarEntry;
import org.xeustechnologies.jtar.TarInputStream;
import org.xml.sax.SAXException;

public final class PaperDownloader extends Thread {

  private String input;
  private String paperId;
  private Paper paper;
  private List statusLog = new ArrayList();
  private List errorLog = new ArrayList();
  /**
   * E-utilities endpoints: the id or encoded terms are appended to the first two, and %s in
   * fetchUrl is replaced by the id.
   */
  private String searchUrl = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/esearch.fcgi?db=pubmed&term=";
  private String summaryUrl = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/esummary.fcgi?db=pubmed&id=";
  private String fetchUrl = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=pubmed&rettype=medline&id=%s";
  /**
   * Starts as a listener that does nothing; fetchBytes reports every chunk to the one set here.
   */
  ProgressListener progressListener = new SilentProgressListener(this);

  /**
   * Keeps the caller's Paper, into which run writes status, name, URLs and save path.
   */
  PaperDownloader(Paper paper) {
    this.input = paper.input;
    this.paper = paper;
  }

  /**
   * Returns the bytes at paper.fileUrl only if they look like a PDF, after following a redirect
   * page and unpacking a tar.gz; otherwise null.
   */
  private byte[] downloadPdf() {
    byte[] buffer;
    try {
      buffer = this.fetchBytes(this.paper.fileUrl);
      String page = new String(buffer);
      // A redirect page is recognised by its title and script call together; the hidden input's
      // value, read up to its closing quote, is downloaded instead.
      if (page.indexOf("<title>Redirection page</title>") != -1 && page.indexOf("javascript:redirectToScienceURL()") != -1) {
        String hiddenInputStart = "<input type=\"hidden\" id=\"sciencedirectURL\" value=\"";
        String revisedUrl = page.substring(page.indexOf(hiddenInputStart) + hiddenInputStart.length());
        revisedUrl = revisedUrl.substring(0, revisedUrl.indexOf("\""));
        buffer = this.fetchBytes(revisedUrl);
      }

      // gzip magic bytes: a tar.gz archive that contains the PDF
      TarEntry tarEntry;
      // 0x8B as a signed Java byte is -117, so this tests the gzip header bytes 0x1F 0x8B.
      if (buffer[0] == 31 && buffer[1] == -117) {
        TarInputStream tis = new TarInputStream(new GZIPInputStream(new ByteArrayInputStream(buffer)));

        // Each .pdf entry overwrites buffer, so the last is kept; with none, the gzip bytes remain
        // and the check below fails.
        while ((tarEntry = tis.getNextEntry()) != null) {
          if (tarEntry.getName().endsWith(".pdf")) {
            buffer = WebFetcher.readBytes(tis);
          }
        }
      }

      // "PDF" signature
      if (buffer[1] == 80 && buffer[2] == 68 && buffer[3] == 70) {
        // Reached when bytes 1 to 3 are 80, 68, 70, the "PDF" after the leading "%" of a PDF
        // header.
        return buffer;
      }

      return null;
    } catch (IOException ex) {
      this.logError("Could not download " + this.paper.name + ". " + ex.getMessage(), null);
      return null;
    }

  }

  /**
   * Names the input while paper.name is still null, before run has built the display name, and the
   * paper and its journal afterwards.
   */
  private void reportFailure() {
    if (this.paper.name == null) {
      this.publishStatus(ProcessStatus.Failed, "Could not get paper for " + this.paper.input + ".");
    } else {
      this.publishStatus(ProcessStatus.Failed, "Could not get " + this.paper.name + ". Are you sure you are subscribed to " + this.paper.journal + "?");
    }

  }

  /**
   * Sets the status on the paper, appends "[status] message" and a newline to statusLog, and calls
   * Lorletec.updateStatus.
   */
  private void publishStatus(ProcessStatus status, String message) {
    this.paper.status = status;
    this.statusLog.add(String.format("[%s] %s\n", status, message));
    Lorletec.updateStatus(this.paper, status, message);
  }

  /**
   * Runs every step of one request in order; exceptions from any step reach the outer handler,
   * which reports failure and prints the message.
   */
  @Override
  public final void run() {
    try {
      String pmid = this.input;
      if (Pattern.matches("^http://.+", pmid)) {
        pmid = pmid.substring(pmid.lastIndexOf("/") + 1, pmid.length());
      } else if (!Pattern.matches("^\\d+$", pmid)) {
        pmid = this.lookupPmid(pmid);
      }

      this.paperId = pmid;
      this.publishStatus(ProcessStatus.NotStarted, "Searching...");
      // fillPaperInfo must succeed before naming, since buildFileName reads the authors, pubDate,
      // title and journal it fills.
      boolean success = this.fillPaperInfo(pmid, this.paper);
      if (!success) {
        throw new Exception("Could not get paper info.");
      }

      String baseName = "";
      String file = "";
      String saveDir = "";
      String savePath = "";
      byte[] pdfBytes = null;

      try {
        // The settings are shared program-wide: holding their lock, no other download builds a
        // name while the fixed display order is swapped in.
        synchronized (Lorletec.settings) {
          // baseName follows the user's savefile_order; paper.name, shown in status messages, uses
          // the fixed order swapped in below.
          baseName = this.buildFileName(this.paper);
          file = baseName + ".pdf";
          saveDir = Lorletec.settings.getProperty("save_dir") + this.dateFolderName() + File.separatorChar;
          savePath = saveDir + file;
          String save_order = Lorletec.settings.getProperty("savefile_order");
          // Swaps in a fixed order to build the display name, then restores it.
          Lorletec.settings.setProperty("savefile_order", "author - journal - year");
          try {
            this.paper.name = this.buildFileName(this.paper);
          } finally {
            Lorletec.settings.setProperty("savefile_order", save_order);
          }
        }
        this.publishStatus(ProcessStatus.InProcess, this.paper.name + ": Searching for a PDF file.");
        // fileUrl is already set only when fillPaperInfo chose the PMC .tar.gz; otherwise the PDF
        // link is scraped from pageUrl.
        if (this.paper.fileUrl == null) {
          this.paper.fileUrl = this.resolvePdfUrl(this.paper.pageUrl);
        }

        if (this.paper.fileUrl == null) {
          throw new Exception(this.paper.name + ". No file URL.");
        }

        this.publishStatus(ProcessStatus.InProcess, this.paper.name + ": Downloading the PDF file.");
        (new File(saveDir)).mkdirs();
        // Paths of 256 characters or more are cut to 252 and given ".pdf" again, so a
        // 300-character path becomes 256.
        if (savePath.length() >= 256) {
          savePath = savePath.substring(0, 252) + ".pdf";
        }

        // For this prefix, and for the host checked below, fileUrl is treated as another page and
        // resolved once more to a PDF link.
        if (this.paper.fileUrl.startsWith("http://onlinelibrary.wiley.com/doi/")) {
          this.paper.fileUrl = this.resolvePdfUrl(this.paper.fileUrl);
        }

        this.paper.fileUrl = this.paper.fileUrl.replaceFirst("biomedcentral.com/bmcdevbiol/content", "biomedcentral.com/content");
        if (this.paper.fileUrl.indexOf("jci.org") != -1) {
          this.paper.fileUrl = this.resolvePdfUrl(this.paper.fileUrl);
        }

        pdfBytes = this.downloadPdf();
        if (pdfBytes == null) {
          throw new Exception("Could not download " + this.paper.name + ". Seems you are not subscribed.");
        }
      } catch (Exception ex) {
        // Reached with pmcId always set, because fillPaperInfo succeeded earlier. An empty string
        // means no PMC id. It first tries Lorletec.lookupPath and then the PMC article page. If
        // both fail, the first exception is rethrown.
        if (pdfBytes == null && !"".equals(this.paper.pmcId)) {
          // lookupPath takes an int; a pmcId that is not all digits makes parseInt throw out of
          // this catch to the outer handler.
          this.paper.fileUrl = Lorletec.lookupPath(Integer.parseInt(this.paper.pmcId));
          pdfBytes = this.downloadPdf();
        }

        if (pdfBytes == null && !"".equals(this.paper.pmcId)) {
          // pmcId "12345" gives a page path ending /pmc/articles/PMC12345/, scraped like any other
          // page.
          this.paper.pageUrl = "http://www.ncbi.nlm.nih.gov/pmc/articles/PMC" + this.paper.pmcId + "/";
          this.paper.fileUrl = this.resolvePdfUrl(this.paper.pageUrl);
          pdfBytes = this.downloadPdf();
        }

        if (pdfBytes == null) {
          // The original failure is rethrown, not those of the PMC attempts.
          throw ex;
        }
      }

      try {
        int copyNumber = 1;

        // pick a free file name unless an identical file is already saved
        while (true) {
          // Writes when the path is free or holds the same bytes; else, with "X.pdf" taken by
          // other content, tries "X (2).pdf", "X (3).pdf" and so on.
          if (!(new File(savePath)).exists() || MessageDigest.isEqual(pdfBytes, Files.readAllBytes(new File(savePath).toPath()))) {
            FileOutputStream fos = new FileOutputStream(savePath);
            fos.write(pdfBytes);
            fos.close();
            break;
          }

          ++copyNumber;
          file = baseName + " (" + copyNumber + ").pdf";
          savePath = saveDir + file;
        }
      } catch (IOException ex) {
        this.reportFailure();
        throw new IOException("Could not save  to " + savePath + ".", ex);
      }

      this.paper.savePath = savePath;
      this.publishStatus(ProcessStatus.Success, "SAVED " + this.paper.name + ". Click to open.");
      String filename = file.substring(0, file.length() - 4);

      try {
        String citationName = filename + ".nbib";
        // The citation goes to Citations/<date>/ under save_dir and again to Citations/All
        // Citations/, found as the dated folder's parent.
        String base_dir = Lorletec.settings.getProperty("save_dir") + File.separator + "Citations" + File.separator + this.dateFolderName() + File.separatorChar;
        String all_dir = (new File(base_dir)).getParentFile() + File.separator + "All Citations" + File.separator;
        String fileName = base_dir + citationName;
        String allFileName = all_dir + citationName;
        (new File(base_dir)).mkdirs();
        (new File(all_dir)).mkdirs();
        // fetchUrl's %s becomes paperId, requesting the MEDLINE record that is saved as .nbib in
        // both folders.
        byte[] nbib = WebFetcher.fetchBytesFromUrl(this.fetchUrl.replace("%s", this.paperId));
        WebFetcher.writeBytes(nbib, fileName);
        WebFetcher.writeBytes(nbib, allFileName);
      } catch (Exception ex) {
        // A citation failure is only logged; the PDF stays saved and the status stays Success.
        this.logError("Citation download problems", ex);
      }

    } catch (Exception ex) {
      this.reportFailure();
      System.out.println(ex.getMessage());
    }

  }

  private void logError(String message, Exception e) {
    String formatted = "Input: " + this.input + ". " + message;
    Log.log(Level.SEVERE, formatted, e);
    this.errorLog.add(formatted);
  }

  /**
   * Reads the whole response into memory. The length comes from a second connection, so the URL is
   * requested twice; -1 means no length was given.
   */
  private byte[] fetchBytes(String url) throws IOException {
    ProgressListener listener = this.progressListener;
    try (BufferedInputStream bis = new BufferedInputStream(WebFetcher.openUrlStream(url), 16384)) {
      URLConnection lengthConnection = (new URL(url)).openConnection();
      int contentLength = lengthConnection.getContentLength();
      // getContentLength has opened the response; disconnect closes it.
      if (lengthConnection instanceof HttpURLConnection) {
        ((HttpURLConnection) lengthConnection).disconnect();
      }
      // An unknown length starts the buffer at 1 MiB (1024 × 1024 = 1048576); it grows past that
      // as needed.
      int initialSize = contentLength != -1 ? contentLength : 1048576;
      ByteArrayOutputStream output = new ByteArrayOutputStream(initialSize);
      byte[] buffer = new byte[16384];

      int n;
      // The update part runs after each body, so the listener gets the total including the chunk
      // just read, e.g. 16384 after one full chunk.
      for (int sum = 0; (n = bis.read(buffer)) != -1; listener.onProgress(sum, contentLength)) {
        output.write(buffer, 0, n);
        sum += n;
      }

      return output.toByteArray();
    }
  }

  /**
   * Searches PubMed for the input and returns the first Id in the result, or null after logging
   * and reporting failure.
   */
  private String lookupPmid(String input) {
    try {

      String url = this.searchUrl + URLEncoder.encode(input, "UTF-8");
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document doc = db.parse(url);
      // With no hits there is no Id element, item(0) is null, and the NullPointerException is
      // caught below.
      return doc.getElementsByTagName("Id").item(0).getTextContent();
    } catch (NullPointerException ex) {
      this.logError(ex.getMessage(), null);
    } catch (ParserConfigurationException ex) {
      this.logError(ex.getMessage(), null);
    } catch (SAXException ex) {
      this.logError(ex.getMessage(), null);
    } catch (MalformedURLException ex) {
      this.logError(ex.getMessage(), null);
    } catch (IOException ex) {
      this.logError(ex.getMessage(), null);
    }

    this.reportFailure();
    return null;
  }

  /**
   * Fills p from the PubMed summary and picks the PDF source: a linked page when there is neither
   * PMC id nor DOI, else the DOI page, else the PMC .tar.gz.
   */
  private boolean fillPaperInfo(String pmid, Paper p) {
    try {
      byte[] bytes = WebFetcher.fetchBytesFromUrl(this.summaryUrl + pmid);
      ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document doc = db.parse(bis);
      XPath xp = XPathFactory.newInstance().newXPath();
      p.journal = xp.compile("//Item[@Name='Source']/text()").evaluate(doc);
      p.pubDate = xp.compile("//Item[@Name='PubDate']/text()").evaluate(doc);
      // The union's string value is the AuthorList item's joined child text; with one name per
      // line, "X Y\nZ W" becomes "X Y, Z W".
      p.authors = xp.compile("//Item[@Name='AuthorList']|/text()").evaluate(doc).replace("\t", "").trim().replace("\n", ", ");
      p.title = xp.compile("//Item[@Name=\'Title\']/text()").evaluate(doc);
      p.fullJournalName = xp.compile("//Item[@Name=\'FullJournalName\']/text()").evaluate(doc);
      String doi = xp.compile("//Item[@Name='DOI']/text()").evaluate(doc);
      String pmc = xp.compile("//Item[@Name='ArticleIds']/Item[@Name='pmc']/text()").evaluate(doc);
      if ("".equals(pmc)) {
        pmc = xp.compile("//Item[@Name='ArticleIds']/Item[@Name='pmcid']/text()").evaluate(doc);
      }

      // Reduces the id to digits: "pmc-id: PMC12345;" gives "12345" via the group; a bare
      // "PMC12345" is unmatched and just loses "PMC".
      pmc = pmc.replaceFirst(".+?PMC(\\d+).+", "$1").replace("PMC", "");
      p.pmcId = pmc;
      String html = null;
      // With neither id, the PubMed page for pmid is fetched and the first link after the icons
      // div becomes the page URL.
      if ("".equals(pmc) && "".equals(doi)) {
        html = WebFetcher.fetchTextFromUrl("http://www.ncbi.nlm.nih.gov/pubmed/" + pmid);
        String relativeUrl = "<a href=\"";
        String divQuery = "<div class=\"icons";
        if (html.indexOf(divQuery) == -1) {
          throw new NoSuchFieldException("No icons part.");
        }

        html = html.substring(html.indexOf(divQuery));
        String url = html.substring(html.indexOf(relativeUrl) + relativeUrl.length());
        url = url.substring(0, url.indexOf("\""));
        // Entities are unescaped before resolving, so "&amp;" in query strings becomes "&".
        url = StringEscapeUtils.unescapeHtml4(url);
        p.pageUrl = URI.create("http://www.ncbi.nlm.nih.gov/").resolve(url).toString();
      } else if (!"".equals(doi)) {
        p.pageUrl = "http://dx.doi.org/" + doi;
      } else if (!"".equals(pmc)) {
        // Only with a PMC id and no DOI is fileUrl set, to a .tar.gz named after the id that
        // downloadPdf unpacks.
        p.fileUrl = "http://pmc.jensenlab.org/pmcid/" + pmc + ".tar.gz";
      }

      if (p.pageUrl == null && p.fileUrl == null) {
        throw new NoSuchFieldException("No DOI or PMC-ID.");
      }

      // follow redirects to the final page URL
      if (p.pageUrl != null) {
        // getResponseCode sends the request; getURL then gives the address after any redirects
        // followed, which resolvePdfUrl later resolves links against.
        HttpURLConnection con = (HttpURLConnection) WebFetcher.openUrlConnection(p.pageUrl);
        con.getResponseCode();
        p.pageUrl = con.getURL().toString();
      }

      return true;
    } catch (NoSuchFieldException ex) {
      this.logError(ex.getMessage(), null);
    } catch (XPathExpressionException ex) {
      this.logError(ex.getMessage(), null);
    } catch (IOException ex) {
      this.logError(ex.getMessage(), null);
    } catch (SAXException ex) {
      this.logError(ex.getMessage(), null);
    } catch (ParserConfigurationException ex) {
      this.logError(ex.getMessage(), null);
    }

    return false;
  }

  /**
   * Tries the patterns in a fixed order, and the first hit wins. The hit is resolved against url
   * and may be relative. With DOTALL, .+ spans lines. With matches(), a greedy leading .+
   * picks the last occurrence in the page, and a reluctant .+? picks the first.
   */
  private String resolvePdfUrl(String url) {
    try {
      String pdfLink = null;
      String page = WebFetcher.fetchTextFromUrl(url);
      if (page == null) {
        throw new IOException("Page-reader returned null");
      }

      // For this host the link is the fixed name "fulltext.pdf"; against a page path
      // "/content/abc/" it resolves to "/content/abc/fulltext.pdf".
      if (url.contains("://iospress.metapress.com")) {
        pdfLink = "fulltext.pdf";
      }

      if (pdfLink == null) {
        Matcher matcher = Pattern.compile(".+<iframe id=\"pdfDocument\" src=\"([^\"]+)\".+", Pattern.DOTALL).matcher(page);
        if (matcher.matches()) {
          pdfLink = matcher.group(1);
        }
      }

      if (pdfLink == null) {
        Matcher matcher = Pattern.compile(".+<iframe.+?src=\"(http://static.jci.org/.+?)\".+", Pattern.DOTALL).matcher(page);
        if (matcher.matches()) {
          pdfLink = matcher.group(1);
        }
      }

      if (pdfLink == null) {
        // Reluctant, so the first /doi/pdf/ path that runs up to a quote.
        Matcher matcher = Pattern.compile(".+?(/doi/pdf/[^\"]+)\".+", Pattern.DOTALL).matcher(page);
        if (matcher.matches()) {
          pdfLink = matcher.group(1);
        }
      }

      if (pdfLink == null) {
        // The last content attribute ending in "pdf"; a value not starting with "http" is skipped
        // and the next patterns are tried.
        Matcher matcher = Pattern.compile(".+content=\"([^\"]+pdf)\".+", Pattern.DOTALL).matcher(page);
        if (matcher.matches()) {
          if (matcher.group(1).matches("^http.+")) {
            pdfLink = matcher.group(1);
          }
        }
      }

      if (pdfLink == null) {
        // find from the start gives the first href ending in "pdf"; [^"] also crosses line breaks,
        // so no DOTALL is needed.
        Matcher matcher = Pattern.compile("href=\"([^\"]+pdf)\"").matcher(page);
        if (matcher.find(0)) {
          pdfLink = matcher.group(1);
        }
      }

      if (pdfLink == null) {
        Matcher matcher = Pattern.compile(".+href=\"([^\"]+\\/pdf[/])\".+", Pattern.DOTALL).matcher(page);
        if (matcher.matches()) {
          pdfLink = matcher.group(1);
        }
      }

      if (pdfLink == null) {
        Matcher matcher = Pattern.compile(".+href=\"([^\"]+)pdf\".+", Pattern.DOTALL).matcher(page);
        if (matcher.matches()) {
          pdfLink = matcher.group(1);
        }
      }

      if (pdfLink == null) {
        pdfLink = IframeSrcExtractor.extractIframeSrc(page);
      }

      if (pdfLink == null) {
        throw new NoSuchFieldException("Pdf url not found at url " + url + ". Seem you are not subscribed.");
      }

      return new URI(url).resolve(pdfLink).toString();
    } catch (NoSuchFieldException ex) {
      this.logError(ex.getMessage(), null);
    } catch (URISyntaxException ex) {
      this.logError(ex.getMessage(), null);
    } catch (IOException ex) {
      this.logError("Publisher is not giving content.", null);
    }

    return null;
  }

  /**
   * Substitutes tokens in savefile_order with paper fields. A token is replaced before any shorter
   * token inside it: "authors" and "first_author" before "author", "journal_short" and
   * "journal_long" before "journal".
   */
  private String buildFileName(Paper paper) {
    ReportList rubrics = new ReportList(this);
    String n = Lorletec.settings.getProperty("savefile_order");
    n = n.replaceAll("authors", paper.authors);
    // The first author is the text before the first ", ", e.g. "X Y, Z W" gives "X Y".
    n = n.replaceAll("first_author", paper.authors.split(", ")[0]);
    n = n.replaceAll("author", paper.authors.split(", ")[0]);

    try {
      // SimpleDateFormat.parse reads from the start and ignores trailing text, so a pubDate
      // beginning with a year yields it; getYear counts from 1900, hence + 1900.
      n = n.replaceAll("year", String.valueOf((new SimpleDateFormat("yyyy")).parse(paper.pubDate).getYear() + 1900));
    } catch (ParseException ex) {
      this.logError("Couldn\'t get year.", null);
      n = n.replaceAll("year", "no year");
    }

    n = n.replaceAll("date", paper.pubDate);
    n = n.replaceAll("journal_short", paper.journal);
    n = n.replaceAll("journal_long", paper.fullJournalName);
    n = n.replaceAll("journal", paper.journal);
    n = n.replaceAll("title", paper.title);
    // Above 180 characters, the title is cut to at most 30 characters first, then the author list
    // to the first author.
    if (n.length() > 180) {
      // The title is cut first: a 200-character name with a 60-character title drops to 170 and
      // keeps its authors.
      n = n.replace(paper.title, paper.title.substring(0, Math.min(30, paper.title.length())));
    }

    if (n.length() > 180) {
      n = n.replace(paper.authors, paper.authors.split(", ")[0]);
    }

    n = n.replaceFirst("(.+)\\.$", "$1");
    // Removes : / \ * ? ' " < > | so the result can serve as a file name.
    n = n.replaceAll("[:/\\\\*?\'\"<>|]", "");
    return n;
  }

  /**
   * Today's date as year.MM.dd. MONTH is 0-based, hence +1.
   */
  private String dateFolderName() {
    Calendar cal = Calendar.getInstance();
    return String.valueOf(cal.get(Calendar.YEAR)) + "." + padTwoDigits(String.valueOf(cal.get(Calendar.MONTH) + 1)) + "." + padTwoDigits(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
  }

  private static String padTwoDigits(String digit) {
    // Pads one-digit values: "3" gives "03"; "12" stays.
    return digit.length() < 2 ? "0" + digit : digit;
  }
}
