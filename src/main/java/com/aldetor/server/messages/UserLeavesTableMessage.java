/*
 * Tells a client that a user has left a game table, and the client removes that user from its
 * table and unblocks it. When the leaving user is the client itself, the client shows its new-game
 * button again. It also sends the server a message that detaches the supervisors watching that
 * user, after sending each of them a notice that hides itself after five seconds.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameSupervisorSnapshot;
import com.aldetor.server.Server;

import java.awt.Component;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Box;

public class UserLeavesTableMessage implements ClientMessage
{
    long gameId = -1;
    long userId = (long) 0;

    public UserLeavesTableMessage(long g, long n)
    {
        gameId = g;
        userId = n;
    }

    public void process(RemoteUser user) throws Exception
    {
        Table gameTable = user.getTable(gameId);
        if (gameTable != null) {
            try {
                // Exceptions from destroyUser are swallowed so that unblock still runs on the
                // table.
                gameTable.destroyUser(userId);
            } catch (Exception ignored) {  }
            gameTable.unblock();
        }

        // Only the client whose own id matches the leaving user restores its button and asks the
        // server to clean up supervisors.
        if (user.getId() == userId) {
            user.mainWindow.room.roomButtons.newGameButton.setVisible(true);
            user.send(removeOwnSupervisors(gameId, userId));
        }
    }

    /**
     * Builds the server-side message for the leaving user, with gameId and userId captured by the
     * anonymous class. If the game no longer exists on the server, processing stops with nothing
     * done.
     */
    private static ServerMessage removeOwnSupervisors(final long gameId, final long userId)
    {
        return new ServerMessage()
        {
            public void process(Server server,ConnectionWithClient connection) throws Exception
            {
                AbstractGame g = server.getGame(gameId);
                if (g == null)
                    return;
                Vector sups = g.getSupervisors();
                for (int i = 0; i < sups.size(); i++)
                {
                    GameSupervisorSnapshot snap = (GameSupervisorSnapshot) sups.get(i);
                    // A snapshot whose supervised id is 0 never matches, so a userId of 0 removes
                    // no supervisor.
                    boolean fShouldRemove = snap.supervised != 0 && snap.supervised == userId;
                    if (fShouldRemove)
                    {
                        final GameSupervisor supervisor = g.getGameSupervisor(snap.id);
                        // The notice is sent before the supervisor is removed from the game. On
                        // the supervisor's client it opens an OK-only dialog over the main
                        // window's glass pane, and its button just hides it.
                        supervisor.send(new ClientMessage() {
                            public void process(RemoteUser remoteUser) throws Exception
                            {
                                Component glass = remoteUser.mainWindow.root.getGlassPane();
                                final ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, RS.getString("Player you supervised has left"), glass, ModalWindowHolder.EMPTY)
                                {
                                    public void sendMessage(boolean b) throws Exception
                                    {
                                        setVisible(false);
                                    }

                                    public Box setupButtons()
                                    {
                                        return createButtons(aOK, null, null, null);
                                    }
                                };
                                b.setUsualLocation();
                                b.setVisible(true);
                                // The timer hides the dialog 5000 ms later whether or not OK was
                                // pressed.
                                final Timer t = new Timer();
                                t.schedule(new TimerTask() {
                                    public void run()
                                    {
                                        b.setVisible(false);
                                    }
                                }, 5000);
                            }
                        });
                        g.removeSupervisor(supervisor);
                    }
                }
            }

            public long getGameId() {
                return gameId;
            }
        };
    }

    public String toString() {
        return "UserLeavesTableMessage{" +
                "gameId=" + gameId +
                ", userId=" + userId +
                '}';
    }
}
