/*
 * Reads a player's payment log for a period and a language by selecting from a database function
 * instead of a table, and turns each row into a PlayerTransactionLogData.
 */
package com.aldetor.server.db;

import com.aldetor.client.other.PlayerTransactionLogData;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class PlayerTransactionLogDB extends TableObjectBridge implements Serializable
{
	public PlayerTransactionLogDB(long userId, String from, String to, String lang)
	{
		String query = new String("prc_finance_gs_payment_payments_with_comment_list_get(");
		query += userId;
		query += ",'";
		// Each text argument is escaped before quoting, so O'Neil becomes 'O''Neil'. A null
		// argument is appended as the text null inside the quotes.
		query += escapeLiteral(from);
		query += "','";
		query += escapeLiteral(to);
		query += "','";
		query += escapeLiteral(lang);
		query += "')";
		setTables(query);
		// The row key is built from PID followed by a three-digit RecNr. For example, PID 12 with
		// RecNr 3 formats to 12 followed by 003 and casts to 12003.
		setIndexField("(" +
				" to_char(PID, '99999999999') ||"+
				" to_char(RecNr,'FM000') )::int8");
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	public Object rowToClass(ResultSet pRs) throws SQLException
	{
		PlayerTransactionLogData ptld = new PlayerTransactionLogData();
		ptld.Nr = new Double(pRs.getDouble("pid"));
		ptld.Date = pRs.getString("pdt");
		ptld.Summa = pRs.getDouble("summa");
		ptld.SummaCur = pRs.getString("summacurr");
		ptld.OperMethod= pRs.getString("opermethod");
		ptld.Basement= pRs.getString("basement");
		ptld.Comment = pRs.getString("cmnt");
		ptld.Confirm = pRs.getInt("confirmflag");
		return ptld;
	}

	public Map getAll()
	{
		return get();
	}
}
