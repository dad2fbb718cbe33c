/*
 * Header row of a Belot score table. It keeps four cells in order: a narrow blank cell, a blank
 * number cell, and two read-only text areas with the pulja's names. add registers the row with a
 * BelotScoreMainTable and adds each cell to it. getPreferredSize combines the tallest cell's width
 * with a height based on the first name area.
 */
package com.aldetor.client.table;

import com.aldetor.gui.common.PainterTexturedBorder;
import com.aldetor.server.belot.BelotPulja;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class HeaderBelotScoreRow implements ScoreRow {
	
	Vector rows = new Vector();
	JTextArea name1;
	JTextArea name2;
	public HeaderBelotScoreRow(BelotPulja names) {
		JPanel plus = new JPanel();
		plus.setOpaque(false); 
		plus.add(new JLabel(""));
		JPanel num = new JPanel();
		num.setOpaque(false);
		num.add(new JLabel(""));
		
		// name1 shows get2nd and name2 shows get1st, so getFirstName returns the pulja's second
		// name and getSecondName the first.
		name1 = new JTextArea(names.get2nd());
		name2 = new JTextArea(names.get1st());
		name1.setOpaque(false);
		name2.setOpaque(false);
		name1.setEditable(false);
		name2.setEditable(false);
		name1.setFont(BelotScoreTable.BELOT_FONT);
		name2.setFont(BelotScoreTable.BELOT_FONT);
		name1.setForeground (BelotScoreTable.BELOT_COLOR);
		name2.setForeground (BelotScoreTable.BELOT_COLOR);
		name1.setBorder(new EmptyBorder(0, 0, 0, 0));
		name2.setBorder(new EmptyBorder(0, 0, 0, 0));
		JPanel head1 = new JPanel();
		head1.setBorder(new EmptyBorder(0, 0, 0, 0));
		head1.setOpaque(false);
		head1.add(name1);
		JPanel head2 = new JPanel();
		head2.setBorder(new EmptyBorder(0, 0, 0, 0));
		head2.setOpaque(false);
		head2.add(name2);
		
		rows.add(plus);
		rows.add(num);
		rows.add(head1);
		rows.add(head2);
		
		// These borders replace the EmptyBorder given to head1 and head2 above. On the name cells,
		// the negative inner insets take 3 px off the top and bottom and 2 px off each side of the
		// textured border's insets.
		plus.setBorder(new PainterTexturedBorder(false, false, true, false));
		num.setBorder(new PainterTexturedBorder(false, false, true, true));
		head1.setBorder	(new CompoundBorder(new PainterTexturedBorder(false, false, true, true),
				new EmptyBorder(-3, -2, -3, -2)));
		head2.setBorder (new CompoundBorder(new PainterTexturedBorder(false, false, true, false),
				new EmptyBorder(-3, -2, -3, -2)));
		// Only the blank narrow cell and the two name cells get fixed preferred sizes; the number
		// cell keeps its natural size.
		plus.setPreferredSize(new Dimension(17, 20));
		head1.setPreferredSize(new Dimension(100, 20));
		head2.setPreferredSize(new Dimension(100, 20));
	}
	public int getComponentCount() {
		return rows.size();
	}
	public Vector getComponents() {
		return rows;
	}
	public Dimension getPreferredSize() {
		// Keeps the tallest cell's dimension (the first one wins on ties) and uses only its width.
		// The height is name1's preferred height plus 4. For a tallest cell of 100×20 and name1 at
		// 16 high, the result is 100×20.
		Dimension max = new Dimension(-1, -1);
		for ( int i=0; i<rows.size(); i++) {
			JComponent component = (JComponent)rows.elementAt(i);
			Dimension dim = component.getPreferredSize();
			if ( dim.getHeight() > max.getHeight() ) {
				max = dim;
			}
		}
		return new Dimension(max.width, name1.getPreferredSize().height+4);
	}
	public String toString() {
		return "HeaderScoreRow";
	}
	public void add(BelotScoreMainTable table) {
		// The row goes into table.rows first, then the cells are added to the table container in
		// the order blank, number, first name, second name.
		table.rows.add(this);
		for ( int i=0; i<rows.size(); i++) {
			JComponent component = (JComponent)rows.elementAt(i);
			table.add(component);
		}
	}
	public boolean isVisible() {
		return true;
	}
	
	public String getFirstName() {
		return name1.getText();
	}
	public String getSecondName() {
		return name2.getText();
	}

	public void setFirstName(String name) {
		name1.setText(name);
	}

	public void setSecondName(String name) {
		name2.setText(name);
	}

}
