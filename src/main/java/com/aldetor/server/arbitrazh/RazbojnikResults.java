/*
 * Holds one sample deal: the per-player results keyed by user id, its game key, and the declarer's
 * id for reading the score back.
 */
package com.aldetor.server.arbitrazh;

import java.util.Map;

class RazbojnikResults {
	private final Map results;
	private final String key;
	private final long played;

	public RazbojnikResults(Map results, String key, long played) {
		this.results = results;
		this.key = key;
		this.played = played;
	}

	public Map getResults() {
		return results;
	}

	public String getKey() {
		return key;
	}

	public long getPlayed() {
		return played;
	}
}
