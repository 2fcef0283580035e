/*
 * Passes a message and optional throwable to the java.util.logging logger named after Log.
 */
package lorletec;

import java.util.logging.Level;
import java.util.logging.Logger;

class Log {

  public static void log(Level level, String message, Throwable thrown) {
    Logger.getLogger(Log.class.getName()).log(level, message, thrown);
  }
}
