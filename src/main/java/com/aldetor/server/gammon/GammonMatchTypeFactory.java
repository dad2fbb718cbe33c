/*
 * Hands out one shared instance per match type, each created once when the class loads, so every
 * caller asking for a given type gets the same object and types can be compared by reference. The
 * no-match accessor yields null rather than an object.
 */
package com.aldetor.server.gammon;

public class GammonMatchTypeFactory {

	private static final GammonMatchType TIMED = new TimedMatch();
	private static final GammonMatchType SINGLE = new SingleGames();
	private static final GammonMatchType SCORE_DIFF = new ScoreDiffMatch();
	private static final GammonMatchType NUM_PARTIES = new NumPartiesMatch();
	private static final GammonMatchType HACHAPURI_NUM_PARTIES = new HachapuriNumPartiesMatch();
	private static final GammonMatchType MAX_SCORE = new MaxScoreMatch();

	/**
	 * Null stands for "no match type", so anything calling getNO_MATCH has to handle a null
	 * result.
	 */
	private static final GammonMatchType NO_MATCH_TYPE = null;

	public static GammonMatchType getMAX_SCORE() {
		return MAX_SCORE;
	}

	public static GammonMatchType getNO_MATCH() {
		return NO_MATCH_TYPE;
	}

	public static GammonMatchType getNUM_PARTIES() {
		return NUM_PARTIES;
	}

	public static GammonMatchType getHACHAPURI_NUM_PARTIES() {
		return HACHAPURI_NUM_PARTIES;
	}

	public static GammonMatchType getSCORE_DIFF() {
		return SCORE_DIFF;
	}

	public static GammonMatchType getSINGLE() {
		return SINGLE;
	}

	public static GammonMatchType getTIMED() {
		return TIMED;
	}
}
