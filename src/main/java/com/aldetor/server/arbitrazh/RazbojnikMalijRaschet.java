package com.aldetor.server.arbitrazh;

import com.aldetor.server.pref.PrefGame;

import java.util.Map;

/**
 * Small variant: gameTricks gives the tricks the declarer takes in each simulated game, and
 * startList gives how many times each game must be played.
 */
class RazbojnikMalijRaschet extends RazbojnikRaschet {

	public RazbojnikMalijRaschet(Map doneGames, PrefGame prefGame) throws Exception {
		super(doneGames, prefGame);
	}

	protected void setupGameTricks() {
		gameTricks.put("10", "7"); //$NON-NLS-1$ //$NON-NLS-2$
		gameTricks.put("10BK", "7"); //$NON-NLS-1$ //$NON-NLS-2$
		gameTricks.put("9", "6"); //$NON-NLS-1$ //$NON-NLS-2$
		gameTricks.put("9BK", "6"); //$NON-NLS-1$ //$NON-NLS-2$
		gameTricks.put("8", "6"); //$NON-NLS-1$ //$NON-NLS-2$
		gameTricks.put("8BK", "6"); //$NON-NLS-1$ //$NON-NLS-2$
		gameTricks.put("7", "5"); //$NON-NLS-1$ //$NON-NLS-2$
		gameTricks.put("7BK", "5"); //$NON-NLS-1$ //$NON-NLS-2$
		gameTricks.put("6", "4"); //$NON-NLS-1$ //$NON-NLS-2$
		gameTricks.put("6BK", "3"); //$NON-NLS-1$ //$NON-NLS-2$
		gameTricks.put("MIZER", "2"); //$NON-NLS-1$ //$NON-NLS-2$
		gameTricks.put("ANY", "6"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected void setupStartList() {
		startList.put("6", "4"); //$NON-NLS-1$ //$NON-NLS-2$
		startList.put("6BK", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		startList.put("7", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		startList.put("8", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		startList.put("9", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		startList.put("10", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		startList.put("MIZER", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		startList.put("ANY", "1"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
