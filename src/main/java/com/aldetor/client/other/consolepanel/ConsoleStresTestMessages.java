package com.aldetor.client.other.consolepanel;

import com.aldetor.client.LightweightConnection;
import com.aldetor.client.MessageProcessor;
import com.aldetor.client.chat.ClientChat;
import com.aldetor.client.connection.ProxyConfigurator;
import com.aldetor.client.messages.ChatMessage;
import com.aldetor.client.messages.ClientMessage;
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
import com.aldetor.gui.common.FormCheckBox;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.FormRadioButton;
import com.aldetor.gui.common.FormTextField;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.PooledConnection;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.messages.ChangeMoveMessage;
import com.aldetor.server.messages.ConfirmCloseTable;
import com.aldetor.server.messages.JoinTableMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.yahtzee.YahtzeeCombination;
import com.aldetor.server.yahtzee.YahtzeeUtils;
import com.aldetor.server.yahtzee.messages.PartyFinishedMessage;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;

public class ConsoleStresTestMessages extends ConsoleOptionPanel implements ConsoleConstants {
    public static final int YAHTZEE_TEST = 1;
    public static final int BURA_TEST = 2;

    private static Vector<TupleObject> connectionVector = new Vector<>();

    private FormTextField ftf_playerCount = new FormTextField();
    private FormCheckBox cb_enableRoomWalking;
    private FormTextField ftf_roomWalkingCount;
    private FormCheckBox cb_enableChat;
    private FormCheckBox cb_enableGames;

    private FormRadioButton frb_yahtzee;
    private FormRadioButton frb_bura;

    public ConsoleStresTestMessages(RemoteUser remoteUser, Object caption) {
        super(remoteUser, caption);

        ftf_playerCount.setSize(100, 18);
        ftf_playerCount.setPreferredSize(ftf_playerCount.getSize());
        ftf_playerCount.setMaximumSize(ftf_playerCount.getSize());
        ftf_playerCount.setMinimumSize(ftf_playerCount.getSize());

        cb_enableRoomWalking = new FormCheckBox("", true);
        cb_enableRoomWalking.setPreferredSize(new Dimension(18, 18));
        ftf_roomWalkingCount = new FormTextField();
        ftf_roomWalkingCount.setPreferredSize(new Dimension(100, 18));

        cb_enableChat = new FormCheckBox("", false);
        cb_enableChat.setPreferredSize(new Dimension(18, 18));

        cb_enableGames = new FormCheckBox("", true);

        frb_yahtzee = new FormRadioButton("", true);
        frb_bura = new FormRadioButton("", false);
        frb_bura.setEnabled(false);
        ButtonGroup _group = new ButtonGroup();
        _group.add(frb_yahtzee);
        _group.add(frb_bura);

        cb_enableRoomWalking.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ftf_roomWalkingCount.setEnabled(cb_enableRoomWalking.isSelected());
            }
        });
        cb_enableGames.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frb_yahtzee.setEnabled(cb_enableGames.isSelected());
                frb_bura.setEnabled(false);
            }
        });
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        doConstruct();
    }

    private void doConstruct() {
        Box box = Box.createVerticalBox();
        Box b;

        b = Box.createHorizontalBox();
        FormLabel fl = new FormLabel("Players count: ");
        b.add(fl);
        b.add(ftf_playerCount);
        b.add(Box.createHorizontalGlue());
        box.add(b);
        box.add(Box.createVerticalStrut(3));

        b = Box.createHorizontalBox();
        b.add(new FormLabel("Room walking: "));
        b.add(cb_enableRoomWalking);
        b.add(ftf_roomWalkingCount);
        b.add(Box.createHorizontalGlue());
        box.add(b);
        box.add(Box.createVerticalStrut(3));

        b = Box.createHorizontalBox();
        b.add(new FormLabel("Enable chat: "));
        b.add(cb_enableChat);
        b.add(Box.createHorizontalGlue());
        box.add(b);
        box.add(Box.createVerticalStrut(3));

        b = Box.createHorizontalBox();
        b.add(new FormLabel("Games: "));
        b.add(cb_enableGames);
        b.add(Box.createHorizontalGlue());
        box.add(b);
        box.add(Box.createVerticalStrut(3));

        b = Box.createHorizontalBox();
        b.add(Box.createRigidArea(new Dimension(30, 10)));
        b.add(frb_yahtzee);
        b.add(new FormLabel("Yahtzee"));
        b.add(Box.createHorizontalGlue());
        box.add(b);
        b = Box.createHorizontalBox();
        b.add(Box.createRigidArea(new Dimension(30, 10)));
        b.add(frb_bura);
        b.add(new FormLabel("Bura"));
        b.add(Box.createHorizontalGlue());
        box.add(b);

        box.add(Box.createVerticalGlue());
        add(box);
    }

    public void execute() throws Exception {
        int robotCount = 10;
        try {
            robotCount = Integer.parseInt(ftf_playerCount.getText());
        } // try
        catch (NumberFormatException nfe) {
        } // catch
        boolean isRoomWalkingTestEnable = cb_enableRoomWalking.isSelected();
        int roomWalkingCount = 0;
        if (isRoomWalkingTestEnable) {
            try {
                roomWalkingCount = Integer.parseInt(ftf_roomWalkingCount.getText());
            } // try
            catch (NumberFormatException nfe) {
            } // catch
        } // if
        boolean isChatTestEnable = cb_enableChat.isSelected();
        boolean isGameTestEnable = cb_enableGames.isSelected();
        int gameType = -1;
        if (isGameTestEnable) {
            if (frb_yahtzee.isSelected())
                gameType = YAHTZEE_TEST;
            else
                gameType = BURA_TEST;
        } // if
        remoteUser.send(requestDataForStressMessageTest(robotCount, roomWalkingCount, isChatTestEnable, isGameTestEnable, gameType));
    }

    public void updating() {
    }

    private static ServerMessage requestDataForStressMessageTest(final int robotCount, final int roomWalkingCount, final boolean isChatTestEnable, final boolean isGameTestEnable, final int gameType) {
        return new ServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                Enumeration userEnum = server.getOnlineUsersEnumeration();
                StringBuffer sb = new StringBuffer();
                Vector names = new Vector();
                while (userEnum.hasMoreElements()) {
                    names.add(((User) userEnum.nextElement()).getName());
                    sb.append("?, ");
                } // while
                sb.setLength(sb.length() - 2);
                PooledConnection pc = Server.getConnection();
                Vector rez = new Vector();
                try {
                    PreparedStatement stmt = pc.prepareStatement("SELECT distinct login, pssw FROM gs_players WHERE login not in (" + sb + ") LIMIT " + robotCount);
                    for (int i = 0; i < names.size(); i++) {
                        stmt.setString(i + 1, (String) names.get(i));
                    }
                    ResultSet rs = stmt.executeQuery();
                    while (rs.next()) {
                        String username = rs.getString("login");
                        String password = rs.getString("pssw");
                        rez.add(new String[]{username, password});
                    } // while
                    rs.close();
                    stmt.close();
                } finally {
                    pc.close();
                }
                connection.send(responseDataForStressMessageTest(rez, roomWalkingCount, isChatTestEnable, isGameTestEnable, gameType));
            } // process
        };
    }

    private static ClientMessage responseDataForStressMessageTest(final Vector players, final int roomWalkingCount, final boolean isChatTestEnable, final boolean isGameTestEnable, final int gameType) {
        return new ClientMessage() {
            public void process(final RemoteUser remoteUser) throws Exception {
                new Thread() {
                    public void run() {
                        try {
                            for (int i = 0; i < players.size(); i++) {
                                TupleObject to = new TupleObject(makeLightConnection(remoteUser.getConnection().getConnection().getIp(), remoteUser.getConnection().getConnection().getPort()), ((String[]) players.get(i))[0], "12345", 1052);
                                connectionVector.add(to);
                            }

                            Thread.sleep(20 * 1000);

                            for (int i = 0; i < connectionVector.size(); i++) {
                                connectionVector.get(i).getConnection().send(new LoginMessage(((String[]) players.get(i))[0], ((String[]) players.get(i))[1], true, "_ru"));
                                Thread.sleep(300);
                            }

                            Thread.sleep(30 * 1000);

                            for (int i = 0; i < connectionVector.size(); i++) {
                                connectionVector.get(i).setRoomWalkingCount(roomWalkingCount);
                                connectionVector.get(i).start();
                                Thread.sleep(300);
                            }

                            System.out.println("TEST END!!!");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } // process
        };
    }

    private static void sendChatMessage(String message, ConnectionWithServer connection, RemoteUser remoteUser) throws Exception {
        connection.send(new ChatMessage(message, 1, 0, remoteUser, false));
    }

    private static void changeRoom(ConnectionWithServer connection, int hallId, int roomId) throws Exception {
        connection.send(HallsRoomsMessageFactory.createTestEnterHallMessage(hallId));
        connection.send(GameHallsPanel.saveHallIdMessage(hallId));
        connection.send(HallsRoomsMessageFactory.createTestEnterRoomMessage(roomId));
        connection.send(GameRoomsPanel.saveRoomIdMessage(roomId));
        connection.send(ClientChat.userInRoomMessage(hallId, roomId, true, false));
    }

    private static LightweightConnection makeLightConnection(String serverAddress, int serverPort) throws SocketException, UnknownHostException, Exception {
        LightweightConnection connection = new LightweightConnection(serverAddress, serverPort, ProxyConfigurator.getProxifiedConnection());
        connection.setProcessor(new MessageProcessor() {
            public void process(Object message) throws Exception {
            }
        });
        connection.setTimeout(Integer.parseInt(System.getProperty("al.timeout", "60000")) * 2);
        return connection;
    }

    static class TupleObject extends Thread {
        private ConnectionWithServer connection;
        private RemoteUser remoteUser;
        private int yahtzeeTurnId = -1;
        private int roomWalkingCount;

        public TupleObject(LightweightConnection lwc, final String login, final String pass, final int uid) throws Exception {
            remoteUser = new RemoteUser() {
                public long getId() {
                    return uid;
                }

                public PlayerData getPlayerData() {
                    return new PlayerData(uid, login) {
                        public String Password = pass;
                    };
                }
            };
            this.connection = new ConnectionWithServer(remoteUser, lwc);

            lwc.setProcessor(new MessageProcessor() {
                public void process(Object message) throws Exception {
                    if (message instanceof JoinTableMessage) {
                        JoinTableMessage msg = (JoinTableMessage) message;
                        long gameId = msg.getGameId();
                        connection.send(new ReadyMessage(gameId));
                        Thread.sleep(1000);
                        int index = connectionVector.indexOf(TupleObject.this);
                        TupleObject opponent = connectionVector.get(index + 1);
                        opponent.getConnection().send(new TryJoinTableMessage(gameId, 1));
                        Thread.sleep(1000);
                        opponent.getConnection().send(new ReadyMessage(gameId));
                        Thread.sleep(100);
                    } // if
                    else if (message instanceof ChangeMoveMessage) {
                        yahtzeeTurnId++;
                        if (yahtzeeTurnId < 12) {
                            ChangeMoveMessage msg = (ChangeMoveMessage) message;
                            long gameId = msg.getGameId();
                            System.out.println(remoteUser.getPlayerData().Nick);
                            connection.send(YahtzeeUtils.throwDicesAgainMessage(gameId));
                            Thread.sleep(1000);
                            connection.send(YahtzeeUtils.throwDicesAgainMessage(gameId));
                            Thread.sleep(1000);
                            connection.send(YahtzeeUtils.combinationSavedMessage(gameId, remoteUser.getId(), YahtzeeCombination.ALL_COMBINATIONS[yahtzeeTurnId]));
                            Thread.sleep(1000);
                        } // if
                        else
                            yahtzeeTurnId = -1;
                    } // if
                    else if (message instanceof PartyFinishedMessage) {
                        PartyFinishedMessage msg = (PartyFinishedMessage) message;
                        connection.send(GameFinishReportWindow.tryDestroyNewTableMessage(msg.getGameID()));
                    } // if
                    else if (message instanceof ConfirmCloseTable) {
                        ConfirmCloseTable msg = (ConfirmCloseTable) message;
                        connection.send(DestroyTableMessage.completelyDestroyTable(msg.getGameId()));
                    } // if
                }
            });
        }

        public void run() {
            try {
                //--1. Room walking
                if (roomWalkingCount > 0) {
                    for (int i = 0; i < roomWalkingCount; i++) {
                        if (i % 2 == 0)
                            changeRoom(getConnection(), 1, 1);
                        else
                            changeRoom(getConnection(), 1, 4);
                        Thread.sleep(5 * 1000);
                    }
                }
                connection = null;
            } catch (Exception e) {
            }
        }

        public void setRoomWalkingCount(int rwc) {
            this.roomWalkingCount = rwc;
        }

        public ConnectionWithServer getConnection() {
            return this.connection;
        }

        public RemoteUser getRemoteUser() {
            return this.remoteUser;
        }
    }
}
