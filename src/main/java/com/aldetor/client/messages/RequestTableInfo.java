package com.aldetor.client.messages;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ReplyTableInfo;
import com.aldetor.server.messages.TableInfo;

/**
 * The Class RequestTableInfo.
 */
public class RequestTableInfo implements GameServerMessage {

	/** The game id. */
    final private long m_gameId;

	/**
	 * Instantiates a new request table info.
	 *
	 * @param pGameId the game id
	 */
	public RequestTableInfo(long pGameId) {
		m_gameId = pGameId;
	}

	/* (non-Javadoc)
	 * @see com.aldetor.server.messages.ServerMessage#process(com.aldetor.server.Server, com.aldetor.server.ConnectionWithClient)
	 */
	public void process(com.aldetor.server.Server server, ConnectionWithClient connection) throws Exception{
        // An unknown game id gets no reply at all.
        AbstractGame pg = server.getGame(m_gameId);
        if(pg == null) return;
        // TableInfo is built from the live game at the moment of the request, so it reflects the
        // current seats and state.
        connection.send(new ReplyTableInfo(new TableInfo(pg)));
	}

	/* (non-Javadoc)
	 * @see com.aldetor.server.messages.GameServerMessage#getGameId()
	 */
	public long getGameId() {
		return m_gameId;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
    public String toString() {
        return "RequestTableInfo{" +
                "m_gameId=" + m_gameId +
                '}';
    }
}
