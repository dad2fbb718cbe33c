/*
 * Serializable holder of a player's bank and correspondent-bank names, accounts and IDs.
 */
package com.aldetor.client.other;

import java.io.Serializable;

public class PlayerBankData implements Serializable {

    public long BankID;
    public Long CorrBankID = null;
    public String Bank;
    public String CorrBank;
    public String Account;
    public String CorrAccount;
}
