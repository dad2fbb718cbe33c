/*
 * Reads a user's account summary for a period from prc_finance_player_amounts_get, called with the
 * user id and the from and to values as quoted text. rowToClass copies the amount, saldo, debit,
 * credit, locked and waiting columns into a PlayerFinanceStateFromToData, and getAll returns that
 * one row.
 */
package com.aldetor.server.db;

import com.aldetor.client.other.PlayerFinanceStateFromToData;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PlayerFinanceStateFromToDB extends TableObjectBridge implements Serializable {

    /**
     * For user 7 with from X and to Y, the table text is
     * prc_finance_player_amounts_get(7,'X','Y'), with quotes inside the values doubled. A null
     * value is appended as the text null between the quotes, since escapeSql returns null and
     * concatenation prints it.
     */
    public PlayerFinanceStateFromToDB(long userId, String from, String to) {
        String query = new String("prc_finance_player_amounts_get(");
        query += userId;
        query += ",'";
        query += escapeSql(from);
        query += "','";
        query += escapeSql(to);
        query += "')";
        setTables(query);
        disableIndexField();
    }

    // doubles single quotes so a value can be placed inside an SQL string literal
    private static String escapeSql(String s) {
        return (s == null) ? null : s.replace("'", "''");
    }

    public Object rowToClass(ResultSet pRs) throws java.sql.SQLException {
        PlayerFinanceStateFromToData pfsftd = new PlayerFinanceStateFromToData();


        pfsftd.Amount = pRs.getDouble("amount");
        pfsftd.SaldoFrom = pRs.getDouble("saldo_dtfrom_now");
        pfsftd.SaldoTill = pRs.getDouble("saldo_dttill_now");

        //його дебеты
        //his debits
        pfsftd.Credit = pRs.getDouble("kredit");


        //mои кредиты
        //my cridits
        pfsftd.Debet = pRs.getDouble("debit");

        //заморожено
        //freezed
        pfsftd.Locked = pRs.getDouble("locked");    
         
        //заявка
        //waiting, query
        pfsftd.Waiting = pRs.getDouble("waiting");

        return pfsftd;

    }

    public PlayerFinanceStateFromToData getAll() {
        return (PlayerFinanceStateFromToData)getOne();
    }

}
