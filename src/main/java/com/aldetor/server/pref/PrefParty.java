package com.aldetor.server.pref;

import com.aldetor.client.table.InternalCards;
import com.aldetor.server.Card;
import com.aldetor.server.Deck;
import com.aldetor.server.GameUser;
import com.aldetor.server.TableUpdater;

import java.util.Vector;

/**
 * Operations on one party (deal) of a preference game, used by the players and by the game states.
 */
public interface PrefParty extends GameParty {
	public boolean isDone();

	public void setWantRaschitat();

	public void setBez3h(PrefGameUser gamer) throws Exception;

	public void setBistrieVzjatki(PrefGameUser gamer, NumberOrder numberOrder);

	public int getLeftTricks();

	public void setNedobrannieVzjatki(int numberVzjatki);

	public void saveFirstListOfGames(
		Order order,
		boolean wasAfterMizer,
		boolean vmordu,
		boolean visov,
		boolean zhlobskij,
		boolean zhlobPosle,
		boolean raspod,
		PrefGameUser after,
		boolean afterGaspud,
		boolean wantRaschitatWhenModeInAction)
		throws Exception;


	public void getShowTradingMessage(
		Order order,
		boolean wasAfterMizer,
		boolean vmordu,
		boolean visov,
		boolean zhlobskij,
		boolean zhlobPosle,
		boolean raspod,
		PrefGameUser after,
		boolean afterGaspud,
		boolean wantRaschitatWhenModeInAction)
		throws Exception;

	public void sendLastTradeMessage(
		PrefGameUser sourceGamer,
		NumberOrder planOrder,
		boolean horosho,
		PrefGameUser after,
		boolean afterGaspud,
		CardThrowingState numberState,
		int rasp)
		throws Exception;

	public boolean isVist2Always(NumberOrder planOrder);

	/**
	 * The meaning of the boolean argument is left to the implementation.
	 */
	public PuljaSnapshot getPuljaSnapshot(boolean b);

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

	/**
	 * playersWhoSaidThat holds the players who have already given the same answer.
	 */
	public NumberOrderHolder getAnsweringState(
		PrefGameUser gamer,
		NumberOrder planOrder,
		Card card,
		PrefGameUser after,
		Vector playersWhoSaidThat) throws Exception;

	public boolean isPlaying(PrefGameUser gamer);

	public PrefGameUser getRaspasiNext(PrefGameUser gamer);

	public void returnState(PrefState sumState);

	/**
	 * Stores an id that identifies which players have seen the prikup cards. getSeenCardsId and
	 * haveSeenCards check ids of the same form.
	 */
	public void setPrikupnojSeenCards(long prikupnojLiversId);

	public long getSeenCardsId(Vector players);

	public long getSeenCardsId();

	public boolean haveSeenCards(long id);

	/**
	 * Settles the party scores from sumState. clearAfterTrade says whether trade data is cleared
	 * afterwards.
	 */
	public void raspisaty(
		PrefState sumState,
		NumberOrder bottomOrder,
		boolean clearAfterTrade)
		throws Exception;

	public TableUpdater getLastTradeTableUpdater(
		NumberOrder nightOrder, 
		boolean readyWithVzjatki, 
		PrefGameUser after,
		boolean afterGaspud, 
		int rasp);

	public TableUpdater getTradingTableUpdater(
		Order order,
		boolean wasAfterMizer,
		boolean vmordu,
		boolean visov,
		boolean zhlobskij,
		boolean zhlobPosle,
		boolean raspod,
		PrefGameUser after,
		boolean afterGaspud,
		boolean wantRaschitatWhenModeInAction,
		int raspasi);

	public void setBistrieVzjatki(Card card1, Card card2);

	public GameUser getNextAfterAndNot(PrefGameUser gaspud, PrefGameUser mizerUser);

	public void setVmordu(boolean status);

	public void processVMordu(PrefGameUser serviceUser);

	public boolean isReportingAllOrders();

	public boolean isClearAfterTradeSet();

	public Card takeCard();

	public void setZhlobskij(boolean b);

	public boolean isZhlobskij();

	public void addOrderNumber();

	/**
	 * Adds pulja points to playerResult. PrefGameUser passes itself as both player and gamer.
	 */
	public void addPulja(
		PrefGameUser player,
		PrefPlayerResult playerResult,
		int addedPuljaNumber,
		PrefGameUser gamer);

	public void processRaspas0Tricks(PrefGameUser winner, RaspasiState state)
		throws Exception;

	public boolean isVistingFirstAllways();

	public void finishParty(RaspasiState state) throws Exception;

	/**
	 * When init is true, the implementation may work the value out again instead of reusing a
	 * cached one.
	 */
	public int getVzjatkaNaViste(NumberOrder currentOrder, boolean init);

	public void setVisted();

	public void setAfterMizer(boolean b);

	public void setFirstLead(GameUser firstUser);

	public boolean isLegalFirstLead(
		GameUser gamer,
		PrefGameUser after,
		PrefGameUser afterGaspud);

	public Vector getPlayerNamesWithoutBolvan();

	public Vector getOrders();

	public PrefGame getGame();

	public boolean isRabzojnik();

	public InternalCards getPrikupCards();

	public void setupPrikupCards(Card first, Card second, boolean animate) throws Exception;

	public void setupInvisibleCard(int x) throws Exception;

	public void openPrikupCard(Card card) throws Exception;
}
