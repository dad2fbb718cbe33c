/*
 * Immutable holder for a prikup string and the vmordu and anyGame flags.
 */
package com.aldetor.server.arbitrazh;

import com.aldetor.client.chat.ClientChat;

class ArbitrazhParameters {

	private final String prikup;
	private final boolean vmordu;
	private final boolean anyGame;

	public ArbitrazhParameters(String pPrikup, boolean pVmordu, boolean pGame) {
		this.prikup = pPrikup;
		this.vmordu = pVmordu;
		this.anyGame = pGame;
	}

	/**
	 * Null or empty text gives two empty strings; otherwise the ClientChat helpers split the text
	 * at a comma to fill the two entries.
	 */
	public String[] getPrikup() {
		if ((this.prikup == null) || (this.prikup.length() == 0)) return new String[] { "", "" };
		String[] prikup = new String[2];
		prikup[0] = ClientChat.getFirstStringAtString(this.prikup, ",");
		prikup[1] = ClientChat.getStringAtString(this.prikup, ",");
		return prikup;
	}

	public boolean getVmordu() {
		return this.vmordu;
	}

	public boolean getAnyGame() {
		return this.anyGame;
	}

}
