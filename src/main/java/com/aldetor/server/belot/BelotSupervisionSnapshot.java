/*
 * Captures a running belot game so that a supervisor's client table can be rebuilt from it later.
 * The constructor reads the convention, player names, a snapshot of the current party, the pulja
 * and its history, the pairs, a per-user message, the card log, the orders and the pair scores
 * from the game. createSupervisionTable then applies them to a new BelotTable in a fixed order.
 * Any exception while rebuilding is rethrown as a TableCreatedException that carries the table
 * built so far, which may still be null.
 */
package com.aldetor.server.belot;

import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableUserMessageFactory;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BelotSupervisor;
import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.CardOpponent;
import com.aldetor.client.table.Table;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.SupervisionSnapshot;
import com.aldetor.server.TableCreatedException;
import com.aldetor.server.gamesave.CardXMLLogSnapshot;
import com.aldetor.server.pref.GameSnapshotUtils;
import com.aldetor.server.pref.PartySupervisionSnapshot;

import java.awt.Component;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class BelotSupervisionSnapshot implements SupervisionSnapshot
{
	private final PartySupervisionSnapshot party;
    private final BelotConvention convention ;
    private final Vector players ;
    boolean started = false;
    private long supervised;
    private BelotPulja belotPulja;
    private Vector puljaHistory;
    private Vector pairs;
    /**
     * Maps a user id, boxed as a Long, to the message string from getUserMessage. It is read back
     * when each opponent's message is set on the rebuilt table.
     */
    private HashMap names = new HashMap();
	private HashMap orders;
	private final HashMap pairScores;
	private final CardXMLLogSnapshot logSnapshot;
	
    private final boolean isClosed;
	
    public BelotSupervisionSnapshot( BelotGame prefGame, GameSupervisor newUser, boolean started, long supervised, boolean isClosed )
    {
		this.started = started;
		this.supervised = supervised;
		this.isClosed = isClosed;
		convention = (BelotConvention)prefGame.getConvention();
        players = prefGame.getPlayerNames();
        // Without a current party there is no party state to capture.
        party = prefGame.getParty() != null ? prefGame.getParty().getPartySupervisionSnapshot(newUser) : null;

        // createBelotPulja needs the party cast to BelotParty, so a game without a party keeps
        // belotPulja null.
        if ( prefGame.getParty() != null )
            this.belotPulja = prefGame.createBelotPulja((BelotParty)prefGame.getParty());
        else
            this.belotPulja = null;

		// This holds the same Vector object as the game's field, so later changes to that list
		// also show up here.
		puljaHistory = prefGame.puljaHistory;
        pairs = prefGame.getPairs();

        // Only entries that are GameUser instances get a name entry; any other player object is
        // skipped.
        for ( int i = 0; i < prefGame.getPlayers().size(); i++ )
        {
        	if ( prefGame.getPlayers().get(i) instanceof GameUser )
        	{
				GameUser user = (GameUser)prefGame.getPlayers().get(i);
				long userId = user.getUserId();
				String msg = prefGame.getUserMessage( user );
				names.put( new Long( userId ), msg );
        	}
        }
        logSnapshot = prefGame.getCardXMLLog().getSnapshot(prefGame);

		orders = GameSnapshotUtils.getAllOrders( prefGame );
		pairScores = prefGame.pairsScores;
    }

	public Convention getConvention()
	{
		return convention;
	}

	public Vector getPlayers()
	{
		return players;
	}

	public Table createSupervisionTable( long pGameId, RemoteUser rem, Component glass ) throws Exception
	{
		BelotTable game = null ;
		try
		{
			// The supervisor object is built with the supervised id and the convention's player
			// count, then handed to the table as its local user.
			BelotSupervisor user = new BelotSupervisor( supervised, rem, pGameId, convention.playersNumber, isClosed );
			game = new BelotTable( pGameId, rem, convention, players, user, 0, glass );

			// The game is started, the pulja set up and its history replayed only for a started
			// game. History entries are applied in stored order.
			if ( started )
			{
				game.startGame( players );
				game.setupBelotPulja( belotPulja );

				for ( int i = 0; i < puljaHistory.size(); i++ )
				{
					BelotPulja pulja = (BelotPulja)puljaHistory.elementAt(i);
					game.updateBelotPulja( pulja );
				}
			}

			// Party state is applied after the pulja setup and before the card log is restored
			// onto the table.
			if ( party != null )
				party.updateGame(game);
			logSnapshot.restore(game);

			// In both branches, a pair is passed to setParners when it includes the user id of the
			// first entry in players.
			for ( int i = 0; i < pairs.size(); i++ )
			{
				BelotScoreClientView score = (BelotScoreClientView)pairs.elementAt(i) ;
				if ( players.size() == 2 )
				{
					if ( score.includes(((CompleteClientGameUser)players.get(0)).getUserId()) )
						user.setParners( score );
				}
				else
				{
					if ( score.includes(((CompleteClientGameUser)players.get(0)).getUserId()) )
						user.setParners(score);
				}
			}
			GameSnapshotUtils.updateAllOrders(game, orders);

			// Each opponent's message is looked up by its user id in names and then resolved
			// through RS.getString.
			for ( Enumeration e = game.getOpponents().getOpponentHashtable().elements(); e.hasMoreElements(); )
			{
				CardOpponent info = (CardOpponent)e.nextElement();
				info.setUserMessage( RS.getString( (String)names.get( new Long( info.getUserId() ) ) ) );
			}
			game.showTimers( started, pairs );
			rem.send( TableUserMessageFactory.restoreAddingsForBelot( pGameId, 0 ) );

			int ps = 0;
			for ( Iterator it = pairScores.keySet().iterator(); it.hasNext(); )
			{
				String p = (String)it.next();
				Integer i = (Integer)pairScores.get(p);
				game.belotPulja.updateLine( ps, p, 0, i == null ? 0 : i.intValue() );
				ps++;
			}
		}
		catch ( Exception e )
		{
			throw new TableCreatedException(game, e);
		}
		return game;
	}
}
