/*
 * Callbacks that attach actions to bidding controls: the bez3x button, the agree button of a
 * TorgWindow, and per-order toggle buttons.
 */
package com.aldetor.client.table;

import com.aldetor.gui.TorgFixedButton;
import com.aldetor.server.pref.Order;

import javax.swing.JButton;
import javax.swing.JToggleButton;

public interface TorgActions
{
  public void addBez3xAction(TorgFixedButton bez3xButton);
  public void addAgreeAction(JButton agreeButton, TorgWindow window);
  public void addOrderButtonListener(Order order, JToggleButton yesButton);

}
