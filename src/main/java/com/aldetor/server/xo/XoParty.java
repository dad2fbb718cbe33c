/*
 * Adds access to the user to move, move handling and per-cell chip values to a game party.
 */
package com.aldetor.server.xo;

import com.aldetor.server.pref.GameParty;

public interface XoParty extends GameParty {
  
	public XoGameUser getAdding();
	
	public void performMove(XoGameUser user, XoPosition position) throws Exception;
  	
  public void setChip(int x, int y, int color);
  
  public int getChip(int x, int y);
}
