/*
 * Callback deciding whether an order may be chosen; BelotTorgWindow implements it.
 */
package com.aldetor.client.table;

import com.aldetor.server.pref.Order;

public interface ButtonEnabler {
	boolean isOrderEnabled(Order ord, int comp, boolean alr);
}
