/*
 * Panel that paints a paper-like frame from ten configured images: an optional solid green fill,
 * then a tiled background inset by 10 pixels. Four edge strips are stretched between the corners,
 * and the four corner images are drawn last over the strip ends. It overrides paint and calls
 * paintChildren itself, so children appear on top. The two static helpers scale one image to a
 * given length along x or along y, and main shows the panel in a black frame.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.TexturePaint;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class PaperBgPanel
    extends JPanel
{
    private Image mainBg;
    private Image vertRightStr;
    private Image bottomLeft;
    private Image bottomRight;
    private Image bottomStr;
    private Image topRight;
    private Image topStr;
    private Image bg;
    private Image topLeft;
    private Image vertLeftStr;
    private TexturePaint bgTex;
    /**
     * When true, the whole panel is first filled with dark green, which shows around the inset
     * texture and under transparent edge pixels.
     */
    private final boolean greenBg;

    public PaperBgPanel(boolean greenBg)
    {
        this.greenBg = greenBg;
        vertRightStr = PropertyUtils.getImageProperty("paper.vert.right.stretch");
        vertLeftStr = PropertyUtils.getImageProperty("paper.vert.left.stretch");
        bottomLeft = PropertyUtils.getImageProperty("paper.bottom.left");
        bottomRight = PropertyUtils.getImageProperty("paper.bottom.right");
        bottomStr = PropertyUtils.getImageProperty("paper.bottom.stretch");
        mainBg = PropertyUtils.getImageProperty("paper.main.bg");
        topLeft = PropertyUtils.getImageProperty("paper.top.left");
        topRight = PropertyUtils.getImageProperty("paper.top.right");
        topStr = PropertyUtils.getImageProperty("paper.top.stretch");
        bg = PropertyUtils.getImageProperty("paper.bg");
        // The background image becomes a tiling paint, while the other images are drawn directly.
        bgTex = PictureBorder.createTexture(bg);
    }

    public void paint(Graphics g)
    {
        Graphics2D gr = (Graphics2D)g;
        if(greenBg)
        {
            gr.setColor(new Color(51, 102, 40));
            gr.fillRect(0, 0, getWidth(), getHeight());
        }
        gr.setPaint(bgTex);
        // The texture leaves a 10-pixel band on each side for the frame images.
        gr.fillRect(10, 10, getWidth() - 20, getHeight() - 20);
        // The top strip runs between the corners: a 200-wide panel with 30-wide corners gives a
        // 140-wide strip starting at x 30.
        fillWithImage(this, topStr, gr, (getWidth() - topLeft.getWidth(this)) - topRight.getWidth(this), topLeft.getWidth(this), 0);
        fillWithImageVert(this, vertLeftStr, gr, (getHeight() - topLeft.getHeight(this)) - bottomLeft.getHeight(this), topLeft.getHeight(this), 0);
        // The bottom strip's y is the panel height minus the strip height, so it touches the
        // bottom edge.
        fillWithImage(this, bottomStr, gr, (getWidth() - bottomLeft.getWidth(this)) - bottomRight.getWidth(this), bottomLeft.getWidth(this), getHeight() - bottomStr.getHeight(this));
        fillWithImageVert(this, vertRightStr, gr, (getHeight() - topRight.getHeight(this)) - bottomRight.getHeight(this), topRight.getHeight(this), getWidth() - vertRightStr.getWidth(this));
        // Corners are drawn after the strips, so they cover any overlap at the strip ends.
        gr.drawImage(topLeft, 0, 0, this);
        gr.drawImage(topRight, getWidth() - topRight.getWidth(this), 0, this);
        gr.drawImage(bottomLeft, 0, getHeight() - bottomLeft.getHeight(this), this);
        gr.drawImage(bottomRight, (getWidth() - bottomRight.getWidth(this)) - 1, getHeight() - bottomRight.getHeight(this), this);
        // Children are painted explicitly because paint is overridden.
        paintChildren(g);
    }

    /**
     * Draws body at (off, offotherdim), scaled to width horizontally and kept at its own height
     * vertically.
     */
    public static void fillWithImage(Component comp, Image body, Graphics g, double width, int off, int offotherdim)
    {
        g.drawImage(body, off, offotherdim, (int)width, body.getHeight(comp), comp);
    }

    /**
     * Vertical twin: width here is the length along y, the image keeps its own width, and
     * offotherdim is the x.
     */
    public static void fillWithImageVert(Component comp, Image body, Graphics g, double width, int off, int offotherdim)
    {
        g.drawImage(body, offotherdim, off, body.getWidth(comp), (int)width, comp);
    }

    public static void main(String args[])
        throws Exception
    {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Container tableLevel;
        (tableLevel = frame.getContentPane()).setLayout(new BorderLayout());
        tableLevel.setBackground(Color.BLACK);
        PaperBgPanel pan = new PaperBgPanel(false);
        tableLevel.add(pan);
        frame.setSize(200, 200);
        frame.setVisible(true);
    }
}
