package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;

import java.util.Vector;

import javax.swing.JLayeredPane;

/**
 * The preferans "last trick" window: the cards of the last trick (or the shown widow) where they
 * lay on the table, each on its own layer.
 */
public class LastTrickPanel extends JLayeredPane {

  public LastTrickPanel(RemoteUser remoteUser, PrefTable table, int gameTypeId) {
    setLayout(null);
    setOpaque(false);
    setSize(PropertyUtils.getIntProperty("table.battle.pref" + table.getCardSizePrefix() + ".width"),
        PropertyUtils.getIntProperty("table.battle.pref" + table.getCardSizePrefix() + ".height"));
    setPreferredSize(getSize());
  }

  /**
   * Replaces the shown cards by the given LockedCardPictures, already placed and layered.
   */
  public void addCards(Vector cards) {
    removeAll();
    for (int i = 0; i < cards.size(); i++) {
      LockedCardPicture pic = (LockedCardPicture) cards.get(i);
      pic.setVisible(true);
      setLayer(pic, pic.getLayer());
      add(pic);
    }
    revalidate();
    repaint();
  }

  public void clear() {
    removeAll();
    revalidate();
    repaint();
  }
}
