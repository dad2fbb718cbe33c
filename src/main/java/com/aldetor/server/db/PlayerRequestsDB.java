/*
 * Maps one player's finance requests between the finance_requests table and PlayerRequestData
 * objects, bound to the player id given at construction. The constructor fixes the table, writable
 * columns, index column and its sequence, plus a custom select that joins currency, account and
 * bank names. ClassToRow turns a request into a column map for writing, and rowToClass builds a
 * request from one row of that select.
 */
package com.aldetor.server.db;

import com.aldetor.client.other.PlayerRequestData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public final class PlayerRequestsDB extends TableObjectBridge 
{
	/**
	 * The query ends open so the constructor can append the player id, e.g. id 42 ends it with
	 * R.PlayerID=42. RequestID is also selected under the alias MY_INDEX_FIELD.
	 */
	private static final String SELECT__PLAYER_FINANCE_DATA =
"SELECT \n" +
"        R.RequestID AS MY_INDEX_FIELD,\n" +
"        R.RequestID,\n" +
"        R.PaymentType,\n" +
"        R.PlayerAccountID,\n" +
"        R.CurrencyID,\n" +
"        R.Date,\n" +
"        R.Amount,\n" +
"        R.Comment,\n" +
"        C.ShortName,\n" +
"        A.Account,\n" +
"        B.Name \n" +
" FROM \n" +
"        finance_requests R \n" +
"        LEFT JOIN gs_players_accounts A \n" +
"                ON (R.PlayerAccountID=A.AccountID)\n" +
"        LEFT JOIN gs_dic_banks B \n" +
"                USING (BankID),\n" +
"        gs_dic_currency C\n" +
" WHERE \n" +
"        R.CurrencyID=C.CurrencyID \n" +
"        AND R.PlayerID=";
	
	private final long UserID;
	
	public PlayerRequestsDB(long pUserID)
	{
		setTable("finance_requests");
		setFields("PlayerID,PaymentType,PlayerAccountID,CurrencyID,Date,Amount,Comment");
		setIndexField("RequestID");
		setIndexSequence("finance_requests_requestid_seq");
		UserID = pUserID;
		setCustomSelectSQL(SELECT__PLAYER_FINANCE_DATA + pUserID);
	}

	public final Map ClassToRow(Object pClass)
	{
		Map res = new HashMap();
		
		// The owner comes from this bridge's UserID, never from the request object. The keys match
		// the seven columns given to setFields, so RequestID is left out.
		res.put("PlayerID", new Long(UserID));
		res.put("PaymentType", new Integer(((PlayerRequestData)pClass).PaymentType));
		res.put("PlayerAccountID", ((PlayerRequestData)pClass).PlayerAccountID);
		res.put("CurrencyID", new Long(((PlayerRequestData)pClass).CurrencyID));
		res.put("Amount", new Double(((PlayerRequestData)pClass).Amount));
		res.put("Date", ((PlayerRequestData)pClass).RequestDate);
		res.put("Comment", ((PlayerRequestData)pClass).Comment);

		return res;
	}
	
	public final Object rowToClass(ResultSet pRs) throws SQLException
	{
		PlayerRequestData d = new PlayerRequestData();
		d.RequestID = pRs.getLong("RequestID");
		d.PaymentType = pRs.getInt("PaymentType");
		// getLong returns 0 for a SQL NULL, so a request with no account is checked first and
		// kept as null.
		d.PlayerAccountID = pRs.getObject("PlayerAccountID") == null ? null : new Long(pRs.getLong("PlayerAccountID"));
		// Joins the bank name and account number with a slash. When the LEFT JOINs find no
		// account, both parts are null and the text reads null/null.
		d.PlayerAccount = pRs.getString("Name") + "/" + pRs.getString("Account");
		d.CurrencyID = pRs.getInt("CurrencyID");
		d.Currency = pRs.getString("ShortName");
		d.Amount = pRs.getDouble("Amount");
		d.Comment = pRs.getString("Comment");
		d.RequestDate = pRs.getDate("Date");
		return d;
	}
}
