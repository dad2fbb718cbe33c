/*
 * Lays out an opponent's area on a null-layout panel: the head, a button bar, the score panel and,
 * when the opponent has a seat number, a saved-dice panel on one side. The side comes from the
 * opponent's position relative to the local player, and offsets move the other parts clear of it.
 * createAllPanels rebuilds everything and is rerun by relocatePanels, while saveScore writes
 * results into the current score panel.
 */
package com.aldetor.client.table.yahtzee;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.table.OpponentStrategy;
import com.aldetor.client.table.gammon.BoardOpponent;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.yahtzee.YahtzeeCombination;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class YahtzeeOpponent extends BoardOpponent {

	protected JPanel panel;
	protected YahtzeeScorePanel scorePanel;
	protected YahtzeeSavedZaarPanel savedPanel;
	protected YahtzeeTable table;
	
	public YahtzeeOpponent(RemoteUser r, long g, CompleteClientGameUser n, OpponentStrategy st, boolean ist, boolean bolv, YahtzeeTable table)
		throws Exception
	{
		super( r, g, n, false, st, bolv );
		this.table = table;
		createAllPanels();	
	}

	public void saveScore( YahtzeeCombination combination, int gotPoints, int pointsTotal ) { 
		scorePanel.setScoreForCombination( combination, gotPoints );
		scorePanel.setTotal( pointsTotal );
	}
	
    public YahtzeeSavedZaarPanel getSavedZaarPanel() {
        return savedPanel;
    }
	
	/**
	 * dx and dy shift the other parts right or down when the saved panel sits on the left or top.
	 * dw and dh add room when it sits on the right or bottom.
	 */
	protected void createAllPanels() {
		setBorder( new EmptyBorder(0, 0, 0, 0));
		int dx = 0;
		int dy = 0;
		int dw = 0;
		int dh = 0;

		// Clears the previous layout so a rerun does not stack duplicate parts.
		removeAll();
		
		panel = new JPanel( null );
		panel.setOpaque( false );
		add( panel, BorderLayout.CENTER );
		setLayout(new FlowLayout( FlowLayout.CENTER, 0, 0));

		// A negative seat number gets no saved-dice panel and no offsets.
		if( numberInTable >= 0 ) {
			int[] locations = table.getPlayer().getPlayerLocations( table.getPlayer().getTotalPlayers());
			// Relative positions 3 and 4 get a vertical saved panel, with 4 on the left. Position
			// 5 puts a horizontal one on top, and any other value puts it below.
			int relPos = locations[numberInTable];
			if( isVerticalSavedDicePanel( relPos )) {
				savedPanel = new YahtzeeSavedZaarPanel( true );
				dw = (int)savedPanel.getPreferredSize().getWidth();
				if( isVerticalSavedDicePanelLeft( relPos )) {
					// A left panel moves everything else right by its width plus 5 and adds no
					// extra width.
					dx = dw + 5;
					dw = 0;
					savedPanel.setLocation( 0, 25 );
					panel.add( savedPanel );
				} else {
					savedPanel.setLocation( 215, 25 );
					panel.add( savedPanel );
				}
			} else {
				savedPanel = new YahtzeeSavedZaarPanel( false );
				dh = (int)savedPanel.getPreferredSize().getHeight();
				if( isHorizontalSavedDicePanelTop( relPos )) {
					dy = dh;
					dh = 0;
					savedPanel.setLocation( 20, 0 );
					panel.add( savedPanel );
				} else {
					savedPanel.setLocation( 20, 210 );
					panel.add( savedPanel );
				}
			}
		}
		JPanel buttons = getButtonPanel( 3 );
		buttons.setLocation( dx + 0, dy + PropertyUtils.getIntProperty( "op.toolbar.y" ));
		panel.add(buttons);
		
		head.setLocation( dx + 0, dy + 0 );
		panel.add( head );

		scorePanel = createSimpleScorePanel();
		scorePanel.setLocation( dx + PropertyUtils.getIntProperty( "op.cards.x" ), dy + PropertyUtils.getIntProperty( "op.cards.y" ));
		scorePanel.setSize( scorePanel.getPreferredSize());
		panel.add( scorePanel );

		// For example, a left panel 40 wide gives dx 45 and dw 0, so the width is 45, plus the
		// wider of the head or the indented score panel, plus 10.
		double w = dw + dx + Math.max( head.getWidth(), scorePanel.getWidth() + PropertyUtils.getIntProperty( "op.cards.x" )) + 10;
		double h = dh + dy + head.getHeight() + scorePanel.getHeight() + 20;
		Dimension dims = getPanelDimension( w, h ); 
		panel.setSize( dims );
		panel.setPreferredSize( dims );
	}
	
	protected YahtzeeScorePanel createSimpleScorePanel() {
		return new YahtzeeScorePanel( table, false );
	}
	
	protected Dimension getPanelDimension( double width, double height ) {
		return new Dimension((int)width, (int)height); 
	}

	public void recreate() {
		scorePanel.recreate();
	}
	
	public void relocatePanels( int location ) {
		// The location argument is not used, and the layout is recomputed from the table.
		createAllPanels();
	}
	
	private boolean isVerticalSavedDicePanel( int loc ) {
		return loc == 3 || loc == 4;
	}
	
	private boolean isHorizontalSavedDicePanelTop( int loc ) {
		return loc == 5;
	}

	private boolean isVerticalSavedDicePanelLeft( int loc ) {
		return loc == 4;
	}

}
