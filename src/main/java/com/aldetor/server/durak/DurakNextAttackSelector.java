/*
 * Base for objects that decide which attacker acts next. It keeps the game, the first attacker and
 * the answering player, and its defaults do nothing: allSaidStop always answers false and both
 * lookup methods return null.
 */
package com.aldetor.server.durak;

import java.io.Serializable;

public class DurakNextAttackSelector implements Serializable {
  protected final DurakGame game;
  protected final DurakGameUser firstAttacker;
  protected final DurakGameUser answerer;

  public DurakNextAttackSelector(DurakGame _game, DurakGameUser _answerer,
      DurakGameUser _firstAttacker) {
    game = _game;
    answerer = _answerer;
    firstAttacker = _firstAttacker;
  }

  public boolean allSaidStop() {
    return false;
  }

  public void processUserSaidStop(DurakGameUser user) { }

  public void processUserDroppedCard(DurakGameUser user) { }

  public DurakGameUser getNextAttacker(DurakGameUser current, DurakGameUser answering) {
    return null;
  }

  public DurakGameUser getCurrent() {
    return null;
  }

  public void clearMoveRound() { }
}
