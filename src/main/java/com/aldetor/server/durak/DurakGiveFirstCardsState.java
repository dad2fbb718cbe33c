/*
 * Opens a new Durak party. The constructor shuffles the deck, logs the deck, the first hands and
 * the trump to the game's XML record, deals six cards to every player, announces the trump and
 * picks who moves first. start then hands the party to the playoff state that
 * DurakPlayoffStateDispatcher chooses for that first player. While this state is current, it
 * offers no table cards and no addings, ignores declarations, and answers every lead with
 * WrongLeadMessage.
 */
package com.aldetor.server.durak;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.CardOpponent;
import com.aldetor.client.table.durak.DurakTable;
import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Iterator;
import java.util.Vector;

public class DurakGiveFirstCardsState implements DurakGameState {
	private DurakGame game;
	private DurakParty party;
	private DurakGameUser first;
	private Card trumpCard;

	public DurakGiveFirstCardsState(DurakGame game, DurakParty party) throws Exception {
		Logger.log(2, "DurakGiveFirstCardsState.DurakGiveFirstCardsState");
		// The party tag is written before the deck is shuffled, so the deck, first hands and trump
		// records that follow all sit inside it.
		game.saveXMLtoDB("<party>");
		game.getDeck().shuffle();
		game.getDeck().setIsAfterRestore(false);
		game.saveXMLtoDB("<deck>"+game.getDeck().toXML(false)+"</deck>");
		this.game = game;
		this.party = party;
		// The trump is the last card of the freshly shuffled deck, read before any card is dealt.
		trumpCard = game.getDeck().watchLastCard();
		party.setTrump(trumpCard);
		// Closes every opponent view on each client before the new hands arrive.
		game.sendToAllUsers(hideAllCardsMessage(game.getId()));
		giveSixCards();
		game.sendNewCards();
		// cards_left is taken after the deal; for example, a 36-card deck with 4 players leaves 36
		// - 24 = 12.
		game.saveXMLtoDB("<trump cards_left=\""+game.getDeck().getCardsSize()+"\"><card>"+trumpCard.toXML(false)+"</card></trump>");
		sendTrump(trumpCard);
		// If an earlier party had a loser, the player after that loser moves first and no
		// smallest-card holder is recorded. Otherwise, the holder of the first card found by
		// findUserWithSmallestCard moves first, and every client is shown that card, with the next
		// player marked as answering.
		if (game.getLastPartyLoser() != null) {
			first = (DurakGameUser)game.getNext(game.getLastPartyLoser());
			game.setUserWithSmallesCard(null);
		} else {
			Object[] userCard = findUserWithSmallestCard(trumpCard);
			first = (DurakGameUser)userCard[0];
			Card lowestCard = (Card)userCard[1];
			game.sendToEveryone(showFirstLeadMessage(game.getId(), first.getUserId(), lowestCard, game.getNext(first).getUserId()));
			game.setUserWithSmallesCard(first);
		}
		game.saveXMLtoDB("<all_deals>");
		game.openTag(2);
	}

	/**
	 * Must run after the constructor has chosen first; the false flag is passed to the dispatcher
	 * unchanged.
	 */
	public void start() throws Exception {
		party.setState
			(DurakPlayoffStateDispatcher.getPlayoffState(game, first, false));
	}

	/**
	 * Always empty in this phase, because getAddings returns a new empty Vector.
	 */
	public Vector getPlayersCanLead() {
		return getAddings();
	}

	private static ClientMessage hideAllCardsMessage(final long gameId) {
		return new ClientMessage() {

			public void process(RemoteUser remoteUser) throws Exception {
				DurakTable table = (DurakTable)remoteUser.getTable(gameId);
				for (Iterator it = table.getOpponents().getOpponentHashtable().values().iterator(); it.hasNext(); ) {
					CardOpponent opp = (CardOpponent)it.next();
					opp.setOpen(false);
				}
			}
		};
	}

	/**
	 * On each client, marks the first player as adding and opens the found card at that player's
	 * seat, then sets that opponent view closed again. It sets role 1 for the first player, 0 for
	 * the answering player and 2 for everyone else.
	 */
	private static ClientMessage showFirstLeadMessage(final long gameId, final long userId, final Card lowestCard, final long answeringId) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				DurakTable table = (DurakTable)remoteUser.getCardTable(gameId);
				table.setUserAdd(userId,true,0L,true);
				Vector v = new Vector();
				v.add(lowestCard);
				table.openUserTrump(userId, v,6);
				((CardOpponent)table.getOpponents().getOpponentHashtable().get(new Long(userId))).setOpen(false);
				if (remoteUser.getId() == userId) {
					table.setRole(1);
				} else if (remoteUser.getId() == answeringId) {
					table.setRole(0);
				} else {
					table.setRole(2);
				}
			}
		};
	}

	/**
	 * Checks the trump suit first and then suits 0 to 3; within a suit, it checks values in
	 * DurakUtils.cardValues order and players in list order. It returns {user, card} for the first
	 * match, or null if nobody holds any of those cards. For example, with trump suit 2 the order
	 * is 2, 0, 1, 2, 3; the second pass over suit 2 can only find something the first pass would
	 * already have returned.
	 */
	private Object[] findUserWithSmallestCard(Card trump) {
		int[] suitsPriority = {trump.suit, 0,1,2,3};
		for (int s=0;s<suitsPriority.length;s++) {
			for (int v=0;v<DurakUtils.cardValues.length;v++) {
				for (int p=0;p<game.getPlayers().size(); p++) {
					DurakGameUser user = (DurakGameUser)game.getPlayers().get(p);
					if (user.hasCard(new Card(DurakUtils.cardValues[v], suitsPriority[s]))) {
						return new Object[] {user, new Card(DurakUtils.cardValues[v], suitsPriority[s])};
					}
				}
			}
		}
		return null;
	}

	private void sendTrump(final Card trump) throws Exception {
		game.sendToEveryone(createTrumpPanelMessage(game.getId(), trump, game.getDeck().getCardsSize()));
	}

	private static ClientMessage createTrumpPanelMessage(final long gameId, final Card trump, final int cardsLeft) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				DurakTable table = (DurakTable)remoteUser.getTable(gameId);
				table.clearAllMessages();
				table.setTrump(trump,cardsLeft);
			}
		};
	}

	/**
	 * Deals player by player, each taking six cards in a row rather than in rounds. Party data is
	 * cleared just before each player's cards are given, and the whole deal is written to the log
	 * as one first_cards record.
	 */
	private void giveSixCards() throws Exception {
		String xml = "<first_cards>";
		for (int i = 0; i < game.getPlayers().size(); i++) {
			CardGameUser user = (CardGameUser) game.getPlayers().get(i);
			user.unsetPartyData();
			xml += "<player id=\"" + user.getXmlId() + "\">";
			for (int j = 0; j < 6; j++) {
				Card c = game.getDeck().takeCard();
				user.giveCard(c);
				xml += "<card>" + c.toXML(false) + "</card>";
			}
			xml += "</player>";
		}
		xml += "</first_cards>";
		game.saveXMLtoDB(xml);
	}

	/**
	 * The snapshot for this phase has all three flags false.
	 */
	public StateSnapshot getStateSnapshot(GameUser newUser) {
		return DurakUtils.getStateSnapshot(false,false,false);
	}

	public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
		return null;
	}

	/**
	 * This and the next two declarations are ignored during the deal.
	 */
	public void setUserStop(DurakGameUser user) {
	}

	public void setUserBeru(DurakGameUser user) {
	}

	public void setUserOtboj(DurakGameUser user) {
	}

	/**
	 * Any lead during the deal is rejected back to the sender; the two-card form below does the
	 * same.
	 */
	public void lead(Card card, CardGameUser user, long userId, int pos) throws Exception {
		user.send(new WrongLeadMessage(card, game.getId(), userId));
	}

	/**
	 * There are no table cards yet.
	 */
	public DurakTableCards getTableCards() {
		return null;
	}

	public Vector getAddings() {
		return new Vector();
	}

	public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
		guser.send(new WrongLeadMessage(lead, game.getId(), userId));
	}

	/**
	 * Bidding-style calls from the shared interface have no effect in this phase.
	 */
	public void processPas(TrickGameUser user2) throws Exception {
	}

	public void response(GameUser user, boolean response) throws Exception {
	}

	public void slovo(GameUser user, int number) throws Exception {
	}

	public void trading(GameUser user, Order order) throws Exception {
	}
}
