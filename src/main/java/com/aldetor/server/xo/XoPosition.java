/*
 * Holds one board cell as x and y coordinates plus the sign placed there. The class is
 * Serializable so positions can travel inside snapshots, where XoPlayerSnaphot passes the sign to
 * XoConstants.getHighlightSign.
 */
package com.aldetor.server.xo;

import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;

import java.io.Serializable;

public class XoPosition implements XMLSaveable, Serializable {
  
  private int m_xpos;
  private int m_ypos;
  private int m_sign;
  
  public XoPosition(int pXpos, int pYpos, int pSign) {
    m_xpos = pXpos;
    m_ypos = pYpos;
    m_sign = pSign;    
  }
  
  public int getX() {
    return m_xpos;  
  }
  
  public int getY() {
    return m_ypos;  
  }
  
  public int getSign() {
    return m_sign;
  }
  
  public void setX(int pXpos) {
    m_xpos = pXpos;
  }
  
  public void setY(int pYpos) {
    m_ypos = pYpos;  
  }
  
  public void setSign(int pSign) {
    m_sign = pSign;
  }
  
  

  public String toXML(boolean fromSuper) {
    return null;
  }
  
  public void fromXML(XMLElement parsed) {
    
  }
  
}
