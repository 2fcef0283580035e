/*
 * A progress listener that discards every update; its constructor keeps nothing from its argument.
 */
package lorletec;

class SilentProgressListener implements ProgressListener {

  SilentProgressListener(PaperDownloader downloader) {
  }

  @Override
  public final void onProgress(int current, int max) {
  }
}
