/*
 * Transparent label that paints img across its tracked width through ChangingButton.fillWithImage,
 * then draws its usual text and icon on top; setSize keeps that width equal to the component
 * width.
 */
package com.aldetor.gui;

import com.aldetor.gui.common.ChangingButton;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JLabel;

public final class BackgroundLabel extends JLabel
{
	private Image img=null;
	private int width=-1;
	public BackgroundLabel(Image image, int w) {
		img = image;
		setOpaque(false);
		width = w;
	}
	public void setSize(int width, int height) {
		this.width = width;
	
		super.setSize(width, height);
	}
	public final void paint(Graphics g2) {
    ChangingButton.fillWithImage(this, img, g2, width, 0);
		super.paint(g2);
  	}
}
