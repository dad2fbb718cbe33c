package com.aldetor.server.durak;

import com.aldetor.client.table.CardTable;

import java.io.Serializable;

/**
 * Updates a card table with a user's hand information.
 */
public interface DurakUserHands extends Serializable {

    /**
     * Applies this hand data to the given client card table.
     */
    public void update(CardTable table);

}
