/*
 * Relays a batch of chip moves from the player on turn to every user and supervisor of one game,
 * then records it on the game's current move. A rollback batch is relayed the same way but clears
 * the recorded move instead of extending it.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.GammonGame;
import com.aldetor.server.gammon.GammonGameUser;
import com.aldetor.server.gammon.longG.CrazyGammonGame;
import com.aldetor.server.messages.ChipMovesPerformedMessage;
import com.aldetor.server.messages.GameServerMessage;

import java.util.List;
import java.util.Vector;

public class ChipAnyMoveMessage implements GameServerMessage {

    private final long m_gameId;
    /**
     * Untyped list, passed unchanged into both broadcasts and then copied or appended into the
     * game's current move.
     */
    private final List m_moves;
    private final boolean m_noMovesLeft;
    private final boolean m_RollingBack;

    public ChipAnyMoveMessage(long pGameId, List pMoves, boolean pNoMovesLeft, boolean isRollingBack) {
        m_gameId = pGameId;
        m_moves = pMoves;
        m_noMovesLeft = pNoMovesLeft;
        m_RollingBack = isRollingBack;
    }

    public void process(Server server, ConnectionWithClient connection) throws Exception {
        // Both casts assume a backgammon-style game; any other game type for this id throws
        // ClassCastException.
        GammonGame game = (GammonGame) server.getGame(m_gameId);
        GammonGameUser thisGameUser = (GammonGameUser) game.getGameUser(connection.user);
        // Only the player on turn moves chips, as ChipMovesMessage checks; no decline is sent here,
        // since the client answers a decline by sending its rollback through this message again.
        if (!(game instanceof CrazyGammonGame ? game.isUserLeadingSpecial(thisGameUser) : game.isUserLeading(thisGameUser)))
            return;
        game.sendToAllUsers(
                new ChipMovesPerformedMessage(
                        m_gameId,
                        thisGameUser.getUserId(),
                        m_moves,
                        m_RollingBack));
        // Supervisors get their own message instance, built only when at least one is present.
        if (game.getSupervisors().size() > 0)
            game.sendToAllSupervisors(
                    new ChipMovesPerformedMessage(
                            m_gameId,
                            thisGameUser.getUserId(),
                            m_moves,
                            m_RollingBack));
        // A rollback drops the whole accumulated move, not just the chips named in this batch.
        if (m_RollingBack)
            game.m_currentMove = null;
        else {
            // The first batch of a turn starts a new Vector; later batches append to it, keeping
            // the turn's moves in order.
            if (game.m_currentMove == null)
                game.m_currentMove = new Vector(m_moves);
            else
                game.m_currentMove.addAll(m_moves);
        }

    }

    public long getGameId() {
        return m_gameId;
    }

    public String toString() {
        // Only the game id is shown; moves and flags are left out.
        return "ChipMovesMessage{" +
                "gameId=" + m_gameId +
                '}';
    }
}
