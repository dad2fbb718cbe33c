/*
 * Immutable pair of a player id and a seat position, stored in a SittingElement's list of seated
 * players.
 */
package com.aldetor.server.tournaments.sitting;

public class PlayerAndPosition {

    private final long playerId;
    private final int position;

    public PlayerAndPosition(long playerId, int position) {
        this.playerId = playerId;
        this.position = position;
    }

    public long getPlayerId() {
        return playerId;
    }

    public int getPosition() {
        return position;
    }
}
