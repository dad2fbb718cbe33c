/*
 * Transparent null-layout panel that paints a background image and shows one styled text label
 * inside an inner transparent panel. setText wraps the text in a new label, and setPanel replaces
 * the inner panel's content with it, taking font face, size and colour from PropertyUtils and
 * centring the label vertically in the stored height. Both setSize overloads record the height and
 * a fill width three pixels wider than the component, so setSize has to come before setText; until
 * then height is -1 and the label lands off-centre.
 */
package com.aldetor.gui;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.common.ChangingButton;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class BackgroundPanel extends JPanel {
  
	private Image img=null;
	private int width=-1;
	private int height=-1;
  
  private JPanel component;
  private String text = "";
	
	public BackgroundPanel(Image image, int w) {
		img = image;
		setOpaque(false);
		width = w+3;
		setLayout(null);
    component = new JPanel();
    component.setLayout(null);
    component.setLocation(0, 0);
    component.setOpaque(false);
    component.setBorder(new EmptyBorder(0, 0, 0, 0));
    this.add(component);
		setBorder(new EmptyBorder(0, 0, 0, 0));
	}
  public void setText(String text) {
    this.text = text;
    setPanel(new JLabel(text));
  }
  public String getText() {
    // Returns an empty string instead of null when setText was given null.
    return text==null?"":text;
  }
  
  public void setPanel(JLabel panel) {
    panel.setFont(new Font(PropertyUtils.getStringProperty("op.message.font.face"),
                           Font.BOLD, PropertyUtils.getIntProperty("op.message.font.size")));
    panel.setForeground(PropertyUtils.getColorProperty("op.message.font.color"));
    component.removeAll();
    // Example: height 20 and a label 16 high give py = 2, then 3 for a label without an icon; the
    // inner panel becomes label width + 5 wide and 16 + 3 = 19 high.
    int py = 0, panelHeight = (int)panel.getPreferredSize().getHeight(), compHeight=height;
    py = (compHeight - panelHeight)/2;
    if (panel.getIcon()==null)
      py++;
    panel.setLocation(3,py);
    panel.setSize(panel.getPreferredSize());
    component.add(panel);
    component.setSize((int)panel.getPreferredSize().getWidth()+5,(int)panel.getPreferredSize().getHeight()+py);
  }
  public final void paint(Graphics g) {
    ChangingButton.fillWithImage(this, img, g, width, 0);
    super.paint(g);
    paintChildren(g);
  }
    
  public void setSize(int width, int height) {
    this.width = width+3;
    this.height = height;
    super.setSize(width, height);
  }
  public void setSize(Dimension d) {
    width = (int)d.getWidth()+3;
    height = (int)d.getHeight();
    super.setSize(d);
  }
  
  public static void main(String[] args) {
    JFrame w = new JFrame();
    Container c = w.getContentPane();
    c.setLayout(null);
    BackgroundPanel p = new BackgroundPanel((PropertyUtils.getImageProperty("op.info.bg")), PropertyUtils.getIntProperty("op.message.width"));
    p.setSize(200, 20);
    p.setLocation(0,0);
    p.setText("aaa");
    c.add(p);
    w.setSize(250,250);
    w.setVisible(true);
  }
}
