/*
 * Builds a small Swing header with two named parties and their scores on the left, a "Sigranno"
 * and a "Total" counter stacked in the center, and a 25-pixel strut below. The constructor creates
 * every label and text area and keeps them in fields. updateCounters later rewrites those same
 * components from a BelotPulja, so it can only run after construction. Names sit in read-only,
 * transparent text areas, so a name that contains a newline spans several lines, as the demo main
 * shows.
 */
package com.aldetor.client.table;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.NormalGridLayout;
import com.aldetor.gui.common.PainterBorder;
import com.aldetor.server.belot.BelotPulja;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class BelotScoreHeader extends JPanel{

	/**
	 * Set by getPlayersTotal and read back in updateCounters, where its text is the key for
	 * looking up that party's results.
	 */
	JTextArea firstName;
	JLabel firstScore;
	JTextArea secondName;
	JLabel secondScore;
	JLabel totalValue;
	JLabel sigrannoValue;



public BelotScoreHeader(String name1 , String name2 , int score1 , int score2){

	setLayout(new BorderLayout());
	setOpaque(false);

	final JPanel parties = getPlayersTotal(name1 , score1 , name2 , score2);
	add(parties , BorderLayout.WEST);

	add(getRightTotalField() , BorderLayout.CENTER);

	add(Box.createVerticalStrut(25) , BorderLayout.SOUTH);



}

	/**
	 * Adds name and score alternately (first name, first score, second name, second score), so the
	 * layout fills them in that order. Both rows use the shared table font and text color and
	 * differ only in the PainterBorder arguments.
	 */
	private JPanel getPlayersTotal(String name1 , int score1 , String name2 , int score2){

		JPanel parties = new JPanel();
		parties.setOpaque(false);
		parties.setLayout(new NormalGridLayout(2));

		firstName = new JTextArea(name1);
		firstName.setOpaque(false);
		firstName.setEditable(false);
		firstName.setFont(BelotScoreTable.BELOT_FONT);
		firstName.setForeground(BelotScoreTable.TEXT_COLOR);
		firstName.setBorder(new CompoundBorder( new PainterBorder( BelotScoreTable.BELOT_COLOR, BelotScoreTable.BELOT_COLOR,null,null ) , new EmptyBorder(3,3,3,3)));
		// Scores get wider horizontal padding (15 pixels each side) than names (3 pixels).
		firstScore = new JLabel("" + score1);
		firstScore.setFont(BelotScoreTable.BELOT_FONT);
		firstScore.setForeground(BelotScoreTable.TEXT_COLOR);
		firstScore.setBorder(new CompoundBorder( new PainterBorder( BelotScoreTable.BELOT_COLOR, BelotScoreTable.BELOT_COLOR,null,null ) , new EmptyBorder(3,15,3,15)));
		parties.add(firstName);
		parties.add(firstScore);

		secondName = new JTextArea(name2);
		secondName.setOpaque(false);
		secondName.setEditable(false);
		secondName.setBorder(new EmptyBorder(3,3,3,3));
		secondName.setFont(BelotScoreTable.BELOT_FONT);
		secondName.setForeground(BelotScoreTable.TEXT_COLOR);
		secondName.setBorder(new CompoundBorder( new PainterBorder( null, BelotScoreTable.BELOT_COLOR, null,null ) , new EmptyBorder(3,3,3,3)));
		secondScore = new JLabel("" + score2);
		secondScore.setFont(BelotScoreTable.BELOT_FONT);
		secondScore.setForeground(BelotScoreTable.TEXT_COLOR);
		secondScore.setBorder(new CompoundBorder( new PainterBorder( null, BelotScoreTable.BELOT_COLOR, null,null ) , new EmptyBorder(3,15,3,15)));
		parties.add(secondName);
		parties.add(secondScore);

		return parties;
	}

	/**
	 * Stacks the sigranno row above the total row along the vertical axis; both value labels show
	 * "0" until updateCounters runs.
	 */
	private JComponent getRightTotalField(){
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JComponent sigranno = getSigrannoPanel();
		panel.add(sigranno);

		JComponent total = getTotalLabel();
		panel.add(total);

		return panel;
	}

		/**
		 * The caption comes from RS with the key "Total" plus a trailing ": ", and the value label
		 * after it is kept in totalValue.
		 */
		private JComponent getTotalLabel(){
			JPanel panel = new JPanel();
			panel.setOpaque(false);
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

			JLabel totalLabel = new JLabel(RS.getString("Total") +  ": ");
			totalLabel.setForeground(BelotScoreTable.TEXT_COLOR);
			totalLabel.setFont(BelotScoreTable.BELOT_FONT);
			panel.add(totalLabel);

			totalValue = new JLabel("0");
			totalValue.setFont(BelotScoreTable.BELOT_FONT);
			totalValue.setForeground(BelotScoreTable.TEXT_COLOR);
			panel.add(totalValue);

			return panel;

		}

		private JComponent getSigrannoPanel(){
			JPanel panel = new JPanel();
			panel.setOpaque(false);
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

			JLabel sigrannoLabel = new JLabel(RS.getString("Sigranno") + ": ");
			sigrannoLabel.setFont(BelotScoreTable.BELOT_FONT);
			sigrannoLabel.setForeground(BelotScoreTable.TEXT_COLOR);
			panel.add(sigrannoLabel);

			sigrannoValue = new JLabel("0");
			sigrannoValue.setFont(BelotScoreTable.BELOT_FONT);
			sigrannoValue.setForeground(BelotScoreTable.TEXT_COLOR);
			panel.add(sigrannoValue);

			return panel;

		}

	/**
	 * Order matters: the names are set first, then each party's results are fetched with the text
	 * just written, so every lookup uses the current name. Each score label shows getPartyNumber
	 * of that party's result, e.g. 3 shows "3".
	 */
	public void updateCounters(BelotPulja belotPulja){
		firstName.setText(belotPulja.get1st());
		secondName.setText(belotPulja.get2nd());

		BelotRemoteScore score1 = belotPulja.getResults(firstName.getText());
		BelotRemoteScore score2 = belotPulja.getResults(secondName.getText());

		firstScore.setText("" + score1.getPartyNumber() );
		secondScore.setText("" + score2.getPartyNumber() );

		this.totalValue.setText("" + belotPulja.getTotal());
		this.sigrannoValue.setText("" + belotPulja.getSigranno());

	}


	/**
	 * Demo that shows the header in a 200x200 window on a cyan content pane, with sample two-line
	 * names and scores 34 and 45.
	 */
	public static void main(String[] args){
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		Container tableLevel = frame.getContentPane();
		tableLevel.setLayout(new BorderLayout());
		tableLevel.setBackground(Color.CYAN);

		BelotScoreHeader head = new BelotScoreHeader("test1\nasdfasfd" , "test2\nasdf" , 34, 45);
		tableLevel.add(head);

		frame.setSize(200,200);
		frame.setVisible(true);

	}



}
