/*
 * Gives access to one player's login alert settings, keyed by alert type; callers pass ready
 * column maps, which ClassToRow returns unchanged.
 */
package com.aldetor.server.db;

import java.util.Map;

public final class LoginAlertDB extends TableObjectBridge {

  //предупреждение на e-mail
  public static final int EMAIL_ALERT = 1; 

  //предупредление на сотовый или телефон
  public static final int PHONE_ALERT = 2;

  public LoginAlertDB(long pUserID)
  {
    super();
    
    this.setTable("gs_players_login_alert");
    this.setIndexField("AlertType");
    this.setWhere("UserID", String.valueOf(pUserID));
  }

  public final Map ClassToRow(Object pData)
  {
    return (Map)pData;
  }

}
