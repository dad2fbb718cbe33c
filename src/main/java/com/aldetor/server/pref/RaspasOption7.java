/*
 * Variant with vihod6oj and vihodLjuboj off and an added gameTypeId, written with type raspas_7
 * and an extra game_type_id option. From raspas number 1 on, trading starts from
 * NumberOrder.getLastOrderForNumber(6). gameTypeId 8 has its own exit rules; any other id needs
 * the base check and an order above six.
 */
package com.aldetor.server.pref;

import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;

public class RaspasOption7 extends RaspasOption {
  /**
   * Stays -1 when the XML has no game_type_id option.
   */
  private int gameTypeId = -1;

  public RaspasOption7(boolean vihodNevistovannoj, boolean mizerVihod, int gameTypeId) {
    super(false, false, vihodNevistovannoj, mizerVihod);
    this.gameTypeId = gameTypeId;
  }

  public RaspasOption7() {
    super(false);
  }

  /**
   * The base call reads the shared switches; a second pass over the same children picks up
   * game_type_id.
   */
  public void fromXML(XMLElement parsed) {
    super.fromXML(parsed);
    for(int i = 0; i < parsed.getAttributesCount(); i++){
      Object o = parsed.getAttribute(i);
      if(o instanceof XMLElement) {
        XMLElement element = (XMLElement) o;
        if(element.getTagName().equals("option")) {
          if(element.getAttribute("name").equals("game_type_id")) {
            gameTypeId = ObjectToScalar.toInt(element.getAttribute("value"));
          }
        }
      }
    }
  }

  /**
   * The shared options come first, then the type tag unless fromSuper, then game_type_id.
   */
  public java.lang.String toXML(boolean fromSuper) {
    String xml = "";
    if(!fromSuper) {
      xml = "<option name=\"type\" value=\"raspas_7\" />";
    }
    xml += "<option name=\"game_type_id\" value=\"" + gameTypeId + "\" />";
    return super.toXML(true) + xml;
  }

  public Order getStartOrder(int raspasNumber) {
    if(raspasNumber >= 1) {
      return NumberOrder.getLastOrderForNumber(6);
    }
    return null;
  }


  /**
   * For game 8, a mizer exits when mizerVihod and sigranna hold, and other orders need
   * isMoreThan6, sigranna and vistovana; the base switches are not consulted there.
   */
  public boolean isVihodRaspasi(NumberOrder tradeOrder, boolean sigranna, boolean vistovana) {
    if(gameTypeId == 8) {
      if(tradeOrder instanceof MizerOrder) {
        return getMizerVihod() && sigranna;
      } else {
        return tradeOrder.isMoreThan6() && sigranna && vistovana;
      }
    } else {
      if(super.isVihodRaspasi(tradeOrder, sigranna, vistovana)) {
        if(tradeOrder.isMoreThan6())
          return true;
      }
      return false;
    }
  }
}
