/*
 * Reads a user's money balance by selecting from prc_finance_player_amount_get with the user id;
 * rowToClass returns its single column as a Double.
 */
package com.aldetor.server.db;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PlayerFinanceStateDB extends TableObjectBridge {

    public PlayerFinanceStateDB(long userId) {
        setTables("prc_finance_player_amount_get(" + userId + ")");
        disableIndexField();
    }

    public Object rowToClass(ResultSet pRs) throws SQLException {
        return new Double(pRs.getDouble("prc_finance_player_amount_get"));
    }

    public double getMoneyAmount() {
        Double d = (Double)getOne();
        return d.doubleValue();
    }
}
