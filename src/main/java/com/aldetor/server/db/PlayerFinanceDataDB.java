/*
 * Reads and writes a user's billing address and passport details. A fixed SELECT joins gs_players
 * with the city and country dictionaries, and rowToClass picks Russian or default names by the
 * current RS locale. InitializeData loads that row and attaches bank, currency, user bank account
 * and request lists. updateOne applies the client's change sets for bank accounts and requests,
 * then delegates to the base class updateOne.
 */
package com.aldetor.server.db;

import com.aldetor.client.other.PlayerFinanceData;
import com.aldetor.client.resource.RS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 *     Финансовые данные пользователя
 *
 */

public final class PlayerFinanceDataDB extends TableObjectBridge {

    //constants
    private static final String SELECT__PLAYER_DATA =
        "SELECT " + '\n' +
        "        P.UserID," + '\n' +
        "        BillCountry.Country AS BillCountry," + '\n' +
        "        BillCountry.Country_ru AS BillCountry_ru," + '\n' +
        "        P.BillCountryID," + '\n' +
        "        BillCity.City AS BillCity," + '\n' +
        "        BillCity.City_ru AS BillCity_ru," + '\n' +
        "        BillCity.CityID AS BillCityID," + '\n' +
        "        BillAddress," + '\n' +
        "        BillPostCode," + '\n' +
        "        PassportCode," + '\n' +
        "        PassportTillDate," + '\n' +
        "        PassportGiven" + '\n' +
        "FROM " + '\n' +
        "        gs_players P" + '\n' +
        "                LEFT JOIN gs_dic_cities BillCity" + '\n' +
        "                        ON ( P.BillCityID = BillCity.CityID )" + '\n' +
        "                LEFT JOIN gs_dic_countries BillCountry" + '\n' +
        "                          ON ( P.BillCountryID = BillCountry.CountryID )"  + '\n' +
        "WHERE " + '\n' +
        "        P.UserID = ";

    /**
     * The user row must exist, since the result is used without a null check. AllBanks and
     * AllCurrencies come from bridges built without the user id; the other two lists are per user.
     */
    public static PlayerFinanceData InitializeData(long pPlayerID)
    {
        PlayerFinanceDataDB PF_DB = new PlayerFinanceDataDB(pPlayerID);
        PlayerFinanceData P = (PlayerFinanceData)PF_DB.getOne();

        BanksDB banksDB = new BanksDB();
        P.AllBanks = banksDB.get();

        CurrencyDB currencyDB = new CurrencyDB();
        P.AllCurrencies = currencyDB.get();

        PlayerBanksDB playerBanksDB = new PlayerBanksDB(pPlayerID);
        P.hashBanks = playerBanksDB.get();

        PlayerRequestsDB playerRequestsDB = new PlayerRequestsDB(pPlayerID);
        P.hashRequests = playerRequestsDB.get();

        return P;
    }


    /**
     * The id completes the WHERE clause the constant ends with: id 42 gives P.UserID = 42. The
     * LEFT JOINs keep the row when no billing city or country matches, leaving those names null.
     */
    public PlayerFinanceDataDB( long pId ) {
        setCustomSelectSQL(SELECT__PLAYER_DATA + String.valueOf(pId));

        setTable("gs_players");
        setIndexField("UserID");
        setIndexSequence("gs_players_userid_seq");
    }


    /**
     * Only ids and text columns are written; city and country names come from the joins and are
     * never stored here.
     */
    public final Map ClassToRow(Object pClass) {
      Map res = new HashMap();

      res.put("BillCityID",new Integer(((PlayerFinanceData)pClass).BillingCityID));
      res.put("BillCountryID",new Integer(((PlayerFinanceData)pClass).BillingCountryID));
      res.put("BillPostCode",((PlayerFinanceData)pClass).BillingPostalCode);
      res.put("BillAddress",((PlayerFinanceData)pClass).BillingAddress);
      res.put("PassportCode",((PlayerFinanceData)pClass).PassportNumber);
      res.put("PassportTillDate",((PlayerFinanceData)pClass).PassportValidUntil);
      res.put("PassportGiven",((PlayerFinanceData)pClass).PassportIssuedBy);

      return res;
    }

    public final Object rowToClass(ResultSet pRs) throws java.sql.SQLException {
        PlayerFinanceData P = new PlayerFinanceData();

        P.UIN = pRs.getInt("UserID");

       // The locale text is compared whole: "ru" selects the _ru columns, but a locale printing as
       // ru_RU lowercases to "ru_ru" and gets the default names.
       if (RS.getCurrentLocale().toString().toLowerCase().equals("ru")) {
           P.BillingCountry = pRs.getString("BillCountry_ru");
           P.BillingCity = pRs.getString("BillCity_ru");
       }
       else {
           P.BillingCountry = pRs.getString("BillCountry");
           P.BillingCity = pRs.getString("BillCity");
       }


       // With no billing city or country, JDBC getInt on the NULL id gives 0.
       P.BillingCountryID = pRs.getInt("BillCountryID");
       P.BillingCityID = pRs.getInt("BillCityID");
       P.BillingAddress = pRs.getString("BillAddress");

       P.BillingPostalCode = pRs.getString("BillPostCode");

       P.PassportNumber = pRs.getString("PassportCode");
       P.PassportValidUntil = pRs.getDate("PassportTillDate");
       P.PassportIssuedBy = pRs.getString("PassportGiven");

       return P;
    }


   /**
    * Each change set is applied as update, insert, delete, bank accounts before requests, and the
    * base update runs last. An SQLException is printed and rethrown as DBBrigdeUpdateException
    * code 2. A null key throws NumberFormatException before the try.
    */
   public final boolean updateOne(Long key, Object data) throws DBBrigdeUpdateException {
        PlayerFinanceData playerFinanceData = (PlayerFinanceData)data;
        long userID = Long.parseLong(String.valueOf(key));
        try {
            PlayerBanksDB playerBanksDB = new PlayerBanksDB(userID);
            playerBanksDB.update(playerFinanceData.Banks.changed);
            playerBanksDB.insert(playerFinanceData.Banks.inserted);
            playerBanksDB.delete(playerFinanceData.Banks.deleted);

            PlayerRequestsDB playerRequestsDB = new PlayerRequestsDB(userID);
            playerRequestsDB.update(playerFinanceData.Requests.changed);
            playerRequestsDB.insert(playerFinanceData.Requests.inserted);
            playerRequestsDB.delete(playerFinanceData.Requests.deleted);

            return super.updateOne(key, data);
        }
        catch (SQLException e) {
        e.printStackTrace();
            throw new DBBrigdeUpdateException("", 2);
        }
    }
}
