/*
 * Serializable holder of two public strings, User and Player, both starting empty.
 */
package com.aldetor.client.other;

import java.io.Serializable;

public class ChosenAccess implements Serializable{

  public String User = "";
  public String Player = "";

}
