/*
 * Contract for a table occupant that can be saved as XML and reports its name, join and online
 * state.
 */
package com.aldetor.server;

import com.aldetor.server.gamesave.XMLSaveable;

public interface SittingUser extends XMLSaveable {
    public boolean isNamedUser();

    public CompleteClientGameUser getClientView(int pGameType);

    boolean isJoined();

    public boolean isOnline();

    public String getName();
}
