package lorletec;

/**
 * One queued paper: the input it was queued with, what PubMed tells of it, where its PDF was
 * found and saved, and how far its download got.
 */
final class Paper {

    String input;
    String pmid;
    String name;
    String title;
    String authors;
    String journal;
    String fullJournalName;
    String pubDate;
    String pmcId;
    String pageUrl;
    String fileUrl;
    String savePath;
    ProcessStatus status = ProcessStatus.NotStarted;
    int attempts = 0;
}
