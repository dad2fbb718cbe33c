package com.aldetor.server.bura;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.common.ListChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JDialog;

/**
 * The list of words (BuraSlovoAction) a Bura player may say now; the chosen one is sent to the
 * server and run there for this player.
 */
public class BuraSlovoSelection extends ListChoice {
	private final RemoteUser remoteUser;
	private final long gameId;

	public BuraSlovoSelection(JDialog mainWindow, long gameId, RemoteUser remoteUser, Vector actions,
			Component pGlass, ModalWindowHolder holder) {
		super(mainWindow, actions, pGlass, holder);
		this.gameId = gameId;
		this.remoteUser = remoteUser;
	}

	public final boolean processSelect(Object selectorID, Object buttonID) {
		try {
			if (buttonID != null && ((Integer) buttonID).equals(BUTTON_1)) {
				BuraSlovoAction selec = (BuraSlovoAction) returnObject();
				if (selec == null)
					throw new IllegalArgumentException("nothing is selected");
				remoteUser.send(createBuraSlovoMessage(gameId, selec));
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static ServerMessage createBuraSlovoMessage(final long gameId, final BuraSlovoAction selec) {
		return new GameServerMessage() {
			public void process(Server server, ConnectionWithClient connection) throws Exception {
				BuraGame game = (BuraGame) server.getGame(gameId);
				BuraGameUser gameUser = (BuraGameUser) game.getGameUser(connection.user);
				selec.execute(game, gameUser);
			}

			public long getGameId() {
				return gameId;
			}
		};
	}
}
