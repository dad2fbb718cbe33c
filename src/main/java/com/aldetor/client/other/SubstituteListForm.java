/*
 * Lets a player choose, from a list of candidate substitutes, which ones to invite for a player
 * who needs a substitute, and also builds the server and client messages of that substitute
 * exchange. The dialog shows one checkbox per candidate, all ticked at first. On OK it sends the
 * user ids of the ticked candidates to the server. On Cancel it sends a refusal, which the server
 * forwards to the player who asked. The static factories return messages whose process methods run
 * either on the server, with the Server and the sender's connection, or on a client, with its
 * RemoteUser. The checkbox list and the candidate list share indexes, so checkbox i always stands
 * for candidate i.
 */
package com.aldetor.client.other;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.ButtonPanel;
import com.aldetor.client.table.InviteSubstituteWindow;
import com.aldetor.client.table.Table;
import com.aldetor.gui.common.AskChoice;
import com.aldetor.gui.common.BrownScrollPane;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.FormCheckBox;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.AbstractGameImpl;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Selection dialog for substitutes; every element of the candidate list must be a ClientGameUser,
 * because both the selector and the answer cast each element to that type.
 */
public class SubstituteListForm extends AskChoice {
    /**
     * Candidates in display order; index i matches checkbox i in m_checkboxes.
     */
    private Vector m_subs;
    /**
     * Created afresh in setupSelector with one FormCheckBox per candidate; it stays null until
     * that method runs.
     */
    private Vector m_checkboxes;
    private final String m_whoNeeds;
    /**
     * Id of the player who needs a substitute; it is put into the refusal so the server can find
     * that player.
     */
    private final long m_whoNeedsId;
    private RemoteUser m_remoteUser;
    private final long m_gameId;
    /**
     * When true only the OK button is offered, so the player cannot refuse.
     */
    private final boolean m_techProblems;

    /**
     * All fields are set before doConstruct is called, so anything built there can read them;
     * afterwards the laid-out width is kept and the height is forced to 200 pixels.
     */
    public SubstituteListForm(JDialog window, long whoNeeds, String whoNeedsName, Component glass, ModalWindowHolder holder,
                              Vector subs, RemoteUser remoteUser, long gameId, boolean tech) {
        super(window, glass, holder);
        m_techProblems = tech;
        m_subs = subs;
        m_whoNeedsId = whoNeeds;
        m_whoNeeds = whoNeedsName;
        m_remoteUser = remoteUser;
        m_gameId = gameId;
        doConstruct();
        setSize((int) getSize().getWidth(), 200);
    }

    /**
     * Does nothing unless b is true. It collects, in list order, the user id of each candidate
     * whose checkbox is ticked and sends them all in one answer message; with nothing ticked no
     * message is sent. For example, three candidates with only the second one ticked send a list
     * holding just that candidate's id.
     */
    public void sendMessage(boolean b) throws Exception {
        if (b) {

            //send answer
            Vector ret = new Vector();
            for (int i = 0; i < m_checkboxes.size(); i++) {
                if (((FormCheckBox)m_checkboxes.get(i)).isSelected()) {
                    ClientGameUser user = (ClientGameUser)m_subs.get(i);
                    ret.add(new Long(user.getUserId()));
                }
            }
            if (ret.size() > 0) {
                m_remoteUser.send(answerMessage(m_gameId, ret));
            }
        }
    }

    /**
     * Runs on the server: it looks up the game by id and passes the chosen ids to the game's
     * substitute handler, together with the game user bound to the sending connection.
     */
    private static ServerMessage answerMessage(final long gameId, final Vector subs) {
        return new GameServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                AbstractGame game = server.getGame(gameId);
                game.getSubstituteHandler().answer(game.getGameUser(connection.user), subs);
            }

            public long getGameId() {
                return gameId;
            }
        };
    }

    /**
     * Server-side message that sends each player of the game a client message; that message opens
     * a notice with only an OK button, showing the "No one candidate!" resource text, and pressing
     * OK just hides the notice.
     */
    public static ServerMessage noOneCandidateServerMessage(final long gameId) {
        return new GameServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                AbstractGame game = server.getGame(gameId);
                for (int i = 0; i < game.getPlayers().size(); i++) {
                    GameUser user = (GameUser)game.getPlayers().get(i);

                    // A separate client message is built inside the loop for each player, and each
                    // one shows its own notice on that player's client.
                    user.send(new ClientMessage() {
                        public void process(RemoteUser remoteUser) throws Exception {
                            Component glass = remoteUser.mainWindow.root.getGlassPane();
                            ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, RS.getString("No one candidate!"), glass, ModalWindowHolder.EMPTY) {
                                public void sendMessage(boolean b) throws Exception {
                                    setVisible(false);
                                }

                                public Box setupButtons() {
                                    return createButtons(aOK, null, null, null);
                                }
                            };

                            b.setUsualLocation();
                            b.setVisible(true);
                        }
                    });
                }
            }

            public long getGameId() {
                return gameId;
            }
        };
    }

    /**
     * Server-side message that stores the invited logins under the needing player's name in the
     * game's substitute map, replacing any earlier list for that name. It then sends each listed
     * login a client message that opens an invitation window carrying the game id, the internal
     * number, the needing name and the convention name.
     */
    public static ServerMessage sendSubsituteInvitationMessage(final Vector v, final long gameId, final String whoNeeds) {
        return new GameServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                // the game may already be closed
                if (server.getGame(gameId) == null) return;
                AbstractGame game = server.getGame(gameId);
                game.getSubsNeededHashMap().put(whoNeeds, v);
                // Name and internal id are read into final locals so the anonymous client messages
                // can capture them.
                final String gameName = server.getGame(gameId).getConvention().conventionName;
                final long internalId = server.getGame(gameId).getInternalId();
                for (int i = 0; i < v.size(); i++) {
                    String login = (String)v.get(i);
                    // Each invited user is looked up by login string; the result is cast to User.
                    final User gameUser = (User)server.getUser(login);
                    gameUser.send(new ClientMessage() {
                        public void process(RemoteUser remoteUser) throws Exception {
                            InviteSubstituteWindow inv = new InviteSubstituteWindow(gameId, internalId, remoteUser, whoNeeds, gameName,
                                    remoteUser.mainWindow, remoteUser.mainWindow.root.getGlassPane());
                            inv.setUsualLocation();
                            inv.setVisible(true);
                        }
                    });
                }
            }

            public long getGameId() {
                return gameId;
            }
        };
    }

    /**
     * Builds the dialog body: two centered heading lines above a scroll pane that lists one
     * checkbox and one name label per candidate. Each call replaces m_checkboxes with a fresh
     * list, so earlier tick states are lost.
     */
    public Box setupSelector() {
        m_checkboxes = new Vector();
        Box pane = new Box(BoxLayout.PAGE_AXIS);
        JPanel allPanel = new JPanel(new BorderLayout());
        JPanel pan = new JPanel();
        pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS));
        for (int i = 0; i < m_subs.size(); i++) {
            FormCheckBox chk = new FormCheckBox();
            // Every candidate starts ticked, so pressing OK at once invites all of them.
            chk.setSelected(true);
            chk.setOpaque(true);
            m_checkboxes.add(chk);
            JPanel tmpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            tmpPanel.add(chk);
            ClientGameUser user = (ClientGameUser)m_subs.get(i);
            tmpPanel.add(new FormLabel(user.getName()));
            pan.add(tmpPanel);
        }
        BrownScrollPane scrollPane = new BrownScrollPane(pan);
        allPanel.add(scrollPane, BorderLayout.CENTER);
        JPanel topPanel = new JPanel(new GridLayout(0, 1));
        JPanel top1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // The needing player's name fills the {0} slot of the localized heading pattern.
        top1.add(new FormLabel(MessageFormat.format(RS.getString("Player {0} needs substitute"), new String[]{m_whoNeeds})));
        JPanel top2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        top2.add(new FormLabel(RS.getString("Please select players for substitute")));
        topPanel.add(top1);
        topPanel.add(top2);
        allPanel.add(topPanel, BorderLayout.NORTH);
        pane.add(allPanel);
        return pane;
    }

    /**
     * The selector yields no value; the chosen candidates are read from the checkboxes instead.
     */
    public ValueReturner setupSelectorValue() {
        return new ValueReturner() {
            public Object returnValue() {
                return null;
            }
        };
    }

    public boolean processButtonSelect(Object buttonID) {
        return false;
    }

    /**
     * Cancel sends a refusal for the player who asked, shows the request-substitute button again
     * on this game's table and closes the dialog. Any other button counts the ticked boxes: with
     * none ticked the dialog stays open, otherwise the answer is sent and the dialog closes. Every
     * path returns false.
     */
    public boolean processSelect(Object selectorID, Object buttonID) {
        // Null-aware comparison: a null buttonID counts as Cancel only when BUTTON_CANCEL is also
        // null.
        if (buttonID == null ? BUTTON_CANCEL == null : buttonID.equals(BUTTON_CANCEL)) {
            // Errors while sending or reaching the table are ignored here, and the dialog is still
            // closed below.
            try {
                m_remoteUser.send(serverSendDisagreeToSubsituteMessage(m_gameId, m_whoNeedsId)); // send disagree message to server
                Table table = m_remoteUser.getTable(m_gameId);
                ButtonPanel thisPanel = table.getButtonPanel();
                thisPanel.showRequestSubsButton();

            } catch (Exception e) {
            }
            close();
            return false;
        }

        try {
            int count = 0;
            for (int i = 0; i < m_checkboxes.size(); i++) {
                FormCheckBox chk = (FormCheckBox)m_checkboxes.get(i);
                if (chk.isSelected()) {
                    count++;
                }
            }
            // No box is ticked, so nothing is sent and the dialog stays open for another choice.
            if (count == 0) return false;
            // The argument true makes sendMessage actually build and send the answer.
            sendMessage(true);
        } catch (Exception e) {
            // If sending fails, the stack trace is printed and the dialog stays open.
            e.printStackTrace();
            return false;
        }
        close();
        return false;
    }

    /**
     * Runs on the server: it finds the user with id who and, when that user exists, sends them the
     * client-side refusal notice for this game; an unknown id is skipped.
     */
    public static ServerMessage serverSendDisagreeToSubsituteMessage(final long gameId, final long who) {
        return new GameServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                User s = (User)server.getUser(who);
                if (s != null) s.send(sendDisagreeToSubsituteMessage(gameId));
            }

            public long getGameId() {
                return gameId;
            }
        };
    }

    /**
     * Runs on the server for player who. If that player is in the game and online, only they get
     * the "substitute list is empty" notice, without the substitute button. If the player is in
     * the game but offline, all users of the game get the notice, with a substitute button shown
     * for that player. After either case, and also when the player is not found, everyone in the
     * game is told to clear the substitute status on that player's head panel.
     */
    public static ServerMessage noSubstitutesAvailableMesssage(final long who, final long gameId) throws Exception {
        return new GameServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                AbstractGame game = server.getGame(gameId);
                GameUser user = game.getGameUser(who);
                if (user != null) {
                    // Here the name argument is 0; with showSubsButton false it is never read.
                    if (user.isOnline()) user.send(sendNoSubsAvailMessage(gameId, 0, false));
                    else game.sendToAllUsers(sendNoSubsAvailMessage(gameId, who, true));
                }
                server.getGame(gameId).sendToEveryone(AbstractGameImpl.showSubstitueStatusAtPlayerHeadPanel(gameId, who, false));
            }

            public long getGameId() {
                return gameId;
            }

        };
    }

    /**
     * Runs on the client that asked for a substitute. It shows an OK-only notice that the opponent
     * refused. If the table is still open, it shows the request-substitute button again. It then
     * sends a message back that turns off the substitute highlight on this user's nick.
     */
    public static ClientMessage sendDisagreeToSubsituteMessage(final long gameId) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                Component glass = remoteUser.mainWindow.root.getGlassPane();
                ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, RS.getString("Your opponent disagree to substitute"), glass, ModalWindowHolder.EMPTY) {
                    public void sendMessage(boolean b) throws Exception {
                        setVisible(false);
                    }

                    public Box setupButtons() {
                        return createButtons(aOK, null, null, null);
                    }
                };
                b.setUsualLocation();
                b.setVisible(true);
                Table table = remoteUser.getTable(gameId);
                if (table != null) {
                    ButtonPanel thisPanel = table.getButtonPanel();
                    thisPanel.showRequestSubsButton();
                }
                remoteUser.send(ButtonPanel.hiliteSubstituteNick(gameId, remoteUser.getId(), false));
            }
        };
    }

    /**
     * Runs on a client. If the game's table is open, it cancels the pending one-click substitute
     * request and shows the request button again. When showSubsButton is true, the opponents panel
     * also shows a substitute button for the player whose id is name. Finally it sends a message
     * back that turns off the highlight on this user's nick.
     */
    public static ClientMessage sendNoSubsAvailMessage(final long gameId, final long name, final boolean showSubsButton) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                // Any earlier "list empty" notice kept on the RemoteUser is hidden before the new
                // one replaces it, so repeated notices from this method do not stack.
                if (remoteUser.noSubsAvailButtonChoice != null) remoteUser.noSubsAvailButtonChoice.setVisible(false);
                Component glass = remoteUser.mainWindow.root.getGlassPane();
                remoteUser.noSubsAvailButtonChoice = new ButtonChoice(remoteUser.mainWindow, RS.getString("Your substitute list is empty"), glass, ModalWindowHolder.EMPTY) {
                    public void sendMessage(boolean b) throws Exception {
                        setVisible(false);
                    }

                    public Box setupButtons() {
                        return createButtons(aOK, null, null, null);
                    }
                };

                remoteUser.noSubsAvailButtonChoice.setUsualLocation();
                remoteUser.noSubsAvailButtonChoice.setVisible(true);
                Table table = remoteUser.getTable(gameId);
                if (table != null) {
                    ButtonPanel thisPanel = table.getButtonPanel();
                    thisPanel.cancelSubsButtonOneClick();
                    thisPanel.showRequestSubsButton();
                    if (showSubsButton) table.getOpponents().showSubsButton(name);
                }
                remoteUser.send(ButtonPanel.hiliteSubstituteNick(gameId, remoteUser.getId(), false));
            }
        };
    }

    /**
     * If the dialog is visible, it hides it and calls windowClosed on each registered window
     * listener with a hand-built WindowEvent. The dialog is disposed whether or not it was
     * visible.
     */
    public void close() {
        if (isVisible()) {
            setVisible(false);
            WindowListener[] listeners = getWindowListeners();
            WindowEvent windowEvent = new WindowEvent(this, 100);
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].windowClosed(windowEvent);

            }
        }
        dispose();
    }

    /**
     * When there are technical problems only OK is offered; otherwise OK and Cancel are offered.
     */
    public Box setupButtons() {

        if (m_techProblems) {
            return createButtons(aOK, null, null, null);
        }
        return createButtons(aOK, aCANCEL, null, null);
    }

}
