/*
 * Contract for board position highlights keyed by position, each holding the ChipMove to make when
 * that position is chosen.
 */
package com.aldetor.client.table.gammon;

public interface GammonProjectors
{

    public abstract boolean contains(int position);

    public abstract ChipMove get(int position);

    public abstract boolean isEmpty();

    public abstract void add(Integer position, ChipMove moves);

    public abstract void clear();

    public abstract void recreate();

}
