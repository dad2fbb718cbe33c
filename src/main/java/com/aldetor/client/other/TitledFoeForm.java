/*
 * Draws a tiled background texture behind its children, with a bold title bar at the top and a
 * line border with inner padding around everything. Callers supply the body through setContent,
 * which places it in the centre of the BorderLayout. Colours, font and image are looked up by
 * PropertyUtils keys.
 */
package com.aldetor.client.other;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.common.PictureBorder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.TexturePaint;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class TitledFoeForm extends JPanel {

  /**
   * Built once per instance from the configured image. paint tiles it over the whole panel.
   */
  private final TexturePaint paint = PictureBorder.createTexture(PropertyUtils.getImageProperty("foe.form.bg"));

  public TitledFoeForm(String title) {
    super();
    // Opaque is off because paint fills the background with the texture itself.
    setOpaque(false);
    setLayout(new BorderLayout());
    JComponent header = getHeader(title);
    add(header, BorderLayout.NORTH);

    // The inner empty border leaves 10 px at the bottom and 2 px on the other sides, inside the
    // line border.
    setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(PropertyUtils.getColorProperty("foe.stats.games.header.border.color")),
            BorderFactory.createEmptyBorder(2,2,10,2)));


  }

  private JComponent getHeader(String title) {
    JLabel header = new JLabel(title);
    header.setOpaque(true);
    header.setBackground(PropertyUtils.getColorProperty("foe.stats.games.label.bgcolor"));
    header.setFont(PropertyUtils.getFontProperty("foe.stats.games.label").deriveFont(Font.BOLD));
    header.setForeground(PropertyUtils.getColorProperty("foe.stats.games.label.font.color"));
    header.setBorder(new EmptyBorder(3,3,3,3));
    // Only the height of 15 px holds. In the NORTH slot the BorderLayout stretches the header to
    // the panel's width.
    header.setPreferredSize(new Dimension(131,15));

    JPanel pan = new JPanel(new BorderLayout());
    pan.add(header, BorderLayout.CENTER);
    pan.setOpaque(false);
    // A 2 px gap keeps the header apart from the content below it.
    pan.setBorder(new EmptyBorder(0,0,2,0));
    return pan;
  }

  /**
   * The texture is filled before super.paint, so the border and children are drawn over it.
   */
  public void paint(Graphics graphics) {
    Graphics2D gr = (Graphics2D)graphics;
    gr.setPaint(paint);
    gr.fillRect(0, 0, getWidth(), getHeight());
    super.paint(graphics);
  }

  /**
   * Calling this again adds another component to the centre slot. BorderLayout lays out only the
   * latest one added there.
   */
  public void setContent(JPanel content)
  {
    add(content,BorderLayout.CENTER);
  }
}
