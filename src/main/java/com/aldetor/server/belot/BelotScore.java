/*
 * Declares the contract for one side's score in a belot game, which is saved and restored through
 * XMLSaveable. It covers the running turn score and its history, card point lookups under a trump,
 * party and series results, the per-side timer, the users and client views of the side, and
 * broadcasts to them. The declarations carry no code, so the behaviour of each method lies in the
 * implementing classes. BelotScoreCommon provides methods with many of the same names and
 * signatures.
 */
package com.aldetor.server.belot;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.table.BelotRemoteScore;
import com.aldetor.server.Card;
import com.aldetor.server.User;
import com.aldetor.server.gamesave.XMLSaveable;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.Trump;

import java.util.Vector;

public interface BelotScore extends XMLSaveable {
	public int getTimeLeft(); 
	public void setTimeLeft(int t);
	public void add(int i);
	public void set(int i);
	/**
	 * Compared against another score, so two BelotScore objects can be ordered by their current
	 * turn points.
	 */
	public int compare(BelotScore turnScore);
	public int getTurnScore();
	public void addScoreFrom(BelotScore playing);
	public void clearLastTrunScore();
	/**
	 * Needs the trump and the BK flag because the value of the same card changes with both.
	 */
	public int getPoints(Card card, Trump trump, boolean isBKHasOwnValues);
	public void saveHistory();
	public boolean isOver();
	public boolean isPartyOver();
	public void addPartyScore(int i);
	public int getPartyScore();
	public boolean hasLessThan(int i);
	public void set1001();
	/**
	 * Both party result methods declare Exception, so every caller has to catch it or pass it on.
	 */
	public void calculatePartyResults (
		Trump trump, 
		boolean isNT, 
		boolean isBKHasOwnValues, 
		boolean isHalfOverBKHasOwnValues, 
		BelotParty party) throws Exception;
	public void calculateHandPartyResults(
		Trump trump, 
		boolean isNT, 
		boolean isBKHasOwnValues, 
		boolean isHalfOverBKHasOwnValues, 
		BelotParty party, 
		boolean isOver)
		throws Exception;

	public int getAllTricksPoints(Trump trump, boolean isBKHasOwnValues);
	public int getTotal();
	public boolean is501(BelotGame game);
	public boolean hasHalfTrick(BelotGame game, Trump trump);
	public void takeAllCards(BelotScore playing);
	public Vector getAllCards();
	/**
	 * Suspending and continuing the timer can throw, so callers must handle a failure.
	 */
	public void suspendTimer() throws Exception;
	public void continueTimer() throws Exception;
	public void resetTimer(int timeLimit);
	public boolean hasUser(BelotGameUser adding);
	public Vector getUsers();
	public String getKey();
	public long[] getPlayerIds();
	public Vector getClientViews();
	public BelotRemoteScore getValue();
	public int getPartyNumber();
	public String getName();
	public Order getOrder();
	public void seriesFinished();
	
	public void setBT();
	public void setVS();
	public void unsetPartyData();
	public void send(ClientMessage msg) throws Exception;
	public NumberOrder getBestOrder();
	public BelotRemoteScore getDividedValue();
	public BelotGameUser getPlaying();
	public BelotGameUser getFirst();
	public void setTrickWatcherByte();
	public void setTrickWatcherTotus();
	public void addTrick(BelotParty party, Vector allCards);
	public BelotGameUser getOther(BelotGameUser adding);
	public void lowerTo1001();
	public int getAllCardsPoints(Trump trump, boolean isBKHasOwnValues);
	public boolean haveTricks();
	public void setTricks(int i);
	public void addAllCards(BelotScore score);
	public void calculateCards(Trump trump, boolean isBKHasOwnValues);
	public int getTricks();
	public int getAllConstructionPoints(Trump trump, boolean isBKHasOwnValues);
	public int getAllConstructionPointsOnRaspasi(Trump trump, boolean isBKHasOwnValues);
	public BelotScoreClientView getPlayersNames();
	public void savePartyScore();
	public Vector getAllTricks();
	public void clearLastPartyPoints();
	public void removeBellaScore();
	public void addBellaScore();
	public int getBellaScore();
	public void set501();
	public void flushLastStats();
	public BelotGameUser getSecond();
	public void multiplyBKScores(BelotParty party, Order order);
	public boolean isTakeAllTricks(BelotParty party);
	public boolean arePartners(User firstUser, User lastUser);
	public boolean isTimeOver();
	public Vector getUserNames();
	public int getAllPoints();
	/**
	 * Pairs with seriesFinished, which can keep a saved total that getAllPoints keeps returning
	 * until it is cleared.
	 */
	public void clearSavedScore();
}
