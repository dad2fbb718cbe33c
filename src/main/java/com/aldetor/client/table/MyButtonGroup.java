/*
 * Button group with a hidden placeholder button: selecting it clears the visible selection, which
 * a plain ButtonGroup cannot do. getSelected returns the selected real option, or null.
 */
package com.aldetor.client.table;

import com.aldetor.gui.AbstractTradeOption;
import com.aldetor.gui.TorgFixedButton;

import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

public class MyButtonGroup extends ButtonGroup {
  private JToggleButton butt = new TorgFixedButton("", -1);

  public MyButtonGroup() {
    super();
    add(butt);
  }

  public void unselect() {
    butt.setSelected(true);
  }

  public AbstractTradeOption getSelected() {
    // Every element is cast, so each button added must be an AbstractTradeOption.
    Enumeration e = this.getElements();
    while (e.hasMoreElements()) {
      Object ob = e.nextElement();
      AbstractTradeOption butt = (AbstractTradeOption) ob;
      if (butt.isSelected() && butt != this.butt) {
        return butt;
      }
    }
    return null;
  }
}
