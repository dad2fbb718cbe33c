/*
 * Carries one user's trick count and a subset of that user's cards. It applies them to a belot
 * table by setting the tricks number and partly opening those cards against the total.
 */
package com.aldetor.server.belot;

import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.pref.UserHand;

import java.util.Vector;

public class PartlyOpenedUserHand extends UserHand {
  private final long userId;
  private final int total;
  private final int tricksNumber;
  private final Vector cards;

  public PartlyOpenedUserHand(long userId, int total, int tricksNumber, Vector cards) {
    super(userId, total, tricksNumber);
    this.userId = userId;
    this.total = total;
    this.tricksNumber = tricksNumber;
    this.cards = cards;
  }

  public void updateGame(PrefTable game) {
    BelotTable table = (BelotTable) game;
    game.setTricksNumber(userId, tricksNumber);
    table.openUserCardsPartly(userId, cards, total);
  }

}
