/*
 * Shows the dice a player has put aside as one fixed-size row or column, sized for five die slots
 * plus 20 pixels, and keeps them ordered by face value whenever a die is added. Removing a die or
 * clearing the panel leaves the order of the rest as it was.
 */
package com.aldetor.client.table.yahtzee;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class YahtzeeSavedZaarPanel extends JPanel
{
	/**
	 * Side of one die slot: the larger of the die image's width and height, plus 5 pixels of
	 * spacing.
	 */
	private final int ZAAR_DIMENSION = 5 + (int)Math.max(YahtzeeZaarVisual.ZAAR_DIMENSION.getWidth(), YahtzeeZaarVisual.ZAAR_DIMENSION.getHeight());
	private final boolean isVertical;

	public YahtzeeSavedZaarPanel(boolean isVertical)
	{
		this.isVertical = isVertical;
		setOpaque(false);
		reorient();
	}

	/**
	 * Takes out any existing children, sets the axis and one fixed size, then re-adds them in the
	 * same order; with all four sizes equal, layouts cannot stretch or shrink the panel.
	 */
	private void reorient()
	{
		Component[] comps = getComponents();
		removeAll();
		Dimension dims = new Dimension();
		if (isVertical) {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			dims.setSize(ZAAR_DIMENSION, 5 * ZAAR_DIMENSION + 20);
		}
		else {
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			dims.setSize(5 * ZAAR_DIMENSION + 20, ZAAR_DIMENSION);
		}
		setSize(dims);
		setPreferredSize(dims);
		setMaximumSize(dims);
		setMinimumSize(dims);
		for (int i = 0; i < comps.length; i++)
			add(comps[i]);
	}

	public void addZaar(YahtzeeZaarVisual zaar)
	{
		// Room for every current child plus the new die; only die children are copied, so cnt can
		// end below the array length.
		YahtzeeZaarVisual[] zaars = new YahtzeeZaarVisual[getComponents().length + 1];
		int cnt = 0;
		for (int i = 0; i < getComponents().length; i++)
		{
			Component comp = getComponents()[i];
			if (comp instanceof YahtzeeZaarVisual)
			{
				zaars[cnt] = (YahtzeeZaarVisual)comp;
				cnt++;
			}
			// A die that is already shown causes an early return, so no die appears twice.
			if (zaar == comp)
				return;
		}
		// The new die goes last before the exchange sort below orders by face value; for values 5,
		// 2, 4 it yields 2, 4, 5.
		zaars[cnt] = zaar;
		cnt++;
		// keep the dice sorted by their value
		for (int i = 0; i < cnt - 1; i++)
			for (int j = i; j < cnt; j++)
				if (zaars[i].getValue().getValue() > zaars[j].getValue().getValue())
				{
					YahtzeeZaarVisual tmp = zaars[j];
					zaars[j] = zaars[i];
					zaars[i] = tmp;
				}
		// The panel is rebuilt from the sorted array, so any child that is not a die is dropped
		// here.
		this.removeAll();
		for (int i = 0; i < cnt; i++)
			add(zaars[i]);
		this.revalidate();
	}

	public void removeZaar(YahtzeeZaarVisual zaar)
	{
		this.remove(zaar);
		this.revalidate();
	}

	/**
	 * Clear panel
	 */
	public void clearPanel()
	{
		this.removeAll();
		this.revalidate();
		this.repaint();
	}
}
