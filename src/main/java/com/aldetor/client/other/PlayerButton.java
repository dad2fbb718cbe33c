/*
 * Swing button that shows a name while occupied and a localized "Empty" label otherwise, recording
 * occupancy in busy.
 */
package com.aldetor.client.other;

import com.aldetor.client.resource.RS;

import javax.swing.JButton;

public class PlayerButton extends JButton{
  String name=null;
  boolean busy=false;

  public PlayerButton(String s){
    super(s);
  }

  void setButtonName(String n){
    name=n;
    setText(name);
    busy = true;
  }

  /**
   * The argument is not read: the name always resets to null and busy to false.
   */
  public void unsetButtonName(String n){
    name=null;
    setText(RS.getString("Empty"));
    busy=false;
  }
}
