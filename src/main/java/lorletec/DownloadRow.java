/*
 * Each row wraps one DownloadProgressBar in a horizontal box 33 pixels high, with the paper's pmid
 * as its tooltip. setStatus records the state that DownloadRowListener reads to decide what a
 * click does.
 */
package lorletec;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * One row per queued paper, with a single bar whose text shows status info. The downloader moves
 * it through onProgress, and Lorletec.updateStatus moves it through setStatus.
 */
public final class DownloadRow extends JPanel implements ProgressListener {

    JProgressBar progressBar;
    private Color finishedColor;
    Color successColor;
    Color failedColor;
    Paper paper;
    /**
     * Starts as NotStarted and, once it becomes Success, never changes again, because setStatus
     * returns before assigning it.
     */
    ProcessStatus status;

    DownloadRow(String pmid, Paper paper) {
        finishedColor = new Color(50, 50, 150);
        successColor = new Color(50, 205, 50);
        failedColor = new Color(240, 240, 240);
        status = ProcessStatus.NotStarted;

        this.paper = paper;

        progressBar = new DownloadProgressBar(this, 0, 6);
        setToolTipText(paper.pmid);
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setMaximumSize(new Dimension(Short.MAX_VALUE, 33));
        setPreferredSize(new Dimension(0, 33));
        addMouseListener(new DownloadRowListener(this));
        add(progressBar);

        setStatus(ProcessStatus.NotStarted, "Not started yet. " + pmid);
    }

    /**
     * The maximum is reset on every call, so each report carries its own total; for example,
     * onProgress(3, 4) fills three quarters of the bar.
     */
    @Override
    public final void onProgress(int progress, int total) {
        progressBar.setMaximum(total);
        progressBar.setValue(progress);
    }

    public final synchronized void setStatus(ProcessStatus stat, final String info) {
        // Text is set before the Success check, so a finished row still shows new messages while
        // keeping its full bar and its color.
        progressBar.setString(info);
        if (status == ProcessStatus.Success) {
            return;
        } else if (stat == ProcessStatus.NotStarted) {
            progressBar.setValue(0);
        } else if (stat == ProcessStatus.Failed) {
            progressBar.setValue(0);
            progressBar.setBackground(new Color(200, 200, 200));
        } else if (stat == ProcessStatus.Success) {
            // With a minimum of 0 and a maximum of 0 the range is empty; raising the maximum to 1
            // gives the filled bar a span to show.
            if (progressBar.getMaximum() <= 0) {
                progressBar.setMaximum(1);
            }
            progressBar.setValue(progressBar.getMaximum());
            progressBar.setForeground(finishedColor);
        }
        status = stat;
    }
}
