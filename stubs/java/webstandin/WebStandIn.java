/*
 * Stand-in for the web the program reaches, which this machine cannot: PubMed's E-utilities and
 * pages, the DOI resolver, publishers, PMC, pmc.jensenlab.org and the vendor's error collector.
 * Every answer is computed from the made-up records in records.tsv beside this file. The program
 * reaches it through Java's proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * Start: java -cp target/PaperFetch.jar webstandin.WebStandIn PORT [REPORT_LOG]
 */
package webstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import org.xeustechnologies.jtar.TarEntry;
import org.xeustechnologies.jtar.TarOutputStream;

public class WebStandIn {

    static final String PUBLISHER = "http://www.publisher.example/article/";

    private final List<String[]> records = new ArrayList<>();
    private final Path reportLog;
    private final HttpServer server;

    public WebStandIn(int port, Path reportLog) throws IOException {
        this.reportLog = reportLog;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                WebStandIn.class.getResourceAsStream("records.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null;) {
                if (!line.startsWith("#")) {
                    records.add(line.split("\t", -1));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WebStandIn web = new WebStandIn(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "error-reports.log"));
        System.out.println("Web stand-in listening on 127.0.0.1:" + web.port());
    }

    private String[] record(String field, int column) {
        for (String[] r : records) {
            if (r[column].equals(field) && !field.isEmpty()) {
                return r;
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String[] r;
        try {
            // Unlike PubMed's esearch, which reads field tags and Boolean operators and returns
            // Count, RetMax and RetStart with at most 20 ids by default, this returns only an
            // IdList naming every record whose columns 1 to 4 contain each lowercased word of term
            // as a plain substring.
            if (host.equals("eutils.ncbi.nlm.nih.gov") && path.endsWith("/esearch.fcgi")) {
                StringBuilder ids = new StringBuilder();
                for (String[] rec : records) {
                    if (matchesAll(String.join(" ", rec[1], rec[2], rec[3], rec[4]), query.getOrDefault("term", ""))) {
                        ids.append("<Id>").append(rec[0]).append("</Id>\n");
                    }
                }
                send(ex, 200, "text/xml", "<?xml version=\"1.0\"?>\n<eSearchResult><IdList>\n" + ids + "</IdList></eSearchResult>\n");
            } else if (host.equals("eutils.ncbi.nlm.nih.gov") && path.endsWith("/esummary.fcgi")) {
                // The real esummary accepts a comma-separated list of ids, but here the whole id
                // parameter must equal one record's column 0, so a list is looked up as a single
                // id and gets the Invalid uid error.
                r = record(query.getOrDefault("id", ""), 0);
                send(ex, 200, "text/xml", "<?xml version=\"1.0\"?>\n<eSummaryResult>\n" + (r == null
                        ? "<ERROR>Invalid uid " + xml(query.getOrDefault("id", "")) + "</ERROR>\n" : summary(r)) + "</eSummaryResult>\n");
            } else if (host.equals("eutils.ncbi.nlm.nih.gov") && path.endsWith("/efetch.fcgi")
                    && (r = record(query.getOrDefault("id", ""), 0)) != null) {
                // This always answers with MEDLINE text holding only PMID, TI, one AU per author,
                // TA and DP, and ignores rettype and retmode, which the real efetch uses to choose
                // the format it returns.
                StringBuilder medline = new StringBuilder("PMID- " + r[0] + "\nTI  - " + r[1] + "\n");
                for (String author : r[2].split(";")) {
                    medline.append("AU  - ").append(author).append("\n");
                }
                send(ex, 200, "text/plain", medline + "TA  - " + r[3] + "\nDP  - " + r[5] + "\n");
            } else if (host.equals("www.ncbi.nlm.nih.gov") && (r = record(path.replaceFirst("^/pubmed/(\\d+)/?$", "$1"), 0)) != null) {
                send(ex, 200, "text/html", "<html><body><h1>" + xml(r[1]) + "</h1>\n<div class=\"icons portlet\">\n<a href=\""
                        + PUBLISHER + r[0] + "\">Full text at the publisher</a>\n</div></body></html>\n");
            } else if (host.equals("dx.doi.org") && (r = record(path.substring(1), 6)) != null) {
                ex.getResponseHeaders().set("Location", PUBLISHER + r[0]);
                send(ex, 302, "text/plain", "");
            } else if (host.equals("www.publisher.example") && (r = record(path.replaceFirst("^/article/(\\d+)$", "$1"), 0)) != null) {
                send(ex, 200, "text/html", "<html><body><h1>" + xml(r[1]) + "</h1>\n" + (r[8].equals("open")
                        ? "<a href=\"/article/" + r[0] + "/full.pdf\">Download the PDF</a>" : "<p>Subscribe to read this article.</p>") + "</body></html>\n");
            } else if (host.equals("www.publisher.example") && (r = record(path.replaceFirst("^/article/(\\d+)/full\\.pdf$", "$1"), 0)) != null
                    && r[8].equals("open")) {
                send(ex, 200, "application/pdf", pdf(r[1]));
            } else if (host.equals("www.ncbi.nlm.nih.gov") && (r = record(path.replaceFirst("^/pmc/articles/PMC(\\d+)/$", "$1"), 7)) != null) {
                send(ex, 200, "text/html", "<html><body><h1>" + xml(r[1]) + "</h1>\n<a href=\"/pmc/articles/PMC" + r[7]
                        + "/pdf/article.pdf\">PDF</a></body></html>\n");
            } else if (host.equals("www.ncbi.nlm.nih.gov") && (r = record(path.replaceFirst("^/pmc/articles/PMC(\\d+)/pdf/article\\.pdf$", "$1"), 7)) != null) {
                send(ex, 200, "application/pdf", pdf(r[1]));
            } else if (host.equals("pmc.jensenlab.org") && (r = record(path.replaceFirst("^/pmcid/(\\d+)\\.tar\\.gz$", "$1"), 7)) != null) {
                send(ex, 200, "application/x-gzip", tarGz("PMC" + r[7] + "/article.pdf", pdf(r[1])));
            } else if (host.equals("www.vendor-site.example") && path.equals("/collecterrors.php") && ex.getRequestMethod().equals("POST")) {
                collect(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII));
                send(ex, 200, "text/plain", "OK");
            } else {
                send(ex, 404, "text/plain", "Not found");
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static boolean matchesAll(String text, String term) {
        String haystack = text.toLowerCase(Locale.ROOT);
        for (String word : term.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!haystack.contains(word)) {
                return false;
            }
        }
        return !term.isBlank();
    }

    private static String summary(String[] r) {
        StringBuilder s = new StringBuilder("<DocSum>\n\t<Id>" + r[0] + "</Id>\n");
        s.append("\t<Item Name=\"PubDate\" Type=\"Date\">").append(xml(r[5])).append("</Item>\n");
        s.append("\t<Item Name=\"Source\" Type=\"String\">").append(xml(r[3])).append("</Item>\n");
        s.append("\t<Item Name=\"AuthorList\" Type=\"List\">\n");
        for (String author : r[2].split(";")) {
            s.append("\t\t<Item Name=\"Author\" Type=\"String\">").append(xml(author)).append("</Item>\n");
        }
        s.append("\t</Item>\n\t<Item Name=\"Title\" Type=\"String\">").append(xml(r[1])).append("</Item>\n");
        s.append("\t<Item Name=\"ArticleIds\" Type=\"List\">\n\t\t<Item Name=\"pubmed\" Type=\"String\">").append(r[0]).append("</Item>\n");
        if (!r[7].isEmpty()) {
            s.append("\t\t<Item Name=\"pmc\" Type=\"String\">PMC").append(r[7]).append("</Item>\n");
        }
        s.append("\t</Item>\n");
        if (!r[6].isEmpty()) {
            s.append("\t<Item Name=\"DOI\" Type=\"String\">").append(xml(r[6])).append("</Item>\n");
        }
        return s.append("\t<Item Name=\"FullJournalName\" Type=\"String\">").append(xml(r[4])).append("</Item>\n</DocSum>\n").toString();
    }

    /** A one-page PDF showing the title, with its cross-reference table counted out. */
    static byte[] pdf(String title) {
        String text = "BT /F1 16 Tf 72 720 Td (" + title.replaceAll("([()\\\\])", "\\\\$1") + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] tarGz(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Path file = Files.createTempFile("article", ".pdf");
        try (TarOutputStream tar = new TarOutputStream(new GZIPOutputStream(bytes))) {
            tar.putNextEntry(new TarEntry(Files.write(file, content).toFile(), name));
            tar.write(content);
        } finally {
            Files.delete(file);
        }
        return bytes.toByteArray();
    }

    /** The report is one field, data: Base64 twice over fields whose values are URL-encoded twice. */
    private void collect(String body) throws IOException {
        Map<String, String> data = form(new String(Base64.getMimeDecoder().decode(Base64.getMimeDecoder().decode(form(body).get("data"))), StandardCharsets.UTF_8));
        StringBuilder entry = new StringBuilder("== report\n");
        for (String key : new String[] {"err", "out", "os_name", "version", "key"}) {
            entry.append(key).append(": ").append(URLDecoder.decode(data.getOrDefault(key, ""), StandardCharsets.UTF_8)).append("\n");
        }
        Files.write(reportLog, entry.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            // Base64 is sent as it is, so a '+' in it must not become a space
            fields.put(kv[0], kv.length < 2 ? "" : kv[0].equals("data") ? kv[1] : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
