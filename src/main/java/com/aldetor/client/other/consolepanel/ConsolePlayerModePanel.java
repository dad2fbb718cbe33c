/*
 * Shows a titled box with two independent checkboxes for game mode and supervising mode, stacked
 * in a two-row grid. Both start unchecked, and isPlaying and isSupervising read their current
 * state, so both can be true at once.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormCheckBox;

import java.awt.GridLayout;

import javax.swing.JPanel;

/** PANEL FOR PLAYER_MODE WITH TWO ITEMS :: PLAYING AND SUPERVISING */
public class ConsolePlayerModePanel extends JPanel {

   private final FormCheckBox playing;
   private final FormCheckBox supervising;

   public ConsolePlayerModePanel() {
      super(new GridLayout(2, 1));
      setOpaque(true);
      playing = new FormCheckBox(RS.getString("Game mode"), false);
      supervising = new FormCheckBox(RS.getString("Supervising mode"), false);
      add(playing);
      add(supervising);
      setBorder(new ConsoleTitleBorder(RS.getString("Table mode")));
   }

   public boolean isPlaying() {
      return playing.isSelected();
   }

   public boolean isSupervising() {
      return supervising.isSelected();
   }
}
