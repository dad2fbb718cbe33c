/*
 * Serializable view of a game for supervision: it gives the convention and the players, and builds
 * a client Table for a given game internal id and user.
 */
package com.aldetor.server;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;

import java.awt.Component;
import java.io.Serializable;
import java.util.Vector;

public interface SupervisionSnapshot extends Serializable
{
    public Convention getConvention();
    public Vector getPlayers();
    public Table createSupervisionTable(long gameInternalId, RemoteUser remoteUser, Component comp
        ) throws Exception;
}
