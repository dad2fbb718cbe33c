package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * A toolbar button with its text drawn horizontally and then rotated to run vertically.
 */
public final class VerticalButton extends ChangingButton {
  public static VerticalButton create(String s) {
    final int off = PropertyUtils.getIntProperty("v_toolbar.left.offset");
    Image du = drawUp (s, off);
    Image dd = drawDown (s, off);
    return new VerticalButton (du, dd);
  }

  private VerticalButton(Image upImage, Image downImage) {
    super(upImage, downImage);
  }

  private static Image drawUp(String t, int offset) {
    Image temp = drawButton(
            null,
            t,
            PropertyUtils.getStringProperty("v_toolbar.1.img.left"),
            PropertyUtils.getStringProperty("v_toolbar.1.img.right"),
            PropertyUtils.getStringProperty("v_toolbar.1.img.body"),
            PropertyUtils.getStringProperty("v_toolbar.1.font.face"),
            PropertyUtils.getIntProperty("v_toolbar.1.font.size"),
            PropertyUtils.getColorProperty("main.tabs.1.font.shadowcolor"),
            PropertyUtils.getColorProperty("v_toolbar.1.font.color"),
            offset);
    return  rotate(temp);
  }

  private static Image drawDown(String t, int offset) {
    Image temp = drawButton(
            null,
            t,
            PropertyUtils.getStringProperty("v_toolbar.0.img.left"),
            PropertyUtils.getStringProperty("v_toolbar.0.img.right"),
            PropertyUtils.getStringProperty("v_toolbar.0.img.body"),
            PropertyUtils.getStringProperty("v_toolbar.0.font.face"),
            PropertyUtils.getIntProperty("v_toolbar.0.font.size"),
            PropertyUtils.getColorProperty("main.tabs.0.font.shadowcolor"),
            PropertyUtils.getColorProperty("v_toolbar.0.font.color"),
            offset);
    return rotate(temp);
  }

  /**
   * Width and height are swapped, and the image is turned a quarter turn about (h/2, h/2). For
   * example, a 100x20 image pivots at (10,10) and becomes 20x100.
   */
  private static Image rotate(Image img) {
    BufferedImage thisImage = new BufferedImage(img.getHeight(null), img.getWidth(null), BufferedImage.TYPE_INT_RGB);
    Graphics2D g2 = (Graphics2D)thisImage.getGraphics();
    g2.rotate(Math.PI/2, img.getHeight(null)/2, img.getHeight(null)/2);
    g2.drawImage(img, 0, 0, null);
    return thisImage;
  }

  // a disabled button is shown selected
  public final void setEnabled(boolean b) {
    setSelected(!b);
    super.setEnabled(b);
  }
}
