package com.aldetor.server.pref;

import java.util.Vector;

/**
 * Receives the end-of-game data for a trick table.
 */
public interface TrickTable {
    void finishGame(Vector faila, PuljaSnapshot puljaSnapshot, Vector vector,
      int totalHandNumber);
}
