/*
 * Builds the About window: an icon, title, version and update label on one row and a home link
 * beneath it, laid out with GroupLayout inside a panel that fills the frame. The version and
 * update texts set here are placeholders that AboutWindowListener overwrites when the window
 * opens. That is why those labels, and the link labels it restyles, are package-visible. The link
 * label's text is also the address HomeLinkListener opens, so both listeners are wired here before
 * the layout is built and pack sizes the frame.
 */
package lorletec;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;

public class AboutFrame extends JFrame {

    private JLabel iconLabel;
    private JLabel titleLabel;
    JLabel homeLabel;
    JLabel linkLabel;
    private JLabel placeholderLabel;
    private JPanel contentPanel;
    JLabel updatesLabel;
    JLabel versionLabel;

    public AboutFrame() {
        placeholderLabel = new JLabel();
        contentPanel = new JPanel();
        iconLabel = new JLabel();
        homeLabel = new JLabel();
        linkLabel = new JLabel();
        titleLabel = new JLabel();
        versionLabel = new JLabel();
        updatesLabel = new JLabel();

        placeholderLabel.setText("jLabel6");

        // Disposing on close frees only this window, so the rest of the application keeps running
        // after the About box is shut.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("About");
        setIconImage(new ImageIcon(getClass().getResource("/resources/paperfetch icon (5).png")).getImage());
        // The listener replaces the version and update texts set below, and restyles the labels,
        // when the window is first shown.
        addWindowListener(new AboutWindowListener(this));

        iconLabel.setIcon(new ImageIcon(getClass().getResource("/resources/paperfetch icon (5).png"))); // NOI18N

        homeLabel.setText("Home:");

        linkLabel.setForeground(new Color(34, 34, 221));
        // HomeLinkListener browses to whatever this label shows, so editing this text also changes
        // the link target.
        linkLabel.setText("http://www.vendor-site.example/paperfetch/");
        linkLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        linkLabel.addMouseListener(new HomeLinkListener(this));

        // Style 0 is Font.PLAIN; the style 1 used for the update label below is Font.BOLD.
        titleLabel.setFont(new Font("Tahoma", 0, 22)); // NOI18N
        titleLabel.setText("PaperFetch");

        versionLabel.setText("v2.1.0");

        updatesLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        updatesLabel.setForeground(new Color(51, 153, 0));
        // AboutWindowListener replaces this text with either an update notice or an empty string.
        updatesLabel.setText("<updates-placeholder>");
        updatesLabel.addMouseListener(new UpdatesLinkListener(this));

        GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
        contentPanel.setLayout(gl_contentPanel);
        // Horizontally, the header row and the link row start at the same left gap, and the right
        // gap prefers 77 pixels and absorbs any extra width.
        gl_contentPanel.setHorizontalGroup(
                gl_contentPanel.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_contentPanel.createSequentialGroup()
                .addContainerGap()
                .addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_contentPanel.createSequentialGroup()
                .addComponent(iconLabel)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(titleLabel)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(versionLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(updatesLabel))
                .addGroup(gl_contentPanel.createSequentialGroup()
                .addComponent(homeLabel)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(linkLabel)))
                .addContainerGap(77, Short.MAX_VALUE))
                );
        // Vertically, title, version and update label share a baseline with the icon aligned to
        // their bottom, then come a fixed 41-pixel gap, the link row, and a bottom gap preferring
        // 203 pixels that takes any extra height.
        gl_contentPanel.setVerticalGroup(
                gl_contentPanel.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_contentPanel.createSequentialGroup()
                .addContainerGap()
                .addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, gl_contentPanel.createParallelGroup(Alignment.BASELINE)
                .addComponent(titleLabel)
                .addComponent(versionLabel)
                .addComponent(updatesLabel))
                .addComponent(iconLabel, Alignment.TRAILING))
                .addGap(41, 41, 41)
                .addGroup(gl_contentPanel.createParallelGroup(Alignment.BASELINE)
                .addComponent(homeLabel)
                .addComponent(linkLabel))
                .addContainerGap(203, Short.MAX_VALUE))
                );

        // The content pane holds only contentPanel, stretched on both axes, so resizing the frame
        // resizes the panel.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );
        pack();
    }
}
