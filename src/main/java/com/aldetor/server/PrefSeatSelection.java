/*
 * Assigns seats by dealing cards. The deck is shuffled, each player gets one card through
 * addLastCard, and players are ordered by that card's absolute value. The constructor fills
 * players with client views numbered in ascending card order. It fills cards with the same cards
 * in the reverse order, each marked with its owner's id.
 */
package com.aldetor.server;

import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.SeatSelection;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class PrefSeatSelection implements Serializable, SeatSelection
{
	public Vector players, cards;

	public PrefSeatSelection(Vector p, Deck deck)
	{
		deck.shuffle();
		Vector pl = createPlayersList(p);
		for (int i = 0; i < pl.size(); i++)
		{
			CardGameUser o = (CardGameUser)pl.elementAt(i);
			Card card = deck.takeCard();
			addCardToUser(o, card);
		}
		createSortedUserList(pl);
	}

	static Vector createPlayersList(Vector p)
	{
		// Copies the references into a new Vector, casting each to CardGameUser; the user objects
		// themselves are shared.
		Vector pl = new Vector();
		for (int i = 0; i < p.size(); i++)
		{
			CardGameUser o = (CardGameUser)p.elementAt(i);
			pl.add(o);
		}
		return pl;
	}

	void createSortedUserList(Vector tree)
	{
		players = new Vector();
		cards = new Vector();
		TreeSet set = new TreeSet(new Comparator() {
			public int compare(Object o, Object o1)
			{
				CardGameUser u1 = (CardGameUser) o;
				CardGameUser u2 = (CardGameUser) o1;
				// Ascending by absolute value: with cards worth 5 and 12, the holder of the 5
				// comes first.
				int ret = u1.last.absolute - u2.last.absolute;
				return ret;
			}
		});
		Iterator e = tree.iterator();
		while (e.hasNext())
		{
			CardGameUser o = (CardGameUser)e.next();
			set.add(o);
		}
		int i = 0;
		for (Iterator iterator = set.iterator(); iterator.hasNext();)
		{
			CardGameUser user = (CardGameUser) iterator.next();
			// Index i is the position in ascending card order, starting at 0.
			players.add(user.getClientView(i++));
			user.last.userId = user.getUserId();
			// Inserting at the front leaves cards in descending order, the reverse of players.
			cards.add(0, user.last);
		}
	}

	void addCardToUser(CardGameUser o, Card card)
	{
		o.addLastCard(card);
	}

	/**
	 * Builds three test users and logs the names in the players list of a BelotSeatSelection.
	 */
	public static void main(String[] args)
	{
		Vector v = new Vector();
		v.add(new CardGameUser("test1", null, 10));
		v.add(new CardGameUser("test2", null, 10));
		v.add(new CardGameUser("test3", null, 10));
		BelotSeatSelection seat = new BelotSeatSelection(v, null, null);
		for (int i = 0; i < seat.cards.size(); i++)
		{
			Card card = (Card) seat.cards.elementAt(i);
		}
		for (int i = 0; i < seat.players.size(); i++)
		{
			ClientGameUser name = (ClientGameUser) seat.players.elementAt(i);
			Logger.log(Logger.COMMON, ">> " + name.getName());
		}
	}

	public Vector getCards()
	{
		return cards;
	}

	public Vector getPlayers()
	{
		return players;
	}

	public void relocatePlayers(CardTable cardTable) throws Exception
	{
		TreeMap sortedUsers = cardTable.sortPlayersAfterMe(getPlayers());
		cardTable.showRelocatedPlayers(sortedUsers);
	}
}
