/*
 * Serializable set of money figures: amount, from and till saldo, credit, debit, locked and
 * waiting sums.
 */
package com.aldetor.client.other;

import java.io.Serializable;

public class PlayerFinanceStateFromToData implements Serializable {

  public double Amount;
  public double SaldoFrom;
  public double SaldoTill;

  public double Credit;
  public double Debet;
  public double Locked;
  public double Waiting;
}
