/*
 * Builds a copy of an icon turned a quarter turn by drawing it through a rotated Graphics2D into a
 * new ARGB image with width and height swapped; main shows one such copy in a small frame.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A rotated 90 deg image icon.
 */
public final class RotatedImage extends ImageIcon
{
//*****************************************************************************
// Test run
//*****************************************************************************

  /**
   * Testing.
   * 
   * @param args not used
   */
  public static void main(final String[] args)
  {
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setSize(100, 100);
    frame.setLocation(0, 0);
    String cardLocation = "lingvo.gif";
    ImageIcon icon = PropertyUtils.getImageIcon(cardLocation);

    ImageIcon rotatedIcon = getRotatedImage(icon);
    JLabel label = new JLabel(rotatedIcon);
    frame.getContentPane().add(label);
    frame.setVisible(true);
  }

//*****************************************************************************
// Implementation
//*****************************************************************************

  /**
   * Returns a rotated image.
   * 
   * @param icon - image to rotate
   * @return ImageIcon
   */
  public static ImageIcon getRotatedImage(final ImageIcon icon)
  {
    ColorModel model = IndexColorModel.getRGBdefault();

    // The raster takes the icon height as its width and the icon width as its height, so a 40 wide
    // by 20 high icon gives a 20 by 40 image.
    WritableRaster raster = model.createCompatibleWritableRaster(icon
            .getIconHeight(), icon.getIconWidth());
    BufferedImage textImage = new BufferedImage(model, raster, true, null);

    Graphics2D g2 = (Graphics2D)textImage.getGraphics();
    // A quarter turn about (h/2, h/2), h being the icon height, sends a source point (x, y) to (h
    // - y, x): for the icon above, (0, 0) lands at (20, 0) and (40, 20) at (0, 40), so the picture
    // fills the new raster.
    g2.rotate(Math.PI / 2, icon.getIconHeight() / 2, icon.getIconHeight() / 2);
    g2.drawImage(icon.getImage(), 0, 0, null);

    return new ImageIcon(textImage);
  }
}
