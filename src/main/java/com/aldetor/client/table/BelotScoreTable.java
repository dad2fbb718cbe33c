/*
 * Assembles the full belot score sheet on a paper background: a ScoreMoneyTransferRecordPanel
 * summary at the top and, below it, an optional played-games table plus the BelotScoreMainTable of
 * party lines, stacked by ScoreAndTableLayout. The public update methods push game results into
 * the summary panel. updatePulja also appends a line to the main table and, for convention type
 * 11, records the played game. Slots 0 and 1 of the summary panel always stand for the pulja's
 * first and second player.
 */
package com.aldetor.client.table;

import com.aldetor.client.convention.BelotClassicConventionOptions;
import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.ScoreMoneyTransferRecord;
import com.aldetor.client.other.ScoreMoneyTransferRecordPanel;
import com.aldetor.gui.common.GS_LookAndFeel;
import com.aldetor.gui.common.PaperBgPanel;
import com.aldetor.server.belot.BelotPulja;
import com.aldetor.server.pref.PasOrder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class BelotScoreTable extends PaperBgPanel{

	/**
	 * Shared font and colors used by the header, main table and row classes in this package.
	 */
	public static Font BELOT_FONT = new Font("Georgia", Font.PLAIN, 11);
	public static Font BELOT_SMALL_FONT = new Font("Georgia", Font.PLAIN, 11);

	BelotScoreMainTable score;
	private final ScoreMoneyTransferRecordPanel  head;

	private final BelotRazbojnikPlayedGamesTable belotParties;
	private final Convention convention;

	public static final Color BELOT_COLOR = new Color(112,100,90);
	public static final Color TEXT_COLOR = new Color(83,70,64);
	public static final Color RED_TEXT   = new Color(192,36,0);




	public BelotScoreTable(BelotPulja pl , boolean isMoneyGame, BelotConvention convention){
		super(true);
		setLayout(new BorderLayout());

		final JPanel inner = new JPanel(new BorderLayout());
		inner.setOpaque(false);
		inner.setBorder(new EmptyBorder(12,12,12,12)); // top, left, bottom, right

		this.convention = convention;

		// The fifth argument is true for any convention whose game_type is not 0; all scores and
		// totals start at 0 for both slots.
		head = new ScoreMoneyTransferRecordPanel(2, isMoneyGame , true , true , convention.game_type != 0 , false , true    );
		
		head.setNewLogin(0 , pl.get1st());
		head.setNewLogin(1 , pl.get2nd());

		head.setNewScore(0,0);
		head.setNewScore(1,0);
		head.setNewTotalScore(0,0);
		head.setNewTotalScore(1,0);

		inner.add(head , BorderLayout.NORTH);

		final JPanel scoreTables = new JPanel();
		scoreTables.setOpaque(false);
		scoreTables.setLayout(new ScoreAndTableLayout());



	belotParties = new BelotRazbojnikPlayedGamesTable();
			// Only convention type 11 shows the played-games table, framed by vertical spacers of
			// 5 and 10 pixels; clearScores and updatePulja repeat the same check before touching
			// it.
			if( convention.type.getGameTypeId() == 11){
				GS_LookAndFeel.VSpacer(scoreTables, 5);

				scoreTables.add(belotParties);
				GS_LookAndFeel.VSpacer(scoreTables, 10);
				belotParties.setPlayerNames(pl.getClientViews());
				belotParties.regeneratePanel();

		}



		score = new BelotScoreMainTable(pl);
		
		scoreTables.add(score);

		inner.add(scoreTables ,  BorderLayout.CENTER);

		add(inner , BorderLayout.CENTER);

	}


	/**
	 * Null checks guard score and head, then each slot's score and total and the total status are
	 * reset to 0.
	 */
	public void clearScores(){
		if(score!=null){
			score.clearScores();
		}
		if(head!=null){
			head.setNewScore(0,0);
			head.setNewScore(1,0);
			head.setNewTotalScore(0,0);
			head.setNewTotalScore(1,0);
			head.setNewTotalStatus(0);
		}
		if( convention.type.getGameTypeId() == 11){
			belotParties.regeneratePanel();
		}


	}


	public static void main(String[] args){

		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		Container cont = frame.getContentPane();
		cont.setLayout(new BorderLayout());
		
		
		BelotPulja pl = new BelotPulja(new BelotRemoteScore("VasjaIvanovic" , new long[0] , new Vector() , 12,14,15,16,17) , new BelotRemoteScore("PetjaShyshkin" , new long[0] , new Vector() , 92,94,95,96,97));

		BelotConvention conv = new BelotConvention();
		conv.type = new BelotClassicConventionOptions();
		BelotScoreTable stats = new BelotScoreTable(pl , true , conv);
		
				
		JScrollPane scroll = new JScrollPane(stats);
		cont.add(scroll , BorderLayout.CENTER);
		
		
		frame.setLocation(200 , 200);
		frame.setSize(300,400);
		frame.setVisible(true);
		
		
		for(int i=0; i<2; i++){			
			// Adds two sample rows; because isFirst is false the captions are swapped, so the left
			// shows "2" and the right "1".
			stats.score.addRow(new BelotScoreRow(stats.score , 1 , 3  , 2 , 4 ,  new PasOrder()   ,  4 , 5 , 6 , "zzzzz" , false , 7) );
			
		}

	}

  ////////////////////////////////////   INTERFACE //////////////////////////////////////////////////

 
	
	public void updatePulja(BelotPulja belotPulja , boolean isMatches){
		
		// Names go to the main table first, so insertLine compares against the current first name.
		score.setFirstName(belotPulja.get1st());
		score.setSecondName(belotPulja.get2nd());
		
		head.setNewLogin(0 , belotPulja.get1st());
		head.setNewLogin(1 , belotPulja.get2nd());	
		
		
		
		
		BelotRemoteScore score1 = belotPulja.getResults(belotPulja.get1st());
	BelotRemoteScore score2 = belotPulja.getResults(belotPulja.get2nd());
		// isMatches decides which field gets each player's party number: the total score when
		// true, the running score otherwise.
		if(isMatches){
			head.setNewTotalScore(0 , score1.getPartyNumber() );
			head.setNewTotalScore(1 , score2.getPartyNumber() );
			
			
		}else{
			
			
			head.setNewScore(0 , score1.getPartyNumber() );
			head.setNewScore(1 , score2.getPartyNumber() );
			
			
			
		}
		head.setNewPlayedStatus(belotPulja.getSigranno());

		head.setNewTotalStatus(belotPulja.getTotal());
		
		score.insertLine(belotPulja);
		
	
		if( convention.type.getGameTypeId() == 11){
			belotParties.setPlayerNames(belotPulja.getClientViews());

			// Party 1 starts a new series, so the played-games table is rebuilt before anything is
			// added to it.
			if(belotPulja.getPartyNumber()==1){
				belotParties.regeneratePanel();
			}

			// A game is recorded only when at least one player got points in the last party; if
			// both got 0, nothing is added.
			if(belotPulja.getResults(belotPulja.get1st()).gotInLastParty !=0
				|| belotPulja.getResults(belotPulja.get2nd()).gotInLastParty !=0){
				belotParties.addPlayedGame( belotPulja.getPartyWinner() ,belotPulja.getTrade()   );
			}
		}
		
	}
	
	public void updatePlayed(int played){
		
		head.setNewPlayedStatus(played);
		
		
	}
	
	public void updateProschet(int pos , double value){
		head.setNewProschet(pos , value);
		
		
	}
	 	
	/**
	 * Matches by substring through indexOf, so a login contained in both slot logins updates both.
	 */
	public void updateProschet(String login , double value){
		if(head.getLogin(0).indexOf(login)!=-1){
			head.setNewProschet(0 , value);
			
		}
		
		if(head.getLogin(1).indexOf(login)!=-1){
			head.setNewProschet(1 , value);
				
		}
		
		
	}
	

	
	public void updateScore(Vector scores){
		
		for(int i=0; i<scores.size(); i++){
			ScoreMoneyTransferRecord rec = (ScoreMoneyTransferRecord)scores.get(i);
			head.setNewScore(rec.getLogin() , rec.getScore() );
			head.setNewTotalScore(rec.getLogin() , rec.getFinalScore());
			
		}
		
		
	}
	
	/**
	 * A value of -1 for party or match leaves that field unchanged, while the login is still
	 * updated.
	 */
	public void updateLine(int pos , String pair , int party , int match){
				
		head.setNewLogin(pos , pair);
		if(party!=-1){
			head.setNewScore(pos , party);
				
		}
		if(match!=-1){		
			head.setNewTotalScore(pos, match);		
		}
		
	}
	
	
	
	
	/**
	 * Stacks visible children top to bottom at x=0, each at its preferred size; hidden children
	 * take no space.
	 */
	private static class ScoreAndTableLayout implements LayoutManager{
		Dimension total = new Dimension();
		
		public void addLayoutComponent(String name, Component comp) {
		}

		public void layoutContainer(Container parent) {
			total.height = 0;
			total.width  = 0;
			
			//set again sizes and locations
			for (int i = 0 ; i<parent.getComponentCount() ; i++) {
				Component c = parent.getComponent(i);
				if (c.isVisible()){
					c.setLocation(0,total.height);
					c.setSize(c.getPreferredSize());
					
					// Example: heights 30 and 200 with widths 150 and 260 give a total of 260 wide
					// by 230 high.
					total.height += (int)c.getSize().getHeight();
					total.width  = Math.max(total.width, (int)c.getSize().getWidth());					
				}
			}			
			
			parent.repaint();
		}

		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}

		/**
		 * Runs a full layout pass to measure, then returns the layout's own total Dimension, which
		 * the next pass overwrites.
		 */
		public Dimension preferredLayoutSize(Container parent) {
			layoutContainer(parent);
			return total;
		}

		public void removeLayoutComponent(Component comp) {
		}		
	}
	

}
