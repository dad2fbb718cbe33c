/*
 * Reads one player's daily person-to-person transfer total by calling a database function in place
 * of a table.
 */
package com.aldetor.server.db;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MoneyTransferP2PAmountDB extends TableObjectBridge {

  public MoneyTransferP2PAmountDB(long userId) {
    super();
    this.setTable("prc_finance_player_transfer_per_day_amount(" + userId + ")");

    this.disableIndexField();
  }

  public Object rowToClass(ResultSet pRs) throws SQLException {
    // The column is named after the function because a scalar function call in the select list
    // takes the function's name.
    Double amount = new Double(pRs.getDouble("prc_finance_player_transfer_per_day_amount"));
    return amount;
  }

}
