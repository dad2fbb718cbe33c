/*
 * Plain short gammon: the short rules with the standard ShortGammonModel.
 */
package com.aldetor.server.gammon.shortG;

import com.aldetor.client.convention.Convention;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.GammonGameUser;

public final class ShortGammonGame extends ShortGammonGameImpl
{
	public ShortGammonGame( long pGameId, Convention pConvention, GammonGameUser pGameUser, Server pServer )
	{
		super( pGameId, pConvention, pGameUser, pServer );
	}

	public final void beginGame() throws Exception
	{
		// The model is assigned before the base beginGame runs.
		m_model = new ShortGammonModel();
		super.beginGame();
	}
}
