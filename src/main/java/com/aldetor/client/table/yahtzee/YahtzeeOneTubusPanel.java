/*
 * Tubus panel variant that declares two buttons and adds a 130 by 20 Stop button that forwards
 * presses to the table.
 */
package com.aldetor.client.table.yahtzee;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.GreenButton;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class YahtzeeOneTubusPanel extends YahtzeeTubusPanel {

	private GreenButton stopButton;
	
	public YahtzeeOneTubusPanel(YahtzeeTable table) {
		super( table );
	}

	protected String getButtonLabel() {
		return RS.getString("Throw dice");
	}
	
	protected int getButtonsCount() {
		return 2;		
	}
	
	protected void addAdditionalButton(JPanel pan, YahtzeeTable tab) {
		// The table must be a YahtzeeOneTable, or this cast fails.
		final YahtzeeOneTable table = (YahtzeeOneTable)tab;
		stopButton = new GreenButton(RS.getString("Stop"));
		int height = 20;
		int width = 130;
		stopButton.setPreferredSize(new Dimension(width, height));
		stopButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				table.pressedStopButton();
			}});		
		pan.add( stopButton);		
	}
	
	/**
	 * Only works after addAdditionalButton has created the button.
	 */
	public void updateStopButtonEnabledStatus( boolean enabled ) {
		stopButton.setEnabled( enabled );
	}
}
