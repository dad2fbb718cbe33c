/*
 * Opponent view that uses the one-score panel and adds 20 pixels to the computed height before the
 * panel size is built, leaving the width unchanged.
 */
package com.aldetor.client.table.yahtzee;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.OpponentStrategy;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.yahtzee.YahtzeeOneScorePanel;

import java.awt.Dimension;

public class YahtzeeOneOpponent extends YahtzeeOpponent {

	public YahtzeeOneOpponent(RemoteUser r, long g, CompleteClientGameUser n,
			OpponentStrategy st, boolean ist, boolean bolv, YahtzeeTable table)
			throws Exception {
		super(r, g, n, st, ist, bolv, table);
	}

	protected YahtzeeScorePanel createSimpleScorePanel() {
		return new YahtzeeOneScorePanel( table );
	}
	
	protected Dimension getPanelDimension(double width, double height) {
		return super.getPanelDimension(width, height + 20);
	}
}
