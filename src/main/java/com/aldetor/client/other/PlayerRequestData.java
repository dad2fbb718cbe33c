/*
 * Serializable payment request holding type (bank by default, or cash), amount, currency, player
 * account and comment. RequestDate is set to the object's creation time.
 */
package com.aldetor.client.other;

import java.io.Serializable;
import java.util.Date;

public class PlayerRequestData implements Serializable{

  public static final int TYPE_CASH = 1;
  public static final int TYPE_BANK = 2;

  public long RequestID;
  public int PaymentType = TYPE_BANK;
  public Date RequestDate = new Date(System.
          currentTimeMillis());
  public long CurrencyID;
  public Long PlayerAccountID;
  public String Currency;
  public String PlayerAccount;
  public String Comment;
  public double Amount;

}
