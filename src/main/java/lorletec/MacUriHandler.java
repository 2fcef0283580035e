/*
 * Hands the URI of each open-URI event from the platform, as text, to Lorletec.handleArgument.
 */
package lorletec;

import com.apple.eawt.AppEvent;
import com.apple.eawt.OpenURIHandler;

final class MacUriHandler implements OpenURIHandler {

    @Override
    public final void openURI(AppEvent.OpenURIEvent event) {
        String uri = event.getURI().toString();
        Lorletec.handleArgument(uri);
    }

}
