/*
 * Tells a client that a user has joined a game table, either as a regular player or as a
 * substitute, and hides the client's new-game button.
 */
package com.aldetor.server.messages;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;
import com.aldetor.server.CompleteClientGameUser;

public class UserJoinsTableMessage implements ClientMessage
{
    final long gameId;
    final CompleteClientGameUser name;
    private final boolean m_tablePacked;
    private final double moneyAvail;

    private final Convention convention;
    private final boolean isSubstitute;

    public UserJoinsTableMessage(long pGameId, CompleteClientGameUser pClientGameUser,
                                 boolean pTablePacked,
                                 Convention conv,
                                 double money,
                                 boolean isSub)
    {
        gameId = pGameId;
        name = pClientGameUser;
        m_tablePacked = pTablePacked;
        convention = conv;
        moneyAvail = money;
        isSubstitute = isSub;
    }

    /**
     * If the client has no table for this game id, no user is added, but the new-game button is
     * still hidden.
     */
    public void process(RemoteUser user) throws Exception
    {
        Table gameTable = user.getTable(gameId);
        if (gameTable != null) {
            // isSubstitute picks between addNewUser and addNewSubstitute; the same
            // CompleteClientGameUser is passed in either case.
            if (!isSubstitute)
                gameTable.addNewUser(name);
            else
                gameTable.addNewSubstitute(name);
        }
        user.mainWindow.room.roomButtons.newGameButton.setVisible(false);
    }

    public String toString() {
        return "UserJoinsTableMessage{" +
                "gameId=" + gameId +
                ", name=" + name +
                ", m_tablePacked=" + m_tablePacked +
                '}';
    }
}
