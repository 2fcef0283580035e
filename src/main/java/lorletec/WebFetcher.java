/*
 * Static helpers for network and file I/O: opening URL connections with fixed timeouts and a
 * shared cookie store, reading streams as bytes, UTF-8 text or non-blank lines, writing bytes to a
 * file, and posting an encoded form. Byte reading goes through readFully and its growing buffer,
 * while postForm builds its body with buildQuery and reads the reply through readString.
 */
package lorletec;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

public class WebFetcher {

    /**
     * One cookie store for the whole class; openUrlStream installs it as the JVM-wide default
     * cookie handler.
     */
    private static CookieManager cookieManager = new CookieManager();

    /**
     * Joins entries as key=value pairs separated by &, each side URL-encoded as UTF-8, so {q: "a
     * b"} gives q=a+b; pair order follows the map's iteration order.
     */
    private static String buildQuery(Map<String, String> dataTable) {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : dataTable.entrySet()) {
            try {
                if (result.length() > 0) {
                    result.append("&");
                }
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(WebFetcher.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return result.toString();
    }

    /**
     * readLines closes the stream once every line is read.
     */
    public static String[] readLinesFromFile(String path) throws IOException {
        InputStream stream = new FileInputStream(path);
        return readLines(stream);
    }

    public static String fetchTextFromUrl(String url) throws IOException {
        InputStream stream = openUrlStream(url);
        String memberSeparator = "\n";
        String[] lines = readLines(stream);
        // Blank and whitespace-only lines are dropped, so a reply with no visible text returns
        // null; kept lines are rejoined with \n, so "a\n\n b\n" becomes "a\n b".
        if (lines.length == 0) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        result.append(lines[0]);
        for (int i = 1, l = lines.length; i < l; i++) {
            result.append(memberSeparator).append(lines[i]);
        }
        return result.toString();
    }

    public static byte[] fetchBytesFromUrl(String url) throws IOException {
        try (InputStream stream = openUrlStream(url)) {
            // -1 means no starting buffer size.
            return readFully(stream, -1, true);
        }
    }

    private static String[] readLines(InputStream stream) throws IOException {
        InputStreamReader in = new InputStreamReader(stream, "UTF-8");
        BufferedReader br = new BufferedReader(in);
        String line = null;
        List<String> linesList = new ArrayList<String>();
        while ((line = br.readLine()) != null) {
            // Keeps a line unless trimming leaves nothing; kept lines are not trimmed.
            if (!"".equals(line.trim())) {
                linesList.add(line);
            }
        }
        br.close();
        return linesList.toArray(new String[linesList.size()]);
    }

    public static String readString(InputStream stream) throws IOException {
        byte[] bytes = readFully(stream, -1, true);
        return new String(bytes, Charset.forName("UTF-8"));
    }

    public static byte[] readBytes(InputStream stream) throws IOException {
        return readFully(stream, -1, true);
    }

    public static InputStream openUrlStream(String url) throws IOException {
        URLConnection con = openUrlConnection(url);
        CookieHandler.setDefault(cookieManager);  // Handle cookies

        InputStream result = null;
        try {
            result = con.getInputStream();
        } catch (IOException ex) {
            // Adds the URL to the message and keeps the original exception as the cause.
            throw new IOException("Cannot get content stream for URL: " + url, ex);
        }
        return result;
    }

    public static URLConnection openUrlConnection(String url) throws IOException {
        final URLConnection con = new URL(url).openConnection();
        con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.0; ru; rv:1.9.0.11) Gecko/2009060215 Firefox/3.0.11 (.NET CLR 3.5.30729)");
        // Connecting waits at most 8 seconds and each read at most 30; expiry raises
        // SocketTimeoutException, an IOException.
        con.setConnectTimeout(8 * 1000);
        con.setReadTimeout(30 * 1000);
        // Only HTTP and HTTPS connections are told to follow redirects.
        if (con instanceof HttpURLConnection) {
            ((HttpURLConnection) con).setInstanceFollowRedirects(true);
        }
        return con;
    }

    /**
     * Overwrites any existing file at filePath.
     */
    public static void writeBytes(byte[] bytes, String filePath) throws IOException {
        FileOutputStream fos = new FileOutputStream(filePath);
        fos.write(bytes);
        fos.close();
    }

    /**
     * Sends formData as a single POST parameter, data, whose value is the query string
     * base64-encoded twice, and returns the response body as UTF-8 text.
     */
    public static String postForm(Map<String, String> formData, URI uri) throws IOException {
        // Encode data
        for (Map.Entry<String, String> entry : formData.entrySet()) {
            // Values are URL-encoded here and again in buildQuery, and the caller's map is changed
            // in place: "a b" becomes "a+b" here and "a%2Bb" in the query, while keys are encoded
            // only once.
            entry.setValue(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        String urlParameters = buildQuery(formData);
        // Encode data into base64 twice
        urlParameters = DatatypeConverter.printBase64Binary(
                DatatypeConverter.printBase64Binary(
                        urlParameters.getBytes()
                ).getBytes());
        urlParameters = "data=" + urlParameters;
        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        connection.setDoOutput(true);
        // This POST does not follow redirects, unlike openUrlConnection.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("charset", "utf-8");
        // Base64 text is ASCII, so this byte count equals the string's length.
        connection.setRequestProperty("Content-Length", Integer.toString(urlParameters.getBytes().length));
        connection.setUseCaches(false);
        DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
        wr.writeBytes(urlParameters);
        wr.flush();
        wr.close();
        // Get result
        InputStream stream = connection.getInputStream();
        // An HTTP error status makes getInputStream throw an IOException, which reaches the
        // caller.
        String result = WebFetcher.readString(stream);
        connection.disconnect();
        return result;
    }

    /**
     * Reads until read reports end of stream, growing the buffer whenever it is full, and returns
     * an array exactly as long as the bytes read.
     */
    private static byte[] readFully(final InputStream in, final int initialSize, final boolean trim) throws IOException {
        final int bufMaxSize = Integer.MAX_VALUE;
        final int bufInitSize;
        // A negative hint, as every caller here passes, starts from an empty buffer.
        if (initialSize < 0) {
            bufInitSize = 0;
        } else if (initialSize > bufMaxSize) {
            bufInitSize = bufMaxSize;
        } else {
            bufInitSize = initialSize;
        }
        final int bufIncrement = 1024;
        byte[] buf = new byte[bufInitSize];

        int offset = 0;
        int readCount;
        while (offset < bufMaxSize) {
            int readLength;
            if (offset >= buf.length) {
                // Grow the buffer before reading further
                readLength = Math.min((bufMaxSize - offset), (buf.length + bufIncrement));
                if (buf.length < offset + readLength) {
                    buf = Arrays.copyOf(buf, offset + readLength);
                }
            } else {
                readLength = buf.length - offset;
            }
            // A short read only advances offset; only -1 ends the loop.
            if ((readCount = in.read(buf, offset, readLength)) < 0) {
                break;
            }
            offset += readCount;
        }
        // Both cases end with exactly offset bytes, so trim only decides whether an exactly full
        // buffer is copied.
        if (trim || buf.length != offset) {
            buf = Arrays.copyOf(buf, offset);
        }
        return buf;
    }
}
