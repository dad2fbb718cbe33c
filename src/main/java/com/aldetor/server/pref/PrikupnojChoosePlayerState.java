/*
 * Party state in which the prikupnoj picks whose cards to see and then answers, before control
 * returns to the wrapped AnsweringState. start reuses a player whose cards were already seen, or
 * asks the prikupnoj to choose among the passed players. The choice arrives through lead, which
 * stores it in cardsOf. trading takes the prikupnoj's answer, restores the wrapped state and
 * passes the order on. The other bidding callbacks do nothing.
 */
package com.aldetor.server.pref;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.messages.PrikChoosingMessage;
import com.aldetor.server.messages.PrikupnojSelectPlayerMessage;
import com.aldetor.server.messages.SelectVistPlayerMessage;

import java.util.Vector;

public class PrikupnojChoosePlayerState implements NumberOrderHolder {
	
	private PrefGame game;
	private PrefParty party;
	private AnsweringState state;
	private PrefGameUser prikupnoj;
	/**
	 * User id of the chosen player; 0 means nothing is chosen yet.
	 */
	private long cardsOf = 0;
	
	public PrikupnojChoosePlayerState(PrefGame game, PrefParty party,
			AnsweringState state, PrefGameUser prik) throws Exception {
		this.game = game;
		this.party = party;
		this.state = state;
		this.prikupnoj = prik;
		game.setPlayersMove(prikupnoj);
	}

	@Override
	public StateSnapshot getStateSnapshot(GameUser newUser) {
		Vector vec = getSelectedPlayerCards();
		return createStateSnapshot(new PlayerCards(vec, cardsOf), state.getPassedNames(), state.player.getName(), state.getNumberOrder());
	}

	@Override
	public void setBez3h(PrefGameUser user) {
	}

	@Override
	public PrefParty getParty() {
		return party;
	}

	@Override
	public SlovoSelector getSlovoSelector(PrefGameUser user) {
		return SlovoSelector.EMPTY;
	}

	@Override
	public void finishPartyOnSkak() throws Exception {
		game.finishParty(this, null);
	}

	private Vector getSelectedPlayerCards() {
		Vector vec = null;
		if (cardsOf != 0) {
			PrefGameUser victim = (PrefGameUser)game.getGameUser(cardsOf);
			vec = victim.getCards();
		}
		return vec;
	}

	private static StateSnapshot createStateSnapshot(final PlayerCards cards,
			final Vector players, final String player, final NumberOrder order) {
		return new StateSnapshot() {
			@Override
			public void updateGame(Table table) throws InterruptedException {
				PrefTable game = (PrefTable)table;
				// A zero user id means no choice yet, so a reconnecting client is asked to choose
				// among the passed players. Otherwise it is shown the chosen cards with the player
				// and order.
				if (cards.userId != 0)
					game.setShowCardsAndVistPlayer(cards, player, order);
				else
					game.askPrikupnojAboutPlayer(players);
			}
		};
	}

	@Override
	public void start() throws Exception {
		Vector names = state.getPassedNames();
		long userId = party.getSeenCardsId(names);
		// A player whose cards were already seen is replayed through lead with no question.
		// Otherwise everyone learns that the prikupnoj is choosing, and only the prikupnoj gets
		// the list.
		if (userId != 0) {
			lead(null, null, prikupnoj, userId);
		} else {
			game.sendToEveryone(new PrikChoosingMessage(game.getId(), prikupnoj.getUserId()));
			prikupnoj.send(new PrikupnojSelectPlayerMessage(game.getId(), names));
		}
	}

	@Override
	public NumberOrder getNumberOrder() {
		return state.getNumberOrder();
	}

	@Override
	public void processPas(TrickGameUser user) {
	}

	@Override
	public void trading(GameUser user, Order ord) throws Exception {
		if (user == prikupnoj) {
			((PrefGameUser)user).setAnswer(ord, game);
			state.answering = prikupnoj;
			// A vist calls openCardsAndPlayBy with the chosen player and marks the party
			// zhlobskij, so cardsOf must already be set.
			if (ord instanceof VistOrder) {
				VistOrder order = (VistOrder) ord;

				PrefGameUser victim = (PrefGameUser)game.getGameUser(cardsOf);
				
				Vector victims = new Vector();
				victims.add(victim);
				
				prikupnoj.openCardsAndPlayBy(victims, game.getId());
				
				party.setZhlobskij(true);
			}
			// The wrapped state is made current before it handles the order, so its trading runs
			// as the active party state.
			party.returnState(state);
			state.trading(user, ord);
		}
	}

	@Override
	public void response(GameUser user, boolean bPas) throws Exception {
	}

	@Override
	public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
		// Here lead carries the choice: the card arguments are ignored, userId names the chosen
		// player, and calls from anyone else do nothing.
		if (guser==prikupnoj) {
			cardsOf = userId;
			PrefGameUser victim = (PrefGameUser)game.getGameUser(userId);
			game.sendToEveryone(createPrikUserMessage(game.getId(), prikupnoj.getUserId(), victim.getName()));
			prikupnoj.send(new SelectVistPlayerMessage(game.getId(), victim.getPlayerCards(), state.player.getName(), state.getNumberOrder()));
		}
	}

	private static ClientMessage createPrikUserMessage(final long gameId, final long prik,
			final String name) {
		// Runs on the receiving client and marks the prikupnoj and the chosen player's name on
		// that game's table.
		return new ClientMessage() {
			@Override
			public void process(RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable)remoteUser.getCardTable(gameId);
				table.setPrikUser(prik, name);
			}
		};
	}

	@Override
	public void slovo(GameUser guser, int number) throws Exception {
	}
	
	@Override
	public Vector getPlayersCanLead() {
		return new Vector();
	}

	@Override
	public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor sup) {
		return null;
	}

	@Override
	public void processVist(PrefGameUser user) {
	}

	@Override
	public void processPolvista(PrefGameUser user) {
	}

	@Override
	public void processPrikupnoj(PrefGameUser user) {
	}

	@Override
	public void setNedobrannieVzjatki(int tricks) {
	}
}
