package com.aldetor.server.arbitrazh;

import com.aldetor.server.pref.PrefGame;

import java.util.Map;

/**
 * Builds on the large variant; super is called first so the entries set here win over the
 * inherited ones.
 */
class RazbojnikExtendedRaschet extends RazbojnikBolshojRaschet {
	
	public RazbojnikExtendedRaschet(Map doneGames, PrefGame prefGame) throws Exception {
		super(doneGames, prefGame);
	}

	protected void setupGameTricks() {
		super.setupGameTricks();
		gameTricks.put("10BK", "6"); //$NON-NLS-1$ //$NON-NLS-2$
		gameTricks.put("9BK", "5"); //$NON-NLS-1$ //$NON-NLS-2$
		gameTricks.put("8", "5"); //$NON-NLS-1$ //$NON-NLS-2$
		gameTricks.put("8BK", "5"); //$NON-NLS-1$ //$NON-NLS-2$
		gameTricks.put("7", "4"); //$NON-NLS-1$ //$NON-NLS-2$
		gameTricks.put("6", "3"); //$NON-NLS-1$ //$NON-NLS-2$
		gameTricks.put("MIZER", "3"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected void setupStartList() {
		super.setupStartList();
		startList.put("8", "4"); //$NON-NLS-1$ //$NON-NLS-2$
		startList.put("8BK", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		startList.put("9", "4"); //$NON-NLS-1$ //$NON-NLS-2$
		startList.put("9BK", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		startList.put("10", "4"); //$NON-NLS-1$ //$NON-NLS-2$
		startList.put("10BK", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		// Five mizer games are required here, compared with one in the small variant.
		startList.put("MIZER", "5"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
