/*
 * Copies an image into a default ARGB buffered image and wraps it in a TexturePaint that tiles it
 * from the origin at its own size.
 */
package com.aldetor.gui;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

public class Texture {
	
	   public static TexturePaint   createTexture(Image img)
	   {
	      ColorModel model = IndexColorModel.getRGBdefault();
	      // The image must be fully loaded: with a null observer its size is -1 while loading, and
	      // raster creation then fails.
	      WritableRaster raster = model.createCompatibleWritableRaster(img.getWidth(null), img.getHeight(null));
	      BufferedImage buff = new BufferedImage(model, raster, true, null);
	      Graphics2D gr = (Graphics2D)buff.getGraphics();
	      gr.drawImage(img, 0, 0, null);
	      return new TexturePaint(buff, new Rectangle(img.getWidth(null), img.getHeight(null)));
	   }

}
