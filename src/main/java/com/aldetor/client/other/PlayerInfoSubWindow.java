/*
 * Sub-window that shows a PlayerCard inside a bordered inner panel. It forwards data loads, city
 * maps, group updates, save results and help IDs to that card. Its minimum size is 430 by 514, and
 * it centers itself on screen when its location has -1 in either coordinate after construction.
 */
package com.aldetor.client.other;

import com.aldetor.gui.MainWindow;
import com.aldetor.gui.common.SubWindow;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JButton;

public class PlayerInfoSubWindow extends SubWindow {

  InnerBorderWithUpperLine inner = null;
  public PlayerCard card = null;
  private static final int SPEED_LIMIT = 29;  

  protected int getMinHeight(){
    return 514;
  }
  
  protected int getMinWidth(){
    return 430;
  }

  public PlayerInfoSubWindow(MainWindow pMainWindow, JButton but, String title, RemoteUser pRemoteUser) {
    super(pMainWindow, but, title, pRemoteUser);
    inner = new InnerBorderWithUpperLine();
    inner.setOpaque(false);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(inner, BorderLayout.CENTER);
        
    card = new PlayerCard(pRemoteUser, this, getGlassPane());
    inner.add(card, BorderLayout.CENTER);    
    
    if (getLocation().getX() == -1.0 || getLocation().getY() == -1.0) {
      setDefaultLocation();
    }
  }
  
  public String getHelpUrlId(){
    return card.getHelpUrlId();
  }

  /**
   * Position is half of the screen size minus the window size: on a 1920x1080 screen a 430x514
   * window goes to (745, 283).
   */
  public void setDefaultLocation() {
    int centerx = ((int) (getToolkit().getScreenSize().getWidth()
            - getWidth())) / 2;
    int centery = ((int) (getToolkit().getScreenSize().getHeight()
            - getHeight())) / 2;
    setLocation(centerx, centery);
  }
  
  public void saveResult(boolean dataUpdated, String sErrorMsg) {
    card.saveResult(dataUpdated, sErrorMsg);
  }

  public void setCities(Map cities){
    card.setCities(cities);
  }
  
  public void setData(PlayerData data){
    card.LoadPlayerData(data);
  }

  public void updateGroupsWith(Map pGroups){    
    card.updateGroupsWith(pGroups);
  }  
      
  /**
   * The constant "PCard" is the ID this window gives its SubWindow base.
   */
  protected String getSubWindowPrefsId(){
    return "PCard";
  }
  
}
