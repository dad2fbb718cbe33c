/*
 * Base type for every Yahtzee scoring row. It holds the type codes, one shared instance of each
 * combination, and the Swing row that shows a caption next to an editable score. Each subclass
 * supplies the scoring rule, maximum points, type code, caption and copy. XML saving writes only
 * the type, and equality and hashing also depend only on type and maximum points, so instances
 * with the same rule count as equal.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.resource.RS;
import com.aldetor.client.table.yahtzee.YahtzeeScoreChangeablePanel;
import com.aldetor.client.table.yahtzee.YahtzeeTable;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;

import java.io.Serializable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public abstract class YahtzeeCombination implements XMLSaveable, Serializable {
  /**
   * Type codes written to XML and compared in equals; six number rows first, then the special rows
   * from 6 to 12.
   */
  public static final int TYPE_ONES = 0;
  public static final int TYPE_TWOES = 1;
  public static final int TYPE_THREES = 2;
  public static final int TYPE_FOURS = 3;
  public static final int TYPE_FIVES = 4;
  public static final int TYPE_SIXES = 5;

  public static final int TYPE_CARRE = 6;
  public static final int TYPE_FULL_HOUSE = 7;
  public static final int TYPE_SHORT_STREET = 8;
  public static final int TYPE_LONG_STREET = 9;
  public static final int TYPE_YACHT = 10;
  public static final int TYPE_CHOICE = 11;
  public static final int TYPE_ONE_ZAAR = 12;

  /**
   * One instance of each of the thirteen combinations, shared by every user of the array, so
   * callers that need their own object use copy().
   */
  public static final transient YahtzeeCombination[] ALL_COMBINATIONS = {
      new YahtzeeNumberCombination(1), new YahtzeeNumberCombination(2),
      new YahtzeeNumberCombination(3), new YahtzeeNumberCombination(4),
      new YahtzeeNumberCombination(5), new YahtzeeNumberCombination(6),
      new YahtzeeCarreCombination(), new YahtzeeFullHouseCombination(),
      new YahtzeeShortStreetCombination(), new YahtzeeLongStreetCombination(),
      new YahtzeeYachtCombination(), new YahtzeeChoiceCombination(),
      new YahtzeeOneZaarCombination(0,0)
  };

  /**
   * Score for the given dice; the subclasses shown return 0 for any count other than five.
   */
  public abstract int getPoints(int[] dices);

  public abstract int getMaxPoints();

  public abstract int getType();

  /**
   * Reading XML restores nothing here, since the type is fixed by the subclass.
   */
  public void fromXML(XMLElement parsed) {
  }

  public String toXML(boolean fromSuper) {
    String xml = "";
    xml += "<option name=\"type\" value=\"" + getType() + "\" />";
    return xml;
  }

  /**
   * Null layout means the label is placed by explicit bounds, 85 by 19 at the origin; caption and
   * tooltip are both resource keys looked up through RS.
   */
  protected final JPanel getWordCaptionPanel(String caption, String toolTip) {
    JPanel pan = new JPanel(null);
    pan.setBorder(new EmptyBorder(0, 0, 0, 0));
    pan.setOpaque(false);
    JLabel diceValue = new JLabel(RS.getString(caption));
    diceValue.setToolTipText(RS.getString(toolTip));
    diceValue.setFont(YahtzeeUtils.scoreCaptionFont);
    diceValue.setForeground(YahtzeeUtils.scoreNormalColor);
    diceValue.setBorder(new EmptyBorder(-1, 0, -1, 0));
    diceValue.setLocation(0, 0);
    diceValue.setSize(85, 19);
    diceValue.setOpaque(false);
    pan.add(diceValue);
    pan.setSize(85, 19);
    return pan;
  }

  public abstract JPanel getCaptionPanel(YahtzeeTable table);

  protected int getVerticalShift() {
    return 2;
  }

  protected static final int HEIGHT = 20;

  /**
   * Lays out one score row: the caption at y = getVerticalShift(), then an underline and the score
   * label just to its right. With an 85-wide caption the underline starts at 88, the label at 90,
   * and the row is 110 by HEIGHT.
   */
  public YahtzeeScoreChangeablePanel getPanel(YahtzeeTable table, boolean isWritable) {
    YahtzeeScoreChangeablePanel pan = new YahtzeeScoreChangeablePanel(table, this, isWritable, null);
    pan.setBorder(new EmptyBorder(0, 0, 0, 0));
    JPanel captionPanel = null;
    pan.setOpaque(false);

    //------------- adding caption
    captionPanel = getCaptionPanel(table);
    captionPanel.setLocation(0, getVerticalShift());
    pan.add(captionPanel);

//--------------adding underline
    JLabel underline = new JLabel("____");
    underline.setForeground(YahtzeeUtils.underlineColor);
    underline.setBorder(new EmptyBorder(0, 0, 0, 0));
    underline.setLocation(captionPanel.getWidth() + 3, 0);
    underline.setSize(35, 23);
    underline.setOpaque(false);
    pan.add(underline);

    //----------------adding score label
    JLabel scoreLabel = new JLabel("");
    scoreLabel.setOpaque(false);
    scoreLabel.setVisible(true);
    scoreLabel.setForeground(YahtzeeUtils.scoreHiliteColor);
    scoreLabel.setFont(YahtzeeUtils.scoreNormalFont);
    scoreLabel.setBorder(new EmptyBorder(0, 0, 0, 0));
    scoreLabel.setLocation(captionPanel.getWidth() + 5, -1);
    scoreLabel.setSize(35, 20);
    scoreLabel.setOpaque(false);
    pan.add(scoreLabel);

    // The score label is handed to the panel as the part that changes while the caption stays
    // fixed.
    pan.setChanging(scoreLabel);
    pan.setSize(captionPanel.getWidth() + 25, HEIGHT);
    // Preferred, minimum and maximum are all set to the same size so box layouts keep every row at
    // exactly this size.
    pan.setPreferredSize(pan.getSize());
    pan.setMaximumSize(pan.getSize());
    pan.setMinimumSize(pan.getSize());

    return pan;
  }

  /**
   * Two combinations are equal when type and maximum points match, whatever their class or other
   * state.
   */
  public boolean equals(Object obj) {
    if(obj instanceof YahtzeeCombination) {
      YahtzeeCombination  other = (YahtzeeCombination)obj;
      return getType() == other.getType() && this.getMaxPoints() ==other.getMaxPoints();
    }
    return false;
  }

  public int hashCode() {
    // Uses the same two values as equals, so equal combinations hash alike; a carre hashes to (6 +
    // 1) * (30 + 1) = 217.
    return (getType()+1)*(getMaxPoints()+1);
  }

  /**
   * Returns a fresh instance so shared entries in ALL_COMBINATIONS need not be handed out.
   */
  public abstract YahtzeeCombination copy();
}
