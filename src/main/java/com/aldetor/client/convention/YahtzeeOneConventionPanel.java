/*
 * Extends the Yahtzee conventions panel with a "game subtype" radio group whose two choices carry
 * the values 51 and 101. The convention's boolean subtype maps to the group's selection: true is
 * index 0 (51) and false is index 1 (101).
 */
package com.aldetor.client.convention;

import com.aldetor.client.resource.RS;

import javax.swing.JPanel;

public class YahtzeeOneConventionPanel extends YahtzeeConventionPanel 
{
  
	/**
	 * Assigned only after super(...) returns. Any of the methods below reached during superclass
	 * construction sees null, and the null checks make them skip the group.
	 */
	private final ConventionRadioOptionsGroup gameSubType;
    
	 public YahtzeeOneConventionPanel(YahtzeeOneConventionTabbedPane pParent, YahtzeeConvention convention, ElementSelector selector, ConventionWindow window) 
	 {
		 super(pParent, convention, selector, window);
		 gameSubType = new ConventionRadioOptionsGroup(RS.getString("Subtype of game:"), new String[] { RS.getString("before") + " 51",  RS.getString("before") + " 101"}, 
		            new int[] {51, 101}, -1); 
  }
    
 /**
  * A subtype of true selects index 0 ("before 51"), and false selects index 1 ("before 101").
  */
 void updateValues(YahtzeeConvention convention) {		
	  if (gameSubType != null)
		gameSubType.setSelectedIndex(convention.getSubtypeOfGame()? 0 : 1);
		super.updateValues(convention);
  }
  
	/**
	 * Index 0 stores true and any other index stores false. The group is written before the
	 * superclass writes its own fields.
	 */
	public final void updateConvention(YahtzeeConvention convention) {		
		if (gameSubType != null)
			convention.setSubtypeOfGame(gameSubType.getSelectedIndex()==0);
		super.updateConvention(convention);
	}  

	protected void addAdditionalPanel(JPanel rows) {
		if(gameSubType != null)
			rows.add(selector.getPresentation(gameSubType));
	}

}
