/*
 * Per-paper bar that starts at 0 with a range of 0 to 6, is at most 33 pixels tall, has no border,
 * a white background and a painted string; DownloadRow.onProgress later replaces the maximum.
 */
package lorletec;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JProgressBar;

final class DownloadProgressBar extends JProgressBar {

    DownloadProgressBar(DownloadRow row, int min, int max) {

        super(JProgressBar.HORIZONTAL, 0, 6);
        setValue(0);
        setMaximumSize(new Dimension(Short.MAX_VALUE, 33));
        setBorderPainted(false);
        setPreferredSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
        setStringPainted(true);
        setBackground(Color.white);
    }
}
