/*
 * Mouse listener on the About window's update label, holding a reference to that frame.
 */
package lorletec;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class UpdatesLinkListener extends MouseAdapter {

    private AboutFrame about;

    UpdatesLinkListener(AboutFrame about) {
        this.about = about;
    }

    @Override
    public final void mouseClicked(MouseEvent me) {
    }
}
