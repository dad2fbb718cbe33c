/*
 * Fixed 160×160 panel with no layout manager that shows one throw of dice. showDices rebuilds the
 * die visuals each time. Dice not held go to random, non-overlapping spots here, and held dice go
 * to the given saved panel. Spots are stored by die id, so addZaar can put a die back at its spot
 * when it moves back to the throw area. moveDice moves one die between the two areas.
 */
package com.aldetor.client.table.yahtzee;

import com.aldetor.client.SoundPlayer;
import com.aldetor.server.yahtzee.YahtzeeZaar;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Random;

import javax.swing.JPanel;

public class YahtzeeThrowZaarPanel extends JPanel{

	protected final Dimension PANEL_SIZE = new Dimension(160, 160);
	protected final Random RANDOM = new Random();
	
	protected Point[] locations = null;
	protected YahtzeeZaarVisual[] dices = null;
	
	public YahtzeeThrowZaarPanel(){
		super(null);
		setOpaque(false);
		setSize(PANEL_SIZE);
		setPreferredSize(PANEL_SIZE);
		setMaximumSize(PANEL_SIZE);
		setMinimumSize(PANEL_SIZE);
	}
	
	/**
	 * dices must already be sized to values.length, since the loop runs over dices and indexes
	 * values the same way.
	 */
	protected void initDices(YahtzeeZaar[] values, YahtzeeSavedZaarPanel savePanel, YahtzeeTable table){
		for(int i=0; i<dices.length; i++){
			dices[i] = new YahtzeeZaarVisual(values[i], this, savePanel, table);
		}
	}
	
	public void showDices(YahtzeeZaar[] values, YahtzeeSavedZaarPanel savePanel, YahtzeeTable table){
		removeAll();
		savePanel.removeAll();
		repaint();
		savePanel.repaint();
		
		boolean ok = true;
		
		locations = new Point[values.length];
		dices = new YahtzeeZaarVisual[values.length];
		
		initDices(values, savePanel, table);
		// pick random positions until no two dice overlap
		do{
			ok = true;
			for(int i=0; i<locations.length; i++){
				// Each corner lies at least one die size from the left and top edges. Its random
				// range is the panel size minus two die sizes, keeping dice inside the panel.
				locations[i] = 
					new Point((int)YahtzeeZaarVisual.ZAAR_DIMENSION.getWidth() + 
					RANDOM.nextInt((int)(PANEL_SIZE.getWidth() - 2*YahtzeeZaarVisual.ZAAR_DIMENSION.getWidth())), 
				    (int)YahtzeeZaarVisual.ZAAR_DIMENSION.getHeight() + 
				    RANDOM.nextInt((int)(PANEL_SIZE.getHeight() - 2*YahtzeeZaarVisual.ZAAR_DIMENSION.getHeight())));
			}
			
			for(int i=0; i<locations.length-1; i++){
				for(int j=i+1; j<locations.length; j++){
					Point firstPos = new Point((int)(locations[i].getX()+YahtzeeZaarVisual.ZAAR_DIMENSION.getWidth()/2.0),(int)(locations[i].getY()+YahtzeeZaarVisual.ZAAR_DIMENSION.getHeight()/2.0));
					Point secondPos = new Point((int)(locations[j].getX()+YahtzeeZaarVisual.ZAAR_DIMENSION.getWidth()/2.0),(int)(locations[j].getY()+YahtzeeZaarVisual.ZAAR_DIMENSION.getHeight()/2.0));
					// Two dice clash only if their centres are within one die size on both axes; a
					// gap larger than the width on x, or the height on y, is enough.
					ok = ok && (
							Math.abs(firstPos.getX()-secondPos.getX()) > YahtzeeZaarVisual.ZAAR_DIMENSION.getWidth() ||
							Math.abs(firstPos.getY()-secondPos.getY()) > YahtzeeZaarVisual.ZAAR_DIMENSION.getHeight());
				}
			}
			
		}while(!ok);
		
		for(int i=0; i<locations.length; i++){
			// Dice whose value is null get no visual. Held dice go straight to the saved panel.
			if(dices[i].getValue() != null){
				if(dices[i].getValue().isSaved()){
					savePanel.addZaar(dices[i]);
				}else{
					addZaar(dices[i]);
				}
			}
		}
		
		revalidate();
		repaint();
	}
	
	public void addZaar(YahtzeeZaarVisual zaar){
		// Spots are indexed by die id, so ids must fall between 0 and the number of dice in the
		// last showDices call.
		zaar.setLocation(locations[zaar.getValue().getId()]);
		add(zaar);
	}
	
	public void removeZar(YahtzeeZaarVisual zaar){
		remove(zaar);
	}
	
	public boolean allZaarsSaved(){
		boolean allSaved = true;
		for(int i=0; i<dices.length; i++){
			YahtzeeZaarVisual z = dices[i];
			allSaved = allSaved && z.getValue().isSaved();
		}
		// With no dice, the method reports all saved.
		return allSaved || dices.length==0;
	}
	
	public void moveDice(int diceId, boolean isSaved){
		YahtzeeZaarVisual z=null;
		for(int i=0; i<dices.length; i++){
			z = dices[i];
			if(z.getValue().getId() == diceId) break;
		}
		if(z != null){
			// isSaved describes where the die is now: true moves it from the saved panel back to
			// the throw area.
			if(isSaved)
				z.moveFromSavedToThrow();
			else 
				z.moveFromThrowToSaved();
			SoundPlayer.play("sound.gammon_move");
		}
	}
	
	public void clearField(){
		removeAll();
		revalidate();
		repaint();
	}
}
