package com.aldetor.server.durak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aldetor.client.convention.DurakConvention;
import com.aldetor.client.convention.DurakPodkidnojConventionInvisibleOptions;
import com.aldetor.server.Card;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.UserData;
import com.aldetor.server.bura.BuraGameTest;

import java.util.Vector;

import org.junit.Test;

/**
 * A 3-player podkidnoj Durak party played through the server's states, on a deck of 18 cards so
 * the talon is empty after the deal; hearts (suit 3) are trump. The server is Bura's test one, without database.
 */
public class DurakGiveMoreTest {

	private static DurakGameUser user(String name, long id) {
		return new DurakGameUser(name, new User(id, null, name, "", new UserData.StatusData(), 0, null), 6);
	}

	@Test
	public void afterATakeTheOtherAttackerGivesMoreWhenTheFirstAttackerHasNoCards() throws Exception {
		DurakConvention conv = new DurakConvention();
		conv.players = new Vector();
		conv.playersNumber = 3;
		conv.type = new DurakPodkidnojConventionInvisibleOptions();
		conv.conventionName = conv.type.getName();
		DurakGameUser a = user("a", 9101), b = user("b", 9102), c = user("c", 9103);
		DurakGame game = new DurakGame(8, conv, a, (Server) BuraGameTest.allocate(BuraGameTest.QuietServer.class));
		game.addPlayer(b, 1);
		game.addPlayer(c, 2);
		// a (seat 0) gets the first six cards and the lowest trump, so attacks b first; b gets the
		// next six, c the last six; the last card, the ace of hearts, is trump.
		int[][] cards = {{0, 3}, {0, 0}, {0, 1}, {3, 2}, {8, 0}, {8, 1},
				{2, 0}, {2, 1}, {1, 0}, {1, 1}, {1, 2}, {1, 3},
				{3, 0}, {4, 0}, {4, 1}, {5, 1}, {5, 2}, {8, 3}};
		Vector deck = new Vector();
		for (int i = 0; i < cards.length; i++)
			deck.add(new Card(cards[i][0], cards[i][1]));
		game.setCards(deck);
		game.beginGame();

		// a throws two sixes, b covers both; a and c stop, and again in a round without throws;
		// b ends the bout and attacks c next
		game.lead(new Card(0, 0), a, a.getUserId(), -1);
		game.lead(new Card(2, 0), b, b.getUserId(), 0);
		game.lead(new Card(0, 1), a, a.getUserId(), -1);
		game.lead(new Card(2, 1), b, b.getUserId(), 1);
		for (int i = 0; i < 2; i++) {
			game.getParty().setUserStop(a);
			game.getParty().setUserStop(c);
		}
		game.getParty().setUserOtboj(b);
		// b throws his four sevens (c covers the first with a nine) and is left with no cards
		game.lead(new Card(1, 0), b, b.getUserId(), -1);
		game.lead(new Card(3, 0), c, c.getUserId(), 0);
		game.lead(new Card(1, 1), b, b.getUserId(), -1);
		game.lead(new Card(1, 2), b, b.getUserId(), -1);
		game.lead(new Card(1, 3), b, b.getUserId(), -1);
		assertEquals(0, b.getCardNumber());
		game.getParty().setUserBeru(c);

		// a, not the defender c, gives more: his nine of the value on the table is taken
		assertTrue(game.getParty().getState() instanceof DurakGiveMoreState);
		game.lead(new Card(3, 2), a, a.getUserId(), -1);
		assertFalse(a.hasCard(new Card(3, 2)));
		assertEquals(new Card(3, 2), ((DurakGameState) game.getParty().getState()).getTableCards().getFirst(4));
	}
}
