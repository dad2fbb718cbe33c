/*
 * Singleton holding a Vector of internal numbers that setInternulNumbers replaces wholesale;
 * getInternalNumber narrows the given id to int, keeping its low 32 bits.
 */
package com.aldetor.client.other;

import java.util.Vector;

public final class TablePanelHeaderLabels {
	private static TablePanelHeaderLabels tphl = new TablePanelHeaderLabels();
	public static TablePanelHeaderLabels getReference() {
		return tphl;
	}

	private Vector internalNumbers = new Vector();

	public void setInternulNumbers(Vector internalNumbers) {
		this.internalNumbers = internalNumbers;
	}
	
	public int getInternalNumber(long id) {
		return (int) id;
	}
}
