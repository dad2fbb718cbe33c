/*
 * Runs the phase in which the current attacker may add more cards to the table while the answering
 * player waits. The constructor starts the attacker's timers and stops the answering player's, and
 * start() either ends the phase at once when the table is full or announces the roles and shows
 * the attacker's button. lead() accepts valid extra cards through the shared playoffState.
 * setUserStop hands the turn on through the attack selector. When the selector reports that
 * everyone stopped, or the table fills, the party moves to DurakBeruState with every card on the
 * table.
 */
package com.aldetor.server.durak;

import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class DurakGiveMoreState implements DurakGameState {
  private DurakGame game;
  private DurakPlayoffState playoffState;
  /**
   * Player whose cards are being attacked; fixed for the whole phase.
   */
  private DurakGameUser answering;
  /**
   * Player who holds the lead now; setUserStop replaces it with whoever the selector names next.
   */
  private DurakGameUser attacker;
  private DurakNextAttackSelector nextAttackSelector;

  public DurakGiveMoreState
  (DurakGame _game, DurakPlayoffState _playoffState, DurakGameUser _answering,
      DurakGameUser _firstAttacker) throws Exception {
    Logger.log(2, "DurakGiveMoreState.DurakGiveMoreState");
    game = _game;
    answering = _answering;
    attacker = _firstAttacker;
    playoffState = _playoffState;
    attacker.startLeadTimer();
    attacker.startPartyTimer();
    // Every later change of attacker is read from this selector, so it must see each stop before
    // the next attacker is asked for.
    nextAttackSelector = new DurakGiveMoreAttackerSelector(game, _answering, _firstAttacker);
    // Only the attacker's clock should run in this phase, so the answering player's timers are
    // halted.
    _answering.stopAllTimers();
  }

  /**
   * DurakNormalParty.setState calls this right after installing the state.
   */
  public void start() throws Exception {
    // A full table leaves no room to add, so the phase is skipped: timers stop, all buttons are
    // hidden and the party goes straight to DurakBeruState.
    if (playoffState.isTableFull()) {
      attacker.stopAllTimers();
      game.sendToAllUsers(
          DurakUtils.showDurakUserButtonsMessage(
              game.getId(), false, false, false));
      game.getParty().setState(
          new DurakBeruState(game, attacker, answering,
              playoffState.getAllCards()));
    }
    else {
      DurakUtils.sendSlovoForUser(game, answering, 1);
      game.sendToEveryone(DurakUtils.sendNewRolesMessage
          (game.getId(), answering.getUserId(), attacker.getUserId()));
      // Everyone's buttons are hidden first, then only the attacker gets the variant with the
      // second flag true, so no other player sees it.
      game.sendToAllUsers(
          DurakUtils.showDurakUserButtonsMessage(
              game.getId(), false, false, false));
      attacker.send(DurakUtils.showDurakUserButtonsMessage(
          game.getId(), false, true, false));
      attacker.startLeadTimer();
      attacker.startPartyTimer();
    }
  }

  /**
   * A lead is rejected with WrongLeadMessage in three cases: the sender is not the current
   * attacker, the card already lies on the table, or playoffState rejects it for this attacker.
   */
  public void lead(Card card, CardGameUser user, long userId, int pos) throws Exception {
    if (user.equals(attacker)) {
      if (playoffState.cardAlreadyOnTable(card)) {
        user.send(new WrongLeadMessage(card, game.getId(), user.getUserId()));
      } else {
        if (playoffState.isValidLeadForAttacker(attacker, card)) {
          // The card goes onto the table through the shared playoffState, so the isTableFull check
          // below already counts it.
          playoffState.attackerDropsCard(attacker, card, true);
          // Adding a card may fill the table; the phase then ends at once without waiting for a
          // stop.
          if (playoffState.isTableFull()) {
            game.sendToAllUsers(
                DurakUtils.showDurakUserButtonsMessage(
                    game.getId(), false, false, false));
            game.getParty().setState(
                new DurakBeruState(game, attacker, answering,
                    playoffState.getAllCards()));
          }
        } else {
          user.send(new WrongLeadMessage(card, game.getId(), user.getUserId()));
        }
      }
    } else {
      user.send(new WrongLeadMessage(card, game.getId(), user.getUserId()));
    }
  }

  public DurakTableCards getTableCards() {
    return playoffState.getTableCards();
  }

  /**
   * Both the answering player and the current attacker are reported as adders, and the party
   * snapshots mark these ids on the client table.
   */
  public Vector getAddings() {
    return CollectionUtils.getVector
        (new long[] {answering.getUserId(), attacker.getUserId()});
  }

  /**
   * The stop is written to the game's XML move log with the stopping user's id and remaining party
   * time, announced, and given to the selector before the next attacker is read from it.
   */
  public void setUserStop(DurakGameUser user) throws Exception {
    attacker.stopAllTimers();
    game.saveXMLtoDB("<move player=\"" + user.getXmlId() +
        "\" time=\"" + user.getPartyTimeLeft() + "\"><slovo type=\"stop\" /></move>");
    DurakUtils.sendSlovoForUser(game, attacker, 2);
    nextAttackSelector.processUserSaidStop(attacker);
    attacker.send(DurakUtils.showDurakUserButtonsMessage(
        game.getId(), false, false, false));
    // The attacker is replaced here, so the DurakBeruState built below, or the timers and button
    // started below, belong to whoever the selector now names.
    attacker = getNextAttacker();
    if (allSaidStop()) {
      game.getParty().setState(
          new DurakBeruState(game, attacker, answering,
              playoffState.getAllCards()));
    }
    else {
      attacker.startLeadTimer();
      attacker.startPartyTimer();
      attacker.send(DurakUtils.showDurakUserButtonsMessage(
          game.getId(), false, true, false));
      game.sendToEveryone(DurakUtils.sendNewRolesMessage
          (game.getId(), answering.getUserId(), attacker.getUserId()));
    }
  }

  private boolean allSaidStop() {
    return nextAttackSelector.allSaidStop();
  }

  private DurakGameUser getNextAttacker() {
    return nextAttackSelector.getCurrent();
  }

  /**
   * The flags tell DurakUtils whether the viewer is the current attacker or the answering player;
   * the third flag is always false in this state.
   */
  public StateSnapshot getStateSnapshot(GameUser newUser) {
    return DurakUtils.getStateSnapshot(newUser.equals(attacker),
        newUser.equals(answering), false);
  }

  public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
    return null;
  }

  /**
   * Only the current attacker may lead; DurakNormalParty broadcasts this list after each forwarded
   * action.
   */
  public Vector getPlayersCanLead() {
    return CollectionUtils.getVector(new long[] {attacker.getUserId()});
  }

  /**
   * The lead-and-cover form is not accepted in this phase, and every such attempt is rejected.
   */
  public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
    guser.send(new WrongLeadMessage(lead, game.getId(), guser.getUserId()));
  }

  /**
   * The remaining actions are ignored in this phase.
   */
  public void processPas(TrickGameUser user) throws Exception { }

  public void response(GameUser user, boolean response) throws Exception { }

  public void slovo(GameUser user, int number) throws Exception { }

  public void trading(GameUser user, Order order) throws Exception { }

  public void setUserBeru(DurakGameUser user) {  }

  public void setUserOtboj(DurakGameUser user) {  }
}
