package com.aldetor.server.pref;

import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.BlockCardsElement;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;

import java.util.Vector;

/**
 * The declarer is on lead: his first card is taken before the defenders are asked how they play.
 * The card goes to the wrapped state, which is then started and takes over.
 */
public class WaitForCardAndOfferState implements NumberOrderHolder {
	private final PrefGame game;
	private final PrefParty party;
	private final NumberOrderHolder state;

	public WaitForCardAndOfferState(PrefGame game, PrefParty party, NumberOrderHolder state) {
		this.game = game;
		this.party = party;
		this.state = state;
	}

	public void start() throws Exception {
	}

	public void lead(Card lead, Card cover, GameUser user, long userId) throws Exception {
		state.lead(lead, cover, user, userId);
		if (party.getFirst().played()) {
			party.setState(state);
		}
	}

	public Vector getPlayersCanLead() {
		Vector v = new Vector();
		PrefGameUser first = party.getFirst();
		for (int i = 0; i < game.getPlayers().size(); i++) {
			PrefGameUser user = (PrefGameUser)game.getPlayers().get(i);
			Vector x = new Vector();
			if (user == first) {
				x.add(new Long(first.getUserId()));
			}
			v.add(new BlockCardsElement(user.getUserId(), x));
		}
		return v;
	}

	public StateSnapshot getStateSnapshot(GameUser newUser) {
		return createStateSnapshot(party.getFirst().getUserId());
	}

	private static StateSnapshot createStateSnapshot(final long first) {
		return new StateSnapshot() {
			public void updateGame(Table table) throws InterruptedException {
				((PrefTable)table).setUserAdd(first, true, 0);
			}
		};
	}

	public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
		return null;
	}

	public NumberOrder getNumberOrder() {
		return state.getNumberOrder();
	}

	public PrefParty getParty() {
		return party;
	}

	public SlovoSelector getSlovoSelector(PrefGameUser user) {
		return SlovoSelector.EMPTY;
	}

	public void finishPartyOnSkak() throws Exception {
		game.finishParty(this, null);
	}

	public void trading(GameUser user, Order order) throws Exception {
	}

	public void response(GameUser user, boolean answer) throws Exception {
	}

	public void slovo(GameUser user, int slovo) throws Exception {
	}

	public void processPas(TrickGameUser user) {
	}

	public void processVist(PrefGameUser user) {
	}

	public void processPolvista(PrefGameUser user) {
	}

	public void processPrikupnoj(PrefGameUser user) {
	}

	public void setNedobrannieVzjatki(int vzjatki) {
	}

	public void setBez3h(PrefGameUser user) {
	}
}
