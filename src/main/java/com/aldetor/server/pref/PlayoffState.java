/*
 * Runs the card-play phase of a deal. lead checks each card and records it, and once every playing
 * user has played, the trick is closed in the XML log. The trick's winner is credited and either
 * opens the next trick or, when the party is done, the state is passed to the subclass's
 * raspisaty. The field adding marks whose turn it is, and setAdding moves it and broadcasts the
 * lead message to all clients. firstPlayer and firstCard hold the trick's opener and led card,
 * which isValidLeadForUser checks against. Snapshots for newly joining users and supervisors only
 * mark the current adding user on the table.
 */
package com.aldetor.server.pref;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.CardPlayer;
import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.BlockCardsElement;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.messages.CardLeadToClientMessage;
import com.aldetor.server.messages.CardNumberChangesMessage;
import com.aldetor.server.messages.ClearPrefTableMessage;
import com.aldetor.server.messages.WrongLeadMessage;

import java.util.Iterator;
import java.util.Vector;

public abstract class PlayoffState implements PrefState {

	final PrefGame game; //game where we moved
	final PrefParty party;
	/**
	 * Opener of the current trick; processWinner sets it to the trick winner, and getFirstPlayerId
	 * reports 0 while it is null.
	 */
	protected PrefGameUser firstPlayer = null;
	/**
	 * Card led to the current trick, set once per trick by setFirstCard and cleared by
	 * unsetPlayed.
	 */
	Card firstCard = null;
	Card trump = null;
	PrefGameUser adding = null; //user adding now
	/**
	 * True until the first setAdding call, which sends SlovoSelector.EMPTY instead of asking
	 * getSlovoSelector.
	 */
	boolean isFirst = true;
	private int moveNumber = 1;
	/**
	 * Count of all cards played so far, taken modulo the player count for the last-trick record.
	 */
	private int abs_moveId = 0;

	/**
	 * The first user in getPlayers starts as the adding user, and every user's message is cleared.
	 */
	public PlayoffState(PrefGame g, PrefParty p, Card tr) throws Exception {
		game = g;
		party = p;
		trump = tr;
		adding = (PrefGameUser) game.getPlayers().get(0);

		for (int i = 0; i < g.getPlayers().size(); i++) {
			game.setUserMessage((GameUser) game.getPlayers().get(i),
					"");
		}
	}

	/**
	 * Takes over the turn and trick state of an earlier play state; moveNumber and abs_moveId are
	 * not copied and restart at 1 and 0.
	 */
	public PlayoffState(PlayoffState state) throws Exception {
		game = state.game;
		party = state.party;
		adding = state.adding;
		firstPlayer = state.firstPlayer;
		firstCard = state.firstCard;
		trump = state.trump;
		isFirst = state.isFirst;

		for (int i = 0; i < game.getPlayers().size(); i++) {
			game.setUserMessage((GameUser) game.getPlayers().get(i),
					"");
		}
	}

	public StateSnapshot getStateSnapshot(GameUser newUser) {
		return createStateSnapshot(adding.getUserId());
	}
	
	private static StateSnapshot createStateSnapshot(final long adding) {
		return new StateSnapshot() {
			public void updateGame(Table table) throws InterruptedException {
				PrefTable prefTable = (PrefTable)table;
				prefTable.setUserAdd(adding, true, 0);
			}
		};
	}
	
	public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
		return createStateSupervisionSnapshot(adding.getUserId());
	}
	
	/**
	 * Builds one BlockCardsElement per player; the id list stays empty unless isAdding holds for
	 * that player.
	 */
	public Vector getPlayersCanLead(){
		Vector v = new Vector();
		for(Iterator it = game.getPlayers().iterator(); it.hasNext();){
			PrefGameUser user = (PrefGameUser) it.next();
			Vector x = new Vector();
			if(isAdding(user)){
				for(Iterator it2 = game.getPlayers().iterator(); it2.hasNext();){
					PrefGameUser f = (PrefGameUser) it2.next();
					// A player's list gets the adding user's id only when that player is the
					// adding user or plays instead of it.
					if((!user.equals(f) && !user.isPlayingInstead(f)) || !f.equals(adding)){
						continue;
					}
					x.add(new Long(f.getUserId()));
				}
			}
			v.add(new BlockCardsElement(user.getUserId(), x));
		}
		return v;
	}
	
	private static StateSupervisionSnapshot createStateSupervisionSnapshot(final long adding) {
		return new StateSupervisionSnapshot() {
			public void updateGame(Table table) {
				PrefTable prefTable = (PrefTable)table;
				prefTable.setUserAdd(adding, true, 0);
			}
		};
	}

	public void setBez3h(PrefGameUser user) {}

	public PrefParty getParty() {
		return party;
	}


	public void finishPartyOnSkak() throws Exception {
		this.game.finishParty(this, null);
	}

	void setAdding(PrefGameUser pl) throws Exception {
		adding = pl;
		game.getXmlLog().setNewAdding(adding.getUserId());

		// A getPlayedById other than -1 means someone else plays for this user; in a GusarikParty the
		// move is still given to the user, and elsewhere to the one playing for them.
		if (adding.getPlayedById() != -1) { // someone else plays for him
			GameUser user = game.getGameUser(adding
					.getPlayedById());
			if (game.getParty() instanceof GusarikParty) {
				game.setPlayersMove(adding);
			} else {
				game.setPlayersMove(user);
			}
		} else
			game.setPlayersMove(adding);

		// The first call after construction sends an empty selector; later calls take it from
		// getSlovoSelector for the new adding user.
		SlovoSelector selec;
		if (isFirst) {
			selec = SlovoSelector.EMPTY;
			isFirst = false;
		} else {
			selec = getSlovoSelector(adding);
		}

		game.sendToEveryone(createUserLeadMessage(game
				.getId(), adding.getUserId(),
				isOfferValid(adding), selec, adding
						.getPlayedById()));
	}


	/**
	 * An offer stays allowed while the offer count is at most 2; a count of 3 gives false.
	 */
	private boolean isOfferValid(PrefGameUser adding) {
		if (adding.getOfferNumber() > 2)
			return false;
		else
			return true;
	}

	/**
	 * Send to everyone who is adding
	 */
	public static ClientMessage createUserLeadMessage(final long gameId,
			final long userId, final boolean offer, final SlovoSelector selector,
			final long playedBy) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable) remoteUser
						.getCardTable(gameId);
				table.setUserLeading(userId, true, offer, selector, playedBy, true);
			}
		};
	}

	public void trading(GameUser user, Order order) throws Exception {}

	public void lead(Card lead, Card cover, GameUser gameUser, long userId)
			throws Exception {

		PrefGameUser user = (PrefGameUser) gameUser;

		// Refuses a card from a user not on turn, a card the adding user lacks, or a second card
		// in the same trick, with WrongLeadMessage sent only to the sender.
		if (!isAdding(user) || !adding.hasCard(lead) || adding.played()) {

			gameUser.send(new WrongLeadMessage(lead, game.getId(), userId));

			return;
		}

		// When the opener plays, this card becomes firstCard; setFirstCard keeps only the first
		// one and passes it to party.openPrikupCard.
		if (adding == firstPlayer) { // if no previous cards were played
			setFirstCard(lead);
			user.send(rearangeCards(game.getId()));
		}

		// The opener may lead any card; everyone else must follow the led suit and trump rules.
		if (! (adding == firstPlayer || isValidLeadForUser(adding, lead))) {

			gameUser.send(new WrongLeadMessage(lead, game.getId(), userId));

			return;
		}
		this.game.getStatistics().logMove(adding);

		adding.setLead(lead);
		game.sendToHiddenSeers(adding, new CardNumberChangesMessage(
				game.getId(), adding.getUserId(), adding
						.cardNumber()));

		game.sendToEveryone(new CardLeadToClientMessage(lead, null,
				game.getId(), adding.getUserId(), allUsersPlayed()));

		game.saveXMLtoDB("<player id=\"" + gameUser.getXmlId() + "\"><card>"
				+ lead.toXML(false) + "</card></player>");
		game.getTableTricks().add(lead);	
		// The counter runs before the record, so with 3 players the cards get positions 1, 2, 0,
		// 1, and so on.
		abs_moveId++;
		game.getXmlLog().addLastTrickRecord(lead, adding.getUserId(),
				abs_moveId % game.getPlayersNumber());
		// Once all have played, the trick's tags are closed and a new move tag is opened only if
		// the adding user still holds cards.
		if (allUsersPlayed()) {

			game.clearTableTricks();
			game.saveXMLtoDB("<trick_took id=\""
					+ getPlayerWithTopCard().getXmlId()
					+ "\" />");
			game.saveXMLtoDB("</move>");
			game.closeTag(7);

			moveNumber++;
			if(adding.getCardNumber() > 0) {// cards are left to play
				game.openTag(7);
				game.saveXMLtoDB("<move id=\"" + moveNumber + "\">");
			}

			// Winner processing runs after moveNumber is raised, so the next trick's move id is
			// already logged.
			processWinner();
			// With isPrikupNaRaspasah in a RaspasiState, the first two tricks end with moveNumber
			// at 2 and 3 and pass indexes 0 and 1 to setupInvisibleCard.
			if (this instanceof RaspasiState && game.isPrikupNaRaspasah()
					&& (moveNumber==2 || moveNumber==3)) {
				party.setupInvisibleCard(moveNumber-2);
			}
		} else {
			setAdding((PrefGameUser)party.getNextAfterAndNot(adding, party.getPrikupnoj()));
		}
		// The sender's client rearranges its hand after every accepted card.
		user.send(rearangeCards(game.getId()));

	}

	private static ClientMessage rearangeCards(final long gameId) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				CardTable table = (CardTable) remoteUser
						.getTable(gameId);
				((CardPlayer) table.getPlayer()).arrangeCards();
			}
		};
	}

	public boolean isRaspasi() {
		return false;
	}

	/**
	 * A user is on turn if it is adding and nobody plays for it, or if it plays instead of the
	 * adding user, so a substitute acts in its place.
	 */
	boolean isAdding(PrefGameUser user) {
		if (user == adding && !user.isPlayedBySomeone()) {
			return true;
		} else if (user.isPlayingInstead(adding)) {
			return true;
		}
		return false;
	}

	void setFirstCard(Card lead) throws Exception {
		if (firstCard == null) {
			firstCard = lead;
			party.openPrikupCard(firstCard);
		}
	}

	Card getFirstCard() {
		return firstCard;
	}

	/**
	 * Same suit as firstCard is always allowed. Without that suit, a trump must be played if the
	 * user holds one, and otherwise any card is allowed. For example, with hearts led, clubs from
	 * a user holding no hearts but a trump is refused.
	 */
	private boolean isValidLeadForUser(PrefGameUser user, Card lead) {
		boolean ret = false;
		if (lead.suit == firstCard.suit) {
			ret = true;
		} else {
			if (user.hasCardWithSuit(firstCard.suit)) {
				ret = false;
			} else {
				if (lead.isTrump(trump)) {
					ret = true;
				} else {
					if (user.hasTrumpCard(trump)) {
						ret = false;
					} else
						return true;
				}
			}
		}
		return ret;
	}

	/**
	 * Credits the trick to the top card's player, then broadcasts the trick summary with 10 minus
	 * the party's trick count.
	 */
	void processWinner() throws Exception {
		PrefGameUser highest = getPlayerWithTopCard();

		highest.setTricks(highest.getTricks() + 1);
		party.addOneTrick();

		game.getCardXMLLog().setLastTrick(getTrickNumbers(),
				game);

		game.sendToEveryone(new ClearPrefTableMessage(game.getId(),
				getTrickNumbers(), getFirstPlayerId(),
				getMainUserTricks(), 10 - party.getTricks()));
		// Leads are cleared only after the summaries above, which read each user's lead.
		unsetPlayed();
		setDefaultGameMessages();

		if (party.isDone()) {
			raspisaty(this);

		} else {
			// setAdding runs first, so firstPlayer becomes the winner only after the lead message
			// has gone out.
			setAdding(highest);
			firstPlayer = adding;			
		}
	}

    abstract void setDefaultGameMessages() throws Exception;
    
    abstract void raspisaty(PrefState state) throws Exception;

	abstract int getMainUserTricks();

	protected long getFirstPlayerId() {
		long playerId = 0;
		if (firstPlayer != null)
			playerId = firstPlayer.getUserId();
		return playerId;
	}

	/**
	 * Starts from firstPlayer and takes a user whenever the current best has no lead, or when the
	 * user's lead isBetter against trump; once the best has led, users without a lead never
	 * replace it.
	 */
	private PrefGameUser getPlayerWithTopCard() {
		PrefGameUser highest = firstPlayer;
		for (int i = 0; i < game.getPlayers().size(); i++) {
			PrefGameUser user = (PrefGameUser) game.getPlayers()
					.elementAt(i);
			if (highest != null && highest.getLead() != null) {
				if (user.getLead() != null
						&& user
								.getLead()
								.isBetter(highest.getLead(), trump)) {
					highest = user;
				}
			} else
				highest = user;
		}
		return highest;

	}

	private void unsetPlayed() {
		firstCard = null;
		for (int i = 0; i < game.getPlayers().size(); i++) {
			PrefGameUser user = (PrefGameUser) game.getPlayers()
					.elementAt(i);
			user.clearLead();

		}

	}

	/**
	 * Returns one vector per player, starting from the first player, each containing
	 * 1) user id, 2) his tricks, 3) card he played, 4) his position after the first player.
	 */
	Vector getTrickNumbers() {
		Vector v = new Vector();
		int cardPos = 0;
		for (int i = 0; i < game.getPlayers().size(); i++) {
			PrefGameUser user = (PrefGameUser) game.getPlayers()
					.elementAt(i);
			Vector u = new Vector();

			u.add(new Long(user.getUserId()));

			u.add(new Integer(user.getTricks()));

			u.add(user.getLead());

			u.add(new Integer(user.getUserPositionNumberAfter(firstPlayer,
							game.getPlayersNumber())));

			// Restarting at 0 on the first player rotates the list: with players A, B, C and
			// opener B, the inserts give A, then B A, then B C A.
			if (this.isFirstPlayer(user))
				cardPos = 0;


			v.add(cardPos++, u);
		}

		return v;
	}

	boolean isFirstPlayer(PrefGameUser user) {
		if (this.firstPlayer == user) {
			return true;
		}
		return false;
	}

	/**
	 * Only users the party counts as playing, and for whom isHaveToPlay holds, must have played;
	 * if there are none, the result is true.
	 */
	boolean allUsersPlayed() {
		boolean ret = true;
		for (int i = 0; i < game.getPlayers().size(); i++) {
			PrefGameUser user = (PrefGameUser) game.getPlayers()
					.elementAt(i);
			if( party.isPlaying( user ) && isHaveToPlay(user) ) {
				ret &= user.played();
			}	
		}
		return ret;
	}

	/**
	 * Always true here; subclasses can override it to excuse users.
	 */
	boolean isHaveToPlay(PrefGameUser user) {
		return true;
	}

	public void response(GameUser user, boolean response) throws Exception {
	}

	public void slovo(GameUser us, int number) throws Exception {
	}

	public void start() throws Exception {}


	public void setNedobrannieVzjatki(int tricks) {
		party.setNedobrannieVzjatki(tricks);
	}

	public void processPrikupnoj(PrefGameUser prikupnoj) {
	}

	void setTrump(Card card) {
		this.trump = card;
	}

}
