/*
 * Variant with vihod6oj and vihodLjuboj off, written with type raspas_78. Raspas 1 starts from the
 * last order for 6 and later ones from the last order for 7, the coefficient rises to 8 from
 * raspas 2, and an exit needs both the base check and isMoreThan6.
 */
package com.aldetor.server.pref;

import com.aldetor.server.gamesave.XMLElement;

public class RaspasOption78 extends RaspasOption {
  public RaspasOption78(boolean vihodNevistovannoj, boolean mizerVihod) {
    super(false, false, vihodNevistovannoj, mizerVihod);
  }

  public void fromXML(XMLElement parsed) {
    super.fromXML(parsed);
  }

  public java.lang.String toXML(boolean fromSuper) {
    String xml = "";
    if(!fromSuper) {
      xml = "<option name=\"type\" value=\"raspas_78\" />";
    }
    return super.toXML(true) + xml;
  }

  /**
   * Raspas 0 and negative numbers return null.
   */
  public Order getStartOrder(int raspasNumber) {
    if(raspasNumber == 1) {
      return NumberOrder.getLastOrderForNumber(6);
    }
    if(raspasNumber > 1) {
      return NumberOrder.getLastOrderForNumber(7);
    }
    return null;
  }

  /**
   * 0 gives 2 and 1 gives 4 from the base; 2 and above give 8.
   */
  public int getRaspasCoeficient(int raspasNumber) {
    if(raspasNumber > 1) {
      return 8;
    }
    return super.getRaspasCoeficient(raspasNumber);
  }

  /**
   * Both the base check and isMoreThan6 must hold; otherwise the result is false.
   */
  public boolean isVihodRaspasi(NumberOrder tradeOrder, boolean sigranna, boolean vistovana) {
    if(super.isVihodRaspasi(tradeOrder, sigranna, vistovana)) {
      if(tradeOrder.isMoreThan6())
        return true;
    }
    return false;
  }
}
