/*
 * Deletes every occurrence of the placeholder from the text area; for example, 12Type or paste
 * here. becomes 12.
 */
package lorletec;

final class RemovePlaceholderTask implements Runnable {

    private MainPanel mainPanel;

    RemovePlaceholderTask(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    @Override
    public final void run() {
        mainPanel.pmidTextArea.setText(mainPanel.pmidTextArea.getText().replace("Type or paste here.", ""));
    }

}
