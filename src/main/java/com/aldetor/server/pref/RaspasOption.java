/*
 * Holds four switches that decide when a raspas ends, plus the coefficient and start order for
 * each raspas number. isVihodRaspasi ANDs three checks over the trade order and the sigranna and
 * vistovana flags. Subclasses override the coefficient, start order and exit test, and add their
 * own type tag to the XML. create returns a RaspasOption7 when vihod6oj is false.
 */
package com.aldetor.server.pref;

import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;

import java.io.Serializable;

public class RaspasOption implements Serializable, XMLSaveable {
  boolean vihodLjuboj = false;
  boolean vihod6oj = false;
  boolean vihodNevistovannoj = false;
  private boolean mizerVihod;

  public RaspasOption(boolean vihod6oj, boolean vihodLjuboj, boolean vihodNevistovannoj, boolean mizerVihod) {
    this.vihod6oj = vihod6oj;
    this.vihodLjuboj = vihodLjuboj;
    this.vihodNevistovannoj = vihodNevistovannoj;
    this.mizerVihod = mizerVihod;
  }

  /**
   * Only vihod6oj is set; the other three switches stay false.
   */
  public RaspasOption(boolean vihod6oj) {
    this.vihod6oj = vihod6oj;
  }

  /**
   * Unknown option names are ignored, and missing options keep their current switch values.
   */
  public void fromXML(XMLElement parsed) {
    for(int i = 0; i < parsed.getAttributesCount(); i++){
      Object o = parsed.getAttribute(i);
      if(o instanceof XMLElement) {
        XMLElement element = (XMLElement) o;
        if(element.getTagName().equals("option")) {
          if(element.getAttribute("name").equals("out_any")) {
            vihodLjuboj = ObjectToScalar.toBoolean(element.getAttribute("value"));
          } else if(element.getAttribute("name").equals("out_six")) {
            vihod6oj = ObjectToScalar.toBoolean(element.getAttribute("value"));
          } else if(element.getAttribute("name").equals("out_nonvist")) {
            vihodNevistovannoj = ObjectToScalar.toBoolean(element.getAttribute("value"));
          } else if(element.getAttribute("name").equals("out_mizer")) {
            mizerVihod = ObjectToScalar.toBoolean(element.getAttribute("value"));
          }
        }
      }
    }
  }

  /**
   * fromSuper true leaves out the type option, so a subclass calls super.toXML(true) and appends
   * its own type tag.
   */
  public java.lang.String toXML(boolean fromSuper) {
    String xml = "";
    if(!fromSuper) {
      xml = "<option name=\"type\" value=\"raspas\" />";
    }
    xml += "<option name=\"out_any\" value=\"" + vihodLjuboj + "\" />" +
           "<option name=\"out_six\" value=\"" + vihod6oj + "\" />" +
           "<option name=\"out_nonvist\" value=\"" + vihodNevistovannoj + "\" />" +
           "<option name=\"out_mizer\" value=\"" + mizerVihod + "\" />";
    return xml;
  }

  public boolean getVihodLjuboj() {
    return vihodLjuboj;
  }

  public boolean getVihod6oj() {
    return vihod6oj;
  }

  /**
   * The base returns null for every raspas number; RaspasOption7 and RaspasOption78 override it.
   */
  public Order getStartOrder(int raspasNumber) {
    return null;
  }

  /**
   * 0 gives 2, 1 gives 4, and any other number, including negatives, gives 6.
   */
  public int getRaspasCoeficient(int raspasNumber) {
    if(raspasNumber == 0) return 2;
    if(raspasNumber == 1) return 4;
    return 6;
  }

  /**
   * True only when all three checks pass; for example, with vihodLjuboj false and sigranna false
   * it is false whatever the other arguments are.
   */
  public boolean isVihodRaspasi(NumberOrder tradeOrder, boolean sigranna, boolean vistovana) {
    if(isSigrannaAndNeeded(sigranna) && isVistovanaAndNeeded(vistovana, tradeOrder) && isMizerAndNeeded(tradeOrder)) {
      return true;
    }
    return false;
  }

  /**
   * A mizer order passes only when mizerVihod is set; any other order always passes.
   */
  private boolean isMizerAndNeeded(NumberOrder tradeOrder) {
    if(mizerVihod) {
      return true;
    } else {
      return !tradeOrder.isMizer();
    }
  }

  /**
   * A mizer order always passes; otherwise it passes when vihodNevistovannoj is set or vistovana
   * is true.
   */
  private boolean isVistovanaAndNeeded(boolean vistovana, NumberOrder tradeOrder) {
    if(tradeOrder.isMizer()) {
      return true;
    }
    if(vihodNevistovannoj) {
      return true;
    }
    return vistovana;
  }

  boolean isSigrannaAndNeeded(boolean sigranna) {
    if(vihodLjuboj) {
      return true;
    }
    return sigranna;
  }

  public void setVihod6oj(boolean vihod6oj) {
    this.vihod6oj = vihod6oj;
  }

  public void setVihodLjuboj(boolean vihodLjuboj) {
    this.vihodLjuboj = vihodLjuboj;
  }

  public void setVihodNevistovannoj(boolean vihodNevistovannoj) {
    this.vihodNevistovannoj = vihodNevistovannoj;
  }

  /**
   * false gives a default RaspasOption7 with all switches false and gameTypeId -1; true gives a
   * base option with only vihod6oj set.
   */
  public static RaspasOption create(boolean vihod6oj) {
    if(!vihod6oj) {
      return new RaspasOption7();
    }
    return new RaspasOption(vihod6oj);
  }

  public boolean getVihodNevistovannoj() {
    return vihodNevistovannoj;
  }

  public void setMizerVihod(boolean mizerVihod) {
    this.mizerVihod = mizerVihod;
  }

  public boolean getMizerVihod() {
    return mizerVihod;
  }
}
