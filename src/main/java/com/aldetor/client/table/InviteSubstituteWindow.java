package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.other.PlayerRoomPanel;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;

import java.awt.Component;
import java.text.MessageFormat;

/**
 * Invites a player to sit in for the named player who left the game; agreeing asks to substitute
 * him as the lobby's "Replace" menu does.
 */
public class InviteSubstituteWindow extends ButtonChoice {
  private final RemoteUser remoteUser;
  private final long gameId;
  private final String whoNeeds;

  public InviteSubstituteWindow(long g, long tableNumber, RemoteUser u, String name, String gameName,
      GameMainWindow _parent, Component comp) {
    super(_parent, MessageFormat.format(RS.getString("Player {0} needs substitute"), new String[] {name})
        + " (" + gameName + ", " + tableNumber + ")", comp, ModalWindowHolder.EMPTY);
    remoteUser = u;
    gameId = g;
    whoNeeds = name;
  }

  public void sendMessage(boolean yes) throws Exception {
    if (yes)
      remoteUser.send(createSubstituteByName(gameId, whoNeeds));
  }

  private static ServerMessage createSubstituteByName(final long gameId, final String name) {
    return new GameServerMessage() {
      public void process(Server server, ConnectionWithClient con) throws Exception {
        // the game may already be closed
        if (server.getGame(gameId) == null) return;
        GameUser subs = server.getGame(gameId).getGameUser(name);
        if (subs != null)
          PlayerRoomPanel.createSubstitutePlayer(gameId, subs.getUserId()).process(server, con);
      }

      public long getGameId() {
        return gameId;
      }
    };
  }
}
