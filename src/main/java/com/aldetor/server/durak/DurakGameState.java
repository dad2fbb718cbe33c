/*
 * Extends GameState with what a Durak phase must handle: three per-user declarations, a lead that
 * carries a seat position, and access to the table cards and the addings vector.
 */
package com.aldetor.server.durak;

import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.belot.GameState;

import java.util.Vector;

public interface DurakGameState extends GameState {

	void setUserStop(DurakGameUser user) throws Exception;

	void setUserBeru(DurakGameUser user) throws Exception;

	void setUserOtboj(DurakGameUser user) throws Exception;

	void lead(Card card, CardGameUser user, long userId, int pos) throws Exception;

	DurakTableCards getTableCards();

	Vector getAddings();

}
