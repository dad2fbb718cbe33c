/*
 * Lists the city names of one country through the prc_cities_list_get routine, with one name
 * string per row.
 */
package com.aldetor.server.db;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CitiesDB extends TableObjectBridge{

  public CitiesDB(long pCountryId, String lang) {
    this.setIndexField("CityID");
    // A lang of ru in any case passes _ru as the second argument, and anything else passes an
    // empty string. A null lang throws.
    setTable("prc_cities_list_get("+pCountryId+", '"+(lang.toLowerCase().equals("ru") ? "_ru" : "")+"')");
  }

  public final Object rowToClass(ResultSet pRs) throws SQLException{
   return pRs.getString("name");
  }

}
