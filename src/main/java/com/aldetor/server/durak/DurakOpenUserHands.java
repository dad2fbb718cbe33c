/*
 * Supervisor hand view: applying it to a client card table opens this player's cards in the
 * opponents' display.
 */
package com.aldetor.server.durak;

import com.aldetor.client.table.CardOpponents;
import com.aldetor.client.table.CardTable;
import com.aldetor.server.pref.PlayerCards;

public class DurakOpenUserHands implements DurakUserHands {
  private final PlayerCards cards;

  public DurakOpenUserHands(PlayerCards _cards) {
    cards = _cards;
  }

  public void update(CardTable table) {
    ((CardOpponents) table.getOpponents()).openUserCards(cards);
  }
}
