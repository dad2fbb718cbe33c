/*
 * Runs the declarer's turn with the two cards drawn from the deck, from taking them through
 * discarding back to ten cards, and then picks the next party state. The constructor draws c1 and
 * c2, hands them to the declarer, saves and shows them, and for BP orders goes straight to the
 * final trade window. The declarer discards through lead; at ten cards allCardsThrowed opens the
 * next XML section and either re-enters trading (Mizer) or shows the trade window. trading then
 * installs a mizer state, a Vist2State or an AnsweringState. The fields order, c1, c2,
 * showTradeWindow and m_thrownCards are shared across these calls, and getStateSnapshot reads them
 * to rebuild the view for a user who joins mid-state.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.CardPlayer;
import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.messages.CardNumberChangesMessage;
import com.aldetor.server.messages.ClearAllInfosMessage;
import com.aldetor.server.messages.OpenUserCardsMessage;
import com.aldetor.server.messages.ShowWidowTemporaryMessage;
import com.aldetor.server.messages.UserAddMessage;
import com.aldetor.server.messages.WidowMessage;
import com.aldetor.server.messages.WrongLeadMessage;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class CardThrowingState implements NumberOrderHolder {

	PrefGame game;
	PrefParty party;
	PrefGameUser player;
	/**
	 * Starts as the declarer's zakaz cast to NumberOrder, so the constructor throws
	 * ClassCastException for any other order type; trading replaces it with the final order.
	 */
	NumberOrder order;
	/**
	 * The two cards drawn in the constructor; slovo removes exactly these two from the hand.
	 */
	Card c1, c2;
	/**
	 * Discards collected by lead; only indexes 0 and 1 are written out once the hand is back to
	 * 10.
	 */
	private Vector m_thrownCards = new Vector();
	
	/**
	 * Becomes true once the declarer reaches the final trade window (a BP order at construction,
	 * or a non-Mizer order after discarding); it switches which snapshot getStateSnapshot builds.
	 */
	private boolean showTradeWindow = false;

	public CardThrowingState(PrefGameUser pl, PrefGame g, PrefParty p)
			throws Exception {
		game = g;
		party = p;
		player = pl;
		order = (NumberOrder) pl.zakaz;

		c1 = game.getDeck().takeCard();
		c2 = game.getDeck().takeCard();
		
		// The party's prikup is set to two blank cards with flag false; lead sets it again with
		// flag true after the discards.
		if(!order.isBP()) party.setupPrikupCards(new Card(), new Card(), false);

		game.getStatistics().logWidowCard(c1);
		game.getStatistics().logWidowCard(c2);

		// lead accepts discards only while the declarer holds more than 10 cards, and these two
		// cards are what it later removes down to 10.
		player.giveCard(c1);
		player.giveCard(c2);

		String xml = "<prikup>" + "<card>" + c1.toXML(false) + "</card>"
				+ "<card>" + c2.toXML(false) + "</card>" + "</prikup>";
		game.saveXMLtoDB(xml);

		sendTricks();

		// send false card to create new user...
		game.sendToEveryone(new UserAddMessage(game.getId(), player.getUserId(),
				0L));
	}

	private void sendTricks() throws Exception {
		// A non-BP order shows the drawn cards now; a BP order skips the display and opens the
		// contract section, which trading or setBez3h closes later.
		if (!order.isBP()) {
			game.sendNewCards();
			player.send(new WidowMessage(game.getId(), c1, c2, game.isVmordu()));
			
			// In a popolam order of a prikupnoj game, the prikupnoj player receives the declarer's
			// whole current hand, which by now includes c1 and c2.
			if (game.isPrikupnoj() && order.isPopolam()){
				ClientMessage prikupCards = createKeepedPrikupMessage();
				party.getPrikupnoj().send(prikupCards);
			}

			// A Mizer order without the openPrikup convention shows the pair to the declarer only;
			// in every other case everyone sees it and it is logged as the last trick.
			if (order.isMizer() && !((PrefConvention) game.getConvention()).openPrikup)
				player.send(new ShowWidowTemporaryMessage(game.getId(), c1, c2));
			else{
				game.getCardXMLLog().setLastTrick(CollectionUtils.getVector(new Card[]{c1, c2}), game);
				game.sendToEveryone(new ShowWidowTemporaryMessage(game.getId(),
					c1, c2));
			}
			party.setBistrieVzjatki(c1, c2);
		} else {
			showTradeWindow = true;
			party.sendLastTradeMessage(player, order, false, player, game.isRazbojnikMalij(), this, game.getRaspasCoeficient());
			game.openTag(8);
			game.saveXMLtoDB("<game_contract>");
		}
	}

	/**
	 * Sends the declarer's cards as they are when called: from sendTricks this is the hand with
	 * both drawn cards, and from allCardsThrowed it is the ten cards kept.
	 */
	private ClientMessage createKeepedPrikupMessage() throws Exception{
		Vector cards = new Vector();
		cards.add(c1);
		cards.add(c2);
		return new OpenUserCardsMessage(game.getId(), player.getPlayerCards());
	}

	/**
	 * For a user arriving mid-state. A BP order has its suit reset to 0 before the trade snapshot,
	 * and bez3x is offered only when the game allows it and nobody traded.
	 */
	public StateSnapshot getStateSnapshot(GameUser newUser) {
		if (showTradeWindow) {
			if (((NumberOrder)order).bp) order.suit=0;
			return createTradingStateSnapshot(order, game.isBez3h() && !game.isUsersWereTrading(), game
					.isMizerBP(), game.isPrikupnoj(), game.isSochi(), 
					player.isMizer(), isPlayer((PrefGameUser) newUser),
					party.isRabzojnik(), game.getRaspasCoeficient());
		}

		return createThrowingStateSnapshot(order, isPlayer((PrefGameUser) newUser), c1, c2,
				game.isVmordu(), party.getLastTradeTableUpdater(order, false, player, game.isRazbojnikMalij(), game.getRaspasCoeficient()));
	}

	private boolean isPlayer(PrefGameUser newUser) {
		return player == newUser;
	}

	/**
	 * Copies every value when the snapshot is created, so a later replay shows the state at that
	 * moment; only the declarer's table gets a window, either the razbojnik one or the
	 * trade-with-trump one.
	 */
	private static StateSnapshot createTradingStateSnapshot(
			final Order tradeOrder, final boolean bez3x,
			final boolean mizerBP, final boolean mizer12, final boolean sochi, 
					final boolean playerMizer, final boolean isPlayer,
			final boolean isRazbojnik, final int raspasCoefficient) {
		return new StateSnapshot() {

			public void updateGame(Table game) throws InterruptedException {
				PrefTable table = (PrefTable) game;
				if (table == null)
					return;
				if (isPlayer) {
					if (isRazbojnik)
						table.showRazbojnikLastWindow((NumberOrder)tradeOrder, false);
					else
						table.showTradeWithTrumpWindow(tradeOrder, bez3x,
							mizerBP, mizer12, sochi, playerMizer, raspasCoefficient);
				}
			}
		};
	}

	/**
	 * For a non-BP order, the declarer's table gets the two cards added to the hand and every
	 * table shows them temporarily; for BP only the declarer's table is refreshed through the
	 * last-trade updater.
	 */
	private static StateSnapshot createThrowingStateSnapshot(
			final Order tradeOrder, final boolean isPlayer, final Card card1, final Card card2,
			final boolean vmordu, final TableUpdater updater) {
		return new StateSnapshot() {

			public void updateGame(Table game) throws InterruptedException {
				PrefTable table = (PrefTable) game;
				if (table == null)
					return;
				if (!tradeOrder.isBP()) {
					if (isPlayer) {
						table.addWidowCards(card1, card2,
								vmordu);
					}
					table.addShowCardsTemporary(card1, card2);
				} else {
					if (isPlayer) {
						updater.update(game);
					}
				}
			}
		};
	}

	/**
	 * Acts only for the declarer holding exactly 10 cards, that is after both discards; every
	 * other call is logged in the statistics and otherwise ignored.
	 */
	public void trading(GameUser user, Order ord) throws Exception {
		game.getStatistics().logOrder(ord, user);
		if (user == player
				&& ((PrefGameUser) user).cardNumber() == 10) {
			
			
			game.sendToEveryone(new ClearAllInfosMessage(game.getId()));

			order = (NumberOrder) ord;
			((PrefGameUser)user).setFinalOrder(ord, game);
			game.setUserOrder(user.getUserId(), ord);

			PrefState state = null;
			// Mizer orders, and 10-level orders when the game is not Desjaternaja, go to the
			// party's mizer state; for the non-Mizer case the declarer's hand is first opened to
			// everyone else.
			if (order instanceof MizerOrder || (order.number == 10 && !game.isDesjaternaja())) {
				if (!(order instanceof MizerOrder))
					game.sendToAllButUser(new OpenUserCardsMessage(game.getId(),
							player.getPlayerCards()), player.getUser());

				state = party.getMizerState(player);
			} else {
				
				// Every player who is neither the declarer nor the prikupnoj player gets a
				// not_declare vist saved; then the contract section is closed and the first move
				// opened before the Vist2State is created.
				if(party.isVist2Always(order)){
					
					for(int i = 0; i < game.getPlayers().size(); i++){
						Object o = game.getPlayers().get(i);
						if(o instanceof PrefGameUser){
							PrefGameUser gameUser = (PrefGameUser)o;
							if(gameUser != player && !party.isPrikupnoj(gameUser)){
								game.saveXMLtoDB("<player id=\"" + gameUser.getXmlId() + "\"><order type=\"not_declare\">" + new VistOrder().toXML(false) + "</order></player>");
							}
						}
					}
					
					game.saveXMLtoDB("</game_contract>");
					game.closeTag(8);
					game.saveXMLtoDB("<game_moves>");

					game.openTag(6);
					game.openTag(7);
					game.saveXMLtoDB("<move id=\"1\">");
					
					vistPlayers();
					
					state = new Vist2State(game, party, player, order,
							new Card(1, order.getSuit()));
				}else{
					// Otherwise the defenders still have to answer the contract.
					state = new AnsweringState(game, party, player, order);
				}
			}

			party.setState(state);
		}

	}
	
	/**
	 * Casts each player without an instanceof check, so every entry in the player list must be a
	 * PrefGameUser here.
	 */
	private void vistPlayers() throws Exception {
		for(int i=0; i < game.getPlayers().size(); i++){
			PrefGameUser user = (PrefGameUser)game.getPlayers().elementAt(i);
			if(user != player && !party.isPrikupnoj(user)){
				user.setAnswer(new VistOrder(), game);
			}
		}
	}


	/**
	 * Serves for discarding: only the declarer holding more than 10 cards may remove a card, and
	 * any other call gets a WrongLeadMessage.
	 */
	public void lead(Card lead, Card cover, GameUser us, long userId)
			throws Exception {
		PrefGameUser user = (PrefGameUser) us;
		boolean ret = false;
		if(user == player && user.cardNumber() > 10){
			user.removeCard(lead);
			
			ret = true;
		}
		
		if (ret) {
			
			game.sendToHiddenSeers(user, new CardNumberChangesMessage(game.getId(), user.getUserId(), user.cardNumber()));
			user.send(rearangeCards(game.getId()));
			// Example with 12 cards: the first discard leaves 11 and stores the card, and the
			// second leaves 10, stores it and triggers the save and allCardsThrowed.
			if(user.cardNumber()==11)
				m_thrownCards.add(lead);
			
			if (user.cardNumber() == 10) {
				m_thrownCards.add(lead);

				String xml = "";
				xml += "<remove_cards>";
				for(int i=0; i<2; i++){
					Card l = (Card)m_thrownCards.get(i);
					xml += "<card>" + l.toXML(false) + "</card>";
				}
				xml += "</remove_cards>";
				
				game.saveXMLtoDB(xml);
				
				allCardsThrowed(user);
				// Sets the party's prikup again from its own current cards, this time with flag
				// true.
				party.setupPrikupCards(
						party.getPrikupCards().getInternalCard()[0].getCard(),
						party.getPrikupCards().getInternalCard()[1].getCard(), true);
			}
			
		} else{
			user.send(new WrongLeadMessage(lead, game.getId(), userId));
		}
	}
	
	private static ClientMessage rearangeCards(final long gameId) {
		return new ClientMessage() {

			public void process(RemoteUser remoteUser) throws Exception {
				CardTable table = (CardTable) remoteUser.getTable(gameId);
				((CardPlayer) table.getPlayer()).arrangeCards();
			}
		};
	}

	/**
	 * A Mizer order opens the move tags directly because no further contract step follows; any
	 * other order opens the contract section for the final trade window.
	 */
	private void allCardsThrowed(PrefGameUser user) throws Exception {
		if (order instanceof MizerOrder) {
			game.openTag(6);
			game.openTag(7);
			game.saveXMLtoDB("<game_moves>");
			game.saveXMLtoDB("<move id=\"1\">");
		} else {
			game.openTag(8);
			game.saveXMLtoDB("<game_contract>");
		}

		boolean bez3h = false;
		if (game.isBez3h() && !game.isUsersWereTrading())
			bez3h = true;
		
		ClientMessage prikupCards = createKeepedPrikupMessage();			
		game.sendToValidSupervisors(player, prikupCards);
		
		if(game.isPrikupnoj() && order.isPopolam())
			party.getPrikupnoj().send(prikupCards);
		
		// trading is re-entered with the original zakaz, and its 10-card check passes because the
		// discards are already done.
		if (order instanceof MizerOrder) {
			trading(player, player.zakaz);
		} else {
			showTradeWindow = true;
			party.sendLastTradeMessage(user, order, bez3h, player, game.isRazbojnikMalij(), this, game.getRaspasCoeficient());
		}
		
		if(game.isVmordu() && game.isPrikupnoj()){
			game.sendToEveryone(createVzjalInfoMessage(game.getId(), user.getUserId()));
		}
	}

	private static ClientMessage createVzjalInfoMessage(final long gameId, final long userId) {
		return new ClientMessage() {

			public void process(RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable) remoteUser.getCardTable(gameId);
				table.showVzjalMessage(userId);
			}
		};
	}

	/**
	 * Pas, vist, polvista, response and prikupnoj actions are ignored during this state.
	 */
	public void processPas(TrickGameUser user) {
		return;
	}

	public void processVist(PrefGameUser user) {
		return;
	}

	public void processPolvista(PrefGameUser user) {
		return;
	}

	public void response(GameUser user, boolean response) throws Exception {
		return;
	}

	/**
	 * Only in vmordu games: c1 and c2 are taken from the caller's hand directly instead of going
	 * through lead, so no remove_cards XML is saved and the prikup is not reset.
	 */
	public void slovo(GameUser user, int number) throws Exception {
		if (game.isVmordu()) {
			((PrefGameUser)user).removeCard(c1);
			((PrefGameUser)user).removeCard(c2);
			allCardsThrowed((PrefGameUser)user);

			game.sendToHiddenSeers((CardGameUser)user, new CardNumberChangesMessage(game
					.getId(), user.getUserId(),((PrefGameUser)user).cardNumber()));

			party.setVmordu(true);
			
			game.sendToEveryone(createVmorduInfoMessage(game.getId(), user.getUserId()));
		}

	}

	private static ClientMessage createVmorduInfoMessage(final long gameId, final long userId) {
		return new ClientMessage() {

			public void process(RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable) remoteUser.getCardTable(gameId);
				table.showVmorduMessage(userId);
			}
		};
	}
	
	public void start() {

	}

	public void setNedobrannieVzjatki(int tricks) {

	}

	public void processPrikupnoj(PrefGameUser user) {
		return;
	}
		
	/**
	 * Only the declarer can use it: every other player is forced to pas, and the declarer's tricks
	 * are set to order.number minus 3, so a 7 gives 4.
	 */
	public void setBez3h(PrefGameUser user) throws Exception {
		if (player == user) {
			
			for(int i=0; i < game.getPlayers().size(); i++){
				PrefGameUser pl = (PrefGameUser)game.getPlayers().elementAt(i);
				if(pl != player)
					pl.setForcedOrder(new PasOrder());
			}
			
			game.saveXMLtoDB(SaveUtils.getSlovoXML(user.getXmlId(), "Bez 3h"));
			game.saveXMLtoDB("</game_contract>");
			game.saveXMLtoDB("<game_moves>");
			game.closeTag(8);
			game.openTag(6);
			
			player.setTricks(order.number - 3);
			game.getStatistics().logBez3h(player);
			game.sendToEveryone(setBez3xMessage(game.getId(), player.getUserId()));
			
			TimerTask task = 
				new TimerTask(){

					public void run() {
						try {
							game.finishParty(CardThrowingState.this, order);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}			
			};
			// The party is finished 3000 ms later on a separate timer thread; any exception there
			// is only printed.
			Timer t = new Timer("Bez3h - timer");
			t.schedule(task, 3000L);
		}
	}
	
	private static ClientMessage setBez3xMessage(final long gameId, final long userId) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				Table t = remoteUser.getTable(gameId);
				t.setUserMessage(userId, RS.getString("Ushel bez 3-h"));
			}
		};
	}

	public PrefParty getParty() {
		return party;
	}

	public SlovoSelector getSlovoSelector(PrefGameUser user) {
		return SlovoSelector.EMPTY;
	}

	/**
	 * Finishes the party with a null order.
	 */
	public void finishPartyOnSkak() throws Exception {
		game.finishParty(this, null);
	}
	
	public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser){
		return null;
	}

	/**
	 * Only the declarer may play a card here, that is discard.
	 */
	public Vector getPlayersCanLead() {
		return CollectionUtils.getVector(new long[]{player.getUserId()});
	}

	public NumberOrder getNumberOrder() {
		return order;
	}
	
	public PrefGameUser getIgrajushij(){
		return player;
	}
	
}
