/*
 * Contract for giving a player's place in a game to a substitute user, with two result codes.
 */
package com.aldetor.client.substitutes;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.User;

/**
 * интерфейс для выбора заменяющего
 */
public interface AbstractSubstitute {
	
	public static final int SUBSTITUTE_DONE = 1;
	public static final int SIBSTITUTE_FAILED = 2;
	
	public abstract void substitute(AbstractGame game, GameUser user, User substitute);
	
}
