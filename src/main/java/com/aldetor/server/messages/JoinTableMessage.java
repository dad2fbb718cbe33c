/*
 * Tells a client to open the table of a game it has joined. process builds the table through
 * RemoteUser.processNewTable from the convention, players, supervisors, creator and seat position,
 * loads the per-user messages into it, and then adjusts the room and table buttons. The other
 * three constructors chain into the first and add optional values: whether the ready button is
 * kept, the money available, and whether the game is a saved one.
 */
package com.aldetor.server.messages;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;

import java.util.HashMap;
import java.util.Vector;

public class JoinTableMessage implements ClientMessage {
	private final Convention convention;
	private final long gameId;
	private final Vector players;
	private final Vector supervisors;
	private double moneyAvail;
	private final long creator;
	private final int pos;
	private boolean isSavedGame = false;
	private boolean showReadyButton = true;
    private HashMap userMessages;

    public JoinTableMessage(long i, Vector pPlayers, Vector pSupervisors,
			Convention pConvention, long pCreator, int pos, HashMap messages) {
		convention = pConvention;
		players = pPlayers;
		this.supervisors = pSupervisors;
		gameId = i;
		creator = pCreator;
		this.pos = pos;
        userMessages = messages;
    }

	public JoinTableMessage(long i, Vector pPlayers, Vector pSupervisors,
			Convention pConvention, long pCreator, int pos, boolean readyButton, HashMap messages) {
		this(i, pPlayers, pSupervisors, pConvention, pCreator, pos, messages);
		showReadyButton = readyButton;
	}

	public JoinTableMessage(long i, Vector pPlayers, Vector pSupervisors,
			Convention pConvention, long pCreator, int pos, double money, HashMap messages) {
		this(i, pPlayers, pSupervisors, pConvention, pCreator, pos, messages);
		moneyAvail = money;
	}

	public JoinTableMessage(long i, Vector pPlayers, Vector pSupervisors,
			Convention pConvention, long pCreator, int pos, double money,
			boolean isSaved, HashMap messages) {
		// Goes through the money constructor, so the money and the saved flag are both stored.
		this(i, pPlayers, pSupervisors, pConvention, pCreator, pos, money, messages);
		isSavedGame = isSaved;
	}

	public void process(RemoteUser user) throws Exception {
		Table table = null;

		table = user.processNewTable(convention, gameId, players, creator,
				supervisors, pos);

        table.updateUserMessages(userMessages);

		// The room's tournament registration and new game buttons are hidden once the user has a
		// table.
		user.mainWindow.room.roomButtons.realTournamentRegistrationButton
				.setVisible(false);

		// Only non-money games get the ready button at this step; a saved game also gets the
		// ready-continue button below.
		if (!convention.isMoneyGame()) {
			table.getButtonPanel().showReadyButton();
		}
		user.mainWindow.room.roomButtons.newGameButton.setVisible(false);
		if (isSavedGame) {
			table.getButtonPanel().showReadyContinueButton();
		}

		// Runs last, so a false flag removes the ready button even after a non-money game has just
		// shown it.
		if (!showReadyButton) {
			table.getButtonPanel().removeReadyButton();
		}
	}

	public long getGameId() {
		return gameId;
	}

	public String toString() {
		return ("JoinTableMessage{gameId=" + gameId + ", creator='" + creator
				+ "', convention=" + convention + "}");
	}

}
