/*
 * Tracks, for each player other than the answerer, whether they said stop and whether they threw a
 * card in the current round. The round ends only when every such player has stopped and none has
 * thrown. Both maps are filled in the constructor and refilled by clearMoveRound, which must run
 * at the start of each new round. allSaidStop relies on every non-answerer having an entry in both
 * maps.
 */
package com.aldetor.server.durak;

import java.util.HashMap;
import java.util.Iterator;

public class DurakPodkidnoj3NextAttackSelector extends DurakNextAttackSelector {

  /**
   * Both maps are keyed by player object with Boolean values, and the answerer is never a key.
   */
  private HashMap attackStops = new HashMap();
  private HashMap thrownCards = new HashMap();

  public DurakPodkidnoj3NextAttackSelector(DurakGame game,
                                           DurakGameUser answerer, DurakGameUser firstAttacker) {
    super(game, answerer, firstAttacker);
    // These fills read game and answerer, so they depend on the superclass constructor having set
    // both fields first.
    unsetAllStops();
    unsetAllCardThrows();
  }

  public boolean allSaidStop() {
    return allStopWithoutCardDrop();
  }

  public void processUserDroppedCard(DurakGameUser user) {
    thrownCards.put(user, new Boolean(true));
  }

  public void processUserSaidStop(DurakGameUser user) {
    attackStops.put(user,new Boolean(true));
  }

  public DurakGameUser getNextAttacker(DurakGameUser current, DurakGameUser answering) {
    return game.getParty().getNextWithCards(current, answering);
  }

  public void clearMoveRound() {
    unsetAllStops();
    unsetAllCardThrows();
  }

  private void unsetAllStops() {
    Object user;
    attackStops.clear();
    for (Iterator it = game.getPlayers().iterator(); it.hasNext();) {
      user = it.next();
      if (!user.equals(answerer))
        attackStops.put(user,new Boolean(((DurakGameUser)user).cardNumber() == 0));
    }
  }

  private void unsetAllCardThrows() {
    Object user;
    thrownCards.clear();
    for (Iterator it = game.getPlayers().iterator(); it.hasNext();) {
      user = it.next();
      if (!user.equals(answerer))
        thrownCards.put(user,new Boolean(false));
    }
  }

  // true when every attacker said stop and none of them threw a card this round
  private boolean allStopWithoutCardDrop() {
    Object user;
    boolean thr,stop;
    boolean res = true;
    for (Iterator it = game.getPlayers().iterator(); it.hasNext();) {
      user = it.next();
      if (!user.equals(answerer)) {
        // Unboxing needs an entry for this player in both maps, which the constructor and
        // clearMoveRound provide for every non-answerer.
        thr = ((Boolean)thrownCards.get(user)).booleanValue();
        stop = ((Boolean)attackStops.get(user)).booleanValue();
        // For example, with attackers A (stop, no throw) and B (stop, threw), res turns false at
        // B, so one throw keeps the round going even if everyone said stop.
        res = res && !thr && stop;
      }
    }

    return res;

  }
}
