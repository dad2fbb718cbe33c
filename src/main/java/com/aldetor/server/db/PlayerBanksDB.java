/*
 * Reads and writes a player's bank accounts, returning PlayerBankData that also carries the bank
 * names. Reads use a custom SELECT joined with the bank dictionary. Writes use the plain table
 * fields, and the stored user id ties both to one player.
 */
package com.aldetor.server.db;

import com.aldetor.client.other.PlayerBankData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public final class PlayerBanksDB extends TableObjectBridge {

  /**
   * B1 is joined through the WHERE clause, so an account whose BankID has no dictionary entry is
   * left out; B2 is a LEFT JOIN, so Name2 is null when there is no correspondent bank.
   */
  private static final String SELECT__PLAYER_BANKS_DATA = "SELECT \n" +
      " A.AccountID AS MY_INDEX_FIELD,\n" +
      " A.BankID,\n" + " A.Account,\n" +
      " A.CorBankID,\n" + " A.CorAccount,\n" +
      " B1.Name AS Name1,\n" + " B2.Name AS Name2 \n" +
      "FROM \n" + " gs_players_accounts A\n" +
      "  LEFT JOIN gs_dic_banks B2 ON \n" +
      "  (A.CorBankID=B2.BankID)\n" +
      " ,gs_dic_banks B1\n";

  /**
   * PlayerBanksDB
   *
   * @param pUserID long
   */
  public PlayerBanksDB(long pUserID) {
    super();
    this.setTable("gs_players_accounts");
    this.setFields("UserID,BankID,Account,CorBankID,CorAccount");
    this.setIndexField("AccountID");
    this.setIndexSequence("gs_players_accounts_accountid_seq");
    this.setCustomSelectSQL(SELECT__PLAYER_BANKS_DATA);
    // Joins B1; the UserID condition keeps reads, and writes by key, to this user's accounts.
    this.setCustomWhere("A.BankID=B1.BankID");
    this.setWhere("UserID", String.valueOf(pUserID));

    UserID = pUserID;
  }

  /**
   * ClassToRow
   *
   * @param pClass Object
   * @return Map
   */
  public final Map ClassToRow(Object pClass) {
    Map res = new HashMap();
    // The user id comes from the constructor, so a written row always carries this player's id.
    res.put("UserID", new Long(UserID));
    res.put("BankID", new Long( ( (PlayerBankData) pClass).BankID));
    res.put("Account", ( (PlayerBankData) pClass).Account);
    res.put("CorBankID", ( (PlayerBankData) pClass).CorrBankID);
    res.put("CorAccount", ( (PlayerBankData) pClass).CorrAccount);
    return (res);
  }

  /**
   * rowToClass
   *
   * @param pRs ResultSet
   * @return Object
   * @throws SQLException
   */
  public final Object rowToClass(ResultSet pRs) throws SQLException {
    PlayerBankData d = new PlayerBankData();
    d.BankID = pRs.getLong("BankID");
    d.Account = pRs.getString("Account");
    // getLong returns 0 for a SQL NULL, so a missing correspondent bank becomes 0, not null.
    d.CorrBankID = new Long(pRs.getLong("CorBankID"));
    d.CorrAccount = pRs.getString("CorAccount");
    d.Bank = pRs.getString("Name1");
    d.CorrBank = pRs.getString("Name2");
    return (d);
  }

  private final long UserID;
}
