/*
 * Builds and shows the options window where the file-name pattern and the save folder are edited.
 * The constructor lays out the components, then fills both text fields from the shared settings.
 * The Browse listener writes a chosen folder into the settings at once, while the Save & Close
 * listener copies the name field into the settings and writes them to the ini file; both reach
 * back into this frame through package-private fields. The main method tries the Nimbus look and
 * feel, then opens the frame on the event dispatch thread.
 */
package lorletec;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;

public class OptionsFrame extends javax.swing.JFrame {

    /**
     * Creates new form OptionsFrame
     */
    public OptionsFrame() {
        // Components must exist before the fields can be filled.
        initComponents();
        // Fill the fields from the current settings
        saveNameField.setText(Lorletec.settings.getProperty("savefile_order"));
        saveDirField.setText(Lorletec.settings.getProperty("save_dir"));
    }
    /**
     * Field initializers run before the constructor body, so the chooser already exists when
     * initComponents hands this frame to BrowseListener; it starts in the process's working
     * directory.
     */
    JFileChooser fileChooser = new FolderChooser(this, new File("."));

    /**
     * Creates every component, wires the two button listeners, arranges the content panel with
     * GroupLayout inside a borderless scroll pane, and gives the window a fixed, centered size.
     */
    private void initComponents() {
        scrollPane = new javax.swing.JScrollPane();
        contentPanel = new javax.swing.JPanel();
        saveNameLabel = new javax.swing.JLabel();
        saveNameField = new javax.swing.JTextField();
        saveButton = new javax.swing.JButton();
        titleLabel = new javax.swing.JLabel();
        helpLabel = new javax.swing.JLabel();
        saveDirLabel = new javax.swing.JLabel();
        saveDirField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();

        // Closing disposes only this frame instead of exiting the JVM.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("PaperFetch Options");
        setIconImage(new javax.swing.ImageIcon(this.getClass().getResource("/resources/paperfetch icon (5).png")).getImage());
        setName("optionsFrame"); // NOI18N
        // Not resizable, so the fixed bounds set at the end of this method hold.
        setResizable(false);

        scrollPane.setBorder(null);
        // The scroll pane and the content panel are both capped at 542 by 391, which is also the
        // panel's preferred size.
        scrollPane.setMaximumSize(new java.awt.Dimension(542, 391));
        scrollPane.setMinimumSize(new java.awt.Dimension(0, 0));

        contentPanel.setMaximumSize(new java.awt.Dimension(542, 391));
        contentPanel.setMinimumSize(new java.awt.Dimension(0, 0));
        contentPanel.setPreferredSize(new java.awt.Dimension(542, 391));

        saveNameLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        saveNameLabel.setText("Save name of file");

        saveNameField.setFont(new java.awt.Font("Tahoma", 0, 12));
        saveNameField.setMargin(new java.awt.Insets(2, 5, 2, 5));

        saveButton.setFont(new java.awt.Font("Tahoma", 0, 14));
        saveButton.setText("Save & Close");
        saveButton.addActionListener(new SaveCloseListener(this));

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 18));
        titleLabel.setText("Options");

        // Lists the pattern words author, year, journal and title; rendered as HTML so the br tag
        // splits it into lines.
        helpLabel.setText("<html>\n<span style=\"font-color:black; font-size:11pt; font-family:tahoma,arial,sans serif;font-weight:normal;\">\nUse terms \"author\", \"year\", \"journal\" and \"title\" in combination with any character or space to choose the way your papers will be saved.<br>\ne.g. \"author, year, title\" or \"author - year - journal \" or \"year, title\".\n</span>\n</html>");

        saveDirLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        saveDirLabel.setText("Save directory");

        saveDirField.setFont(new java.awt.Font("Tahoma", 0, 12));
        saveDirField.setMargin(new java.awt.Insets(2, 5, 2, 5));
        saveDirField.setPreferredSize(new java.awt.Dimension(86, 21));

        browseButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        browseButton.setText("Browse");
        // BrowseListener opens fileChooser and writes the chosen folder into saveDirField.
        browseButton.addActionListener(new BrowseListener(this));

        javax.swing.GroupLayout contentPanelLayout = new javax.swing.GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        // Horizontally: a 33-pixel left margin and a 37-pixel right margin; the name field is
        // fixed at 378 pixels and the help label at 338, the directory field stretches to share
        // its row with Browse, and Save & Close keeps 193 pixels to its right.
        contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addGap(33, 33, 33)
                .addGroup(contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addComponent(titleLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 525, Short.MAX_VALUE)
                .addContainerGap())
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, contentPanelLayout.createSequentialGroup()
                .addGroup(contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addComponent(saveButton)
                .addGap(193, 193, 193))
                .addGroup(contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(saveDirLabel)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, contentPanelLayout.createSequentialGroup()
                .addComponent(saveNameLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 26, Short.MAX_VALUE)
                .addGroup(contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addComponent(saveDirField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(browseButton))
                .addComponent(saveNameField, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 378, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(helpLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 338, javax.swing.GroupLayout.PREFERRED_SIZE)))))
                .addGap(37, 37, 37)))));
        // Vertically, top to bottom: the 33-pixel title, the baseline-aligned name row with a
        // 30-pixel field, the 61-pixel help text, a 47-pixel gap, the directory row with 30-pixel
        // field and button, then a gap preferring 137 pixels that may grow before Save & Close.
        contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 33, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(11, 11, 11)
                .addGroup(contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(saveNameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(saveNameField, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(helpLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 61, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(47, 47, 47)
                .addGroup(contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(saveDirLabel)
                .addComponent(saveDirField, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(browseButton, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 137, Short.MAX_VALUE)
                .addComponent(saveButton)
                .addContainerGap()));

        scrollPane.setViewportView(contentPanel);

        // The scroll pane alone fills the frame's content pane, defaulting to 568 by 408.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 568, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 408, Short.MAX_VALUE)
        );

        // Fixed window size, centered on the screen
        Toolkit t = Toolkit.getDefaultToolkit();
        Dimension screen = t.getScreenSize();
        int w, h, x, y;
        // Window fixed at 584 by 446; on a 1920 by 1080 screen x = (1920 - 584) / 2 = 668 and y =
        // (1080 - 446) / 2 = 317, and a screen smaller than the window gives negative coordinates.
        w = 584;
        h = 446;
        x = (screen.width - w) / 2;
        y = (screen.height - h) / 2;
        // No pack follows, so these bounds, not the layout's preferred sizes, decide the window
        // size.
        this.setBounds(x, y, w, h);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // The first installed look and feel named Nimbus wins; a failure while switching is
            // only logged, and the frame still opens through OptionsFrameLauncher on the event
            // dispatch thread.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(OptionsFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(OptionsFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(OptionsFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(OptionsFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new OptionsFrameLauncher());
    }

    // Variables declaration - do not modify
    private javax.swing.JButton browseButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JLabel helpLabel;
    /**
     * Package-private because SaveCloseListener rewrites this button's text when storing fails.
     */
    JButton saveButton;
    /**
     * Package-private because BrowseListener sets it to the chosen folder; Save & Close does not
     * read it back, since save_dir is already in the settings.
     */
    javax.swing.JTextField saveDirField;
    private javax.swing.JLabel saveDirLabel;
    /**
     * Package-private because SaveCloseListener copies its text into savefile_order.
     */
    javax.swing.JTextField saveNameField;
    private javax.swing.JLabel saveNameLabel;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JLabel titleLabel;
    // End of variables declaration
}
