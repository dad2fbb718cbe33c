/*
 * Maps rows of gs_dic_currency to CurrencyData objects, with CurrencyID as the index field.
 */
package com.aldetor.server.db;

import com.aldetor.client.other.CurrencyData;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CurrencyDB extends TableObjectBridge{

  public CurrencyDB( ) {
    setTable("gs_dic_currency");
    setFields("CurrencyID,Name,ShortName");
    setIndexField("CurrencyID");
  }

  public final Object rowToClass(ResultSet pRs) throws SQLException{
   CurrencyData data = new CurrencyData();
   data.CurrencyID=pRs.getLong("CurrencyID");
   data.Name=pRs.getString("Name");
   // The ShortName column is stored in the Code field of CurrencyData.
   data.Code=pRs.getString("ShortName");
   return data;
  }

}
