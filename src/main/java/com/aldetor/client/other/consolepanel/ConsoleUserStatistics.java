/*
 * Gives an admin console panel three buttons that each send a request message to the server and
 * show the answer in a shared text area. Each request is an anonymous ServerMessage that carries
 * its own process code. The server runs it and sends back an anonymous ClientMessage. On the
 * client, that reply looks up this panel through the console management panel at index 16 and
 * appends plain text. Nothing shown clears the text area, so each answer is added below the
 * earlier ones.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormButton;
import com.aldetor.gui.common.FormScrollPane;
import com.aldetor.server.ActiveConnectionsList;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GamesPlayersHallsRoomsStatistics;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.navigation.NavigationHall;
import com.aldetor.server.navigation.NavigationRoom;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JTextArea;

public class ConsoleUserStatistics extends ConsoleOptionPanel implements ConsoleConstants {
    private FormButton usersInfoButton;
    private FormButton newUsersStatisticsButton = new FormButton(RS.getString("New Statistics"));
    private FormButton tablesInfoButton;

    private final JTextArea textArea;

    public ConsoleUserStatistics(RemoteUser paramRemoteUser, Object caption) {
        super(paramRemoteUser, caption);

        newUsersStatisticsButton.setEnabled(true);
        newUsersStatisticsButton.setPreferredSize(new Dimension(150, 20));
        newUsersStatisticsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The message is sent as an object, and its process body runs on the server. A
                    // failed send is only printed, so the panel stays unchanged.
                    ConsoleUserStatistics.this.remoteUser.send(profileGetStatisticsMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        usersInfoButton = new FormButton(RS.getString("Get"));
        usersInfoButton.setEnabled(true);
        usersInfoButton.setPreferredSize(new Dimension(100, 20));
        usersInfoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    remoteUser.send(profileUsersRequestMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        tablesInfoButton = new FormButton(RS.getString("Table Statistics"));
        tablesInfoButton.setEnabled(true);
        tablesInfoButton.setPreferredSize(new Dimension(100, 20));
        tablesInfoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    remoteUser.send(consoleTablesRequestMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        // The text area must be built before doConstruct, which wraps it in the scroll pane; run
        // earlier, the pane would receive null.
        textArea = new JTextArea();
        textArea.setMargin(new Insets(1, 4, 1, 4));
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        // Colours and font come from the chat input properties, so this output area looks like the
        // chat input box.
        textArea.setBackground(PropertyUtils.getColorProperty("chat.input.text.bgcolor"));
        textArea.setForeground(PropertyUtils.getColorProperty("chat.input.text.font.color"));
        textArea.setFont(new Font(PropertyUtils.getStringProperty("chat.input.text.font.face"), Font.PLAIN, PropertyUtils.getIntProperty("chat.input.text.font.size")));
        doConstruct();
    }

    /**
     * Builds a vertical box: a row of the three buttons pushed left by glue, then a row holding
     * the scrolling text area. The box fills the centre of a BorderLayout.
     */
    private void doConstruct() {
        Box b = Box.createVerticalBox();

        Box b1 = Box.createHorizontalBox();
        b1.add(usersInfoButton);
        b1.add(Box.createHorizontalStrut(2));
        b1.add(newUsersStatisticsButton);
        b1.add(Box.createHorizontalStrut(2));
        b1.add(tablesInfoButton);
        b1.add(Box.createHorizontalGlue());
        b.add(b1);

        Box b2 = Box.createHorizontalBox();

        FormScrollPane scrollPane = new FormScrollPane(textArea);
        b2.add(scrollPane);
        b.add(b2);

        setLayout(new BorderLayout());
        add(b, BorderLayout.CENTER);
    }

    public void execute() throws Exception {
    }

    public void updating() {
    }

    /**
     * Runs on the client. The cast requires the option panel at index 16 to be a
     * ConsoleUserStatistics; pStats travels inside the message because it is captured as a final
     * parameter.
     */
    private static ClientMessage profileStatisticsMessageReply(final GamesPlayersHallsRoomsStatistics pStats) {
        return new ClientMessage() {
            public void process(RemoteUser paramRemoteUser) throws Exception {
                ConsoleUserStatistics consoleUserStatistics = (ConsoleUserStatistics) paramRemoteUser.mainWindow.consoleInfo.consolePanel.getConsoleManagementPanel().getConsoleOptionPanel(16);
                consoleUserStatistics.setStatistics(pStats);
            }
        };
    }

    private static ServerMessage profileGetStatisticsMessage() {
        return new ServerMessage() {
            public void process(Server paramServer, ConnectionWithClient paramConnection) throws Exception {
                // The server fills the reply with its current statistics and answers on the same
                // connection the request came in on.
                paramConnection.send(profileStatisticsMessageReply(paramServer.getGamesPlayersHallsRoomsStatistics()));
            }
        };
    }

    private static ServerMessage profileUsersRequestMessage() {
        return new ServerMessage() {
            public void process(Server paramServer, ConnectionWithClient paramConnection) throws Exception {
                // The two sends are in separate try blocks, so a failure in the first is logged on
                // the server and the second is still attempted. The client receives two replies
                // and appends them in arrival order.
                try {
                    paramConnection.send(profileUserRequestActiveConnectionListMessageReply(paramServer.m_connections));
                } catch (Exception e) {
                    System.err.println("Exception during Send ActiveConnectionList");
                    e.printStackTrace(System.err);
                }
                try {
                    // The connected clients' map values are gathered into a new Vector, and that
                    // Vector is what goes into the reply.
                    paramConnection.send(profileUserRequestConnectedClientsMessageReply(getConnectedUsersVector(paramServer.getMainSelectorThread().getConnectedClients().values().iterator())));
                } catch (Exception e) {
                    System.err.println("Exception during Send ConnectedClients");
                    e.printStackTrace(System.err);
                }
            }
        };
    }

    private static ServerMessage consoleTablesRequestMessage() {
        return new ServerMessage() {
            public void process(Server paramServer, ConnectionWithClient paramConnection) throws Exception {
                Map<Integer, NavigationHall> halls = paramServer.getHallsRoomsDispatcher().getHalls();

                // Calls buildTableIdsInfo on every room of every hall before the map is sent, so
                // the table ids read on the client come from this build.
                for (NavigationHall h : halls.values()) {
                    for (NavigationRoom r : h.getRooms().values())
                        r.buildTableIdsInfo();
                }
                paramConnection.send(consoleTablesRequestMessageReply(halls));
            }
        };
    }

    private static ClientMessage consoleTablesRequestMessageReply(final Map<Integer, NavigationHall> halls) {
        return new ClientMessage() {
            public void process(RemoteUser paramRemoteUser) throws Exception {
                ConsoleUserStatistics consoleUserStatistics = (ConsoleUserStatistics) paramRemoteUser.mainWindow.consoleInfo.consolePanel.getConsoleManagementPanel().getConsoleOptionPanel(16);

                // Output is indented by level, for example a hall line, then "     room", then "
                // 42" for each table id in that room. A hall with no rooms prints only its own
                // line.
                for (NavigationHall h : halls.values()) {
                    consoleUserStatistics.getTextArea().append(h + "\n");

                    for (NavigationRoom r : h.getRooms().values()) {
                        consoleUserStatistics.getTextArea().append("     " + r + "\n");

                        for (Long tid : r.getTableIds())
                            consoleUserStatistics.getTextArea().append("        " + tid + "\n");
                    }
                }
            }
        };
    }

    private static ClientMessage profileUserRequestMessageReply(final ActiveConnectionsList activeConnectionsList, final Vector connectedClients) {
        return new ClientMessage() {
            public void process(RemoteUser paramRemoteUser) throws Exception {
                ConsoleUserStatistics consoleUserStatistics = (ConsoleUserStatistics) paramRemoteUser.mainWindow.consoleInfo.consolePanel.getConsoleManagementPanel().getConsoleOptionPanel(16);
                consoleUserStatistics.appendUserList(activeConnectionsList.getUsersByName(), "Online users by name");
                consoleUserStatistics.appendUserList(activeConnectionsList.getUsersById(), "Online users by Id");
                consoleUserStatistics.appendUserList(activeConnectionsList.getUsersByConnection(), "Online users by connection");
                consoleUserStatistics.appendConnectedUserList(connectedClients.iterator(), "Connected clients");
            }
        };
    }

    private static ClientMessage profileUserRequestConnectedClientsMessageReply(final Vector connectedClients) {
        return new ClientMessage() {
            public void process(RemoteUser paramRemoteUser) throws Exception {
                ConsoleUserStatistics consoleUserStatistics = (ConsoleUserStatistics) paramRemoteUser.mainWindow.consoleInfo.consolePanel.getConsoleManagementPanel().getConsoleOptionPanel(16);
                consoleUserStatistics.appendConnectedUserList(connectedClients.iterator(), "Connected clients");
            }
        };
    }

    /**
     * Appends three headed lists in a fixed order: by name, by id, by connection. Each call picks
     * the appendUserList overload from the getter's static return type.
     */
    private static ClientMessage profileUserRequestActiveConnectionListMessageReply(final ActiveConnectionsList activeConnectionsList) {
        return new ClientMessage() {
            public void process(RemoteUser paramRemoteUser) throws Exception {
                ConsoleUserStatistics consoleUserStatistics = (ConsoleUserStatistics) paramRemoteUser.mainWindow.consoleInfo.consolePanel.getConsoleManagementPanel().getConsoleOptionPanel(16);
                consoleUserStatistics.appendUserList(activeConnectionsList.getUsersByName(), "Online users by name");
                consoleUserStatistics.appendUserList(activeConnectionsList.getUsersById(), "Online users by Id");
                consoleUserStatistics.appendUserList(activeConnectionsList.getUsersByConnection(), "Online users by connection");
            }
        };
    }

    /**
     * Writes the header, then one line per connection indented by five spaces. Every element must
     * be a ConnectionWithClient or the cast throws; an empty iterator leaves only the header.
     */
    public void appendConnectedUserList(Iterator users, String description) {
        textArea.append(description + "\n");
        for (Iterator iterator = users; iterator.hasNext(); ) {
            ConnectionWithClient connection = (ConnectionWithClient) iterator.next();
            textArea.append("     " + connection.toString() + "\n");
        }
    }

    /**
     * Enumeration variant: the same layout, but every element must be a User.
     */
    public void appendUserList(Enumeration users, String description) {
        textArea.append(description + "\n");
        for (Enumeration enumeration = users; enumeration.hasMoreElements(); ) {
            User user = (User) enumeration.nextElement();
            textArea.append("     " + user.toString() + "\n");
        }
    }

    /**
     * Hashtable variant: the body only fetches the key, and the loop's update clause appends
     * "key->value" after it. A key "bob" mapped to 7 prints "     bob->7". An empty table prints
     * only the header.
     */
    public void appendUserList(Hashtable users, String description) {
        textArea.append(description + "\n");
        Object tempObj;
        for (Enumeration enumeration = users.keys(); enumeration.hasMoreElements(); textArea.append("     " + tempObj.toString() + "->" + users.get(tempObj) + "\n"))
            tempObj = enumeration.nextElement();
    }

    public void setStatistics(GamesPlayersHallsRoomsStatistics pStats) {
        // No newline is added after pStats.toString(), so the next append continues on the same
        // line unless that text ends with one.
        textArea.append("Statistics \n");
        textArea.append(pStats.toString());
    }

    /**
     * Drains the iterator into a new Vector in iteration order, so the iterator is used up
     * afterwards. Any element that is not a ConnectionWithClient makes the cast throw.
     */
    public static Vector<ConnectionWithClient> getConnectedUsersVector(Iterator users) {
        Vector<ConnectionWithClient> v = new Vector<ConnectionWithClient>();
        for (Iterator iterator = users; iterator.hasNext(); ) {
            ConnectionWithClient connection = (ConnectionWithClient) iterator.next();
            v.add(connection);
        }
        return v;
    }

    /**
     * The table reply appends through this getter instead of a dedicated append method.
     */
    public JTextArea getTextArea() {
        return textArea;
    }

    public FormButton getUsersInfoButton() {
        return usersInfoButton;
    }
}
