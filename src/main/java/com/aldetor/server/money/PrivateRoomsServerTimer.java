/*
 * A daily ServerTimer for private rooms. Each run reads every room from gs_private_rooms with its
 * owner, creation time and finishing time, and the base class decides for each owner whether to
 * mail a warning, schedule a chat warning or expire the room. Expiry deletes the room through a
 * stored procedure. After that, each online player standing in the room gets a notice, is moved to
 * the default room and receives a refreshed private room list. The warning texts read the room
 * name from the base class's dates field, so they are valid only while the base loop is handling
 * that room.
 */
package com.aldetor.server.money;

import com.aldetor.client.resource.RS;
import com.aldetor.server.HTMLText;
import com.aldetor.server.Server;
import com.aldetor.server.db.TableObjectBridge;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class
    PrivateRoomsServerTimer
        extends ServerTimer
{
    public
        PrivateRoomsServerTimer(Server server)
    {
        // One run per day; the first run comes a full day after construction because the base
        // timer uses the period as its initial delay.
        super(server, DAY, "PrivateRoomsServerTimer");
    }

    protected Map
        getData()
    {
        return new GettingPrivateRoomsData().get();
    }

    protected void
        abonentFinished(long userId)
    {
        // dates is the record the base loop is handling right now, so it holds this owner's
        // PrivateRoomsAbonents with the room id.
        long roomId = ((PrivateRoomsAbonents)dates).getRoomId();
        removePrivateRoom(userId, roomId);
    }

    protected long
        getChatTimer()
    {
        // One hour of lead time: the base class schedules the chat warning only when less than a
        // day but more than an hour remains, and fires it one hour before the finish.
        return HOUR;
    }

    protected String
        getWarningChatMessage()
    {
        String text = "";

        text += RS.getString("Attention!")+ " ";
        text += RS.getString("Remember that term of Your private room")+ " \"";
        text += ((PrivateRoomsAbonents)dates).getRoomName()+"\" ";
        text += RS.getString("is closed") + " ";
        text += RS.getString("after") + " ";
        // HOUR/MINUTE is 60, so the text announces 60 minutes, matching getChatTimer.
        text += HOUR/MINUTE + " ";
        text += RS.getString("minutes.")+ " ";
        text += RS.getString("If You will not continue it, room will be deleted!");

        return text;
    }

    protected long
        getMailTimer()
    {
        // Mailing starts three days before the finish. Because runs come daily, an owner receives
        // a mail on each run inside that window, about three in total.
        return DAY * 3;
    }

    protected String
        getMailWarning()
    {
        return "Alerator - private room warning";
    }

    protected String
        getWarningMailMessage()
    {
        HTMLText text = new HTMLText();
        String between = null;

        text.addCaption(RS.getString("Dear player of Alerator Club") + "!");
        text.addNewString("");

        between = RS.getString("Term of Your private room") + " ";
        between += "\"" + ((PrivateRoomsAbonents)dates).getRoomName() + "\" ";
        between += RS.getString("is closed");

        // The finish date is inserted as day-month-year between the surrounding phrases.
        between += new SimpleDateFormat(" dd-MM-yyyy, ").
            format(new Date(dates.getFinishTime())) + RS.getString("and then it will be delete") + ".";

        text.addNewString(between);
        text.addNewString(RS.getString("To continue it You can at playing program") + ".");

        between = RS.getString("You have to enter Your private room") + ", ";
        between += RS.getString("click") + "\"" + RS.getString("ToContinue");
        between += "\" ";
        between += RS.getString("and at opening window choose term") + ", ";
        between += RS.getString("to which You want to do continue") +".";

        text.addNewString(between);

        text.addNewString(RS.getString("Best regards") + ",");
        text.addNewString(RS.getString("Club Alerator") + ".");
        text.addLink("www.gameclub.example");

        return text.getHTMLText();
    }

    public void
        removePrivateRoom(long userId, long roomId)
    {                 
        // The procedure receives the owner's id, not the room id; roomId is used only to find the
        // players standing in the room.
        new TableObjectBridge().executeCustom("select * from prc_private_room_delete(" + userId+")");

            // Players are found by their current location among online users, so the lookup still
            // works after the room record is deleted.
            Iterator iterator = getAllPlayersAtPrivateRoom(roomId).iterator();

            while(iterator.hasNext())
            {
                long playerId = ((Long)iterator.next()).longValue();

                // Each player is handled in a separate try, so a failure for one player does not
                // stop the others from being moved.
                try
                {
                    //сообщать что время закончилось
                    server.sendTo(playerId, showKickPrivateRoomWindow());
                    //и перемещать игроков в основной холл
                    server.moveToDefaultRoom(playerId);

                    // The refreshed list comes from server.getPrivateRooms for this player, after
                    // the move.
                    server.sendTo(playerId, updatePrivateRooms(server.getPrivateRooms(playerId)));
                }
                catch(Exception e)
                { e.printStackTrace(); }
            }
    }

    /**
     * An AbonentDates record whose user id is the room owner, extended with the room id and name
     * that the warning and removal code need.
     */
    public static class
        PrivateRoomsAbonents
            extends AbonentDates
    {
        private final long          roomId;
        private final String    roomName;

        public
            PrivateRoomsAbonents(long ownerPlayerId,
                                                long roomId, Timestamp startData,
                                                Timestamp finishData, String roomName)
        {
            super(ownerPlayerId, startData, finishData);
            this.roomId = roomId;
            this.roomName = roomName;
        }

        public long
            getRoomId()
        {
            return roomId;
        }

        public String
            getRoomName()
        {
            return roomName;
        }

    }

    public static class
        GettingPrivateRoomsData
            extends TableObjectBridge
    {
        /**
         * Narrows the query to one owner and returns that owner's record, or null when the owner
         * has no room.
         */
        public static PrivateRoomsAbonents
            getOne(long ownerPlayerId)
        {
            GettingPrivateRoomsData data = new GettingPrivateRoomsData();
            data.setWhere("ownerplayerid", String.valueOf(ownerPlayerId));
            Map abonents = data.get();

            return abonents.isEmpty() ?
                    null : (PrivateRoomsAbonents)abonents.get(new Long(ownerPlayerId));
        }

        public
        GettingPrivateRoomsData()
        {
            // Keyed by ownerplayerid, so the map holds one record per owner, looked up with a Long
            // key.
            setTable("gs_private_rooms");
            setIndexField("ownerplayerid");
            setFields("ownerplayerid,roomid,dtcreation,dtfinishing,roomname_ru");
        }

        public Object
            rowToClass(ResultSet pRs)
                throws SQLException
        {
            long ownerPlayerId = pRs.getLong("ownerplayerid");
            long roomId = pRs.getLong("roomid");
            Timestamp startData = pRs.getTimestamp("dtcreation");
            Timestamp finishData = pRs.getTimestamp("dtfinishing");
            // The room name is read from the roomname_ru column only.
            String name = pRs.getString("roomname_ru");

            return new PrivateRoomsAbonents(ownerPlayerId, roomId,
                                                    startData, finishData, name);
        }
    }
}
