/*
 * Builds a fixed-size dialog where the user types one console message and picks its destinations
 * with twelve checkboxes: the lobby, any mix of four halls and four game-room types, private
 * rooms, playing tables and the user's current room. The checkbox states live in the RemoteUser's
 * consoleNewMessageFilters map. checkFiltersArray seeds that map before any checkbox reads it, and
 * setupFiltersArray keeps it in step with the boxes. Sending first stores the text and a copy of
 * the filters on the server, whose reply refreshes the console message table. It then sends the
 * text as ChatMessages, one per selected location, each addressed by a two-element location array.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.chat.ChatTextArea;
import com.aldetor.client.chat.ClientChat;
import com.aldetor.client.messages.ChatMessage;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.InnerBorderWithUpperLine;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.MainWindow;
import com.aldetor.gui.common.FormCheckBox;
import com.aldetor.gui.common.SimpleButton;
import com.aldetor.gui.common.SubWindow;
import com.aldetor.gui.common.TextInputBorder;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.ServerMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Pins its own size through setSize and centres itself over the main window each time it is shown.
 */
public class ConsoleNewMessageSubWindow extends SubWindow implements ConsoleConstants {

    /**
     * Outer container for all content; the constructor adds it to the content pane and puts every
     * other panel inside it.
     */
    InnerBorderWithUpperLine           inner = null;

    /**
     * Source of the filter map, the main window and the send channel used by every sending method.
     */
    private final RemoteUser           remoteUser;

    private final JPanel               filtersPanel;
    private final JPanel               messagePanel;
    private final ChatTextArea         textArea;
    private final JPanel               buttonsPanel;

    private final SimpleButton         sendButton;
    private final SimpleButton         cancelButton;

    /**
     * Maps each filter key to its FormCheckBox; getCheckBox fills it so setupFiltersArray can
     * switch the four room-type boxes by key.
     */
    private final Map                  checkBoxes = new HashMap();

    public ConsoleNewMessageSubWindow(MainWindow frame, JButton button, String title, RemoteUser user) {

        super(frame, button, title, user);

        remoteUser = user;

        inner = new InnerBorderWithUpperLine();
        inner.setOpaque(false);

        // Must run before the getCheckBox calls below, because each one unboxes the map entry for
        // its key and a missing entry would fail on booleanValue.
        checkFiltersArray();

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(inner, BorderLayout.CENTER);

        JPanel invisiblePanelWithAxes = new JPanel();
        invisiblePanelWithAxes.setLayout(new BoxLayout(invisiblePanelWithAxes, BoxLayout.Y_AXIS));
        invisiblePanelWithAxes.setOpaque(false);

        JPanel consoleNewMessagePanel = new JPanel(new GridBagLayout());
        consoleNewMessagePanel.setBorder(new EmptyBorder(4, 2, 0, 2));

        filtersPanel = new JPanel(new GridBagLayout());
        filtersPanel.setOpaque(false);
        filtersPanel.setPreferredSize(new Dimension(filtersPanel.getPreferredSize().width, 90));

        JComponent component = null;
        // The weights grow per column (0.15, 0.20, 0.65, summing to 1.0), so the destination
        // column takes most of the spare width.
        double weightx = 0.15D;

        component = getLabel(RS.getString("Halls:"));
        ConsolePanel.addComponent(component, filtersPanel, 0, 0, 1, 1, weightx, 1.0D, 1);

        // Each hall uses an icon instead of text, and the four halls fill rows 1 to 4 under the
        // heading in row 0.
        component = getCheckBox("HALL1", PropertyUtils.getImageIconProperty("chat.hall_1"));
        component.setBorder(new EmptyBorder(0, 0, 1, 0));
        ConsolePanel.addComponent(component, filtersPanel, 0, 1, 1, 1, weightx, 1.0D, 1);

        component = getCheckBox("HALL2", PropertyUtils.getImageIconProperty("chat.hall_2"));
        component.setBorder(new EmptyBorder(0, 0, 1, 0));
        ConsolePanel.addComponent(component, filtersPanel, 0, 2, 1, 1, weightx, 1.0D, 1);

        component = getCheckBox("HALL3", PropertyUtils.getImageIconProperty("chat.hall_3"));
        component.setBorder(new EmptyBorder(0, 0, 1, 0));
        ConsolePanel.addComponent(component, filtersPanel, 0, 3, 1, 1, weightx, 1.0D, 1);

        component = getCheckBox("HALL4", PropertyUtils.getImageIconProperty("chat.hall_4"));
        component.setBorder(new EmptyBorder(0, 0, 1, 0));
        ConsolePanel.addComponent(component, filtersPanel, 0, 4, 1, 1, weightx, 1.0D, 1);

        weightx = 0.20D;

        component = getLabel(RS.getString("Rooms:"));
        ConsolePanel.addComponent(component, filtersPanel, 1, 0, 1, 1, weightx, 1.0D, 1);

        // The room keys run in the same order as getInternalKey's 1 to 4, so the box in row j is
        // the one tested for location index j.
        component = getCheckBox("PREF", RS.getString("GG1"));
        ConsolePanel.addComponent(component, filtersPanel, 1, 1, 1, 1, weightx, 1.0D, 1);

        component = getCheckBox("BELOT", RS.getString("GG2"));
        ConsolePanel.addComponent(component, filtersPanel, 1, 2, 1, 1, weightx, 1.0D, 1);

        component = getCheckBox("GAMMON", RS.getString("GG3"));
        ConsolePanel.addComponent(component, filtersPanel, 1, 3, 1, 1, weightx, 1.0D, 1);

        component = getCheckBox("KAMORKA", RS.getString("GG4"));
        ConsolePanel.addComponent(component, filtersPanel, 1, 4, 1, 1, weightx, 1.0D, 1);

        weightx = 0.65D;

        // A blank 22-pixel cell stands in for a heading so the third column's rows line up with
        // the other two.
        component = getEmptyPanel();
        ConsolePanel.addComponent(component, filtersPanel, 2, 0, 1, 1, weightx, 1.0D, 1);

        component = getCheckBox("PRIVATE_ROOMS", RS.getString("Into private rooms"));
        ConsolePanel.addComponent(component, filtersPanel, 2, 1, 1, 1, weightx, 1.0D, 1);

        component = getCheckBox("CURRENT_ROOM", RS.getString("Into current room"));
        ConsolePanel.addComponent(component, filtersPanel, 2, 2, 1, 1, weightx, 1.0D, 1);

        component = getCheckBox("LOBBY", RS.getString("Lobby"));
        ConsolePanel.addComponent(component, filtersPanel, 2, 3, 1, 1, weightx, 1.0D, 1);

        component = getCheckBox("TABLES", RS.getString("Playing_tables"));
        ConsolePanel.addComponent(component, filtersPanel, 2, 4, 1, 1, weightx, 1.0D, 1);

        filtersPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        ConsolePanel.addComponent(filtersPanel, consoleNewMessagePanel, -1, -1, 0, 1, 1.0D, 0.0D, 1);

        messagePanel = new JPanel(new BorderLayout());
        messagePanel.setOpaque(false);

        textArea = new ChatTextArea(500);
        textArea.setMargin(new Insets(1, 4, 1, 4));
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        textArea.setRows(2);
        textArea.setBackground(PropertyUtils.getColorProperty("chat.input.text.bgcolor"));
        textArea.setForeground(PropertyUtils.getColorProperty("chat.input.text.font.color"));
        textArea.setFont(new Font(PropertyUtils.getStringProperty("chat.input.text.font.face"), 0,
                        PropertyUtils.getIntProperty("chat.input.text.font.size")));

        // Enter sends, Escape discards, Tab does nothing; each handled key is consumed so the text
        // area never receives it.
        textArea.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {

                int code = e.getKeyCode();
                // Consuming Enter stops a line break from entering the text after it has been sent
                // and cleared.
                if (code == KeyEvent.VK_ENTER) {
                    transmitChatMessage(textArea.getText());
                    clearTextArea();
                    e.consume();
                }
                if (code == KeyEvent.VK_TAB) {
                    e.consume();
                }
                if (code == KeyEvent.VK_ESCAPE) {
                    clearTextArea();
                    e.consume();
                }
            }
        });

        // Swing's constants 21 and 31 hide both scroll bars, so long input only wraps inside the
        // two rows.
        JScrollPane scrollText = new JScrollPane(textArea, 21, 31);
        scrollText.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4),
                        new TextInputBorder()));

        messagePanel.add(scrollText, BorderLayout.CENTER);
        messagePanel.setBorder(new EmptyBorder(5, 5, 0, 5));
        ConsolePanel.addComponent(messagePanel, consoleNewMessagePanel, -1, -1, 0, 1, 1.0D, 1.0D, 1);

        buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 7, 7));
        buttonsPanel.setOpaque(false);
        buttonsPanel.setPreferredSize(new Dimension(buttonsPanel.getPreferredSize().width, 31));
        buttonsPanel.setBorder(new EmptyBorder(0, 1, -5, 5));

        sendButton = new SimpleButton(RS.getString("Send:"));
        sendButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                transmitChatMessage(textArea.getText());
                clearTextArea();
            }
        });
        buttonsPanel.add(sendButton);

        cancelButton = new SimpleButton(RS.getString("Close message window"));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                close();
            }
        });
        buttonsPanel.add(cancelButton);
        ConsolePanel.addComponent(buttonsPanel, consoleNewMessagePanel, -1, -1, 0, 1, 1.0D, 0.0D, 1);

        // Draws a 4-pixel ridge: dark lines at y 0 and 2, light lines at y 1 and 3, each
        // getMinWidth (330) pixels long, matching the preferred height of 4.
        JPanel separatorPanel = new JPanel() {

            public void paint(Graphics g) {

                Color color = g.getColor();
                g.setColor(new Color(74, 36, 33));
                g.drawLine(0, 0, getMinWidth(), 0);
                g.drawLine(0, 2, getMinWidth(), 2);
                g.setColor(new Color(153, 73, 66));
                g.drawLine(0, 1, getMinWidth(), 1);
                g.drawLine(0, 3, getMinWidth(), 3);
                // Restores the caller's colour before painting children, so later drawing on the
                // same Graphics is not tinted.
                g.setColor(color);

                paintChildren(g);
            }
        };
        separatorPanel.setOpaque(false);
        separatorPanel.setBackground(Color.GREEN);
        separatorPanel.setPreferredSize(new Dimension(buttonsPanel.getPreferredSize().width, 4));
        ConsolePanel.addComponent(separatorPanel, consoleNewMessagePanel, -1, -1, 0, 1, 1.0D, 0.0D, 1);

        invisiblePanelWithAxes.add(consoleNewMessagePanel);
        inner.add(invisiblePanelWithAxes, BorderLayout.CENTER);

        // A coordinate of -1 is taken to mean no position was set, so the window falls back to the
        // middle of the screen.
        if ((getLocation().getX() == -1.0D) || (getLocation().getY() == -1.0D))
            setDefaultLocation();
    }

    /**
     * Every time the window is shown it is re-centred over the main window. Example: parent at
     * (100, 50) sized 800x600 with this 330x204 window gives x = 100 + 470/2 = 335 and y = 50 +
     * 396/2 = 248.
     */
    public void setVisible(boolean visible) {

        super.setVisible(visible);
        if (visible) {
            int width = getWidth();
            int height = getHeight();
            int parentWidth = remoteUser.mainWindow.getWidth();
            int parentHeight = remoteUser.mainWindow.getHeight();
            int parentX = remoteUser.mainWindow.getLocation().x;
            int parentY = remoteUser.mainWindow.getLocation().y;
            int x = parentX + (parentWidth - width) / 2;
            int y = parentY + (parentHeight - height) / 2;
            super.setLocation(x, y);
        }
    }

    public String getHelpUrlId() {

        return "";
    }

    /**
     * Runs from both Enter and the Send button; synchronized so the two paths cannot interleave
     * their sends. Blank input and input starting with "/" are dropped without sending anything.
     */
    private synchronized void transmitChatMessage(String text) {

        if (text == null)
            return;
        text = text.trim();
        if (text.length() == 0 || text.startsWith("/")) {
            clearTextArea();
            return;
        }

        // The stored copy holds the trimmed text without the trailing newline added below.
        saveSendedMessages(text);
        clearTextArea();

        text += "\n";

        String key = null;
        long[] console = null;

        // The lobby is addressed as location {0, 0}; type 7 and -1L are the same for every message
        // this method sends.
        key = "LOBBY";
        if (((Boolean) remoteUser.consoleNewMessageFilters.get(key)).booleanValue()) {
            console = new long[2];
            console[0] = 0;
            console[1] = 0;
            try {
                remoteUser.send(new ChatMessage(text, 7, -1L, remoteUser, false, console, false));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // One message per selected hall-and-room pair. Example: HALL2 with BELOT and GAMMON on
        // sends to {2, 2} and {2, 3}, two messages; a hall with no room type selected sends
        // nothing.
        for (int i = 1; i < 5; i++) {
            key = "HALL" + i;
            if (((Boolean) remoteUser.consoleNewMessageFilters.get(key)).booleanValue()) {
                for (int j = 1; j < 5; j++) {
                    String internalKey = getInternalKey(j);
                    if (((Boolean) remoteUser.consoleNewMessageFilters.get(internalKey)).booleanValue()) {
                        console = new long[2];
                        console[0] = i;
                        console[1] = j;
                        try {
                            remoteUser.send(new ChatMessage(text, 7, -1L, remoteUser, false, console, false));
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        ClientChat chat = remoteUser.mainWindow.chatWindow.clientChat;

        // Uses the player's current location and passes true as the last argument, unlike the
        // lobby and hall messages.
        key = "PRIVATE_ROOMS";
        if (((Boolean) remoteUser.consoleNewMessageFilters.get(key)).booleanValue()) {
            try {
                console = new long[2];
                for (int i = 0; i < 2; i++)
                    console[i] = chat.getPlayerLocation()[i];
                remoteUser.send(new ChatMessage(text, 7, -1L, remoteUser, false, console, true));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Tables go to {-1, -1} through the eight-argument constructor, whose extra trailing true
        // sets them apart from the other sends.
        key = "TABLES";
        if (((Boolean) remoteUser.consoleNewMessageFilters.get(key)).booleanValue()) {
            try {
                console = new long[2];
                console[0] = -1;
                console[1] = -1;
                remoteUser.send(new ChatMessage(text, 7, -1L, remoteUser, false, console, false, true));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sends to the user's current location unless an earlier branch has already reached it;
        // each early return ends the method, which is safe only because this is the last branch.
        key = "CURRENT_ROOM";
        if (((Boolean) remoteUser.consoleNewMessageFilters.get(key)).booleanValue()) {
            if (chat != null) {
                console = new long[2];
                for (int i = 0; i < 2; i++)
                    console[i] = chat.getPlayerLocation()[i];

                // Skips the lobby when the LOBBY branch has already sent there, so the text is not
                // posted twice.
                if ((chat.isLobby()) && (((Boolean) remoteUser.consoleNewMessageFilters.get("LOBBY")).booleanValue()))
                    return;

                if ((console[0] == -1L) && (((Boolean) remoteUser.consoleNewMessageFilters.get("PRIVATE_ROOMS")).booleanValue()))
                    return;

                // For a location outside 1 to 4, getInternalKey gives "", so the hall branch below
                // skips it.
                String hallKey = "HALL" + console[0];
                String gameRoomKey = getInternalKey(console[1]);

                if ((console[0] == 0L) && (console[1] == 0L)) {
                    try {
                        remoteUser.send(new ChatMessage(text, 7, -1L, remoteUser, false, console, false));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (console[0] == -1L) {
                    try {
                        remoteUser.send(new ChatMessage(text, 7, -1L, remoteUser, false, console, false));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Sends only when the hall loop missed this room. Example: standing in {3, 2} with
                // HALL3 and BELOT both on, the loop already sent to {3, 2}, so nothing is sent
                // here; with BELOT off, one message goes.
                if ((console[0] >= 1L) && (console[0] <= 4L)) {
                    if (gameRoomKey.length() != 0) {
                        boolean hallFlag = ((Boolean) remoteUser.consoleNewMessageFilters.get(hallKey)).booleanValue();
                        boolean gameRoomFlag = ((Boolean) remoteUser.consoleNewMessageFilters.get(gameRoomKey)).booleanValue();
                        if (!hallFlag || !gameRoomFlag) {
                            try {
                                remoteUser.send(new ChatMessage(text, 7, -1L, remoteUser, false, console, false));
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }

        }

    }

    /**
     * Asks the server to store the message only when at least one filter is on, sending a model
     * built from a snapshot of the filters.
     */
    private void saveSendedMessages(String text) {

        Map filters = new HashMap();
        // A copy, so toggling checkboxes later does not change the filters recorded with this
        // message.
        filters.putAll(remoteUser.consoleNewMessageFilters);

        boolean permission = false;
        for (Iterator i = filters.values().iterator(); i.hasNext();) {
            boolean flag = ((Boolean) i.next()).booleanValue();
            if (flag)
                permission = true;
        }

        if (!permission)
            return;

        // -1L is passed as the model's identifier; the date is set on the server side.
        ConsoleNewMessageTableDataModel consoleNewMessageTableDataModel = new ConsoleNewMessageTableDataModel(-1L, filters, text);
        try {
            remoteUser.send(saveSendedMessage(consoleNewMessageTableDataModel));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the model in a ServerMessage whose process runs in the server. It stamps the model,
     * appends it, then replies only to the sending connection with the full stored list.
     */
    private static ServerMessage saveSendedMessage(final ConsoleNewMessageTableDataModel consoleNewMessageTableDataModel) {

        return new ServerMessage() {

            public void process(Server server, ConnectionWithClient connection) throws Exception {

                // The timestamp comes from the server clock when the message is processed, not
                // from the client that typed it.
                consoleNewMessageTableDataModel.setDate(new Date().getTime());
                server.addNewConsoleMessage(consoleNewMessageTableDataModel);

                Map data = new HashMap();
                // Keys are the spooler positions as Long, 0 to size - 1, so the client table
                // receives entries in spooler order.
                for (int i = 0; i < server.getConsoleMessageSpooler().size(); i++)
                    data.put(new Long(i), server.getConsoleMessageSpooler().get(i));
                server.sendTo(connection.user.getId(), getSendedMessageWithServerDate(data));
            }
        };
    }

    /**
     * Same reply as saveSendedMessage but adds nothing, so a client can fetch the stored list on
     * its own.
     */
    public static ServerMessage saveSendedMessages() {

        return new ServerMessage() {

            public void process(Server server, ConnectionWithClient connection) throws Exception {

                Map data = new HashMap();
                for (int i = 0; i < server.getConsoleMessageSpooler().size(); i++)
                    data.put(new Long(i), server.getConsoleMessageSpooler().get(i));
                server.sendTo(connection.user.getId(), getSendedMessageWithServerDate(data));
            }
        };
    }

    /**
     * The returned ClientMessage runs on the receiving client and replaces the console message
     * table's contents with the map.
     */
    private static ClientMessage getSendedMessageWithServerDate(final Map data) {

        return new ClientMessage() {

            public void process(RemoteUser remoteUser) throws Exception {

                remoteUser.mainWindow.consoleInfo.consolePanel.getConsoleMessagePanel().updateTableData(data);
            }
        };
    }

    /**
     * Maps a room index to its filter key: 1 PREF, 2 BELOT, 3 GAMMON, 4 KAMORKA; any other value,
     * including 0 and -1, gives "".
     */
    public static String getInternalKey(long i) {

        switch ((int) i) {
            case 1:
                return "PREF";
            case 2:
                return "BELOT";
            case 3:
                return "GAMMON";
            case 4:
                return "KAMORKA";
        }

        return "";
    }

    /**
     * Also puts focus back in the text area so the next message can be typed at once.
     */
    private synchronized void clearTextArea() {

        textArea.setText("");
        textArea.requestFocus(true);
    }

    /**
     * Gives an empty cell the same 22-pixel height as the labels and checkboxes.
     */
    private JPanel getEmptyPanel() {

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setPreferredSize(new Dimension(panel.getPreferredSize().width, 22));
        return panel;
    }

    /**
     * Bold heading in a 22-pixel-high cell.
     */
    private JPanel getLabel(String text) {

        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        JLabel label = new JLabel(text);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        panel.add(label, BorderLayout.CENTER);
        panel.setPreferredSize(new Dimension(panel.getPreferredSize().width, 22));
        return panel;
    }

    /**
     * Text checkbox bound to a filter key; its initial state comes from the map, so the key must
     * already be present.
     */
    private JPanel getCheckBox(String key, String text) {

        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        final FormCheckBox checkBox = new FormCheckBox(text, ((Boolean) remoteUser.consoleNewMessageFilters.get(key)).booleanValue());
        checkBoxes.put(key, checkBox);
        checkBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // Routes the click through setupFiltersArray, which flips the map entry and sets
                // the box to match it.
                setupFiltersArray(key, checkBox);
            }
        });
        panel.add(checkBox, BorderLayout.WEST);
        panel.setPreferredSize(new Dimension(panel.getPreferredSize().width, 22));
        return panel;
    }

    /**
     * Icon variant of the checkbox: an empty-text box followed by the icon, where a left click on
     * the icon toggles the filter just as a click on the box does.
     */
    private JPanel getCheckBox(String key, ImageIcon icon) {

        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        JPanel flowPanel = new JPanel(new FlowLayout());
        flowPanel.setOpaque(false);
        flowPanel.setBorder(new EmptyBorder(-4, -5, 0, 0));
        final FormCheckBox checkBox = new FormCheckBox("", ((Boolean) remoteUser.consoleNewMessageFilters.get(key)).booleanValue());
        checkBoxes.put(key, checkBox);
        checkBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                setupFiltersArray(key, checkBox);
            }
        });
        flowPanel.add(checkBox);

        JLabel label = new JLabel(icon);
        label.setOpaque(false);
        // Only the left button counts; other buttons leave the filter unchanged.
        label.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {

                if (e.getButton() == MouseEvent.BUTTON1)
                    setupFiltersArray(key, checkBox);
            }
        });

        flowPanel.add(label);

        panel.add(flowPanel, BorderLayout.WEST);
        panel.setPreferredSize(new Dimension(panel.getPreferredSize().width, 22));
        return panel;
    }

    /**
     * Flips the filter for key, mirrors it on the box and, for a hall, may switch all four room
     * types. The hall states are read before the flip; the flipped one is then patched in, so the
     * test sees the states as they are after the change.
     */
    private void setupFiltersArray(String key, FormCheckBox checkBox) {

        boolean hall1 = ((Boolean) remoteUser.consoleNewMessageFilters.get("HALL1")).booleanValue();
        boolean hall2 = ((Boolean) remoteUser.consoleNewMessageFilters.get("HALL2")).booleanValue();
        boolean hall3 = ((Boolean) remoteUser.consoleNewMessageFilters.get("HALL3")).booleanValue();
        boolean hall4 = ((Boolean) remoteUser.consoleNewMessageFilters.get("HALL4")).booleanValue();

        boolean newFlag = !((Boolean) remoteUser.consoleNewMessageFilters.get(key)).booleanValue();
        remoteUser.consoleNewMessageFilters.put(key, new Boolean(newFlag));
        // Sets the box from the map instead of leaving it to the click, so box and map cannot
        // drift apart, including for clicks on the icon label.
        checkBox.setSelected(newFlag);

        // Example: with only HALL2 on, turning HALL2 off leaves no hall on, so all four room types
        // go off; if HALL1 were also on, the room types would stay as they are.
        if ((key.equals("HALL1")) || (key.equals("HALL2")) || (key.equals("HALL3")) || (key.equals("HALL4"))) {
            if (key.equals("HALL1"))
                hall1 = newFlag;
            if (key.equals("HALL2"))
                hall2 = newFlag;
            if (key.equals("HALL3"))
                hall3 = newFlag;
            if (key.equals("HALL4"))
                hall4 = newFlag;
            // A hall switched on, or the last hall switched off, sets every game room filter to the same state
            if (!(newFlag ^ (hall1 || hall2 || hall3 || hall4))) {
                remoteUser.consoleNewMessageFilters.put("PREF", new Boolean(newFlag));
                ((FormCheckBox) checkBoxes.get("PREF")).setSelected(newFlag);
                remoteUser.consoleNewMessageFilters.put("BELOT", new Boolean(newFlag));
                ((FormCheckBox) checkBoxes.get("BELOT")).setSelected(newFlag);
                remoteUser.consoleNewMessageFilters.put("GAMMON", new Boolean(newFlag));
                ((FormCheckBox) checkBoxes.get("GAMMON")).setSelected(newFlag);
                remoteUser.consoleNewMessageFilters.put("KAMORKA", new Boolean(newFlag));
                ((FormCheckBox) checkBoxes.get("KAMORKA")).setSelected(newFlag);
            }
        }
    }

    /**
     * Seeds all twelve keys as false, but only when the map is empty; a map that already has
     * entries is left as it is.
     */
    private void checkFiltersArray() {

        if (remoteUser.consoleNewMessageFilters.size() == 0) {
            remoteUser.consoleNewMessageFilters.put("HALL1", new Boolean(false));
            remoteUser.consoleNewMessageFilters.put("HALL2", new Boolean(false));
            remoteUser.consoleNewMessageFilters.put("HALL3", new Boolean(false));
            remoteUser.consoleNewMessageFilters.put("HALL4", new Boolean(false));
            remoteUser.consoleNewMessageFilters.put("LOBBY", new Boolean(false));
            remoteUser.consoleNewMessageFilters.put("PREF", new Boolean(false));
            remoteUser.consoleNewMessageFilters.put("BELOT", new Boolean(false));
            remoteUser.consoleNewMessageFilters.put("GAMMON", new Boolean(false));
            remoteUser.consoleNewMessageFilters.put("KAMORKA", new Boolean(false));
            remoteUser.consoleNewMessageFilters.put("PRIVATE_ROOMS", new Boolean(false));
            remoteUser.consoleNewMessageFilters.put("CURRENT_ROOM", new Boolean(false));
            remoteUser.consoleNewMessageFilters.put("TABLES", new Boolean(false));
        }
    }

    /**
     * Centres on the screen using the window's current size. Example: a 1920x1080 screen and a
     * 330x204 window give (795, 438).
     */
    public void setDefaultLocation() {

        int centerx = (int) (getToolkit().getScreenSize().getWidth() - getWidth()) / 2;
        int centery = (int) (getToolkit().getScreenSize().getHeight() - getHeight()) / 2;
        setLocation(centerx, centery);
    }

    /**
     * Also used by the separator as the length of its lines.
     */
    protected int getMinWidth() {

        return 330;
    }

    protected int getMinHeight() {

        return 204;
    }

    /**
     * Ignores the requested size and always applies 330x204, so the dialog cannot be resized.
     */
    public synchronized void setSize(int width, int height) {

        super.setSize(getMinWidth(), getMinHeight());
    }

    protected String getSubWindowPrefsId() {

        return "ConsoleNewMessageSubWindow";
    }
}
