/*
 * Serializable record that pairs a game id with seat location numbers, a name and a players map;
 * every field starts at -1 or null.
 */
package com.aldetor.client.table;

import java.io.Serializable;
import java.util.Map;

public class PlayersLocationsArchive implements Serializable {
	  PlayersLocationsArchive() {
	  }

	  public long gameId = -1L;
	  public int[] locations = null;
	  public String name = null;
	  public Map players = null;
}
