/*
 * Decides when an attack round ends and who attacks next. Here the round counts as stopped as soon
 * as the first attacker says stop, whatever the others do. The next attacker is picked by the
 * party from the current attacker and the answerer.
 */
package com.aldetor.server.durak;

public class DurakPodkidnoj2NextAttackSelector extends DurakNextAttackSelector {

  private boolean attackerStop = false;

  public DurakPodkidnoj2NextAttackSelector(DurakGame game,
                                           DurakGameUser answerer, DurakGameUser firstAttacker) {
    super(game, answerer, firstAttacker);


  }

  public boolean allSaidStop() {
    return attackerStop;
  }

  /**
   * Throwing a card does nothing here, so a stop already recorded from the first attacker stays in
   * force.
   */
  public void processUserDroppedCard(DurakGameUser user) {

  }

  public DurakGameUser getNextAttacker(DurakGameUser current, DurakGameUser answering) {
    return game.getParty().getNextWithCards(current, answering);
  }

  // only the first attacker's stop ends the attack
  public void processUserSaidStop(DurakGameUser user) {
    if (user.equals(firstAttacker))
        attackerStop = true;
  }
}
