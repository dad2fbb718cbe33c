/*
 * Base for match types that give no rating: doRating is false and the match length is 0.
 */
package com.aldetor.server.gammon;

import java.io.Serializable;

class NoRating implements Serializable {
    public boolean doRating() {
        return false;
    }

    public int getMatchLength(GammonGame pGammonGame) {
        return 0;
    }
}
