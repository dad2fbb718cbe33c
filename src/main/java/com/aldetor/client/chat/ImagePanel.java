/*
 * Panel that paints one image over a background colour, sized to the image.
 */
package com.aldetor.client.chat;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

class ImagePanel extends JPanel {
	Image im;
	Color bg;
  
	public ImagePanel (Image im, Color bg) {
    	this.im = im;
		this.bg = bg;
		// Size comes from the image's dimensions at construction; AWT reports -1 while these are
		// still unknown.
		setPreferredSize (new Dimension(im.getWidth(this), im.getHeight(this)));
		setSize (getPreferredSize());
	}

  public void paint (Graphics g) {
    	// The image is drawn two pixels above the top edge; bg fills its transparent pixels.
    	g.drawImage(im, 0, -2, im.getWidth(this), im.getHeight(this), bg, this);
  	}
}
