/*
 * Declares what a party must answer: player actions (lead, trading, response, slovo), reading and
 * replacing its GameState, and snapshots for a joining user, a supervisor and the pulja. It also
 * covers queries such as the cards on the table, the trade count, who may lead and whether the
 * party has finished. Because it extends Serializable, implementations need serializable or
 * transient fields.
 */
package com.aldetor.server.pref;

import com.aldetor.client.other.TableData;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.GameState;

import java.io.Serializable;
import java.util.Vector;

public interface GameParty extends Serializable
{

	public void lead(Card card, Card card1, GameUser userIn, long userId) throws Exception;

	public void postProcess(GameState state) throws Exception;

	public GameUser getNextFirst(GameUser finishedPlayer) throws Exception;

	public boolean isFinished();

	public void setState(GameState state) throws Exception;

	public GameState getState();

	public void trading(GameUser userIn, Order order) throws Exception;

	public void response(GameUser userIn, boolean responseIn) throws Exception;

	public void slovo(GameUser userIn, int number) throws Exception;

	public Vector getCardsTable();

	public TableData getTableData();

	public GameState getFirstState(Order lastOrder, GameParty party) throws Exception;

	public PartySnapshot getPartySnapshot(GameUser userIn);

	public PartySupervisionSnapshot getPartySupervisionSnapshot(GameSupervisor userIn);

	public PuljaSnapshot getPuljaSnapshot(boolean clearLast);

	public int getTradesNumber();

	public GameUser getPrikupnoju(GameUser userIn);

	public int getPlayersNumber();

	public String getFirstLeadName();

	public Vector getPlayersCanLead();

	public void setPartyFinished();

}
