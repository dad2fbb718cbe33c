/*
 * Test NormalPrefParty: setNedobrannieVzjatki does nothing, getFirst returns the stored first
 * player, and super receives first before prik.
 */
package com.aldetor.server.pref;

public class TestStubPrefParty extends NormalPrefParty {
    private PrefGameUser first;

    public TestStubPrefParty(PrefGame game, PrefGameUser prik, PrefGameUser first) throws Exception {
        super(game, first, prik);
        this.first = first;
    }

    public void setNedobrannieVzjatki(int tricks) {
    }

    public PrefGameUser getFirst() {
        return first;
    }
}
