/*
 * One row of the score sheet for a single combination; when writable, hovering previews the points
 * the table's current dice would earn and clicking saves the combination through the table.
 * setChanging must supply the label before any mouse event, setChangingFinalValue or recreate,
 * since all of them edit it. setChangingFinalValue locks a scored row by removing the listener,
 * and recreate empties the label and re-adds the listener for a new game.
 */
package com.aldetor.client.table.yahtzee;

import com.aldetor.server.yahtzee.YahtzeeCombination;
import com.aldetor.server.yahtzee.YahtzeeUtils;

import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class YahtzeeScoreChangeablePanel extends JPanel
{
	protected JLabel changingLabel;
	protected final YahtzeeTable table;
	protected final MouseListener listener;
	protected final YahtzeeCombination combination;
	protected final boolean isWritable;

	public YahtzeeScoreChangeablePanel(YahtzeeTable table, YahtzeeCombination combination, boolean isWritable, LayoutManager layout)
	{
		super(layout);
		this.isWritable = isWritable;
		this.table = table;
		this.combination = combination;
		// The listener is built once and kept, so the same instance can be removed in
		// setChangingFinalValue and added back in recreate.
		this.listener = getMouseListener();

		if (isWritable)
			addMouseListener(listener);
	}

	protected MouseListener getMouseListener()
	{
		return new MouseAdapter()
		{
			@Override
			public void mouseEntered(MouseEvent e)
			{
				// Every handler acts only while the table reports the combination as selectable,
				// so hovers and clicks at any other time change nothing.
				if (table.isCombinationSelectable(combination))
				{
					changingLabel.setFont(YahtzeeUtils.scoreHiliteFont);
					// The preview uses the highlight font and mouseExited clears it again, so
					// nothing stays shown unless the row is clicked.
					changingLabel.setText(String.valueOf(combination.getPoints(table.getDicesForScore())));
				}
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				if (table.isCombinationSelectable(combination))
				{
					changingLabel.setFont(YahtzeeUtils.scoreNormalFont);
					changingLabel.setText("");
				}
			}

			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (table.isCombinationSelectable(combination))
				{
					// After saving, the label keeps the same computed points but switches to the
					// normal font and colour, the look of a fixed score.
					table.saveCombinationScore(combination);
					changingLabel.setFont(YahtzeeUtils.scoreNormalFont);
					changingLabel.setForeground(YahtzeeUtils.scoreNormalColor);
					changingLabel.setText(String.valueOf(combination.getPoints(table.getDicesForScore())));
				}
			}
		};
	}

	public void setChanging(JLabel label)
	{
		changingLabel = label;
	}

	public void setChangingFinalValue(int value)
	{
		removeMouseListener(listener);
		changingLabel.setFont(YahtzeeUtils.scoreNormalFont);
		changingLabel.setForeground(YahtzeeUtils.scoreNormalColor);
		changingLabel.setText(String.valueOf(value));
	}

	public void recreate()
	{
		// The reset leaves an empty label in the highlight colour, so later preview text appears
		// highlighted until a click or a final value sets the normal colour.
		changingLabel.setForeground(YahtzeeUtils.scoreHiliteColor);
		changingLabel.setFont(YahtzeeUtils.scoreNormalFont);
		changingLabel.setText("");
		if (isWritable)
			addMouseListener(listener);
	}
}
