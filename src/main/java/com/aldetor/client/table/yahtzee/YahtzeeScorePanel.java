/*
 * Score sheet for one player: six number rows on the left, six special combination rows and a
 * total line on the right. Each row panel is built by its combination and stored in a map keyed by
 * that combination object. setScoreForCombination finds a row through that map, so it only works
 * with a combination equal to one of the keys, and recreate resets the total and every row for a
 * new game. Whether rows respond to the mouse depends on the writable flag given at construction.
 */
package com.aldetor.client.table.yahtzee;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.PaperBgPanel;
import com.aldetor.server.yahtzee.YahtzeeCarreCombination;
import com.aldetor.server.yahtzee.YahtzeeChoiceCombination;
import com.aldetor.server.yahtzee.YahtzeeCombination;
import com.aldetor.server.yahtzee.YahtzeeFullHouseCombination;
import com.aldetor.server.yahtzee.YahtzeeLongStreetCombination;
import com.aldetor.server.yahtzee.YahtzeeNumberCombination;
import com.aldetor.server.yahtzee.YahtzeeShortStreetCombination;
import com.aldetor.server.yahtzee.YahtzeeUtils;
import com.aldetor.server.yahtzee.YahtzeeYachtCombination;

import java.awt.FlowLayout;
import java.awt.Font;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class YahtzeeScorePanel extends PaperBgPanel
{

    /**
     * Die face pictures shared by all instances, index 0 for a one up to index 5 for a six, loaded
     * once in the static block.
     */
    public static ImageIcon[] diceIcons = new ImageIcon[6];
	protected final JLabel totalLabel;
	protected final HashMap combinationPanels = new HashMap();
	protected final YahtzeeTable table;
	protected final boolean isWritable;

	static
	{
		diceIcons[0] = PropertyUtils.getImageIcon("sys/yahtzee/one.gif");
		diceIcons[1] = PropertyUtils.getImageIcon("sys/yahtzee/two.gif");
		diceIcons[2] = PropertyUtils.getImageIcon("sys/yahtzee/three.gif");
		diceIcons[3] = PropertyUtils.getImageIcon("sys/yahtzee/four.gif");
		diceIcons[4] = PropertyUtils.getImageIcon("sys/yahtzee/five.gif");
		diceIcons[5] = PropertyUtils.getImageIcon("sys/yahtzee/six.gif");
	}

	/**
	 * Builds no layout, rows or total label; it only records the table and leaves writing off.
	 */
	public YahtzeeScorePanel(YahtzeeTable table)
	{
		super(false);
		this.table = table;
		isWritable = false;
		totalLabel = null;
	}

	public YahtzeeScorePanel(YahtzeeTable table, boolean isWritable)
	{
		super(false);
		this.table = table;
		this.isWritable = isWritable;

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setOpaque(false);
		JPanel topPanel = new JPanel();
		// Padding of 8, 10, 3 and 10 pixels (top, left, bottom, right) around the two columns.
		topPanel.setBorder(new EmptyBorder(8, 10, 3, 10));
		topPanel.setOpaque(false);
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
		JPanel leftPanel = new JPanel();
		leftPanel.setOpaque(false);
		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
		// Number rows for face values 1 through 6, in that order from top to bottom.
		for (int i = 1; i <= 6; i++)
		{
			YahtzeeCombination comb = new YahtzeeNumberCombination(i);
			addCombination(leftPanel, comb);
		}
		// The glue takes any spare height, so the six number rows stay packed at the top of the
		// left column.
		leftPanel.add(Box.createVerticalGlue());
		topPanel.add(leftPanel);

		JPanel rightPanel = new JPanel();
		rightPanel.setOpaque(false);
		rightPanel.setBorder(new EmptyBorder(0, 10, 0, 0));
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
		addCombination(rightPanel, new YahtzeeCarreCombination());
		addCombination(rightPanel, new YahtzeeFullHouseCombination());
		addCombination(rightPanel, new YahtzeeShortStreetCombination());
		addCombination(rightPanel, new YahtzeeLongStreetCombination());
		addCombination(rightPanel, new YahtzeeYachtCombination());
		addCombination(rightPanel, new YahtzeeChoiceCombination());

		JPanel scoreLabelPanel = new JPanel();
		scoreLabelPanel.setBorder(new EmptyBorder(-2, -4, 0, 0));
		scoreLabelPanel.setOpaque(false);
		scoreLabelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		totalLabel = new JLabel("0");
		totalLabel.setFont(YahtzeeUtils.scoreCaptionFont.deriveFont(Font.BOLD));
		totalLabel.setForeground(YahtzeeUtils.scoreNormalColor);

		JLabel label = new JLabel(RS.getString("Total")+": ");
		label.setBorder(new EmptyBorder(0, 0, 0, 0));
		label.setFont(YahtzeeUtils.scoreCaptionFont.deriveFont(Font.BOLD));
		label.setForeground(YahtzeeUtils.scoreNormalColor);
		scoreLabelPanel.add(label);
		scoreLabelPanel.add(totalLabel);

		rightPanel.add(scoreLabelPanel);
		topPanel.add(rightPanel);
		add(topPanel);
	}

	protected void addCombination(JPanel target, YahtzeeCombination combination)
	{
		// The writable flag is passed on so that rows on a read-only sheet get no mouse listener.
		YahtzeeScoreChangeablePanel pan = combination.getPanel(table, isWritable);
		target.add(pan);
		// The keys are the combination instances created in the constructor.
		combinationPanels.put(combination, pan);
	}

	public void setScoreForCombination(YahtzeeCombination combination, int points)
	{
		YahtzeeScoreChangeablePanel pan = (YahtzeeScoreChangeablePanel)combinationPanels.get(combination);
		// The row shows the final points and removes its listener, so the combination cannot be
		// picked again until recreate.
		pan.setChangingFinalValue(points);
	}

	public void setTotal(int total)
	{
		totalLabel.setText(String.valueOf(total));
	}

	public void recreate()
	{
		setTotal(0);
		// Order does not matter here, since each row resets on its own.
		for (Iterator it = combinationPanels.values().iterator(); it.hasNext();)
		{
			YahtzeeScoreChangeablePanel pan = (YahtzeeScoreChangeablePanel)it.next();
			pan.recreate();
		}
	}
}
