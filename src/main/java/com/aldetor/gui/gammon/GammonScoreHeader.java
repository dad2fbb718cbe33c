/*
 * Builds a transparent header with two player names and their scores on the left and a read-only
 * match description filling the rest. The constructor starts both scores at zero. updateCounters
 * and updateDescription later rewrite the text of components kept in fields, so they rely on the
 * constructor having created them.
 */
package com.aldetor.gui.gammon;

import com.aldetor.client.table.BelotScoreTable;
import com.aldetor.gui.common.NormalGridLayout;
import com.aldetor.gui.common.PainterBorder;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Matches score panel
 */
public class GammonScoreHeader extends JPanel {

	/**
	 * Name, score and description components are kept so the update methods can change their text
	 * in place instead of rebuilding the panel.
	 */
	private JTextArea firstName;

    private JLabel firstScore;

    private JTextArea secondName;

    private JLabel secondScore;

    private JTextArea matchDescription;
    
    public GammonScoreHeader(String name, String second, String pMatchDesc ) 
    {
        setLayout( new BorderLayout() );
        setOpaque( false );

        // Scores start at 0 and change only through updateCounters.
        final JComponent parties = getPlayersTotal(name, 0, second, 0);

        add( parties, BorderLayout.WEST );

        // The description sits in CENTER, so it takes whatever width the player grid in WEST
        // leaves over.
        add( getRightTotalField(pMatchDesc), BorderLayout.CENTER );    
    }

    /**
     * Adds first name, first score, second name, second score in that order, so each player's name
     * and score go in next to each other under NormalGridLayout(2).
     */
    private JPanel getPlayersTotal(String name1, int score1, String name2, int score2) {	
        final JPanel parties = new JPanel();

        parties.setOpaque( false );
        parties.setLayout( new NormalGridLayout( 2 ) );

        // Names use non-editable, transparent text areas, so the text shows on the panel
        // background but the user cannot change it.
        firstName = new JTextArea( name1 );
        firstName.setOpaque( false );
        firstName.setEditable( false );
        firstName.setFont( BelotScoreTable.BELOT_FONT );
        firstName.setForeground( BelotScoreTable.TEXT_COLOR );
        firstName.setBorder( new CompoundBorder( new PainterBorder( BelotScoreTable.BELOT_COLOR, BelotScoreTable.BELOT_COLOR, null, null ), new EmptyBorder( 3, 3, 3, 3 ) ) );
        
        // Scores get wider side padding (15) than names (3), which keeps the numbers apart from
        // the name text.
        firstScore = new JLabel( "" + score1 );
        firstScore.setFont( BelotScoreTable.BELOT_FONT );
        firstScore.setForeground( BelotScoreTable.TEXT_COLOR );
        firstScore.setBorder( new CompoundBorder( new PainterBorder( BelotScoreTable.BELOT_COLOR, BelotScoreTable.BELOT_COLOR, null, null ), new EmptyBorder( 3, 15, 3, 15 ) ) );

        parties.add( firstName );
        parties.add( firstScore );

        secondName = new JTextArea( name2 );
        secondName.setOpaque( false );
        secondName.setEditable( false );
        secondName.setFont( BelotScoreTable.BELOT_FONT );
        secondName.setForeground( BelotScoreTable.TEXT_COLOR );
        // The second row's border passes null where the first row passes BELOT_COLOR as the first
        // colour, so the two rows are edged differently.
        secondName.setBorder( new CompoundBorder( new PainterBorder( null, BelotScoreTable.BELOT_COLOR, null, null ), new EmptyBorder( 3, 3, 3, 3 ) ) );
           
        secondScore = new JLabel( "" + score2 );
        secondScore.setFont( BelotScoreTable.BELOT_FONT );
        secondScore.setForeground( BelotScoreTable.TEXT_COLOR );
        secondScore.setBorder( new CompoundBorder( new PainterBorder( null, BelotScoreTable.BELOT_COLOR, null, null ), new EmptyBorder( 3, 15, 3, 15 ) ) );

        parties.add( secondName );
        parties.add( secondScore );    	
    	
        return parties;
    }
    
    private JComponent getRightTotalField(String pDesc) {
        final JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(getSigrannoPanel(pDesc));
        return panel;
	}  	
	    
    /**
     * The description area is wrapped in a horizontal box, which getRightTotalField in turn places
     * in a vertical box.
     */
    private JComponent getSigrannoPanel(String pDesc) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        
        matchDescription = new JTextArea(pDesc);        
        matchDescription.setOpaque( false );
        matchDescription.setEditable( false );
        matchDescription.setWrapStyleWord(true);
        matchDescription.setFont( BelotScoreTable.BELOT_FONT );
        matchDescription.setForeground( BelotScoreTable.TEXT_COLOR );
        panel.add(matchDescription);
        return panel;
    }   

	/**
	 * The white player always goes to the first row and the black player to the second; scores are
	 * shown as decimal text, e.g. 7 becomes "7".
	 */
	public void updateCounters(String pWhitePlayer, int pWhiteScore, String pBlackPlayer, int pBlackScore, String pMatchDesc) 
	{
		firstName.setText( pWhitePlayer );		
		firstScore.setText( String.valueOf( pWhiteScore) );
		secondName.setText( pBlackPlayer );
		secondScore.setText( String.valueOf( pBlackScore) );
		updateDescription(pMatchDesc);
	}
	
	public void updateDescription( String pMatchDesc)
    {
        matchDescription.setText(pMatchDesc);
    }
}
