/*
 * Game state in which the adding player marks dice to keep after a throw and then either throws
 * again or records a combination. It shares the dice array with the throw state and counts throws
 * so far. Building it opens the movements XML tag, and each exit closes the tags in nested order
 * before it moves the party to the next state.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.yahtzee.YahtzeeTable;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class YahtzeeChooseDicesToSaveState implements YahtzeeGameState {
  private final YahtzeeGame game;
  private final YahtzeeZaar[] dicesOnTable;
  private int thrownTimes;

  /**
   * Makes the given user the adding player and opens the movements tag at level 11, which the exit
   * methods close.
   */
  public YahtzeeChooseDicesToSaveState(final YahtzeeGame game, YahtzeeGameUser adding, final YahtzeeZaar dicesOnTable[], int thrownTimes) throws Exception {
    System.out.println("YahtzeeChooseDicesToSaveState.YahtzeeChooseDicesToSaveState");
    game.setAdding(adding);
    this.dicesOnTable = dicesOnTable;
    this.game = game;
    this.thrownTimes = thrownTimes;
    game.saveXMLtoDB("<movements>");
    game.openTag(11);
  }

  public YahtzeeZaar[] getDicesOnTable() {
    return dicesOnTable;
  }

  public int getThrownTimes() {
    return thrownTimes;
  }


  /**
   * Closes movements (11), throw (10) and throws (9), stores and logs the combination, and closes
   * move (7). The party then finishes if all combinations are played, or passes to the next
   * player's wait-for-throw state.
   */
  public void saveUserCombination(YahtzeeGameUser user, YahtzeeCombination combination) throws Exception {
    game.saveXMLtoDB("</movements>");
    game.closeTag(11);
    game.saveXMLtoDB("</throw>");
    game.closeTag(10);
    game.saveXMLtoDB("</throws>");
    game.closeTag(9);
    game.saveUserCombination(user, combination);
    game.saveXMLtoDB("<combination userid=\"" + user.getXmlId() + "\">" + combination.toXML(false) + "</combination>");
    game.saveXMLtoDB("</move>");
    game.closeTag(7);
    if (game.isAllPlayedAllCombinations()) {
      game.getParty().setState(new YahtzeeFinishPartyState(game));
    } else {
      YahtzeeGameUser next = (YahtzeeGameUser) game.getNext(user);
      game.getParty().setState(new YahtzeeWaitForThrowState(game, next));
    }
  }

  /**
   * Flips the saved flag of the die with this id and logs it. d is left non-null whenever there
   * are dice, so logging and sending skip only an empty array.
   */
  public void diceMoved(YahtzeeGameUser user, int diceId) throws Exception {
    YahtzeeZaar d = null;
    for (int i = 0; i < getDicesOnTable().length; i++) {
      d = getDicesOnTable()[i];
      if (d.getId() == diceId) {
        d.setSaved(!d.isSaved());
        break;
      }
    }
    if (d != null) {
      game.saveXMLtoDB("<movement userid=\"" + user.getXmlId() + "\" diceid=\"" + diceId + "\" is_saved=\"" + d.isSaved() + "\" />");
      // The acting user is left out because their client made the change; other players and
      // supervisors get the negation of the new saved flag.
      ClientMessage msg = YahtzeeUtils.diceMovedClientMessage(game.getId(), diceId, !d.isSaved());
      game.sendToAllButUser(msg, user.getUser());
      game.sendToAllSupervisors(msg);
    }
  }

  /**
   * Re-throws only while fewer than three throws are counted; at 3 the call is ignored. It closes
   * movements and throw but leaves throws open, since the next throw joins the same move.
   */
  public void throwDicesAgain(YahtzeeGameUser user) throws Exception {
    if (thrownTimes < 3) {
      thrownTimes++;
      game.saveXMLtoDB("</movements>");
      game.closeTag(11);
      game.saveXMLtoDB("</throw>");
      game.closeTag(10);
      game.getParty().setState(new YahtzeeThrowDicesState(game, game.getAdding(), getDicesOnTable(), thrownTimes));

    }
  }


  /**
   * The count passed is thrownTimes + 1, and only the adding player gets an effect. With 1 throw
   * the count is 2 and the tube stays enabled; with 2 throws it is 3 and the tube is disabled.
   */
  public StateSnapshot getStateSnapshot(final GameUser newUser) {
    return createSnapshot(newUser == game.getAdding(), newUser.getUserId(), thrownTimes + 1);
  }


  private static StateSnapshot createSnapshot(final boolean isPlaying, final long userId, final int thrownCount) {
    return new StateSnapshot() {
      public void updateGame(final Table game) throws InterruptedException {
        YahtzeeTable table = (YahtzeeTable) game;
        if (isPlaying) {
          table.setTubusEnabled(thrownCount < 3);
          table.setTubusVisible(userId, true, thrownCount);
        }
      }
    };
  }

  /**
   * Supervisors get no snapshot from this state.
   */
  public StateSupervisionSnapshot getStateSupervisionSnapshot(final GameSupervisor newUser) {
    return null;
  }


  /**
   * Hooks of the shared state interface that do nothing in dice play.
   */
  public void start() throws Exception {
  }

  public void trading(GameUser user, Order order) throws Exception {
  }

  public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
  }

  public void processPas(TrickGameUser user) throws Exception {
  }

  public void response(GameUser user, boolean response) throws Exception {
  }

  public void slovo(GameUser user, int number) throws Exception {
  }

  public Vector getPlayersCanLead() {
    return null;
  }
}
