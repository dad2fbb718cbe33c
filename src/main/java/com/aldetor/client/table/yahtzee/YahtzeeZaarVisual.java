/*
 * Draws one die as a fixed-size face image and lets the player move it between the throw panel and
 * the saved panel by clicking. A click is acted on only when the table reports the player's move
 * and isNotThirdThrow. The die's saved flag is flipped first, the component then changes panels,
 * the tubus is enabled or disabled from throwPanel.allZaarsSaved, and finally a dice-moved message
 * with the game and die ids goes to the server.
 */
package com.aldetor.client.table.yahtzee;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.server.yahtzee.YahtzeeUtils;
import com.aldetor.server.yahtzee.YahtzeeZaar;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class YahtzeeZaarVisual extends JComponent {
  /**
   * Index i holds the face for value i + 1, so paint needs a die value from 1 to 6.
   */
  protected final static Image[] dices = new Image[6];

  static {
    for (int i = 0; i < 6; i++) {
      dices[i] = PropertyUtils.getImage("sys/yahtzee/zari/" + (i + 1) + "-1-w.png");
    }
  }

  protected static int V_GAP = 1;
  protected static int H_GAP = 2;

  /**
   * The 31 x 36 face plus a gap on each side gives 35 x 38.
   */
  public static final Dimension ZAAR_DIMENSION = new Dimension((31 + (2 * H_GAP)), (36 + (2 * V_GAP)));

  protected final YahtzeeZaar value;
  protected final YahtzeeSavedZaarPanel savedPanel;
  protected final YahtzeeThrowZaarPanel throwPanel;
  protected final YahtzeeTable table;

  public YahtzeeZaarVisual(final YahtzeeZaar value, final YahtzeeThrowZaarPanel throwPanel, final YahtzeeSavedZaarPanel savedPanel, final YahtzeeTable table) {
    this.value = value;
    this.savedPanel = savedPanel;
    this.throwPanel = throwPanel;
    this.table = table;
    // All four sizes are fixed, so box or flow layouts neither stretch nor shrink the die.
    setSize(ZAAR_DIMENSION);
    setPreferredSize(ZAAR_DIMENSION);
    setMaximumSize(ZAAR_DIMENSION);
    setMinimumSize(ZAAR_DIMENSION);

    addMouseListener();
  }


  protected void addMouseListener() {
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (table.isMyMove() && table.isNotThirdThrow()) {
          if (value.isSaved()) {
            moveFromSavedToThrow();
          } else {
            moveFromThrowToSaved();
          }
          // Re-evaluated after every move: for example, saving the last die left in the throw
          // panel disables the tubus, and moving one back enables it again.
          checkForBlockTubus();

          // The local move has already happened, so a failed send is only printed and the panels
          // are not restored.
          try {
            table.remoteUser.send(YahtzeeUtils.diceMovedServerMessage(table.getGameId(), value.getId()));
          } catch (Exception e1) {
            e1.printStackTrace();
          }
        }
      }
    });
  }

  public void moveFromSavedToThrow() {
    // The flag is set before the panels change, so the die's model and its panel agree when the
    // repaints run.
    value.setSaved(false);
    savedPanel.removeZaar(YahtzeeZaarVisual.this);
    throwPanel.addZaar(YahtzeeZaarVisual.this);
    savedPanel.repaint();
    throwPanel.repaint();
  }

  public void moveFromThrowToSaved() {
    value.setSaved(true);
    savedPanel.addZaar(YahtzeeZaarVisual.this);
    throwPanel.removeZar(YahtzeeZaarVisual.this);
    savedPanel.repaint();
    throwPanel.repaint();
  }

  private void checkForBlockTubus() {
    if (throwPanel.allZaarsSaved()) {
      table.setTubusEnabled(false);
    } else {
      table.setTubusEnabled(true);
    }
  }

  public void paint(Graphics g) {
    g.drawImage(dices[value.getValue() - 1], H_GAP, V_GAP, this);
  }

  public YahtzeeZaar getValue() {
    return value;
  }
}
