/*
 * Draws the coloured title bar of a table tile: a label at the line start built from the internal
 * number and the table string, over a background and a top-left highlight border that switch among
 * three states. Each state method sets one colour and its matching border together, and the
 * constructor starts in the free state.
 */
package com.aldetor.client.other;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class TablePanelHeader extends JPanel {
	private static final Color freeColor = PropertyUtils.getColorProperty("room.header.free.bgcolor");
	private static final Color playingColor = PropertyUtils.getColorProperty("room.header.playing.bgcolor");
	private static final Color replaceableColor = PropertyUtils.getColorProperty("room.header.replaceable.bgcolor");
	private static final Border freeBorder = BorderFactory.createMatteBorder(1, 1, 0, 0, 
		PropertyUtils.getColorProperty("room.header.free.highlight"));
	private static final Border playingBorder = BorderFactory.createMatteBorder(1, 1, 0, 0, 
			PropertyUtils.getColorProperty("room.header.playing.highlight"));
	private static final Border replaceableBorder = BorderFactory.createMatteBorder(1, 1, 0, 0, 
			PropertyUtils.getColorProperty("room.header.replaceable.highlight"));
	
	public TablePanelHeader(long num, long internal, String stolNum) {
		setLayout(new BorderLayout());
		setOpaque(true);
		// The text starts with three spaces, so internal 12 with stolNum "7" reads "   12 7".
		JLabel jLabel = new JLabel("   " + internal + " " + stolNum);
		jLabel.setForeground(PropertyUtils.getColorProperty("room.header.font.color"));
		add(jLabel, BorderLayout.BEFORE_LINE_BEGINS);
		
		// Height is pinned at 26 by setting preferred and maximum size together.
		setPreferredSize(new Dimension(1, 26));
		setMaximumSize(new Dimension(1, 26));
		
		setFreeStatus();
	}
	
	/**
	 * Each state change replaces both background and border so the two always match.
	 */
	public void setWaitPlayerReplaceStatus() {
		setBackground(replaceableColor);
		setBorder(replaceableBorder);
	}
	
	public void setFreeStatus() {
		setBackground(freeColor);
		setBorder(freeBorder);
	}
	
	public void setPlayingStatus() {
		setBackground(playingColor);
		setBorder(playingBorder);
	}
}
