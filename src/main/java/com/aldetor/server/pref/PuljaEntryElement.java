/*
 * One history entry: an int value and a flag marking it as the most recently added. Its own toXML
 * and fromXML use two option elements, a different layout from the record element that PuljaEntry
 * writes for its entries.
 */
package com.aldetor.server.pref;

import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;

import java.io.Serializable;

public class PuljaEntryElement implements XMLSaveable, Serializable {
  private int value = 0;
  private boolean isLast = false;

  /**
   * The arguments are stored as given; no range is checked.
   */
  public PuljaEntryElement(int val, boolean last) {
    this.isLast = last;
    value = val;
  }

  public boolean isLast() {
    return isLast;
  }

  public int getValue() {
    return value;
  }

  public void setLast(boolean last) {
    isLast = last;
  }

  public void setValue(int value) {
    this.value = value;
  }

  /**
   * Option names it does not know are ignored, and a missing option leaves its field at its
   * current value.
   */
  public void fromXML(XMLElement parsed) {
    for(int i = 0; i < parsed.getAttributesCount(); i++){
      Object o = parsed.getAttribute(i);
      if(o instanceof XMLElement) {
        XMLElement element = (XMLElement) o;
        if(element.getTagName().equals("option")) {
          if(element.getAttribute("name").equals("value")) {
            value = ObjectToScalar.toInt(element.getAttribute("value"));
          } else if(element.getAttribute("name").equals("is_last")) {
            isLast = ObjectToScalar.toBoolean(element.getAttribute("value"));
          }
        }
      }
    }
  }

  /**
   * The flag argument is ignored; both fields are always written.
   */
  public java.lang.String toXML(boolean b) {
    return "<option name=\"value\" value=\"" + value + "\" />" + "<option name=\"is_last\" value=\"" + isLast + "\" />";
  }
}
