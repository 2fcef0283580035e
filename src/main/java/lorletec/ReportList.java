/*
 * An ArrayList subclass whose constructor keeps nothing from the downloader it receives.
 */
package lorletec;

import java.util.ArrayList;

final class ReportList extends ArrayList {

  ReportList(PaperDownloader paperDownloader) {
  }
}
