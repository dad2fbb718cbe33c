/*
 * Exposes a PrefState's current NumberOrder contract, as NormalPlayoffState does.
 */
package com.aldetor.server.pref;

public interface NumberOrderHolder  extends PrefState
{
	public NumberOrder getNumberOrder();
}
