/*
 * Declares the operations a Durak party offers its game states: recording a player's stop, take
 * (beru) or discard (otboj) word, getting and setting the trump, card leads, detecting the end of
 * a party and its loser, and finding the next player who still holds cards.
 */
package com.aldetor.server.durak;

import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.pref.GameParty;

public interface DurakParty extends GameParty
{
	public void setUserStop(DurakGameUser user) throws Exception;

	public void setUserBeru(DurakGameUser user) throws Exception;

	public void setUserOtboj(DurakGameUser user) throws Exception;

	public Card getTrump();

	public void setTrump(Card trump);

	public void lead(Card card, CardGameUser user, long userId, int pos) throws Exception;

	public boolean partyOver();

	public DurakGameUser getPartyLoser();

	public void checkPartyFinish(DurakGameUser handFinisher) throws Exception;

	public DurakGameUser getNextWithCards(DurakGameUser current, DurakGameUser end);

}
