package com.aldetor.server.bura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldetor.client.convention.BuraConvention;
import com.aldetor.client.convention.BuraNormalConventionInvisibleOptions;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.Card;
import com.aldetor.server.GamesHallsStatistics;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.UserData;
import com.aldetor.server.gamesave.XMLDocHandler;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.qdxml.QDParser;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import sun.reflect.ReflectionFactory;

/**
 * A Bura deal played through the server's states. Seat 0 (a) answers, seat 1 (b) leads first;
 * hearts are trump. The server is one without database or network.
 */
public class BuraGameTest {

	/** The server's game lookups, save records and hall totals, without a database. */
	public static class QuietServer extends Server {
		QuietServer() throws Exception {
		}

		public AbstractGame getGame(long id) {
			return null;
		}

		public void addSaveRecordToDB(long gameId, String xml, long recordID) {
		}

		public GamesHallsStatistics getGamesHallsStatistics() {
			return (GamesHallsStatistics) allocate(QuietStatistics.class);
		}
	}

	static class QuietStatistics extends GamesHallsStatistics {
		QuietStatistics() {
			super(null);
		}

		public void logParameter(int pParamIndex, long pValue, long pGameSubtype) {
		}
	}

	/** Makes an object without running its constructors (they reach the database). */
	public static Object allocate(Class c) {
		try {
			return ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(c, Object.class.getDeclaredConstructor()).newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static {
		// the ratings written at the end of a party go to the database on this machine
		if (System.getProperty("db.url") == null)
			System.setProperty("db.url", "127.0.0.1:5432");
	}

	private BuraGame game;
	private BuraGameUser a;
	private BuraGameUser b;

	@Before
	public void playFirstTrick() throws Exception {
		BuraConvention conv = new BuraConvention();
		conv.players = new Vector();
		conv.playersNumber = 2;
		conv.setPartyTimeLimit(10);
		conv.setWrongDoezd(2);
		conv.type = new BuraNormalConventionInvisibleOptions();
		conv.type.setDefaults(conv);
		conv.conventionName = conv.type.getName();

		a = new BuraGameUser("a", new User(9001, null, "a", "", new UserData.StatusData(), 0, null));
		b = new BuraGameUser("b", new User(9002, null, "b", "", new UserData.StatusData(), 0, null));
		game = new BuraGame(7, conv, a, (Server) allocate(QuietServer.class));
		game.addPlayer(b, 1);
		// b, leading first, is dealt A, 10 of spades and 6 of diamonds; a the ace and ten of
		// hearts and 6 of clubs; the 8 of hearts at the bottom is trump; six cards stay in the talon.
		Vector deck = new Vector();
		int[][] cards = {{8, 0}, {8, 3}, {4, 0}, {4, 3}, {0, 2}, {0, 1}, {1, 2}, {1, 1}, {3, 2}, {5, 0}, {6, 0}, {2, 3}};
		for (int i = 0; i < cards.length; i++)
			deck.add(new Card(cards[i][0], cards[i][1]));
		game.setCards(deck);
		game.beginGame();

		assertTrue(game.getParty().getState() instanceof BuraAttackState);
		game.lead(new Card(8, 0), b, 0, true);
		game.lead(new Card(4, 0), b, 1, true);
		game.getParty().stop(b);
		game.lead(new Card(8, 3), a, 0, true);
		game.lead(new Card(4, 3), a, 1, true);
		// a beat both spades open with trumps: a takes the trick and decides on new cards
		assertTrue(game.getParty().getState() instanceof BuraDecideToTakeNewCardsState);
		assertEquals(42, a.countAllCardsPoints());
	}

	@Test
	public void doezdWithEnoughPointsWinsTheParty() throws Exception {
		Vector offers = BuraUtils.getSlovoSelector(game, a, true, false, true);
		assertEquals(1, offers.size());
		((BuraSlovoAction) offers.get(0)).execute(game, a);

		BuraScoreSnapshot score = new BuraScoreSnapshot(game);
		assertEquals(1, score.getPartyScore(9001));
		assertEquals(0, score.getPartyScore(9002));
		assertEquals(1, score.getTotalScore(9001));
		assertEquals(1, score.getPlayedCount());
		assertEquals("a", score.getLogin(9001));
		assertEquals(1, game.getLog().size());
		assertEquals(42, ((BuraLogElement) game.getLog().get(0)).getPoints());
	}

	@Test
	public void takingNewCardsFillsBothHandsToThree() throws Exception {
		game.getParty().stop(b);
		assertTrue(game.getParty().getState() instanceof BuraDecideToTakeNewCardsState);
		game.getParty().stop(a);
		assertEquals(3, a.getCardNumber());
		assertEquals(3, b.getCardNumber());
		assertEquals(2, game.getCardsSize());
		assertTrue(game.getParty().getState() instanceof BuraAttackState);
	}

	@Test
	public void takenTricksAreRestoredFromTheSavedGame() throws Exception {
		XMLDocHandler handler = new XMLDocHandler();
		QDParser.parse(handler, "<user>" + a.toXML(false) + "</user>");
		BuraGameUser restored = new BuraGameUser("a", null);
		restored.fromXML((XMLElement) handler.getParsingResult().getAttribute(0));
		assertEquals(2, restored.getTricks().size());
		assertEquals(new Card(8, 0), ((BuraSmallTrick) restored.getTricks().get(0)).getFirst());
		assertEquals(42, restored.countOpenCardsPoints());
	}

	@Test
	public void answerThatDoesNotBeatIsRolledBack() throws Exception {
		game.getParty().stop(a);
		// a attacks with the 9 of diamonds; b's 7 of clubs neither follows suit nor is trump
		game.lead(new Card(3, 2), a, 0, true);
		game.getParty().stop(a);
		game.lead(new Card(1, 1), b, 0, true);
		assertTrue(game.getParty().getState() instanceof BuraAnswerState);
		assertTrue(b.hasCard(new Card(1, 1)));
	}

	@Test
	public void oneCardCannotAnswerTwoAttackingCards() throws Exception {
		game.getParty().stop(a);
		// a attacks with the 7 and 9 of diamonds; b puts his jack of spades closed on both
		game.lead(new Card(1, 2), a, 0, true);
		game.lead(new Card(3, 2), a, 1, true);
		game.getParty().stop(a);
		game.lead(new Card(5, 0), b, 0, false);
		game.lead(new Card(5, 0), b, 1, false);
		assertTrue(game.getParty().getState() instanceof BuraAnswerState);
		assertTrue(b.hasCard(new Card(5, 0)));
		assertEquals(3, b.getCardNumber());
	}
}
