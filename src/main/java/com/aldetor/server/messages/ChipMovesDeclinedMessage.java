/*
 * Reports to the client that its chip moves were refused, with an error code that the gammon table
 * interprets.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonTable;

public class ChipMovesDeclinedMessage implements ClientMessage
{
    final long m_gameId;
    private final int m_errorCode;

    /**
     * Codes run from 0 to 7. ERROR_NONE is 0, and each other constant names one reason for
     * refusal; for example, ERROR_NOT_ALL_MOVES_USED is 5.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NOTYOURMOVE = 1;
    public static final int ERROR_TRY_MAKE_MOVE = 2;
    public static final int ERROR_INVALID_SOURCE = 3;
    public static final int ERROR_INVALID_DESTINATION = 4;
    public static final int ERROR_NOT_ALL_MOVES_USED = 5;
    public static final int ERROR_ALREADYTOOKHEAD = 6;
    public static final int ERROR_MUST_PERFORM_LONGEST = 7;

    public ChipMovesDeclinedMessage(final long pGameId, final int pErrorCode)
    {
        m_gameId = pGameId;
        m_errorCode = pErrorCode;
    }

    public void process(final RemoteUser user) throws Exception {
        final GammonTable table = user.getGammonTable(m_gameId);
        // movesDeclined receives the raw code, and its meaning is left to the table.
        table.movesDeclined(m_errorCode);
    }

    public String toString()
    {
        return "ChipMovesDeclinedMessage{" +
            "gameId=" + m_gameId +
            ", m_errorCode=" + m_errorCode +
            '}';
    }
}
