/*
 * Holds one table's seating plan: an id plus player-and-position pairs, kept in insertion order
 * and read back through getPlayers.
 */
package com.aldetor.server.tournaments.sitting;

import java.util.Iterator;
import java.util.Vector;

public class SittingElement {

    private final int id;
    private final Vector playersAndPositions;

    public SittingElement(int id) {
        this.id = id;
        playersAndPositions = new Vector();
    }

    /**
     * Duplicate players or positions are not checked.
     */
    public void add(long playerId, int position) {
        playersAndPositions.add(new PlayerAndPosition(playerId, position));
    }

    public Iterator getPlayers() {
        return playersAndPositions.iterator();
    }
}
