/*
 * Keeps the list of score rows for one game and adds their components to itself, with the header
 * row always at index 0 of rows. insertLine turns a BelotPulja result into a new BelotScoreRow,
 * passing the winner's points first. It clears earlier rows when the party number is 1. Each row
 * places its own components through ScoreRow.add, which can call back into addRow for a nested
 * row.
 */
package com.aldetor.client.table;

import com.aldetor.server.Logger;
import com.aldetor.server.belot.BelotPulja;
import com.aldetor.server.pref.PasOrder;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class BelotScoreMainTable extends JPanel{
	
	HeaderBelotScoreRow header;
	/**
	 * Holds ScoreRow objects in display order; BelotScoreRow.add inserts at index 1, just after
	 * the header.
	 */
	Vector rows = new Vector();
	
	public BelotScoreMainTable(BelotPulja belotPulja){
		setOpaque(false);
		setLayout(new BelotRowLayout());
		
		header = new HeaderBelotScoreRow(belotPulja);
		addRow(header);
				
	}
	
	/**
	 * Hands placement to the row itself, then revalidates and repaints so the layout picks up the
	 * new components.
	 */
	public void addRow(ScoreRow row){
		row.add(this);
		
		revalidate();
		repaint();
	}
	
	
	public void clearScores(){
		removeRows();
		revalidate();
		repaint();
	}
	
	
	public static void main(String[] args){
		
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		Container cont = frame.getContentPane();
		
		BelotRemoteScore score1= new BelotRemoteScore("test1!!!" , new long[0] , new Vector() , 1,2,3,4,14);
		BelotRemoteScore score2= new BelotRemoteScore("test2!!!" , new long[0] , new Vector() , 11,12,13,14,114);
		
		BelotPulja pulja = new BelotPulja(score1 , score2 , new PasOrder() , 12 , 1L , "" , 1, 2 , 3);
		

		BelotScoreMainTable stats = new BelotScoreMainTable(pulja);
		cont.add(stats , BorderLayout.CENTER);
		
		frame.setLocation(200 , 200);
		frame.setSize(200,200);
		frame.setVisible(true);
		
	}
	
	/**
	 * Reads the first row, the header, so rows must not be empty, which the constructor ensures.
	 */
	public int getColsNumber(){
		ScoreRow comp = (ScoreRow)rows.elementAt(0);
		return comp.getComponentCount();
		
		
	}
	
	
	
	public void insertLine(BelotPulja belotPulja){
				
		
		// Party 1 starts a new series, so the list is reset to the header alone before the new
		// line is added.
		if(belotPulja.getPartyNumber()==1){
			removeRows();
		}
		
		BelotRemoteScore score1 = belotPulja.getResults(belotPulja.get1st());
		BelotRemoteScore score2 = belotPulja.getResults(belotPulja.get2nd());

		Logger.log(4 , "=====||||||||||||");
		Logger.log(4 , header.getFirstName());
		Logger.log(4 , header.getSecondName());
		Logger.log(4 , "=====||||||||||||");

		
		
		int playingScore = -1;
		int oppsScore = -1;
		
		
		// Example: if the second player won, playingScore takes the second player's gotInLastParty
		// and oppsScore takes the first's.
		if(belotPulja.isFirst(belotPulja.getPartyWinner())){
			playingScore = belotPulja.getResults(belotPulja.get1st()).gotInLastParty;
			oppsScore = belotPulja.getResults(belotPulja.get2nd()).gotInLastParty;
			
			
		}else{
			playingScore = belotPulja.getResults(belotPulja.get2nd()).gotInLastParty;
			oppsScore = belotPulja.getResults(belotPulja.get1st()).gotInLastParty;
			
		
		}
			
		
		// The isFirst argument is true when the header's first name matches the pulja's first
		// player, and it tells the row whether to swap the two captions.
		addRow(new BelotScoreRow(this , score1.getTotal() , score1.getStatus() , score2.getTotal(), score2.getStatus(), belotPulja.getTrade() , playingScore , oppsScore  , belotPulja.getPartyNumber() , belotPulja.getPartyWinnerName(), (header.getFirstName().equals(belotPulja.get1st()))? true: false , belotPulja.getVS()));						
		
	}
	
	private void removeRows(){
		rows.clear();
		rows.add(header);		
		
	}
	
	private boolean isFirstWinner(String winner , String name ){
		return (name.equals(winner))? true:false;
		
	}
	
	public void setFirstName(String name){
		header.setFirstName(name);
	}
	
	public void setSecondName(String name){
		header.setSecondName(name);
	}
	
	
	

}
