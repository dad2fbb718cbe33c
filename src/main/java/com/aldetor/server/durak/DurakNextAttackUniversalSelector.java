/*
 * Attack-order selector that gives each attacker holding cards a fixed index and keeps two flags
 * per index: whether the player threw a card and whether they said stop. The constructor fixes the
 * list: the first attacker goes at index 0, then the other card holders found by walking the
 * game's seat order from the answering player. Stop and drop calls set flags by index.
 * getNextAttacker reads the flags to pick the next player, wrapping round the list and clearing
 * the flags whenever the index of the first attacker with cards comes up again.
 */
package com.aldetor.server.durak;

public class DurakNextAttackUniversalSelector extends DurakNextAttackSelector {
  private final DurakGameUser[] attackers;
  private final boolean[] thrownCard;
  private final boolean[] saidStop;
  private final int attackersCount;

  public DurakNextAttackUniversalSelector
  (DurakGame _game, DurakGameUser _answerer, DurakGameUser _firstAttacker) {
    super(_game, _answerer, _firstAttacker);
    // The size is fixed here; players who later run out of cards keep their slot and are skipped
    // by cardNumber checks.
    attackersCount = getAttackersWithCardsCount();
    attackers = new DurakGameUser[attackersCount];
    thrownCard = new boolean[attackersCount];
    saidStop = new boolean[attackersCount];
    attackers[0] = _firstAttacker;
    DurakGameUser u = _answerer;
    for (int i = 1; i < attackersCount; i++) {
      // Seats without cards and the answering player are skipped. E.g. with seats A,B,C,D,
      // answerer B and first attacker A, the walk from B yields C then D, giving [A, C, D].
      do {
        u = (DurakGameUser) _game.getNext(u);
      } while (u.cardNumber() == 0 || u.equals(_answerer));
      attackers[i] = u;
    }
    reinitAnswers();
  }

  private int getAttackersWithCardsCount() {
    int c = 0;
    for (int i = 0; i < game.getPlayers().size(); i++) {
      DurakGameUser user = (DurakGameUser) game.getPlayers().get(i);
      if (!(user.equals(answerer)) && user.cardNumber() > 0) {
        c++;
      }
    }
    return c;
  }

  /**
   * Thrown-card flags are cleared for all; attackers with no cards are pre-marked as stopped, so
   * they never block allSaidStop.
   */
  private void reinitAnswers() {
    for (int i = 0; i < attackersCount; i++) {
      thrownCard[i] = false;
      if (attackers[i].cardNumber() > 0) {
        saidStop[i] = false;
      }
      else {
        saidStop[i] = true;
      }
    }
  }

  /**
   * Returns -1 when no attacker holds cards.
   */
  private int getFirstWithCards() {
    for (int i = 0; i < attackersCount; i++) {
      if (attackers[i].cardNumber() > 0) {
        return i;
      }
    }
    return -1;
  }

  private int getHandNumber(DurakGameUser user) {
    for (int i = 0; i < attackersCount; i++) {
      if (attackers[i].equals(user)) {
        return i;
      }
    }
    return -1;
  }

  public boolean allSaidStop() {
    if (attackersCount == 1) {
      return saidStop[0];
    }
    return allSaidStop(attackersCount, false);
  }

  /**
   * Indices from the first attacker with cards up to lastStop (exclusive) must all have said stop
   * without throwing; when isFirstAttack is true, a thrown card at the first index is ignored.
   * E.g. saidStop=[T,T,F] with no throws gives true for lastStop 2 and false for 3.
   */
  private boolean allSaidStop(int lastStop, boolean isFirstAttack) {
    int first = getFirstWithCards();
    boolean r = saidStop[first];
    if (!isFirstAttack) {
      r &= !thrownCard[first];
    }
    for (int i= first + 1; i < lastStop; i++) {
      r &= !thrownCard[i] && saidStop[i];
    }
    return r;
  }

  public void clearMoveRound() { }

  public DurakGameUser getCurrent() {
    return null;
  }

  public DurakGameUser getNextAttacker(DurakGameUser current, DurakGameUser answering) {
    int hand = getHandNumber(current);
    if (hand != -1) {
      // If everyone up to and including this hand stopped, or this hand is the first with cards,
      // the search goes on after it; otherwise the flags are reset and it restarts from index 0.
      if (allSaidStop(hand+1, true) || hand == getFirstWithCards()) {
        return getFirstWithCardsNotStop(hand+1);
      }
      else {
        reinitAnswers();
        return getFirstWithCardsNotStop(0);
      }
    }
    return null;
  }

  private DurakGameUser getFirstWithCardsNotStop(int firstCandidate) {
    // The loop only ends when it finds an attacker with cards, so at least one must still hold
    // cards.
    int i= firstCandidate % attackersCount;
    while (true) {
      if (i == getFirstWithCards()) {
        reinitAnswers();
      }
      if (attackers[i].cardNumber() > 0) {
        return attackers[i];
      }
      else {
        i++;
        if (i == attackersCount) {
          i = 0;
        }
      }
    }
  }

  public void processUserDroppedCard(DurakGameUser user) {
    int hand = getHandNumber(user);
    if (hand != -1) {
      thrownCard[hand] = true;
    }
  }

  public void processUserSaidStop(DurakGameUser user) {
    int hand = getHandNumber(user);
    if (hand != -1) {
      saidStop[hand] = true;
    }
  }
}
