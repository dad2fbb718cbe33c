/*
 * A two-button Durak dialog offering "Translate" or "Beat". The chosen boolean is sent to the
 * server as a game message, and the dialog hides itself right after sending. On the server the
 * message finds the Durak game by id and passes the answer to the sender's user through the game's
 * party.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.durak.DurakGame;
import com.aldetor.server.durak.DurakGameUser;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;

import javax.swing.Box;

public class DurakAnswer extends ButtonChoice {
	private final RemoteUser remoteUser;
	private final long gameId;

	public DurakAnswer(RemoteUser remoteUser, long gameId) {
		// The parent window and glass pane both come from the user's main window, and the table
		// for gameId serves as the modal holder.
		super(remoteUser.mainWindow, null, remoteUser.mainWindow.getGlassPane(), remoteUser.getTable(gameId));
		this.remoteUser = remoteUser;
		this.gameId = gameId;
	}

	
	public Box setupButtons() {
		// Only two labels are given from resources; the third and fourth button arguments are
		// null.
		return createButtons(RS.getString("Translate"), RS.getString("Beat"), null, null);
	}
	

	@Override
	public void sendMessage(boolean b) throws Exception {
		remoteUser.send(createTranslateBeatResponse(gameId, b));
		setVisible(false);
	}
	
	
	private static ServerMessage createTranslateBeatResponse(final long gameId, final boolean response) {
		return new GameServerMessage() {
			@Override
			public void process(Server server,ConnectionWithClient connection) throws Exception {
				AbstractGame game = server.getGame(gameId);
				// A game id that resolves to anything other than a DurakGame, including null, is
				// ignored.
				if (game instanceof DurakGame) {
					DurakGame dgame = (DurakGame)game;
					DurakGameUser fromUser = (DurakGameUser)dgame.getGameUser(connection.user);
					dgame.getParty().response(fromUser, response);
				}
			}
			@Override
			public long getGameId() {
				return gameId;
			}
		};
	}
}
