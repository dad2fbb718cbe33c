/*
 * Asks whether to declare a bella and sends the answer to the server as a game message that calls
 * response on the game for the sending user. Its flow matches the all-bellas dialog except that a
 * missing button id sends nothing.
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

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

public class BelotOfferDeclareBella extends ButtonChoice
{
	private static final Integer BUTTON_IGRAJU = BUTTON_1;
	private RemoteUser remoteUser = null;
	private long gameId = -1;
	private int suit;
	
	BelotOfferDeclareBella(final JDialog dialog, final long pGameId, final RemoteUser user, final int suit, 
			Component glass, ModalWindowHolder holder)
	{
		super(dialog, RS.getString("Objavitj bellu?"), false, glass, holder);
		remoteUser = user;
		gameId = pGameId;
		this.suit = suit;
		doConstruct();
	}

	public boolean processButtonSelect(Object buttonID)
	{
		// With no button id nothing is sent and the method still returns true; with an id, only
		// BUTTON_IGRAJU counts as yes.
		if (buttonID!=null)
		{
			// send the answer
			boolean resp = false;
			if (((Integer)buttonID).equals(BUTTON_IGRAJU))
				resp = true;
			try
			{
				remoteUser.send(createDeclareBella(
						gameId, resp));
			}
			catch (Exception e)
			{
				// Only a failed send returns false.
				return false;
			}
		}
		return true;
	}

	private static ServerMessage createDeclareBella(final long gameId, final boolean answer)
	{
		return new GameServerMessage()
		{
			@Override
			public void process(Server server, ConnectionWithClient connection) throws Exception
			{
				// Looks up the game by the captured id and the player by the connection's user,
				// then passes the boolean on; both lookups are cast to the Belot types.
				BelotGame game = (BelotGame)server.getGame(gameId);
				BelotGameUser user = (BelotGameUser)game.getGameUser(connection.user);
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
		return createButtons(RS.getString("Da"), RS.getString("Net"), null, null);
	}
	
    public static void main(String[] args)
    {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Container tableLevel = frame.getContentPane();
        tableLevel.setLayout(new BorderLayout());
        tableLevel.setBackground(Color.CYAN);

        BelotOfferDeclareBella win = null;
        JDialog dialog = new JDialog();
        dialog.setLocation(300, 300);

        // Sample run with no remote user, suit 2, and ModalWindowHolder.SELF instead of the EMPTY
        // holder the other samples use.
        win = new BelotOfferDeclareBella(dialog, -1, null, 2, new JLabel(), ModalWindowHolder.SELF);
        win.setVisible(true);
        frame.setSize(200, 200);
    }
}
