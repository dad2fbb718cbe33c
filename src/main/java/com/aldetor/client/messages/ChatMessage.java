/*
 * Carries one chat line from a client to the server. process drops malformed or forged input,
 * checks the sender's chat ban for the target channel, and wraps the text in a ServerChatMessage.
 * That message then goes to a room, table, group, private, double-private or console handler, and
 * each handler sends a separate copy to every chosen receiver. senderCanPlay and
 * senderCanSupervise overwrite gameId, which processTableMessage later reads. showMessage builds a
 * client-side notice that the client shows for three seconds.
 */
package com.aldetor.client.messages;

import com.aldetor.client.chat.ClientChat;
import com.aldetor.client.chat.PlayerLocationAtServer;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.consolepanel.ConsoleRemovePlayerFromChatDB;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameSupervisorSnapshot;
import com.aldetor.server.GameUser;
import com.aldetor.server.Group;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.messages.ServerChatMessage;
import com.aldetor.server.messages.ServerMessage;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JDialog;

/**
 * Chat message sent from a client to the server:
 * 1.Rooms messages;
 * 2.Table messages;
 * 3.Group messages ( started with //some_group: );
 * 4.Private messages ( started with /nick_name: );
 * 5.Double private messages ( started with ///nick1,nick2: ).
 */
public final class ChatMessage implements ServerMessage {

    /**
     * Message type codes read by process to pick a handler; the Bellboy codes 5 and 8 have no
     * branch in process, so such messages reach no one.
     */
    public static final int ROOM_MESSAGE = 1;
    public static final int TABLE_MESSAGE = 2;
    public static final int GROUP_MESSAGE = 3;
    public static final int PRIVATE_MESSAGE = 4;
    public static final int BELLBOY_MESSAGE = 5;
    public static final int DOUBLE_PRIVATE_MESSAGE = 6;
    public static final int CONSOLE_CHAT_MESSAGE = 7;
    public static final int TOURNAMENT_BELLBOY_MESSAGE = 8;
    /**
     * Types of message
     */

    private static final int INVALID_MESSAGE = 0;
    public static final int USER = 1;
    public static final int SUPERVISOR = 2;


    /**
     * The Message's body
     */
    private final String m_MsgText;
    /**
     * Message sender's Id
     */
    private final long m_SenderId;

    /**
     * Final routing type: 0 (INVALID_MESSAGE) makes process return at once; the prefix-parsing
     * constructor may replace the type it was given.
     */
    private final int m_msgType;

    /**
     * id of the game in where was write the message
     */
    private long gameId;

    /**
     * When true, senderCanPlay and senderCanSupervise return false, so a room message stays in the
     * room even if the sender is at a table; it is also copied to outgoing room and console
     * messages.
     */
    private final boolean ctrlPressed;
    /**
     * For console chat, console[0] and console[1] build the sender location used for matching, in
     * place of the sender's real location.
     */
    private final long[] console;
    /**
     * In console chat, when true, only receivers whose hall id is -1 get the text, and the
     * sender's location is ignored.
     */
    private final boolean privat;
    /**
     * When true, console chat goes to every online user, skipping all location rules.
     */
    private boolean consoleTable;


    /**
     * Stores every option as given; only the sender's id is kept from user, and user must not be
     * null.
     */
    public ChatMessage(String pMsgText,
                       int pMsgType,
                       long id,
                       RemoteUser user,
                       boolean ctrl,
                       long[] con,
                       boolean priv,
                       boolean consoletab) {
        m_MsgText = pMsgText;
        m_SenderId = user.getId();
        m_msgType = pMsgType;
        gameId = id;
        ctrlPressed = ctrl;
        console = con;
        privat = priv;
        consoleTable = consoletab;
    }


    /**
     * Same as the full constructor, but consoleTable is false.
     */
    public ChatMessage(String pMsgText,
                       int pMsgType,
                       long id,
                       RemoteUser user,
                       boolean ctrl,
                       long[] con,
                       boolean priv) {
        m_MsgText = pMsgText;
        m_SenderId = user.getId();
        m_msgType = pMsgType;
        gameId = id;
        ctrlPressed = ctrl;
        console = con;
        privat = priv;
        consoleTable = false;
    }


    /**
     * Infers the type from the text prefix, and the checks run shortest first so the longest
     * prefix wins. For example, "///ann,bob: hi" is set to PRIVATE by "/", then to GROUP by "//",
     * and finally to DOUBLE_PRIVATE by "///". Text without "/" keeps pMsgType.
     */
    public ChatMessage(String pMsgText,
                       int pMsgType,
                       long id,
                       RemoteUser user,
                       boolean ctrl) {
        m_MsgText = pMsgText;
        m_SenderId = user.getId();
        int type = pMsgType;
        if (pMsgText.startsWith("/")) {
            type = PRIVATE_MESSAGE;
        }
        if (pMsgText.startsWith("//")) {
            type = GROUP_MESSAGE;
        }
        if (pMsgText.startsWith("///")) {
            type = DOUBLE_PRIVATE_MESSAGE;
        }
        m_msgType = type;
        gameId = id;
        ctrlPressed = ctrl;
        console = null;
        privat = false;
        consoleTable = false;
    }

    /**
     * Receives a message to process
     *
     * @param server     the executor
     * @param connection the connection that has delivered this message
     */
    public final void process(Server server, ConnectionWithClient connection) throws Exception {
        if (m_msgType == INVALID_MESSAGE) return;
        if (m_MsgText.length() == 0) return;
        // Rejects a message from a connection with no logged-in user, or one whose claimed sender
        // id differs from that user's id.
        if (connection.user == null || m_SenderId != connection.user.getId()) return;

        // Sender ban checks before anything is built. The channel code passed to canUsingChat is 1
        // for room, 2 for table and 4 for group and private. A refused sender gets the "cannot
        // send" notice and nothing is delivered.
        switch (m_msgType) {
            case TABLE_MESSAGE:
                if (!ConsoleRemovePlayerFromChatDB.canUsingChat(server, connection.user.getId(), 2L)) {
                    connection.send(showMessage(TABLE_MESSAGE, true));
                    return;
                }
                break;
            case GROUP_MESSAGE:
                if (!ConsoleRemovePlayerFromChatDB.canUsingChat(server, connection.user.getId(), 4L)) {
                    connection.send(showMessage(GROUP_MESSAGE, true));
                    return;
                }
                break;
            case ROOM_MESSAGE:
                // A room message from a logged-in sender who is playing or watching a game will be
                // routed to that table. It is therefore checked against the table code 2, not the
                // room code 1. senderCanPlay/senderCanSupervise also set gameId here.
                if (m_SenderId > 0) {
                    // в игре или наблюдает - сообщение уйдет на стол
                    if (senderCanPlay(server) || senderCanSupervise(server)) {
                        if (!ConsoleRemovePlayerFromChatDB.canUsingChat(server, connection.user.getId(), 2L)) {
                            connection.send(showMessage(TABLE_MESSAGE, true));
                            return;
                        }
                    } else if (!ConsoleRemovePlayerFromChatDB.canUsingChat(server, connection.user.getId(), 1L)) {
                        connection.send(showMessage(ROOM_MESSAGE, true));
                        return;
                    }
                }
                break;
            case PRIVATE_MESSAGE:
            case DOUBLE_PRIVATE_MESSAGE:
                if (!ConsoleRemovePlayerFromChatDB.canUsingChat(server, connection.user.getId(), 4L)) {
                    connection.send(showMessage(PRIVATE_MESSAGE, true));
                    return;
                }
                break;
            // Console chat, and any other type, passes without a ban check.
            default:
                break;
        }

        // The recipient slot is -1; each handler makes its own copies for each receiver.
        ServerChatMessage message = new ServerChatMessage(m_MsgText,
                m_SenderId,
                -1, //нет получателя
                m_msgType,
                console,
                privat);
        // The display name comes from the server's user record, not from the client.
        message.m_SenderName = server.getUser(m_SenderId).getName();
        message.ctrlPressed = ctrlPressed;


        switch (m_msgType) {
            case CONSOLE_CHAT_MESSAGE:
                processConsoleChatMessage(server, message);
                break;
            case ROOM_MESSAGE:
                // Play takes precedence over watching. Each check runs again here and sets gameId
                // for processTableMessage. With ctrl pressed, or a sender id of 0 or below, the
                // message goes to the room.
                if (m_SenderId > 0) {
                    if (senderCanPlay(server)) {
                        processTableMessage(server, message);
                        return;
                    } else if (senderCanSupervise(server)) {
                        processTableMessage(server, message);
                        return;
                    }
                }
                processRoomMessage(server, message);
                break;
            case TABLE_MESSAGE:
                processTableMessage(server, message);
                break;
            case GROUP_MESSAGE:
                processGroupMessage(server, message);
                break;
            case PRIVATE_MESSAGE:
                processPrivateMessage(server, message);
                break;
            case DOUBLE_PRIVATE_MESSAGE:
                processDoublePrivateMessage(server, message);
                break;
        }
    }

    /**
     * Returns true and records the game's id in gameId when ctrl is not pressed and the sender is
     * seated in a game; otherwise gameId is left untouched.
     */
    private boolean senderCanPlay(Server server) {
        if (!ctrlPressed) {
            AbstractGame game = server.getUser(m_SenderId).getPlayingGame();
            if (game != null) {
                gameId = game.getId();
                return true;
            }
        }
        return false;
    }

    /**
     * Same as senderCanPlay, but for the game the sender is watching.
     */
    private boolean senderCanSupervise(Server server) {
        if (!ctrlPressed) {
            AbstractGame game = server.getUser(m_SenderId).getSupervisionGame();
            if (game != null) {
                gameId = game.getId();
                return true;
            }
        }
        return false;
    }


    /**
     * Sends console chat to online users chosen by matching the location from the console array
     * against each receiver's current location.
     */
    private final void processConsoleChatMessage(Server server, ServerChatMessage message) throws Exception {
        if (!server.isOnlineById(m_SenderId)) return; //ex. removed from server
        // console must hold at least two values here, or this line throws.
        PlayerLocationAtServer senderLocationAtServer = new PlayerLocationAtServer(message.console[0], message.console[1]);

        PlayerLocationAtServer receiverLocationAtServer;
        User receiver;
        Enumeration e = server.getOnlineUsersEnumeration();
        while (e.hasMoreElements()) {
            receiver = (User) e.nextElement();
            if (!(server.isOnlineById(receiver.getId()))) continue; //ex. removed from server

            receiverLocationAtServer = receiver.getLocation();

            boolean permission = false;

            long h1 = senderLocationAtServer.getHallId();
            long r1 = senderLocationAtServer.getRoomId();
            long h2 = receiverLocationAtServer.getHallId();
            long r2 = receiverLocationAtServer.getRoomId();
            // Table console messages use the seven-argument ServerChatMessage constructor and
            // reach everyone before any permission check.
            if (consoleTable) {
                ServerChatMessage to = new ServerChatMessage(message.m_MsgText,
                        message.m_SenderId,
                        message.m_RecipientId,
                        message.m_MsgType,
                        null,
                        false,
                        true);
                to.m_SenderName = message.m_SenderName + ": ";
                to.ctrlPressed = message.ctrlPressed;
                server.sendTo(receiver.getId(), to);
                continue;
            }
            // Public rules: both in hall 0 room 0; same hall, not 0 or -1, and same room; both in
            // hall -1 with the same room; or both in hall -3 with any room. Example: sender (5,2)
            // reaches (5,2) but not (5,3), while (-3,1) reaches (-3,7).
            if (!message.privat) {
                if (h1 == 0 && h2 == 0 && r1 == 0 && r2 == 0) permission = true;
                if (h1 != 0 && h2 != 0 && h1 != -1 && h2 != -1 && h1 == h2 && r1 == r2)
                    permission = true;
                if (h1 == -1 && h2 == -1 && r1 == r2) permission = true;
                if (h1 == -3 && h2 == -3) permission = true;
            } else permission = h2 == -1;
            if (permission) {
                ServerChatMessage to = new ServerChatMessage(message.m_MsgText,
                        message.m_SenderId,
                        message.m_RecipientId,
                        message.m_MsgType);
                to.m_SenderName = message.m_SenderName + ": ";
                to.ctrlPressed = message.ctrlPressed;
                server.sendTo(receiver.getId(), to);
            }
        }
    }


    /**
     * Handles "///nick1,nick2: text". Each nick gets the text if online, or an offline copy if
     * not, and the sender then gets one echo listing every nick.
     */
    private final void processDoublePrivateMessage(Server server, ServerChatMessage message) throws Exception {
        // если отправителя нет на сервере, не работаем
        if (m_SenderId == -1) return;
        User sender = server.getUser(m_SenderId);
        // отправителю его сообщение уйдёт после рассылки, с отсутствующими в скобках
        // [sender] ---> ///nick1,nick2:
        String receiverName = ClientChat.getFirstStringAtString(m_MsgText);
        if (receiverName == null) return;
        // если сообщение начинается с ///
        if (receiverName.startsWith("///")) {
            if ((!receiverName.endsWith(":")) || (receiverName.length() == 3)) return;
            Vector v = new Vector();
            // Splitting on '/', ',' and ':' turns "///ann,bob:" into [ann, bob]. StringTokenizer
            // skips empty tokens, so "///ann,,bob:" gives the same two names.
            StringTokenizer st = new StringTokenizer(receiverName, "/,:");
            while (st.hasMoreTokens())
                v.add(st.nextToken());

            // The sender's echo is typed PRIVATE. Its default name is substring(3) plus a space,
            // e.g. "-> ann,bob: ".
            ServerChatMessage from = new ServerChatMessage(message.m_MsgText,
                    message.m_SenderId,
                    message.m_RecipientId,
                    PRIVATE_MESSAGE);
            from.m_MsgText = ClientChat.getStringAtString(from.m_MsgText);
            from.m_SenderName = "-> " + receiverName.substring(3) + " ";
            from.isDoubleMessage = true;
            Vector offLineUsers = new Vector();
            // messageToDataBase stays true only if no online user has this nick. Once a match is
            // found, whether it is delivered, refused or ignored, nothing is spooled; the break
            // ends only the scan of online users.
            for (String receiverNick : (Vector<String>) v) {

                boolean messageToDataBase = true;
                // теперь будем рассылать всем получателям
                Enumeration e = server.getOnlineUsersEnumeration();
                while (e.hasMoreElements()) {
                    User user = (User) e.nextElement();
                    if (user.getName().equals(receiverNick)) {
                        // Refused pairs, such as Belot partners, get a localized notice to the
                        // sender with sender id -1 and an empty name, and no offline copy.
                        if (!isPermissedPrivateMessage(server, sender, receiverNick)) {
                            String msgText = RS.getString("Not permissed private messages") + "\n";
                            long senderId = -1;

                            long recipientId = -1;
                            int msgType = PRIVATE_MESSAGE;
                            ServerChatMessage toMe = new ServerChatMessage(msgText, senderId, recipientId, PRIVATE_MESSAGE);
                            toMe.m_SenderName = "";
                            toMe.additionalMessage = true;
                            sender.send(toMe);
                            messageToDataBase = false;
                            break;
                        }
                        // A receiver who ignores the sender gets nothing, and nothing is stored.
                        if (user.isIgnored(m_SenderId)) {
                            messageToDataBase = false;
                            break;
                        }
                        // сообщение получателю
                        ServerChatMessage to = new ServerChatMessage(message.m_MsgText,
                                message.m_SenderId,
                                message.m_RecipientId,
                                PRIVATE_MESSAGE);
                        to.m_MsgText = ClientChat.getStringAtString(to.m_MsgText);
                        to.m_SenderName = sender.getName() + " ->: ";
                        to.isDoubleMessage = false;
                        // A receiver barred from code 4 gets showMessage(PRIVATE_MESSAGE, false)
                        // in place of the text.
                        if (ConsoleRemovePlayerFromChatDB.canUsingChat(server, user.getId(), 4L))
                            user.send(to);
                        else
                            user.send(showMessage(PRIVATE_MESSAGE, false));
                        messageToDataBase = false;
                        break;
                    }
                }
                // запись сообщения в базу
                if (messageToDataBase) {
                    // Offline text is stored as the sender's name, a space and the message body,
                    // keyed by the receiver's nick.
                    server.getOfflineMessageSpooler().saveOfflineMessage(m_SenderId, receiverNick,
                            System.currentTimeMillis(), sender.getName() + " " + from.m_MsgText);
                    offLineUsers.add(receiverNick);
                }
            }
            // Offline nicks are bracketed in the echo. Example: [ann, bob] with bob offline builds
            // "-> ann,[bob]," then drops the last comma and adds ": ", giving "-> ann,[bob]: ".
            if (offLineUsers.size() != 0) {
                String newName = "-> ";
                for (int i = 0; i < v.size(); i++) {
                    String name = (String) v.get(i);
                    if (offLineUsers.contains(name))
                        name = "[" + name + "]";
                    newName += name;
                    newName += ",";
                }
                newName = newName.substring(0, newName.length() - 1);
                newName += ": ";
                from.m_SenderName = newName;
            }
            // The echo is sent last so the bracket marks reflect the delivery results.
            sender.send(from);
        }
    }

    /**
     * Handles "//group: text". The sender's echo goes out first; then the text goes to the members
     * of the sender's own group with that name.
     */
    private final void processGroupMessage(Server server, ServerChatMessage message) throws Exception {
        // если отправителя нет на сервере, не работаем
        if (m_SenderId == -1) return;
        User sender = server.getUser(m_SenderId);
        // separatorPosition < 3 rejects an empty group name. Example: "//cards: hi" has ": " at
        // index 7, so groupName is "cards" and the body after index 9 is "hi".
        int separatorPosition = m_MsgText.indexOf(": ");
        if (separatorPosition < 3) return;
        if (!m_MsgText.startsWith("//")) return;
        String groupName = m_MsgText.substring(2, separatorPosition);

        ServerChatMessage me = new ServerChatMessage(message.m_MsgText,
                message.m_SenderId,
                message.m_RecipientId,
                message.m_MsgType);
        me.m_MsgText = me.m_MsgText.substring(separatorPosition + 2);
        me.m_SenderName = "-->> (" + groupName + "): ";
        server.sendTo(m_SenderId, me);

        // Only groups in the sender's map are searched, matched by name. If none matches, only the
        // echo already sent goes out. Keys are copied into a Vector before the lookup loop.
        Map groups = sender.getGroups();
        Vector groupsKeys = new Vector(groups.size());
        groupsKeys.addAll(groups.keySet());
        Group group;
        for (int i = 0; i < groupsKeys.size(); i++) {
            group = (Group) groups.get(groupsKeys.get(i));
            if (!group.name.equals(groupName)) continue;
            // теперь будем рассылать сообщения всем нашим собеседникам из группы

            User user;
            // Member keys are Long user ids. Unknown users, the sender and users ignoring the
            // sender are skipped.
            for (Iterator iterator = group.getUsers().keySet().iterator(); iterator.hasNext();) {
                user = server.getUser(((Long) iterator.next()).longValue());
                if (user == null)
                    continue;
                if (m_SenderId == user.getId()) continue; // на сообщение не пошлем сами себе
                if (user.isIgnored(m_SenderId)) continue;
                // сообщение получателю с переотправкой
                ServerChatMessage to = new ServerChatMessage(message.m_MsgText,
                        message.m_SenderId,
                        message.m_RecipientId,
                        message.m_MsgType);
                to.m_MsgText = to.m_MsgText.substring(separatorPosition + 2);
                // Receivers see the sender name, the group in parentheses and "-->>:", e.g. "alice
                // (cards) -->>: ".
                to.m_SenderName = message.m_SenderName + " (" + groupName + ") -->>: ";
                if (ConsoleRemovePlayerFromChatDB.canUsingChat(server, user.getId(), 4L))
                    user.send(to);
                else
                    user.send(showMessage(GROUP_MESSAGE, false));
            }
        }
    }

    /**
     * Sends the text to every player and watcher of the game in gameId. A room message has gameId
     * set by senderCanPlay/Supervise; a table message keeps the id given to the constructor.
     */
    private final void processTableMessage(Server server, ServerChatMessage message) throws Exception {
        if (m_SenderId == -1) return;
        if (gameId == -1) return; // не в игре
        User sender = server.getUser(m_SenderId);
        AbstractGame game = server.getGame(gameId);
        if (game == null) return;
        // отсылаем всем наблюдателям и игрокам игры

        Vector all = new Vector();
        Vector allPlayers = game.getAllPlayers();
        Vector allSupervisors = game.getSupervisors();
        for (int i = 0; i < allPlayers.size(); i++) {
            all.add(server.getUser(((GameUser) (allPlayers.get(i))).getName()));
            all.add("1");
        }
        for (int i = 0; i < allSupervisors.size(); i++) {
            all.add(server.getUser(((GameSupervisorSnapshot) (allSupervisors.get(i))).name));
            all.add("2");
        }
        for (int i = 0; i < all.size(); i = i + 2) {
            User receiver = (User) (all.get(i));
            // The role number goes into the recipient slot of the outgoing message. Names that
            // resolve to no user give null entries, which are skipped. The sender is not excluded.
            int typeOfReceiver = Integer.parseInt((String) (all.get(i + 1)));
            if (receiver == null)
                continue;
            if (receiver.isIgnored(m_SenderId)) continue;
            // сообщение получателю
            ServerChatMessage to = new ServerChatMessage(message.m_MsgText,
                    message.m_SenderId,
                    typeOfReceiver,
                    TABLE_MESSAGE);
            to.m_SenderName = sender.getName() + ": ";
            if (ConsoleRemovePlayerFromChatDB.canUsingChat(server, receiver.getId(), 2L))
                receiver.send(to);
            else
                receiver.send(showMessage(TABLE_MESSAGE, false));
        }
    }

    /**
     * Handles "/nick: text". The echo goes to the sender first; then the first online user with
     * that exact name gets the text, or it is spooled offline if no one matches.
     */
    private final void processPrivateMessage(Server server, ServerChatMessage message) throws Exception {
        if (m_SenderId == -1) return;
        User sender = server.getUser(m_SenderId);
        // сперва просто отошлем сообщение отправителю
        String recipientName = ClientChat.getFirstStringAtString(m_MsgText);
        if (recipientName == null) return;
        // The prefix must be "/", end with ":" and hold at least one character between them.
        // "/bob:" yields receiverNick "bob", and "/:" is rejected.
        if (!recipientName.startsWith("/")) return;
        if ((!recipientName.endsWith(":")) || (recipientName.length() == 2)) return;
        String receiverNick = recipientName.substring(1, recipientName.length() - 1);

        // сообщение отправителю, чтобы показать, что мы отослали
        ServerChatMessage from = new ServerChatMessage(message.m_MsgText,
                message.m_SenderId,
                message.m_RecipientId,
                message.m_MsgType);
        from.m_MsgText = ClientChat.getStringAtString(from.m_MsgText);
        // The echo brackets the nick when the server knows no user by that name, e.g. "-> [bob]:
        // ".
        if (server.getUser(receiverNick) == null)
            from.m_SenderName = "-> [" + receiverNick + "]: ";
        else
            from.m_SenderName = "-> " + receiverNick + ": ";
        sender.send(from);

        // теперь будем рассылать всем получателям
        User user;
        Enumeration e = server.getOnlineUsersEnumeration();
        while (e.hasMoreElements()) {
            user = (User) e.nextElement();
            // Every branch inside this match returns: refusal notice, silent drop when ignored,
            // ban placeholder, or delivery. Only an unmatched nick reaches the code after the
            // loop.
            if (user.getName().equals(receiverNick)) {
                if (!isPermissedPrivateMessage(server, sender, receiverNick)) {
                    String msgText = RS.getString("Not permissed private messages") + "\n";
                    long senderId = -1;

                    long recipientId = -1;
                    int msgType = PRIVATE_MESSAGE;
                    ServerChatMessage toMe = new ServerChatMessage(msgText, senderId, recipientId, PRIVATE_MESSAGE);
                    toMe.m_SenderName = "";
                    toMe.additionalMessage = true;
                    sender.send(toMe);
                    return;
                }
                // если получатель игнорирует отправителя, не пересылаем
                if (user.isIgnored(m_SenderId)) return;
                // сообщение получателю
                ServerChatMessage to = new ServerChatMessage(message.m_MsgText,
                        message.m_SenderId,
                        message.m_RecipientId,
                        message.m_MsgType);
                to.m_MsgText = ClientChat.getStringAtString(to.m_MsgText);
                to.m_SenderName = sender.getName() + " ->: ";
                if (ConsoleRemovePlayerFromChatDB.canUsingChat(server, user.getId(), 4L))
                    user.send(to);
                else
                    user.send(showMessage(PRIVATE_MESSAGE, false));
                return;
            }
        }
        // Reached only when no online user has the nick; the body is then spooled offline with the
        // sender's name in front.
        from.m_SenderName = "-> [" + receiverNick + "]: ";
        // запись сообщения в базу
        server.getOfflineMessageSpooler().saveOfflineMessage(sender.getId(), receiverNick,
                System.currentTimeMillis(), sender.getName() + " " + from.m_MsgText);
    }

    /**
     * Sends a room message to online users whose location matches the sender's current location.
     */
    private final void processRoomMessage(Server server, ServerChatMessage message) throws Exception {
        if (!server.isOnlineById(m_SenderId)) return; //ex. removed from server

        PlayerLocationAtServer senderLocationAtServer = server.getUser(m_SenderId).getLocation();

        PlayerLocationAtServer receiverLocationAtServer;
        User receiver;
        Enumeration e = server.getOnlineUsersEnumeration();
        while (e.hasMoreElements()) {
            receiver = (User) e.nextElement();
            if (!(server.isOnlineById(receiver.getId()))) continue; //ex. removed from server

            receiverLocationAtServer = receiver.getLocation();

            boolean permission = false;

            long h1 = senderLocationAtServer.getHallId();
            long r1 = senderLocationAtServer.getRoomId();
            long h2 = receiverLocationAtServer.getHallId();
            long r2 = receiverLocationAtServer.getRoomId();

            // Rules: both in hall 0 room 0; same hall, not 0, -1 or -2, and same room; both in
            // hall -1 with the same room; or both in hall -2 with any room. Example: (-2,4)
            // reaches (-2,9), and (7,1) reaches only (7,1).
            if (h1 == 0 && h2 == 0 && r1 == 0 && r2 == 0) permission = true;
            if (h1 != 0 && h2 != 0 && h1 != -2 && h2 != -2 && h1 != -1 && h2 != -1 && h1 == h2 && r1 == r2)
                permission = true;

            if (h1 == -1 && h2 == -1 && r1 == r2) permission = true;
            if (h1 == -2 && h2 == -2) permission = true;
            if (permission) {
                // An ignoring receiver is skipped. A receiver barred from code 1 gets the
                // showMessage placeholder instead of the text.
                if (receiver.isIgnored(m_SenderId)) continue;
                ServerChatMessage to = new ServerChatMessage(message.m_MsgText,
                        message.m_SenderId,
                        message.m_RecipientId,
                        message.m_MsgType);
                to.m_SenderName = message.m_SenderName + ": ";
                to.ctrlPressed = message.ctrlPressed;
                if (ConsoleRemovePlayerFromChatDB.canUsingChat(server, receiver.getId(), 1L))
                    receiver.send(to);
                else
                    receiver.send(showMessage(ROOM_MESSAGE, false));
            }
        }
    }

    /**
     * Returns false only when the sender is playing a four-player game of type id 10, 11 or 12,
     * the receiver is seated in it, and arePartners reports them as partners. Messages to oneself,
     * or sent from outside a game, are always allowed.
     */
    private final boolean isPermissedPrivateMessage(Server server, User sender, String receiverNick) {
        // рассылку пошлем сами себе
        if (sender.getName().equals(receiverNick)) return true;
        // отправитель не в игре?
        AbstractGame game = sender.getPlayingGame();
        if (game == null) return true;
        if (game.getPlayers() == null) return true;

        Object o;
        for (Enumeration e2 = game.getPlayers().elements(); e2.hasMoreElements(); ) {
            o = e2.nextElement();
            if (!(o instanceof GameUser)) continue;
            GameUser gameUser = (GameUser) o;
            if (!gameUser.getName().equals(receiverNick)) continue;
            // отправитель находится в игре, получатель тоже
            switch (game.getConvention().type.getGameTypeId()) {
                // For these ids the game is cast to BelotGame. In the switch, break leads to
                // return false, while continue moves on to the next player.
                case 10:
                case 11:
                case 12:
                    if (game.getPlayersNumber() != 4) continue;
                    // если одна пара
                    if (((BelotGame) game).arePartners(sender, server.getUser(receiverNick))) {
                        break;
                    } else {
                        continue;
                    }
                default:
                    continue;
            }
            return false;
        }
        return true;
    }


    /**
     * Builds a notice run on the client. It acts only when sended is true; a message built with
     * false does nothing when processed.
     */
    public static ClientMessage showMessage(final int msgType, final boolean sended) {
        return new ClientMessage() {

            public void process(RemoteUser remoteUser) throws Exception {
                if (sended) {
                    // The text is "You can not", then the send phrase, then the channel word.
                    // Double-private uses the private word, and other types add no channel word.
                    String text = RS.getString("You can not") + " " + RS.getString(sended ? "to send" : "to receive") + " ";
                    switch (msgType) {
                        case ROOM_MESSAGE:
                            text += RS.getString("room_messages");
                            break;
                        case TABLE_MESSAGE:
                            text += RS.getString("table_messages");
                            break;
                        case GROUP_MESSAGE:
                            text += RS.getString("group_messages");
                            break;
                        case PRIVATE_MESSAGE:
                        case DOUBLE_PRIVATE_MESSAGE:
                            text += RS.getString("private_messages");
                            break;
                    }
                    JDialog owner = remoteUser.mainWindow.chatWindow;
                    // Shown as an OK-only ButtonChoice over the chat window's glass pane; pressing
                    // OK disposes it.
                    final ButtonChoice b = new ButtonChoice(owner, text, owner.getGlassPane(), ModalWindowHolder.EMPTY) {
                        public void sendMessage(boolean type) throws Exception {
                            dispose();
                            setVisible(false);
                        }

                        public Box setupButtons() {
                            return createButtons(aOK, null, null, null);
                        }
                    };
                    b.setUsualLocation();
                    b.setVisible(true);
                    // A new Timer closes the notice after 3000 ms, even if the user has already
                    // pressed OK.
                    new Timer().schedule(new TimerTask() {
                        public void run() {
                            b.dispose();
                            b.setVisible(false);
                        }
                    }, 3000);
                }
            }

        };
    }

}
