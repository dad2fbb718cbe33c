/*
 * Runs a raspasi deal from setup to scoring. The constructor picks the first player, tells every
 * client table to show a placeholder order labelled with the coefficient, and draws two prikup
 * cards. When isPrikupNaRaspasah is set, it keeps them as a widow whose cards open the early
 * tricks: throwWidowCard leads one, and processWinner leads the next after each trick. processPas
 * and processPrikupnoj score each player at the end. slovo, agree and disagree let one player
 * claim the remaining tricks while the others answer through a WaitForResponseState that calls
 * back into this object.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.Card;
import com.aldetor.server.GameUser;
import com.aldetor.server.Responser;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.belot.BelotPlayoffState;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.messages.BlockPlayersCardsMessage;
import com.aldetor.server.messages.CardLeadToClientMessage;
import com.aldetor.server.messages.OfferRaspasiSlovoMessage;
import com.aldetor.server.messages.OpenUserCardsMessage;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class RaspasiState extends PlayoffState implements Responser {
	/**
	 * Widow cards not yet led; throwWidowCard takes them from the front, so the vector shrinks as
	 * tricks are played.
	 */
	Vector widow = new Vector();
	/**
	 * Both widow cards as dealt; getWidow returns this because widow itself empties during play.
	 */
	private Vector<Card> widowCopy = new Vector<Card>();
	/**
	 * Player who last called slovo; agree and getTableUpdater read it.
	 */
	private PrefGameUser slovoUser = null;
	/**
	 * Coefficient returned by getRaspasCoeficient for every party type except SochiParty.
	 */
	private int raspasNumber = 0;
	/**
	 * Player treated as first by isFirstPlayer while a widow card, not a player, opened the trick.
	 */
	private PrefGameUser firstAfterWidow;
	
	/**
	 * The prikup cards are used only if the deck yields both. The constructor opens tags 6 and 7
	 * and a move element; agree later closes the move and tag 7, so these saves must stay in this
	 * order.
	 */
	public RaspasiState(PrefGameUser pl, PrefGame g, PrefParty p, int raspasNumber) throws Exception {
		super(g, p, null);
		this.raspasNumber=raspasNumber;
		setAdding(party.getFirst());
		game.sendToEveryone(createClearAndSetTradeMessages(game.getId(), getRaspasCoeficient()));
		firstPlayer = adding;
		firstAfterWidow = adding;
		Card prikupCard1 = game.getDeck().takeCard();
		Card prikupCard2 = game.getDeck().takeCard();
		if (prikupCard1 != null && prikupCard2 != null) {
			party.setupPrikupCards(prikupCard1, prikupCard2, true);
			String xml = "<prikup><card>"+prikupCard1.toXML(false)+"</card><card>"+prikupCard2.toXML(false)+"</card></prikup>";
			game.saveXMLtoDB(xml);
			if (game.isPrikupNaRaspasah()) {
				createWidow(prikupCard1, prikupCard2);
				throwWidowCard();
			}
		}
		game.openTag(6);
		game.openTag(7);
		game.saveXMLtoDB("<game_moves>");
		game.saveXMLtoDB("<move id=\"1\">");
	}
	
	/**
	 * The order built here is inert: value and tricks are 0 and its process and XML methods do
	 * nothing. Only its head-panel label matters, which is the RP resource string plus " x" and
	 * the coefficient, so a coefficient of 2 ends in " x2".
	 */
	private static ClientMessage createClearAndSetTradeMessages(final long gameId, final int coeficient) {
		return new ClientMessage() {
			@Override
			public void process(RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable) remoteUser.getCardTable(gameId);
				table.isRaspasiState = true;
				Order order = new Order() {
						public int value() {return 0;}
						public void process(GameState state, TrickGameUser user, GameParty party) throws Exception {}
						public int getTricks() {return 0;}
						public JComponent getLabel(boolean highlighted) {return null;}
						public String toXML(boolean forLog) {return null;}
						public void fromXML(XMLElement xml) {}
						public JLabel getLabelForHeadPanel() {
							JLabel lab = new JLabel(RS.getString("RP")+" x"+coeficient);
							lab.setOpaque(false);
							lab.setBorder(new EmptyBorder(0,0,0,0));
							return lab;
						}
				};
				table.setAllOrders(order);
				remoteUser.send(Table.saveUserOrder(gameId, 0, order));
			}
		};
	}

	private void createWidow(Card card1, Card card2) {
		widow.add(card1);
		widow.add(card2);
		widowCopy.addAll(widow);
	}

	public void recreateWidow(Vector w) {
		widow.addAll(w);
	}

	public Vector getWidow() {
		return widowCopy;
	}

	/**
	 * Restores the base snapshot; when isNotPlayerCard holds, the led first card is drawn before
	 * that.
	 */
	public StateSnapshot getStateSnapshot(GameUser newUser) {
		return createStateSnapshot(super.getStateSnapshot(newUser), isNotPlayerCard(), getFirstCard());
	}

	/**
	 * True only in a non-prikupnoj, non-gusarik game while party.getTricks() is below 2.
	 */
	private boolean isNotPlayerCard() {
		return !game.isPrikupnoj() && !PrefConvention.isAnyGusarikGame(game.getConvention()) && isTricksCards();
	}

	private boolean isTricksCards() {
		return party.getTricks() < 2;
	}

	private static StateSnapshot createStateSnapshot(final StateSnapshot snapshot, final boolean isNotPlayerCard, final Card card) {
		return new StateSnapshot() {
			public void updateGame(Table table) throws InterruptedException {
				PrefTable game = (PrefTable) table;
				if (isNotPlayerCard) {
					game.showCard(card, null, 0, false);
				}
				snapshot.updateGame(game);
			}
		};
	}

	/**
	 * The argument is a reference point: the player who actually adds is getRaspasiNext of it, not
	 * pl itself.
	 */
	void setAdding(PrefGameUser pl) throws Exception {
		PrefGameUser user = party.getRaspasiNext(pl);
		super.setAdding(user);
	}

	public SlovoSelector getSlovoSelector(PrefGameUser user) {
		return createSlovoSelector(user.getUserId());
	}

	/**
	 * The selector acts only on the table whose current user id equals the id captured here; other
	 * tables ignore show.
	 */
	static SlovoSelector createSlovoSelector(final long current) {
		return new SlovoSelector() {
			public void show(Table table, boolean show, long currentUser) {
				if (current == currentUser) {
					((PrefTable) table).setRaspasiState(show);
				}
			}
		};
	}

	/**
	 * With two widow cards: the constructor leads card one; when party.getTricks() is 1 card two
	 * is led; when it is 2 the widow is empty, trump is cleared and firstPlayer is set back from
	 * null, so normal leads start with the third trick.
	 */
	void processWinner() throws Exception {
		super.processWinner();
		if (game.isPrikupNaRaspasah()) {
			if (widow.size() > 0) throwWidowCard();
			else setTrump(null);
			if (party.getTricks()<3) setAdding(party.getFirst());
			if (party.getTricks()==2) firstPlayer = adding;
		}
	}

	public boolean isRaspasi() {
		return true;
	}

	void setDefaultGameMessages() throws Exception {
		game.sendToEveryone(createClearAndSetTradeMessages(game.getId(), getRaspasCoeficient()));
	}

	/**
	 * In a prikupnoj game the party decides. While firstPlayer is null, a widow card is leading
	 * and firstAfterWidow counts as first.
	 */
	boolean isFirstPlayer(PrefGameUser user) {
		if (game.isPrikupnoj()) return party.isPrikupnoj(user);
		if (firstPlayer==null) return (firstAfterWidow==user);
		return super.isFirstPlayer(user);
	}

	// Leads the next widow card as the first card of the trick
	private void throwWidowCard() throws Exception {
		// The widow card also becomes trump for that trick.
		Card ret = (Card) widow.remove(0);
		setTrump(ret);
		setFirstCard(ret);
		long userId = 0;
		// In a prikupnoj game the lead is credited to the prikupnoj player and his id is sent;
		// otherwise the message carries user id 0.
		if (game.isPrikupnoj()) {
			PrefGameUser prikupnoj = party.getPrikupnoj();
			prikupnoj.setLead(getFirstCard());
			userId = prikupnoj.getUserId();
		}
		// A null firstPlayer marks a trick opened by a widow card; isFirstPlayer, processWinner
		// and getTrickNumbers depend on it.
		firstPlayer = null;
		game.sendToEveryone(new CardLeadToClientMessage(ret, null, game.getId(), userId, false));
	}
	
	public void start() throws Exception {
		super.start();
		// After the base start, every user is told which players can lead, so other players' cards
		// stay blocked.
		game.sendToAllUsers(new BlockPlayersCardsMessage(game.getId(), getPlayersCanLead()));
	}
	
	/**
	 * There is no declarer in this state, hence -1.
	 */
	int getMainUserTricks() {
		return -1;
	}
	
	public void processPas(TrickGameUser trickUser) throws Exception {
		PrefGameUser user = (PrefGameUser)trickUser;
		// For RostovParty, the tricks of the non-prikupnoj players fill a three-slot array sorted
		// ascending, so tricks[0] is the smallest count. A player holding that smallest count
		// writes visti on each player with more tricks: 5 times their tricks, halved when the two
		// lowest counts tie. With 1, 3 and 6 tricks the player with 1 writes 15 and 30. With 2, 2
		// and 6 each player with 2 writes 5*6/2 = 15.
		if (party instanceof RostovParty) {
			int counter=0;
			int[] tricks=new int[3];
			for (int i = 0; i < game.getPlayers().size(); i++) {
				PrefGameUser nextUser = (PrefGameUser) game.getPlayers().get(i);
				if (party.getPrikupnoj() != null && party.getPrikupnoj().equals(nextUser)) {
				} else {
					tricks[counter] = nextUser.getTricks();
					counter++;
				}
			}
			Arrays.sort(tricks);
			// A zero-trick player goes through processRaspas0Tricks and, being lowest, still
			// writes visti below.
			if(trickUser.getTricks()==0){
				party.processRaspas0Tricks(user, this);
			}
			if(trickUser.getTricks()==tricks[0]){
				int coefficient = tricks[0]==tricks[1]? 2:1;
				for (int i = 0; i < game.getPlayers().size(); i++) {
					PrefGameUser nextUser = (PrefGameUser) game.getPlayers().get(i);
					if (party.getPrikupnoj() != null && party.getPrikupnoj().equals(nextUser)) {
					} else {
						int count = nextUser.getTricks();
						if (count > tricks[0]) user.addVisti(nextUser.getUserId(), 5*count/coefficient);
					}
				}
			}
		}else{
			// Other parties: zero tricks goes to processRaspas0Tricks, otherwise gora is
			// coefficient times tricks, e.g. 2 and 3 tricks give 6.
			if (user.getTricks() == 0) {
				party.processRaspas0Tricks(user, this);
			} else {
				user.addGora(getRaspasCoeficient() * user.getTricks());
			}
		}
	}

	public void processVist(PrefGameUser user) {}

	public void processPolvista(PrefGameUser user) {}

	/**
	 * Responses in this state arrive as Boolean objects.
	 */
	public boolean isPositiveResponse(GameUser user, Object response) {
		Boolean bool = (Boolean) response;
		return bool.booleanValue();
	}

	public void startResponding() throws Exception { }

	/**
	 * Shows the name of the player stored by the last slovo call.
	 */
	public TableUpdater getTableUpdater(GameUser user) {
		return createTableUpdater(slovoUser.getName());
	}

	public boolean processForAll() {
		return false;
	}

	private static TableUpdater createTableUpdater(final String name) {
		return new TableUpdater() {
			public void update(Table game) throws InterruptedException {
				((PrefTable) game).displayRaspasiSlovo(name);
			}
		};
	}

	/**
	 * The state argument is not used; the party is finished with this state.
	 */
	void raspisaty(PrefState state) throws Exception {
		party.finishParty(this);
	}

	/**
	 * The raspas counter is raised before the party is finished.
	 */
	void finalyFinishRaspas() throws Exception {
		game.incRaspasNumber();
		game.finishParty(this, null);
	}

	public void slovo(GameUser us, int number) throws Exception {
		slovo(us, number, this);
	}
	
	/**
	 * A prikupnoj player with tricks gets coefficient times tricks on gora. Otherwise, with isZa0:
	 * SkakParty gets nothing, SochiParty and FinkaParty add the coefficient to pulja with -1, and
	 * any other party gets -2 times the coefficient on gora, e.g. -6 for coefficient 3.
	 */
	public void processPrikupnoj(PrefGameUser user) {
		if (game.isPrikupnoj() && party.getPrikupnoj().getTricks()>0) {
			party.getPrikupnoj().addGora(getRaspasCoeficient()*party.getPrikupnoj().getTricks());
		} else {
			if (game.isZa0()) {
				if (party instanceof SkakParty) {
				} else if (party instanceof SochiParty || party instanceof FinkaParty) {
					user.addPulja(getRaspasCoeficient(), party, -1);
				} else {
					user.addGora(-2*getRaspasCoeficient());
				}
			}
		}
	}

	/**
	 * The steps run in this order: store the claimer, open his cards to every other user and to
	 * supervisors, then install a wait state for every player but him, with responser receiving
	 * the answers. After that come the offer, the thinking list, a timer, and the log entry saved
	 * to the database.
	 */
	public void slovo(GameUser us, int number, Responser responser) throws Exception {
		slovoUser = (PrefGameUser) us;
		ClientMessage message = new OpenUserCardsMessage(game.getId(), ((PrefGameUser)us).getPlayerCards());
		game.sendToAllButUser(message, us.getUser());
		game.sendToAllSupervisors(message);
		WaitForResponseState waitState = new WaitForResponseState(responser, game, true, true, true);
		waitState.addAllBut(game.getPlayers(), us);
		party.setState(waitState);
		game.sendToAllButUser(new OfferRaspasiSlovoMessage(game.getId(), us.getName()), us.getUser());
		Vector thinkers = game.getAllNamesButUser(us.getUser());
		game.sendToEveryone(BelotPlayoffState.createThinkingMessage(game.getId(), thinkers, us.getName()));
		PrefGame.showDoubleTimerForUser(game.getServer(), game.getId(), us.getUserId());
		game.sendToEveryone(BelotPlayoffState.createInfoAndLogMessageMessage(game.getId(), us.getUserId(),
			slovoUser.getPlaniruemieVzjatki(), "Beru", false, false));
		game.saveXMLtoDB(SaveUtils.getSlovoXML(us.getXmlId(), "Beru"));
	}

	/**
	 * Closes the move and tag 7 opened in the constructor. The claimer is credited with
	 * party.getLeftTricks(), and this state is restored before the party is finished.
	 */
	public void agree() throws Exception {
		game.saveXMLtoDB("</move>");
		game.closeTag(7);
		slovoUser.setTricks(party.getLeftTricks()+slovoUser.getTricks());
		party.setState(this);
		raspisaty(this);
	}

	/**
	 * Puts this state back and recomputes adding by passing the current adding player through
	 * getRaspasiNext.
	 */
	public void disagree() throws Exception {
		party.setState(this);
		setAdding(adding);
	}
	
	/**
	 * If a widow card opened the trick and there are not 4 players, an entry [0, -1, first card,
	 * -1] is put at the front. The whole list is then returned reversed, so entries [a, b] become
	 * [b, a, w].
	 */
	Vector getTrickNumbers() {
		Vector trickNumbers = super.getTrickNumbers();
		if (firstPlayer==null && game.getPlayersNumber()!=4) {
			Vector first = new Vector();
			long xmlId = 0;
			first.add(new Long(xmlId));
			first.add(new Integer(-1));
			first.add(getFirstCard());
			first.add(new Integer(-1));
			trickNumbers.add(0, first);
		}
		Vector v = new Vector();
		for (int i=trickNumbers.size()-1; i>=0; i--) {
			v.add(trickNumbers.get(i));
		}
		return v;
	}

	boolean isHaveToPlay(PrefGameUser user) {
		if (user instanceof Bolvan) return false;
		return true;
	}

	/**
	 * SochiParty uses 1 when raspasPoOdnomu is set, otherwise 2; every other party uses
	 * raspasNumber.
	 */
	public int getRaspasCoeficient() {
		if (party instanceof SochiParty) {
			boolean koefficient = ((PrefConvention) game.getConvention()).raspasPoOdnomu;
			return koefficient? 1 : 2;
		}
		return raspasNumber;
	}
}
