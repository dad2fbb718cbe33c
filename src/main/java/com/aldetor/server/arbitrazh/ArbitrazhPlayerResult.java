/*
 * Holds one player's result in a game: user id, trick count, order text and puljaOrGora text. It
 * also turns the order text into the matching Order object. Named orders are checked first, then
 * the bez3x prefix, then number orders built from a value and a suit code; text matching none of
 * them gives null.
 */
package com.aldetor.server.arbitrazh;

import com.aldetor.server.pref.ArbitrazhBez3hOrder;
import com.aldetor.server.pref.MizerBPOrder;
import com.aldetor.server.pref.MizerOrder;
import com.aldetor.server.pref.MizerPasOrder;
import com.aldetor.server.pref.MizerVistOrder;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PasOrder;
import com.aldetor.server.pref.PolvistaOrder;
import com.aldetor.server.pref.PrikupnojPasOrder;
import com.aldetor.server.pref.VistOrder;
import com.aldetor.server.pref.VozvratnijVistOrder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class ArbitrazhPlayerResult implements Serializable {
	
	private final long userId;
	private final int tricks;
	private final String puljaOrGora;
	/**
	 * Not final, because getOrderValue replaces it for a moment while parsing a bez3x order.
	 */
	private String order;

	public ArbitrazhPlayerResult(long pUserId, int pTricks, String pOrder, String pPuljaOrGora) {
		this.userId = pUserId;
		this.tricks = pTricks;
		this.order = pOrder;
		// A null puljaOrGora is stored as an empty string, so getPuljaOrGora never returns null.
		this.puljaOrGora = (pPuljaOrGora == null ? "" : pPuljaOrGora);
	}

	public long getUserId() {
		return this.userId;
	}

	public int getTricks() {
		return this.tricks;
	}

	public String getOrder() {
		return this.order;
	}

	public String getPuljaOrGora() {
		return this.puljaOrGora;
	}

	public Order getOrderValue(boolean pIsSochi) {
		if (order.equals("pas")) return new PasOrder();
		if (order.equals("polvista")) return new PolvistaOrder();
		if (order.equals("mizer")) return new MizerOrder(false, pIsSochi);
		if (order.equals("mizer_bp")) return new MizerBPOrder(false, pIsSochi);
		if (order.equals("mizer_popolam")) return new MizerOrder(true, pIsSochi);
		if (order.equals("mizer_bp_popolam")) return new MizerBPOrder(true, pIsSochi);
		if (order.equals("igraju")) return new MizerVistOrder();
		if (order.equals("doverjaju")) return new MizerPasOrder();
		if (order.equals("prikupnoj pas")) return new PrikupnojPasOrder();
		// These exact vozvratnij checks must come before the startsWith vist checks, which would
		// otherwise also match these texts and return a plain VistOrder.
		if (order.equals("prikupnoj vist vozvratnij")) return new VozvratnijVistOrder();
		if (order.startsWith("prikupnoj vist")) return new VistOrder();
		if (order.equals("vist vozvratnij")) return new VozvratnijVistOrder();
		if (order.startsWith("vist")) return new VistOrder();
		if (order.startsWith("bez3x")) {
			String oldOrder = this.order;
			// Drops the prefix and one separator character, then parses the rest by recursion on
			// the temporarily replaced order: bez3x 7t becomes 7t, giving suit 1 and number 7. A
			// remainder that is not a number order makes the cast or the field access throw.
			this.order = this.order.substring("bez3x".length() + 1).trim();
			NumberOrder o = (NumberOrder)this.getOrderValue(pIsSochi);
			this.order = oldOrder;
			return new ArbitrazhBez3hOrder(o.suit, o.number, pIsSochi);
		}

		HashMap values = new HashMap();
		values.put("6", new Integer(6));
		values.put("7", new Integer(7));
		values.put("8", new Integer(8));
		values.put("9", new Integer(9));
	    values.put("10", new Integer(10));
		HashMap suits = new HashMap();
		suits.put("p", new Integer(0));
		suits.put("t", new Integer(1));
		suits.put("c", new Integer(3));
		suits.put("b", new Integer(2));
		suits.put("bk", new Integer(4));
		suits.put("bp", new Integer(5));
		Iterator i1 = values.keySet().iterator();
		while (i1.hasNext()) {
			String v = (String)i1.next();
			Iterator i2 = suits.keySet().iterator();
			while (i2.hasNext()) {
				String s = (String)i2.next();
				// Matching uses exact concatenation of a value key and a suit key, and all such
				// pairs are distinct, so HashMap iteration order does not change the result: 10bk
				// gives value 10 and suit code 4.
				if (order.equals(v + s)) {
					int value = ((Integer)values.get(v)).intValue(), suit = ((Integer)suits.get(s)).intValue();
					return new NumberOrder(suit, value, pIsSochi);
				}
			}
		}
		return null;
	}

}
