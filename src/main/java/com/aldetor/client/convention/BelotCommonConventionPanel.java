/*
 * A panel of Belot options shared by the variants: rating game and rating limit (or a fixed label
 * when rating options are off), zamena, and game save, which appears only for money games. The
 * constructor works out hallId and isMoneyGame from the selector's remote user, builds the
 * controls, lays them out with regeneratePanel and loads them with updateValues. updateConvention
 * writes the choices back. For a money game in a hall with a DynamicElementSelector, zamena is
 * forced off both on screen and in the convention.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FromToNumberFormat;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public final class BelotCommonConventionPanel extends ReplaceablePanel{
	
	private final ConventionCombinedOption rating;
	private final ConventionRadioOption zamena;
	private final ConventionRadioOption gameSave;
    private final ConventionRadioOption igraNaRating;
    private final ConventionLabelOption neReitinguetsja;
	private final ElementSelector selector;
	/**
	 * Stays 0 unless the selector is a DynamicElementSelector, because only that branch assigns
	 * it.
	 */
	private  long hallId;
	private  boolean isMoneyGame;
	private final boolean showRatingOptions;
	
	public BelotCommonConventionPanel(
			Convention convention, ElementSelector selector, ConventionWindow window,
			boolean showRatingOptions
	){
	    this.selector=selector;
	    this.showRatingOptions= showRatingOptions;
	    // Any other selector type sets isMoneyGame to true and leaves hallId at 0.
	    if(selector instanceof DynamicElementSelector){
	    	RemoteUser remoteUser = ((DynamicElementSelector)selector).getRemoteUser();
			long statusId = remoteUser.getStatusId();
             hallId=window.getRemoteUserHallId();
             // With hallId -1 the room's privateMoneyGame setting decides isMoneyGame. Hall 1
             // leaves it false, and any other hall makes it true.
             if(hallId==-1L){
            	long  playerBetLevel =  remoteUser.getBetLevelForPlayer(statusId);
            	playerBetLevel=2L;
                  if(playerBetLevel==0L)
	                isMoneyGame=false;
                  else
                 isMoneyGame=true;
                  isMoneyGame=isMoneyGame&&remoteUser.mainWindow.room.roomButtons.privateMoneyGame;
       		}else if(hallId!=1L){ isMoneyGame=true;}
	    }else{isMoneyGame=true;}
		igraNaRating = new ConventionRadioOption(
				 RS.getString("Rating Game:"), RS.getString("Da"), RS.getString("Net"), 
				 true, 35
		);
		
		// Starts at 100 and accepts 0 to 9999 through FromToNumberFormat.
		rating = new ConventionCombinedOption(
				RS.getString("Rating:"), "100","(0-9999)", false,
				new FromToNumberFormat(0, 9999), 32
		);		
		zamena = new ConventionRadioOption(
		        RS.getString("Zamena:"), RS.getString("Da"), RS.getString("Net"), 
		        true, 32
		);
		gameSave = new ConventionRadioOption(
		        RS.getString("Game save:"), RS.getString("Da"), RS.getString("Net"), 
		        true,  -1
		);
		neReitinguetsja = new ConventionLabelOption(RS.getString("Rating Game:")+" "+RS.getString("NeRatinguetsja"));
		setLayout(new BorderLayout());
		setOpaque(false);
		regeneratePanel(convention);
		updateValues(convention,selector);
	}
	
	/**
	 * Rebuilds all content after removeAll, so it can be called again when the visible options
	 * change.
	 */
	public void regeneratePanel(Convention convention){
		JPanel optionGroups = new JPanel();
		optionGroups.setLayout(new BoxLayout(optionGroups, BoxLayout.Y_AXIS));
		optionGroups.add(Box.createVerticalStrut(6));
		
		JPanel cont = new JPanel(new FlowLayout(FlowLayout.LEFT,20,1));
		
		cont.setOpaque(false);
		JPanel rows = new JPanel();
		rows.setOpaque(false);
		rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
		cont.add(rows);
		optionGroups.add(cont);		
		if(!showRatingOptions){
			// With rating options off, one read-only label replaces both the rating-game and
			// rating-limit rows.
			rows.add(selector.getPresentation(neReitinguetsja));
		}else{		
			rows.add(selector.getPresentation(igraNaRating));
			rows.add(selector.getPresentation(rating));
		}
		
		rows.add(selector.getPresentation(zamena));
		if(isMoneyGame){
		  rows.add(selector.getPresentation(gameSave));
		  // In a hall, zamena is shown but locked off.
		  if(hallId!=-1L&&selector instanceof DynamicElementSelector){
		    	zamena.setSelected(false);
		    	zamena.setEnabled(false);
		  }
		}

		JPanel panelsPanel = new JPanel();
		panelsPanel.setOpaque(false);
		panelsPanel.setLayout(new BorderLayout());		
		panelsPanel.add(optionGroups, BorderLayout.NORTH);
	
		removeAll();
		add(panelsPanel, BorderLayout.CENTER);
		Dimension dim = getPreferredSize();		
		// Width is fixed at 330, while the height comes from the rows just added.
		dim.width = 330;
		setSize(dim);
		setPreferredSize(getSize());
	}
    
	public void updateValues(Convention convention, ElementSelector selector){
		 igraNaRating.setSelected(convention.igraNaRating);
		 rating.setSelected(convention.ratingLimit);
		 rating.setText(String.valueOf(convention.ratingValue));
		 // This changes the passed convention too, so the forced zamena value holds even before
		 // updateConvention runs.
		 if(isMoneyGame&&hallId!=-1L&&selector instanceof DynamicElementSelector){ convention.zamena=false; }
		 zamena.setSelected(convention.zamena);
		 gameSave.setSelected(convention.isGameSave());
	}
	
	public final void panelBeingReplaced(){
	}
	
	public final void updateConvention(Convention convention){
			convention.ratingLimit = rating.isSelected();
			convention.ratingValue = rating.getInt();
			convention.zamena = zamena.isSelected();
		    if(isMoneyGame&&hallId!=-1L&&selector instanceof DynamicElementSelector){ convention.zamena=false; }
		    convention.igraNaRating = igraNaRating.isSelected();
		    // Game save is stored only for money games, since the checkbox is not shown otherwise.
		    convention.setGameSave(gameSave.isSelected()&&isMoneyGame);
	}

	public final ConventionRadioOption getIgraNaRating(){
	    return igraNaRating;
    }
}
