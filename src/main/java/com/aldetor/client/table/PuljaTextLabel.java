/*
 * A transparent, borderless panel holding one pulja cell, styled from the shot.font properties.
 * Each setter removes the current content and adds one new child. That child is either the
 * PuljaEntry's panel for the record, a plain label, or, for skak entries, the last total plus "||"
 * followed by the entry, stacked on the Y axis or in a line depending on the record's isVertical.
 */
package com.aldetor.client.table;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.server.pref.PuljaEntry;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PuljaTextLabel extends JPanel
{
  /**
   * The text argument is not used; only the default styling from the no-argument constructor is
   * applied.
   */
  PuljaTextLabel(String text)
  {
    this();  
  }  
  PuljaTextLabel()
  {
    super();        
    setOpaque(false);
    setEnabled(false);
    setFont(PropertyUtils.getFontProperty("shot.font.face","shot.font.size"));
    setForeground(PropertyUtils.getColorProperty("shot.font.color"));
    setBorder(new EmptyBorder(0,0,0,0));
  }
  public void setText(PuljaEntry entry,PuljaRecord rec)
  {
    JPanel p = entry.getText(rec);
    removeAll();
    add(p);
    setSize(getPreferredSize());    
    // Requires a parent, so this overload works only after the label has been added to a
    // container, for example through PuljaRecord.addToContainer.
    getParent().validate();
    revalidate();
    repaint();
  }
  public void setText(String s)
  {
    JLabel p = PuljaEntry.createLabel(s);
    p.setBorder(new EmptyBorder(0,0,0,0));
    p.setOpaque(false);
    removeAll();
    add(p);
    setSize(getPreferredSize());
    revalidate();
    repaint();    
  }
  
  public void setSkakText(PuljaEntry entry,PuljaRecord rec)
  {
    boolean isVertical = rec.isVertical();
    JPanel pan = new JPanel();
    // Vertical records stack the total above the entry; horizontal ones place them side by side.
    pan.setLayout(new BoxLayout(pan,isVertical ? BoxLayout.Y_AXIS: BoxLayout.LINE_AXIS));
    pan.setOpaque(false);
    JLabel l1 = PuljaEntry.createLabel(entry.getLastTotal()+"||");
    JPanel l2 = entry.getText(rec);
    l2.setBorder(new EmptyBorder(0,0,0,0));
    removeAll();
    pan.add(l1);
    pan.add(l2);
    pan.setBorder(new EmptyBorder(0,0,0,0));
    add(pan);    
    setSize(getPreferredSize());
    revalidate();
    repaint();
  }
}
