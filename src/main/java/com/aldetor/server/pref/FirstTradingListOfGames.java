/*
 * Base for the list of game names offered in the first trading. Subclasses fill list in
 * checkOrders using the add and remove helpers. saveToDB then turns the list into a player XML
 * fragment stored through the game.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.PrefConvention;

import java.util.Iterator;
import java.util.Vector;

public abstract class FirstTradingListOfGames
{



	/**
	 * Debug flag.
	 */
	protected static final boolean DEBUG = false;



	/**
	 * Each contract level is combined with a suit name to form keys such as "6p" or "10bk".
	 */
	protected static final int[] ORDERS_VALUES = new int[] { 6, 7, 8, 9, 10 };


	
	/**
	 * The last name, "bp", is skipped by addNumberOrdersToList and only reaches the list through
	 * addFinalBPGames, as "9bp" and "10bp".
	 */
	protected static final String[] SUITS_NAMES = new String[] { "p", "t", "b", "c", "bk", "bp" };



	/**
	 * List of available games.
	 */
	protected final Vector list = new Vector();



	protected final PrefGame game;


	
	protected final PrefParty party;


	
	protected final PrefConvention convention;


	
	protected FirstTradingListOfGames(final PrefParty party)
	{
		this.party = party;
		game = party.getGame();
		convention = (PrefConvention)game.getConvention();
	}


	
	protected abstract void checkOrders(final Vector orders);


	
	protected final void saveToDB(final long userId)
	{
		// Each entry is trimmed and lower-cased, so "MIZER_BP" is saved as "mizer_bp". A result
		// looks like <player id="5"><option name="type" value="6p" /></player>.
		String xml = "";
		xml += "<player id=\"" + userId + "\">";
		for (Iterator i = list.iterator(); i.hasNext(); )
		{
			xml += "<option name=\"type\" value=\"" + ((String)i.next()).trim().toLowerCase() + "\" />";
		}
		xml += "</player>";
		game.saveXMLtoDB(xml);
	}



	protected final void addNumberOrdersToList()
	{
		// Adds 5 levels times the first 5 suit names, 25 keys in all, without checking for entries
		// already present.
		for (int i = 0; i < ORDERS_VALUES.length; i++)
		{
			for (int j = 0; j < SUITS_NAMES.length - 1; j++)
			{
				list.add(ORDERS_VALUES[i] + SUITS_NAMES[j]);
			}
		}
	}



	/**
	 * suit indexes SUITS_NAMES, so (7, 4) removes "7bk". A missing key leaves the list unchanged,
	 * and only one copy is removed.
	 */
	protected final void removeNumberOrderFromList(final int number, final int suit)
	{
		final String key = number + SUITS_NAMES[suit];
		
		if (list.contains(key))
		{
			list.remove(key);
		}
	}



	/**
	 * Removes every suited key of one level; for example, 8 removes "8p" through "8bk".
	 */
	protected final void removeNumberOrdersFromList(final int start)
	{
		for (int j = 0; j < SUITS_NAMES.length - 1; j++)
		{
			final String key = start + SUITS_NAMES[j];
			
			if (list.contains(key))
			{
				list.remove(key);
			}
		}
	}



	protected final int getRaspasCoeficient()
	{
		return game.getRaspasCoeficient();
	}



	protected final void addFinalMizer()
	{
		list.add("MIZER");
	}



	protected final void addFinalMizerPopolam()
	{
		list.add("MIZER_POPOLAM");
	}



	protected final void addFinalMizerBP()
	{
		list.add("MIZER_BP");
	}



	protected final void addFinalMizerBPPopolam()
	{
		list.add("MIZER_BP_POPOLAM");
	}



	protected final void addFinalBPGames()
	{
		list.add("9bp");
		list.add("10bp");
	}

	
	
	/**
	 * Adds "PAS" to the list.
	 */
	protected final void addFinalPas()
	{
		list.add("PAS");
	}

	
}
