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
    // Console output becomes the program's log output.
    Lorletec.logOutput = System.out;
    this.pack();
    this.setVisible(true);
    // 3 is EXIT_ON_CLOSE, so closing this window ends the program.
    this.setDefaultCloseOperation(3);
    this.setIconImage((new ImageIcon(this.getClass().getResource("/resources/paperfetch icon (5).png"))).getImage());
    // Colours the about button green to signal an available update.
    if (Lorletec.updateAvailable) {
      this.panel.aboutButton.setBackground(new Color(91, 193, 0));
    }

    int w = this.panel.backgroundPanel.getWidth();
    int h = this.panel.backgroundPanel.getHeight();
  }

  public final void refresh() {
    this.validate();
    this.panel.resultScroll.getVerticalScrollBar().setValue(this.panel.resultScroll.getVerticalScrollBar().getMaximum());
  }

}
