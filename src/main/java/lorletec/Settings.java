/*
 * Properties preloaded with a default name order and a relative save folder.
 */
package lorletec;

import java.io.File;
import java.util.Properties;

final class Settings extends Properties {

    Settings() {
        put("savefile_order", "author, title");
        put("save_dir", "Papers" + File.separator);
    }

}
