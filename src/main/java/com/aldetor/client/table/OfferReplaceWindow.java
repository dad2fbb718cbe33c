/*
 * Handles a request to substitute a player in a game, on both client and server. The client dialog
 * asks the seated player, and the answer goes to the server as a message whose process method runs
 * there. If the substitute already sits at any table in any hall, the server refuses and tells the
 * responder. For game type 1, an accepted substitution also needs the player opposite to confirm
 * through a second dialog and message. Otherwise the game applies the response directly.
 */
package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.Reservation;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.SittingUser;
import com.aldetor.server.User;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.navigation.NavigationHall;
import com.aldetor.server.navigation.NavigationRoom;
import com.aldetor.server.pref.Bolvan;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Box;

public class OfferReplaceWindow extends ButtonChoice {
  
  private final String subst;
  private final RemoteUser remoteUser;
  private final long gameId;
  
  OfferReplaceWindow(long g, RemoteUser u, String n, GameMainWindow _parent, Component comp,
      ModalWindowHolder holder) {
    super(_parent, 
        MessageFormat.format(RS.getString("Player {0} wants to substitute you, ok?"),
        new String[] {n}),
        comp, holder);
    subst = n;
    remoteUser = u;
    gameId = g;
  }
  
  public void sendMessage(boolean yes) throws Exception {
    // Decrements the table's pending message count before the answer is sent.
    remoteUser.getTable(gameId).m_messageCount--;
    remoteUser.send(createReplaceMeOfferResponse(gameId, subst, yes));
  }
  
  /**
   * Notice sent from server to client. On the client it shows an OK-only dialog that just hides
   * itself.
   */
  private static ClientMessage playerAlreadyPlaying(final String subst) {
    return new ClientMessage() {
      public void process(RemoteUser remoteUser) throws Exception {
        String text = RS.getString("Player") + " " + subst 
            + " " + RS.getString("already playing at some table");
        ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, text, remoteUser.mainWindow.getGlassPane(),
            ModalWindowHolder.EMPTY) {
          public Box setupButtons() {
            return createButtons(aOK, null, null, null);
          }
          
          public void sendMessage(boolean b) throws Exception {
            setVisible(false);
          }
          
        };
        b.setUsualLocation();
        b.setVisible(true);
      }
    };
  }

  /**
   * Built on the client but processed on the server with the responding connection. A decline
   * skips the busy check and goes to processReplaceMeOfferResponse with false.
   */
  private static ServerMessage createReplaceMeOfferResponse(final long gameId, final String subst, final boolean response) {
    return new GameServerMessage() {
      public void process(Server server, ConnectionWithClient connection)
          throws Exception {
        AbstractGame game = server.getGame(gameId);
        if (response) {
          Iterator hallItr = server.getHallsRoomsDispatcher().getHalls().values().iterator();
          while (hallItr.hasNext()) {
            NavigationHall hall = (NavigationHall) hallItr.next();
            // Hall -1 is scanned while holding its rooms lock, and other halls are scanned without
            // it. A hit tells the responder, calls setSubstitueAvail(true) and returns, so no
            // substitution happens.
            if (hall.getHallId() == -1) {
              synchronized (hall.getRooms()) {
                if (checkRoom(hall.getRoomIterator(), subst)) {
                  connection.user.send(playerAlreadyPlaying(subst));
                  game.setSubstitueAvail(true);
                  return;
                }
              }
            } else {
              if (checkRoom(hall.getRoomIterator(), subst)) {
                connection.user.send(playerAlreadyPlaying(subst));
                game.setSubstitueAvail(true);
                return;
              }              
            }
          }
        }        

        // For game type 1 the code treats the table as four seats, with the partner two seats from
        // the responder. Seat 3 pairs with seat 1 and seat 0 with seat 2. The responder is found
        // by name among online players.
        if (response && Convention.getGameType(game) == 1) {
          GameUser user = game.getGameUser(connection.user);
          int playerPos = -1;
          for(int i = 0; i < game.getPlayers().size(); i++) {
            GameUser gUser = (GameUser) game.getPlayers().get(i);
            if(gUser != null && gUser.isOnline()) {
              if(gUser.getName().equals(user.getName())) {
                playerPos = i;
                break;
              }
            }
          }
          // the partner sits opposite
          int partnerPos = (playerPos + 2)%4;
          GameUser partner = (GameUser) game.getPlayers().get(partnerPos);
          // Here the substitution is not applied directly. It waits for the partner's
          // confirmation, and an empty partner seat means no request is sent.
          if(partner != null) {
            partner.send(requestComfirmAgreeSubstitute(gameId, user.getName(), subst));
          }
        } else {
          GameUser user = game.getGameUser(connection.user);
          // The substitute is looked up by name, and if no such user exists the response is
          // dropped.
          User replacing = server.getUser(subst);
          if(replacing != null) {
            game.processReplaceMeOfferResponse(user, replacing, response);
          }
        }
      }
      
      public long getGameId() {
        return gameId;
      }
    };
  }

  /**
   * Returns true if subst is seated at any table in the given rooms. Bolvan and Reservation seats
   * and null tables are skipped, and each room's table list is locked while it is scanned.
   */
  private static boolean checkRoom(Iterator roomItr, String subst) {
    while (roomItr.hasNext()) {
      NavigationRoom room = (NavigationRoom) roomItr.next();
      synchronized (room.getRoomTables()) {
        for(Iterator tableItr = room.getTablesIterator(); tableItr.hasNext();) {
          AbstractGame abstractGame = (AbstractGame) tableItr.next();
          if (abstractGame == null) continue;
          for (Enumeration enumeration = abstractGame.getPlayers().elements(); enumeration.hasMoreElements();) {
            SittingUser sittingUser = (SittingUser) enumeration.nextElement();
            if (sittingUser instanceof Bolvan || sittingUser instanceof Reservation) {
              continue;
            }
            GameUser gameUser = (GameUser) sittingUser;
            if (gameUser.getUsername().equals(subst)) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Shows the partner a confirm dialog naming both players. Only OK sends substituteConfirmed, and
   * Cancel sends nothing.
   */
  private static ClientMessage requestComfirmAgreeSubstitute(final long gameId, 
      final String oldUser, final String newUser) {
    return new ClientMessage() {
      public void process(RemoteUser remoteUser) throws Exception {
        Component glass = remoteUser.mainWindow.root.getGlassPane();
        ButtonChoice b = new ButtonChoice(remoteUser.mainWindow,
          MessageFormat.format(RS.getString("Do you agree {0} substitute {1}?"),
          new String[] {newUser, oldUser}), 
          glass, ModalWindowHolder.EMPTY) {
          public void sendMessage(boolean b) throws Exception {
            if (b) {
              remoteUser.send(substituteConfirmed(gameId, oldUser, newUser));
            } 
          }
          
          public Box setupButtons() {
            return createButtons(aOK, aCANCEL, null, null);
          }
        };
        b.setUsualLocation();
        b.setVisible(true);
      }
    };
  }

  /**
   * Server side of the confirmation: the sender must sit two seats from oldUser, so an old user at
   * seat 0 needs the sender at seat 2. Otherwise the message is ignored.
   */
  private static ServerMessage substituteConfirmed(final long gameId, 
      final String oldUser, final String newUser) {
    return new GameServerMessage() {
      public void process(Server server, ConnectionWithClient connection)
          throws Exception {
        AbstractGame game = server.getGame(gameId);
        GameUser user = game.getGameUser(oldUser);
        GameUser sender = game.getGameUser(connection.user);
        int pos = game.getPlayers().indexOf(user);
        if (user == null || sender == null || pos < 0
            || game.getPlayers().get((pos + 2) % 4) != sender) {
          return;
        }
        User replacing = server.getUser(newUser);
        if(replacing != null) {
          game.processReplaceMeOfferResponse(user, replacing, true);
        }
      }
      
      public long getGameId() {
        return gameId;
      }
    };
  }
}
