/*
 * Lists country names through prc_countries_list_get, indexed by CountryID. A lang of ru in any
 * case passes _ru, and any other value passes an empty string.
 */
package com.aldetor.server.db;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CountriesDB extends TableObjectBridge{

  public CountriesDB(String lang) {
    this.setIndexField("CountryID");
    setTable("prc_countries_list_get('"+(lang.toLowerCase().equals("ru") ? "_ru" : "")+"')");
  }

  public final Object rowToClass(ResultSet pRs) throws SQLException{
   return pRs.getString("name");
  }

}
