/*
 * Puts a player who left a game back into their seat. After a ban check, the player's seat is
 * rebound to this connection's user and its exited and substitute state is cleared. Every table
 * client is told to drop the "off" marker and close finish windows. The returning user then gets a
 * snapshot of the game at their seat position. After that the substitute button is hidden
 * everywhere, Pref or Belot button panels are refreshed, and table data is refreshed. The seat is
 * restored before the snapshot and position are read, so both describe the returned user.
 */
package com.aldetor.client.messages;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.consolepanel.ConsoleRemovePlayerFromTableDB;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.gamefinish.GameFinishMessageFactory;
import com.aldetor.server.gamefinish.GameFinisher;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.TableInfo;
import com.aldetor.server.pref.GameSnapshot;
import com.aldetor.server.pref.PrefGame;

public class ReturnToGameMessage implements GameServerMessage {

    private long m_gameId;

    public ReturnToGameMessage(long pGameId) {
        m_gameId = pGameId;
    }

    public void process(com.aldetor.server.Server server, ConnectionWithClient connection) throws Exception {
        AbstractGame pg = server.getGame(m_gameId);
        if(pg == null) return;
        
        User user = connection.user;
        
        // A banned player gets the banned dialog and the seat is left untouched.
        if (!ConsoleRemovePlayerFromTableDB.canPlayOrSupervise(server, user.getId(), pg.getId(), false)) {
        	user.send(TryJoinTableMessage.playerBanned());
            return;
        }
        GameUser gUser = pg.getGameUser(user.getId());
        // Both the current and the original user are set to this user, so the seat no longer
        // counts as held by a substitute.
        gUser.setUser(user);
        gUser.setOriginalUser(user);
        gUser.isExited = false;
        gUser.setSubstituteConvention(false);
        pg.userReturnsToReplace(user);
        pg.sendToEveryone(clearInfoWindowFor(m_gameId, user.getId()));
        pg.sendToEveryone(GameFinishMessageFactory.hideAllOpenedWindowsMessage(m_gameId));

        GameSnapshot snapshot = pg.getSnapshot(user);

        int pos = pg.getPlayerPosition(gUser);

        // Links the user to this game before the snapshot is sent.
        user.setPlayingGame(pg);

        user.send(Server.createSnapshotMessage(m_gameId, snapshot,
                pos, pg.getHallId(), pg.getRoomId(), new TableInfo(pg)));

        // hide the replacement button after returning to the game, for every connection
        pg.sendToAllUsers(GameFinisher.setSubsButtonVisible(m_gameId, user.getId(), false));

        // update player button panel
        if( pg instanceof PrefGame ){
            PrefGame pGame = (PrefGame)pg;
            pGame.updatePlayerButtonPanel();
        }

        // for belot
        if( pg instanceof BelotGame ){
            BelotGame bGame = (BelotGame)pg;
            bGame.updatePlayerButtonPanel();
        }

        // table data to change replace button to "exit" button
        RefreshTableDataMessage.refreshGame(m_gameId, server);
    }

    public long getGameId() {
        return m_gameId;
    }

    /**
     * Runs on each client. It clears the seat's message only when it equals the "off" text in that
     * client's language, so other messages stay. Clients without this table open ignore it.
     */
    private static ClientMessage clearInfoWindowFor(final long gameId, final long userId) {
        return new ClientMessage() {
            @Override
            public void process(RemoteUser remoteUser) throws Exception {
                Table table = remoteUser.getTable(gameId);
                if (table != null) {
                    if (table.getUserMessage(userId).equals(RS.getString("off"))) {
                        table.setUserMessage(userId, "");
                    }
                }
            }
        };
    }
}
