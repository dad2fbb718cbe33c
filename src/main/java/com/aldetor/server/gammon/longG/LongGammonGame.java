package com.aldetor.server.gammon.longG;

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
 * Long gammon rules.
 */
public final class LongGammonGame extends GammonGame
{
	public LongGammonGame( long pGameId, Convention pConvention, GammonGameUser pGameUser, Server pServer )
	{
		super( pGameId, pConvention, pGameUser, pServer );
	}

	public final void beginGame() throws Exception
	{
		// The model must exist before the base class begins the game, which uses m_model.
		m_model = new LongGammonModel();
		super.beginGame();
	}

	/**
	 * <p>Checks a move made. </p>
	 * @param pChipMove - the move
	 * @param thisGameUser - the player trying to make this move.
	 * @see ChipMove
	 * @see GammonGameUser
	 */
	public final int isLegalMove( ChipMove pChipMove, GammonGameUser thisGameUser )
	{
		LongGammonModel model = (LongGammonModel)m_model;
		int from = pChipMove.from;
		int to   = pChipMove.to;

		// The move is logged before it is checked, so rejected moves are logged too.
		currentMoveLog.appendMove( pChipMove, thisGameUser );

		// Codes returned: 0 legal, 2 no unused dice fits, 3 source not ours, 4 destination held by
		// the opponent, 6 second chip from the head.
		if( model.isUserColorField( thisGameUser.side.isWhite(), from ) )
		{
			// A single opponent chip blocks a field here; long rules have no hitting.
			if( !model.isEmpty( to ) && !model.isUserColorField( thisGameUser.side.isWhite(), to ) )
				return ChipMovesDeclinedMessage.ERROR_INVALID_DESTINATION;

			// only one chip may leave the head per move
			if( from == thisGameUser.side.getHead() && model.isAlreadyTookFromHead() )
				return ChipMovesDeclinedMessage.ERROR_ALREADYTOOKHEAD;

			if( tryToMakeMove( from, to, thisGameUser ) )
			{
				// The head flag is updated after tryToMakeMove has used the dice and moved the chip.
				if( from == thisGameUser.side.getHead() )
				{
					// Only a full head of 14 (15 minus the chip just moved) with double 3, 4 or 6
					// leaves the flag unset.
					if( model.getCount(from) != 14 ||
						!(dices.equals( 3, 3 ) || dices.equals( 4, 4 ) || dices.equals( 6, 6 ))  )
							model.setAlreadyTookFromHead( true ); // on the first move, doubles 3, 4 or 6 allow a second chip from the head
				}
				return ChipMovesDeclinedMessage.ERROR_NONE;
			}
			else
				return ChipMovesDeclinedMessage.ERROR_TRY_MAKE_MOVE;
		}
		else
		{
			return ChipMovesDeclinedMessage.ERROR_INVALID_SOURCE;
		}
	}

	/**
	 * @return true - IF the move pFrom..pTo CAN be made NOW; the dice is then used and the chip moved in the model.
	 * @see GammonModel#canGetChipFrom
	 * @see GammonModel#canPutChipTo
	 */
	private boolean tryToMakeMove( int pFrom, int pTo, GammonGameUser pUser )
	{
		// The first unused dice whose distance matches the move is used; with two dice of the same
		// value, either gives the same result.
		for( int i = 0; i < dices.getUnusedDices().size(); ++i )
		{
			int n = ((Integer)dices.getUnusedDices().get( i )).intValue();
			if( pTo != pUser.side.add( pFrom, n ) )
				continue;

			// check if there are chips for getting, also
			if( !m_model.canGetChipFrom( pFrom, pUser.side ) )
				continue;

			// check if the chip may be put there
			if( !m_model.canPutChipTo( pFrom, pTo, n, pUser.side ) )
				continue;

			// make the drag
			dices.use( n );
			m_model.moveChip( pFrom, pTo );
			return true;
		}

		return false;
	}

	public final void prepareAnalysis( GammonGameUser pGameUser )
	{
		((LongGammonModel)m_model).setAlreadyTookFromHead( false );

		super.prepareAnalysis( pGameUser );
	}

	protected int getBestScore()
	{
		// Best score is 2 with mars scoring, otherwise 1; koks does not count toward the best
		// score here.
		return gammonConvention.smarsom ? 2 : 1;
	}

	public final boolean isGameFinished( GammonGameUser pGameWinner ) throws Exception
	{
		if( !m_model.m_allOut )
			return false; // game not finished

		finishGame( pGameWinner, getWinningScore( pGameWinner ) );
		return true;
	}

	public final void nextMove( GameUser pUser, boolean isRestoringFromXML ) throws Exception
	{
		((LongGammonModel)m_model).setAlreadyTookFromHead( false );
		super.nextMove( pUser, isRestoringFromXML );
	}

	public final void prepareNewGame() throws Exception
	{
		setDave( 1, null );
		// In a continuing session the previous leader plays white and moves first; the first move
		// message carries -1 for both dice.
		if( started )
		{
			first = leading;
			leadingInContSession = leading;
			setPlayersMove( leading );
			second = getOpponent( first );

			first.setSide( WhiteSide.createWhiteSide() );
			second.setSide( GammonSide.createBlackSide() );

			m_model.initGame( first.side, second.side );
			started = true;
			sendToEveryone( new SendFirstMoveMessage( getId(), first.getUserId(), second.getUserId(), -1, -1 ));
		}
		else
			seatPlayers();
		super.prepareNewGame();
	}

	protected final void seatPlayers() throws Exception
	{
		super.seatPlayers();
		first.setSide( WhiteSide.createWhiteSide() );
		second.setSide( GammonSide.createBlackSide() );
	}

	protected final int getWinningScore( final GammonGameUser pGameUser )
	{
		// sm == 15 means the opponent bore off no chip: mars, or koks when the extra condition
		// holds. Example: a mars with a double cipher of 2 scores 4.
		final int sm = gammonConvention.smarsom? m_model.countOpponentChips( pGameUser.side ) : 0;

		int score = 1;
		if( sm == 15 )
			score = (gammonConvention.skoksom && (!m_model.m_opHasNoChipsLeft_inHome || m_model.getCount(pGameUser.side.getOpSide().getBar()) > 0) )?
						3 : 2; // koks if allowed, otherwise mars

		return score * getCurrentDaveCipher();
	}

}
