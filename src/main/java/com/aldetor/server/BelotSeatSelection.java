/*
 * Decides seating for a card game by dealing one card at a time round the players until one
 * receives a card of value 8 (Card.TUZ), and marks that player's tuz flag. Each dealt card is
 * tagged with its receiver's id, given to the player and recorded in cards. players then holds
 * ClientGameUser entries rotated so the marked player sits at position 0 and the others follow in
 * their original order.
 */
package com.aldetor.server;

import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.SeatSelection;

import java.io.Serializable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class BelotSeatSelection implements Serializable, SeatSelection
{
	public Vector players;
	public final Vector cards = new Vector();	
	
	public BelotSeatSelection(Vector users, Deck cards, AbstractGame belotGame)
	{
		Vector v = createPlayersList(users);
		
		// Here cards is the Deck parameter, which shadows the field; addCardToUser records dealt
		// cards into the field Vector.
		cards.shuffle();
		
		boolean was8 = false;
		
		// deal one card per player in turn until someone gets an ace
		while (!was8)
			for (int i = 0; i < v.size() && !was8; i++)
			{
				CardGameUser user = (CardGameUser)v.elementAt(i);				
				Card crd = cards.takeCard();
				
				addCardToUser(user, crd);
				
				if (crd.value == 8 && !was8)
				{
					was8 = true;
					user.tuz = true;
				}
			}
		
		createSortedUserList(v, belotGame);		
			
	}
	
	
	static Vector createPlayersList(Vector users)
	{
		Vector v = new Vector();
		
		for (int i = 0; i < users.size(); i++)
		{
			CardGameUser user = (CardGameUser)users.elementAt(i);
			
			v.add(user);
		}
		
		return v;	
	}
	
	/**
	 * Rotates the list by inserting at a counter that resets to 0 on the marked player. Example
	 * for [A, B, C] with B marked: A goes in at 0 giving [A], B goes in at 0 giving [B, A], and C
	 * goes in at 1 giving [B, C, A].
	 */
	void createSortedUserList(Vector v, AbstractGame card)
	{
		players = new Vector();
		
		int i = 0;
		for(Iterator iter = v.iterator(); iter.hasNext();)
		{
			CardGameUser user = (CardGameUser)iter.next();
			if (user.tuz)
				i = 0;
			
			ClientGameUser usr = new ClientGameUser(user.getUserId(), user.getName(), i, true, true);
			players.add(i++, usr);
		}
		
		// The positions given to the constructor were taken before later inserts shifted entries,
		// so pos is reset to each entry's final index.
		for (int j = 0; j < players.size(); j++)
		{
			ClientGameUser user = (ClientGameUser)players.elementAt(j);
			
			user.pos = j;
		}
		
		
		
	}
	
	void addCardToUser(CardGameUser player, Card cd)
	{
		cd.userId = player.getUserId();
		player.addLastCard(cd);
		cards.add(cd);	
	}
	
	public static void main(String[] args)
	{
		Vector users = new Vector();
		
		users.add(new CardGameUser("test1", null, 10));
		users.add(new CardGameUser("test2", null, 10));
		users.add(new CardGameUser("test3", null, 10));
		
		BelotSeatSelection play = new BelotSeatSelection(users, null, null);
		
		for (int i = 0; i < play.cards.size(); i++)
		{
			Card crd = (Card)play.cards.elementAt(i);
			
			Logger.log(Logger.COMMON, "++ " + crd + " -- " + crd.userId);			
		}
		
		for (int i = 0; i < play.players.size(); i++)
		{
			String player = (String)play.players.elementAt(i);
			
			Logger.log(Logger.COMMON, ">> " + player);			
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


	/**
	 * Hands the seat list to the table, which orders it relative to the local player and then
	 * displays the result.
	 */
	public void relocatePlayers(CardTable table) throws Exception
	{		
		TreeMap tm = table.sortPlayersAfterMe(getPlayers());		
		
		table.showRelocatedPlayers(tm);
	}
}//end of class...
