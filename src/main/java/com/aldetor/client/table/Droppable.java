/*
 * Contract for a drop target: dropped takes two flags, returns a boolean and may throw.
 */
package com.aldetor.client.table;

public interface Droppable {
	public boolean dropped(boolean first, boolean eventSlot) throws Exception;
	public boolean containerContains();
}
