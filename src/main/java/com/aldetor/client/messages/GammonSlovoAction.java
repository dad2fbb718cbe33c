/*
 * Gammon menu action: toString supplies its label and execute applies it for one player of a game.
 * Instances are Serializable.
 */
package com.aldetor.client.messages;

import com.aldetor.server.gammon.GammonGame;
import com.aldetor.server.gammon.GammonGameUser;

import java.io.Serializable;

public interface GammonSlovoAction extends Serializable
{
  public String toString();

  public void execute(GammonGame game, GammonGameUser gu) throws Exception;
}
