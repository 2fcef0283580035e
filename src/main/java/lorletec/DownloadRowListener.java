/*
 * Turns a click on a download row into an action based on the row's status. A succeeded row
 * switches its text to successColor and opens the saved PDF. A failed row switches to failedColor
 * and opens a web page for getting the paper by hand. Rows in any other state ignore the click. In
 * both handled cases the bar text is left in a 12-point plain font of the same family.
 */
package lorletec;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DownloadRowListener extends MouseAdapter {

    private DownloadRow panel;

    DownloadRowListener(DownloadRow panel) {
        this.panel = panel;
    }

    @Override
    public final void mouseClicked(MouseEvent me) {
        if (panel.status == ProcessStatus.Success) {
            panel.progressBar.setForeground(panel.successColor);
            panel.progressBar.setFont(new Font(panel.progressBar.getFont().getName(),Font.PLAIN, 12));
            Lorletec.openPdf(panel.paper);
        } else if (panel.status == ProcessStatus.Failed) {
            panel.progressBar.setForeground(panel.failedColor);
            panel.progressBar.setFont(new Font(panel.progressBar.getFont().getName(),Font.PLAIN, 12));
            Lorletec.openPage(panel.paper);
        }
    }

    @Override
    public final void mousePressed(MouseEvent me) {
    }

    @Override
    public final void mouseReleased(MouseEvent me) {
    }

    @Override
    public final void mouseEntered(MouseEvent me) {
    }

    @Override
    public final void mouseExited(MouseEvent me) {
    }
}
