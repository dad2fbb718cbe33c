/*
 * Score cell variant that ignores the mouse: its listener is an empty adapter, removing a listener
 * does nothing and recreate does nothing. It shows a final total in a label handed over through
 * setTotal, which must be called before setTotalFinalValue.
 */
package com.aldetor.client.table.yahtzee;

import com.aldetor.server.yahtzee.YahtzeeCombination;
import com.aldetor.server.yahtzee.YahtzeeUtils;

import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

public class YahtzeeOneScoreChangeablePanel extends YahtzeeScoreChangeablePanel {

	private JLabel totalLabel;
	
	public YahtzeeOneScoreChangeablePanel(YahtzeeTable table, YahtzeeCombination combination, LayoutManager layout) {
		super(table, combination, false, layout);
	}

	protected MouseListener getMouseListener() {
		return new MouseAdapter() {
		};
	}
	
	public void recreate() {}
	
	public void removeMouseListener( MouseListener l ) {}
	
	public void setTotal(JLabel l) {
		totalLabel = l;
	}
	
	public void setTotalFinalValue( int val ) {
		totalLabel.setFont( YahtzeeUtils.scoreNormalFont );
		totalLabel.setForeground( YahtzeeUtils.scoreNormalColor );
		totalLabel.setText( String.valueOf( val ));
	}
}
