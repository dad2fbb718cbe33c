/*
 * Serves a request for one player's public profile. The requester's interface language is captured
 * when the message is built. On the server it looks up the named user, loads their player record
 * and ratings in that language, and blanks the fields only the owner may see. It also blanks each
 * field the owner chose to hide, then attaches the player's tournaments. The result goes back to
 * the requesting connection's user, tagged with the requestor code. If the name, the user or the
 * record is missing, it returns without any reply.
 */
package com.aldetor.client.messages;

import com.aldetor.client.other.PlayerData;
import com.aldetor.client.resource.RS;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.db.PlayerDataDB;
import com.aldetor.server.db.RatingsDB;
import com.aldetor.server.db.TournamentsDataDB;
import com.aldetor.server.messages.PlayerDataMessage;
import com.aldetor.server.messages.ServerMessage;

public class RequestPlayerDataMessage implements ServerMessage {

    // used for check for VIEWPLAYERINFO message or to PlayerCard
    public static final int REQUESTOR_VIEWPLAYERINFO = 1;
    public static final int REQUESTOR_PLAYERCARDINFO = 2;

    /**
     * Echoed unchanged in the reply so the receiving side can tell which view asked, one of the
     * REQUESTOR_ constants.
     */
    final int Requestor;
    final String userName;
    final String lang;

    public RequestPlayerDataMessage(String u, int pRequestor) {
        Requestor = pRequestor;
        userName = u;
        // Read from the current locale on the side that builds the message, so the reply uses the
        // requester's language, not the server's.
        lang = RS.getCurrentLocale().getLanguage();
    }

    @Override
    public void process(Server server, ConnectionWithClient connection) throws Exception {
        if (userName == null) return;

        User user = server.getUser(userName);
        if (user == null) return;

        PlayerDataDB P_DB = new PlayerDataDB(user.getId(), lang, server);
        PlayerData p = (PlayerData)P_DB.getOne();
        if (p == null) return;

        p.ratings = RatingsDB.createRatingsDataInfo(user.getId(), lang, server);

        p.hashIPAccess = null;

        // these fields should be visible only by owner.
        // set null here this fields

        p.hashIPAccess = null;
        // Owner-only fields are cleared unconditionally, whatever the Show flags say.
        p.NotifyPhone = null;
        p.NotifyEmail = null;
        p.Password = null;
        p.DoNotifyPhone = false;
        p.DoNotifyEmail = false;

        // set null the fields that must not be shown

        if (! p.ShowName) p.LastName = null;
        if (! p.ShowAddress) p.Address = null;
        if (! p.ShowCity) {
           p.City = null;
           p.CityID = 0;
        }
        if (! p.ShowCountry) {
           p.Country = null;
           p.CountryID = 0;
        }
        if (! p.ShowDOB) p.DOB = null;
        if (! p.ShowEmail) p.Email = null;
        if (! p.ShowICQ) p.ICQ = null;
        if (! p.ShowPhone) p.Phone = null;
        if (! p.ShowPostalCode) p.PostalCode = null;
        // -1 stands for "not shown", since an int field cannot be null.
        if (! p.ShowSex) p.Sex = -1;

        // this is user tournaments
        TournamentsDataDB db = new TournamentsDataDB(user.getId());
        p.tournaments = db.get();

        // Sent to the requester, not to the player whose data was loaded.
        connection.user.send(new PlayerDataMessage(p, Requestor));
    }
}
