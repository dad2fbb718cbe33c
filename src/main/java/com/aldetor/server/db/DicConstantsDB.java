/*
 * Loads the rows of gs_dic_constants, indexed by constantid, and builds one DicConstants object
 * per row from its constantid, abbr, value and description columns.
 */
package com.aldetor.server.db;

import com.aldetor.objects.DicConstants;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DicConstantsDB extends TableObjectBridge {

  public DicConstantsDB () {
    setTable("gs_dic_constants");
    setFields("constantid,abbr,value,description");
    setIndexField("constantid");
  }

  public final Object rowToClass(ResultSet pRs) throws SQLException{
    long constantId = pRs.getLong("constantid");
    String abbr = pRs.getString("abbr");
    // A SQL NULL in the value column reads as 0.0, since getDouble returns 0 for NULL.
    double value = pRs.getDouble("value");
    String description = pRs.getString("description");

    return new DicConstants(constantId, abbr, value, description);
  }
}
