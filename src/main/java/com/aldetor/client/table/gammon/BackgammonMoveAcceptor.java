package com.aldetor.client.table.gammon;

/**
 * Callbacks for picking a move's source point, then its target move.
 */
public interface BackgammonMoveAcceptor {
    void selectFrom(int from);

    void selectTo(ChipMove move);
}
