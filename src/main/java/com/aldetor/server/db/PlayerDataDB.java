/*
 * Loads and saves a user's profile through the TableObjectBridge base class. Reading runs
 * prc_userdata_get with the user id and a language suffix, and rowToClass maps the returned row
 * into a PlayerData. InitializePlayerData then attaches the subscription term, countries, IP
 * access entries, ratings, substitutes and groups from other bridges. Saving in updateOne first
 * applies the client's inserted, changed and deleted sets for IP access, groups and group members.
 * It then refreshes the connected User's groups and pushes them to the client, and sets or clears
 * login alerts. Only after that does it call the procedures that store profile fields and
 * visibility flags.
 */
package com.aldetor.server.db;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.AlteredData;
import com.aldetor.client.other.IPAccess;
import com.aldetor.client.other.IPNumber;
import com.aldetor.client.other.PlayerData;
import com.aldetor.client.other.PlayerGroup;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.AbonementTerm;
import com.aldetor.server.Logger;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.UserData;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 *     ОБщие данные о пользователе
 *
 */

public final class PlayerDataDB extends TableObjectBridge {

    /**
     * Source of status objects for rowToClass and of the connected User objects used while saving.
     */
    private final Server m_server;
    /**
     * Id passed to the select procedure; rowToClass stamps it on the result instead of reading an
     * id column.
     */
    private final long m_userID;

    public void printSelectQuery(String pQuery) { System.err.println (pQuery); };
    /**
     * The language becomes a suffix. "en" in any case, with or without surrounding spaces, becomes
     * empty, and "ru" becomes "_ru". A value that already starts with "_" after trimming is kept
     * as given. A null lang throws NullPointerException at the first trim.
     */
    public PlayerDataDB(long pId, String lang, Server server) {
        if (lang.trim().toLowerCase().equals("en"))
            lang = "";
        else if (!lang.trim().startsWith("_"))
            lang = "_" + lang.trim();

        // For id 42 and lang "ru" this yields SELECT * FROM prc_userdata_get(42, '_ru'); the id is
        // a long, so only the language needs quoting.
        setCustomSelectSQL(
                "SELECT * FROM prc_userdata_get(" +
                pId+
                ", '" +
                //lang : '', '_ru', '_fr'
                escapeSql(lang) +
                "');");

        m_userID = pId;
        m_server = server;

        setTable("gs_players");
        setIndexField("UserID");
        setIndexSequence("gs_players_userid_seq");

    }

    // doubles single quotes so a value can be placed inside an SQL string literal
    private static String escapeSql(String s) {
        // Example: "o'k" becomes "o''k". Null becomes the empty string.
        return (s == null) ? "" : s.replace("'", "''");
    }

    /**
     * Every field is read through a cast, so anything other than a PlayerData throws
     * ClassCastException. Primitives are boxed and DOB goes in as its text. Only the ids for city
     * and country are written, not their names, and status, comment, informer and chat color are
     * left out of the map.
     */
    public final Map ClassToRow(Object pClass) {
      Map res = new HashMap();

      res.put("Address",((PlayerData)pClass).Address);
      res.put("CityID",new Integer(((PlayerData)pClass).CityID));
      res.put("CountryID",new Integer(((PlayerData)pClass).CountryID));
      res.put("DTBirth",((PlayerData)pClass).DOB);
      res.put("Email",((PlayerData)pClass).Email);
      res.put("FirstName",((PlayerData)pClass).FirstName);
      res.put("LastName",((PlayerData)pClass).LastName);
      res.put("ICQ",((PlayerData)pClass).ICQ);
      // A null password leaves the Pssw key out of the map altogether instead of mapping it to
      // null.
      if (((PlayerData)pClass).Password!=null) res.put("Pssw",((PlayerData)pClass).Password);
      res.put("AdditionInfo",((PlayerData)pClass).MoreInfo);
      res.put("Telephone",((PlayerData)pClass).Phone);
      res.put("PostCode",((PlayerData)pClass).PostalCode);
      res.put("Sex",new Integer(((PlayerData)pClass).Sex));
      res.put("ShowLastName",new Boolean (((PlayerData)pClass).ShowName));
      res.put("ShowDTBirth",new Boolean (((PlayerData)pClass).ShowDOB));
      res.put("ShowSex",new Boolean (((PlayerData)pClass).ShowSex));
      res.put("ShowCountry",new Boolean (((PlayerData)pClass).ShowCountry));
      res.put("ShowCity",new Boolean (((PlayerData)pClass).ShowCity));
      res.put("ShowPostCode",new Boolean (((PlayerData)pClass).ShowPostalCode));
      res.put("ShowAddress",new Boolean (((PlayerData)pClass).ShowAddress));
      res.put("ShowTelephone",new Boolean (((PlayerData)pClass).ShowPhone));
      res.put("ShowEmail",new Boolean (((PlayerData)pClass).ShowEmail));
      res.put("soundprefered",new Integer (((PlayerData)pClass).soundOption));
      res.put("cardmoveprefered",new Integer (((PlayerData)pClass).clickOption));
      res.put("ShowICQ",new Boolean (((PlayerData)pClass).ShowICQ));

      return res;
    }
    /**
     * Column names are those returned by prc_userdata_get. Login comes from the row but the id
     * comes from m_userID, so the result carries the id this bridge was built for.
     */
    public final Object rowToClass(ResultSet pRs) throws java.sql.SQLException {
        PlayerData P = new PlayerData(
                (int)m_userID,
                pRs.getString("Login"));
        // StatusId is boxed as a Long key, so a status map keyed by Integer would never match,
        // since a Long never equals an Integer.
        P.Status = (UserData.StatusData)m_server.m_statuses.get( new Long(pRs.getInt("StatusId")) );
        P.Address = pRs.getString("Address");
        P.City= pRs.getString("City");
        P.Country= pRs.getString("Country");
        P.CityID= pRs.getInt("CityID");
        P.CountryID= pRs.getInt("CountryID");
        SimpleDateFormat format=new SimpleDateFormat("yyyyMMdd");
        // DOB is kept as an eight-digit yyyyMMdd string, for example 19850312. A null birth date
        // leaves DOB null.
        Date dtBirth = pRs.getDate("DTBirth");
        P.DOB=(dtBirth == null) ? null : format.format(dtBirth);
        P.Email=pRs.getString("Email");
        P.FirstName=pRs.getString("FirstName");
        P.LastName=pRs.getString("LastName");
        P.ICQ=pRs.getString("ICQ");
        P.Password=pRs.getString("Pssw");
        P.MoreInfo=pRs.getString("AdditionInfo");
        P.Phone=pRs.getString("Telephone");
        P.PostalCode=pRs.getString("PostCode");
        // Under JDBC, getInt on a NULL column gives 0 and getBoolean gives false, so missing
        // numbers and flags arrive as 0 and false.
        P.Sex=pRs.getInt("Sex");
        P.soundOption=pRs.getInt("soundprefered");
        P.clickOption=pRs.getInt("cardmoveprefered");
        P.informerOption=pRs.getInt("informer");
        P.chatMainColorOption=pRs.getInt("chatmaincolor");
        P.type=pRs.getInt("type");


        P.ShowName=pRs.getBoolean("ShowLastName");
        P.ShowDOB=pRs.getBoolean("ShowDTBirth");
        P.ShowSex=pRs.getBoolean("ShowSex");
        P.ShowCountry=pRs.getBoolean("ShowCountry");
        P.ShowCity=pRs.getBoolean("ShowCity");
        P.ShowPostalCode=pRs.getBoolean("ShowPostCode");
        P.ShowAddress=pRs.getBoolean("ShowAddress");
        P.ShowPhone=pRs.getBoolean("ShowTelephone");
        P.ShowEmail=pRs.getBoolean("ShowEmail");
        P.ShowICQ=pRs.getBoolean("ShowICQ");
        P.NickComment=pRs.getString("Comment");


        // An alert counts as enabled whenever its target column is non-null, even when it holds an
        // empty string.
        P.DoNotifyEmail=(pRs.getString("MailTarget")!=null) ? true : false;
        P.DoNotifyPhone=(pRs.getString("PhoneTarget")!=null) ? true : false;

        P.NotifyEmail=pRs.getString("MailTarget");
        P.NotifyPhone=pRs.getString("PhoneTarget");

        return P;
    }

    //проверяем таблицу IPAccess на наличие в ней невалидных данных
    //невалидный IP - 0.0.0.0
    private void removeBadIPFromMap(Map m) {
        // Every value must be an IPAccess, and entries whose IP converts to the number 0 are
        // dropped. Their keys are gathered in b and removed after the loop, because removing
        // through the map while iterating its key set would break the iterator.
        Vector b = new Vector();
        if (m==null) return;
        if (m.size()==0) return;
        Iterator it = m.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            IPAccess acc = (IPAccess) m.get(key);
            IPNumber n = new IPNumber(acc.IP);
            if (n.getIPNumber()==0) b.add(key);
        }

        for (int i=0; i<b.size(); i++) m.remove(b.get(i));
    }

    /**
     * Only inserted and changed are filtered; deleted is passed on as it is, so deletions still
     * reach the IP access table.
     */
    private void removeBadIPs(AlteredData ips){
        removeBadIPFromMap(ips.inserted);
        removeBadIPFromMap(ips.changed);
    }

    /**
     * Work runs in a fixed order: IP access, groups, the connected user's cached groups, group
     * members, members of new groups, login alerts, then the two profile procedures. An
     * SQLException in the first stage becomes DBBrigdeUpdateException code 2 and the procedures
     * are skipped. A NumberFormatException there is only printed, and the procedures still run.
     * Any exception in the procedure stage is printed and returns false.
     */
    public final boolean updateOne(Long key, Object data) throws DBBrigdeUpdateException {
        PlayerData playerData = (PlayerData) data;
        // A null key prints as "null" and throws NumberFormatException here, before either try
        // block.
        long userID = Long.parseLong(String.valueOf(key));

        try {
            //сохраняем данные в таблицу IPAccess

            //проверяем таблицу IPAccess на наличие в ней невалидных данных
            removeBadIPs(playerData.IPAccess);
            IPAccessDB IP_DB = new IPAccessDB(m_server.getUser(userID));
            //บันทึกการเปลี่ยนแปลง
            IP_DB.update(playerData.IPAccess.changed);
            //set inserted
            IP_DB.insert(playerData.IPAccess.inserted);
            //delete deleted ids
            IP_DB.delete(playerData.IPAccess.deleted);

            GroupsDB G_DB = new GroupsDB(userID,true);
            G_DB.delete(playerData.PlayerGroups.deleted);
            G_DB.update(playerData.PlayerGroups.changed);
            G_DB.insert(playerData.PlayerGroups.inserted);

            // The user must be connected to this server, since the result is used without a null
            // check.
            User user = m_server.getUser(key.longValue());

            user.getGroupNames();
            // Groups are reloaded from the database after the group writes above, so the cached
            // copy includes them.
            user.setGroups(UserDataDB.reloadUserGroups(key));

            // A failure to read or send the group list is only printed, so saving carries on.
            try{
                //reload selfusers info, groups
                GroupsDB gdb = new GroupsDB(key,false);
                user.send(updateGroupsMessage(gdb.get()));
            }catch(Exception ex){
                ex.printStackTrace();
            }
            //обновляем информацию о пользователях и групах

            Iterator GroupIDs = playerData.AlteredDataOfGroupMembers.keySet().iterator();
            while (GroupIDs.hasNext()) {
                Long GroupID=(Long)GroupIDs.next();
                GroupMembersDB GM_DB = new GroupMembersDB(GroupID);
                AlteredData changes =(AlteredData)playerData.AlteredDataOfGroupMembers.get(GroupID);

                if (changes.inserted != null) {

                    // The helper bridge lists the group's current userid values as Longs. Example:
                    // with members 5 and 7 and inserted keys 7 and 9, key 7 is removed from
                    // changes.inserted itself and only 9 is inserted.
                    TableObjectBridge tob = new TableObjectBridge(){
                        public Object rowToClass(ResultSet pRs) throws SQLException {
                                        return new Long(pRs.getString("userid"));
                        }
                    };
                    tob.setWhere("groupid", String.valueOf(GroupID.longValue()));
                    tob.setTable("gs_players_grps_members");
                    tob.setFields("userid");
                    tob.disableIndexField();
                    Map exists = tob.get();
                    Iterator iterator = changes.inserted.keySet().iterator();
                    while (iterator.hasNext()) {
                         Long insertedKey = (Long) iterator.next();
                         if (exists.containsValue(insertedKey)) {
                             iterator.remove();
                         }
                    }
                }

                GM_DB.insert(changes.inserted);

                // deleted is a collection of Long ids, checked against the same member query.
                // Example: with members 5 and 7 and deleted 7 and 9, 9 is removed and only 7 is
                // deleted.
                if (changes.deleted != null) {
                    TableObjectBridge tob = new TableObjectBridge(){
                        public Object rowToClass(ResultSet pRs) throws SQLException {
                                        return new Long(pRs.getString("userid"));
                        }
                    };
                    tob.setWhere("groupid", String.valueOf(GroupID.longValue()));
                    tob.setTable("gs_players_grps_members");
                    tob.setFields("userid");
                    tob.disableIndexField();
                    Map exists = tob.get();
                    Iterator iterator = changes.deleted.iterator();
                    while (iterator.hasNext()) {
                        Long deletedKey = (Long) iterator.next();
                        if (!exists.containsValue(deletedKey))  {
                            iterator.remove();
                        }
                    }
                }
                GM_DB.delete(changes.deleted);
            }

            //создаем новые группы
            if (playerData.PlayerGroups.inserted!=null) {
                Iterator NewGroupIDs = playerData.PlayerGroups.inserted.keySet().iterator();
                while (NewGroupIDs.hasNext()) {
                    //ищем созданную группу
                    Object GroupKey = NewGroupIDs.next();
                    PlayerGroup PG = (PlayerGroup)playerData.PlayerGroups.inserted.get(GroupKey);
                    //добавляем всех после GroupsDB.insert(playerData.PlayerGroups.inserted)
                    GroupMembersDB GM_DB = new GroupMembersDB(PG.ID);
                    GM_DB.insert(PG.Players.inserted);
                }
            }
            // Alerts are kept as one row per channel: key and AlertType 1 for email, 2 for phone.
            // An enabled channel replaces its row with the current target, and a disabled one
            // deletes its row, so turning email off removes row 1.
            LoginAlertDB LA_DB = new LoginAlertDB(userID);
            if (playerData.DoNotifyEmail) {
                Map alert = new HashMap(3);
                alert.put("Target",playerData.NotifyEmail);
                alert.put("UserID",key);
                alert.put("AlertType",new Integer(1));
                LA_DB.replaceOne(new Long(1),alert);
            }
            else {
                LA_DB.deleteOne(new Long(1));
            }

            if (playerData.DoNotifyPhone) {
                Map alert = new HashMap(3);
                alert.put("Target",playerData.NotifyPhone);
                alert.put("UserID",key);
                alert.put("AlertType",new Integer(2));
                LA_DB.replaceOne(new Long(2),alert);
            }
            else {
                LA_DB.deleteOne(new Long(2));
            }
        }
        catch (NumberFormatException e) {e.printStackTrace();}
        catch (SQLException e) {
            Logger.log(Logger.SERVER, "PlayerDataDB.updateOne");
            Logger.log(Logger.SERVER, "e = " + e);
            throw new DBBrigdeUpdateException("", 2);
        }
        try
        {
            TableObjectBridge tob = new TableObjectBridge();

            String dob = playerData.DOB;
            // Arguments are positional, in the order of the trailing comments. Text goes in
            // quoted, and escapeSql turns null into '', so a null phone is stored as an empty
            // string; a null password becomes '' too. An empty or null DOB is passed as NULL,
            // otherwise as the quoted yyyyMMdd text. Group and status are passed as -1.
            String sql = "SELECT * FROM prc_userdata_save(" +
                userID + "," + //_uin integer,
                "'" + escapeSql(playerData.Nick) + "'," + // _nick character varying,
                "'" +  ((playerData.Password == null) ? "" : escapeSql(playerData.Password)) + "'," + // _pssw character varying,
                -1 + "," + // _groupid integer,
                "'" + escapeSql(playerData.FirstName) + "'," + // _firstname character varying,
                "'" + escapeSql(playerData.LastName) + "'," + // _lastname character varying,
                "''" + "," + //_middlename character varying,
                ((dob == null || dob.length() == 0) ? "NULL" : "'" + escapeSql(dob) + "'") + "," + // _dtbirth date,
                playerData.Sex + "," + //_sex smallint,
                playerData.type + ","+ //_typeid
                playerData.CountryID + "," + //_countryid integer,
                playerData.CityID + "," + // _cityid integer,
                "'" + escapeSql(playerData.Address) + "'," + // _streetaddress character varying,

                "'" + escapeSql(playerData.PostalCode) + "'," + // _postcode character varying,
                -1 + "," + //_statusid integer,
                "'" + escapeSql(playerData.Phone) + "'," + // _telephone character varying,
                "'" + escapeSql(playerData.Email) + "'," + // _email character varying,
                "'" + escapeSql(playerData.ICQ) + "'," + //_icq character varying,
                "''" + "," + //_webpage character varying,
                "''" + "," + //_officephone character varying,
                "''" + "," + //_faxphone character varying,
                "''" + "," + //_workplace character varying,
                "'" + escapeSql(playerData.NickComment) + "'," + // _comment character varying,

                //Дополнительная информация
                "'" + escapeSql(playerData.MoreInfo) + "'," + //_additioninfo character varying,
                0 + "," + // _fromip integer,
                "''" + "," + // _wwwpssw character varying,

                //Пароль
                "'" + escapeSql(playerData.CryptPassword) + "'" + // _cryptpssw character varying

                "," + playerData.soundOption + /* виды звуков */
                "," + playerData.clickOption + /* клики на картах */
                "," + playerData.informerOption + /* информирование */
                "," + playerData.chatMainColorOption +

                ");";

            // Only the id is logged; the full statement holds the password values.
            Logger.log(Logger.SERVER, "SELECT * FROM prc_userdata_save(" + userID + ", ...);");
            tob.executeCustom(sql);

                // Each flag goes in as 1 or 0 via canShow. Order matters: this call passes
                // ShowAddress before ShowPostalCode, unlike the field order elsewhere in the
                // class. The last four arguments are always 0.
                sql = "SELECT * FROM prc_userdata_showflags_save(" +
                userID + "," +
                canShow(playerData.ShowName) + "," +
                canShow(playerData.ShowDOB) + "," +
                canShow(playerData.ShowSex) + "," +
                canShow(playerData.ShowCountry) + "," +
                canShow(playerData.ShowCity) + "," +
                canShow(playerData.ShowAddress) + "," +
                canShow(playerData.ShowPostalCode) + "," +
                canShow(playerData.ShowPhone) + "," +
                canShow(playerData.ShowEmail) + "," +
                canShow(playerData.ShowICQ) + "," +
                0 /* использование звуков */ + "," +
                0 /* размер клика */ + "," +
                0 /* информирование */ + "," +
                0 /* цвет чата*/ +

                ")";
                Logger.log(Logger.SERVER, sql);
                tob.executeCustom(sql);

            // Returns true only after both procedures ran without an exception; failures in this
            // block return false instead of throwing.
            return true;
        }
        catch (Exception e) { e.printStackTrace(); return false; }
    }

    private int canShow(boolean b) {
        if (b) return 1;
        return 0;
    }

    /**
     * The message keeps a reference to groups, not a copy, and hands it to the receiving
     * RemoteUser's updateGroupsWith when processed.
     */
    public static ClientMessage updateGroupsMessage(final Map groups) {
        return new ClientMessage() {
            public void process(RemoteUser user) throws Exception {
                user.updateGroupsWith(groups);
            }
        };
    }

    /**
     * The profile row must exist, since it is used without a null check, and the term date is null
     * when no term row exists. Countries use pLang as passed, not the suffix the constructor
     * derives. IP access is read through the connected User.
     */
    public static PlayerData InitializePlayerData(long pPlayerID, String pLang, Server server)
    {
        PlayerDataDB P_DB = new PlayerDataDB(pPlayerID, pLang, server);

        PlayerAbonTermByIdDB PA_DB = new PlayerAbonTermByIdDB(pPlayerID);

        PlayerData P = (PlayerData)P_DB.getOne();

        AbonementTerm ab = (AbonementTerm)PA_DB.getOne();
        P.setTermDt((ab==null)?null:((AbonementTerm)PA_DB.getOne()).termdt);

        P.AllCountries = server.getCountries(pLang);

        IPAccessDB I_DB = new IPAccessDB(server.getUser(pPlayerID));
        P.hashIPAccess = I_DB.get();

        //set ratings data
        P.ratings = RatingsDB.createRatingsDataInfo(pPlayerID, pLang, server);

        P.hashReplacementPlayers = new HashMap();
        PlayerSubsDB psdb = new PlayerSubsDB(pPlayerID);
        P.hashReplacementPlayers = psdb.get();

        GroupsDB G_DB = new GroupsDB(pPlayerID,true);
        P.hashPlayerGroups = G_DB.get();
        P.hashPlayerGroupsArchive = G_DB.get();

        return P;
    }
    /**
     * Prints the current date with the pattern yyyyMMd, which leaves single-digit days unpadded
     * (day 5 prints as 5), unlike the yyyyMMdd used in rowToClass.
     */
    public static void main(String[] args) {
        TableObjectBridge tob = new TableObjectBridge();
        SimpleDateFormat format=new SimpleDateFormat("yyyyMMd");
        Date d = new Date(System.currentTimeMillis());
        String dob=format.format(d);
        System.out.println(dob);
    }
}
