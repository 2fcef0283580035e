/*
 * Builds the application window around a MainPanel, points Lorletec.logOutput at standard output,
 * and colours the about button green when Lorletec.updateAvailable is set.
 */
package lorletec;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

final class MainFrame extends JFrame {

  MainPanel panel;

  public MainFrame() {
    this.panel = new MainPanel();
    this.setTitle("PaperFetch");
    this.getContentPane().add(this.panel);
    Lorletec.logOutput = System.out;
    this.pack();
    this.setVisible(true);
    // Closing this window ends the program.
    this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    this.setIconImage((new ImageIcon(this.getClass().getResource("/resources/paperfetch icon (5).png"))).getImage());
    if (Lorletec.updateAvailable) {
      this.panel.aboutButton.setBackground(new Color(91, 193, 0));
    }
  }

  public final void refresh() {
    this.validate();
    // After re-validating the layout, scrolls the result pane to the bottom of its vertical range.
    this.panel.resultScroll.getVerticalScrollBar().setValue(this.panel.resultScroll.getVerticalScrollBar().getMaximum());
  }

}
