/*
 * Serializable declaration option that travels inside a server message and is executed there
 * against the game and the declaring player.
 */
package com.aldetor.client.table;

import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.belot.BelotGameUser;

import java.io.Serializable;

public interface BelotSlovoAction extends Serializable
	{
	String toString();
	void execute(BelotGame game, BelotGameUser gameUser)
			throws Exception;

	}
