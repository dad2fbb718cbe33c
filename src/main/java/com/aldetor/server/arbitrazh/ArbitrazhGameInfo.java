/*
 * Immutable, serializable record of one game's arbitration data: its id, type and subtype ids, the
 * inDT, arbDT and appealDT strings, the scores and a comment. Every field is final and set once by
 * the constructor, the getters only return them, and since all fields are longs or Strings the
 * whole object can be serialized.
 */
package com.aldetor.server.arbitrazh;

import java.io.Serializable;

public class ArbitrazhGameInfo implements Serializable {

	private final long gameId;
	private final String inDT, arbDT, appealDT;
	private final long gameTypeId, gameSubtypeId;
	private final String scores, comment;

	public ArbitrazhGameInfo(long pGameId, String pInDT, String pArbDT,
							 String pAppealDT, long pGameTypeId,
							 long pGameSubtypeId, String pScores, String pComment) {
		this.appealDT = pAppealDT;
		this.arbDT = pArbDT;
		this.comment = pComment;
		this.gameId = pGameId;
		this.gameSubtypeId = pGameSubtypeId;
		this.gameTypeId = pGameTypeId;
		this.inDT = pInDT;
		this.scores = pScores;
	}

	public String getAppealDT() {
		return this.appealDT;
	}

	public String getArbDT() {
		return this.arbDT;
	}

	public String getComment() {
		return this.comment;
	}

	public long getGameId() {
		return this.gameId;
	}

	public long getGameSubtypeId() {
		return this.gameSubtypeId;
	}

	public long getGameTypeId() {
		return this.gameTypeId;
	}

	public String getInDT() {
		return this.inDT;
	}

	public String getScores() {
		return this.scores;
	}

}
