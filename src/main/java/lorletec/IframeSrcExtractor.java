package lorletec;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class IframeSrcExtractor {

  private static Pattern linksExcluded = Pattern.compile("<a[^>]+?href=\"([^\"]+?fulltext.pdf)\"[^>]*?>.+?</a>", 34);

  static String extractIframeSrc(String response) {
    Pattern regex;
    Matcher match;
    // Returns the src of the last iframe in the page, or null. DOTALL lets the match span lines.
    if ((match = (regex = Pattern.compile(".+<iframe.+?src=\"(.+?)\".+", 32)).matcher(response)).matches()) {
      String url = match.group(1);
      return url;
    } else {
      return null;
    }
  }
}
