/*
 * Builds the Yahtzee network messages and holds shared score-table fonts and colours.
 * ClientMessage instances run on a client and act on the YahtzeeTable found by game id.
 * GameServerMessage instances run on the server: they look up the game and the sending user, then
 * pass the action to the party's current state. Messages shown to users travel as keys and are
 * localized on each client through RS.getString, while setUserMessage also stores the key on the
 * game so snapshots can replay it.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BelotScoreTable;
import com.aldetor.client.table.ButtonPanel;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.yahtzee.YahtzeeOneTable;
import com.aldetor.client.table.yahtzee.YahtzeeTable;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.gamefinish.SlovoOptions;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.yahtzee.messages.PartyFinishedMessage;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.Vector;

public class YahtzeeUtils {
   public static final Font scoreNormalFont = new Font("tahoma", Font.BOLD, 11);
   public static final Font scoreHiliteFont = new Font("tahoma", Font.BOLD, 13);
   public static final Font scoreCaptionFont = new Font("tahoma", Font.PLAIN, 11);
   /**
    * The score colours come from BelotScoreTable, so Yahtzee score text matches that table's
    * normal and red text.
    */
   public static final Color scoreNormalColor = BelotScoreTable.TEXT_COLOR;
   public static final Color scoreHiliteColor = BelotScoreTable.RED_TEXT;
   public static final Color underlineColor = new Color(135, 120, 105);


   /**
    * On the client the steps run in this order: clear saved dice, mark the user as adding, show
    * the dice, show the tubus with the throw count, enable or disable it, then blank every user
    * message. YahtzeeWaitForThrowState sends an empty dice array with count 0 and every flag true
    * except tubusEnabled being explicitly true as well; YahtzeeThrowDicesState sends the rolled
    * dice.
    */
   public static ClientMessage dicesThrownMessage(final long gameId, final long userId, final YahtzeeZaar[] onTable, final boolean tubusEnabled,
           final boolean clearAllSaved, final boolean showDicesAtTable, final int throwCount, final boolean clearYellowPanel) {
      return new ClientMessage() {
         public void process(RemoteUser remoteUser) throws Exception {
            YahtzeeTable table = (YahtzeeTable) remoteUser.getTable(gameId);
            if (clearAllSaved) {
               table.clearDicesFromTable();
            }
            table.setUserAdd(userId, true, -1);
            if (showDicesAtTable) {
               table.setDicesOnTable(userId, onTable);
            }
            table.setTubusVisible(userId, true, throwCount);
            table.setTubusEnabled(tubusEnabled);
            if (clearYellowPanel) {
               table.setAllUsersMessage("");
            }
         }
      };
   }

   public static ServerMessage combinationSavedMessage(final long gameId, final long userId, final YahtzeeCombination combination) {
      return new GameServerMessage() {
         public void process(Server server, ConnectionWithClient receiver) throws Exception {
            YahtzeeGame game = (YahtzeeGame) server.getGame(gameId);
            YahtzeeGameUser user = (YahtzeeGameUser) game.getGameUser(receiver.user);
            // Only the party's current adding user may save a combination; a request from anyone
            // else is dropped with no reply. The score and total are read after saving, so they
            // include the new combination.
            if (game.getParty().getAdding() == user) {
               game.getParty().saveUserCombination(user, combination);
               game.sendToEveryone(userSavedCombinationClientMessage(gameId, user.getUserId(), combination,  user.getScoreForCombination(combination), user.getTotalScore()));
            }
         }
         public long getGameId() {
            return gameId;
         }
      };
   }

   public static ClientMessage userSavedCombinationClientMessage(final long gameId, final long userId, final YahtzeeCombination combination, final int gotPoints, final int pointsTotal) {
      return new ClientMessage() {
         public void process(RemoteUser remoteUser) throws Exception {
            YahtzeeTable table = (YahtzeeTable)remoteUser.getTable(gameId);
            table.setCombinationValues(userId, combination, gotPoints, pointsTotal);
         }
      };
   }

   public static ClientMessage partyFinishedMessage(long gameId, YahtzeeScoreSnapshot score, boolean isParty, boolean isMatch, int tourId) {
      return new PartyFinishedMessage(gameId, score, isParty, isMatch, tourId);
   }

   /**
    * No adding-player check is made here; the current state's diceMoved decides what a move means,
    * and several states ignore it.
    */
   public static ServerMessage diceMovedServerMessage(final long gameId, final int diceId) {
      return new GameServerMessage() {
         public void process(Server server, ConnectionWithClient connection) throws Exception {
            YahtzeeGame game = (YahtzeeGame) server.getGame(gameId);
            YahtzeeGameUser user = (YahtzeeGameUser) game.getGameUser(connection.user);
            game.getParty().diceMoved(user, diceId);
         }
         public long getGameId() {
            return gameId;
         }
      };
   }

   public static ClientMessage diceMovedClientMessage(final long gameId, final int diceId, final boolean isSaved) {
      return new ClientMessage() {
         public void process(RemoteUser remoteUser) throws Exception {
            YahtzeeTable table = (YahtzeeTable)remoteUser.getTable(gameId);
            table.moveDice(diceId, isSaved);
         }
      };
   }

   public final static int LOSE_BY_DAVE = 0;
   public final static int LOSE_BY_TIME = 1;

   /**
    * The sender is not checked here; the current state's throwDicesAgain decides what to do with
    * the request.
    */
   public static ServerMessage throwDicesAgainMessage(final long gameId) {
      return new GameServerMessage() {
         public void process(Server server, ConnectionWithClient connection) throws Exception {
            YahtzeeGame game = (YahtzeeGame) server.getGame(gameId);
            YahtzeeGameUser user = (YahtzeeGameUser) game.getGameUser(connection.user);
            game.getParty().throwDicesAgain(user);
         }
         public long getGameId() {
            return gameId;
         }
      };
   }

   /**
    * Every player must be a YahtzeeGameUser; one broadcast is sent per player, so n players
    * produce n messages.
    */
   public static void setMessagesForAll(YahtzeeGame game, String slovo) throws Exception {
      Iterator it = game.getPlayers().iterator();
      while (it.hasNext()) {
         YahtzeeGameUser user = (YahtzeeGameUser) it.next();
         setUserMessage(game, user, slovo);
      }
   }

   /**
    * The game stores the untranslated key first, then every client receives it and localizes it
    * with RS.getString.
    */
   public static void setUserMessage(YahtzeeGame game, YahtzeeGameUser user, String message) throws Exception {
      game.setUserMessage(user, message);
      game.sendToEveryone(sendSlovoForUserClientMessage(game.getId(), user.getUserId(), message));
   }

   private static ClientMessage sendSlovoForUserClientMessage(final long gameId, final long userId, final String slovo) {
      return new ClientMessage() {
         public void process(RemoteUser remoteUser) throws Exception {
            YahtzeeTable table = (YahtzeeTable)remoteUser.getTable(gameId);
            table.setUserMessage(userId, RS.getString(slovo));
         }
      };
   }

   public static ClientMessage relocatePlayersMessage(final long gameId, final Vector players, final Vector results) {
      return new ClientMessage() {
         public void process(RemoteUser remoteUser) throws Exception {
            YahtzeeTable table = (YahtzeeTable)remoteUser.getTable(gameId);
            table.processPlayersRelocation(players, results);
         }
      };
   }

   /**
    * The null check lets the update be skipped on a client that no longer has a table for this
    * game.
    */
   public static ClientMessage finishGameOptionsMessage(final long gameId, final TableUpdater updater) {
      return new ClientMessage() {
         public void process(RemoteUser remoteUser) throws Exception {
            Table table = remoteUser.getTable(gameId);
            if (table != null) {
               updater.update(table);
            }
         }
      };
   }

   /**
    * Copies options 1, 0, 4 and 3 from the server's SlovoOptions into the panel, then shows the
    * finish-game button only if the panel then has at least one active option. With no button
    * panel, nothing changes.
    */
   public static TableUpdater getActionListTableUpdater(final SlovoOptions options) {
      return new TableUpdater() {
         public void update(Table game) {
            ButtonPanel panel = game.getButtonPanel();
            if (panel == null) return;
            panel.setOption(1, options.getOption(1));
            panel.setOption(0, options.getOption(0));
            panel.setOption(4, options.getOption(4));
            panel.setOption(3, options.getOption(3));
            if (panel.getSlovoOptions().getActiveCount() == 0) {
               panel.setFinishGameButtonVisible(false);
            }
            else {
               panel.setFinishGameButtonVisible(true);
            }
         }
      };
      
   }

   /**
    * The combination must be a YahtzeeOneZaarCombination and the table a YahtzeeOneTable; the cell
    * receives the combination's changeable result and its total.
    */
   public static ClientMessage saveScoresMessage (final long gameId, final long userId, final YahtzeeCombination comb) {
      return new ClientMessage() {
         public void process(RemoteUser remoteUser) throws Exception {
            YahtzeeOneZaarCombination combination = (YahtzeeOneZaarCombination)comb;
            YahtzeeOneTable table = (YahtzeeOneTable)remoteUser.getTable(gameId);
            if (table != null) {
               table.setCombinationValues(userId, combination, combination.getChangebleResult(), combination.getTotalResult());
            }
         }
      };
   }

   public static ClientMessage updateStopButtonEnabledStatus(final long gameId, final boolean enabled) {
      return new ClientMessage() {
         public void process(RemoteUser remoteUser) throws Exception {
            YahtzeeOneTable table = (YahtzeeOneTable)remoteUser.getTable(gameId);
            if (table != null) {
               table.updateStopButtonEnabledStatus(enabled);
            }
         }
      };
   }

   /**
    * Only the adding player's press counts, and it saves a null combination through the current
    * state; what null means is left to that state.
    */
   public static ServerMessage pressedStopButtonMessage(final long gameId) {
      return new GameServerMessage() {
         public void process(Server server, ConnectionWithClient connection) throws Exception {
            YahtzeeGame game = (YahtzeeGame) server.getGame(gameId);
            YahtzeeGameUser user = (YahtzeeGameUser) game.getGameUser(connection.user);
            if (user.equals(game.getAdding())) {
               game.getParty().saveUserCombination(user, null);
            }
         }
         public long getGameId() {
            return gameId;
         }
      };
   }

}
