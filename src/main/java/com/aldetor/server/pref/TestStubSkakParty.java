/*
 * Test SkakParty built with given skak options: setNedobrannieVzjatki does nothing, getFirst
 * returns the stored first player, and super receives first before prik.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.SkakConventionOptions;

public class TestStubSkakParty extends SkakParty {
    private PrefGameUser first;

    public TestStubSkakParty(PrefGame game, PrefGameUser prik, PrefGameUser first, SkakConventionOptions skak) throws Exception {
        super(game, first, prik, skak);
        this.first = first;
    }

    public void setNedobrannieVzjatki(int tricks) {
    }

    public PrefGameUser getFirst() {
        return first;
    }
}
