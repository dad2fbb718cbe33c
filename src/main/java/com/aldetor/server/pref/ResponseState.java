/*
 * Receives a single player's yes-or-no answer through response.
 */
package com.aldetor.server.pref;

import com.aldetor.server.GameUser;

public interface ResponseState {
	void response(GameUser user, boolean response) throws Exception;
}
