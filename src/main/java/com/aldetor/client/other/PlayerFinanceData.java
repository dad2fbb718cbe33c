/*
 * Serializable finance profile of one player: passport details, a billing address with IDs that
 * default to zero, and reference maps of banks and currencies. Bank entries and requests are each
 * kept as a Map plus AlteredData.
 */
package com.aldetor.client.other;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class PlayerFinanceData implements Serializable{

  public long UIN;

  public String PassportNumber;
  public Date PassportValidUntil;
  public String PassportIssuedBy;

  public int BillingCountryID=0;
  public int BillingCityID=0;

  public String BillingCountry;
  public String BillingCity;
  public String BillingAddress;
  public String BillingPostalCode;

  public Map AllBanks;
  public Map AllCurrencies;

  public Map hashBanks;
  public AlteredData Banks;

  public Map hashRequests;
  public AlteredData Requests;

  public PlayerFinanceData() {
  }

}
