package com.aldetor.server.bura;

import com.aldetor.client.other.TableData;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.bura.BuraPlayer;
import com.aldetor.client.table.bura.BuraTable;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.durak.DurakClosedUserHands;
import com.aldetor.server.durak.DurakOpenUserHands;
import com.aldetor.server.durak.DurakUserHands;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PartySnapshot;
import com.aldetor.server.pref.PartySupervisionSnapshot;
import com.aldetor.server.pref.PuljaSnapshot;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;

import java.util.Vector;

/**
 * A party of Bura: it starts with the first cards dealt to firstLead and forwards every action to
 * the current state.
 */
public class BuraNormalParty implements BuraParty {
	private final BuraGame game;
	private final BuraGameUser firstLead;
	private BuraGameState state;

	public BuraNormalParty(BuraGame game, BuraGameUser firstLead) {
		this.game = game;
		this.firstLead = firstLead;
	}

	public GameState getFirstState(Order lastOrder, GameParty party) throws Exception {
		return new BuraGiveFirstCardsState(game, firstLead);
	}

	/**
	 * The state is stored before start() runs, because start() may set the next state itself.
	 */
	public void setState(GameState newState) throws Exception {
		state = (BuraGameState) newState;
		state.start();
	}

	public void returnState(BuraGameState oldState) throws Exception {
		state = oldState;
		state.stateReturned();
	}

	public GameState getState() {
		return state;
	}

	public void lead(Card card, BuraGameUser user, int pos, boolean open) throws Exception {
		state.lead(card, user, pos, open);
	}

	public void lead(Card card, Card cover, GameUser user, long userId) throws Exception {
		state.lead(card, cover, user, userId);
	}

	public void stop(BuraGameUser user) throws Exception {
		state.stop(user);
	}

	/**
	 * The construction checks the hand and the state itself and does nothing when it does not
	 * apply.
	 */
	public void tellConstruction(BuraGameUser user, BuraConstruction construction) throws Exception {
		state.tellConstruction(user, construction);
		construction.execute(game, user);
	}

	public void returnCards() throws Exception {
		state.returnCards();
	}

	public void response(GameUser user, boolean response) throws Exception {
		state.response(user, response);
	}

	public void slovo(GameUser user, int number) throws Exception {
		state.slovo(user, number);
	}

	public void trading(GameUser user, Order order) throws Exception {
		state.trading(user, order);
	}

	public Vector getPlayersCanLead() {
		return state.getPlayersCanLead();
	}

	/**
	 * A player sees the other hand closed and the own cards open.
	 */
	public PartySnapshot getPartySnapshot(GameUser newUser) {
		Vector hands = new Vector();
		for (int i = 0; i < game.getPlayers().size(); i++) {
			BuraGameUser user = (BuraGameUser) game.getPlayers().get(i);
			if (user != newUser) {
				hands.add(new DurakClosedUserHands(user.getUserId(), user.getCardNumber()));
			}
		}
		return createPartySnapshot(state.getStateSnapshot(newUser), state.getTableCards(), state.getRoles(),
			hands, new Vector(((BuraGameUser) newUser).getCards()), game.getTrump(), game.getDeck().getCardsSize());
	}

	/**
	 * A supervisor sees the cards of the players it may supervise and only the card count of the
	 * others.
	 */
	public PartySupervisionSnapshot getPartySupervisionSnapshot(GameSupervisor newUser) {
		Vector hands = new Vector();
		for (int i = 0; i < game.getPlayers().size(); i++) {
			BuraGameUser user = (BuraGameUser) game.getPlayers().get(i);
			if (newUser.isValidSupervisor(user)) {
				hands.add(new DurakOpenUserHands(user.getPlayerCards()));
			}
			else {
				hands.add(new DurakClosedUserHands(user.getUserId(), user.getCardNumber()));
			}
		}
		final PartySnapshot snapshot = createPartySnapshot(null, state.getTableCards(), state.getRoles(),
			hands, null, game.getTrump(), game.getDeck().getCardsSize());
		final StateSupervisionSnapshot stateSnapshot = state.getStateSupervisionSnapshot(newUser);
		return new PartySupervisionSnapshot() {
			public void updateGame(Table table) throws InterruptedException {
				snapshot.updateGame(table);
				if (stateSnapshot != null) {
					stateSnapshot.updateGame(table);
				}
			}
		};
	}

	private static PartySnapshot createPartySnapshot(final StateSnapshot stateSnapshot, final BuraTableCards tableCards,
			final BuraPlayersRoles roles, final Vector hands, final Vector playerCards, final Card trump, final int cardsInDeck) {
		return new PartySnapshot() {
			public void updateGame(Table game) throws InterruptedException {
				BuraTable table = (BuraTable) game;
				table.setTrump(trump, cardsInDeck);
				if (tableCards != null) {
					for (int i = 0; i < tableCards.getSize(); i++) {
						if (tableCards.getFirst(i) != null) {
							table.dropCard(tableCards.getFirst(i), i, true);
						}
						if (tableCards.getBeat(i) != null) {
							table.dropCard(tableCards.getBeat(i), i, false);
						}
					}
				}
				for (int i = 0; i < hands.size(); i++) {
					((DurakUserHands) hands.get(i)).update(table);
				}
				if (playerCards != null) {
					table.addCardsForPlayer(playerCards);
				}
				// The seated player gets the role of the state: attacker, answering or none.
				if (table.getPlayer() instanceof BuraPlayer) {
					int role = BuraUtils.UNDEF_MODE;
					if (table.remoteUser.getId() == roles.getAttacker()) {
						role = BuraUtils.ATTACKER_MODE;
					}
					else if (table.remoteUser.getId() == roles.getAnswering()) {
						role = BuraUtils.ANSWERING_MODE;
					}
					table.setRole(role);
					((BuraPlayer) table.getPlayer()).setRole(role);
				}
				if (roles.getAdding() != 0) {
					table.setUserAddWithoutUnset(roles.getAdding(), true);
				}
				if (stateSnapshot != null) {
					stateSnapshot.updateGame(table);
				}
			}
		};
	}

	public int getPlayersNumber() {
		return game.getPlayersNumber();
	}

	public String getFirstLeadName() {
		return firstLead.getName();
	}

	public TableData getTableData() {
		return game.getTableData();
	}

	public void postProcess(GameState state) throws Exception {
	}

	public GameUser getNextFirst(GameUser finishedPlayer) throws Exception {
		return null;
	}

	public boolean isFinished() {
		return false;
	}

	public Vector getCardsTable() {
		return null;
	}

	public PuljaSnapshot getPuljaSnapshot(boolean fullInfo) {
		return null;
	}

	public int getTradesNumber() {
		return 0;
	}

	public GameUser getPrikupnoju(GameUser firstLead) {
		return null;
	}

	public void setPartyFinished() {
	}
}
