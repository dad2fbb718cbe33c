/*
 * Moves each player's trading order into a snapshot and back onto a client table. getAllOrders
 * collects the orders from the game, keyed by user id. updateAllOrders marks every opponent as
 * trading, maps the stored orders to the opponents seated at the table and writes each order onto
 * the table. An opponent that receives an order has its trading mark cleared.
 */
package com.aldetor.server.pref;

import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.Table;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class GameSnapshotUtils implements Serializable
{

	/**
	 * Keys are Long user ids, and the value is whatever getUserOrder returns; entries in the
	 * player list that are not GameUser are skipped.
	 */
	public static final HashMap getAllOrders(AbstractGame game)
	{
		HashMap m = new HashMap();
		for(int i=0; i<game.getPlayers().size(); i++)
		{
			Object o = game.getPlayers().get(i);
			if (o instanceof GameUser)
			{
				GameUser user = (GameUser)o;
				m.put(new Long(user.getUserId()), game.getUserOrder(user.getUserId()));
			}
		}
		return m;
	}
	
	
	public static final void updateAllOrders(Table table, HashMap orders)
	{
		// Every opponent starts in the trading state; only those that receive an order below leave
		// it.
		Iterator i = table.getOpponents().getOpponentHashtable().values().iterator();
		while (i.hasNext())
		{
			Opponent opp = (Opponent)i.next();
			opp.setIsTradingState(true);
		}
		
		// map each opponent to an order; an opponent without one takes an order of a user not at the table
		HashMap modOrders = new HashMap();
		i = table.getOpponents().getOpponentHashtable().values().iterator();
		while (i.hasNext())
		{
			Opponent opp = (Opponent)i.next();
			boolean found = false;
			Iterator j = orders.keySet().iterator();
			while (j.hasNext())
			{
				Long userId = (Long)j.next();
				if (opp.getUserId() == userId.longValue())
				{
					found = true;
				}
			}
			if (found)
			{
				modOrders.put(new Long(opp.getUserId()), orders.get(new Long(opp.getUserId())));
			}
			else
			{
				// Both searches take the first match in HashMap iteration order, which is
				// unspecified. The id stored is the first opponent without an order, not
				// necessarily opp. If every order key is seated, missingOrder stays null and the
				// pair is skipped when orders are applied.
				long missingId = 0;
				Object missingOrder = null;
				
				j = orders.keySet().iterator();
				while (j.hasNext())
				{
					Long userId = (Long)j.next();
					if (table.getOpponents().getOpponentHashtable().get(userId) == null)
					{
						missingOrder = orders.get(userId);
						break;
					}
				}
				
				j = table.getOpponents().getOpponentHashtable().values().iterator();
				while (j.hasNext())
				{
					Opponent o = (Opponent)j.next();
					if (orders.get(new Long(o.getUserId())) == null)
					{
						missingId = o.getUserId();
						break;
					}
				}
				
				
				modOrders.put(new Long(missingId), missingOrder);
			}
		}
		i = modOrders.keySet().iterator();
		while (i.hasNext())	
		{
			Long userId = (Long)i.next();
			// The lookup uses the mapped orders, so a pair made for a missing user applies
			// to the seated id it was stored under.
			Order order = (Order)modOrders.get(userId);
			// A null order, whether stored in the game or left from an unmatched pair, leaves the
			// opponent in the trading state.
			if (order == null)
				continue;
			Opponent opp = (Opponent)table.getOpponents().getOpponentHashtable().get(userId);
			if (opp != null)
				opp.setIsTradingState(false);
			table.setUserOrder(userId, order);
		}
	}
	

}
