/*
 * Answers java.net authentication requests with a fixed username and password, building a new
 * PasswordAuthentication on each call.
 */
package com.aldetor.client.connection;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

final class MyAuthenticator extends Authenticator {
	private final String username, pass;

	MyAuthenticator(String username, String pass) {
		this.pass = pass;
		this.username = username;
	}

	protected final PasswordAuthentication getPasswordAuthentication() {
		// pass must be non-null here, or toCharArray fails.
		return new PasswordAuthentication(username, pass.toCharArray());
	}
}
