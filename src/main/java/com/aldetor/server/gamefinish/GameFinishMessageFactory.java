/*
 * Builds the server and client messages that run a vote among a game's players on how to save,
 * cancel, finish, send to judges, resign, wait for or substitute a player. A player picks an
 * action from the list, and its execute sends that client a yes/no confirmation. A yes sends
 * userConfirmedChoice to the server, which either acts at once or clears the stored answers and
 * broadcasts a response window listing the online players, with the initiator already marked.
 * Answers arrive through playerResponseWindowSendUserResponse and are recorded on the game by
 * playerResponseWindowSendUserResponseProcess. Once every player has answered, it schedules the
 * outcome message and the matching GameFinisher step. The static text maps are filled once at
 * class load, and the answers and timers are per-game state held by AbstractGame.
 */
package com.aldetor.server.gamefinish;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.CommonSlovoAction;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.substitutes.OneToOneGameSubstitute;
import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.Table;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.prefnew.PreferanceGame;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.SittingUser;
import com.aldetor.server.User;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.pref.Bolvan;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.yahtzee.YahtzeeGame;
import com.aldetor.server.yahtzee.YahtzeeGameUser;
import com.aldetor.server.yahtzee.YahtzeeUtils;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Box;

public class GameFinishMessageFactory implements Serializable {

  /**
   * Seconds before unanswered players get an automatic answer; answerForAllAfterSomeTime
   * multiplies it by 1000, so 60 becomes a 60000 ms delay.
   */
  public static final int COUNTDOWN_TIMER=60;

  /**
   * Action codes are sent inside messages and used, boxed as Integer, as keys of the maps below,
   * so each value must stay unique and match the map entries.
   */
  public static final int ACTION_DISAGREE = 0;
  public static final int ACTION_CONTINUE_GAME = 1;
  public static final int ACTION_SAVE = 2;
  public static final int ACTION_CANCEL_GAME = 3;
  public static final int ACTION_FINISH_WITH_SCORE = 4;
  public static final int ACTION_SEND_TO_JUDGES = 5;
  public static final int ACTION_WAIT_FOR_PLAYER = 6;
  public static final int ACTION_SUBSTITUTE_PLAYER = 7;
  public static final int ACTION_RESIGN = 8;


  /**
   * Reason codes for getUserLeftMessage; each template holds a {0} placeholder that the caller
   * fills with the player name.
   */
  public final static int MESSAGE_PLAYER_MISSING = 0;
  public final static int MESSAGE_PLAYER_LEFT = 1;
  public final static int MESSAGE_MOVE_LIMIT_EXPIRED = 2;

  /**
   * ACTION_MESSAGES has confirmation questions only for save, cancel, finish with score, send to
   * judges and resign. ACTION_ALL_AGREED has no finish-with-score entry, so an agreed finish with
   * score yields a null message and allPlayersResponsesDoneMessage shows no dialog for it.
   */
  public final static HashMap ACTION_MESSAGES = new HashMap();
  public final static HashMap ACTION_TITLES = new HashMap();
  public final static HashMap ACTION_ALL_AGREED = new HashMap();

  /**
   * Kept private; it is read only through getUserLeftMessage.
   */
  private static final HashMap MESSAGES_PLAYER_OUT = new HashMap();

  static {
    // The texts are fetched from RS once, when the class first loads, and kept in these maps for
    // every later lookup.
    ACTION_MESSAGES.clear();
    ACTION_MESSAGES.put(new Integer(ACTION_SAVE), RS.getString("Are you sure you want to save game?"));
    ACTION_MESSAGES.put(new Integer(ACTION_CANCEL_GAME), RS.getString("Are you sure you want to cancel game?"));
    ACTION_MESSAGES.put(new Integer(ACTION_FINISH_WITH_SCORE),
                        RS.getString("Are you sure you want to finish game with current score?"));
    ACTION_MESSAGES.put(new Integer(ACTION_SEND_TO_JUDGES), RS.getString("Are you sure you want to send game to judges?"));
    ACTION_MESSAGES.put(new Integer(ACTION_RESIGN),
                        RS.getString("Are you sure you want to resign?"));

    ACTION_TITLES.clear();
    ACTION_TITLES.put(new Integer(ACTION_DISAGREE), RS.getString("Disagree"));
    ACTION_TITLES.put(new Integer(ACTION_CONTINUE_GAME), RS.getString("Continue game"));
    ACTION_TITLES.put(new Integer(ACTION_SAVE), RS.getString("Save game"));
    ACTION_TITLES.put(new Integer(ACTION_CANCEL_GAME), RS.getString("Cancel game"));
    ACTION_TITLES.put(new Integer(ACTION_FINISH_WITH_SCORE), RS.getString("Finish with score"));
    ACTION_TITLES.put(new Integer(ACTION_SEND_TO_JUDGES), RS.getString("Send to judges"));
    ACTION_TITLES.put(new Integer(ACTION_WAIT_FOR_PLAYER), RS.getString("Wait for player"));
    ACTION_TITLES.put(new Integer(ACTION_SUBSTITUTE_PLAYER), RS.getString("Substitute player"));
    ACTION_TITLES.put(new Integer(ACTION_RESIGN), RS.getString("Resign"));

    ACTION_ALL_AGREED.clear();
    ACTION_ALL_AGREED.put(new Integer(ACTION_SAVE), RS.getString("All players decided to save game"));
    ACTION_ALL_AGREED.put(new Integer(ACTION_CANCEL_GAME), RS.getString("All players decided to cancel game"));
    ACTION_ALL_AGREED.put(new Integer(ACTION_SEND_TO_JUDGES), RS.getString("All players decided to send game to judges"));
    ACTION_ALL_AGREED.put(new Integer(ACTION_CONTINUE_GAME), RS.getString("All players decided to continue game"));

    MESSAGES_PLAYER_OUT.put(new Integer(MESSAGE_PLAYER_MISSING), RS.getString("Player {0} missing"));
    MESSAGES_PLAYER_OUT.put(new Integer(MESSAGE_PLAYER_LEFT), RS.getString("Player {0} has left the table"));
    MESSAGES_PLAYER_OUT.put(new Integer(MESSAGE_MOVE_LIMIT_EXPIRED), RS.getString("Player {0} exeeded time limit"));
  }

  /**
   * Returns the raw template, still holding {0}, or null for a reason code outside 0–2.
   */
  public static String getUserLeftMessage(int reason){
    return (String) MESSAGES_PLAYER_OUT.get(new Integer(reason));
  }

  /**
   * Returns null for any code outside 0–8.
   */
  public static String getActionTitle(int action){
    return (String) ACTION_TITLES.get(new Integer(action));
  }

  /**
   * Each action object's execute only sends a message back to the choosing user; nothing changes
   * on the server until the user confirms. Its toString returns the action's title, so the object
   * shows that title wherever it is turned into text.
   */
  public static final CommonSlovoAction SAVE_ACTION = new CommonSlovoAction() {
        public void execute(AbstractGame game, GameUser user) throws Exception{
          user.send(getChoiceConfirm(game.getId(), ACTION_SAVE));
        }
        public String toString(){
          return getActionTitle(ACTION_SAVE);
        }
      };

  private static final CommonSlovoAction FINISH_WITH_SCORE_ACTION =  new CommonSlovoAction() {
        public void execute(AbstractGame game, GameUser user) throws Exception{
          // Total seats equal the online count only when nobody has left. Only a money game with
          // someone offline is refused; every other case goes on to the confirmation.
          if(game.getPlayersNumber() == game.getOnlinePlayerNames().size()) {
            // Все игроки онлайн
            user.send(getChoiceConfirm(game.getId(), ACTION_FINISH_WITH_SCORE));
          } else {
            // Некоторые игроки вышли

            if (game.getConvention().isMoneyGame()){
              // Партия на деньги - нельзя делать finish with score
              user.send(cantFinishWithScoreMessage(game.getId()));
            } else {
              // Партия на очки - можно сделать finish with score с согласия всех игроков
              user.send(getChoiceConfirm(game.getId(), ACTION_FINISH_WITH_SCORE));
            }
          }
        }
        public String toString(){
          return getActionTitle(ACTION_FINISH_WITH_SCORE);
        }
      };

  private static final CommonSlovoAction SEND_TO_JUDGES_ACTION = new CommonSlovoAction() {
        public void execute(AbstractGame game, GameUser user) throws Exception{
          user.send(getChoiceConfirm(game.getId(), ACTION_SEND_TO_JUDGES));
        }
        public String toString(){
          return getActionTitle(ACTION_SEND_TO_JUDGES);
        }
      };

  private static final CommonSlovoAction CANCEL_GAME_ACTION = new CommonSlovoAction() {
        public void execute(AbstractGame game, GameUser user) throws Exception{
          user.send(getChoiceConfirm(game.getId(), ACTION_CANCEL_GAME));
        }
        public String toString(){
          return getActionTitle(ACTION_CANCEL_GAME);
        }
      };

  private static final CommonSlovoAction RESIGN_ACTION = new CommonSlovoAction() {
        public void execute(AbstractGame game, GameUser user) throws Exception{
          user.send(getChoiceConfirm(game.getId(), ACTION_RESIGN));
        }
        public String toString(){
          return getActionTitle(ACTION_RESIGN);
        }
      };

  /**
   * Save is always offered. Prefs conventions add three more actions in a fixed order. Resign is
   * never offered by this overload.
   */
  public static Vector getCommonSlovoActionList(Convention convention){
    Vector actions = new Vector();
    actions.add(SAVE_ACTION);
    // Для преферанса доступны дополнительные действия
    if (convention instanceof PrefConvention){
      actions.add(FINISH_WITH_SCORE_ACTION);
      actions.add(SEND_TO_JUDGES_ACTION);
      actions.add(CANCEL_GAME_ACTION);
    }
    return actions;
  }

  /**
   * Option flags 0–4 map to save, finish with score, send to judges, cancel and resign, in that
   * order. For example, setting only options 0 and 4 gives [SAVE, RESIGN].
   */
  public static Vector getCommonSlovoActionList(SlovoOptions options){
    Vector actions = new Vector();
    if (options.getOption(0)){
      actions.add(SAVE_ACTION);
    }
    if (options.getOption(1)){
      actions.add(FINISH_WITH_SCORE_ACTION);
    }
    if (options.getOption(2)){
      actions.add(SEND_TO_JUDGES_ACTION);
    }
    if (options.getOption(3)){
      actions.add(CANCEL_GAME_ACTION);
    }
    if (options.getOption(4)){
      actions.add(RESIGN_ACTION);
    }
    return actions;
  }

  /**
   * Runs on the client: shows a yes/no dialog with the action's question from ACTION_MESSAGES. Yes
   * sends userConfirmedChoice to the server; no shows the table's operation list again so another
   * action can be picked. Either way the dialog is hidden and disposed.
   */
  public static ClientMessage getChoiceConfirm(final long gameId, final int action){
    return new ClientMessage() {
      public void process(final RemoteUser remoteUser) throws Exception {
        ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, (String)ACTION_MESSAGES.get(new Integer(action)),
                                          remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY){
          public void sendMessage(boolean b) throws Exception {
            if(b){
              remoteUser.send(userConfirmedChoice(gameId, action));
            } else {
              // The table for gameId is used without a null check here.
              Table table = remoteUser.getTable(gameId);
              table.getButtonPanel().operationList.setVisible(true);
            }
            this.setVisible(false);
            this.dispose();
          }
          public Box setupButtons() {return createButtons(aYES, aNO, null, null);}
        };
        b.setUsualLocation();
        b.setVisible(true);

      }
    };
  }

  /**
   * Server side of a confirmed choice: finish with score and resign have per-game-type rules, and
   * every other action starts a vote.
   */
  private static ServerMessage userConfirmedChoice(final long gameId, final int action){
    return new GameServerMessage() {
      public void process(Server server,
                          ConnectionWithClient connection) throws Exception {
        // For PrefGame, finish with score needs a vote only when someone is offline; with everyone
        // online it sets the flag directly. YahtzeeGame sets the flag without any vote.
        if(action==ACTION_FINISH_WITH_SCORE){
          AbstractGame abstrGame = server.getGame(gameId);

          if(abstrGame instanceof PrefGame){

            PrefGame game = (PrefGame)abstrGame;

            // Не все игроки онлайн
            if(game.getPlayersNumber() != game.getOnlinePlayerNames().size()){
              // Old answers are cleared before the new vote is broadcast, so answers from an
              // earlier vote cannot count toward this one.
              game.clearOperationResponses();
              Vector playerNames = game.getOnlinePlayerNames();

              game.sendToAllUsers(buildUserListWithStatusMessage(gameId, action, playerNames, connection.user.getName()));
            } else {

              // Все игроки есть
              ((PrefGame)abstrGame).setWantFinishWithScore(true);
            }
          } else if(abstrGame instanceof YahtzeeGame){
            ((YahtzeeGame)abstrGame).setWantFinishWithScore(true);
          } else if(abstrGame instanceof PreferanceGame){
          }

        } else if(action==ACTION_RESIGN){
          // Resign acts only for YahtzeeGame: it marks the resigning user's message and then
          // finishes the game, passing that same user. Other game types do nothing.
          AbstractGame game = server.getGame(gameId);
          if(game instanceof YahtzeeGame){
            YahtzeeGame yGame = (YahtzeeGame)game;
            YahtzeeGameUser user = (YahtzeeGameUser) yGame.getGameUser(connection.user);
            YahtzeeUtils.setUserMessage(yGame, user, "Resign");

            yGame.finishGame((YahtzeeGameUser)yGame.getGameUser(connection.user));
          }
          if(game instanceof PreferanceGame){
          }
        } else {
          // Save, cancel, send to judges and any other code start a vote among the online players,
          // with the requesting user as initiator. No game-type check is made here.
          AbstractGame abstrGame = server.getGame(gameId);
          {
            abstrGame.clearOperationResponses();
            Vector playerNames = abstrGame.getOnlinePlayerNames();

            abstrGame.sendToAllUsers(buildUserListWithStatusMessage(gameId, action, playerNames, connection.user.getName()));
          }
        }
      }

      public long getGameId() {
        return gameId;
      }
    };
  }

  /**
   * Runs on each client and builds the vote window for one action. Any earlier window on the table
   * is closed first. The initiator, matched by nick against first, gets a read-only window already
   * counted as answered. If the initiator is the only listed player, no window is shown at all.
   */
  public static ClientMessage buildUserListWithStatusMessage(final long gameId, final int action, final Vector playerNames, final String first){
    return new ClientMessage() {
      public void process(final RemoteUser remoteUser) throws Exception {
        Table table = remoteUser.getTable(gameId);
        // Closing, disposing and clearing the old window keeps at most one vote window per table.
        // The table itself is not null-checked.
        if(table.playerResponseWindow != null){
          table.playerResponseWindow.closeWindow();
          table.playerResponseWindow.dispose();
          table.playerResponseWindow = null;
        }

        // Hide the operation list while waiting for responses
        if(table.getButtonPanel().operationList != null)
          table.getButtonPanel().operationList.setVisible(false);

        // The window lists exactly the names the server sent, so players who were offline at the
        // start are not asked.
        table.playerResponseWindow = new PlayerResponseWindow(gameId, remoteUser, action, playerNames,  getActionTitle(action));
        // Инициатор уже ответил выбранным действием
        table.playerResponseWindow.setResponseForPlayer(first, action);
        // Если этот игрок - инициатор
        if(remoteUser.getNick().equals(first)){
          table.playerResponseWindow.disableButtons();
          table.playerResponseWindow.playerAnswered();
          // Если только 1 игрок
          if(playerNames.size()==1)
            return;
        }
        table.playerResponseWindow.setVisible(true);
      }
    };
  }
  
  /**
   * Sent when everyone has answered. Both checks guard against missing parts, so the message is a
   * no-op for a table that is gone. The window reference is left set;
   * allPlayersResponsesDoneMessage clears it later.
   */
  public static ClientMessage hideAllOpenedWindowsMessage(final long gameId){
    return new ClientMessage() {
      public void process(final RemoteUser remoteUser) throws Exception {
        Table table = remoteUser.getTable(gameId);
        if(table==null)
          return;
        if(table.playerResponseWindow != null)
          table.playerResponseWindow.closeWindow();
        if(table.getButtonPanel()!=null && table.getButtonPanel().operationList != null)
        table.getButtonPanel().operationList.setVisible(false);
        }
    };
  }

  /**
   * Like hideAllOpenedWindowsMessage, but it leaves the operation list as it is.
   */
  public static ClientMessage hideAllOpenedResponseWindows(final long gameId){
    return new ClientMessage() {
      public void process(final RemoteUser remoteUser) throws Exception {
        Table table = remoteUser.getTable(gameId);
        if(table==null)
          return;
        if(table.playerResponseWindow != null)
          table.playerResponseWindow.closeWindow();
        }
    };
  }

  /**
   * Records one answer, echoes it to every client and, when it completes the vote, runs the
   * outcome on the game's timer. The first stage of the scheduled task tells the players the
   * result. The second stage performs the agreed action or decides what happens when the vote
   * failed. A null game is ignored.
   */
  public static void playerResponseWindowSendUserResponseProcess(final AbstractGame game, final int response, final int action, final long userId) throws Exception{
    if(game == null)
      return;
    // store the user's response; players answering at once on two threads see all answered only once
    boolean allResponsed;
    synchronized (game) {
      game.setOperationResponse(userId, response);
      allResponsed = game.getAllOperationResponsed();
    }

    // Send confirmation to all players
    game.sendToAllUsers(showPlayerResponseClientMessage(game.getId(), userId, response));
    // Если все ответили
    if(allResponsed){
      // Windows are hidden on every client before the delayed outcome message arrives.
      game.sendToAllUsers(hideAllOpenedWindowsMessage(game.getId()));

      // Agreement is fixed now, while continueGame is read later inside the task. The scheduled
      // code therefore uses the answers as they stand 500 ms from now.
      final boolean allAgreed = game.getAllOperationRespondedAgreed();
      
      // The task runs on the game's shared Timer thread. Any exception is printed and swallowed at
      // the bottom, so later steps of that run are skipped.
      Timer timer = game.getTimer();
      timer.schedule(new TimerTask(){
        public void run(){
          try {
            // Если не все согласились, но все выбрали продолжить партию
            boolean continueGame = game.getAllOperationRespondedContinueGame();
            // A vote that failed only because everyone chose to continue is reported as an agreed
            // continue, so clients show the "continue game" text. A failed vote with the current
            // player offline instead shows the substitute button. In any other failed case no
            // message is sent in this first stage.
            if(!allAgreed && continueGame){
              game.sendToAllUsers(allPlayersResponsesDoneMessage(game.getId(), true, ACTION_CONTINUE_GAME, 0));
            } else if(allAgreed){
              // param is -1 unless the action is save. For save it becomes the expiry time of the
              // saved game in epoch milliseconds, which the client formats as a date.
              long param = -1;
              if(action == ACTION_SAVE){
                // Узнать до какого числа хранится игра
                TableObjectBridge tob = new TableObjectBridge(){
                  public Object rowToClass(ResultSet pRs) throws SQLException {
                    return pRs.getTimestamp("game_life");
                  }
                };
                tob.disableIndexField();
                // Single quotes in the player list are doubled so the text stays inside the SQL
                // string literal. For example, O'Neil becomes O''Neil.
                tob.setTables(new String[]{"prc_game_archive_saved_game_life('"+String.valueOf(GameFinisher.playerListForSave(game)).replace("'", "''")+"') AS (game_life timestamp);"});
                Timestamp timeTill = (Timestamp)tob.getOne();
                // If the lookup returns null, getTime throws here. The catch below then prints it,
                // and neither the agreed message nor the save runs.
                param = timeTill.getTime();
              }

              game.sendToAllUsers(allPlayersResponsesDoneMessage(game.getId(), true, action, param));
            } else if (game.getCurrentUserPlaying() != null && !game.getCurrentUserPlaying().isOnline()){
              // Current player is offline - show icon to substitute player
              OneToOneGameSubstitute.sendMessageToUsersForSubstitute(game, game.getCurrentUserPlaying().getUserId(),
                                                                     GameFinisher.setSubsButtonVisible(game.getId(),game.getCurrentUserPlaying().getUserId(), true)
                                                                     );
            }
            // Second stage, run after the message. Ending actions clear the waiting flag and
            // detach each user from the game before GameFinisher runs. Continue, resign and
            // disagree fall to default and do nothing here.
            if(allAgreed){
              switch(action){
                case ACTION_SAVE:
                  game.setOperationWaitingState(false);
                  removeGameFromUser(game);
                  GameFinisher.saveGame(game);
                  break;
                case ACTION_CANCEL_GAME:
                  game.setOperationWaitingState(false);
                  removeGameFromUser(game);
                  GameFinisher.cancelGame(game);
                  break;
                case ACTION_FINISH_WITH_SCORE:
                  game.setOperationWaitingState(false);
                  removeGameFromUser(game);
                  GameFinisher.finishWithScore(game);
                  break;
                case ACTION_SEND_TO_JUDGES:
                  game.setOperationWaitingState(false);
                  removeGameFromUser(game);
                  GameFinisher.sendGameToJudges(game, 0);
                  break;
                // Waiting sets the flag to true and leaves the players attached, so a later failed
                // vote can reach the waiting branch below.
                case ACTION_WAIT_FOR_PLAYER:
                  game.setOperationWaitingState(true);
                  GameFinisher.waitForPlayer(game, game.getCurrentUserPlaying());
                  break;
                case ACTION_SUBSTITUTE_PLAYER:
                  game.setOperationWaitingState(false);
                  GameFinisher.substitutePlayer(game, game.getCurrentUserPlaying());
                  break;
                default:
                  break;
              }
            } else {
              // The vote failed while someone is offline. The choice is: keep waiting if already
              // waiting, let GameFinisher decide when nobody is online, announce the finish plan
              // and decide for money games, or otherwise wait for the current player.
              if(game.getPlayersNumber() != game.getOnlinePlayerNames().size()){
                if(game.getOperationWaitingState()){
                  game.setOperationWaitingState(true);
                  GameFinisher.waitForPlayer(game, game.getCurrentUserPlaying());
                } else {
                  if(game.getOnlinePlayerNames().size() == 0){
                    GameFinisher.makeDecissionIfNoPlayersLeft(game, true);
                  } else if(game.getConvention().isMoneyGame()){
                    // The plan number goes through as param and is shown on the client by its 1–4
                    // mapping.
                    game.sendToAllUsers(allPlayersResponsesDoneMessage(game.getId(), false, action, GameFinisher.getGameFinishPlan(game)));
                    GameFinisher.makeDecissionIfNoPlayersLeft(game, false);
                  } else {
                    GameFinisher.waitForPlayer(game, game.getCurrentUserPlaying());
                  }

                }
              } else if(action == ACTION_FINISH_WITH_SCORE){
                if(game instanceof PrefGame){
                  PrefGame pGame = (PrefGame)game;
                  pGame.setWantFinishWithScore(false);
                  pGame.finishPartyWithSavedParameters();
                } else if(game instanceof YahtzeeGame){
                  YahtzeeGame yGame = (YahtzeeGame)game;
                  yGame.restoreState();
                } else if(game instanceof PreferanceGame){
                }
              } else {
                // Any other failed vote with everyone online just reports failure, with param -1.
                game.sendToAllUsers(allPlayersResponsesDoneMessage(game.getId(), false, action, -1));
              }

            }
          } catch (Exception ex) {ex.printStackTrace();
          }}}, 500);
    }
  }

  /**
   * Clears the playing game of every real user seated in the game. Bolvan seats, seats that are
   * not GameUser and users that are null are skipped.
   */
  private static void removeGameFromUser(AbstractGame game) {
    if(game == null)
      return;

    for(Iterator iterator = (game.getPlayers()).iterator(); iterator.hasNext(); ){
      SittingUser user = (SittingUser)iterator.next();
      // Skip bolvans
      if( (user instanceof GameUser) && !(user instanceof Bolvan)){
        User currentUser = ((GameUser)user).getUser();
        if(currentUser != null)
          currentUser.setPlayingGame(null);
      }
    }

  }

  /**
   * Server message for one player's answer. It resolves the game by id and answers as the
   * connection's user, so a client can only answer for itself.
   */
  public static ServerMessage playerResponseWindowSendUserResponse(final long gameId, final int response, final int action){
   return new GameServerMessage() {
     public void process(Server server,
                         ConnectionWithClient connection) throws Exception {
       final AbstractGame game = server.getGame(gameId);

       playerResponseWindowSendUserResponseProcess(game, response, action, connection.user.getId());
     }

     public long getGameId() {
       return gameId;
     }
   };
 }

  /**
   * Runs on each client. An opponent is shown under its opponent name. The receiving player's own
   * answer is matched by id and shown under its nick. Any other id, or a table with no window, is
   * ignored.
   */
  private static ClientMessage showPlayerResponseClientMessage(final long gameId, final long playerId, final int response){
    return new ClientMessage() {
      public void process(final RemoteUser remoteUser) throws Exception {
        Table table = remoteUser.getTable(gameId);
        if(table!=null  && table.playerResponseWindow!=null){

          Opponent opp = table.getOpponents().findOpponent(playerId);
          if(opp != null)
            table.playerResponseWindow.setResponseForPlayer(opp.getOppName(), response);
          else if(playerId == remoteUser.getId())
            table.playerResponseWindow.setResponseForPlayer(remoteUser.getNick(), response);
        }
      }
    };
  }

  /**
   * Runs on each client and shows the vote result. The window reference is cleared even when it
   * was already null, so the next vote builds a fresh window.
   */
  private static ClientMessage allPlayersResponsesDoneMessage(final long gameId, final boolean allAgreed, final int action, final long param){
    return new ClientMessage() {
      public void process(final RemoteUser remoteUser) throws Exception {
        final Table table = remoteUser.getTable(gameId);
        if(table==null)
          return;
        if(table.playerResponseWindow != null){
          table.playerResponseWindow.closeWindow();
        }
        table.playerResponseWindow = null;
        
        // If all agreed on action or not?
        String message = "";
        if(allAgreed){

          if(action == ACTION_SAVE){
            // Calendar.MONTH counts from zero, hence the +1. Day and month have no zero padding,
            // so day 5 of month index 2 shows as 5/3/ followed by the year.
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(param));

            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            String date = day + "/" + month + "/" + year;
            message = MessageFormat.format(RS.getString("All players decided to save game. Game valid till {0}"), new String[]{
              date
            });
          } else
            message = (String) ACTION_ALL_AGREED.get(new Integer(action));

        } else {
          // The switch has only a default, so every action on a failed vote takes this path.
          switch(action){
            default:
              // action was not done - print custom message
              message = RS.getString("All players did't make common decission");
              if(table.convention.isMoneyGame()){

                // param carries the finish plan only in money games. Values 1–4 each append a
                // sentence, and any other value leaves the base text alone.
                int plan = (int)param;
                switch(plan){
                  case 1:
                    message += ". " + RS.getString("Game will be saved"); break;
                  case 2:
                    message += ". " + RS.getString("Game will be sent to judges"); break;
                  case 3:
                    message += ". " + RS.getString("Game will be canceled"); break;
                  case 4:
                    message += ". " + RS.getString("Game will be finished with score"); break;
                }
              }
            break;
          }
        }
        
        // message is null only for an agreed action missing from ACTION_ALL_AGREED, and then no
        // dialog appears.
        if(message != null){
          final ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, message, remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY){
            public void sendMessage(boolean b) throws Exception {
              this.setVisible(false);
              this.dispose();
            }
            public Box setupButtons() {return createButtons(aOK, null, null, null);}
          };
          b.setUsualLocation();
          b.setVisible(true);

          // Failed votes, finish with score and continue are hidden after 1.5 s. Agreed save,
          // cancel and send-to-judges dialogs stay until OK is pressed. The timer only hides the
          // dialog; it does not dispose it.
          boolean autoHide = false;
          autoHide |= !allAgreed;
          autoHide |= (action == ACTION_FINISH_WITH_SCORE);
          // Continue game must be hidden after specified time
          autoHide |= (action == ACTION_CONTINUE_GAME);
          if(autoHide){
          // Hide the message after a short delay
            Timer timer = new Timer();
            timer.schedule(new TimerTask(){
              public void run(){
                b.setVisible(false);
              }
            }, 1500);
          }
        }
      }
    };
  }

  /**
   * Runs on the client: removes the finished table, then shows the new-game button unless the
   * room's hallId is 4.
   */
  public final static ClientMessage gameFinishedMessage(final long gameId){
    return new ClientMessage() {
      public void process(RemoteUser remoteUser) throws Exception {
        Table table = remoteUser.getTable(gameId);
        remoteUser.removeGame(table);

        if(remoteUser.mainWindow.room.roomButtons.hallId != 4)
          remoteUser.mainWindow.room.roomButtons.newGameButton.setVisible(true);
      }
    };
  }

  /**
   * Server handling of a substitution request. Earlier answers are cleared first. In games of type
   * 1 the current player is substituted at once. In any other game, a vote window is sent to each
   * online player one by one, with the requester as initiator.
   */
  public static final ServerMessage offerToSubstitutePlayer(final long gameId){
    return new GameServerMessage(){
      public void process(Server server, ConnectionWithClient connection) throws Exception {
        AbstractGame game = server.getGame(gameId);

        // Сбросить прежние ответы
        game.clearOperationResponses();

        // If game is 1-to-1 then substitute player immidiately
        if (Convention.getGameType(game) == 1){
          game.setOperationWaitingState(false);
          GameFinisher.substitutePlayer(game, game.getCurrentUserPlaying());

        } else {
          // Offer substitution to all online players
          Vector playerNames = game.getOnlinePlayerNames();
          for (int i = 0; i < playerNames.size(); i++) {
            // The user is looked up by the name taken from the online list, and the message is
            // sent to that user alone.
            GameUser user = game.getGameUser( ((String)playerNames.get(i)));
            user.send(buildUserListWithStatusMessage(gameId, ACTION_SUBSTITUTE_PLAYER, playerNames, connection.user.getName()));
          }
        }
      }
      public long getGameId() {return gameId;}
    };
  }

  /**
   * Shown when finish with score is refused. The dialog hides itself after 2.5 s, and the
   * operation list is shown again so the player can choose another action.
   */
  private static ClientMessage cantFinishWithScoreMessage(final long gameId) {
    return new ClientMessage() {
      public void process(final RemoteUser remoteUser) throws Exception {
        final ButtonChoice b = new ButtonChoice(
            remoteUser.mainWindow,
            RS.getString("Finish with score can't be done as not all players are online"),
            remoteUser.mainWindow.getGlassPane(),
            ModalWindowHolder.EMPTY){
          public void sendMessage(boolean b) throws Exception {
            this.setVisible(false);
            this.dispose();
          }
          public Box setupButtons() {return createButtons(aOK, null, null, null);}
        };
        b.setUsualLocation();
        b.setVisible(true);
        
        Timer timer = new Timer();
        timer.schedule(new TimerTask(){
          public void run(){
            b.setVisible(false);
          }
        }, 2500);

        Table table = remoteUser.getTable(gameId);
        table.getButtonPanel().operationList.setVisible(true);
      }
    };
  }

  /**
   * Shows the given text in an OK dialog that stays until the user closes it.
   */
  public static final ClientMessage gameFinishResultMessage(final String message){
    return new ClientMessage() {
      public void process(RemoteUser remoteUser) throws Exception {

        final ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, message, remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY){
          public void sendMessage(boolean b) throws Exception {
            this.setVisible(false);
            this.dispose();
          }
          public Box setupButtons() {return createButtons(aOK, null, null, null);}
        };
        b.setUsualLocation();
        b.setVisible(true);
      }
    };
  }

  /**
   * Both the response and the action default to ACTION_WAIT_FOR_PLAYER, so silent players count as
   * choosing to wait.
   */
  public static final void answerForAllAfterSomeTime(final AbstractGame game){
    answerForAllAfterSomeTime(game, ACTION_WAIT_FOR_PLAYER, ACTION_WAIT_FOR_PLAYER);
  }

  /**
   * Starts the countdown that answers for players who stay silent. The old operation timer is
   * cancelled and replaced, so a second call restarts the 60 s countdown instead of running two.
   * When it fires, each seated non-Bolvan GameUser with no stored answer is answered through
   * playerResponseWindowSendUserResponseProcess. The last filled-in answer therefore completes the
   * vote just as a real one would.
   */
  public static final void answerForAllAfterSomeTime(final AbstractGame game, final int response, final int answer){
    Timer timer = game.getOperationTimer();
    timer.cancel();
    timer = new Timer("answerForAllAfterSomeTime - timer");
    game.setOpeationTimer(timer);

    // After some time of inactivity answer for all players who haven't answered
    timer.schedule(new TimerTask(){
      public void run(){
        // Answers are keyed by the user id boxed as Long, and a missing entry means no answer yet.
        // The map is read once before the loop.
        HashMap responses = game.getAllOperationHashMap();
        for(int i = 0; i < game.getPlayers().size(); i++){
          
          Object o = game.getPlayers().get(i);
          if(o instanceof GameUser){
            GameUser user = (GameUser)o;
            // Skip bolvans
            if(!(user instanceof Bolvan)){
              long userId = user.getUserId();
              if(responses.get(new Long(userId)) == null){
                // A failure for one user is printed, and the loop goes on to the remaining
                // players.
                try {
                  playerResponseWindowSendUserResponseProcess(game, response, answer, userId);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          }
        }
        // The one-shot task then cancels the operation timer held by the game, which ends that
        // timer's thread.
        game.getOperationTimer().cancel();
      }}, COUNTDOWN_TIMER*1000);
  }
}
