/*
 * Maps rows of gs_dic_banks to BankData objects. The constructor configures the inherited bridge
 * with the table, the columns, BankID as the index field and a "BankID>" filter with value 0.
 * rowToClass then copies each column into the matching field.
 */
package com.aldetor.server.db;

import com.aldetor.client.other.BankData;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class BanksDB extends TableObjectBridge{

  public BanksDB( ) {
    setTable("gs_dic_banks");
    setFields("BankID,Name,Code,Address,CountryID");
    setIndexField("BankID");
    setWhere("BankID>", "0");
  }

  public final Object rowToClass(ResultSet pRs) throws SQLException{
    BankData data = new BankData();
    data.BankID = pRs.getLong("BankID");
    data.Name=pRs.getString("Name");
    data.Code=pRs.getString("Code");
    data.Address=pRs.getString("Address");
    data.CountryID=pRs.getInt("CountryID");
    return data;
  }

}
