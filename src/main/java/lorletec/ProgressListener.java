/*
 * Receives download progress: bytes read so far and expected total, or -1.
 */
package lorletec;

public interface ProgressListener {

  void onProgress(int current, int max);
}
