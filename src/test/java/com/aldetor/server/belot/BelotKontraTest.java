package com.aldetor.server.belot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldetor.client.convention.BelotBazarConventionOptions;
import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.server.User;
import com.aldetor.server.UserData;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;

import java.util.Vector;

import org.junit.Test;

/**
 * Bazar belot bidding with four players in pairs 0-2 and 1-3: seat 1 bids, seat 2 answers kontra
 * and seat 3, the bidder's partner, rekontra.
 */
public class BelotKontraTest {

	static class QuietGame extends BelotGame {
		QuietGame(BelotConvention conv) throws Exception {
			super(conv);
		}

		public void sendToAllUsers(ClientMessage message) {
		}

		public void sendToEveryone(ClientMessage message) {
		}
	}

	private void say(BelotGame game, BelotGameUser user, Order order) throws Exception {
		game.trading(user, order);
	}

	@Test
	public void kontraDoublesAndRekontraRedoublesTheParty() throws Exception {
		BelotConvention conv = new BelotConvention();
		conv.players = new Vector();
		conv.playersNumber = 4;
		conv.type = new BelotBazarConventionOptions();
		conv.type.setDefaults(conv);
		QuietGame game = new QuietGame(conv);
		BelotGameUser[] users = new BelotGameUser[4];
		for (int i = 0; i < 4; i++) {
			users[i] = new BelotGameUser("b" + i, new User(20 + i, null, "b" + i, "", new UserData.StatusData(), 0, null));
			game.addPlayer(users[i], i);
		}
		game.setLocations();
		game.setCards(new Vector());
		// As the game starts a deal, without the hall statistics.
		game.score1 = new BelotPair(users[0], users[2], game, game.getTime());
		game.score2 = new BelotPair(users[1], users[3], game, game.getTime());
		game.party = conv.createNewParty(game, users[1], null);
		BelotParty party = (BelotParty)game.getParty();
		party.setState(party.getFirstState(null, party));

		NumberOrder bid = new NumberOrder(3, 8, false);
		say(game, users[1], bid);
		say(game, users[2], new KontraOrder(bid));
		assertTrue(party.getState() instanceof BelotKontraState);
		assertEquals(2, party.getPartyMultiplicator());

		say(game, users[3], new RekontraOrder(bid));
		assertTrue(party.getState() instanceof BelotNormalPlayoffState);
		assertEquals(4, party.getPartyMultiplicator());
	}
}
