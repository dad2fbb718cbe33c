/*
 * Local player view that puts the one-score panel in a horizontal row, follows it with a fixed
 * 90-pixel strut and adds that row to the head-and-score panel.
 */
package com.aldetor.client.table.yahtzee;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.yahtzee.YahtzeeOneScorePanel;

import javax.swing.Box;

public class YahtzeeOnePlayer extends YahtzeePlayer {

	public YahtzeeOnePlayer(CompleteClientGameUser pClientGameUser, int total, RemoteUser remoteUser) {
		super(pClientGameUser, total, remoteUser);
	}

	protected void addScorePanel() {
		Box b = Box.createHorizontalBox(); 
		scorePanel = new YahtzeeOneScorePanel( table );
		b.add( scorePanel );
		b.add( Box.createHorizontalStrut( 90 ));
		headAndScorePanel.add( b );
	}
}
