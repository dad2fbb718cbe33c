/*
 * Adds no behaviour of its own; both constructors pass their arguments straight to SochiParty.
 */
package com.aldetor.server.pref;

public class RostovParty extends SochiParty {
    public RostovParty(PrefGame game, PrefGameUser sdajushij, PrefGameUser prikupnoj) throws Exception {
        super(game, sdajushij, prikupnoj);
    }

    public RostovParty(PrefGame game) {
        super(game);
    }
}
