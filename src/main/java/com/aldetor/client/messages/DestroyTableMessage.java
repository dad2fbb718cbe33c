/*
 * Handles a player leaving a game table, on both the server and the client. On the server, process
 * either tells the client to leave a game that no longer exists or asks it to confirm the close.
 * The static completelyDestroyTable does the actual teardown: before the game starts it kicks the
 * player and may delete the game; after the start it marks the player exited and starts a
 * background thread that waits until the game can move on. The other factories build client-side
 * messages that reset the leaving player's window, offer the other players a choice about the
 * missing one, and show their answers.
 */
package com.aldetor.client.messages;

import com.aldetor.client.SoundPlayer;
import com.aldetor.client.other.CommonSlovoAction;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.substitutes.SubstituteMessage;
import com.aldetor.client.table.ButtonPanel;
import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.Table;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.gamefinish.GameFinishMessageFactory;
import com.aldetor.server.gamefinish.GameFinisher;
import com.aldetor.server.gamefinish.PlayerResponseWindow;
import com.aldetor.server.gamefinish.SlovoOptions;
import com.aldetor.server.messages.ConfirmCloseTable;
import com.aldetor.server.messages.ServerMessage;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class DestroyTableMessage implements ServerMessage
{
  /**
   * Id of the table to close; -1 until the constructor sets it.
   */
  long gameId = -1;
  
  public DestroyTableMessage(long g) {
    this.gameId = g;
  }  

  /**
   * Does not tear the table down itself. A missing game gets a LeaveTableMessage so the client
   * drops its table, and an existing one gets a ConfirmCloseTable with show set to true, sent back
   * over the same connection.
   */
  public void process(Server server, final ConnectionWithClient connect2disconnect) throws Exception {

    final AbstractGame game = server.getGame(gameId);
    if(game == null) {
      connect2disconnect.send(new LeaveTableMessage(gameId));
      return;
    }
    
    connect2disconnect.send(confirmCloseTable(gameId, true));  

  }
  
  
  
  public long getGameId() {
    return gameId;
  }
  
  public String toString()
  {
      return "destroy table " + gameId;
  }
  
  static public ClientMessage confirmCloseTable(long gameId, boolean show) {
    return new ConfirmCloseTable(gameId, show); 
  }
  
  /**
   * Overload that only wraps the id in a CompletelyDestroyTable message; the overload below, which
   * takes the server and user, does the work.
   */
  static public ServerMessage completelyDestroyTable(long gameId) {
    return new CompletelyDestroyTable(gameId); 
  }
  
  /**
   * pUser may be null, in which case the game state still changes but no message is sent to
   * anyone; userId finds the player in the game either way.
   */
  static public void completelyDestroyTable(final long gameId, final Server server, final long userId, final User pUser) throws Exception{
    final AbstractGame game = server.getGame(gameId);
    if(game == null) return;
    boolean needToSendMesages = pUser != null;
    // inform client that he is nowhere
    if(needToSendMesages) pUser.setPlayingGame(null);
    
    // Before the start the seat can simply be freed; once started, the player is only flagged as
    // exited so the game can continue or be decided.
    boolean allReady = game.isStarted();
    if(!allReady) {
      if(needToSendMesages) pUser.send(new LeaveTableMessage(gameId));
      GameUser user = game.getGameUser(userId);
      if(user != null) game.kick(user);
      // The game is deleted only when the kick leaves no logged players, so a table where others
      // still sit stays open.
      if(game.getLoggedPlayersNumber() == 0)
        server.deleteGame(game);
      // Sent after the kick and the optional delete, so the client drops its table only once the
      // server has let the seat go; the refresh runs whether or not a message was sent.
      if(needToSendMesages)pUser.send(DestroyTableMessage.removePlayerFromTableMessage(gameId));
      RefreshTableDataMessage.refreshGame(gameId, server);
    }
    // load substitutes, set exited instead of online, wait
    else {
      Vector subs = SubstituteMessage.getAllValidSubstitutesForPlayer(server, gameId, userId);
      // Substitution counts as available when at least one valid substitute exists or the game is
      // not played for money. For example, a money game with zero substitutes gives false, so the
      // substitute choice is later left out.
      boolean subsAvail = (subs.size() > 0 || !game.getConvention().isMoneyGame());
      // Sent to the leaving player, whose nick matches, so on its client playerMissingWindow takes
      // the branch that returns it to the room.
      if(needToSendMesages) pUser.send(DestroyTableMessage.playerMissingWindow(gameId, pUser.getNick(), 1, subsAvail));
      
      GameUser user = game.getGameUser(userId);
      // A player not found in the game is skipped silently.
      if(user != null)user.isExited = true;
      RefreshTableDataMessage.refreshGame(gameId, server);
      // starting thread to close game appropriately
      (new Thread("completelyDestroyTable - Thread") {
        public void run() {
          // Looked up once; the same object is checked on every pass.
          GameUser playerOut = game.getGameUser(userId);
          while(true) { 
            // look for if there are no players left
            Vector playerNames = game.getOnlinePlayerNames();
            // With nobody online, the decision is handed to GameFinisher and the thread stops.
            if(playerNames.size() == 0) { // nobody left
              GameFinisher.makeDecissionIfNoPlayersLeft(game, true);
              break;
            }
            // if it is his move then cancel operation as processed
            if(game.isPlayersMove(playerOut)) { // this is if his move
              // If the player came back online before their move, pending responses are cleared
              // and nothing more is sent.
              if(playerOut.isOnline()) {
                game.clearOperationResponses(); // cancel the operation
                break;
              }  
              // Otherwise responses are cleared and the missing-player choice goes to the valid
              // substitutors. pUser is non-null there because needToSendMesages guards the call. A
              // failure to send is printed, and the thread still stops.
              game.clearOperationResponses();
              try {
                if(needToSendMesages)game.sendToValidSubstitutors(playerOut, DestroyTableMessage.playerMissingWindow(gameId, pUser.getNick(), 1, subsAvail)); 
              }
              catch(Exception e) {
                e.printStackTrace();
              }
              break;              
            }
            else{ 
              //sleep cycle
              try {
                // An interrupt only prints its trace; the loop carries on polling.
                sleep(5000);
              }
              catch(InterruptedException e) {
                e.printStackTrace();
              }
            }
          }
        }
      }).start();

   }
  }
  
  /**
   * Client side: removes the table for this game from the user and from the main window, then sets
   * the room buttons the same way the leaving-player branch of playerMissingWindow does.
   */
  static private ClientMessage removePlayerFromTableMessage(final long gameId) {
    return new ClientMessage()  {
      public void process(RemoteUser remoteUser) throws Exception {
        remoteUser.removeGame(remoteUser.getTable(gameId));
        remoteUser.mainWindow.removeGame();
       
        // In hall 4 the realTournamentRegistrationButton is shown and the newGameButton hidden;
        // every other hall gets the reverse.
        if(remoteUser.mainWindow.room.roomButtons.hallId == 4) {
          remoteUser.mainWindow.room.roomButtons.realTournamentRegistrationButton.setVisible(true);
          remoteUser.mainWindow.room.roomButtons.newGameButton.setVisible(false);
        }
        else {
          remoteUser.mainWindow.room.roomButtons.realTournamentRegistrationButton.setVisible(false);
          remoteUser.mainWindow.room.roomButtons.newGameButton.setVisible(true);
        }
      }
    };
  }
  
  /**
   * @param nick nick of the player who left
   * @param action reason code passed to GameFinishMessageFactory.getUserLeftMessage
   */
  static public ClientMessage playerMissingWindow(final long gameId, final String nick, final int action, final boolean subsAvail) {
    // Each recipient compares the missing nick with its own. The missing player is sent back to
    // the room, and every other player is shown a choice list for the table.
    return new ClientMessage() {
      public void process(RemoteUser remoteUser) throws Exception {
        if(nick.equals(remoteUser.getNick())) {
          
          if(remoteUser.mainWindow.room.roomButtons.hallId == 4) {
            remoteUser.mainWindow.room.roomButtons.realTournamentRegistrationButton.setVisible(true);
            remoteUser.mainWindow.room.roomButtons.newGameButton.setVisible(false);
          }
          else {
            remoteUser.mainWindow.room.roomButtons.realTournamentRegistrationButton.setVisible(false);
            remoteUser.mainWindow.room.roomButtons.newGameButton.setVisible(true);
          }
        
          // Switches to the room tab, disables the table tab button and sets enableReturnToTable
          // before the game is removed from the window and the user.
          remoteUser.mainWindow.tabs.makePanelActive(remoteUser.mainWindow.room, true);
          remoteUser.mainWindow.table.button.setEnabled(false);
          remoteUser.mainWindow.room.roomButtons.enableReturnToTable = true;
          remoteUser.mainWindow.removeGame();
          remoteUser.removeGame(remoteUser.getTable(gameId));
          
          return; // table already closed by user
        }
        
        Table table = remoteUser.getTable(gameId);
      
        // A recipient without this table has nothing to show.
        if(table == null) return;
        ButtonPanel panel = table.getButtonPanel();
        // Any open operation list is hidden, disposed and cleared first, so it cannot stay on
        // screen next to the new choice list.
        if(panel.operationList != null) {
          panel.operationList.setVisible(false);
          panel.operationList.dispose();
          panel.operationList = null;
        }
          
        SoundPlayer.play("sound.disconnect");
        // create win/play on/analise options
        
        SlovoOptions opt = panel.getSlovoOptions().getCopy();
        // The list starts from the actions built from the panel's options; the two extra actions
        // below are each inserted at index 0.
        Vector actions = GameFinishMessageFactory.getCommonSlovoActionList(opt);
        // add new options to this list - "go on play", "substitute"

        actions.add(0, new CommonSlovoAction() {
          public void execute(AbstractGame game, GameUser user) throws Exception {
            game.setOperationResponse(user.getUserId(), 6);
            Vector playerNames = game.getOnlinePlayerNames();
            if(playerNames.size() == 1) {
              user.send(DestroyTableMessage.showPlayerResponseWindow(gameId, playerNames, game.getAllOperationHashMap(), 6, nick));
            }
            GameFinishMessageFactory.playerResponseWindowSendUserResponse(gameId, 6, 6).process(game.getServer(), user.getUser().connection);    
          }
          
          public String toString() {
            return GameFinishMessageFactory.getActionTitle(6);
          }
        }); // first
        
        // The action with code 7 is added only when the table convention has zamena set and
        // subsAvail is true. Inserted at index 0 after code 6, it ends up first, giving for
        // example [7, 6, common actions].
        if(table.convention.zamena && subsAvail)
          actions.add(0, new CommonSlovoAction() {
            public void execute(AbstractGame game, GameUser user) throws Exception {
              game.setOperationResponse(user.getUserId(), 7);
              Vector playerNames = game.getOnlinePlayerNames();
              if(playerNames.size() == 1) {
                user.send(DestroyTableMessage.showPlayerResponseWindow(gameId, playerNames, game.getAllOperationHashMap(), 7, nick));
              }
              GameFinishMessageFactory.playerResponseWindowSendUserResponse(gameId, 7, 7).process(game.getServer(), user.getUser().connection);    
            }
            
            public String toString() {
              return GameFinishMessageFactory.getActionTitle(7);
            }
          }); // first
        
        // The leave message for the given action code is a pattern whose {0} is replaced by the
        // missing nick.
        String title = MessageFormat.format(GameFinishMessageFactory.getUserLeftMessage(action), new String[]{nick});
        panel.showSlovoOptionList(actions, remoteUser, title, gameId, false);
      }
    };
  }
  
  static public ClientMessage connectionIsLost(final long gameId, final String nick, final boolean[] flags) {
    return new ClientMessage()  {
      public void process(RemoteUser remoteUser) throws Exception {
      }
    };
  }
  
  /**
   * Shows a window with the players' responses about the missing player
   * @param nick nick of the missing player
   * @param playersResponses responses by user id
   */
  static private ClientMessage showPlayerResponseWindow(final long gameId, final Vector playerNames, final HashMap playersResponses, final int action, final String nick) {
    // Client side: fills a PlayerResponseWindow for the missing player with the responses received
    // so far, then shows it with its buttons disabled.
    return new ClientMessage()  {
      public void process(RemoteUser remoteUser) throws Exception {
        Table table = remoteUser.getTable(gameId);
        // Hides any open operation list so it does not sit over the response window.
        if(table.getButtonPanel().operationList != null) table.getButtonPanel().operationList.setVisible(false);
        // change table to playerResponseWindow and add
        table.playerResponseWindow = new PlayerResponseWindow(gameId, remoteUser, action, playerNames, (MessageFormat.format(RS.getString("Player {0} missing"), new String[]{nick})));
        table.playerResponseWindow.disableButtons();
        // Keys are Long user ids and values are Integer answers. An id that matches an opponent is
        // listed under that opponent's name, the local user's own id under its own nick, and an id
        // matching neither is skipped.
        Iterator it = playersResponses.keySet().iterator();
        while(it.hasNext()) {
          Long userId = (Long) it.next();
          int answer = ((Integer) playersResponses.get(userId)).intValue();
          Opponent opp = table.getOpponents().findOpponent(userId);
          if(opp != null) {
            table.playerResponseWindow.setResponseForPlayer(opp.getOppName(), answer);
          }
          if(userId.longValue() == remoteUser.getId()) {
            table.playerResponseWindow.setResponseForPlayer(remoteUser.getNick(), answer);
          }
        }
        table.playerResponseWindow.setVisible(true);
      }  
    };
  }
  
}
