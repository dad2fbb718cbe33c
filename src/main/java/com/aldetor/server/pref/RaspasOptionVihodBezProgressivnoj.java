/*
 * Variant with vihod6oj off and the other three switches passed in, written with type
 * raspas_non_progressive and keeping the base exit test. Its coefficient never grows with the
 * raspas number.
 */
package com.aldetor.server.pref;

import com.aldetor.server.gamesave.XMLElement;

public class RaspasOptionVihodBezProgressivnoj extends RaspasOption {
  public RaspasOptionVihodBezProgressivnoj(boolean vihodNevistovannoj, boolean mizerVihod, boolean vihodLjuboj) {
    super(false, vihodLjuboj, vihodNevistovannoj, mizerVihod);
  }

  public void fromXML(XMLElement parsed) {
    super.fromXML(parsed);
  }

  public java.lang.String toXML(boolean fromSuper) {
    String xml = "";
    if(!fromSuper) {
      xml = "<option name=\"type\" value=\"raspas_non_progressive\" />";
    }
    return super.toXML(true) + xml;
  }

  /**
   * Example: raspas 0, 1 and 5 all give 2.
   */
  public int getRaspasCoeficient(int raspasNumber) {
    return 2;
  }
}
