/*
 * Builds the messages that carry an XO game between client and server. Server messages hold a game
 * id and user id, look both up on arrival and call the matching game action, such as a move, a
 * resignation or a draw offer, reply or refusal. Client messages find the table for the game id on
 * the receiving side and update it, or open a small dialog. The draw offer goes in a loop: the
 * offer reaches the game, the other players see a Draw? dialog, and their answer comes back as an
 * agree or disagree server message. The status words for users are kept in the game and also sent
 * to every client.
 */
package com.aldetor.server.xo;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.ButtonPanel;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.xo.XoScoreSnapshot;
import com.aldetor.client.table.xo.XoTable;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.gamefinish.SlovoOptions;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;

import java.util.Vector;

import javax.swing.Box;

public class XoUtils {
  /**
   * Carries one XO move to the server; the returned message's getGameId lets the server route it
   * to the game.
   */
  public static ServerMessage performMoveMessage(final long gameId, final long userId, final XoPosition position) {
    return new GameServerMessage() {
      public void process(com.aldetor.server.Server server, ConnectionWithClient connection) throws Exception {
        XoGame game = (XoGame) server.getGame(gameId);
        XoGameUser user = (XoGameUser) game.getGameUser(userId);
        // Only the party's current adding user may move; a move from anyone else is dropped with
        // no reply.
        if(game.getParty().getAdding() == user) {
          ((XoGameState)game.getParty().getState()).performMove(user, position);
          // Broadcast happens only after the state has applied the move, so every client redraws
          // the same position.
          game.sendToEveryone(userMovePerformedMessage(gameId,userId,position));
        }
      }

      public long getGameId() {
        return gameId;
      }
    };
  }

  /**
   * Carries a draw offer; the game decides what to send the other players.
   */
  public static ServerMessage createDrawOfferMessage(final long gameId, final long userId) {
    return new GameServerMessage() {
      public void process(com.aldetor.server.Server server, ConnectionWithClient connection) throws Exception {
        XoGame game = (XoGame) server.getGame(gameId);
        XoGameUser user = (XoGameUser) game.getGameUser(userId);
        game.makeOfferDraw(user);
      }

      public long getGameId() {
        return gameId;
      }
    };
  }

  /**
   * Tells the game that this user refuses the opponent's request to lose.
   */
  public static ServerMessage createLoseDisAggreeMessage(final long gameId, final long userId) {
    return new GameServerMessage() {
      public void process(com.aldetor.server.Server server, ConnectionWithClient connection) throws Exception {
        XoGame game = (XoGame) server.getGame(gameId);
        XoGameUser user = (XoGameUser) game.getGameUser(userId);
        game.disagreeToLose(user);
      }

      public long getGameId() {
        return gameId;
      }
    };
  }


  /**
   * Tells the game that this user refuses a draw offer.
   */
  public static ServerMessage createDrawDisAggreeMessage(final long gameId, final long userId) {
    return new GameServerMessage() {
      public void process(com.aldetor.server.Server server, ConnectionWithClient connection) throws Exception {
        XoGame game = (XoGame) server.getGame(gameId);
        XoGameUser user = (XoGameUser) game.getGameUser(userId);
        game.disagreeToDraw(user);
      }

      public long getGameId() {
        return gameId;
      }
    };
  }

  /**
   * Resignation: the user's status is set to the "Resign" key and broadcast first, then the game
   * is finished for that user.
   */
  public static ServerMessage createLoseMessage(final long gameId, final long userId) {
    return new GameServerMessage() {

      public void process(Server server, ConnectionWithClient connection) throws Exception {
        XoGame game = (XoGame) server.getGame(gameId);
        XoGameUser user = (XoGameUser) game.getGameUser(userId);
        setUserMessage(game, user, "Resign");
        game.finishGame(user);
      }

      public long getGameId() {
        return gameId;
      }
    };
  }

  /**
   * Accepting a draw sets the "Draw" status on the next player after the accepting user,
   * broadcasts it, then hands the acceptance to the game.
   */
  public static ServerMessage createDrawAggreeMessage(final long gameId, final long userId) {
    return new GameServerMessage() {
      public void process(com.aldetor.server.Server server, ConnectionWithClient connection) throws Exception {
        XoGame game = (XoGame) server.getGame(gameId);
        XoGameUser user = (XoGameUser) game.getGameUser(userId);
        XoGameUser opp = (XoGameUser) game.getNext(user);
        setUserMessage(game, opp, "Draw");
        game.agreeToDraw(user);
      }

      public long getGameId() {
        return gameId;
      }
    };
  }

  /**
   * Client-side draw prompt, sent to the table; the user who made the offer sees nothing.
   */
  public static ClientMessage createDrawThinkingMessage(final long gameId, final long userId) {
    return new ClientMessage() {
      public void process(final RemoteUser remoteUser) throws Exception {
        final XoTable table = (XoTable) remoteUser.getTable(gameId);

        if (remoteUser.getId() != userId) {
          ButtonChoice assure = new ButtonChoice(remoteUser.mainWindow, RS.getString("Draw?"), table.glass, table) {
            public Box setupButtons() {
              return createButtons(aOK, aCANCEL, null, null);
            }

            // OK sends an agree message and Cancel a disagree message, each carrying the answering
            // user's own id, not the offerer's.
            public void sendMessage(boolean b) throws Exception {
              if (b) {
                remoteUser.send(createDrawAggreeMessage(gameId, remoteUser.getId()));
              } else {
                remoteUser.send(createDrawDisAggreeMessage(gameId, remoteUser.getId()));
              }
            }
          };
          assure.setUsualLocation();
          assure.setVisible(true);
        }
      }
    };
  }

  /**
   * Tells every client except the one whose id is carried that their offer was declined; the
   * dialog has only an OK button and sends nothing back.
   */
  public static ClientMessage createLoseDisegreeReplyMessage(final long gameId, final long userId) {
    return new ClientMessage() {

      public void process(final RemoteUser remoteUser) throws Exception {
        final XoTable table = (XoTable) remoteUser.getTable(gameId);

        if (remoteUser.getId() != userId) {
          ButtonChoice assure = new ButtonChoice(remoteUser.mainWindow, RS.getString("Opponent declined your offer"), table.glass, table) {

            public Box setupButtons() {
              return createButtons(aOK, null, null, null);
            }
          };
          assure.setUsualLocation();
          assure.setVisible(true);
        }
      }
    };
  }

  /**
   * Same OK-only notice as the lose-decline reply, used when a draw offer is declined.
   */
  public static ClientMessage createDrawDisegreeReplyMessage(final long gameId, final long userId) {
    return new ClientMessage() {

      public void process(final RemoteUser remoteUser) throws Exception {
        final XoTable table = (XoTable) remoteUser.getTable(gameId);

        if (remoteUser.getId() != userId) {
          ButtonChoice assure = new ButtonChoice(remoteUser.mainWindow, RS.getString("Opponent declined your offer"), table.glass, table) {

            public Box setupButtons() {
              return createButtons(aOK, null, null, null);
            }
          };
          assure.setUsualLocation();
          assure.setVisible(true);
        }
      }
    };
  }

  /**
   * Asks the client table to draw a move already applied on the server.
   */
  public static ClientMessage userMovePerformedMessage(final long gameId, final long userId, final XoPosition position) {
    return new ClientMessage() {
      public void process(RemoteUser remoteUser) throws Exception {
        XoTable table = (XoTable) remoteUser.getTable(gameId);
        table.movePerformed(userId,position);
      }
    };
  }

  /**
   * Sets button option 0 to the save flag, then shows the finish-game button only while at least
   * one option is still active.
   */
  private static ClientMessage updateButtonPanelMessage(final long gameId, final boolean gameSave) {
    return new ClientMessage() {
      public void process(RemoteUser remoteUser) throws Exception {
        Table table = remoteUser.getTable(gameId);
        table.getButtonPanel().setOption(0, gameSave);
        if (table.getButtonPanel().getSlovoOptions().getActiveCount() == 0) {
          table.getButtonPanel().setFinishGameButtonVisible(false);
        } else {
          table.getButtonPanel().setFinishGameButtonVisible(true);
        }
      }
    };
  }

  /**
   * Runs the given updater on this game's table, and does nothing when the client has no table for
   * the game id.
   */
  public static ClientMessage finishGameOptionsMessage(final long gameId, final TableUpdater updater) {
    return new ClientMessage() {

      public void process(RemoteUser remoteUser) throws Exception {
        Table table = remoteUser.getTable(gameId);
        if (table != null)
          updater.update(table);
      }
    };
  }

  public static ClientMessage relocatePlayersMessage(final long gameId, final Vector players, final Vector results) {
    return new ClientMessage() {
      public void process(RemoteUser remoteUser) throws Exception {
        XoTable table = (XoTable) remoteUser.getTable(gameId);
        table.processPlayersRelocation(players, results);
      }
    };
  }

  /**
   * Order matters: pending addings are cleared and the board synced before the party-finished
   * score is shown.
   */
  public static ClientMessage partyFinishedMessage(final long gameId, final XoScoreSnapshot score, final int tourId) {
    return new ClientMessage() {
      public void process(RemoteUser remoteUser) throws Exception {
        XoTable table = (XoTable) remoteUser.getTable(gameId);
        table.clearAddings();
        table.synchronizeBoard();
        table.finishParty(score,tourId);
      }
    };
  }

  /**
   * Stores the status word on the server side and sends it to all clients, so players who join
   * later and current players agree.
   */
  public static void setUserMessage(final XoGame game, XoGameUser user, final String message) throws Exception {
    game.setUserMessage(user, message);
    game.sendToEveryone(sendSlovoForUserClientMessage(game.getId(), user.getUserId(), message));
  }

  private static ClientMessage sendSlovoForUserClientMessage(final long gameId, final long userId, final String slovo) {
    return new ClientMessage() {
      public void process(RemoteUser remoteUser) throws Exception {
        XoTable table = (XoTable) remoteUser.getTable(gameId);
        // The client shows the word after lookup through RS, so the server sends a resource key
        // rather than display text.
        table.setUserMessage(userId, RS.getString(slovo));
      }
    };
  }

  /**
   * Copies options 1, 0, 4 and 3 from the options into the button panel; option 2 is left as it
   * is.
   */
  public static TableUpdater getActionListTableUpdater(final SlovoOptions options) {
    return new TableUpdater() {
      public void update(Table game) {
        ButtonPanel panel = game.getButtonPanel();
        // Tables without a button panel are skipped entirely.
        if (panel != null) {
          panel.setOption(1, options.getOption(1));
          panel.setOption(0, options.getOption(0));
          panel.setOption(4, options.getOption(4));
          panel.setOption(3, options.getOption(3));

          // Hides the finish-game button once no option is active, e.g. after all four copied
          // options are off.
          if (panel.getSlovoOptions().getActiveCount() == 0) {
            panel.setFinishGameButtonVisible(false);
          } else {
            panel.setFinishGameButtonVisible(true);
          }
        }
      }
    };
  }
}
