/*
 * The state at the start of a player's move, before the first throw. The constructor makes the
 * player adding and opens a <move> tag (tag 7) in the XML log. start() either runs a
 * finish-with-score vote when one was requested and this player is the first hand, or broadcasts
 * an empty throw prompt. A throw request then moves the party to YahtzeeThrowDicesState, which
 * builds the dice.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.table.Table;
import com.aldetor.client.table.yahtzee.YahtzeeTable;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.gamefinish.GameFinishMessageFactory;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class YahtzeeWaitForThrowState implements YahtzeeGameState {

   protected final YahtzeeGame game;

   public YahtzeeWaitForThrowState(YahtzeeGame game, YahtzeeGameUser adding) throws Exception {
      System.out.println(getDescriptionString());
      this.game = game;
      game.setAdding(adding);

      game.saveXMLtoDB("<move userid=\"" + adding.getXmlId() + "\">");
      game.openTag(7);
   }

   public String getDescriptionString() {
      return "YahtzeeWaitForThrowState.YahtzeeWaitForThrowState";
   }

   public void start() throws Exception {
      // In the vote branch the state is saved so the move can resume later, the answer timer is
      // started, the user list is sent, and the request flag is cleared so the vote is not run
      // again; no throw prompt is sent in this branch.
      if (game.isWantFinishWithScore() && game.isFirstHand(game.getAdding())) {
         game.saveState(this);
         game.clearOperationResponses();
         java.util.Vector playerNames = game.getOnlinePlayerNames();
         GameFinishMessageFactory.answerForAllAfterSomeTime(game, 0, 4);
         game.sendToAllUsers(GameFinishMessageFactory.buildUserListWithStatusMessage(game.getId(), 4, playerNames, ""));
         game.setWantFinishWithScore(false);
      }
      else {
         setFirstState();
      }
   }

   protected void setFirstState() throws Exception {
      // Sends no dice, throw count 0, an enabled tubus, and clears both saved dice and all user
      // messages, so the table starts the move blank.
      game.sendToEveryone(YahtzeeUtils.dicesThrownMessage(game.getId(), game.getAdding().getUserId(),
            getDicesOnTable(), true, true, true, 0, true));
   }

   public YahtzeeZaar[] getDicesOnTable() {
      return new YahtzeeZaar[0];
   }

   public void saveUserCombination(YahtzeeGameUser user, YahtzeeCombination combination) throws Exception {
   }

   public void diceMoved(YahtzeeGameUser user, int diceId) {
   }
   public void throwDicesAgain(YahtzeeGameUser user) throws Exception {
      // The empty dice array and count 0 make YahtzeeThrowDicesState open the <throws> section and
      // create five fresh dice.
      game.getParty().setState(new YahtzeeThrowDicesState(game, user, new YahtzeeZaar[0], 0));
   }

   public StateSnapshot getStateSnapshot(GameUser newUser) {
      // A joining user sees an enabled tubus only when they are the adding player, compared by
      // reference.
      return createSnapshot(newUser.getUserId(), newUser == game.getAdding());
   }
   
   /**
    * Static, so the snapshot keeps only the user id and flag, not this state or the game.
    */
   private static StateSnapshot createSnapshot(final long userId, final boolean isPlaying) {
      return new StateSnapshot() {
         public void updateGame(Table game) throws InterruptedException {
            YahtzeeTable table = (YahtzeeTable)game;
            if (isPlaying) {
               table.setTubusEnabled(true);
               table.setTubusVisible(userId, true, 0);
            }
         }
      };
   }

   public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
      return null;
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
