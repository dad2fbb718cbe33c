/*
 * Pairs a user id with a Vector named canPlay, both fixed at construction; the Vector is kept by
 * reference, so later changes to it stay visible through getCanPlay.
 */
package com.aldetor.server;

import java.io.Serializable;
import java.util.Vector;

public class BlockCardsElement implements Serializable
{
    private final long userId;
    private final Vector canPlay;

    public BlockCardsElement(long userId, Vector canPlay)
    {
        this.userId = userId;
        this.canPlay = canPlay;
    }

    public Vector getCanPlay() { return canPlay; }
    public long getUserId() { return userId; }
}
