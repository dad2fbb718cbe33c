/*
 * Reads the value returned by prc_dic_constant_get for one user id, with no index field, and
 * returns each row's result column as a Double.
 */
package com.aldetor.server.db;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ConstantsDB extends TableObjectBridge{


  public ConstantsDB (long userId) {
    setTable("prc_dic_constant_get("+userId+")");
    disableIndexField();
  }

  public Object rowToClass(ResultSet pRs) throws SQLException{
   Double amount = new Double(pRs.getDouble("prc_dic_constant_get"));
   return amount;
  }
}
