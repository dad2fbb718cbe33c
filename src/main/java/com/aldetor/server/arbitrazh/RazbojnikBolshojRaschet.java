/*
 * Tables for the bolshoj variant. Each setup method fills the malij tables through super first and
 * then overrides entries, so 7BK takes 4 tricks and the start list requires 7 four times and 7BK
 * once.
 */
package com.aldetor.server.arbitrazh;

import com.aldetor.server.pref.PrefGame;

import java.util.Map;

class RazbojnikBolshojRaschet extends RazbojnikMalijRaschet {
	
	public RazbojnikBolshojRaschet(Map doneGames, PrefGame prefGame) throws Exception {
		super(doneGames, prefGame);
	}

	protected void setupGameTricks() {
		super.setupGameTricks();
		gameTricks.put("7BK", "4"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected void setupStartList() {
		super.setupStartList();
		startList.put("7", "4"); //$NON-NLS-1$ //$NON-NLS-2$
		startList.put("7BK", "1"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
