/*
 * Passes each received message to Lorletec.handleArgument and sends back no reply (null).
 */
package lorletec;

import it.sauronsoftware.junique.MessageHandler;

final class SingleInstanceHandler implements MessageHandler {

    @Override
    public final String handle(String message) {
        Lorletec.handleArgument(message);
        return null;
    }

}
