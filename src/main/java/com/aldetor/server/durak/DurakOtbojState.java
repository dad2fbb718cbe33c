/*
 * Short transitional state whose start() announces a slovo for the answering player and at once
 * moves the party to DurakTakeNewCardsState. It passes the old attacker first and the answering
 * player, now the new attacker, in both remaining slots. While installed it offers nothing: there
 * is no table, no adders and no one who may lead, and every lead is rejected.
 */
package com.aldetor.server.durak;

import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class DurakOtbojState implements DurakGameState {
  protected DurakGame game;
  protected DurakGameUser newAttacker;
  protected DurakGameUser oldAttacker;

  public DurakOtbojState(DurakGame _game, DurakGameUser _attacker,
      DurakGameUser _answering) {
    Logger.log(2, "DurakOtbojState.DurakOtbojState");
    game = _game;
    // The roles swap here: the answering player becomes newAttacker and the former attacker is
    // kept as oldAttacker.
    newAttacker = _answering;
    oldAttacker = _attacker;
  }

  public void start() throws Exception {
    DurakUtils.sendSlovoForUser(game, newAttacker, 3);
    // This runs inside DurakNormalParty.setState, so the party already holds the new state when
    // control returns.
    game.getParty().setState(new DurakTakeNewCardsState(game, oldAttacker, newAttacker,
        newAttacker));
  }

  public StateSnapshot getStateSnapshot(GameUser newUser) {
    return DurakUtils.getStateSnapshot(false, false, false);
  }

  public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
    return null;
  }

  public Vector getPlayersCanLead() {
    // Nobody may lead, so the empty adder list doubles as the lead list.
    return getAddings();
  }

  public void lead(Card card, CardGameUser user, long userId, int pos) throws Exception {
    user.send(new WrongLeadMessage(card, game.getId(), userId));
  }

  public DurakTableCards getTableCards() {
    return null;
  }

  public Vector getAddings() {
    return new Vector();
  }

  public void setUserBeru(DurakGameUser user) { }

  public void setUserOtboj(DurakGameUser user) { }

  public void setUserStop(DurakGameUser user) { }

  public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
    guser.send(new WrongLeadMessage(lead, game.getId(), userId));
  }

  public void processPas(TrickGameUser user) throws Exception { }

  public void response(GameUser user, boolean response) throws Exception { }

  public void slovo(GameUser user, int number) throws Exception { }

  public void trading(GameUser user, Order order) throws Exception { }
}
