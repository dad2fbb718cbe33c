/*
 * Serializable contract for pulja snapshots: update an AbstractPulja from a string, toggle
 * display, recalculate for a user, rename a player id.
 */
package com.aldetor.server.pref;

import com.aldetor.client.table.AbstractPulja;

import java.io.Serializable;

public interface PuljaSnapshot extends Serializable {

  public void updatePulja(AbstractPulja pulja, String value);

  void setShow(boolean b);

  void calculate(PrefGameUser user, boolean fromStart);

  void renamePlayer(long from, long to);

}
