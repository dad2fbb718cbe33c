/*
 * Serializable minimal user record: UIN, nickname and status code.
 */
package com.aldetor.client.other;

import java.io.Serializable;

public class PlayerDataShort implements Serializable {

  public int UIN;
  public String Nick;
  /** Status of user */
  public String StatusCode;
  
}
