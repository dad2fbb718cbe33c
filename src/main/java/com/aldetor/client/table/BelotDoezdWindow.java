/*
 * Presents the bidding words a player may say now as a list and sends the chosen one to the
 * server. createActionList turns the flags into BelotSlovoAction entries, processSelect handles
 * the confirm button, and createBelotSlovoMessage wraps the chosen action in a game message. Where
 * that message is processed, it looks up the game and the sender and runs the action, so each
 * entry carries its own game-side effect.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ListChoice;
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
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class BelotDoezdWindow extends ListChoice
{
	protected RemoteUser remoteUser = null;
	protected long gameId = -1;
	private Component callerButton = null;
	private ModalWindowHolder holder;
	
	public BelotDoezdWindow(JDialog mainWindow, long pGameId, RemoteUser pRemoteUser, 
			boolean trump7, boolean ramki7, boolean isRamki8,
			boolean beru, boolean otdajom, 
			Component pCallerButton, boolean dave,
			Component glass, ModalWindowHolder h)
	{
		super(mainWindow, createActionList(trump7, ramki7, isRamki8, beru, otdajom, dave), glass, h);
		holder = h;
		gameId = pGameId;
		remoteUser = pRemoteUser;
		callerButton = pCallerButton;
	}
	
	/**
	 * Entries come in a fixed order: beru, otdajom, a blank row, then polubait, viezd, doezd.
	 * Example: beru and doezd true give Beru, blank, Doezd; only beru true gives just Beru,
	 * because the blank row is added only when at least one of the last three is present. Each
	 * entry's toString is its list label.
	 */
	private static Vector createActionList(boolean doezd, boolean polubait, boolean viezd, 
			boolean beru, boolean otdajom, boolean dave)
	{
		Vector vec = new Vector();
		if (beru)
			vec.add(
					new BelotSlovoAction()
					{
						@Override
						public void execute(BelotGame game, BelotGameUser gameUser) throws Exception
						{
							// The XML record is saved before the game acts on the word.
							game.saveXMLtoDB("<player id=\"" + gameUser.getXmlId() + "\" slovo=\"beru\" />");
							game.processBeru(gameUser);
						}
						
						public String toString()
						{
							return RS.getString("Beru");
						}
					});
		if (otdajom)
			vec.add(
					new BelotSlovoAction()
					{
						@Override
						public void execute(BelotGame game, BelotGameUser gameUser) throws Exception
						{
							game.saveXMLtoDB("<player id=\"" + gameUser.getXmlId() + "\" slovo=\"otdaju\" />");
							game.processOtdajom(gameUser);
						}
						public String toString()
						{
							return RS.getString("Otdajom");
						}
					});
		// blank separator entry, cannot be chosen
		if (viezd || doezd || polubait)
			vec.add(
					new BelotSlovoAction()
					{
						@Override
						public void execute(BelotGame game, BelotGameUser gameUser) throws Exception
						{
							
						}

						public String toString()
						{
							return " ";
						}
					});
		if (polubait)
			vec.add(new BelotPolubaitAction());
		if (viezd)
			vec.add(new BelotViezdAction());
		if (doezd)
			vec.add(new BelotDoezdAction());
		return vec;
	}

	public final boolean processSelect(Object selectorID, Object buttonID)
	{
		try 
		{
			// Any button but BUTTON_1, or none, returns true at once without sending.
			if (buttonID==null || !((Integer)buttonID).equals(BUTTON_1)) 
				return true;
			
			final BelotSlovoAction selec = (BelotSlovoAction)returnObject();
			// A null selection becomes an exception so it reaches the catch below and returns
			// false; a blank label marks the separator and also returns false with nothing sent.
			if (selec == null)
				throw new IllegalArgumentException("nothing is selected");
			else
				if (selec.toString().trim().length() == 0)
					return false;
			
			// send answer message
			remoteUser.send(createBelotSlovoMessage(gameId, selec));
			// Reached only after the send succeeded; a send failure jumps to the catch and returns
			// false without this close call.
			holder.close(this);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private static ServerMessage createBelotSlovoMessage(final long gameId, final BelotSlovoAction selec)
	{
		return new GameServerMessage()
		{

			@Override
			public void process(Server server, ConnectionWithClient connection) throws Exception
			{
				// Runs where the message is processed with a Server: the game is found by id and
				// the sender by its connection's user, both cast to the Belot types.
				BelotGame game = (BelotGame)server.getGame(gameId);
				BelotGameUser gameUser = (BelotGameUser)game.getGameUser(connection.user);
				selec.execute(game, gameUser);
			}

			@Override
			public long getGameId()
			{
				return gameId;
			}
			
		};
	}

	
	public static void main(String[] args)
	{
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		Container tableLevel = frame.getContentPane();
		tableLevel.setLayout(new BorderLayout());
		tableLevel.setBackground(Color.CYAN);

		JDialog dialog = new JDialog();
		dialog.setLocation(300, 300);

		frame.setSize(200, 200);
	}
}
