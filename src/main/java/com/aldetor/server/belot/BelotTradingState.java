/*
 * Runs the bidding phase of a belot deal. The constructor clears every player's bid, broadcasts
 * clear messages, gives the move to the first bidder and shows the trading prompt. trading()
 * accepts an Order only from the player whose turn it is. Any non-pass bid ends bidding at once:
 * the trump is built from the bid and the party moves to BelotNormalPlayoffState. A pass moves the
 * turn to the next player. When all players have bid in the first circle, the bids are cleared and
 * a second circle begins; when all have bid in the second circle, the party processes all passes.
 */
package com.aldetor.server.belot;

import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.messages.UserAddMessage;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.AllTrumps;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PrefTradingState;
import com.aldetor.server.pref.SlovoSelector;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;
import com.aldetor.server.pref.Trump;

import java.util.Vector;

public class BelotTradingState implements BelotGameState
{
	/**
	 * This is the player whose turn it is. trading() compares the sender with it by name, while
	 * isPlayer compares by object identity.
	 */
	public BelotGameUser trading ;
	public final BelotGame game;
	private final BelotParty party;
	private BelotGameUser tradeWinner = null;
	/**
	 * False during the first circle. It is set from party.startWithSecondCircle at construction
	 * and turned true once every player has bid in the first circle.
	 */
	private boolean secondCircle = false;
	
	public BelotTradingState(BelotGameUser first, BelotGame g, BelotParty pa) throws Exception
	{
		game = g;
		// game has to be assigned before this call, because unsetTrade reads the game's player
		// list.
		unsetTrade();
		party = pa;
		game.sendToEveryone( PrefTradingState.createClearAllMessages( game.getId() ) );
		// trading is still null here, so setAdding leaves game.addings unchanged on this first
		// call.
		setAdding( first );
		secondCircle = party.startWithSecondCircle();

		party.getShowTradingMessage( game.getId(), trading, party.getVskrishkaSuit(), secondCircle, true, true, true );
		game.saveXMLtoDB("<trading>");
		// Tag 4 is opened here and closed with closeTag(4) on both ways out of bidding: a winning
		// bid or the end of the second circle.
		game.openTag( 4 );
	}

	public void setSecondCircle( boolean val )
	{
		secondCircle = val;
	}

	/**
	 * Bidding has no yes/no responses, so every call throws.
	 */
	public void response( GameUser user, boolean response ) throws Exception
	{
		throw new IllegalArgumentException();
	}

	public void trading( GameUser gameUser, Order ord ) throws Exception
	{
		BelotGameUser user = (BelotGameUser)gameUser;
		// The turn check uses names. A message from any other player is only logged to stderr and
		// changes no state.
		if ( user.getName().equals( trading.getName() ) )
		{
			trading = user ;
			game.setUserOrder(trading.getUserId(), ord);
			processTradingMessage( user, ord );
		}
		else
			System.err.println( "Wrong trading player, trading="+trading+", user sent="+user );
	}

	/**
	 * Stops the timers and, when there was a previous bidder, resets addings so that it holds only
	 * the new player. It then records the new bidder in the XML log, sets the move, broadcasts a
	 * UserAddMessage and restarts that player's timer.
	 */
	void setAdding(BelotGameUser pl) throws Exception
	{
		game.stopTimers();
		if ( trading != null )
		{
			game.addings.clear();
			game.addings.put( new Long(pl.getUserId()), new Boolean(true) );
		}

		trading = pl ;
		game.getXmlLog().setNewAdding( trading.getUserId() );
		game.setPlayersMove( trading );
		game.sendToEveryone( new UserAddMessage( game.getId(), trading.getUserId(), trading.getPlayedById() ) );
		trading.continueTimer();
	}

	private void processTradingMessage( BelotGameUser user, Order ord ) throws Exception
	{
		game.getStatistics().logOrder( user );
		user.setFinalOrder( ord, game );

		// The first non-pass bid wins outright; nobody gets a chance to overbid it.
		if ( !ord.isPas() )
		{
			tradeWinner = user;
			setAdding( tradeWinner );
			Trump trump ;
			// A VK bid means all suits are trump; any other bid makes a card of value 1 in the bid
			// suit the trump.
			if ( ord.isVK() )
				trump = new AllTrumps();
			else
				trump = new Card( 1, ord.getSuit() );

			game.saveXMLtoDB("</trading>");
			game.closeTag( 4 );
			GameState state = null;

			game.getStatistics().logOrder( ord, user );
			state = new BelotNormalPlayoffState( game, party, trump, tradeWinner );

			party.setState( state );
		}
		else
		{
			// This check must come before tradeFinished. At the end of the first circle it flips
			// secondCircle and clears every bid, so tradeFinished is then evaluated with
			// secondCircle true and returns true only if allTraded still holds after the clearing.
			if (isFirstCirlceFinished())
			{
				secondCircle = true;
				unsetTrade();
			}

			if (tradeFinished())
			{
				game.saveXMLtoDB("</trading>");
				game.closeTag(4);
				party.processAllPasses();
			}
			else
			{
				setAdding((BelotGameUser)game.getNext(user));
				// Pass availability is computed for the new bidder, because setAdding has just
				// replaced trading.
				boolean pasAvailable = isPasAvailable();
				party.getShowTradingMessage(game.getId(), trading, party.getVskrishkaSuit(), secondCircle, true, true, pasAvailable);
			}
		}
	}

	private boolean isPasAvailable()
	{
		// Pass is withheld only when isOtherPass holds for the current bidder and the game is
		// objazon. Otherwise the player may pass.
		if (isOtherPass(trading) && game.isObjazon())
			return false;
		return true;
	}

	/**
	 * Returns true only in the second circle, and only when every player other than exceptPlayer
	 * has passed. The excepted player's own state is ignored.
	 */
	private boolean isOtherPass( BelotGameUser exceptPlayer )
	{
		if ( !secondCircle )
			return false;

		for ( int i = 0; i < game.getPlayers().size(); i++ )
		{
			BelotGameUser user = (BelotGameUser)game.getPlayers().elementAt(i) ;
			if ( !user.isPassed() && user != exceptPlayer )
				return false;
		}
		return true;
	}

	private boolean isFirstCirlceFinished()
	{
		return !secondCircle && game.allTraded();
	}

	// While this function returns true party will process all passes
	private boolean tradeFinished()
	{
		return secondCircle && game.allTraded();
	}

	private void unsetTrade()
	{
		for ( int i = 0; i < game.getPlayers().size(); i++ )
		{
			BelotGameUser user = (BelotGameUser)game.getPlayers().elementAt(i) ;
			user.zakaz = null;
		}
	}
	public void lead( Card lead, Card cover, GameUser guser, long userId ) throws Exception
	{
		guser.send(new WrongLeadMessage(lead, game.getId(), userId));
	}

	public void slovo( GameUser user, int number ) throws Exception
	{
	}

	public void start() throws Exception
	{
	}

	public StateSnapshot getStateSnapshot( GameUser newUser )
	{
		// This uses a different rule from isPasAvailable. Here pass is offered when isOtherPass is
		// false or when isPas3 is true, and isObjazon is not consulted.
		boolean pasAvailable = !isOtherPass(trading) || game.isPas3();
		return createStateSnapshot( isPlayer((BelotGameUser)newUser), party.vskrishka, party.getTradingTableUpdater( trading, party.getVskrishkaSuit(), secondCircle, true, true, pasAvailable ) );
	}

	/**
	 * The updater runs only for the current bidder; every viewer gets showTrump with the vskrishka
	 * card. The values are fixed when the snapshot is created.
	 */
	private static StateSnapshot createStateSnapshot( final boolean isPlayer, final Card vskrishka, final TableUpdater updater )
	{
		return new StateSnapshot()
		{
			public void updateGame( Table game ) throws InterruptedException
			{
				if ( isPlayer )
					updater.update( game );
				((BelotTable)game).showTrump( vskrishka );
			}
		};
	}

	public void processPas( TrickGameUser user )
	{
	}

	public StateSupervisionSnapshot getStateSupervisionSnapshot( GameSupervisor newUser )
	{
		return createStateSupervisionSnapshot( party.vskrishka );
	}

	/**
	 * Nobody may lead a card during bidding, so the list is always empty.
	 */
	public Vector getPlayersCanLead()
	{
		return new Vector();
	}

	private static StateSupervisionSnapshot createStateSupervisionSnapshot( final Card vskrishka )
	{
		return new StateSupervisionSnapshot()
		{
			public void updateGame( Table game )
			{
				((BelotTable)game).showTrump( vskrishka );
			}
		};
	}

	boolean isPlayer( BelotGameUser newUser )
	{
		// This compares object identity, unlike trading(), which compares names.
		return trading == newUser;
	}

	public void processRekontra( BelotGameUser user )
	{
	}

	public void processKontra( BelotGameUser user )
	{
	}

	public void processKapo( BelotGameUser user )
	{
	}

	public void processKapoSRuki( BelotGameUser user )
	{
	}

	public SlovoSelector getSlovoSelector( BelotGameUser user )
	{
		return null;
	}

	/**
	 * Returns the score of the player whose turn it currently is.
	 */
	public BelotScore createRemoteScore()
	{
		return trading.getScore();
	}
}
