/*
 * Per-player server record holding the player's cards and orders in vectors and, once
 * prepareNewGame calls createTimers, the game it belongs to.
 */
package com.aldetor.prefnew;

import com.aldetor.server.GameUser;
import com.aldetor.server.User;

import java.util.Vector;

public class PreferanceGameUser extends GameUser {

	private final Vector cards = new Vector();
	private final Vector orders = new Vector();
	private PreferanceGame game;

	public PreferanceGameUser(String n, User u) {
		super(n, u);
	}

	@Override
	public String toXML(boolean fromSuper) {
		return "";
	}

	public void createTimers(PreferanceGame game) {
		this.game = game;
	}

	/**
	 * Replaces the contents of the owned vector instead of its reference, so later changes to the
	 * argument list do not reach it; getCards returns the owned vector itself.
	 */
	public void setCards(Vector cards) {
		this.cards.clear();
		this.cards.addAll(cards);
	}

	public void clearOrders() {
		orders.clear();
	}

	public void addOrder(PreferanceOrder order) {
		orders.add(order);
	}

	public Vector getOrders() {
		return orders;
	}

	public Vector getCards() {
		return cards;
	}
}
