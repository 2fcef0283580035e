/*
 * Gathers the captured error and output text, the license serial number when it can be read, the
 * OS name and the version into a form and posts it to the error-report URI; an IOException from
 * the post is only logged.
 */
package lorletec;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.extranetsoftware.libraries.rampart.LicenseManager;

final class DiagnosticsReporter implements Runnable {

    @Override
    public final void run() {
        Map<String, String> formData = new HashMap<String, String>();
        formData.put("err", Lorletec.errorBuffer.toString());
        formData.put("out", Lorletec.outputBuffer.toString());
        try {
            formData.put("key", LicenseManager.getCurrentLicense().getProperty("sn"));
        } catch (Exception e) {
            // Don't put key record if obtaining or decoding the license failed.
        }
        formData.put("os_name", System.getProperty("os.name"));
        formData.put("version", Lorletec.version);
        try {
            // postForm rewrites this map's values in place.
            WebFetcher.postForm(formData, Lorletec.errorReportUri);
        } catch (IOException ex) {
            Logger.getLogger(Lorletec.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
