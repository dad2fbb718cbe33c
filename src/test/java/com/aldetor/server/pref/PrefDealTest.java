package com.aldetor.server.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldetor.client.convention.PiterConventionOptions;
import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.convention.RazbojnikConventionOptions;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.OfferOpenGameResponseMessage;
import com.aldetor.server.Card;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.User;
import com.aldetor.server.UserData;
import com.aldetor.server.belot.GameState;

import java.util.Vector;

import org.junit.Test;

/**
 * Preferans deals on the server's states: one played from the trading to the last trick with a
 * fixed deck, and the vist rules of the deal's end on their own.
 */
public class PrefDealTest {

	/** The game without clients; the end of the deal only settles the orders. */
	static class QuietGame extends PrefGame {
		GameState finished = null;

		QuietGame(PrefConvention conv) throws Exception {
			super(conv);
		}

		public void sendToAllUsers(ClientMessage message) {
		}

		public void sendToEveryone(ClientMessage message) {
		}

		public void finishParty(GameState state, Order order) throws Exception {
			finished = state;
			processOrders(state, order);
		}
	}

	private QuietGame game;
	private PrefGameUser[] players = new PrefGameUser[3];

	private static PrefConvention piter() {
		PrefConvention conv = new PrefConvention();
		conv.players = new Vector();
		conv.type = new PiterConventionOptions();
		conv.playersNumber = 3;
		return conv;
	}

	/** Seats the convention's players and deals the named cards (all at random for ""). */
	private void deal(PrefConvention conv, String deck) throws Exception {
		game = new QuietGame(conv);
		Vector views = new Vector();
		for (int i = 0; i < conv.playersNumber; i++) {
			views.add(new ClientGameUser(10 + i, "p" + i, i, true, true));
		}
		for (int i = 0; i < conv.playersNumber; i++) {
			players[i] = new PrefGameUser("p" + i, new User(10 + i, null, "p" + i, "", new UserData.StatusData(), 0, null));
			players[i].updatePuljaUsers(views);
			game.addPlayer(players[i], i);
		}
		game.setLocations();
		// Named cards, kept in this order: the deck is a predefined one.
		game.getDeck().setCards(deck);
		Vector cards = new Vector();
		for (int i = 0; i < game.getDeck().getCardsSize(); i++) {
			cards.add(game.getDeck().getOneCard(i));
		}
		game.getDeck().setCards(cards);
		// As the game starts a deal (the first lead is seat 1), without the hall statistics.
		game.party = conv.createNewParty(game, players[1], null);
		PrefParty party = (PrefParty)game.getParty();
		party.setState(party.getFirstState(null, party));
	}

	private void say(int seat, Order order, String word) throws Exception {
		order.setWord(word);
		game.trading(players[seat], order);
	}

	/** Each seat in turn offers its first card that follows the rules; the state takes the right one. */
	private void playTricks(int tricks) throws Exception {
		PrefParty party = (PrefParty)game.getParty();
		while (party.getTricks() < tricks) {
			for (int i = 0; i < 3; i++) {
				if (players[i].getCards().size() > 0)
					game.lead(legalCard(players[i]), null, players[i], players[i].getUserId());
			}
		}
	}

	/** The first card of the led suit, else a spade (the trump of the played deal), else any. */
	private Card legalCard(PrefGameUser user) {
		GameState state = ((PrefParty)game.getParty()).getState();
		Card first = state instanceof PlayoffState ? ((PlayoffState)state).getFirstCard() : null;
		Vector cards = user.getCards();
		if (first != null) {
			for (int i = 0; i < cards.size(); i++) {
				if (((Card)cards.get(i)).suit == first.suit) return (Card)cards.get(i);
			}
			for (int i = 0; i < cards.size(); i++) {
				if (((Card)cards.get(i)).suit == 0) return (Card)cards.get(i);
			}
		}
		return (Card)cards.get(0);
	}

	/** Seat 1 bids and plays six spades, seat 2 vists in the dark, seat 0 passes. */
	@Test
	public void sixSpadesVistedInTheDarkIsWrittenToPuljaAndVists() throws Exception {
		deal(piter(), "7c,8c,9c,10c,jc,qc,kc,ac,kb,ab," // seat 0
			+ "7p,8p,9p,10p,jp,qp,at,kt,qt,jt," // seat 1, the declarer
			+ "kp,ap,7t,8t,9t,10t,9b,10b,jb,qb," // seat 2
			+ "7b,8b"); // prikup
		PrefParty party = (PrefParty)game.getParty();
		assertEquals(players[1], party.getFirst());

		say(1, new NumberOrder(0, 6, false), "6p");
		say(2, new PasOrder(), "pas");
		say(0, new PasOrder(), "pas");
		assertTrue(party.getState() instanceof CardThrowingState);
		game.lead(new Card(1, 2), null, players[1], 11); // the prikup goes back
		game.lead(new Card(2, 2), null, players[1], 11);
		say(1, new NumberOrder(0, 6, false), "6p");

		say(2, new VistOrder(), "vist");
		say(0, new PasOrder(), "pas");
		// The declarer is on lead: his first card comes before the vister is asked.
		assertTrue(party.getState() instanceof WaitForCardAndOfferState);
		game.lead(legalCard(players[1]), null, players[1], 11);
		assertTrue(party.getState() instanceof OfferOpenGameState);
		say(2, new NumberOrder(0, OfferOpenGameResponseMessage.OPEN_NO, false), "");
		assertEquals(Vist1State.class, party.getState().getClass());
		playTricks(10);

		assertTrue(game.finished instanceof Vist1State);
		assertEquals(8, players[1].getTricks());
		assertEquals(2, players[2].getTricks());
		assertEquals(0, players[0].getTricks());
		assertEquals(2, players[1].getPulja());
		// Two tricks of the defence at 4 each, shared by the vister and the passer; the vister
		// took two tricks fewer than the four he owes.
		assertEquals(4, players[2].result.getVisti(11));
		assertEquals(4, players[0].result.getVisti(11));
		assertEquals(4, players[2].getGora());
		assertEquals(0, players[0].getGora());
	}

	/** Two players and the Bolvan play razbojnik: it ends once both players have played all their games. */
	@Test
	public void gusarikRazbojnikEndsWhenBothPlayersPlayedTheirGames() throws Exception {
		PrefConvention conv = piter();
		conv.type = new RazbojnikConventionOptions();
		conv.playersNumber = 2;
		deal(conv, "");
		GusarikRazbojnikParty party = (GusarikRazbojnikParty)game.getParty();
		assertEquals(3, game.getPlayers().size());
		for (int i = 0; i < 2; i++) {
			for (int k = 0; k < party.getNecessaryNumber(); k++) {
				NumberOrder order = new NumberOrder(k % 4, 6 + k % 5, false);
				players[i].addRazbojnikParty(order);
				players[i].addRazbojnikResult(order, 0);
			}
		}
		assertTrue(party.isFinished());
	}

	/** Settles a deal of the given contract for seat 1 with these tricks and answers. */
	private void settle(NormalPlayoffState state, int[] tricks, Order[] orders) throws Exception {
		for (int i = 0; i < 3; i++) {
			players[i].setTricks(tricks[i]);
			players[i].setForcedOrder(orders[i]);
		}
		game.processOrders(state, orders[1]);
	}

	@Test
	public void onEightOnlyTheSecondOfTwoVistersAnswersWithOtvetstv2oj() throws Exception {
		for (int k = 0; k < 2; k++) {
			PrefConvention conv = piter();
			conv.otvetstv2oj = k == 0;
			deal(conv, "");
			NumberOrder eight = new NumberOrder(1, 8, false);
			settle(new Vist2State(game, (PrefParty)game.getParty(), players[1], eight, new Card(1, 1)),
				new int[] {0, 10, 0}, new Order[] {new VistOrder(), eight, new VistOrder()});
			// Seat 2 answers first after the declarer, seat 0 second.
			assertEquals(k == 0 ? 0 : 6, players[2].getGora());
			assertEquals(6, players[0].getGora());
			assertEquals(6, players[1].getPulja());
		}
	}

	@Test
	public void zhlobskijVistWritesAllTheDefenceTricksToTheVister() throws Exception {
		PrefConvention conv = piter();
		conv.vistZhlobskij = true;
		deal(conv, "");
		NumberOrder seven = new NumberOrder(3, 7, false);
		Vector pass = new Vector();
		pass.add(players[0]);
		settle(new Vist1State(game, (PrefParty)game.getParty(), players[1], seven, new Card(1, 3), players[2], pass),
			new int[] {2, 6, 2}, new Order[] {new PasOrder(), seven, new VistOrder()});
		assertEquals(0, players[1].getPulja());
		assertEquals(8, players[1].getGora());
		// Four defence tricks at 8, and one undertrick paid at 8 to each of the others.
		assertEquals(4 * 8 + 8, players[2].result.getVisti(11));
		assertEquals(8, players[0].result.getVisti(11));
		assertEquals(0, players[2].getGora());
	}
}
