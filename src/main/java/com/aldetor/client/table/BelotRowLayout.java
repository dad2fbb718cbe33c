package com.aldetor.client.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * This is the layout manager for the belot score table
 */
public class BelotRowLayout implements LayoutManager {
	/**
	 * The total dimension of the table
	 */
	Dimension total = new Dimension();
	
	@Override
	public void removeLayoutComponent(Component comp) {
	}
	
	/**
	 * Descibed in @see LayoutManager.layoutContainer( Container cont );
	 * General description is the folowing:
	 * lays out the table by placing each row in order
	 * at the same time making the maximum necessery width
	 */
	@Override
	public void layoutContainer(Container container) {
		// Only a BelotScoreMainTable can use this layout; any other container fails on the cast.
		BelotScoreMainTable score = (BelotScoreMainTable) container;
		
		int[] widths = new int[score.getColsNumber()];
		getMaximumWidths(score.rows, widths);
		
		int y = 0;
		// Every pass removes all children and re-adds those from visible rows, so hidden rows
		// leave the container.
		container.removeAll();
		container.repaint();
		
		total.height = 0;
		
		for (int i = 0; i < score.rows.size(); i++) {
			ScoreRow cont = (ScoreRow) score.rows.elementAt(i);
			if (cont.isVisible()) {
				Dimension dim = drawOneLine(cont, widths, y, container);
				y += dim.getHeight();
				
				total.height += dim.height;
				// The width is taken from the last visible row rather than the widest, which is
				// equal when rows share the column count.
				total.width = dim.width;
			}
		}
		
		container.repaint();
	}
	
	/**
	 * Draws one line on the table
	 * @param cont
	 */
	private Dimension drawOneLine(
		ScoreRow cont,
		int[] widths,
		int y,
		Container contain) {
		int x = 0;
		Vector comps = cont.getComponents();
		
		Dimension dim = cont.getPreferredSize();
		
		// Every row must have no more components than getColsNumber, or widths[j] is out of
		// bounds.
		for (int j = 0; j < comps.size(); j++) {
			JComponent atom = (JComponent) comps.elementAt(j);
			contain.add(atom);
			// Every cell in a column gets the same width, the largest preferred width among
			// visible rows, and the row's preferred height.
			atom.setSize(widths[j], (int) dim.getHeight());
			
			atom.setLocation(x, y);
			
			x += widths[j];
		}
		
		dim.width = x;
		return dim;
	}
	
	/**
	 * This fills witdths with maximum widths in the order 
	 * of the columns of the table
	 * @param rows
	 * @param widths
	 */
	private void getMaximumWidths(Vector rows, int[] widths) {
		for (int i = 0; i < rows.size(); i++) {
			ScoreRow cont = (ScoreRow) rows.elementAt(i);
			if (cont.isVisible()) {
				Vector comps = cont.getComponents();
				for (int j = 0; j < comps.size(); j++) {
					Component atom = (Component) comps.elementAt(j);
					
					Dimension dim = atom.getPreferredSize();
					// Widths start at 0 and only grow; columns with no visible cells keep width 0.
					if (dim.getWidth() > widths[j]) {
						widths[j] = (int) dim.getWidth();
					}
				}
			}
		}
	}
	
	/**
	 * Descibed in @see LayoutManager.addLayoutComponent( String str_cont, Component cont );
	 */
	@Override
	public void addLayoutComponent(String str_cont, Component cont) {
	}
	
	/**
	 * Descibed in @see LayoutManager.minimumLayoutSize( Container cont );
	 */
	@Override
	public Dimension minimumLayoutSize(Container container) {
		// Size queries run a full layout and return the shared total object, so a caller that
		// changes it changes the layout's own state.
		layoutContainer(container);
		return total;
	}
	
	/**
	 * The same
	 */
	@Override
	public Dimension preferredLayoutSize(Container container) {
		layoutContainer(container);
		return total;
	}
}
