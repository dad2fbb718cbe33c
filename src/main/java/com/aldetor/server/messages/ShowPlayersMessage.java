/*
 * Carries a game id and a raw Vector of players to a client; toString labels it as a gusarik
 * player location note for that game.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;

import java.util.Vector;

public class ShowPlayersMessage implements ClientMessage {

    long gameId = -1;
    Vector players = null;
    public ShowPlayersMessage(long g, Vector v) {
        gameId = g;
        players = v;
    }

    public void process(RemoteUser user) throws Exception {
    }

    public String toString() {

        String ret = "gusarik players location " + gameId;
        return ret;
    }
 }
