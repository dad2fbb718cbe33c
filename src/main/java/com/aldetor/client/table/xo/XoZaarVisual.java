/*
 * Draws one die face at a fixed size from a shared set of six images. It can also move itself from
 * the throw panel to the saved-dice panel, marking its value as saved on the way.
 */
package com.aldetor.client.table.xo;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.table.yahtzee.YahtzeeSavedZaarPanel;
import com.aldetor.server.yahtzee.YahtzeeZaar;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

public class XoZaarVisual extends JComponent {
	/**
	 * Index k holds the image for face k + 1, and all six are loaded once when the class loads.
	 */
	protected static final Image[] dices = new Image[6];
	
	static {
		for (int i = 0; i < 6; i++)
			dices[i] = PropertyUtils
					.getImage("sys/yahtzee/zari/" + (i + 1) + "-1-w.png");
	}
	
	protected static int V_GAP = 1;
	protected static int H_GAP = 2;
	
	/**
	 * Comes to 35 by 38, the image area widened by the gaps on both sides. It is computed once, so
	 * later changes to the gaps do not resize it.
	 */
	public static final Dimension ZAAR_DIMENSION = new Dimension(31 + 2
			* H_GAP, 36 + 2 * V_GAP); 
	
	protected final YahtzeeZaar value;
	protected final YahtzeeSavedZaarPanel savedPanel;
	protected final XoThrowZaarPanel throwPanel;
	
	public XoZaarVisual(YahtzeeZaar value, XoThrowZaarPanel pThrowPanel,
			YahtzeeSavedZaarPanel pSavedPanel) {
		throwPanel = pThrowPanel;
		savedPanel = pSavedPanel;
		this.value = value;
		setSize(ZAAR_DIMENSION);
		setPreferredSize(ZAAR_DIMENSION);
		setMaximumSize(ZAAR_DIMENSION);
		setMinimumSize(ZAAR_DIMENSION);
	}

	public void paint(Graphics g) {
		// The face value must be 1 to 6 to index the image array.
		g.drawImage(dices[value.getValue() - 1], H_GAP, V_GAP, this);
	}

	public YahtzeeZaar getValue() {
		return value;
	}

	public void moveFromThrowToSaved() {
		// The value is marked saved before the die is shown in the saved panel, and both panels
		// are repainted after the move.
		value.setSaved(true);
		savedPanel.add(this);
		throwPanel.removeZar(this);
		savedPanel.repaint();
		throwPanel.repaint();
	}
}
