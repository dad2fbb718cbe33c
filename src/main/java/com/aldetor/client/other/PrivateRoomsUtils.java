/*
 * Handles buying or renewing a private room through a round trip of messages between server and
 * client. getUserMoney runs on the server, reads the caller's balance, and sends back
 * transferMoney. On the client, transferMoney opens a CreateModifyPrivateRoom dialog. Its
 * processUpdating callback chooses the next step from the insert flag and the from value. Room
 * saving goes through savePrivateRoom, while processTransferMoneyFromUserToClub books the room
 * payment through a database procedure call.
 */
package com.aldetor.client.other;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.DecoratedWindow;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.PrivateRoomData;
import com.aldetor.server.Server;
import com.aldetor.server.db.PlayerFinanceStateDB;
import com.aldetor.server.db.PrivateRoomsDB;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.money.CreateModifyPrivateRoom;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public final class PrivateRoomsUtils {
    /**
     * Only UPDATE_FROM_MAIN_WINDOW is compared in this class; any other from value on an update
     * follows the modify-window branch.
     */
    public static final int UPDATE_FROM_MAIN_WINDOW = 1;
    public static final int UPDATE = 2;
    public static final int INSERT = 3;

    public static ServerMessage getUserMoney(final Long registrantId, final boolean insert, final int from) {
        return new ServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                // The balance is read for the connected user, not for registrantId, and is sent
                // back only to that same user.
                double money = new PlayerFinanceStateDB(connection.user.getId()).getMoneyAmount();
                server.sendTo(connection.user.getId(), transferMoney(registrantId, money, insert, from));
            }
        };
    }

    public static ClientMessage transferMoney(final Long registrantId, final double money, final boolean insert, final int from) {
        return new ClientMessage() {
            public void process(final RemoteUser remoteUser) throws Exception {
                // Picks the dialog's parent window: the main window for an insert or for an update
                // started from it, otherwise the private rooms modify window.
                DecoratedWindow window = null;
                if (insert) {
                    window = remoteUser.mainWindow;
                } else {
                    if (from == UPDATE_FROM_MAIN_WINDOW) {
                        window = remoteUser.mainWindow;
                    } else {
                        window = remoteUser.mainWindow.room.roomButtons.m_privateRooms.getModifyWindow();
                    }
                }
                // The resource key is built as "Buy private room" or "Continue private room", and
                // money is the balance fetched by getUserMoney.
                new CreateModifyPrivateRoom(window, remoteUser, RS.getString((insert ? "Buy" : "Continue") + " private room"), money) {
                    protected void processUpdating(Integer months) {
                        // A null months value ends the flow with no message sent.
                        if (months != null) {
                            if (insert) {
                                // For a purchase, the request is sent on behalf of registrantId,
                                // carrying this user's id, the months and the insert flag.
                                remoteUser.sendMessageOnBehalf(registrantId, new PrivateRoomsPanel.AskModifyPrivateRoom(remoteUser.getId(), months, insert));
                            } else {
                                if (from == UPDATE_FROM_MAIN_WINDOW) {
                                    try {
                                        // The current term end is read from the private rooms
                                        // panel so that the server-side save can extend from it.
                                        Timestamp oldFinishedDate = ((RemoteUser) remoteUser).mainWindow.room.roomButtons.m_privateRooms.getTerm();
                                        remoteUser.send(savePrivateRoom(months, insert, oldFinishedDate));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // When the update comes from the modify window, nothing is
                                    // sent yet; months and insert are only stored on its card.
                                    ViewInfoSubWindow subWindow = ((RemoteUser) remoteUser).mainWindow.room.roomButtons.m_privateRooms.getModifyWindow();
                                    ((CreateModifyPrivateRoomCard) subWindow.content).setMonths(months);
                                    ((CreateModifyPrivateRoomCard) subWindow.content).setInsert(insert);
                                }
                            }
                        }
                    }
                };
            }
        };
    }

    /**
     * Runs on the server for the caller's own room and delegates the actual save to
     * CreateModifyPrivateRoomCard.SavePrivateRoom in the same call.
     */
    private static ServerMessage savePrivateRoom(final Integer m_months, final boolean m_insert, final Timestamp term) {
        return new ServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                PrivateRoomData roomData = PrivateRoomsDB.createOwnersPrivateRoomData(connection.user.getId(), server);
                roomData.months = m_months;
                roomData.insert = m_insert;
                // Empty inserted, changed and deleted collections mean the save carries no changes
                // to the room's player list.
                roomData.PlayersData = new AlteredData();
                roomData.PlayersData.inserted = new HashMap();
                roomData.PlayersData.changed = new HashMap();
                roomData.PlayersData.deleted = new Vector();
                new CreateModifyPrivateRoomCard.SavePrivateRoom(roomData, m_months, m_insert, term).process(server, connection);
            }
        };
    }

    /**
     * The charge comes from server.getRoomPay for the months and the user's status id, so the
     * client never supplies the price.
     */
    public static void processTransferMoneyFromUserToClub(Server server, ConnectionWithClient connection, int months, boolean insert, Timestamp date) {
        double money = server.getRoomPay(months, connection.user.getStatusId());
        TableObjectBridge tob = new TableObjectBridge();
        // Today's date in yyyyMMdd form is passed twice into the procedure call.
        String currDate = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        long userID = connection.user.getId();
        // Code 17 is passed when insert is true and 18 otherwise. The same formatted amount fills
        // two argument positions.
        String sql = "SELECT * FROM prc_finance_payment_basic_create( 0," +
                "'" + currDate + "'," +
                "1," +
                "" + (insert ? 17 : 18) + "," +
                "1," +
                "'" + currDate + "'," +
                "''," +
                "" + userID + "," +
                "1," +
                "1," +
                MoneyFormat.format(money, false, false) + "," +
                MoneyFormat.format(money, false, false) +
                ",0,0,'',0,'','',''" +
                " );";
        // The full statement is printed to standard error before it runs.
        System.err.println(sql);
        tob.executeCustom(sql);
    }

}
