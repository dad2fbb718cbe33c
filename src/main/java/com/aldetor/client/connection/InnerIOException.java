/*
 * Checked exception carrying a message; toString simply defers to the superclass.
 */
package com.aldetor.client.connection;

public class InnerIOException extends Exception {
	public InnerIOException(String message) {
		super(message);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
