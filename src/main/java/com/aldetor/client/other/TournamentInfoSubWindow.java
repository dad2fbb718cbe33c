/*
 * Sub-window that hosts one TournamentCard inside a bordered inner panel. It defaults to 400 by
 * 400, has a minimum of 300 by 300, and centres itself on screen when no position is set. The card
 * receives this window so its Close button can call close. requestForTournamentInfo simply
 * forwards to the card.
 */
package com.aldetor.client.other;

import com.aldetor.gui.MainWindow;
import com.aldetor.gui.common.SubWindow;

import java.awt.BorderLayout;

import javax.swing.JButton;

public class TournamentInfoSubWindow extends SubWindow
{
  
  public TournamentCard card = null;
	
  public TournamentInfoSubWindow(MainWindow f, JButton cont, String title, RemoteUser remo)
  {
    super(f, cont, title, remo);
    InnerBorderWithUpperLine inner = new InnerBorderWithUpperLine();
    inner.setOpaque(false);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(inner, BorderLayout.CENTER);
    
    // The card is given this window so its Close button can close it.
    card = new TournamentCard(remo, this);
    
    inner.add(card, BorderLayout.CENTER);
    
    setDefaultSize();	
	
    // A coordinate of -1 on either axis counts as no stored position, so the window is centred.
    if (getLocation().getX() == -1 || getLocation().getY() == -1)
      setDefaultLocation();
  }

  public void requestForTournamentInfo() {
    card.requestForTournamentInfo();
  }

  public void setDefaultSize()
  {
    setSize(getDefaultWidth(), getDefaultHeight());
  }
  
  public void setDefaultLocation()
  {
    // For example, a screen 1280 px wide and a window 400 px wide give x = (1280 - 400) / 2 = 440.
    int centerx = (int)(getToolkit().getScreenSize().getWidth() - getWidth()) / 2;
    int centery = (int)(getToolkit().getScreenSize().getHeight() - getHeight()) / 2;
    setLocation(centerx, centery);
  }

  protected int getDefaultHeight() {
    return 400;
  }

  protected int getDefaultWidth() {
    return 400;
  }

  protected int getMinHeight() {
    return 300;
  }

  protected int getMinWidth() {
    return 300;
  }
  
  public String getHelpUrlId()
  {
    return "";
  }

  protected String getSubWindowPrefsId() {
    return "Tournament";
  }
}
