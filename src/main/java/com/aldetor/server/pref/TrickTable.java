/*
 * Single-method callback receiving a finished game's vectors, PuljaSnapshot and tour id.
 */
package com.aldetor.server.pref;

import java.util.Vector;

public interface TrickTable {
    void finishGame(Vector vec, PuljaSnapshot rec, Vector plays,
      int tourId);
}
