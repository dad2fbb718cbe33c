/*
 * Declares what a single deal must offer to player and game code. That covers trading state and
 * the messages and table updaters that show it, who leads, who holds the prikup, who comes next,
 * trick counting, and score settlement through raspisaty, addPulja, processRaspas0Tricks and
 * finishParty. It extends GameParty; PrefGameUser casts its GameParty arguments to this type to
 * settle a numeric contract and to reach game statistics through getGame.
 */
package com.aldetor.server.pref;

import com.aldetor.client.table.InternalCards;
import com.aldetor.server.Card;
import com.aldetor.server.Deck;
import com.aldetor.server.GameUser;
import com.aldetor.server.TableUpdater;

import java.util.Vector;

public interface PrefParty extends GameParty {
	public boolean isDone();

	public void setWantRaschitat();

	public void setBez3h(PrefGameUser gamer) throws Exception;

	public void setBistrieVzjatki(PrefGameUser gamer, NumberOrder numberOrder);

	public int getLeftTricks();

	public void setNedobrannieVzjatki(int numberVzjatki);

	/**
	 * Takes the same ten trading arguments as getShowTradingMessage and getTradingTableUpdater;
	 * the updater also takes raspasCoefficient.
	 */
	public void saveFirstListOfGames(
		Order order,
		boolean bez3x,
		boolean mizAv,
		boolean mizBPAv,
		boolean pasAv,
		boolean zdesj,
		boolean isMizer,
		PrefGameUser trading,
		boolean malij,
		boolean mizer12ava)
		throws Exception;


	public void getShowTradingMessage(
		Order order,
		boolean bez3x,
		boolean mizAv,
		boolean mizBPAv,
		boolean pasAv,
		boolean zdesj,
		boolean isMizer,
		PrefGameUser trading,
		boolean malij,
		boolean mizer12ava)
		throws Exception;

	/**
	 * Shares order, bez3h, player, malij (mal in the updater) and raspasCoefficient with
	 * getLastTradeTableUpdater, and also receives a CardThrowingState and a second user.
	 */
	public void sendLastTradeMessage(
		PrefGameUser user,
		NumberOrder order,
		boolean bez3h,
		PrefGameUser player,
		boolean malij,
		CardThrowingState state,
		int raspasCoefficient)
		throws Exception;

	public boolean isVist2Always(NumberOrder order);

	public PuljaSnapshot getPuljaSnapshot(boolean clearLast);

	public Deck getCards();

	public PrefState getMizerState(PrefGameUser mizerUser) throws Exception;

	public PrefGameUser getPrikupnoj();

	public void setPrikupnoj(PrefGameUser prikupnoj);

	public boolean isFirst(PrefGameUser gamer);

	public boolean isPrikupnoj(PrefGameUser gamer);

	public void addOneTrick();

	public int getTricks();

	public PrefGameUser getFirst();

	public void setFirst(PrefGameUser gamer);

	public NumberOrderHolder getAnsweringState(
		PrefGameUser player,
		NumberOrder order,
		Card trump,
		PrefGameUser visting,
		Vector passing) throws Exception;

	public boolean isPlaying(PrefGameUser gamer);

	public PrefGameUser getRaspasiNext(PrefGameUser gamer);

	public void returnState(PrefState state);

	public void setPrikupnojSeenCards(long userId);

	public long getSeenCardsId(Vector players);

	public long getSeenCardsId();

	public boolean haveSeenCards(long id);

	/**
	 * Settles the party scores from state. sigranna says whether the game was made.
	 */
	public void raspisaty(
		PrefState state,
		NumberOrder tradeOrder,
		boolean sigranna)
		throws Exception;

	public TableUpdater getLastTradeTableUpdater(
		NumberOrder order, 
		boolean bez3h, 
		PrefGameUser player,
		boolean mal, 
		int raspasCoefficient);

	public TableUpdater getTradingTableUpdater(
		Order order,
		boolean bez3x,
		boolean mizAv,
		boolean mizBPAv,
		boolean pasAv,
		boolean zdesj,
		boolean isMizer,
		PrefGameUser trading,
		boolean malij,
		boolean mizer12ava,
		int raspasCoefficient);

	/**
	 * Overload of setBistrieVzjatki that takes two cards instead of a player and a NumberOrder.
	 */
	public void setBistrieVzjatki(Card card1, Card card2);

	public GameUser getNextAfterAndNot(PrefGameUser adding, PrefGameUser prikupnoj);

	public void setVmordu(boolean status);

	public void processVMordu(PrefGameUser user);

	public boolean isReportingAllOrders();

	public boolean isClearAfterTradeSet();

	public Card takeCard();

	/**
	 * PrefGameUser.setZhlobskij always passes true here.
	 */
	public void setZhlobskij(boolean b);

	public boolean isZhlobskij();

	public void addOrderNumber();

	/**
	 * PrefGameUser.addPulja calls this with the same user as player and gamer, and with its own
	 * score sheet as playerResult.
	 */
	public void addPulja(
		PrefGameUser player,
		PrefPlayerResult playerResult,
		int addedPuljaNumber,
		PrefGameUser gamer);

	/**
	 * This and finishParty both take a RaspasiState and may throw.
	 */
	public void processRaspas0Tricks(PrefGameUser winner, RaspasiState state)
		throws Exception;

	public boolean isVistingFirstAllways();

	public void finishParty(RaspasiState state) throws Exception;

	public int getVzjatkaNaViste(NumberOrder tradeOrder, boolean sigranna);

	public void setVisted();

	public void setAfterMizer(boolean b);

	public void setFirstLead(GameUser firstUser);

	public boolean isLegalFirstLead(
		GameUser user,
		PrefGameUser igrajushij,
		PrefGameUser vistujushij);

	public Vector getPlayerNamesWithoutBolvan();

	public Vector getOrders();

	/**
	 * PrefGameUser reaches game statistics through this to log a made or failed contract.
	 */
	public PrefGame getGame();

	public boolean isRabzojnik();

	public InternalCards getPrikupCards();

	public void setupPrikupCards(Card first, Card second, boolean animate) throws Exception;

	public void setupInvisibleCard(int x) throws Exception;

	public void openPrikupCard(Card card) throws Exception;
}
