/*
 * Shows the player's possible declarations as a list dialog and sends the chosen one to the
 * server. The constructor turns the construction and flags into action objects inline, because the
 * list data must already exist when the superclass constructor runs. When BUTTON_1 confirms a
 * choice, the action is wrapped in an anonymous game message. Its process step looks up the game
 * and the sender's game user, marks that user as having told a construction, and then executes the
 * action. After sending, the dialog hides the caller's button.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.common.ListChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.Card;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.belot.BelotConstruction;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.belot.BelotRamkiConstruction;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

public class BelotSlovoSelection extends ListChoice
	{
	protected RemoteUser remoteUser = null;

	protected long gameId = -1;

	private Component callerButton = null;

	private BelotSlovoSelection(final JDialog owner,
			final Vector data, final Component pCaller, final ModalWindowHolder cont)
		{
		super(owner, data, pCaller, cont);
		}

	public BelotSlovoSelection(final JDialog mainWindow,
			final long gameId, final RemoteUser remoteUser,
			BelotConstruction cons, boolean trump7, boolean ramki7,
			boolean isRamki8, Component pCallerButton, Component pCaller,
			ModalWindowHolder cont)
		{
		super(mainWindow, BelotSlovoSelection.createActionList(cons,
				trump7, ramki7, isRamki8), pCaller, cont);
		this.gameId = gameId;
		this.remoteUser = remoteUser;
		this.callerButton = pCallerButton;

		}

	/**
	 * Entries always come in this order: construction (only if present and valid), change-trump,
	 * ramki 7, ramki 8. Example: cons null with trump7 and isRamki8 true gives two entries,
	 * change-trump followed by ramki 8.
	 */
	private static Vector createActionList(BelotConstruction cons,
			boolean trump7, boolean ramki7, boolean isRamki8)
		{
		Vector vec = new Vector();
		if (cons != null && cons.isValidAction())
			vec.add(new BelotConstructionAction(cons));
		if (trump7)
			vec.add(new BelotChangeTrumpAction());
		if (ramki7)
			vec.add(new BelotRamki7Action());
		if (isRamki8)
			vec.add(new BelotRamki8Action());
		return vec;

		}

	/**
	 * Any button other than BUTTON_1, or a null button id, returns true without sending anything.
	 * If no item is selected, the IllegalArgumentException is caught below. That path returns
	 * false, sends no message and leaves the caller's button visible.
	 */
	public final boolean processSelect(final Object selectorID,
			final Object buttonID)
		{
		try
			{
			if (buttonID != null)
				if (((Integer) buttonID).equals(BUTTON_1))
					{
					BelotSlovoAction selec = (BelotSlovoAction) returnObject();
					if (selec == null)
						throw new IllegalArgumentException(
								"nothing is selected");
					remoteUser.send(BelotSlovoSelection.createBelotSlovoMessage(
							gameId, selec));

					callerButton.setVisible(false);
					}
			return true;
			}
		catch (Exception e)
			{
			return false;
			}
		}

	/**
	 * Builds the message that marks the construction as told and runs the
	 * selected action on the server.
	 */
	private static ServerMessage createBelotSlovoMessage(final long gameId,
			final BelotSlovoAction selec)
		{
		// The told-construction flag is set before execute runs, so it stays set even if the
		// action throws.
		ServerMessage msg = new GameServerMessage()
			{
				public void process(Server server,
						ConnectionWithClient connection) throws Exception
					{
					BelotGame game = (BelotGame) server
							.getGame(gameId);
					BelotGameUser gameUser = (BelotGameUser) game
							.getGameUser(connection.user);
					gameUser.setHasToldConstruction(true);
					selec.execute(game, gameUser);

					}

				public long getGameId()
					{
					return gameId;
					}
			};
		return msg;

		}

	/**
	 * Standalone preview that opens the dialog with a sample ramki construction and the
	 * change-trump option enabled.
	 */
	public static void main(String[] args)
		{
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		Container tableLevel = frame.getContentPane();
		tableLevel.setLayout(new BorderLayout());
		tableLevel.setBackground(Color.CYAN);
		JDialog dialog = new JDialog();
		dialog.setLocation(300, 300);
		BelotSlovoSelection slovo = new BelotSlovoSelection(dialog, -1,
				null, new BelotRamkiConstruction(new Card(
						4, 1)), true, false, false, null,
				new JLabel(), ModalWindowHolder.SELF);
		slovo.setVisible(true);
		frame.setSize(200, 200);

		}

	}
