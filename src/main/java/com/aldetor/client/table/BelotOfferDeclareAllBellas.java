/*
 * Asks whether to declare all bellas and sends the yes or no to the server, where the game
 * receives it through response for the sending user. Unlike the trade dialog it does not close
 * itself after sending; it only reports whether the send succeeded.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JDialog;

public class BelotOfferDeclareAllBellas extends ButtonChoice
{
	private static final Integer BUTTON_IGRAJU = BUTTON_1;
	private RemoteUser remoteUser = null;
	private long gameId = -1;
	
	BelotOfferDeclareAllBellas(final JDialog dialog, final long pGameId, final RemoteUser user, 
			Component glass, ModalWindowHolder holder)
	{
		super(dialog, RS.getString("Objavitj vse belli?"), false, glass, holder);
		remoteUser = user;
		gameId = pGameId;
		doConstruct();
	}

	public boolean processButtonSelect(Object buttonID)
	{
		boolean answer = false;
		// BUTTON_1 means yes; any other id, including null, still sends an answer of no.
		if (buttonID!=null && ((Integer)buttonID).equals(BUTTON_1)) 
			answer = true;
		
		// send the answer
		try
		{
			remoteUser.send(createDeclareAllBellas(
					gameId, answer));
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
		
	}

	private static ServerMessage createDeclareAllBellas(final long gameId, final boolean answer)
	{
		return new GameServerMessage()
		{

			@Override
			public void process(Server server, ConnectionWithClient connection) throws Exception
			{
				BelotGame game = (BelotGame)server.getGame(gameId);
				BelotGameUser user = (BelotGameUser)game.getGameUser(connection.user);
				// The message carries only the game id and the boolean, so the game has to know
				// which question this answers.
				game.response(user, answer);
			}

			@Override
			public long getGameId()
			{
				return gameId;
			}
		};
	}
		
	
	public Box setupButtons()
	{
		// Labels come from the "Da" and "Net" keys, in that order.
		return createButtons(RS.getString("Da"), RS.getString("Net"), null, null);
	}
}
