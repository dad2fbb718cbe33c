/*
 * Hyper gammon with three chips each, built on the short rules. The convention flag rasstanovka
 * selects both the model's start layout and the pair of sides: short sides when set, hyper sides
 * otherwise. prepareNewGame and seatPlayers let the base class run first, then replace the sides
 * it assigned.
 */
package com.aldetor.server.gammon.shortG;

import com.aldetor.client.convention.Convention;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.GammonConvention;
import com.aldetor.server.gammon.GammonGameUser;
import com.aldetor.server.gammon.GammonSide;
import com.aldetor.server.gammon.WhiteSide;

public class HyperGammonGame extends ShortGammonGameImpl
{
	public HyperGammonGame( long pGameId, Convention pConvention, GammonGameUser pGameUser, Server pServer )
	{
		super( pGameId, pConvention, pGameUser, pServer );
	}

	public final void beginGame() throws Exception
	{
		m_model = new HyperGammonModel( ((GammonConvention)getConvention()).rasstanovka );
		super.beginGame();
	}

	public void prepareNewGame() throws Exception
	{
		// The base method seats players or reinitialises the model with short sides, so the sides
		// are overwritten afterwards.
		super.prepareNewGame();

		if( ((GammonConvention)getConvention()).rasstanovka ){
			first.setSide( WhiteSide.createWhiteSideShort() );
			second.setSide( GammonSide.createBlackSideShort() );
		}
		else{
			first.setSide( WhiteSide.createWhiteSideHyper() );
			second.setSide( GammonSide.createBlackSideHyper() );
		}
	}

	protected void seatPlayers() throws Exception
	{
		super.seatPlayers();

		if( ((GammonConvention)getConvention()).rasstanovka ){
			first.setSide( WhiteSide.createWhiteSideShort() );
			second.setSide( GammonSide.createBlackSideShort() );
		}
		else{
			first.setSide( WhiteSide.createWhiteSideHyper() );
			second.setSide( GammonSide.createBlackSideHyper() );
		}
	}
	/**
	 * Mars is checked against 3 chips, the full hyper count. Example: smarsom on, skoksom off,
	 * opponent still has 3 chips, giving 2 times the dave cipher.
	 */
	protected final int getWinningScore( final GammonGameUser pGameUser )
	{
		int score = 1;

		// With smarsom off, sm is 0, so the score stays 1.
		int sm = gammonConvention.smarsom ? m_model.countOpponentChips( pGameUser.side ) : 0;
		if( sm == 3 )
		{
			score = (gammonConvention.skoksom && ( !m_model.m_opHasNoChipsLeft_inHome || m_model.getCount(pGameUser.side.getOpSide().getBar()) > 0) )?
						3 : 2; // koks if allowed, otherwise mars
		}

		return score * getCurrentDaveCipher();
	}
}
