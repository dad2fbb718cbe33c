/*
 * Extends GameParty with the adding user, the party deck, and dealing a given number of cards to a
 * user.
 */
package com.aldetor.prefnew;

import com.aldetor.server.Deck;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.GameParty;

public interface PreferanceParty extends GameParty
{
  public PreferanceGameUser getAdding();

  public Deck getDeck();

  public void giveCardsToUser(GameUser user, int i);
}
