/*
 * Client message that hands a game id, a game snapshot and table info to
 * RemoteUser.processSubstitutedGame, which builds a substituted game on the client from server
 * data.
 */
package com.aldetor.client.messages;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.messages.TableInfo;
import com.aldetor.server.pref.GameSnapshot;

/**
 * Создать подмененную игру (имитация) по инфе из сервера.
 */
public class CreateSubstitutedTableMessage implements ClientMessage {
    private final long m_gameId;
    private final GameSnapshot m_snapshot;
    private final TableInfo m_info;

    public CreateSubstitutedTableMessage(long gameId, GameSnapshot snapshot, TableInfo info) {
        m_gameId = gameId;
        m_snapshot = snapshot;
        m_info = info;
    }

    public void process(RemoteUser remoteUser) throws Exception {
        remoteUser.processSubstitutedGame(m_gameId, m_snapshot, m_info);
    }
}
