/*
 * A base class for periodic subscription checks. The constructor starts a named java.util.Timer
 * that, every timer milliseconds, asks the subclass for all subscriber records and compares the
 * current time with each record's start and finish. Expired records go to abonentFinished. Records
 * inside the mail window get a mail and possibly a delayed chat warning, and all other records are
 * left alone for that run. The record being handled is stored in the shared dates field so the
 * subclass's message builders can read it. The class also provides helpers that find players in a
 * private room and build client messages.
 */
package com.aldetor.server.money;

import com.aldetor.client.chat.PlayerLocationAtServer;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.PlayerData;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.HasLocation;
import com.aldetor.server.MailSender;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.UserData;
import com.aldetor.server.messages.ServerChatMessage;
import com.aldetor.server.navigation.NavigationRoom;

import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Box;

public abstract class
    ServerTimer
{
    /**
     * All units are milliseconds. MONTH is fixed at 30 days and YEAR at 12 such months (360 days),
     * so WITHOUT_LIMIT is 9000 days.
     */
    public static final long HALF_SECOND = 500;
    public static final long SECOND = HALF_SECOND * 2;
    public static final long MINUTE = SECOND * 60;
    public static final long HOUR = MINUTE * 60;
    public static final long DAY = HOUR * 24;
    public static final long WEEK = DAY * 7;
    public static final long MONTH = DAY * 30;
    public static final long YEAR = MONTH * 12;
    public static final long WITHOUT_LIMIT = YEAR * 25;

    protected final Server  server;
    protected final long    timer;
    private String          m_name;
    /**
     * Holds the record the timer loop is handling; it is null until the first record is read and
     * is overwritten on every iteration.
     */
    protected AbonentDates  dates;

    protected
        ServerTimer(Server server, long timer, String name)
    {
        this.server = server;
        this.timer = timer;
        m_name = name;
        // Scheduling happens in the constructor, and the first check runs one full period later.
        processRunTimer();
    }

    private void
        processRunTimer()
    {
        // Each ServerTimer owns its own Timer thread, named after m_name.
        new Timer(m_name + ( " - timer")).
            scheduleAtFixedRate(new TimerTask() {

                public void run()
                {
                    try
                    {
                    debug();

                    // Each record has its own try, so an error on one record does not skip the
                    // rest; the outer try covers a failing getData.
                    for(Iterator iterator = getData().values().iterator();
                                                    iterator.hasNext(); )
                            {
                                try
                                {
                                dates = (AbonentDates)iterator.next();

                                long currentTime = System.currentTimeMillis();
                                long finishTime = dates.getFinishTime();  //получаем дата конца периода
                                long warningMailTime = finishTime - getMailTimer(); //время отправки сообщения на мыло
                                long startTime = dates.getStartTime();
                                long userId = dates.getUserId();

                                // The do/while(true) only serves as a block that break can leave;
                                // every path inside either breaks or throws, so it runs once per
                                // record.
                                do
                                {
                                    // A zero-length term, where start equals finish, is skipped
                                    // entirely.
                                    if(startTime == finishTime)
                                        break;

                                    // A finish before the start throws; the inner catch prints it
                                    // and moves on to the next record.
                                    if(finishTime < startTime)
                                        throw new RuntimeException("Internal error");

                                    if(finishTime > startTime)
                                    {
                                        // Expired: for private rooms the room is kept if the
                                        // owner's status in gs_players equals RemoteUser.ALERATOR.
                                        // In that case the record stays in the data and is checked
                                        // again on the next run.
                                        if(currentTime > finishTime) //если время закончило
                                        {
                                            if(ServerTimer.this instanceof PrivateRoomsServerTimer)
                                            {
                                                int oldStatus = GettingOldStatus.getOne(userId);

                                                if(oldStatus == RemoteUser.ALERATOR)
                                                    break;

                                                abonentFinished(userId);
                                            }
                                            else
                                                abonentFinished(userId);

                                            break;
                                        }

                                        // Worked example with a 3-day mail timer, a 1-hour chat
                                        // timer, a noon finish on day 10 and runs at 06:00. Day 8
                                        // (54 h left) and day 9 (30 h left) send mail only. Day 10
                                        // (6 h left) sends mail and schedules the chat warning.
                                        // Day 11 expires the record.
                                        if(currentTime >= warningMailTime)
                                        {
                                            if(currentTime >= warningMailTime && currentTime <= finishTime)
                                            {
                                                // A chat warning is scheduled only when less than a
                                                // day but more than the chat timer remains, so its
                                                // delay further down is positive.
                                                sendMailMessage(userId);

                                                //если время до отключения меньше суток и больше чем время сообщения в чат
                                                if(finishTime - currentTime < DAY && finishTime - currentTime > getChatTimer())
                                                    sendChatMessage(userId, currentTime, finishTime);

                                                break;
                                            }
                                            else
                                              throw new RuntimeException("Internal error");
                                        }
                                        else
                                        {
                                            // The record is still before the mail window, so
                                            // nothing happens on this run.
                                            break;
                                        }
                                    }
                                    else
                                        throw new RuntimeException("Internal error");
                                }
                                while(true);
                                }
                                catch(Exception exception)
                                { exception.printStackTrace(); }
                            }
                    }
                    catch(Exception exception)
                    { exception.printStackTrace(); }
                        }
                }, timer, timer);
    }

    protected abstract Map  getData();
    protected abstract void abonentFinished(long userId);
    protected abstract long getChatTimer();
    protected abstract String getWarningChatMessage();

    protected abstract long getMailTimer();
    protected abstract String getMailWarning();
    protected abstract String getWarningMailMessage();

    protected void
        debug()
    { }


    /**
     * Runs the full getData query again and returns the user's finish as a Timestamp, or null when
     * there is no record under that Long user id.
     */
    public Timestamp
        getFinishData(long userId)
    {
        Map data = getData();

        if(data.containsKey(new Long(userId)))
            return new Timestamp(((AbonentDates)data.get(new Long(userId))).getFinishTime());

        return null;
    }

    /**
     * Scans all online users and collects, as Longs, the ids of those in the HALL_PRIVATE_GAMES
     * hall whose room id matches.
     */
    protected Vector
        getAllPlayersAtPrivateRoom(long roomId)
    {
        Vector v = new Vector();

        for(Enumeration enumeration = server.getOnlineUsersEnumeration();
                enumeration.hasMoreElements(); )
        {
            User user = (User)enumeration.nextElement();
            PlayerLocationAtServer location = user.getLocation();

            //холл с id -1 — приватные комнаты
            if(location.getHallId() == HasLocation.HALL_PRIVATE_GAMES &&
                                        location.getRoomId() == roomId)
                v.add(new Long(user.getId()));
        }

        return v;
    }

    protected boolean
        isGamesAtPrivateRoom(long roomId)
    {
        // A room that cannot be found in hall -1 counts as having no games.
        NavigationRoom room =
            server.getHallsRoomsDispatcher().getHall(-1).getRoom(roomId);

        if(room == null)
            return false;

        // The room counts as busy when it has at least one table.
        return room.getRoomTables().size() != 0;
    }

    private void
        sendChatMessage(final long userId, long currentTime, long finishTime)
    {
        // The text is built now, while dates still points at this record; by the time the timer
        // fires, dates may hold another record.
        final String message = getWarningChatMessage();
        // Each warning gets its own one-shot Timer. The delay is the remaining time minus the chat
        // timer, so with 6 h left and a 1 h chat timer it fires after 5 h.
        new Timer("SendChatMessage - timer").
            schedule(new TimerTask() { //на время отключения - время хотя бы одного сообщения в чат.

                public void run()
                {
                    //ищем игрока среди тех, кто онлайн
                    for(Enumeration e = server.getOnlineUsersEnumeration(); e.hasMoreElements(); )
                    {
                        // Only users online when the timer fires are checked, so a user who is
                        // offline at that moment gets no chat warning.
                        User user = (User)e.nextElement();

                        if(user.getId() == userId)
                            try
                            {
                                user.send(new ServerChatMessage(message, -1L, userId, 5));
                            }
                            catch(Exception exception)
                            { exception.printStackTrace(); }
                    }
                }
            },(finishTime - currentTime) - getChatTimer());
    }

    private void
        sendMailMessage(long userId)
    {
        // Looks up the address by Long user id; a missing or blank address means no mail is sent.
        String mail = (String)new UserEmail(userId).get().get(new Long(userId));

        if(mail != null && mail.trim().length() != 0)
            MailSender.send(mail, getMailWarning(), getWarningMailMessage());
    }

    /**
     * Builds a message that runs on the client and shows a modal box with only an OK button,
     * telling the player the private room term is over.
     */
    protected static ClientMessage
        showKickPrivateRoomWindow()
    {
        return new ClientMessage() {

                    public void process(RemoteUser remoteUser)
                        throws Exception
                    {
                        ButtonChoice b = new ButtonChoice(remoteUser.mainWindow,
                                                   RS.getString("The abomenent to private room is finished"),
                                                   remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY)
                        {
                            public Box
                                setupButtons()
                            {
                                    return createButtons(RS.getString("OK"), null, null, null);
                            }
                        };

                        b.setUsualLocation();
                        b.setVisible(true);
                    }
        };
    }

    /**
     * Builds a message that makes the client reload the player card from playerData and replace
     * its status with statusData.
     */
    protected static ClientMessage
        restorePlayerData(final PlayerData playerData, final UserData.StatusData statusData)
            throws Exception
    {
        return new ClientMessage() {

                public void process(RemoteUser remoteUser)
                    throws Exception
                {
                    remoteUser.mainWindow.playerInfo.card.LoadPlayerData(playerData);
                    remoteUser.getPlayerData().Status = statusData;
                }
            };
    }

    /**
     * Builds a message that hands the given private room map to the client's room buttons so they
     * can refresh.
     */
    protected static ClientMessage
        updatePrivateRooms(final Map privateRooms)
    {
        return new ClientMessage() {

                public void process(RemoteUser remoteUser)
                    throws Exception
                {
                    remoteUser.mainWindow.room.
                            roomButtons.updatePrivateRooms(privateRooms);
                }
            };
    }
}
