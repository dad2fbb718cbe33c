/*
 * Panel that shows two trick counts over a background image, using null layout so every label is
 * sized and placed by hand. set sends a count to the vertical label when the partner view includes
 * the user and to the horizontal one otherwise, and does nothing until setPartners has supplied a
 * view. The labels are added before the background label, which in Swing puts them above it.
 */
package com.aldetor.client.table;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.server.belot.BelotScoreClientView;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BelotTricksLabel extends JPanel {
	
	private JLabel tricksVert = null;
	
	private JLabel tricksHoriz = null;
	
	private BelotScoreClientView my;
	
	BelotTricksLabel() {
		super();
		setOpaque(false);
		// With null layout, sizes are never computed, so the panel takes the image size and each
		// label is sized explicitly.
		setLayout(null);
		ImageIcon bg = PropertyUtils.getImageIconProperty("belot.vzjatka");
		setSize(bg.getIconWidth(), bg.getIconHeight());
		setPreferredSize(getSize());
		Font font = PropertyUtils.getFontProperty("vzjatki.label.font.face", "vzjatki.label.font.size").deriveFont(Font.BOLD);
		
		tricksVert = new JLabel("");
		tricksVert.setFont(font);
		tricksVert.setForeground(PropertyUtils.getColorProperty("vzjatki.label.font.color"));
		tricksVert.setSize(tricksVert.getPreferredSize());
		add(tricksVert);
		
		tricksHoriz = new JLabel("");
		tricksHoriz.setFont(font);
		tricksHoriz.setForeground(PropertyUtils.getColorProperty("vzjatki.label.font.color"));
		tricksHoriz.setSize(tricksHoriz.getPreferredSize());
		add(tricksHoriz);
		
		JLabel bgLabel = new JLabel(bg);
		bgLabel.setSize(bgLabel.getPreferredSize());
		add(bgLabel);
	}
	
	public void setVertical(int val) {
		// Only a positive count makes a hidden panel visible; zero leaves it hidden, and nothing
		// here ever hides it again.
		if (!isVisible() && val > 0) {
			setVisible(true);
		}
		tricksVert.setText("" + val);
		// Resized before placing because x depends on the label width: for a 100-wide panel, an x
		// offset of 10 and a 14-wide label, x is 100 - 10 - 14 = 76.
		tricksVert.setSize(tricksVert.getPreferredSize());
		tricksVert.setLocation(getWidth() - PropertyUtils.getIntProperty("vzjatki.label.x") - tricksVert.getWidth(), PropertyUtils.getIntProperty("vzjatki.label.y"));
	}
	
	public void setHorizontal(int val) {
		if (!isVisible() && val > 0) {
			setVisible(true);
		}
		tricksHoriz.setText("" + val);
		tricksHoriz.setSize(tricksHoriz.getPreferredSize());
		tricksHoriz.setLocation(3, 8);		
	}
	
	public void set(long userId, int i) {
		if (my == null) {
			return;
		}
		if (my.includes(userId)) {
			setVertical(i);
		} else {
			setHorizontal(i);
		}
	}
	
	
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		Container tableLevel = frame.getContentPane();
		tableLevel.setLayout(new BorderLayout());
		Vector vector = new Vector();
		vector.add("test1");
		vector.add("test2");
		BelotTricksLabel tp = new BelotTricksLabel();
		// No view was given, so both calls return without changing the labels.
		tp.set(1L, 9);
		tp.set(2L, 3);
		tableLevel.add(tp);
		frame.setVisible(true);
	}
	
	public void setPartners(BelotScoreClientView view) {
		my = view;
	}
}
