/*
 * Performs one dice throw for the adding player. The constructor makes the user adding, opens the
 * XML log tags for the throw and, for the first throws, sets the prompt shown to that player.
 * start() rolls every die that is not saved, logs the result, broadcasts it, and then hands the
 * same dice and count to YahtzeeChooseDicesToSaveState. All other game-state callbacks do nothing
 * here, and both snapshot getters return null.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class YahtzeeThrowDicesState implements YahtzeeGameState {

   protected final  YahtzeeGame game;
   protected final  YahtzeeZaar[] onTableDices;
   protected final int thrownTimes;

   public YahtzeeThrowDicesState(YahtzeeGame game, YahtzeeGameUser user, YahtzeeZaar[] dices, int thrownTimes) throws Exception {
      System.out.println(getDescriptionString());
      this.game = game;

      game.setAdding(user);
      // Only thrownTimes 0 opens the <throws> section (tag 9), since that is the first throw of a
      // move; 0 and 1 share the same prompt, 2 gets "Now saving", and any other count sets no
      // message.
      switch (thrownTimes) {
         case 0 :
            game.saveXMLtoDB("<throws>");
            game.openTag(9);
            // falls through to the first-throw message
         case 1 :
            YahtzeeUtils.setUserMessage(game, game.getAdding(), "Throw? Or save?");
            break;
         case 2:
            YahtzeeUtils.setUserMessage(game, game.getAdding(), "Now saving");
      }
      // The throw id is 1-based: thrownTimes 0 writes <throw id="1">.
      game.saveXMLtoDB("<throw id=\"" + (thrownTimes + 1) + "\">");
      game.openTag(10);

      // A five-die array is reused as it is, so saved dice keep their values; any other length,
      // such as the empty array from YahtzeeWaitForThrowState, is replaced by five fresh unsaved
      // dice with value 0.
      if (dices.length == 5) {
         onTableDices = dices;
      }
      else {
         onTableDices = new YahtzeeZaar[5];
         for (int i = 0; i < onTableDices.length; i++) {
            onTableDices[i] = new YahtzeeZaar(i, 0, false);
         }
      }
      this.thrownTimes = thrownTimes;
   }

   /**
    * This variant always opens <throws>, sets no user message and builds a single-die array.
    */
   public YahtzeeThrowDicesState(YahtzeeGame game, YahtzeeGameUser user, int thrownTimes) throws Exception {
      System.out.println(getDescriptionString());
      this.game = game;

      game.setAdding(user);

      game.saveXMLtoDB("<throws>");
      game.openTag(9);

      game.saveXMLtoDB("<throw id=\"" + (thrownTimes + 1) + "\">");
      game.openTag(10);


      onTableDices = new YahtzeeZaar[1];
      for (int i = 0; i < onTableDices.length; i++) {
         onTableDices[i] = new YahtzeeZaar(i, 0, false);
      }
      this.thrownTimes = thrownTimes;
   }

   protected String getDescriptionString() {
      return "YahtzeeThrowDicesState.YahtzeeThrowDicesState";
   }

   public int getThrownTimes() {
      return thrownTimes;
   }

   public void start() throws Exception {
      String dicesXML = "";
      for (int i = 0; i < onTableDices.length; i++) {
         if (onTableDices[i].isSaved() == false) {
            // Unsaved dice are replaced in the same array with a new value of getNextRandomInt(6)
            // + 1, while saved dice keep theirs; the filled array is what the next state receives.
            onTableDices[i] = new YahtzeeZaar(i, game.getNextRandomInt(6) + 1, false);
         }
         dicesXML += onTableDices[i].toXML(false);
      }
      game.saveXMLtoDB("<dices_out>" + dicesXML + "</dices_out>");
      // The tubus stays enabled only while thrownTimes < 2, saved dice are cleared only on the
      // first throw, and the shown count is thrownTimes + 1; for example, thrownTimes 2 shows
      // throw 3 with the tubus disabled.
      game.sendToEveryone(YahtzeeUtils.dicesThrownMessage(game.getId(), game.getAdding().getUserId(),
            getDicesOnTable(), thrownTimes < 2, thrownTimes == 0, true, thrownTimes + 1, false));
      // The state changes only after the broadcast, so clients see the dice before the
      // choose-to-save state starts.
      game.getParty().setState(new YahtzeeChooseDicesToSaveState(game, game.getAdding(), getDicesOnTable(), thrownTimes));
   }

   public YahtzeeZaar[] getDicesOnTable() {
      return onTableDices;
   }

   public void saveUserCombination(YahtzeeGameUser user, YahtzeeCombination combination) throws Exception {
   }

   public void diceMoved(YahtzeeGameUser user, int diceId) {
   }

   @Override
   public void throwDicesAgain(YahtzeeGameUser user) throws Exception {
   }

   public StateSnapshot getStateSnapshot(GameUser newUser) {
      return null;
   }

   public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
      return null;
   }

   @Override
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
