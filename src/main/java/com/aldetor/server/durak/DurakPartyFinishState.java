/*
 * Ends a Durak party. The constructor picks the loser, and start() passes that loser to the game's
 * finishGame. While this state is active, every lead is refused with a WrongLeadMessage and no one
 * is offered to add cards. Table cards are reported as null, and the word, pass, trading and
 * response handlers do nothing. The state snapshot is built with all three flags false.
 */
package com.aldetor.server.durak;

import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class DurakPartyFinishState implements DurakGameState
{
	private DurakGame game;
	private DurakGameUser loser = null;

	/**
	 * The loser is the first player, in getPlayers() order, who still holds cards. If every hand
	 * is empty, the player passed in by the caller is used instead. Example: with hands of 0, 3
	 * and 0 cards, the second player loses whatever potentialLoser is.
	 */
	public DurakPartyFinishState(DurakGame game, DurakGameUser potentialLoser) throws Exception
	{
		Logger.log(2, "DurakPartyFinishState.DurakPartyFinishState");
		this.game = game;
		for (int i = 0; i < game.getPlayers().size(); i++)
		{
            DurakGameUser user = (DurakGameUser) game.getPlayers().get(i);
			if (user.cardNumber() > 0)
			{
				loser = user;
				break;
			}
		}

		if (loser==null)
		{
			loser = potentialLoser;
		}
	}

	public void start() throws Exception
	{
		game.finishGame(loser);
	}

	public StateSnapshot getStateSnapshot(GameUser newUser)
	{
		return DurakUtils.getStateSnapshot(false, false, false);
	}

	public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser)
	{
		return null;
	}

	public Vector getPlayersCanLead()
	{
		return getAddings();
	}

	public void lead(Card card, CardGameUser user, long userId, int pos) throws Exception
	{
		user.send(new WrongLeadMessage(card, game.getId(), userId));
	}

	public DurakTableCards getTableCards()
	{
		return null;
	}

	public Vector getAddings()
	{
		// A fresh empty Vector, so no one is listed as able to lead.
		return new Vector();
	}

	public void setUserBeru(DurakGameUser durakGameUser)
	{
	}

	public void setUserOtboj(DurakGameUser durakGameUser)
	{
	}

	public void setUserStop(DurakGameUser durakGameUser)
	{
	}

	@Override
	public void lead(Card lead, Card cover, GameUser user, long userId) throws Exception
	{
		user.send(new WrongLeadMessage(lead, game.getId(), userId));
	}

	@Override
	public void processPas(TrickGameUser user) throws Exception
	{
	}

	@Override
	public void response(GameUser user, boolean otvet) throws Exception
	{
	}

	@Override
	public void slovo(GameUser user, int slovo) throws Exception
	{
	}

	@Override
	public void trading(GameUser user, Order order) throws Exception
	{
	}
}
