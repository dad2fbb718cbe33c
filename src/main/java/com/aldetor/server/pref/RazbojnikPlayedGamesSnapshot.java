/*
 * Captures, for each real player, the client view and the razbojnik results map when it is built.
 * restore clears and redraws the played-games panel from them, and does nothing if the table has
 * no panel.
 */
package com.aldetor.server.pref;

import com.aldetor.client.table.PrefPlayedGamesPanel;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.ClientGameUser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class RazbojnikPlayedGamesSnapshot implements Serializable {

	private final HashMap results = new HashMap();

	private final Vector players = new Vector();

	public RazbojnikPlayedGamesSnapshot(PrefGame game) {
		for (int i = 0; i < game.getPlayers().size(); i++) {
			Object o = game.getPlayers().get(i);
			if (!(o instanceof PrefGameUser))
				continue;

			PrefGameUser user = (PrefGameUser) o;

			// Only real users are stored, so players and results hold the same users.
			if (user.isReal()) {
				// The index passed is the position in the full player list, including skipped
				// entries.
				players.add(user.getClientView(i));
				results.put(new Long(user.getUserId()), user.razbojnikResults);
			}
		}
	}

	public void restore(PrefTable table) {

		final PrefPlayedGamesPanel panel = table.playedGamesPanel;

		if (panel == null)
			return;

		panel.clearAll();

		panel.setPlayerNames(players);

		panel.regeneratePanel();

		for (int i = 0; i < players.size(); i++) {
			ClientGameUser user = (ClientGameUser) players.get(i);
			HashMap resultsList = (HashMap) results.get(new Long(user
					.getUserId()));

			// Each key is a NumberOrder and each value its Integer result, added to the panel one
			// by one.
			Iterator iterator = resultsList.keySet().iterator();
			while (iterator.hasNext()) {
				NumberOrder order = (NumberOrder)iterator.next();
				Integer result = (Integer) resultsList.get(order);
				panel.addPlayedGame(user.getUserId(), order, result);
			}

		}
	}

}
