/*
 * Serializable action that runs against a game for one game user, and declares toString again.
 */
package com.aldetor.client.other;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;

import java.io.Serializable;

public interface CommonSlovoAction extends Serializable {

    public String toString();

    public void execute(AbstractGame game, GameUser gu) throws Exception;

}
