/*
 * Runs the bidding phase of a card game party. The constructor opens the log tags, marks the first
 * bidder and shows that bidder's choices. Each bid reaches trading(), is taken only from the user
 * whose turn it is, and is handled as a normal order or as a popolam mizer order that waits on the
 * prikupnoj player through agree/disagree. After each normal order, tradingDone chooses between
 * passing the turn on and installing the next PrefState. The order to beat is tradeWinner's zakaz,
 * or defaultOrder while no order has won. Tags 4 and 5 opened here are closed on each exit from
 * processTradingDone.
 */
package com.aldetor.server.pref;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.Responser;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.messages.CloseUserCardsMessage;
import com.aldetor.server.messages.OfferMizerMessage;
import com.aldetor.server.messages.UserAddMessage;
import com.aldetor.server.messages.UserTradingMessage;
import com.aldetor.server.messages.WrongLeadMessage;

import java.util.Vector;

public class PrefTradingState implements PrefState, Responser {

	/**
	 * The updater runs only when the snapshot is for the user currently trading; for anyone else
	 * updateGame does nothing.
	 */
	private static StateSnapshot createStateSnapshot(final boolean isPlayer, final TableUpdater updater) {
		return new StateSnapshot() {
			public void updateGame(Table game) throws InterruptedException {
				if (isPlayer) {
					updater.update(game);
				}
			}
		};
	}

	/**
	 * Holds the user whose turn it is; trading() ignores orders from anyone else, and
	 * sendNextTrade moves it on.
	 */
	private PrefGameUser trading;
	private final PrefGame game;
	private final PrefParty party;
	/**
	 * Holds the user with the highest accepted order so far; it stays null until a non-pass order
	 * is accepted.
	 */
	private PrefGameUser tradeWinner = null;
	private Order defaultOrder;
	/**
	 * Set true once any player passes and rewritten by unsetPreviousMizerOrder; isZdesj also
	 * requires first hand and a non-mizer trader.
	 */
	boolean zdesj = false;
	/**
	 * This field and mizer12order keep a pending popolam mizer bid between processMizerPopolam and
	 * agree/disagree; getTableUpdater dereferences it, so it must be set first.
	 */
	PrefGameUser mizer12user = null;
	Order mizer12order = null;
	/**
	 * sendNextTrade compares names against this to detect that the turn has wrapped round, which
	 * starts a new trade_round.
	 */
	String firstPlayerName;

	public PrefTradingState(PrefGameUser first, PrefGame g, PrefParty pa,
			Order order) throws Exception {
		trading = first;
		firstPlayerName=trading.getName();
		game = g;
		party = pa;
		defaultOrder = order;
		// The first listing offers mizer and pass but not bez3x or mizer BP.
		boolean bez3x = false;
		boolean mizAv = true;
		boolean mizBPAv = false;
		boolean pasAv = true;
		game.sendToEveryone(createClearAllMessages(game.getId()));
		game.getXmlLog().setNewAdding(trading.getUserId());
		game.setPlayersMove(trading);
		game.sendToEveryone(new UserAddMessage(game.getId(), trading
				.getUserId(), 0));
		// The first list of games is written between its own tags before the trading tag opens, so
		// the log keeps this order.
		game.saveXMLtoDB("<list_of_games>");
		party.saveFirstListOfGames(defaultOrder, bez3x, mizAv, mizBPAv, pasAv,
				zdesj, false, trading, game.isRazbojnikMalij(), true);
		game.saveXMLtoDB("</list_of_games>");
		party.getShowTradingMessage(defaultOrder, bez3x, mizAv, mizBPAv, pasAv,
				zdesj, false, trading, game.isRazbojnikMalij(), true);
		game.saveXMLtoDB("<trading>");
		if(defaultOrder!=null){
			game.saveXMLtoDB("<default_order>"+defaultOrder.toXML(false)+"</default_order>");
			// A forced default NumberOrder of 7 or more is counted in the statistics.
			if(defaultOrder instanceof NumberOrder){
				if(((NumberOrder)defaultOrder).number>=7){
					game.getStatistics().logGame7Forsed();
				}
			}
		}
		game.saveXMLtoDB("<trade_round>");
		// Tag 5 is closed and reopened by sendNextTrade on each new round; both tags stay open
		// until processTradingDone.
		game.openTag(4);
		game.openTag(5);
	}
	public void setDefaultOrder(Order ord) {
		defaultOrder=ord;		
	}
	public static ClientMessage createClearAllMessages(final long gameId) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				CardTable table = remoteUser.getCardTable(gameId);
				table.clearAllMessages();
			}
		};
	}
	/**
	 * The updater is built from the current order and the trading user's flags, but
	 * createStateSnapshot applies it only when newUser is the trader.
	 */
	public StateSnapshot getStateSnapshot(GameUser newUser) {
		return createStateSnapshot(isPlayer((PrefGameUser) newUser), party
				.getTradingTableUpdater(getCurrentOrder(), false, !trading
						.isWasTrading(), trading.isMizer()
						&& game.isMizerBP(), true, isZdesj(), trading
						.isMizer(), trading, game.isRazbojnikMalij(), party
						.haveSeenCards(newUser.getUserId()),game.getRaspasCoeficient()));
	}
	public void setBez3h(PrefGameUser user) {}
	public PrefParty getParty() {
		return party;
	}
	public SlovoSelector getSlovoSelector(PrefGameUser user) {
		return SlovoSelector.EMPTY;
	}
	public void finishPartyOnSkak() throws Exception {
		game.finishParty(this, null);
	}
	private boolean isZdesj() {
		return zdesj && isFirstHand(trading) && !trading.isMizer();
	}
	/**
	 * If the party's first player has not passed, only that player is first hand; otherwise it is
	 * the next player after it who has not passed. Example: first player A passed and B is next
	 * not passed, so only B returns true.
	 */
	private boolean isFirstHand(PrefGameUser trading) {
		PrefGameUser user=party.getFirst();
		if(!user.passed()){
			if(user==trading)return true;
			else return false;
		}
		user=(PrefGameUser)game.getNextPlayerNotPassed(user);
		if(user==trading)return true;
		else return false;
	}
	/**
	 * Clears the orders of everyone except the winner and the prikupnoj player before play starts.
	 */
	private void unsetTradeExceptPlayerAndPrikupnoj(PrefGameUser player) {
		for (int i = 0; i < game.getPlayers().size(); i++) {
			PrefGameUser user = (PrefGameUser) game.getPlayers().elementAt(i);
			if (user != player && !party.isPrikupnoj(user))
				user.zakaz = null;
		}
	}
	public void processPas(TrickGameUser trickGameUser) {}
	public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
		return null;
	}
	public Vector getPlayersCanLead() {
		return new Vector();
	}
	public void processVist(PrefGameUser user) {}
	public void processPolvista(PrefGameUser user2) {}
	/**
	 * The response must be a Boolean; any other type fails the cast and null fails on unboxing.
	 */
	public boolean isPositiveResponse(GameUser user, Object response) {
		Boolean bool = (Boolean) response;
		return bool.booleanValue();
	}
	public void startResponding() throws Exception {}
	/**
	 * Shows the pending popolam mizer hand and order, so this needs mizer12user set by
	 * processMizerPopolam.
	 */
	public TableUpdater getTableUpdater(GameUser gameUser) {
		return createTableUpdater(mizer12user.getPlayerCards(), mizer12order,
				mizer12user.getName());
	}
	private static TableUpdater createTableUpdater(final PlayerCards cards,
			final Order order, final String playWith) {
		return new TableUpdater() {
			public void update(Table game2) throws InterruptedException {
				PrefTable game = (PrefTable) game2;
				game.openUserCards(cards);
				game.offerMizer(playWith, order);
			}
		};
	}
	public void processPrikupnoj(PrefGameUser user) {	}
	/**
	 * Takes back the current state from the wait state, then treats the pending mizer as an
	 * ordinary bid by its maker.
	 */
	public void agree() throws Exception {
		party.setState(this);
		processNormalOrder(mizer12user, mizer12order);
	}
	/**
	 * The turn returns to the same trading user, because processMizerPopolam never moved it; the
	 * mizer bid is not recorded, so the order to beat is unchanged.
	 */
	public void disagree() throws Exception {
		party.setState(this);
		party.getPrikupnoj().send(
				new CloseUserCardsMessage(game.getId(), mizer12user.getUserId(),
						mizer12user.getCardNumber()));
		Order orderToBeat = defaultOrder;
		if (tradeWinner != null) {
			orderToBeat = tradeWinner.zakaz;
		}
		boolean bez3x = false;
		boolean pasAv = true;
		game.sendToEveryone(createMizer12DisagreeMessage(game.getId(), mizer12user
				.getUserId(), mizer12order, party.getPrikupnoj().getUserId()));
		game.getXmlLog().setNewAdding(trading.getUserId());
		game.setPlayersMove(trading);
		game.sendToEveryone(new UserAddMessage(game.getId(), trading.getUserId(),0));
		game.sendToEveryone(createClearUserMessage(game.getId(), trading
				.getUserId()));
		party.getShowTradingMessage(orderToBeat, bez3x, !trading.isWasTrading(),
				trading.isMizer(), pasAv, zdesj && isFirstHand(trading),
				trading.isMizer(), trading, game.isRazbojnikMalij(), false);
	}
	private static ClientMessage createMizer12DisagreeMessage(final long gameId,
			final long userId, final Order mizer12order, final long prik) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable) remoteUser.getTable(gameId);
				table.setMizer12DisagreeLog(userId, mizer12order, prik);
			}
		};
	}
	/**
	 * Sets the user's message to an empty resource string; a client without this table is skipped.
	 */
	public static ClientMessage createClearUserMessage(final long gameId,
			final long userId) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				Table table = remoteUser.getTable(gameId);
				if (table != null)
					table.setUserMessage(userId, com.aldetor.client.resource.RS
							.getString(""));
			}
		};
	}
	/**
	 * Always throws; the two-argument slovo overload is the one that does nothing here.
	 */
	public void slovo(GameUser user, int number, Responser state)
			throws Exception {
		throw new IllegalArgumentException();
	}
	void processTradingMessage(PrefGameUser user, Order ord) throws Exception {
		game.getStatistics().logOrder(user);
		// The order is recorded under the trading user's id, which trading() has already matched
		// to user.
		game.setUserOrder(trading.getUserId(), ord);
		boolean popolam = isMizerPopolam(ord);
		if (popolam)
			processMizerPopolam(user, ord);
		else
			processNormalOrder(user, ord);
	}
	private void processNormalOrder(PrefGameUser user, Order ord)
			throws Exception {
		Order zakaz = getCurrentOrder();		
				
		// setOrder returns true when the order is accepted against zakaz; false is treated as a
		// pass.
		boolean ret = user.setOrder(ord, zakaz, game);
		if (ret) {
			// !PASS
			if (zakaz != null) {
				// The previous winning order may undo an earlier mizer order, and its result
				// replaces zdesj.
				zdesj = zakaz.unsetPreviousMizerOrder(game.isMizerBP(),
						tradeWinner, game, zdesj);
				if (zakaz.isMizer())
					party.setAfterMizer(true);
			}
			tradeWinner = user;
			party.addOrderNumber();
		}
		else{// PAS
			// A refused order becomes a PasOrder, which sets zdesj, is broadcast and is logged.
			user.setOrder(new PasOrder(), null, game);
			zdesj = true;
			game.sendToEveryone(new UserTradingMessage(game.getId(), user
					.getUserId(), user.zakaz));
			game.getCardXMLLog().addTradeOrderInfo(user,	user.zakaz);
		}
		if (!tradingDone())
			sendNextTrade(user);
		else
			processTradingDone();
	}
	/**
	 * True only if all three hold: a MizerOrder marked popolam, a game allowing mizer popolam, and
	 * a game with a prikupnoj player.
	 */
	private boolean isMizerPopolam(Order ord) {
		if (ord instanceof MizerOrder) {
			MizerOrder miz = (MizerOrder) ord;
			if (miz.popolam && game.isMizerPopolam() && game.isPrikupnoj())
				return true;
		}
		return false;
	}
	private boolean processMizerPopolam(PrefGameUser user, Order ord)
			throws Exception {
		mizer12user = user;
		mizer12order = ord;
		// This state is handed to the wait state as its Responser, and only the prikupnoj player
		// is added to respond.
		WaitForResponseState waitState = new WaitForResponseState(this, game,
				true, true, false);
		waitState.addResponding(party.getPrikupnoj());
		game.getXmlLog().setNewAdding(party.getPrikupnoj().getUserId());
		game.setPlayersMove(party.getPrikupnoj());
		game.sendToEveryone(new UserAddMessage(game.getId(), party
				.getPrikupnoj().getUserId(),0));
		game.sendToEveryone(createPrikupnojThinksMessage(game.getId(),
				mizer12user.getUserId(), party.getPrikupnoj().getUserId(),
				mizer12order));
		party.setState(waitState);
		party.getPrikupnoj().send(
				new OfferMizerMessage(game.getId(), user.getPlayerCards(),
						mizer12order, user.getName()));
		// Records that the prikupnoj player has now seen this user's cards.
		party.setPrikupnojSeenCards(user.getUserId());
		return true;
	}
	private static ClientMessage createPrikupnojThinksMessage(
			final long gameId, final long player, final long prikupnoj,
			final Order order) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				Table table = remoteUser.getTable(gameId);
				table.setUserMessage(player, com.aldetor.client.resource.RS
						.getString(order + "?"));
				table.setUserMessage(prikupnoj, com.aldetor.client.resource.RS
						.getString("Dumaju"));
			}
		};
	}
	/**
	 * Walks from user to the next player who has not passed. Each time the walk reaches
	 * firstPlayerName the trade_round tag and tag 5 are closed and reopened. Example: with A
	 * first, B and C, after C bids the walk reaches A, so a new round opens; if A passed it moves
	 * on to B.
	 */
	private void sendNextTrade(PrefGameUser user) throws Exception {
		PrefGameUser ret = (PrefGameUser) game.getNext(user);
		if(ret.getName().equals(firstPlayerName)){
			game.saveXMLtoDB("</trade_round>");
			game.closeTag(5);
			game.openTag(5);
			game.saveXMLtoDB("<trade_round>");
		}
		while (ret.passed()) {
			ret = (PrefGameUser) game.getNext(ret);
			if(ret.getName().equals(firstPlayerName)){
				game.saveXMLtoDB("</trade_round>");
				game.closeTag(5);
				game.openTag(5);
				game.saveXMLtoDB("<trade_round>");
			}
		}
		trading = ret;
		game.getXmlLog().setNewAdding(trading.getUserId());				
		game.setPlayersMove(trading);
		game.sendToEveryone(new UserAddMessage(game.getId(), trading
				.getUserId(),0));
		Order zakaz = getCurrentOrder();
		// Each order shown to the next trader is appended to orders, which getOrders exposes.
		orders.add(zakaz);
		party.getShowTradingMessage(zakaz, false, !trading.isWasTrading(),
				trading.isMizer(), true, isZdesj(), trading.isMizer(), trading,
				game.isRazbojnikMalij(), isMizer12Available(trading));
	}
	/**
	 * Allowed when no player's seen-cards id is set (0) or when this user is that player.
	 */
	private boolean isMizer12Available(PrefGameUser user) {
		long userId = party.getSeenCardsId();
		if (userId == 0)
			return true;
		if (userId == user.getUserId())
			return true;
		return false;
	}
	private void processTradingDone() throws Exception {
		Logger.log(2, "PrefTradingState.processTradingDone");
		if (party.isClearAfterTradeSet()) {
		}
		// When every player other than prikupnoj has passed, trading ends in RaspasiState,
		// starting from the party's first player.
		if (isRaspasi()) {
			game.saveXMLtoDB("</trade_round>");
			game.saveXMLtoDB("</trading>");
			game.closeTag(5);
			game.closeTag(4);
			game.getStatistics().logPasses();
			PrefState state = new RaspasiState(party.getFirst(), game, party,
					game.getRaspasCoeficient());
			party.setState(state);
			return;
		}
		unsetTradeExceptPlayerAndPrikupnoj(tradeWinner);
		Order zakaz = tradeWinner.zakaz;
		// The prikup cards are reset to new Card values unless the order is a MizerBPOrder or a BP
		// order.
		if (!(zakaz instanceof MizerBPOrder) && !zakaz.isBP())
			party.setupPrikupCards(new Card(), new Card(), false);
		game.getXmlLog().setNewAdding(tradeWinner.getUserId());				
		game.setPlayersMove(tradeWinner);
		game.sendToEveryone(new UserAddMessage(game.getId(), tradeWinner
				.getUserId(), 0));
		// For mizer BP, the game_moves and first move tags open here, together with tags 6 and 7.
		// The two widow cards are taken, logged and shown only when the order is not BP.
		if (tradeWinner.zakaz instanceof MizerBPOrder) {
			game.saveXMLtoDB("</trade_round>");
			game.saveXMLtoDB("</trading>");
			game.saveXMLtoDB("<game_moves>");
			game.saveXMLtoDB("<move id=\"1\">");
			game.closeTag(5);
			game.closeTag(4);
			game.openTag(6);
			game.openTag(7);
			if (!tradeWinner.zakaz.isBP()) {
				Card c1 = party.takeCard();
				Card c2 = party.takeCard();
				game.getStatistics().logWidowCard(c1);
				game.getStatistics().logWidowCard(c2);
				game.openPrikup(c1, c2);
			}
			PrefState state = party.getMizerState(tradeWinner);
			party.setState(state);
			return;
		}
		game.saveXMLtoDB("</trade_round>");
		game.saveXMLtoDB("</trading>");
		game.closeTag(5);
		game.closeTag(4);
		PrefState state = new CardThrowingState(tradeWinner, game, party);
		party.setState(state);
	}
	/**
	 * True when every player other than prikupnoj has passed; an empty player list also gives
	 * true.
	 */
	boolean isRaspasi() {
		boolean ret = true;
		for (int i = 0; i < game.getPlayers().size(); i++) {
			PrefGameUser user = (PrefGameUser) game.getPlayers().elementAt(i);
			if (!user.passed() && !party.isPrikupnoj(user) )
				ret = false;
		}
		return ret;
	}
	private int passed() {
		int ret = 0;
		for (int i = 0; i < game.getPlayers().size(); i++) {
			PrefGameUser user = (PrefGameUser) game.getPlayers().elementAt(i);
			if (user.passed() && !party.isPrikupnoj(user) )
				++ret;
		}
		return ret;
	}
	Order getCurrentOrder() {
		Order zak = null;
		if (tradeWinner != null)
			zak = tradeWinner.zakaz;
		else
			zak = defaultOrder;
		return zak;
	}
	/**
	 * Trading ends only when the game reports that all have traded and at least two non-prikupnoj
	 * players have passed. Example: three active players where two have passed after everyone has
	 * traded.
	 */
	boolean tradingDone() throws Exception {
		if (game.allTraded() && passed() >= 2)
			return true;
		return false;
	}
	public Vector orders=new Vector();
	public Vector getOrders(){
		return orders;
	}
	public void trading(GameUser user2, Order ord) throws Exception {
		PrefGameUser user = (PrefGameUser) user2;
		if (user == trading) {
			processTradingMessage(user, ord);
		}
	}
	public boolean processForAll() {
		return false;
	}
	/**
	 * Any lead made during bidding is rejected back to the sender.
	 */
	public void lead(Card lead, Card cover, GameUser guser, long userId)
			throws Exception {
		guser.send(new WrongLeadMessage(lead, game.getId(), userId));
	}
	public void response(GameUser user, boolean response) throws Exception {	
	}
	public void slovo(GameUser user, int number) throws Exception {
	}
	public void start() {
	}
	public void setNedobrannieVzjatki(int tricks) {		
	}
	/**
	 * Compares by identity, so only the trading object itself counts as the player.
	 */
	boolean isPlayer(PrefGameUser newUser) {
		return trading == newUser;
	}
	
}
