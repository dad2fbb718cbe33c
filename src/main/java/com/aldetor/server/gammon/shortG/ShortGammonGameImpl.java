package com.aldetor.server.gammon.shortG;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.table.gammon.ChipMove;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.GammonGame;
import com.aldetor.server.gammon.GammonGameUser;
import com.aldetor.server.gammon.GammonSide;
import com.aldetor.server.gammon.WhiteSide;
import com.aldetor.server.messages.ChipMovesDeclinedMessage;
import com.aldetor.server.messages.SendFirstMoveMessage;

/**
 * Short gammon rules.
 * A hit blot is first moved to the opponent's bar; the next move must then land on the field it was hit on.
 */
public abstract class ShortGammonGameImpl extends GammonGame
{
	/**
	 * Field the next move must land on after a hit, or -1.
	 */
	private int m_nextMustGoTo = -1;

	public ShortGammonGameImpl( long pGameId, Convention pConvention, GameUser pGameUser, Server pServer )
	{
		super( pGameId, pConvention, pGameUser, pServer );
	}

	protected int getBestScore()
	{
		return gammonConvention.skoksom ? 3 : (gammonConvention.smarsom ? 2 : 1);
	}

	/**
	 * <p>Checks a move made. </p>
	 * @param pChipMove - the move
	 * <u>NOTE</u> that pChipMove.setTakenBlot() may also be called on the move
	 * @param thisGameUser - the player trying to make this move.
	 * @see ChipMove
	 * @see GammonGameUser
	 */
	public final int isLegalMove( ChipMove pChipMove, GammonGameUser thisGameUser )
	{
		int from = pChipMove.from;
		int to   = pChipMove.to;

		// While a hit is pending, every incoming move is marked as taking a blot.
		if( m_nextMustGoTo != -1 )
			pChipMove.setTakenBlot();

		// A hit is a move to the opponent's bar; it uses no dice and only records the field.
		if( to == thisGameUser.side.getOpSide().getBar() ) // hitting a blot
		{
			// A second hit before the pending one is completed is refused with code 4.
			if( m_nextMustGoTo != -1 )
				return ChipMovesDeclinedMessage.ERROR_INVALID_DESTINATION;
			else
			{
				m_nextMustGoTo = from; // the next move must land on the hit field
				return ChipMovesDeclinedMessage.ERROR_NONE;
			}
		}

		// Hits return before this point, so they are never logged.
		currentMoveLog.appendMove( pChipMove, thisGameUser );

		// can we get a chip from here?
		if( m_model.canGetChipFrom( from, thisGameUser.side ) )
		{
			if( tryToMakeMove( from, to, thisGameUser ) )
				return ChipMovesDeclinedMessage.ERROR_NONE;
			else
				return ChipMovesDeclinedMessage.ERROR_TRY_MAKE_MOVE;
		}
		else
			return ChipMovesDeclinedMessage.ERROR_INVALID_SOURCE;
	}

	/**
	 * @return true if the move can be made now; the dice is then used and the chip moved in the model.
	 * @see GammonModel#canPutChipTo
	 */
	private boolean tryToMakeMove( int pFrom, int pTo, GammonGameUser pGameUser )
	{
		for( int i = 0; i < dices.getUnusedDices().size(); ++i )
		{
			int dice = ((Integer)dices.getUnusedDices().get( i )).intValue();
			if( pTo != pGameUser.side.add( pFrom, dice ) )
				continue;

			// check if the chip may be put there
			if( !m_model.canPutChipTo( pFrom, pTo, dice, pGameUser.side ) )
				continue;

			// A pending hit is cleared only by a move landing on the field where the chip was hit.
			if( m_nextMustGoTo == -1 || m_nextMustGoTo == pTo )
				m_nextMustGoTo=-1; // no pending hit OR the drag lands on the hit field
			else
				// a hit is pending AND the drag does not land on the hit field:
				return false;

			// make the drag
			dices.use( dice );
			m_model.moveChip( pFrom, pTo );
			return true;
		}

		return false;
	}

	public void prepareNewGame() throws Exception
	{
		setDave( 1, null );

		if( started )
		{
			first = leading;
			leadingInContSession = leading;
			setPlayersMove( leading );

			second = getOpponent( first );
			first.setSide( WhiteSide.createWhiteSideShort() );
			second.setSide( GammonSide.createBlackSideShort() );

			m_model.initGame( first.side, second.side );
			started = true;
			sendToEveryone(	new SendFirstMoveMessage(
								getId(),
								first.getUserId(),
								second.getUserId(),
								-1,
								-1 ));
		}
		else seatPlayers();

		super.prepareNewGame();
	}

	/**
	 * <p>Seats the players; the first one plays white.</p>
	 */
	protected void seatPlayers() throws Exception
	{
		super.seatPlayers();

		first.setSide( WhiteSide.createWhiteSideShort() );
		second.setSide( GammonSide.createBlackSideShort() );
	}

	protected int getWinningScore( final GammonGameUser pGameUser )
	{
		int score = 1;
		int sm = gammonConvention.smarsom? m_model.countOpponentChips( pGameUser.side ) : 0;
		// 15 uncollected opponent chips means mars, or koks under the same condition as long
		// rules.
		if( sm == 15 )
			score = (gammonConvention.skoksom && ( !m_model.m_opHasNoChipsLeft_inHome || m_model.getCount(pGameUser.side.getOpSide().getBar()) > 0 ) )?
						3 : 2; // koks if allowed, otherwise mars

		return score * getCurrentDaveCipher();
	}

	public final boolean isGameFinished( GammonGameUser pGameWinner ) throws Exception
	{
		if( !m_model.m_allOut )
			return false; // game not finished

		finishGame( pGameWinner, getWinningScore( pGameWinner ) );
		return true;
	}

}
