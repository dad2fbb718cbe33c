/*
 * Operations a preference game state must support beyond GameState: handling vist, half-vist and
 * prikup choices, recording missing tricks, and finishing a party.
 */
package com.aldetor.server.pref;

import com.aldetor.server.belot.GameState;

//#############################
// State interface
//
//#############################
public interface PrefState extends GameState
{
  public void processVist(PrefGameUser user);
  public void processPolvista(PrefGameUser user);
  public void setNedobrannieVzjatki(int vzjatki);
  public void processPrikupnoj(PrefGameUser user);
  public void setBez3h(PrefGameUser user) throws Exception;
  public PrefParty getParty();
  public SlovoSelector getSlovoSelector(PrefGameUser user);
  public void finishPartyOnSkak() throws Exception;
  
}
