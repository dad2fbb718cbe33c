/*
 * Assembles a two-player score sheet: a score and money record panel on top, the move log in the
 * middle, and a comment and money transfer panels at the bottom. Slots 0 and 1 of the top panel
 * hold the two logins. Most score updates are routed by login, so updateCounters first rewrites
 * the slots when the names passed in no longer match them. Move log calls go straight to
 * GammonScoreMainTable, which needs nextParty before its first row.
 */
package com.aldetor.gui.gammon;

import com.aldetor.client.other.ScoreMoneyTransferRecordPanel;
import com.aldetor.client.table.BelotScoreTable;
import com.aldetor.gui.common.PaperBgPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class GammonScoreTable extends PaperBgPanel {
	
    /**
     * Colour and font used by the move log labels in GammonScoreMainTable.
     */
    public final static Color GAMMON_COLOR = new Color( 112, 100, 90);

    public final static Color TEXT_COLOR = new Color( 83, 70, 64 );

    public final static Color HEADER_TEXT_COLOR = new Color( 83, 70, 64 );
    
    public final static Color RED_TEXT = new Color( 192, 36, 0 );

    public final static Font  GAMMON_FONT = BelotScoreTable.BELOT_FONT; 

    
    private final GammonScoreMainTable score;
    private final ScoreMoneyTransferRecordPanel head;
    private final JTextArea comment;
	private final JPanel moneyTransfers;
    
    public GammonScoreTable( 
    		String pInitiator,
			String pSecondPlayer,
			String pMatchDesc,			
			boolean isMoneyGame,
		    boolean inProcess ) 
    {
        super(true);

        setLayout( new BorderLayout() );
        final JPanel inner = this;
        inner.setOpaque( false );

        head = new ScoreMoneyTransferRecordPanel(2, isMoneyGame, inProcess, true, false, true, inProcess);
        // Slot 0 holds the initiator and slot 1 the second player until updateCounters reorders
        // them.
        head.setNewLogin(0, pInitiator);
        head.setNewLogin(1, pSecondPlayer);
        head.setNewDescription( pMatchDesc);

        inner.add( head, BorderLayout.NORTH );

        score = new GammonScoreMainTable();
        inner.add( score, BorderLayout.CENTER );

        comment = new JTextArea();
        comment.setOpaque( false );
        comment.setEditable( false );
        comment.setFont( BelotScoreTable.BELOT_FONT );
        comment.setForeground( BelotScoreTable.TEXT_COLOR );
        final JPanel south = new JPanel( new BorderLayout() );
        south.setOpaque( false );
        south.add( comment , BorderLayout.NORTH );

        moneyTransfers = new JPanel();
        moneyTransfers.setOpaque( false );
        moneyTransfers.setFont( BelotScoreTable.BELOT_FONT );
        moneyTransfers.setForeground( BelotScoreTable.TEXT_COLOR );
        final JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
        p.setOpaque(false);
        p.add(moneyTransfers);
        south.add(p, BorderLayout.CENTER);
        inner.add(south, BorderLayout.SOUTH);

        inner.setBorder( new EmptyBorder( 12, 12, 0, 12 ) );
    }
    
    public void clearScores() {
     	score.clearScores();
     	// Both game scores drop to 0 under the current logins; the empty description leaves the
     	// current one in place, because updateCounters sets only non-empty text.
     	updateCounters( head.getLogin(0), 0, 0, head.getLogin(1), 0, 0, ""); //$NON-NLS-1$
    }
    
    public void addScoreRow(int pTurnNum, String pText, boolean isWhite) {
    	score.addRow(pTurnNum, pText, isWhite);
    }
    
    public void setNewScoreForPlayer(String plName, int points) {
    	head.setNewScore(plName, points);
    }
    
    /**
     * Shows a score only for the named player and zeros the other; e.g. with logins A and B, ("B",
     * 5) gives A 0 and B 5, and an unknown name zeros both.
     */
    public void setCurrentScores(String player, int score) {
    	if(head.getLogin(0).equals(player)) {
    		head.setNewScore(0, score);
    		head.setNewScore(1, 0);
    	} else if(head.getLogin(1).equals(player)) {
    		head.setNewScore(0, 0);
    		head.setNewScore(1, score);
    	} else {
    		head.setNewScore(0, 0);	
    		head.setNewScore(1, 0);	
    	}
    }
    
    public void updateCounters( String pWhitePlayer, int pWhiteScore, int pWhiteMatchScore, String pBlackPlayer, int pBlackScore, int pBlackMatchScore, String pMatchDesc) 
    {
    	// A null or empty slot is filled first, so the comparisons below have names to check.
    	if(head.getLogin(0) == null || head.getLogin(0).length() == 0) {
        	head.setNewLogin(0, pWhitePlayer);	    		
    	}
    	if(head.getLogin(1) == null || head.getLogin(1).length() == 0) {
        	head.setNewLogin(1, pBlackPlayer);	    		    		
    	}
    	
    	// Rewrites both slots when they hold the same name or when either passed player is missing
    	// from them; e.g. slots A,B with white B and black A stay as they are, while white A and
    	// black C become A,C.
    	final boolean needRecreateLogins = // we are totally out of track
    		head.getLogin(0).equals(head.getLogin(1)) || (!head.getLogin(0).equals(pWhitePlayer) && !head.getLogin(1).equals(pWhitePlayer)) || (!head.getLogin(0).equals(pBlackPlayer) && !head.getLogin(1).equals(pBlackPlayer)); 
    	
    	if(needRecreateLogins) {
    		// we should try to reorder logins, just in case
        	head.setNewLogin(0, pWhitePlayer);
        	head.setNewLogin(1, pBlackPlayer);
    	}
    	
    	// -1 leaves that player's game score unchanged, while the match total is always written.
    	if(pWhiteScore != -1) {
    		head.setNewScore( pWhitePlayer, pWhiteScore );    		
    	}
    	
    	head.setNewTotalScore( pWhitePlayer, pWhiteMatchScore );

    	if(pBlackScore != -1) {
    		head.setNewScore( pBlackPlayer, pBlackScore );
    	}
    	
    	head.setNewTotalScore( pBlackPlayer, pBlackMatchScore );

    	if(pMatchDesc.length() > 0)
    		updateDescription(pMatchDesc);
    }
    
    public void updateDescription( String pMatchDesc)
    {
    	head.setNewDescription( pMatchDesc );
    }
    
    public void updateProschet(int pos, double value) {
    	head.setNewProschet(pos, value);
    }
    
    public void updateProschet(String login, double value) {
    	head.setNewProschet(login, value);
    }
    
    public void updateMoneyTransfers(Vector v) {
    	head.updateAllRecords(v);
    }
    
    public void setComment(String pComment) {
    	comment.setText(pComment);
    }

    public void setMoneyTransfer(JPanel pan) {
    	// Each call appends another panel to those already shown.
    	moneyTransfers.add( pan );
    }
    
    public void finish( String pWinningUser, int pWinningScore) {
    	// Both slots are zeroed before the winner's score is set by login, so the loser shows 0.
    	score.finish(pWinningUser, pWinningScore);
    	// zero out our current scores
    	head.setNewScore(0, 0);
    	head.setNewScore(1, 0);
    	head.setNewScore(pWinningUser, pWinningScore);
    }		
        
    public void nextParty( int pPartyNum, String pWhitePlayer ) {
    	score.nextParty(pPartyNum, pWhitePlayer);
    }

	public void updateLogin(int index, String login) {
		head.setNewLogin(index, login);
	}
	
}
