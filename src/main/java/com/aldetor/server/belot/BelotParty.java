/*
 * Runs one Belot deal on the server. The dealing constructor shuffles the deck, reads the last
 * card as the trump card (vskrishka), deals the opening hands, broadcasts them and logs each step
 * as XML to the database. Play runs through the shared TrickParty, whose current state takes the
 * moves; most methods here only forward to it or cast that state to BelotPlayoffState. postProcess
 * runs after a state finishes: when a score reports the party over, it picks the winner and loser,
 * awards the party value, updates match tallies, caps scores at 1001 and sends the pulja.
 * Client-side effects are anonymous ClientMessage, snapshot and updater objects built only from
 * final captured values and run against the remote table.
 */
package com.aldetor.server.belot;

import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.convention.BelotDebercConventionOptions;
import com.aldetor.client.convention.ConventionInvisibleOptions;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableData;
import com.aldetor.client.other.TableDataImpl;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BelotRemoteScore;
import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.Card;
import com.aldetor.server.Deck;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.pref.CardLead;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PartySnapshot;
import com.aldetor.server.pref.PartySupervisionSnapshot;
import com.aldetor.server.pref.PasOrder;
import com.aldetor.server.pref.PrefGameUser;
import com.aldetor.server.pref.PuljaSnapshot;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;
import com.aldetor.server.pref.TrickParty;
import com.aldetor.server.pref.WaitForResponseState;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Box;

/**
 * Belot implementation of GameParty for one deal; the game object holds the state shared across
 * deals, such as scores, the deck and the convention.
 */
public class BelotParty implements GameParty
{
	/**
	 * Owning game; it supplies the deck, players, scores and convention, and the send and
	 * saveXMLtoDB channels used by every step below.
	 */
	protected final BelotGame game;
	/**
	 * Holds the first lead, the active state and the trick counter; moves, trading and responses
	 * are all forwarded to it.
	 */
	public final TrickParty trickParty;
	/**
	 * Starts as new Card(0, 0); only the dealing constructor replaces it with the deck's last
	 * card, so the other two constructors leave this value in place.
	 */
	public Card vskrishka = new Card(0, 0);
	/**
	 * Set only through setByte and setTotus; nothing in this class clears them.
	 */
	private boolean isByte = false, isTotus = false;
	
	/**
	 * The order matters: the deck is shuffled before the trump card is read and before the deck
	 * XML is saved, so the log matches the dealt order. saveCards runs after prepareNewCards, so
	 * it records the hands as dealt.
	 */
	public BelotParty(BelotGame g, BelotGameUser first_lead) throws Exception
	{
		trickParty = new TrickParty(g, first_lead);
		game = g;
		game.saveXMLtoDB("<first_lead id=\"" + first_lead.getXmlId() + "\" />");
		game.getDeck().shuffle();
		game.getDeck().setIsAfterRestore(false);
		vskrishka = getDeck().watchLastCard();
		game.saveXMLtoDB("<vskrishka>" + vskrishka.toXML(false) + "</vskrishka>");
		game.saveXMLtoDB("<deck>" + game.getDeck().toXML(false) + "</deck>");
		prepareNewCards();
		game.sendNewCards();
		sendVskrishka();
		saveCards();
	}
	
	/**
	 * Builds one first_cards record with a player element per entry of getPlayers, keyed by
	 * getXmlId, holding each card's toXML(false). With 4 players and 5 cards each, the record
	 * holds 4 player elements of 5 cards.
	 */
	private void saveCards()
	{
		String xml = "<first_cards>";
		for (int i = 0; i < game.getPlayers().size(); i ++)
		{
			TrickGameUser player = (TrickGameUser)game.getPlayers().get(i);
			xml += "<player id=\"" + player.getXmlId() + "\">";
			for (int j = 0; j < player.getCards().size(); j ++)
			{
				Card c = (Card)player.getCards().get(j);
				xml += "<card>" + c.toXML(false) + "</card>";
			}
			xml += "</player>";
		}
		xml += "</first_cards>";
		game.saveXMLtoDB(xml);
	}
	
	private Deck getDeck() {
		return game.getDeck();
	}

	/**
	 * Shuffles and sends new cards, but logs nothing and does not read the trump card, so
	 * vskrishka keeps its initial Card(0, 0). The boolean argument is not read in this body.
	 */
	public BelotParty(BelotGame g, BelotGameUser u, boolean constructor) throws Exception
	{
		trickParty = new TrickParty(g, u);
		game = g;
		game.getDeck().shuffle();
		game.sendNewCards();
	}
	
	/**
	 * Passes null as the first lead to TrickParty and neither shuffles nor deals.
	 */
	public BelotParty(BelotGame g) throws Exception
	{
		trickParty = new TrickParty(g, null);
		game = g;
	}
	
	/**
	 * Records the trump card in the card XML log as a one-card last trick before broadcasting it,
	 * so the log and the clients show the same card.
	 */
	public void sendVskrishka() throws Exception
	{
		game.getCardXMLLog().setLastTrick(CollectionUtils.getVector(new Card[]{vskrishka}), game);
		game.sendToEveryone(createSendVskrishkaMessage(game.getId(), vskrishka));
	}
	
	/**
	 * Static, so the message holds only the game id and the card, not this party. On the client it
	 * shows the trump and adds it as a one-element widow to the tricks window.
	 */
	private static ClientMessage createSendVskrishkaMessage(final long gameId, final Card vskrishka) {
		return new ClientMessage() {

			@Override
			public void process(RemoteUser remoteUser) throws Exception {
				BelotTable table = (BelotTable)remoteUser.getCardTable(gameId);
				table.showTrump(vskrishka);
				Vector vec = new Vector();
				vec.add(vskrishka);
				table.addWidowToTricksWindow(vec);
			}
			
		};
	}
	
	/**
	 * Deals in getPlayers enumeration order, with getFirstRazdachaNumber cards to each player.
	 */
	private void prepareNewCards()
	{
		Enumeration e = game.getPlayers().elements();
		while (e.hasMoreElements())
		{
			BelotGameUser user = (BelotGameUser)e.nextElement();
			getDeck().giveCards(user, getFirstRazdachaNumber());
		}
	}
	
	/**
	 * Size of the first deal: 5 cards with 4 players, otherwise 6 (for example 3 players get 6
	 * each).
	 */
	public int getFirstRazdachaNumber() {
		if (game.getConvention().playersNumber == 4)
            return 5;
        else
            return 6;
	}

	public void lead(Card card, Card enemyCard, GameUser user, long userId)	throws Exception
	{
		trickParty.lead(card, enemyCard, user, userId);
	}
	
	/**
	 * Runs after each state finishes. If neither score reports the party over, it only refreshes
	 * the pulja through the else branch.
	 */
	public void postProcess(GameState state) throws Exception
	{
		if (somePartyOver())
		{
			game.getStatistics().logParty();
			game.partiesSigranno ++;
			BelotScore winner = game.getPartyWinner();
			BelotScore looser = game.getOtherScore(winner);
			// isBazarBelot is false in this class, so this swap happens only where it returns
			// true; the side with more total points then counts as the winner.
			if (isBazarBelot() && looser.getAllPoints() > winner.getAllPoints()) {
				winner = looser;
				looser = game.getOtherScore(winner);
			}
			game.lastPartyWinner = winner;
			int win = -1;
			// lostByDave takes priority and is cleared here so it applies to one party only.
			// Otherwise mars with a loser under get501 doubles the value: a party value of 3
			// becomes 6.
			if (game.lostByDave)
			{
				win = game.getPartyValue();
				game.lostByDave = false;
			}
			else if (game.isMars() && looser.hasLessThan(game.get501()))
			{
				win = 2 * game.getPartyValue();
			}
			else
			{
				win = 1 * game.getPartyValue();
			}
			// The dave marker moves before the winner's score is credited.
			game.moveDave(null, 1);
			winner.addPartyScore(win);
			// The party-over dialog is skipped when a score has already ended the whole game.
			if (!isFinished())
			{
				game.sendToAllUsers(partyOverMessage(winner.getName().trim(), win));
			}
			updateMatchScore(winner.getName(), win, winner);
			// Totals above 1001 are set back to 1001 and then lowered, for both sides, after the
			// match score has been updated with the uncapped totals.
			if (winner.getAllPoints() > game.get1001())
            {
			    winner.set(game.get1001());
			    winner.lowerTo1001();
            }
			if (looser.getAllPoints() > game.get1001())
            {
			    looser.set(game.get1001());
			    looser.lowerTo1001();
            }
			game.sendBelotPulja(this, (BelotGameState)state);
			// A dave set under the Deberc options is cleared once the party ends, so the next
			// party starts without it.
			ConventionInvisibleOptions opts = game.getConvention().type;
			if (opts instanceof BelotDebercConventionOptions) {
				BelotDebercConventionOptions bOpts = (BelotDebercConventionOptions)opts;
				bOpts.unsetDave();
			}
			// Both sides close their series and restart their timers from game.getTime for the
			// next party.
			winner.seriesFinished();
			looser.seriesFinished();
			winner.resetTimer(game.getTime());
			looser.resetTimer(game.getTime());
		}
		else
		{
			game.sendBelotPulja(this, (BelotGameState)state);
		}
	}
	
	/**
	 * True when either side's score reports the party over; the two scores are checked
	 * independently.
	 */
	public boolean somePartyOver()
	{
		if (game.score1.isPartyOver() || game.score2.isPartyOver())
		{
			return true;
		}
		return false;
	}

	/**
	 * In matches mode, adds this party's winnings to the winner's running total in pairsScores,
	 * keyed by name. The loser's total is read as 0 when it is absent. The table is cleared once
	 * either side's party score reaches a majority of conv.matches.value: with 5 matches that is 5
	 * / 2 + 1 = 3. In any other mode it only clears lastPartyWinner, which postProcess has just
	 * set.
	 */
	protected void updateMatchScore(String winnerName, int winnings, BelotScore winner) throws Exception
	{
		if (((BelotConvention)game.getConvention()).game_type == BelotConvention.GAME_TYPE_MATCHES)
		{
			Integer win = (Integer)game.pairsScores.get(winnerName);
			if (win == null)
			{
				win = new Integer(winnings);
			}
			else
			{
				win = new Integer(win.intValue() + winnings);
			}
			game.pairsScores.put(winnerName, win);
			String looser = game.getOtherScore(winner).getName();
			int looserValue = 0;
			if (game.pairsScores.get(looser) != null)
			{
				looserValue = ((Integer)game.pairsScores.get(looser)).intValue();
			}
			game.sendToEveryone(updateBelotPuljaLineMatches(game.getId(), winnerName, winnings, win.intValue(), looser, looserValue));
			BelotConvention conv = (BelotConvention)game.getConvention();
			if (game.score1.getPartyScore() >= conv.matches.value / 2 + 1 ||
					game.score2.getPartyScore() >= conv.matches.value / 2 + 1)
			{
				game.pairsScores.clear();
			}
		}
		else
		{
			game.lastPartyWinner = null;
		}
	}
	
	/**
	 * Writes row 0 with the winner's winnings and total, and row 1 with the loser at 0 winnings
	 * and their total. It does nothing if the client has no table for the game.
	 */
	private static ClientMessage updateBelotPuljaLineMatches(final long gameId,
			final String winnerName, final int winnings, final int winnersScore,
			final String looserName, final int looserValue)
	{
		return new ClientMessage()
		{
			public void process(RemoteUser remoteUser) throws Exception
			{
				BelotTable table = (BelotTable)remoteUser.getTable(gameId);
				if (table != null)
				{
					table.belotPulja.updateLine(0, winnerName, winnings, winnersScore);
					table.belotPulja.updateLine(1, looserName, 0, looserValue);
				}
			}
		};
	}

	/**
	 * A newline in the winner name marks a pair; newlines become '/' for display. A score of
	 * exactly 1 picks the singular text. The dialog has only a Continue button and is hidden and
	 * disposed by a Timer after 3000 ms whether or not it is clicked.
	 */
	protected static ClientMessage partyOverMessage(final String pWinningUser, final int pWinningScore)
	{
		return new ClientMessage()
		{
			public void process(RemoteUser remoteUser) throws Exception
			{
				String message = "";
				boolean isTeam = pWinningUser.indexOf('\n') != -1;
				String name = pWinningUser.replace('\n', '/');
				if (pWinningScore == 1)
				{
					message = MessageFormat.format(
							isTeam ? RS.getString("Pair {0} won {1} point.") : RS.getString("Player {0} won {1} point."),
							new Object[]{name, new Integer(pWinningScore)});
				}
				else
				{
					message = MessageFormat.format(
							isTeam ? RS.getString("Pair {0} won {1} points.") : RS.getString("Player {0} won {1} points."),
							new Object[]{name, new Integer(pWinningScore)});
				}
				final ButtonChoice choice = new ButtonChoice(remoteUser.mainWindow, message, remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY)
				{
					public Box setupButtons() {
						return createButtons(RS.getString("Continue"), null, null, null);
					}

					public void sendMessage(boolean result) throws Exception {
						setVisible(false);
					}
				};
				choice.setUsualLocation();
				choice.setVisible(true);
				Timer timer = new Timer();
				TimerTask task = new TimerTask()
				{
					public void run() {
						choice.setVisible(false);
						choice.dispose();
					}
				};
				timer.schedule(task, 3000);
			}
		};
	}
	
	/**
	 * When isPerehodHoda is set (the default), the game picks the next first lead from the playing
	 * side, the player with more scores and whether all four passed; otherwise the same first lead
	 * keeps the turn.
	 */
	public GameUser getNextFirst(GameUser prevFirst) throws Exception
	{
		if (isPerehodHoda) {
			return game.getNextFirst(this, (BelotGameUser)prevFirst, game.getPlayersNumber(), getIgrajushij(), getUserWithMoreScores(), isFourPasses());
		} else {
			return prevFirst;
		}
	}
	
	/**
	 * Outside a playoff state, the party's first lead is taken as the player.
	 */
	private BelotGameUser getIgrajushij() {
		if (trickParty.getState() instanceof BelotPlayoffState) {
			return ((BelotPlayoffState)trickParty.getState()).getIgrajushij();
		} else {
			return (BelotGameUser)trickParty.getFirst();
		}
	}

	/**
	 * Set only by processAllPasses and never reset within this party, so getNextFirst sees it
	 * during the redeal.
	 */
	private boolean fourPasses = false; 
	private boolean isFourPasses() {
		return fourPasses ;
	}
	
	private BelotGameUser getUserWithMoreScores() {
		return game.getUserWithMoreScores();
	}

	/**
	 * Delegates to the game; postProcess uses this to decide whether to show the party-over
	 * dialog.
	 */
	public boolean isFinished()
	{
		if (game.someScoreIsOver())
		{
			return true;
		}
		return false;
	}
	
	public void setState(GameState state) throws Exception
	{
		trickParty.setState(state);
	}
	
	public GameState getState()
	{
		return trickParty.getState();
	}
	
	public void trading(GameUser user, Order order) throws Exception
	{
		trickParty.trading(user, order);
	}
	
	public void response(GameUser user, boolean resp) throws Exception
	{
		trickParty.response(user, resp);
	}
	
	public void slovo(GameUser user, int val) throws Exception
	{
		trickParty.slovo(user, val);
	}

	public Vector getCardsTable()
	{
		return null;
	}
	
	/**
	 * The price is sent only for money games, otherwise 0; every other field comes from the
	 * convention or the game.
	 */
	public TableData getTableData()
	{
		BelotConvention conv = (BelotConvention)game.getConvention();
		return new TableDataImpl(game.getId(), game.getInternalId(),
				conv.getDescriptor(game.getParameterForFooterPanel()),
				conv.conventionName,
				game.getPlayerNames(),
				game.isStarted(),
				conv.otkritoeNabljudenie,
				conv.individualjnoeNabljudenie,
				conv.zakritoeNabljudenie,
				conv.isMoneyGame() ? (float)conv.gamePrice() : 0,
				conv.ratingLimit,
				conv.ratingValue,
				conv.igraNaRating,
				conv.playersNumber,
				game.getIsTableShowable());
	}

	/**
	 * The order argument is ignored; the first state is always trading, starting from the trick
	 * party's first lead, and party must be a BelotParty.
	 */
	public GameState getFirstState(Order order, GameParty party)
			throws Exception {
		return new BelotTradingState((BelotGameUser)trickParty.getFirst(), game, (BelotParty)party);
	}

	/**
	 * These GameParty members do nothing here: setBez3h is empty, getPuljaSnapshot returns null,
	 * getTradesNumber returns 0 and getPrikupnoju returns its argument.
	 */
	public void setBez3h(PrefGameUser u) {
	}

	public PuljaSnapshot getPuljaSnapshot(boolean clearLast) {
		return null;
	}

	public int getTradesNumber() {
		return 0;
	}

	public GameUser getPrikupnoju(GameUser prev) {
		return prev;
	}

	public int getPlayersNumber() {
		return game.getPlayersNumber();
	}

	public String getFirstLeadName() {
		return trickParty.getFirst().getName();
	}

	public Vector getPlayersCanLead() {
		return trickParty.getPlayersCanLead();
	}

	public void setPartyFinished()
	{
		trickParty.setPartyFinished();
	}

	/**
	 * The supervisor view receives the table cards, the hands as getUserHands(newUser) returns
	 * them, the trump, and the state only when it is not null.
	 */
	public PartySupervisionSnapshot getPartySupervisionSnapshot(GameSupervisor newUser)
	{
		return createPartySupervisionSnapshot(trickParty.getStateSupervisionSnapshot(newUser), trickParty.getTableCards(), trickParty.getUserHands(newUser), vskrishka);
	}
	
	private static PartySupervisionSnapshot createPartySupervisionSnapshot(final StateSupervisionSnapshot state, final Vector tableCards, final Vector userHands, final Card vskrishka)
	{
		return new PartySupervisionSnapshot()
		{
			public void updateGame(Table newTable) throws InterruptedException
			{
				BelotTable table = (BelotTable)newTable;
				for (int i = 0; i < tableCards.size(); i ++)
				{
					CardLead cardLead = (CardLead)tableCards.elementAt(i);
					table.showCard(cardLead);
				}
				for (int i = 0; i < userHands.size(); i ++)
				{
					AbstractUserHand hand = (AbstractUserHand)userHands.elementAt(i);
					hand.updateGame(table);
				}
				table.showTrump(vskrishka);
				if (state != null) {
					state.updateGame(table);
				}
			}
		};
	}

	/**
	 * The player view adds the joining player's own cards and calls state.updateGame directly.
	 * Unlike the supervisor view, it does not call showTrump.
	 */
	public PartySnapshot getPartySnapshot(GameUser newUser)
	{
		return createPartySnapshot(trickParty.getStateSnapshot(newUser), trickParty.getTableCards(), trickParty.getUserHands(), ((BelotGameUser)newUser).cards, vskrishka);
	}
	
	private static PartySnapshot createPartySnapshot(final StateSnapshot state, final Vector tableCards, final Vector userHands, final Vector playerCards, final Card vskrishka)
	{
		return new PartySnapshot()
		{
			public void updateGame(Table newTable) throws InterruptedException
			{
				BelotTable table = (BelotTable)newTable;
				for (int i = 0; i < tableCards.size(); i ++)
				{
					CardLead cardLead = (CardLead)tableCards.elementAt(i);
					table.showCard(cardLead);
				}
				for (int i = 0; i < userHands.size(); i ++)
				{
					AbstractUserHand hand = (AbstractUserHand)userHands.elementAt(i);
					hand.updateGame(table);
				}
				table.addCardsForPlayer(playerCards);
				state.updateGame(table);
			}
		};
	}
	
	/**
	 * Wraps the trump card as a NumberOrder for trading.
	 */
	public NumberOrder getVskrishkaSuit()
	{
		return new NumberOrder(vskrishka);
	}

	public BelotGameUser getFirst()
	{
		return (BelotGameUser)trickParty.getFirst();
	}
	
	public void setFirst(BelotGameUser u) {
		trickParty.setFirst(u);
	}

	public void addOneTrick()
	{
		trickParty.addOneTrick();
	}

	public int getTricks()
	{
		return trickParty.getTricks();
	}

	/**
	 * Done once the trick counter reaches getTricksNumber; with 4 players that is the 8th trick.
	 */
	public boolean isDone()
	{
		if (trickParty.getTricks() >= getTricksNumber())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 8 tricks with 4 players, otherwise 9.
	 */
	public int getTricksNumber() {
		if (game.getConvention().playersNumber == 4)
            return 8;
        else
            return 9;
	}

	public Card getVskrishka()
	{
		return vskrishka;
	}

	public void giveCards(BelotGameUser user, int number)
	{
		getDeck().giveCards(user, number);
	}

	/**
	 * This and the next three methods read the trick counter only: second-or-later when it is not
	 * 0, first when it is 1, second when it is 2, and last once isDone is true.
	 */
	public boolean isSecondOrLater()
	{
		return trickParty.getTricks() != 0;
	}

	public boolean isFirstSdacha()
	{
		return trickParty.getTricks() == 1;
	}

	public boolean isSecondSdacha()
	{
		return trickParty.getTricks() == 2;
	}

	public boolean isLastSdacha()
	{
		return isDone();
	}

	/**
	 * This and the similar process methods below cast the active state to BelotPlayoffState, so
	 * they throw ClassCastException if another state is active.
	 */
	public void change7ForTrump(BelotGameUser user) throws Exception
	{
		((BelotPlayoffState)trickParty.getState()).change7ForTrump(user);
	}
	
	/**
	 * The one-argument form passes "7" as the value.
	 */
	public void processRamkiNa7(BelotGameUser user) throws Exception {
		((BelotPlayoffState)trickParty.getState()).processRamkiNa7(user, "7");
	}

	public void processRamkiNa7(BelotGameUser user, String value) throws Exception {
		((BelotPlayoffState)trickParty.getState()).processRamkiNa7(user, value);
	}

	/**
	 * The call is always logged. When isRamki8UnsetConstructions holds, opponents' constructions
	 * are unset, a ramki construction from Card(2, 0) is logged and broadcast, and the user's
	 * highest construction, if any, is set again. Otherwise, when isRamki8As7 holds, it runs the
	 * ramki-on-7 path with "8". With neither flag, only the log entry remains.
	 */
	public void processRamkiNa8(BelotGameUser user) throws Exception {
		game.getStatistics().logRamki8(user);
		if (game.isRamki8UnsetConstructions()) {
			BelotPlayoffState state = (BelotPlayoffState)trickParty.getState();
			state.unsetOpponentConstructions(user);
			game.getCardXMLLog().addConstructionInfo(user, new BelotRamkiConstruction(new Card(2, 0)), true);
			if (user.getHighestConstruction() != null) {
				user.setConstruction(user.getHighestConstruction(), game);
			}
			user.declareRamki8();
			game.sendToEveryone(createShowRamki(game.getId(), new BelotRamkiConstruction(new Card(2, 0)), user.getUserId(), user.getSelected()));
		} else if (game.isRamki8As7()) {
			processRamkiNa7(user, "8");
		}
	}

	/**
	 * The label on the client is the ramki's name and height, followed by the selected
	 * construction's name when one is given.
	 */
	private static ClientMessage createShowRamki(final long gameId, final BelotConstruction ramki, final long userId, final BelotConstruction constr)
	{
		return new ClientMessage()
		{
			public void process(RemoteUser remoteUser) throws Exception
			{
				BelotTable table = (BelotTable)remoteUser.getTable(gameId);
				table.tellConstruction(userId, ramki, true);
				String message = ramki.getConstructionNameHeight();
				if (constr != null) {
					message = message + ", " + constr.getConstructionName();
				}
				table.setUserMessage(userId, message);
			}
		};
	}

	public void processDoezd(BelotGameUser user) throws Exception {
		((BelotPlayoffState)trickParty.getState()).processDoezd(user);	
	}

	public void processViezd(BelotGameUser user) throws Exception {
		((BelotPlayoffState)trickParty.getState()).processViezd(user);	
	}

	public void processPolubait(BelotGameUser user) throws Exception {
		((BelotPlayoffState)trickParty.getState()).processPolubait(user);		
	}

	public Card takeCard() {
		return getDeck().takeCard();
	}

	public void processBeru(BelotGameUser user) throws Exception {
		((BelotPlayoffState)trickParty.getState()).processBeru(user);		
	}

	public void processOtdajom(BelotGameUser user) throws Exception  {
		((BelotPlayoffState)trickParty.getState()).processOtdajom(user);
	}

	/**
	 * Id of the playoff state's player, or of the first lead before the playoff.
	 */
	public long getPlayer() {
		if (trickParty.getState() instanceof BelotPlayoffState) {
			return ((BelotPlayoffState)trickParty.getState()).getPlayer();
		}
		return trickParty.getFirst().getUserId();
	}

	/**
	 * Changes the playoff order in place: rekontra is checked before kontra, so with both it is
	 * marked rekontra only. Outside a playoff it returns a fresh PasOrder.
	 */
	public Order getOrder() {
		if (trickParty.getState() instanceof BelotPlayoffState) {
			Order ord = ((BelotPlayoffState)trickParty.getState()).getOrder();
			if (ord != null) {
				if (isRekontra()) {
					ord.setRekontra();
				} else if (isKontra()) {
					ord.setKontra();
				}
			}
			return ord;
		}
		return new PasOrder();
	}
	
	/**
	 * The hide list holds just the trump order itself before delegating to the general form.
	 */
	public void getShowTradingMessage(long gameId, BelotGameUser user, NumberOrder vskrishka, boolean secondCircle, boolean bk, boolean vk, boolean pas) throws Exception {
		Vector hide = new Vector();
		hide.add(vskrishka);
		getShowTradingMessage(gameId, user, vskrishka, hide, secondCircle, bk, vk, pas);
	}

	public void getShowTradingMessage(long gameId, BelotGameUser user, Order vskrishka, Vector hide, boolean secondCircle, boolean bk, boolean vk, boolean pas) throws Exception {
		user.send(createBelotFirstTradeMessage(gameId, vskrishka, hide, secondCircle, bk, vk, pas));
	}

	private static ClientMessage createBelotFirstTradeMessage(final long gameId, final Order vskrishka, final Vector hide, final boolean secondCircle, final boolean bk, final boolean vk, final boolean pas) {
		return new ClientMessage() {

			public void process(RemoteUser remoteUser) throws Exception {
				BelotTable table = (BelotTable)remoteUser.getCardTable(gameId);
				table.showVskrishkaTrade(vskrishka, hide, secondCircle, bk, vk, pas);							
			}
		};
	}

	public boolean startWithSecondCircle() {
		return false;
	}

	/**
	 * Rekontra is checked first, so it gives 4 even if a kontra also stands; kontra alone gives 2,
	 * and no contra gives 1.
	 */
	public int getPartyMultiplicator() {
		if (isRekontra()) {
			return 4;
		} else if (isKontra()) {
			return 2;
		} else {
			return 1;
		}
	}
	
	/**
	 * Set only through setRecontra. isKontra and isUserWithRekontra, by contrast, scan each
	 * player's zakaz.
	 */
	private boolean recontra = false;
	boolean isRekontra() {
		return recontra;
	}

	boolean isUserWithRekontra() {
		Enumeration e = game.getPlayers().elements();
		while (e.hasMoreElements()) {
			BelotGameUser u = (BelotGameUser)e.nextElement();
			if (u.zakaz instanceof RekontraOrder)
				return true;
		}
		return false;
	}

	public boolean isKontra() {
		Enumeration e = game.getPlayers().elements();
		while (e.hasMoreElements()) {
			BelotGameUser u = (BelotGameUser)e.nextElement();
			if (u.zakaz instanceof KontraOrder)
				return true;
		}
		return false;
	}

	public void calculateBazarBelot(BelotNormalPlayoffState playoff) {
		// does nothing because it's bazar belot specific
	}

	public void setFinalTradeOrder(BelotGameUser curr) {
	}

	/**
	 * Each player other than user, in getPlayers order, takes three cards from the deck; user
	 * takes the last three. All six-card groups go into one second_cards record. Other players are
	 * keyed by getUserId and user by getXmlId.
	 */
	public void giveThreeCards(BelotGameUser user) {
		String xml = "<second_cards>";
		for (int k = 0; k < game.getPlayers().size(); k ++)
		{
			BelotGameUser gameUser = (BelotGameUser)game.getPlayers().get(k);
			if (user == gameUser)
				continue;
			xml += "<player id=\"" + gameUser.getUserId() + "\">";
			for (int i = 0; i < 3; i++) {
				Card c = getDeck().takeCard();
				xml += "<card>" + c.toXML(false) + "</card>";
				gameUser.giveCard(c);
			}
			xml += "</player>";
		}
		xml += "<player id=\"" + user.getXmlId() + "\">";
		for (int i = 0; i < 3; i ++) {
			Card c = getDeck().takeCard();
			xml += "<card>" + c.toXML(false) + "</card>";
			user.giveCard(c);
		}
		xml += "</player>";
		xml += "</second_cards>";
		game.saveXMLtoDB(xml);
	}

	public void processConstructions(BelotPlayoffState playoff) throws Exception {
		playoff.processNormalConstructions();
	}

	/**
	 * fourPasses is set first so the redeal's getNextFirst sees it. With raspasi enabled, the deal
	 * continues in a BelotRaspasiState with the same trump card. Otherwise a redeal contract is
	 * logged, the next first lead is chosen and the party restarts.
	 */
	public void processAllPasses() throws Exception {
		fourPasses = true;
		if (game.isRaspasi()) {
			GameState state = null;
			game.getStatistics().logPasses();
			state = new BelotRaspasiState(game, this, getVskrishka());
			setState(state);
		} else {
			game.saveXMLtoDB("<game_contract value=\"redeal\" />");
			game.setFirstLead(getNextFirst(getFirst()));
			game.restartParty(trickParty.state);
		}
	}
	
	/**
	 * Only runs of more than two values count: a set of 3 values adds a construction, while 2
	 * values add nothing.
	 */
	public void addConstruction(BelotGameUser user, TreeSet values) {
		if (values.size() > 2) {
			user.addConstruction(new BelotNumberConstruction(values));
		}
	}
		
	/**
	 * A ramki card whose value is 2 is added only when game.isRamki8() holds; any other value is
	 * always added. The counter argument is not read.
	 */
	public void addRamki(BelotGameUser user, int counter, Card ramki)
	{
		// ramki from an 8 count only when the rules allow them
		if (ramki.value != 2 || game.isRamki8()) {
			user.addConstruction(new BelotRamkiConstruction(ramki));
		}
	}

	/**
	 * The dave question is asked only when the game rules allow this user's dave.
	 */
	public void processDave(BelotGameUser user) throws Exception {
		if (game.isLegalDave(user)) {
	        doAskAboutDave(user);
		}
	}

	/**
	 * Acts only while a BelotGameState is active. That state is wrapped in a DaveResponser so it
	 * can be resumed after the answers. The opponents are the users of the other score. The
	 * waiting state is installed before the question is sent, so their replies reach
	 * WaitForResponseState.
	 */
	private void doAskAboutDave(BelotGameUser dave) throws Exception
	{
		if (!(trickParty.getState() instanceof BelotGameState)) return;
		WaitForResponseState state = new WaitForResponseState(new DaveResponser((BelotGameState)trickParty.getState(), this, dave), game, false);
		Vector responding = new Vector();
		BelotScore score = game.getOtherScore(dave);
		responding.addAll(score.getUsers());
		game.sendToEveryone(BelotPlayoffState.createThinkingMessage(game.getId(), game.getPlayerNames(responding), dave.getName()));
		game.sendToEveryone(createDaveMessage(game.getId(), dave.getUserId()));
		state.addResponding(responding);
		setState(state);
		for (int i = 0; i < responding.size(); i ++) {
			GameUser user = (GameUser)responding.elementAt(i);
			user.send(createShowDaveMessage(game.getId()));
		}
	}
	
	/**
	 * Tells every table to label the dave caller with "Dave".
	 */
	private static ClientMessage createDaveMessage(final long gameId, final long userId)
	{
		return new ClientMessage()
		{
			public void process(RemoteUser remoteUser) throws Exception
			{
				PrefTable table = (PrefTable)remoteUser.getCardTable(gameId);
				table.setUserMessage(userId, RS.getString("Dave"));
			}
		};
	}

	static ClientMessage createShowDaveMessage(final long gameId)
	{
		return new ClientMessage()
		{
			public void process(RemoteUser remoteUser) throws Exception
			{
				BelotTable table = (BelotTable)remoteUser.getTable(gameId);
				table.displayDaveQuestion();
			}
		};
	}

	public Vector getPlayersViews(Vector players) {
		return trickParty.getPlayersViews(players);
	}

	public void setDefaultMessageAtPlayoff(BelotNormalPlayoffState playoff) throws Exception
	{
	}
	
	/**
	 * Returns null for a null score rather than throwing.
	 */
	public BelotRemoteScore createRemoteScore(BelotScore score) {
		return score != null ? score.getValue() : null;
	}

	/**
	 * The user argument is not read; the updater depends only on the trading flags and the trump.
	 */
	public TableUpdater getTradingTableUpdater(BelotGameUser user, final NumberOrder vskrishka, final boolean secondCircle, final boolean bk, final boolean vk, final boolean pas) {
		return createTradingTableUpdater(vskrishka, secondCircle, bk, vk, pas);
	}

	/**
	 * Gives a rebuilt table the same trading view as getShowTradingMessage, with the trump order
	 * as the only hidden entry.
	 */
	protected static TableUpdater createTradingTableUpdater(final NumberOrder vskrishka, final boolean secondCircle, final boolean bk, final boolean vk, final boolean pas) {
		return new TableUpdater() {

			public void update(Table newTable) throws InterruptedException {
				Vector hide = new Vector();
				hide.add(vskrishka);
				((BelotTable)newTable).showVskrishkaTrade(vskrishka, hide, secondCircle, bk, vk, pas);
			}
		};
	}

	/**
	 * Tricks still to play: with 4 players after 3 tricks, 8 - 3 = 5.
	 */
	public int getLeftTricks() {
		return getTricksNumber() - getTricks();
	}

	public void setByte() {
		isByte = true;
	}
	
	public void setTotus() {
		isTotus = true;
	}
	
	public boolean isByte() {
		return isByte;
	}
	
	public boolean isTotus() {
		return isTotus;
	}
	
	public void returnState(BelotGameState state) {
		trickParty.returnState(state);
		
	}

	/**
	 * -1 means no raspasi player in this class.
	 */
	public long getRaspasiPlayer() {
		return -1;
	}

	public void lowerTo1001(BelotScore score) {
		score.lowerTo1001();
	}

	/**
	 * Mars threshold used by postProcess through the game: a loser below 501 doubles the win.
	 */
	public int get501() {
		return 501;
	}
	
	/**
	 * Cap that postProcess applies to both totals after a party.
	 */
	public int get1001() {
		return 1001;
	}
	
	/**
	 * A BK number order doubles the price: 10 becomes 20. Any other order leaves it unchanged.
	 */
	public int calculateBK(Order ord, int bitOfPrice) {
		if (ord instanceof NumberOrder) {
			NumberOrder nOrd = (NumberOrder)ord;
			if (nOrd.isBK()) {
				bitOfPrice *= 2;
			}
		}
		return bitOfPrice;
	}
	
	/**
	 * isPerehodHoda defaults to true, so getNextFirst asks the game for a new first lead after
	 * each party.
	 */
	boolean isPerehodHoda = true, isRazbojnikDoneConstruction = true;

	/**
	 * False here, so postProcess never swaps winner and loser in this class.
	 */
	public boolean isBazarBelot() {
		return false;
	}

	public boolean isBKHasOwnValues() {
		return false;
	}

	public void setRecontra(boolean recontra) {
		this.recontra  = recontra;
	}

	/**
	 * No trick-count limit on constructions in this class.
	 */
	public boolean checkTricksNumberForConstructions(boolean vistyat, boolean hasVosmerka) {
		return true;
	}

	/**
	 * Logs the state at level 2, then requires it to be a BelotGameState and builds its remote
	 * score.
	 */
	public BelotScore getScore() {
		Logger.log(2, "ff " + trickParty.state);
		return ((BelotGameState)trickParty.state).createRemoteScore();
	}

}
