/*
 * Provides the player callbacks of a PrefTable for a supervisor. Most callbacks do nothing; only
 * the trick display reacts. One BelotTricksLabel, hidden at construction, receives per-user counts
 * and partners, and setTrickLocation attaches it to a drop area.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.Card;
import com.aldetor.server.Logger;
import com.aldetor.server.belot.BelotScoreClientView;

import javax.swing.JPanel;

public class PrefSupervisor extends CardSupervisor implements PrefPlayerInterface {
	BelotTricksLabel tricks = new BelotTricksLabel();

	public PrefSupervisor(long su, RemoteUser remote, long gameId, int total, boolean isClosed) throws Exception {
		super(su, remote, gameId, total, isClosed);
		// Starts hidden; no method here calls setVisible(true) on it.
		tricks.setVisible(false);
	}

	@Override
	public void addCard(Card card, PrefTable table) {
	}

	@Override
	public void setRaspasiState(boolean show) {
	}

	@Override
	public void setTricks(int val) {
		// Only logs at level 4; per-user counts reach the label through setUserTricks instead.
		Logger.log(4, "pref supervisor settricks");
	}

	@Override
	public void setRemoveAllButtons() {
	}

	@Override
	public void setVistBeruState(boolean show) {
	}

	@Override
	public void setIgrajuBeruState(boolean show) {
	}

	@Override
	public void setMizerBeruState(boolean show) {
	}

	@Override
	public void setMizerOtdajomState(boolean show) {
	}

	@Override
	public void hideTricks() {
		tricks.setVisible(false);
	}

	@Override
	public void setLeftTricks(int i, int left) {
	}

	@Override
	public void setUserTricks(long userId, int i) {
		tricks.set(userId, i);
	}

	@Override
	public void setParners(BelotScoreClientView vector) {
		tricks.setPartners(vector);
	}

	@Override
	public void setTrickLocation(JPanel supDropArea) {
		// The constraint string is read by the layout of the given panel; adding the label to
		// another panel moves it, since a Swing component has one parent.
		supDropArea.add(tricks, "south0;west0;");
	}
}
