/*
 * Extends GameState with Belot calls that a state handles for a given player, plus a per-player
 * SlovoSelector lookup and creation of a remote BelotScore.
 */
package com.aldetor.server.belot;

import com.aldetor.server.pref.SlovoSelector;

public interface BelotGameState extends GameState {
  public void processRekontra(BelotGameUser player);
  public void processKontra(BelotGameUser player);
  public void processKapo(BelotGameUser player);
  public void processKapoSRuki(BelotGameUser player);
  public SlovoSelector getSlovoSelector(BelotGameUser player);
	public BelotScore createRemoteScore();
}
