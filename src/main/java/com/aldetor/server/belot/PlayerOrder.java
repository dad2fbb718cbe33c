/*
 * Pairs a user id with the order that user placed, in serialisable form.
 */
package com.aldetor.server.belot;

import com.aldetor.server.pref.Order;

import java.io.Serializable;

public class PlayerOrder implements Serializable {
        long userId;
        Order order;
        public PlayerOrder(long id, Order zakaz) {
                userId = id;
                order = zakaz;
        }
}
