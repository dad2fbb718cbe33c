/*
 * Serializable bank record; name, code and address default to empty strings, not null.
 */
package com.aldetor.client.other;

import java.io.Serializable;

public class BankData implements Serializable{
	public BankData() {
	}
	public BankData(String pName) {
		Name = pName;
	}
	public long BankID;
	public String Name = "", Code = "", Address = "";
	public int CountryID;

}
