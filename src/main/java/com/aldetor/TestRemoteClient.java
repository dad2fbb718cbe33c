/*
 * Drives a server on localhost with four scripted client sessions. Each one logs in and moves
 * between two rooms posting chat lines, and then the first and third users create two-player
 * Yahtzee tables. Each TupleObject pairs a connection with a fake user and handles its own
 * incoming messages, so the rest of the run is reactive. A join reply makes the creator ready and
 * seats the next user in connectionVector as its opponent, each move message rolls twice and saves
 * one combination, and a finished party leads to a two-step table teardown. The order of
 * connectionVector therefore decides who plays whom.
 */
package com.aldetor;

import com.aldetor.client.LightweightConnection;
import com.aldetor.client.MessageProcessor;
import com.aldetor.client.chat.ClientChat;
import com.aldetor.client.connection.ProxyConfigurator;
import com.aldetor.client.convention.YahtzeeConvention;
import com.aldetor.client.convention.YahtzeeConventionInvisibleOptions;
import com.aldetor.client.messages.ChatMessage;
import com.aldetor.client.messages.CreateTableMessage;
import com.aldetor.client.messages.DestroyTableMessage;
import com.aldetor.client.messages.HallsRoomsMessageFactory;
import com.aldetor.client.messages.LoginMessage;
import com.aldetor.client.messages.ReadyMessage;
import com.aldetor.client.messages.TryJoinTableMessage;
import com.aldetor.client.other.ConnectionWithServer;
import com.aldetor.client.other.GameFinishReportWindow;
import com.aldetor.client.other.GameHallsPanel;
import com.aldetor.client.other.GameRoomsPanel;
import com.aldetor.client.other.PlayerData;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.db.StringUtils;
import com.aldetor.server.messages.ChangeMoveMessage;
import com.aldetor.server.messages.ConfirmCloseTable;
import com.aldetor.server.messages.JoinTableMessage;
import com.aldetor.server.yahtzee.YahtzeeCombination;
import com.aldetor.server.yahtzee.YahtzeeUtils;
import com.aldetor.server.yahtzee.messages.PartyFinishedMessage;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Vector;

public class TestRemoteClient {

    /**
     * Shared by all TupleObject handlers: a handler finds its own position here and takes the next
     * entry as its opponent, so entries must be added in pair order, creator first and then
     * partner.
     */
    Vector<TupleObject> connectionVector = new Vector<TupleObject>();

    class TupleObject {

        private ConnectionWithServer connection;
        private RemoteUser remoteUser;
        /**
         * Index into YahtzeeCombination.ALL_COMBINATIONS for the next move. The value -1 means no
         * move has been played in this cycle, so the first ChangeMoveMessage brings it to 0.
         */
        private int yahtzeeTurnId = -1;

        /**
         * Builds the fake user and the ConnectionWithServer around lwc, then sets the scripted
         * handler on lwc; the caller sends the login after construction.
         */
        public TupleObject(LightweightConnection lwc, final String login, final String pass, final int uid)
                throws Exception {
            remoteUser = new RemoteUser() {
                public long getId() {
                    return uid;
                }

                // Builds a new PlayerData on each call, so the anonymous subclass's Password field
                // is taken from pass every time; getId above just widens uid to long.
                public PlayerData getPlayerData() {
                    return new PlayerData(uid, login) {
                        public String Password = pass;
                    };
                }
            };
            connection = new ConnectionWithServer(remoteUser, lwc);
            // makeLightConnection already set a handler that ignores every message; this call sets
            // the scripted one, which answers through this user's own connection.
            lwc.setProcessor(new MessageProcessor() {
                public void process(Object message) throws Exception {
                    if (message instanceof JoinTableMessage) {
                        JoinTableMessage msg = (JoinTableMessage)message;
                        long gameId = msg.getGameId();
                        // The joining user gets ready first, and the one-second sleeps give the
                        // server time to handle each step before the next one is sent.
                        connection.send(new ReadyMessage(gameId));
                        Thread.sleep(1000);

                        // начинаем играть с оппонентом
                        int index = connectionVector.indexOf(TupleObject.this);
                        // With creators at index 0 and 2, this picks the users at index 1 and 3.
                        TupleObject opponent = connectionVector.get(index + 1);

                        // оппонент садится за стол
                        opponent.getConnection().send(new TryJoinTableMessage(gameId, 1));
                        Thread.sleep(1000);

                        // второй пользователь также готовится
                        opponent.getConnection().send(new ReadyMessage(gameId));
                        Thread.sleep(100);

                    } else if (message instanceof ChangeMoveMessage) {
                        // Worked cycle: moves 1 to 12 give ids 0 to 11, and each saves
                        // ALL_COMBINATIONS[id]. The 13th ChangeMoveMessage makes the id 12, sends
                        // nothing and resets it to -1, so a later move starts again at index 0.
                        yahtzeeTurnId++;
                        if (yahtzeeTurnId < 12) {
                            // играем по 12-ть ходов (далее ждем завершения партии)
                            ChangeMoveMessage msg = (ChangeMoveMessage)message;
                            long gameId = msg.getGameId();

                            System.out.println(remoteUser.getPlayerData().Nick);
                            // Rolls again twice, one second apart, before saving. The combination
                            // saved is picked by turn number, not by the dice shown.
                            connection.send(YahtzeeUtils.throwDicesAgainMessage(gameId));
                            Thread.sleep(1000);
                            connection.send(YahtzeeUtils.throwDicesAgainMessage(gameId));
                            Thread.sleep(1000);
                            connection.send(YahtzeeUtils.combinationSavedMessage(gameId, remoteUser.getId(),
                                    YahtzeeCombination.ALL_COMBINATIONS[yahtzeeTurnId]));
                            Thread.sleep(1000);
                        } else {
                            yahtzeeTurnId = -1;
                        }
                    } else if (message instanceof PartyFinishedMessage) {
                        PartyFinishedMessage msg = (PartyFinishedMessage)message;
                        // Teardown takes two steps: this asks to destroy the finished table, and
                        // the server's ConfirmCloseTable reply, handled next, triggers the
                        // complete destroy.
                        connection
                                .send(GameFinishReportWindow.tryDestroyNewTableMessage(msg.getGameID()));
                    } else if (message instanceof ConfirmCloseTable) {
                        ConfirmCloseTable msg = (ConfirmCloseTable)message;
                        connection.send(DestroyTableMessage.completelyDestroyTable(msg.getGameId()));
                    } else {
                        // Every other message is only logged, tagged with this user's nick.
                        System.out.println("message[" + remoteUser.getPlayerData().Nick + "] = " + message);
                    }
                }
            });
        }

        public ConnectionWithServer getConnection() {
            return connection;
        }

        public RemoteUser getRemoteUser() {
            return remoteUser;
        }
    }

    /**
     * Any exception stops the script at that point. Users already in connectionVector are not
     * closed here, and their handlers stay set.
     */
    public TestRemoteClient() {
        TupleObject to;
        try {
            // Each user gets its own connection. The first two wait a second between connecting
            // and logging in, while the last two log in at once.
            to = new TupleObject(makeLightConnection(), "testuser1", "<password>", 1052);
            Thread.sleep(1000);
            to.getConnection().send(new LoginMessage("testuser1", "<password>", false, "_ru"));
            // Each user is added only after its login is sent, so the list runs testuser1 to
            // testuser4 and fixes the pairs 1–2 and 3–4.
            connectionVector.add(to);

            to = new TupleObject(makeLightConnection(), "testuser2", "<password>", 1042);
            Thread.sleep(1000);
            to.getConnection().send(new LoginMessage("testuser2", "<password>", false, "_ru"));
            connectionVector.add(to);

             to = new TupleObject(makeLightConnection(), "testuser3", "<password>", 1043);
             to.getConnection().send(new LoginMessage("testuser3", "<password>", false, "_ru"));
             connectionVector.add(to);
            
            to = new TupleObject(makeLightConnection(), "testuser4", "<password>", 1044);
            to.getConnection().send(new LoginMessage("testuser4", "<password>", false, "_ru"));
            connectionVector.add(to);

            // заходим в комнату
            Thread.sleep(2000);

            // Two rounds over all users: each posts a line in room 1, then moves to room 4 in the
            // same hall and posts another. The text ends with the round and the index, so in round
            // 0 user 2 sends "pref_flod_1 02".
            for (int a = 0; a < 2; a++) {
                for (int b = 0; b < connectionVector.size(); b++) {
                    // заходим комнату 1, хала 1
                    changeRoom(connectionVector.get(b).getConnection(), 1, 1);

                    sendChatMessage("pref_flod_1 " + a + "" + b + StringUtils.lineSeparator,
                            connectionVector.get(b).getConnection(), connectionVector.get(b).getRemoteUser());

                    changeRoom(connectionVector.get(b).getConnection(), 1, 4);
                    sendChatMessage("belot_flod_2 " + a + "" + b + StringUtils.lineSeparator,
                            connectionVector.get(b).getConnection(), connectionVector.get(b).getRemoteUser());
                }
                Thread.sleep(2000);
            }

            // теперь создаем игровые столы yahtzee
            for (int a = 0; a < connectionVector.size(); a += 2) {
                // Runs for a = 0 and 2, so only the first user of each pair creates a table; the
                // creator's JoinTableMessage handler seats the partner.
                YahtzeeConvention conv = new YahtzeeConvention();
                conv.players = new Vector<>();
                conv.playersNumber = 2;
                conv.otkritoeNabljudenie = true;
                conv.individualjnoeNabljudenie = true;
                conv.conventionName = "Crash Yahtzee";
                conv.type = new YahtzeeConventionInvisibleOptions();
                // conv.type has to be assigned before setDefaults is called on it, and the call
                // receives the whole convention.
                conv.type.setDefaults(conv);
                connectionVector.get(a).getConnection().send(new CreateTableMessage(conv, false));
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the text into a ChatMessage from remoteUser with fixed other arguments (1, 0L, false).
     * Callers already end the text with a line separator.
     */
    private void sendChatMessage(String s, ConnectionWithServer connection, RemoteUser remoteUser)
            throws Exception {
        connection.send(new ChatMessage(s, 1, 0L, remoteUser, false));
    }

    /**
     * Sends five messages in this order: enter the hall, store its id, enter the room, store its
     * id, then report the user as present in that hall and room.
     */
    private void changeRoom(ConnectionWithServer connection, int hallId, int roomId) throws Exception {
        connection.send(HallsRoomsMessageFactory.createTestEnterHallMessage(hallId));
        connection.send(GameHallsPanel.saveHallIdMessage(hallId));
        connection.send(HallsRoomsMessageFactory.createTestEnterRoomMessage(roomId));
        connection.send(GameRoomsPanel.saveRoomIdMessage(roomId));
        connection.send(ClientChat.userInRoomMessage(hallId, roomId, true, false));
    }

    private LightweightConnection makeLightConnection() throws SocketException, UnknownHostException,
            Exception {
        // Connects to localhost, port al.port (4443), through whatever ProxyConfigurator returns.
        LightweightConnection connection = new LightweightConnection("localhost", Integer.parseInt(System.getProperty("al.port", "4443")),
                ProxyConfigurator.getProxifiedConnection());
        connection.setProcessor(new MessageProcessor() {
            public void process(Object message) throws Exception {
            }
        });
        // The timeout is twice al.timeout, so the default 60000 gives 120000; a non-numeric value
        // throws NumberFormatException out of this method.
        connection.setTimeout(Integer.parseInt(System.getProperty("al.timeout", "60000")) * 2);
        return connection;
    }

    /**
     * main only builds the object. The scripted play runs in the constructor and in the handlers
     * it sets.
     */
    public static void main(String[] args) {
        new TestRemoteClient();
    }
}
