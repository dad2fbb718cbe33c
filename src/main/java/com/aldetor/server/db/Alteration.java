package com.aldetor.server.db;

/**
 * A change of one numeric field by a value, applied by TableObjectBridge.AlterRow.
 */
public class Alteration {
	final String field;
	final long value;

	public Alteration(String pField, long pValue) {
		field = pField;
		value = pValue;
	}
}
