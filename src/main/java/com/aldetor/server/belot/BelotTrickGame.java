/*
 * Base class for belot games built on TrickGameImpl. A subclass supplies the pulja through
 * getBelotPulja. At the end of a game, the two pairs' party numbers (get1st and get2nd) are
 * compared to find the winner. They are then turned into money using the convention's
 * moneyGameType and gamePrice, and into result XML, result vectors and the finish message. The
 * class also builds snapshots for a joining user and for a supervisor. doTransferMoneyToWinners
 * writes m_bet and getGameFinishedMessage reads it, so the finish message shows the last player's
 * transfer from the most recent run, or 0 if there was none.
 */
package com.aldetor.server.belot;

import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.ScoreMoneyTransferRecord;
import com.aldetor.client.other.TableData;
import com.aldetor.client.table.BelotRemoteScore;
import com.aldetor.client.table.SeatSelection;
import com.aldetor.server.BelotSeatSelection;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.SupervisionSnapshot;
import com.aldetor.server.User;
import com.aldetor.server.pref.GameSnapshot;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.TrickGameImpl;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class
	BelotTrickGame
	extends TrickGameImpl
{
	private double m_bet = 0;

    public
	BelotTrickGame
	(
		int p,
		BelotConvention conv,
		CardGameUser u,
		Server server
	)
		throws Exception
	{
		super( p, conv, u, server, 1, 32 );
	}

	/**
	 * Splits the pair string on newlines and requires an exact whole-token match. For example,
	 * "Ann\nBob" matches "Bob" but not "Bo".
	 */
	private boolean
	checkUserInPair
	(
		String pair,
		String userName
	)
	{
		StringTokenizer st = new StringTokenizer( pair, "\n" );

		while ( st.hasMoreTokens() )
			if ( st.nextToken().equals( userName ) )
				return true;

		return false;
	}

	/**
	 * Each player gets the party number of their pair; a player not found in the first pair is
	 * given the second pair's number. Types 1 and 2 turn this into +1 or -1, type 3 into plus or
	 * minus the gap between the pairs, and any other type keeps the raw number. Example: parties 3
	 * and 1 with type 3 give a difference of 2. With gamePrice 10 and a prior transfer of 0, the
	 * winners get 20 and the losers -20.
	 */
	public void
	doTransferMoneyToWinners
	(
		GameState state,
		HashMap last
	)
	{
		HashMap hm = new HashMap();
		BelotPulja pulja = getBelotPulja( (BelotParty)party );

		// win is the larger of the two party numbers and lose the smaller; on a tie they are
		// equal.
		int
			win
			=
				( pulja.getResults(pulja.get1st()).getPartyNumber() >
				  pulja.getResults(pulja.get2nd()).getPartyNumber() ) ?
				pulja.getResults(pulja.get1st()).getPartyNumber() :
				pulja.getResults(pulja.get2nd()).getPartyNumber()
		;
		int
			lose
			=
				( pulja.getResults(pulja.get1st()).getPartyNumber() <
				  pulja.getResults(pulja.get2nd()).getPartyNumber() ) ?
				pulja.getResults(pulja.get1st()).getPartyNumber() :
				pulja.getResults(pulja.get2nd()).getPartyNumber()
		;

		for ( int i = 0; i < getPlayers().size(); i++ )
		{
			BelotGameUser gUser = (BelotGameUser)getPlayers().get(i);

			int result = 0;

			if ( checkUserInPair( pulja.get1st(), gUser.getName() ) )
				result = pulja.getResults(pulja.get1st()).getPartyNumber();
			else
				result = pulja.getResults(pulja.get2nd()).getPartyNumber();

			switch (((BelotConvention)getConvention()).moneyGameType)
			{
				case 1 :
					if ( result == win )
						result = 1;
					else
						result = -1;
					break;
				case 2 :
					if ( result == win )
						result = 1;
					else
						result = -1;
					break;
				case 3 :

					int difference = win-lose;

					if ( result == win )
						result = difference;
					else
						result = - difference;
					break;
			}
			// This runs after the switch, so a tie yields 0 whatever the money type.
			if ( win == lose )
				result = 0;

			// m_bet is overwritten for each player, so after the loop it holds the last player's
			// transfer.
			m_bet = getMoneyTransferFrom( gUser.getOriginalUser().getId() );
			double sum = m_bet + result*((BelotConvention)getConvention()).gamePrice();
			hm.put( new Long( gUser.getOriginalUser().getId() ), new Double( sum ) );
		}

		sendMoneyToGameWinners( hm );
	}
	/**
	 * Builds the pulja XML inside a pulja element, one player element per player, and the number
	 * of parties played.
	 */
	public String
	getPartyResultXML
	(
		GameState state,
		HashMap last
	)
	{
		String xml = "";

		xml +=
			"<pulja>"+
			((BelotGame)game).getBelotPulja( (BelotParty)((BelotGame)game).getParty() ).toXML( false ) +
			"</pulja>"
		;
		for ( int i = 0; i < game.getPlayers().size(); i++ )
		{
			GameUser gUser = (GameUser)game.getPlayers().get( i );
			xml += "<player id=\""+gUser.getXmlId()+"\">" + gUser.toXML( false ) + "</player>";
		}

		xml += "<parties_played value=\""+((BelotGame)game).partiesSigranno+"\" />";
		return xml;
	}

	/**
	 * Emits one pair element per pair, carrying the pair name and its party number.
	 */
	public String
	getGameResultXML
	(
		GameState state
	)
	{
		BelotPulja pulja = getBelotPulja( (BelotParty)party );
		BelotRemoteScore score1 = pulja.getResults(pulja.get1st());
		BelotRemoteScore score2 = pulja.getResults(pulja.get2nd());
		
		String xml = "";
		xml += "<pair name=\""+pulja.get1st()+"\" value=\""+score1.getPartyNumber()+"\" />";
		xml += "<pair name=\""+pulja.get2nd()+"\" value=\""+score2.getPartyNumber()+"\" />";

		return xml;
	}

	/**
	 * StringTokenizer's default delimiters include space and newline, so each name in a pair gets
	 * its own entry. For example, pair "Ann\nBob" with party number 3 gives "Ann 3" and "Bob 3".
	 */
	public Vector
	getGameResultVector
	(
		GameState state
	)
	{
		BelotPulja pulja = getBelotPulja( (BelotParty)party );
		BelotRemoteScore score1 = pulja.getResults(pulja.get1st());
		BelotRemoteScore score2 = pulja.getResults(pulja.get2nd());
		
		Vector v = new Vector();
		StringTokenizer st = null;

		st = new StringTokenizer( pulja.get1st() );
		while ( st.hasMoreTokens() )
			v.add( st.nextToken() + " " + score1.getPartyNumber() );

		st = new StringTokenizer( pulja.get2nd() );
		while ( st.hasMoreTokens() )
			v.add( st.nextToken() + " " + score2.getPartyNumber() );

		return v;
	}

	abstract public
	BelotPulja
	getBelotPulja
	(
		BelotParty belotParty
	);

	public void 
	sendPartyResults
	(
		GameState state
	)
		throws Exception
	{
	}

    public
	Order
	getStartOrder()
    {
		return null;
    }

	public
	GameSnapshot
	getSnapshot
	(
		User newUser
	)
	{
		for ( int i = 0; i < getPlayers().size(); i++ )
		{
			Object o = getPlayers().get( i );
			if ( o instanceof GameUser )
			{
				GameUser user = (GameUser)o;
			}
		}

		// pos stays -1 and forUser stays newUser when no seat's original user has the same name as
		// newUser.
		int pos = -1;
		User forUser = newUser;

		for ( int i = 0; i < getPlayers().size(); i++ )
		{
			Object o = getPlayers().get( i );
			if ( o instanceof GameUser )
			{
				GameUser user = (GameUser)o;

				// A seat is matched by the original user's name, and the snapshot is then built
				// for the user now sitting in that seat.
				if ( user.getOriginalUser().getName().equals( newUser.getName() ) )
				{
					pos = i;
					forUser = user.getUser();
					break;
				}
			}
		}
		BelotGameSnapshot snap = new BelotGameSnapshot((BelotGame)this, forUser, isStarted(), pos );
		return snap;
	}

	public
	SupervisionSnapshot
	getSupervisionSnapshot
	(
		GameSupervisor sup,
		long supervised,
        boolean isClosed
	)
	{
		BelotSupervisionSnapshot snap = new BelotSupervisionSnapshot((BelotGame)this, sup, isStarted(), supervised, isClosed );
		return snap;
	}

    /**
     * For each of the two pairs, result is the raw party number and matchResult is the money
     * multiplier, set with the same rules as doTransferMoneyToWinners. The party number is added
     * to the running total in pairsScores. The record carries the pair, its party number, the new
     * total, m_bet and matchResult times gamePrice.
     */
    public
	ClientMessage
	getGameFinishedMessage
	(
		GameState state
	)
    {
		Vector v = new Vector();
		BelotPulja pulja = getBelotPulja( (BelotParty)party );
		

		int
			win
			=
				( pulja.getResults(pulja.get1st()).getPartyNumber() >
				  pulja.getResults(pulja.get2nd()).getPartyNumber() ) ?
				pulja.getResults(pulja.get1st()).getPartyNumber() :
				pulja.getResults(pulja.get2nd()).getPartyNumber()
		;
		int
			lose
			=
				( pulja.getResults(pulja.get1st()).getPartyNumber() <
				  pulja.getResults(pulja.get2nd()).getPartyNumber() ) ?
				pulja.getResults(pulja.get1st()).getPartyNumber() :
				pulja.getResults(pulja.get2nd()).getPartyNumber()
		;

		Vector pairs = new Vector();
		pairs.add( pulja.get1st() );
		pairs.add( pulja.get2nd() );

		for ( int i = 0; i < pairs.size(); i++ )
		{
			String pair = (String)pairs.get( i );
			int result = 0;
			int matchResult = 0;
			if ( pulja.get1st().equals( pair ) )
				result = pulja.getResults(pulja.get1st()).getPartyNumber();
			else
				result = pulja.getResults(pulja.get2nd()).getPartyNumber();

			switch ( ((BelotConvention)getConvention()).moneyGameType )
			{
				case 1 :
					if ( result == win )
						matchResult = 1;
					else
						matchResult = -1;
					break;
				case 2 :
					if ( result == win )
						matchResult = 1;
					else
						matchResult = -1;
					break;
				case 3 :

					int difference = win-lose;

					if ( result == win )
						matchResult = difference;
					else
						matchResult = - difference;
					break;
			}
			if ( win == lose )
				matchResult = 0;

			// A pair with no stored score starts from 0. For example, a stored 5 plus a party
			// number of 3 stores 8.
			Integer sc = (Integer)((BelotGame)game).pairsScores.get(pair );
			if ( sc == null )
				sc = new Integer( 0 );
			sc = new Integer( sc.intValue()+result);
			((BelotGame)game).pairsScores.put( pair, sc );

			v.add(
				new ScoreMoneyTransferRecord(
					pair,
					result,
					sc.intValue(),
					m_bet,
					matchResult*getConvention().gamePrice()
				)
			);
		}

		return BelotGame.createFinishGameMessage( getId(), pulja, v, getTournamentGame() );
    }

    /**
     * Each entry is a two-element array holding the player's name and total score.
     */
    public
	Vector
	getFinalResults()
	{
		Vector v = new Vector();
		for ( int i = 0; i < getPlayers().size(); i++ )
		{
			BelotGameUser gameUser = (BelotGameUser)getPlayers().elementAt(i);
			v.add( new Object[] {
				gameUser.getName(),
				new Integer( gameUser.getScore().getTotal() )
			} );
		}
		return v;
	}

    public
	TableData
	getTableData()
    {
        return party.getTableData();
    }

	public
	SeatSelection
	getSeatSelection
	(
		Vector players
	)
	{
		return new BelotSeatSelection(players, getDeck(), this);
	}
	/**
	 * The replacement is only recorded on the leaving game user through setReplacingUser.
	 */
	public
	void
	replaceOnlineUser
	(
		GameUser toRemove,
		User replacement
	)
	{
        toRemove.setReplacingUser( replacement );
	}
}
