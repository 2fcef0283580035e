/*
 * Returns the first quoted src value after the last "<iframe" in a page, backtracking to earlier
 * iframes when needed; null when nothing matches.
 */
package lorletec;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class IframeSrcExtractor {

  private static Pattern linksExcluded = Pattern.compile("<a[^>]+?href=\"([^\"]+?fulltext.pdf)\"[^>]*?>.+?</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  static String extractIframeSrc(String response) {
    Matcher match = Pattern.compile(".+<iframe.+?src=\"(.+?)\".+", Pattern.DOTALL).matcher(response);
    if (match.matches()) {
      return match.group(1);
    } else {
      return null;
    }
  }
}
