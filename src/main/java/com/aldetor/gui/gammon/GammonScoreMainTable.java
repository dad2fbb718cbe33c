/*
 * Shows a move log as a stack of collapsible party sections, each a grid of numbered turns with a
 * white and a black entry. nextParty must run before addRow or finish, because both act on the
 * current party, which starts out null. Newer parties and newer turns both appear above older
 * ones: the outer panel inserts every child at index 0, and each party's grid counts gridy down
 * from 200.
 */
package com.aldetor.gui.gammon;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormScrollPane2;
import com.aldetor.gui.common.PainterTexturedBorder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GammonScoreMainTable extends JPanel {
	
	/**
	 * Party that addRow and finish write to; nextParty replaces it.
	 */
	private MyPartyRows m_currentParty;
	
	public GammonScoreMainTable() {
		super();
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS) );
		setOpaque(false);
		// The glue goes in first and every later child is inserted at index 0, so the glue stays
		// last and keeps the parties packed at the top.
		add(Box.createVerticalGlue());
	}
	
	public void clearScores() {
		removeAll();
		revalidate();
		repaint();
	}
	
	public void addRow(int pTurnNum, String pText, boolean isWhite) {
		m_currentParty.addRow(pTurnNum, pText, isWhite);
	}
	
	public void finish( String pWinningUser, int pWinningScore) {
		m_currentParty.finish(pWinningUser, pWinningScore);
	}		
	
	/**
	 * The party goes in at index 0 and then the strut, so the 8-pixel gap ends up above the new
	 * party.
	 */
	public void nextParty( int pPartyNum, String pWhitePlayer ) {
		m_currentParty = new MyPartyRows(pPartyNum, pWhitePlayer);
		add(m_currentParty);
		add(Box.createVerticalStrut(8));
	}
	

	/**
	 * Inserts at index 0 instead of appending; this is what puts newer parties above older ones.
	 */
	public Component add(Component comp) {
		return super.add(comp, 0);
	}
	
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		Container cont = frame.getContentPane();
		
		final GammonScoreTable stats = new GammonScoreTable("Some player", "Other player", "Some description", true, true);
		// One-element arrays let the anonymous listener change these counters. A left click adds a
		// white row with the next turn number, and any other button finishes the party and starts
		// a new one from turn 1.
		final int[] n = {0};
		stats.nextParty(++n[0], "WhitePlayer");
		final int[] turn = {1};
		stats.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if(e.getButton() == 1) { // left
					stats.addScoreRow(turn[0]++, "Some text bla bla", true);
				} else { // next party
					turn[0] = 1;
					stats.finish("Some user", 4);
					stats.nextParty(++n[0], "WhitePlayer");
				}
			}
		});
		
		cont.add(new FormScrollPane2(stats), BorderLayout.CENTER);
		frame.setLocation(200,200);
		frame.setSize(100, 200);
		frame.setVisible(true);

	}
	
	/**
	 * One party: a clickable header above a grid of turns. An odd c_data.gridy means the current
	 * turn still has an open black slot; an even one means the last turn is complete.
	 */
	static class MyPartyRows extends JPanel {
		private static final Icon WHITE = PropertyUtils.getImageIcon( "sys/Nardi/fish_white_log.gif" ); //$NON-NLS-1$
		private static final Icon BLACK = PropertyUtils.getImageIcon( "sys/Nardi/fish_black_log.gif" ); //$NON-NLS-1$
		/**
		 * Grid rows are counted down from here, two per turn, which leaves 100 turns before gridy
		 * reaches 0.
		 */
		private static final int MAX_ROWS = 200;
		
		private Box lastWhiteBox;
		private Box lastBlackBox;
		private Box lastBlackEmpty;
		
		private ScoreLabel lastNumber;
		 
		private GridBagConstraints c_number = new GridBagConstraints();
		private GridBagConstraints c_data = new GridBagConstraints();
		
		/**
		 * Caps the maximum height at the preferred height so the party's page-axis BoxLayout does
		 * not stretch the grid vertically.
		 */
		private final JComponent container = new JPanel(new GridBagLayout()) {
			public Dimension getMaximumSize() {
				return new Dimension(super.getMaximumSize().width, getPreferredSize().height);
			}
		};
		
		private JLabel activator;
		private ScoreLabel m_finishLabel;
		private boolean m_active;
		
		public MyPartyRows(final int pPartyNum, final String pWhitePlayer) {
			super();
			m_active = true;
			activator = new ScoreLabel("-");
			m_finishLabel = new ScoreLabel("");
			setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS) );
			setOpaque(false);
			container.setOpaque(false);
			
			JComponent header = Box.createHorizontalBox();
			header.add(activator);
			// Passing the current state makes each click collapse an expanded party or expand a
			// collapsed one.
			activator.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					activate(m_active);
				}
			});
			Box aligner = Box.createVerticalBox();
			aligner.add(m_finishLabel);
			aligner.add(new ScoreLabel(String.valueOf(pPartyNum+"  "+RS.getString("White chips:")+" "+pWhitePlayer), 11));
			header.add(aligner);
			header.add(Box.createHorizontalGlue());
			
			
			// super.add is needed because add(Component) is overridden to put components into the
			// grid.
			super.add(header);
			super.add(container);
			
			c_number.gridx = 0;
			c_number.gridy = MAX_ROWS;
			// The number cell spans two rows, covering the white and black rows of its turn.
			c_number.gridheight = 2;
			c_number.weightx = 0;
			c_number.fill = GridBagConstraints.BOTH;
			c_data.gridx = 1;
			c_data.gridy = MAX_ROWS;
			c_data.weightx = 1;
			c_data.fill = GridBagConstraints.BOTH;
			
		}
		
		/**
		 * true hides the grid and shows "+", false shows it and "-"; finish passes true.
		 */
		private void activate(boolean active) {
			if(active) {
				container.setVisible(false);
				m_active = false;
				activator.setText("+");
			} else { // activate
				container.setVisible(true);
				m_active = true;
				activator.setText("-");
			}	
		}

		public Component add(Component comp) {
			return container.add(comp);
		}
		
		/**
		 * Trace from a fresh party: white turn 1 at gridy 200 (even) puts the number at 198, an
		 * empty black box at 199 and the white entry at 198, then leaves gridy at 199; a black
		 * entry then goes to 199 and gridy moves to 198. A white entry that arrives while the
		 * black slot is open, or a black one after the turn is complete, is merged into the last
		 * label.
		 */
		public void addRow(int pTurnNum, String pText, boolean isWhite) {		
			if(c_data.gridy%2 == 0) { // add a new row, last one was completely full
				if(isWhite) {
					addRowWhite(pTurnNum, pText);
				} else { // update existing black
					addToExistingRowBlack(pTurnNum, pText);
				}
			} else {
				if(!isWhite) {
					addRowBlack(pText);
				} else { // update existing white
					addToExistingRowWhite(pTurnNum, pText);
				}
			}
			
			revalidate();
		}

		private void addRowWhite(int pTurnNum, String pWhiteText) {
			// Only the first turn starts at MAX_ROWS, so only it gets the extra border flag.
			boolean isFirst = c_number.gridy == MAX_ROWS;
			c_number.gridy = c_number.gridy-2;
			ScoreLabel number = new ScoreLabel(String.valueOf( pTurnNum ));
			number.setFont(number.getFont().deriveFont(11f));
			if(isFirst) { // we have line above
				number.setBorder( BorderFactory.createCompoundBorder( new PainterTexturedBorder( true, false, true, false ), BorderFactory.createEmptyBorder( 0, 4, 0, 4 )) );
			} else {
				number.setBorder( BorderFactory.createCompoundBorder( new PainterTexturedBorder( true, false, false, false ), BorderFactory.createEmptyBorder( 0, 4, 0, 4 )) );
			}
			add(number, c_number);
			lastNumber = number;
			Box box = Box.createHorizontalBox();
			box.add( new ScoreLabel( BLACK, "" ) );
			if(isFirst) { // we have line above
				box.setBorder( new PainterTexturedBorder( true, true, true, false ) );
			} else {
				box.setBorder( new PainterTexturedBorder( true, true, false, false ) );
			}
			// The empty black box takes the row below the white entry; addRowBlack later adds the
			// real black entry to that same cell.
			c_data.gridy = c_data.gridy-1;
			add(box, c_data);
			lastBlackEmpty = box;

			Box box1 = Box.createHorizontalBox();
			box1.add( new ScoreLabel( WHITE, pWhiteText ) );
			box1.setBorder( new PainterTexturedBorder( true, true, false, false ) );
			c_data.gridy = c_data.gridy-1;
			add(box1, c_data);
			lastWhiteBox = box1;
			// Steps back to the black row so the next black entry lands under this white one.
			c_data.gridy = c_data.gridy+1;
		}
		
		public void addToExistingRowWhite(int pTurnNum, String pText) {
			// Keeps the old text without its last 7 characters and appends the new text from index
			// 6; e.g. old "abcdefghij" and new "0123456789" give "abc6789". This needs at least 7
			// and 6 characters, or substring throws.
			String oldText = ((ScoreLabel)lastWhiteBox.getComponent(0)).getText();
			((ScoreLabel)lastWhiteBox.getComponent(0)).setText(oldText.substring(0, oldText.length()-7) + pText.substring(6, pText.length()));
		}

		public void addToExistingRowBlack(int pTurnNum, String pText) {
			String oldText = ((ScoreLabel)lastBlackBox.getComponent(0)).getText();
			((ScoreLabel)lastBlackBox.getComponent(0)).setText(oldText.substring(0, oldText.length()-7) + pText.substring(6, pText.length()));
		}
		
		private void addRowBlack(String pBlackText) {
			// The first turn's number sits at MAX_ROWS-2, so this matches only the black entry of
			// turn 1.
			boolean isFirst = c_number.gridy == (MAX_ROWS-2); 
			Box box = Box.createHorizontalBox();
			box.add( new ScoreLabel( BLACK, pBlackText ) );
			if(isFirst) { // we have line above
				box.setBorder( new PainterTexturedBorder( true, true, true, false ) );
			} else {
				box.setBorder( new PainterTexturedBorder( true, true, false, false ) );
			}
			add(box, c_data);
			lastBlackBox = box;
			// Moving to an even row marks the turn complete, so the next white entry opens a new
			// turn.
			c_data.gridy = c_data.gridy-1;
		}

		public void add(Component comp, Object constraints) {
			container.add(comp, constraints);
		}

		public void remove(Component comp) {
			container.remove(comp);
		}
		
		public void finish(String pWinningUser, int pWinningScore) {
			m_finishLabel.setText(pWinningUser+" "+RS.getString("won")+" "+pWinningScore);
			activate(true);
		}
	}
	
	private static class ScoreLabel extends JLabel {
		public ScoreLabel(String text) {
			super(text);
			doDesign();
		}
		/**
		 * doDesign sets size 10 first, and the requested size then replaces it.
		 */
		public ScoreLabel(String text, float fontSize) {
			super(text);
			doDesign();
			setFont(getFont().deriveFont(fontSize));
		}

		private void doDesign() {
			setFont( GammonScoreTable.GAMMON_FONT.deriveFont(10f) );
			setForeground( GammonScoreTable.GAMMON_COLOR );
			setBorder( BorderFactory.createEmptyBorder(3, 5, 2, 2) );
		}
		
		public ScoreLabel(Icon icon, String text) {
			super(text, icon, JLabel.LEADING);
			doDesign();
		}
	}
}
