package com.aldetor.server.bura;

import java.io.Serializable;

/**
 * The user ids a Bura state gives its roles: the player to move, the answering player and the
 * attacker. Zero means no one holds that role.
 */
public class BuraPlayersRoles implements Serializable {
    private final long adding;
    private final long answering;
    private final long attacker;

    public BuraPlayersRoles(long adding, long answering, long attacker) {
        this.adding = adding;
        this.answering = answering;
        this.attacker = attacker;
    }

    public long getAdding() {
        return adding;
    }

    public long getAnswering() {
        return answering;
    }

    public long getAttacker() {
        return attacker;
    }
}
