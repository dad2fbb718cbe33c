/*
 * Sizes an opponent's panel for this game: every argument goes unchanged to the CardOpponent
 * constructor, and then the panel gets its width from a property keyed by the card size prefix and
 * its height from the current card height.
 */
package com.aldetor.client.table.bura;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.table.CardOpponent;
import com.aldetor.client.table.CardPicture;
import com.aldetor.client.table.OpponentStrategy;
import com.aldetor.server.CompleteClientGameUser;

public class BuraOpponent extends CardOpponent {
	public BuraOpponent(RemoteUser p_remoteUser, long p_gameId,
			CompleteClientGameUser p_clientGameUser, boolean canTell, OpponentStrategy p_opponentStrategy, boolean isTableMaster, boolean bolvan) throws Exception {
		super(p_remoteUser, p_gameId, p_clientGameUser, canTell, p_opponentStrategy, isTableMaster, bolvan);
		
		// The height is one card height plus 80 pixels, so the panel grows with the chosen card
		// size. The preferred size is copied from it so that layouts keep this size.
		panel.setSize(PropertyUtils.getIntProperty("op" + getCardSizePrefix() + ".width"), 
				CardPicture.getCardHeight(RemoteUser.getCardSize().isSmall()) + 80);
		panel.setPreferredSize(panel.getSize());
	}
}
