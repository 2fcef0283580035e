/*
 * Main window content: a button row, a hidden one-line input area, a progress bar, a card panel
 * and a scrolling result area, stacked top to bottom. Each button has a small listener class that
 * calls the matching ActionPerformed method here. The paste button and two caret listeners share
 * the string field state. It goes from Hidden to JustShown when the input opens, and from
 * JustShown to UserTyped on the first caret move. Another paste click returns it to Hidden, and
 * the text goes to a new Lorletec only from UserTyped.
 */
package lorletec;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class MainPanel extends javax.swing.JPanel {

    /**
     * placeholderColor greys the hint text, and accentColor with inputBackgroundColor restyle the
     * paste button while the input is open. whiteColor and buttonColor restore the white text on a
     * (77,144,254) background that every button starts with.
     */
    Color placeholderColor = new Color(180, 180, 180);
    Color blackColor = new Color(0, 0, 0);
    Color whiteColor = new Color(255, 255, 255);
    Color accentColor = new Color(0, 170, 170);
    Color buttonColor = new Color(77, 144, 254);
    Color inputBackgroundColor = new Color(230, 245, 255);

    /**
     * Holds one of the literals Hidden, JustShown or UserTyped, and every reader compares it with
     * ==. That matches because equal string literals are the same interned object, so any new
     * value must also be assigned as a literal.
     */
    String state = "Hidden";
    /**
     * Stays null until Options is first pressed; after that it holds the last frame created, even
     * once that frame is closed.
     */
    OptionsFrame optionsFrame = null;

    public MainPanel() {
        // Must run first: it creates the input panel, text area and result scroll pane that the
        // lines below configure.
        initComponents();

        // The input area stays hidden until the paste button is pressed
        inputPanel.setVisible(false);
        // Added alongside the TextAreaCaretListener attached in initComponents; both apply the
        // same JustShown check to this text area.
        pmidTextArea.addCaretListener(new PanelCaretListener(this));

        backgroundPanel.setBackground(new java.awt.Color(255, 255, 255));
        backgroundPanel.setMaximumSize(new java.awt.Dimension(32768, 32768));
        backgroundPanel.setLayout(new BoxLayout(backgroundPanel, BoxLayout.Y_AXIS));

        // The background panel becomes the scrolled content of the result area, so its image
        // scrolls together with the panel's children.
        resultScroll.setViewportView(backgroundPanel);

    }

    /**
     * Field initializers run before the constructor body, so this panel already exists when the
     * constructor styles it, even though it is declared below.
     */
    JPanel backgroundPanel = new BackgroundPanel(this);

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        new javax.swing.ButtonGroup();
        contentPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        pasteButton = new javax.swing.JButton();
        retryButton = new javax.swing.JButton();
        optionsButton = new javax.swing.JButton();
        helpButton = new javax.swing.JButton();
        aboutButton = new javax.swing.JButton();
        inputPanel = new javax.swing.JPanel();
        inputScroll = new javax.swing.JScrollPane();
        pmidTextArea = new javax.swing.JTextArea();
        progressBar = new javax.swing.JProgressBar();
        cardPanel = new javax.swing.JPanel();
        resultScroll = new javax.swing.JScrollPane();

        setBackground(new java.awt.Color(255, 255, 255));
        setPreferredSize(new java.awt.Dimension(780, 470));

        contentPanel.setBackground(new java.awt.Color(255, 255, 255));
        // buttonPanel, inputPanel and cardPanel have maximum heights of 38, 50 and 30 pixels, so
        // spare height goes to resultScroll, whose maximum is 32768.
        contentPanel.setLayout(new javax.swing.BoxLayout(contentPanel, javax.swing.BoxLayout.Y_AXIS));

        buttonPanel.setBackground(java.awt.Color.white);
        buttonPanel.setMaximumSize(new java.awt.Dimension(32767, 38));
        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // Every button starts with the same blue background, white text and grey line border. The
        // paste toggle later swaps these colours and restores them from the colour fields.
        pasteButton.setBackground(new java.awt.Color(77, 144, 254));
        pasteButton.setForeground(new java.awt.Color(255, 255, 255));
        pasteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/add_button.png"))); // NOI18N
        pasteButton.setText("Paste PMID list");
        pasteButton.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(122, 138, 153)));
        pasteButton.setFocusPainted(false);
        pasteButton.setMaximumSize(new java.awt.Dimension(275, 38));
        pasteButton.setPreferredSize(new java.awt.Dimension(150, 28));
        pasteButton.addActionListener(new PasteButtonListener(this));
        buttonPanel.add(pasteButton);

        retryButton.setBackground(new java.awt.Color(77, 144, 254));
        retryButton.setForeground(new java.awt.Color(255, 255, 255));
        retryButton.setText("Retry");
        retryButton.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(122, 138, 153)));
        retryButton.setFocusPainted(false);
        retryButton.setMaximumSize(new java.awt.Dimension(53, 30));
        retryButton.setMinimumSize(new java.awt.Dimension(53, 30));
        retryButton.setPreferredSize(new java.awt.Dimension(150, 28));
        retryButton.addActionListener(new RetryButtonListener(this));
        buttonPanel.add(retryButton);

        optionsButton.setBackground(new java.awt.Color(77, 144, 254));
        optionsButton.setForeground(new java.awt.Color(255, 255, 255));
        optionsButton.setText("Options");
        optionsButton.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(122, 138, 153)));
        optionsButton.setFocusPainted(false);
        optionsButton.setMaximumSize(new java.awt.Dimension(53, 30));
        optionsButton.setPreferredSize(new java.awt.Dimension(150, 28));
        optionsButton.addActionListener(new OptionsButtonListener(this));
        buttonPanel.add(optionsButton);

        helpButton.setBackground(new java.awt.Color(77, 144, 254));
        helpButton.setForeground(new java.awt.Color(255, 255, 255));
        helpButton.setText("Help");
        helpButton.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(122, 138, 153)));
        helpButton.setFocusPainted(false);
        helpButton.setMaximumSize(new java.awt.Dimension(53, 30));
        helpButton.setPreferredSize(new java.awt.Dimension(150, 28));
        helpButton.addActionListener(new HelpButtonListener(this));
        buttonPanel.add(helpButton);

        aboutButton.setBackground(new java.awt.Color(77, 144, 254));
        aboutButton.setForeground(new java.awt.Color(255, 255, 255));
        aboutButton.setText("About");
        aboutButton.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(122, 138, 153)));
        aboutButton.setFocusPainted(false);
        aboutButton.setMaximumSize(new java.awt.Dimension(53, 30));
        aboutButton.setPreferredSize(new java.awt.Dimension(150, 28));
        aboutButton.addActionListener(new AboutButtonListener(this));
        buttonPanel.add(aboutButton);

        contentPanel.add(buttonPanel);

        // The constructor hides this panel right after this method returns; only the paste button
        // shows or hides it afterwards.
        inputPanel.setBackground(new java.awt.Color(255, 255, 255));
        inputPanel.setMaximumSize(new java.awt.Dimension(32767, 50));
        inputPanel.setPreferredSize(new java.awt.Dimension(603, 50));

        inputScroll.setBorder(null);

        pmidTextArea.setColumns(20);
        // A single row with wrapping on, so longer input wraps and scrolls inside inputScroll.
        pmidTextArea.setLineWrap(true);
        pmidTextArea.setRows(1);
        pmidTextArea.setMaximumSize(new java.awt.Dimension(0, 0));
        // Ends the placeholder phase on the first caret move after the input opens.
        pmidTextArea.addCaretListener(new TextAreaCaretListener(this));
        inputScroll.setViewportView(pmidTextArea);

        javax.swing.GroupLayout inputPanelLayout = new javax.swing.GroupLayout(inputPanel);
        inputPanel.setLayout(inputPanelLayout);
        inputPanelLayout.setHorizontalGroup(
            inputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(inputPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(inputScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Vertically the scroll pane prefers 28 pixels plus container gaps, and stays within
        // inputPanel's 50-pixel cap.
        inputPanelLayout.setVerticalGroup(
            inputPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(inputPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(inputScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)
                .addContainerGap())
        );

        contentPanel.add(inputPanel);

        progressBar.setBorderPainted(false);
        progressBar.setString("");
        contentPanel.add(progressBar);

        cardPanel.setBackground(new java.awt.Color(255, 255, 255));
        cardPanel.setMaximumSize(new java.awt.Dimension(32767, 30));
        cardPanel.setLayout(new java.awt.CardLayout());
        contentPanel.add(cardPanel);

        resultScroll.setBackground(new java.awt.Color(255, 255, 255));
        resultScroll.setBorder(null);
        resultScroll.setMaximumSize(new java.awt.Dimension(32767, 32768));
        contentPanel.add(resultScroll);

        // contentPanel fills this panel in both directions; its preferred height of 470 matches
        // the panel's preferred size.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

void retryButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_retryButtonActionPerformed
    // Retry is left entirely to Lorletec.retryFailed; nothing on this panel changes here.
    Lorletec.retryFailed();
}//GEN-LAST:event_retryButtonActionPerformed

void optionsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_optionsButtonActionPerformed
    // A new frame is built when none exists yet or the last one is no longer displayable, as after
    // dispose; otherwise the open frame is raised.
    if (optionsFrame == null || optionsFrame.isDisplayable() == false) {
        optionsFrame = new OptionsFrame();
        optionsFrame.setVisible(true);
    } else {
        // invokeLater queues the raise, so it runs after the current button event has finished.
        java.awt.EventQueue.invokeLater(new FocusOptionsTask(this));
    }
}//GEN-LAST:event_optionsButtonActionPerformed

void helpButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_helpButtonActionPerformed
    try {
        // Opens Lorletec.helpUri with the desktop's default browser; an IOException is only
        // logged, and the panel stays as it is.
        java.awt.Desktop.getDesktop().browse(Lorletec.helpUri);
    } catch (IOException ex) {
        Logger.getLogger(MainPanel.class.getName()).log(Level.SEVERE, null, ex);
    }
}//GEN-LAST:event_helpButtonActionPerformed

void aboutButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_aboutButtonActionPerformed
    AboutFrame ai = new AboutFrame();
    ai.setVisible(true);
}//GEN-LAST:event_aboutButtonActionPerformed

void pasteButtonActionPerformed(ActionEvent e) {//GEN-FIRST:event_pasteButtonActionPerformed

    // From Hidden, the input opens with a grey placeholder and the button changes to Get them.
    if (state == "Hidden") {
        pasteButton.setText("Get them");
        pmidTextArea.setText("");

        pmidTextArea.setText("Type or paste here.");
        // With the caret at 0, typing goes in before the placeholder, and RemovePlaceholderTask
        // then strips the placeholder so only the typed text remains.
        pmidTextArea.setCaretPosition(0);

        pasteButton.setForeground(accentColor);
        pasteButton.setBackground(inputBackgroundColor);

        // Opacity and border painting set here stay in effect after the input is hidden again.
        pasteButton.setOpaque(true);
        pasteButton.setBorderPainted(false);

        pmidTextArea.setForeground(placeholderColor);

        inputPanel.setVisible(true);
        pmidTextArea.requestFocus();

        // Validating Lorletec.window redoes the layout, so the now-visible input panel gets its
        // space.
        Lorletec.window.validate();

        // Set last, so caret updates caused by the setText and setCaretPosition calls above still
        // see Hidden and do not remove the placeholder.
        state = "JustShown";
    } else if (state == "UserTyped") {
        // Each submission uses a new Lorletec that gets the raw text with the placeholder
        // already removed.
        Lorletec lorletec = new Lorletec();
        lorletec.argument = pmidTextArea.getText();
        lorletec.start();

        // The input closes and the button returns to its starting text and colours, ready for the
        // next list.
        inputPanel.setVisible(false);

        pasteButton.setText("Paste PMID list");
        pasteButton.setForeground(whiteColor);
        pasteButton.setBackground(buttonColor);

        state = "Hidden";
    } else {
        // Reached from JustShown, when the caret has not moved since the input opened: the input
        // closes and nothing is submitted.
        inputPanel.setVisible(false);

        pasteButton.setText("Paste PMID list");
        pasteButton.setForeground(whiteColor);
        pasteButton.setBackground(buttonColor);

        state = "Hidden";
    }
}//GEN-LAST:event_pasteButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    public javax.swing.JButton aboutButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel cardPanel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JButton helpButton;
    /**
     * Package-private, so the caret listeners and tasks in this package can show, hide and edit
     * the input area.
     */
    javax.swing.JPanel inputPanel;
    private javax.swing.JScrollPane inputScroll;
    private javax.swing.JButton optionsButton;
    javax.swing.JButton pasteButton;
    javax.swing.JTextArea pmidTextArea;
    /**
     * progressBar and resultScroll are public, so they are reachable from outside this package.
     */
    public javax.swing.JProgressBar progressBar;
    private javax.swing.JButton retryButton;
    public javax.swing.JScrollPane resultScroll;
    // End of variables declaration//GEN-END:variables
}
