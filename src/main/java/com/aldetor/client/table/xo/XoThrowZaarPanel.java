/*
 * Lays out one throw of dice at random, non-overlapping spots on a fixed 160 by 160 panel that has
 * no layout manager. showDices builds one die component per value and draws positions until every
 * pair of dice is apart. It then places each die at the position indexed by its die id. moveDice
 * later finds a die by id and has it move itself to the saved panel, which calls back removeZar to
 * drop it from this panel.
 */
package com.aldetor.client.table.xo;

import com.aldetor.client.table.yahtzee.YahtzeeSavedZaarPanel;
import com.aldetor.client.table.yahtzee.YahtzeeZaarVisual;
import com.aldetor.server.yahtzee.YahtzeeZaar;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Random;

import javax.swing.JPanel;

public class XoThrowZaarPanel extends JPanel {

	/**
	 * Filled by showDices and read by addZaar through the die id, so every id must be a valid
	 * index into this array.
	 */
	protected Point[] locations = null;
	protected final Dimension PANEL_SIZE = new Dimension(160, 160);
	
	protected final Random RANDOM = new Random();
	
	protected XoZaarVisual[] dices = null;
	
	public XoThrowZaarPanel() {
		// With a null layout, dice appear only where setLocation puts them.
		super(null);
		setOpaque(false);
		setSize(PANEL_SIZE);
		setPreferredSize(PANEL_SIZE);
		setMaximumSize(PANEL_SIZE);
		setMinimumSize(PANEL_SIZE);
	}

	protected void initDices(YahtzeeZaar[] values, YahtzeeSavedZaarPanel savePanel) {
		// Each slot of dices, already sized by showDices, gets a die, so values needs at least
		// that many entries.
		for (int i = 0; i < dices.length; i++)
			dices[i] = new XoZaarVisual(values[i], this, savePanel);
	}
	
	public void showDices(YahtzeeZaar[] values, YahtzeeSavedZaarPanel savePanel) {
		boolean ok = true;
		
		dices = new XoZaarVisual[values.length];
		locations = new Point[values.length];
		
		initDices(values, savePanel);
		
		// pick random positions until no two dice overlap
		do {
			ok = true; 
			// Each coordinate is drawn from one die size up to the panel size minus one die size,
			// exclusive. A die's far edge therefore stays inside the panel, and a one-die margin
			// is left on the left and top.
			for (int i = 0; i < locations.length; i++)
				locations[i] = new Point(
						(int) YahtzeeZaarVisual.ZAAR_DIMENSION.getWidth() + RANDOM.nextInt((int) (PANEL_SIZE
								.getWidth() - 2 * YahtzeeZaarVisual.ZAAR_DIMENSION.getWidth())),
						(int) YahtzeeZaarVisual.ZAAR_DIMENSION.getHeight() + RANDOM
								.nextInt((int) (PANEL_SIZE.getHeight() - 2 * YahtzeeZaarVisual.ZAAR_DIMENSION
								.getHeight())));

			for (int i = 0; i < locations.length - 1; i++)
				for (int j = i + 1; j < locations.length; j++) {
					Point firstPos = new Point(
						(int)(locations[i].getX() + YahtzeeZaarVisual.ZAAR_DIMENSION.getWidth() / 2),
						(int)(locations[i].getY() + YahtzeeZaarVisual.ZAAR_DIMENSION.getHeight() / 2));
					Point secondPos = new Point(
						(int)(locations[j].getX() + YahtzeeZaarVisual.ZAAR_DIMENSION.getWidth() / 2),
						(int)(locations[j].getY() + YahtzeeZaarVisual.ZAAR_DIMENSION.getHeight() / 2));
					
					// Both points get the same half size added, which cancels out, so this really
					// compares top-left corners. A pair passes if it is more than one die apart on
					// either axis, and any failing pair makes the loop redraw every position.
					ok = ok
						&& (Math.abs(firstPos.getX() - secondPos.getX()) > YahtzeeZaarVisual.ZAAR_DIMENSION
							.getWidth() || 
						Math.abs(firstPos.getY() - secondPos.getY()) > YahtzeeZaarVisual.ZAAR_DIMENSION
							.getHeight());
				}
		} while (!ok);

		// addZaar places each die by its own id, not by i.
		for (int i = 0; i < locations.length; i++)
			addZaar(dices[i]);

		revalidate();
		repaint();
	}
	
	public void addZaar(XoZaarVisual zaar) {
		zaar.setLocation(locations[zaar.getValue().getId()]);
		add(zaar);
	}
	
	public void moveDice(int diceId, boolean isSaved) {
		XoZaarVisual z = null;
		
		// Move the die with the requested id from the throw to the saved dice, unless it is saved
		// already.
		for (int i = 0; i < dices.length; i++)
			if (dices[i] != null && dices[i].getValue().getId() == diceId)
				z = dices[i];
		if (z != null && !isSaved)
			z.moveFromThrowToSaved();
	}

	public void removeZar(XoZaarVisual zaar) {
		remove(zaar);
	}
}
