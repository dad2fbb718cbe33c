/*
 * Handles the answering player's reply to the cards the attacker laid. On entry it announces roles
 * and buttons and copies the attacker's cards into row 0 of a two-row table, leaving row 1 for
 * answers. Each lead fills one answer slot; once every attacked slot has an answer the whole set
 * is checked, and a valid set is broadcast, removed from the hand, saved and handed to a finish
 * state, while an invalid set earns a rollback message.
 */
package com.aldetor.server.bura;

import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.messages.CardNumberChangesMessage;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class BuraAnswerState
	implements BuraGameState
{
	private final BuraGame game;
	private final BuraGameUser answering;
	private final BuraAttackState attackState;
	/**
	 * Row 0 holds the attacker's cards and row 1 the answers, one column per table position;
	 * columns beyond the attacker's card count stay null.
	 */
	private final Card[][] tableCards = new Card[2][3];
	private final boolean[] isOpen = new boolean[3];
	
	public BuraAnswerState(BuraGame game, BuraGameUser answering, BuraAttackState attackState) throws Exception
	{
        System.out.println("BuraAnswerState.BuraAnswerState");
		this.game = game;
		this.answering = answering;
		this.attackState = attackState;
        game.setAdding(answering);
        game.getStatistics().logMove(answering);

		game.sendToAllUsers(BuraUtils.sendNewRolesMessage(game.getId(),
			game.getOpponent(answering).getUserId(), answering.getUserId()));
        answering.send(BuraUtils.sendTableButtonsMessage(game.getId(),
    			false, false, BuraUtils.getSlovoSelector(game, answering, true, true, false).size() > 0, false, false));
        game.getOpponent(answering).send(BuraUtils.sendTableButtonsMessage(game.getId(),
			false, false, false, false, false));
		
		for (int i = 0; i < attackState.getCardsCount(); i++)
		{
			tableCards[0][i] = attackState.getCardAt(i);
			tableCards[1][i] = null;
			isOpen[i] = false;
		}
        game.sendOfferLists(answering, true, false);
	}

    public void start() throws Exception
    {
    }
	
	public BuraGameUser getAnswering()
	{
		return answering;
	}

	public void lead(Card lead, BuraGameUser user, int pos, boolean open) throws Exception
	{
		if (answering == user)
		{
            if (lead == null || pos < 0 || pos >= attackState.getCardsCount())
            {
                user.send(new WrongLeadMessage(lead, game.getId(), user.getUserId()));
                return;
            }
            // A later lead for the same position replaces the earlier answer; slots are not
            // cleared on rollback, so each keeps its last card until replaced.
            tableCards[1][pos] = lead;
            isOpen[pos] = open;
            if (allCardsBeaten())
            {
                if (isCorrectBeat())
                {
                    // Cards leave the hand only after the whole set passed the check, so a
                    // rejected set leaves the hand unchanged.
                    for (int i = 0; i < attackState.getCardsCount(); i++)
                    {
                        game.sendToEveryone(new BuraCardLeadToClientMessage(tableCards[1][i], game.getId(), false, isOpen[i], user.getUserId(), i));
                        answering.removeCard(tableCards[1][i]);
                        game.saveXMLtoDB("<player id=\"" + answering.getXmlId() + "\"><card index=\"1\" pos=\"" + i + "\" open=\""+open+"\">" + tableCards[1][i].toXML(false) + "</card></player>");
                    }
                    game.setAdding(answering);
                    game.sendToHiddenSeers(answering, new CardNumberChangesMessage(game.getId(), answering.getUserId(), answering.cardNumber()));
                    // An open answer passes the answering player to the finish state; a closed
                    // answer passes the opponent instead.
                    if (isOpen[0]) game.getParty().setState(new BuraFinishPlayoffState(game, answering, this));
                    else game.getParty().setState(new BuraFinishPlayoffState(game, game.getOpponent(answering), this));
                }
                else
                    user.send(new BuraRollbackMoveMessage(game.getId()));
            }
		}
		else
			user.send(new WrongLeadMessage(lead, game.getId(), user.getUserId()));
	}

	/**
	 * Returns the live array, so changes made by a caller show up in this state.
	 */
	public Card[][] getCardsOnTable()
	{
		return tableCards;
	}

    /**
     * This is the attack state's view, holding only the attacker's cards, not the answers stored
     * here.
     */
    public BuraTableCards getTableCards()
    {
        return attackState.getTableCards();
    }

    public BuraPlayersRoles getRoles()
    {
        return new BuraPlayersRoles(answering.getUserId(), answering.getUserId(), game.getOpponent(answering).getUserId());
    }

	public void stateReturned()
	{
	}
	
	/**
	 * Reports the first slot's flag; any set that passed isCorrectBeat has that same flag in every
	 * slot.
	 */
	public boolean isOpen()
	{
		return isOpen[0];
	}

	public void tellConstruction(BuraGameUser user, BuraConstruction constr)
	{
	}

	/**
	 * Each answer must share the first slot's open flag, be in the answerer's hand and differ from
	 * earlier answers; only open answers must also beat the attacked card at their position under
	 * the trump. With two cards answered openly, a second answer that does not beat its card
	 * returns false, while the same two cards played closed pass.
	 */
	private boolean isCorrectBeat()
	{
		int count = attackState.getCardsCount();
    	boolean firstOpen = isOpen[0];
		for (int i = 0; i < count; i++)
		{
			if (firstOpen != isOpen[i]) return false;
			if (!answering.hasCard(tableCards[1][i])) return false;
			for (int j = 0; j < i; j++)
				if (tableCards[1][i].equals(tableCards[1][j])) return false;
			if (firstOpen && !BuraUtils.canBeat(tableCards[1][i], tableCards[0][i], game.getTrump())) return false;
		}
		return true;
	}
	
	/**
	 * A column is unfinished only when it has an attacker card but no answer, so empty columns
	 * never block.
	 */
	private boolean allCardsBeaten()
	{
		for (int i = 0; i < 3; i++)
			if (tableCards[0][i] != null && tableCards[1][i] == null) return false;
		return true;
	}

	public void stop(BuraGameUser user)
	{
	}

	public void returnCards() throws Exception
	{
        attackState.returnCards();
	}

	public Vector getPlayersCanLead()
	{
		return CollectionUtils.getVector(new long[] {answering.getUserId()});
	}

	public StateSnapshot getStateSnapshot(GameUser newUser)
	{
		Vector offerList = BuraUtils.getSlovoSelector(game, answering, true, true, false);
		return BuraUtils.createStateSnapshot(newUser == answering, false, false, offerList.size() > 0, false, false, offerList);
	}

	public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser)
	{
		return null;
	}

	public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception
	{
		guser.send(new WrongLeadMessage(lead, game.getId(), userId));
	}

	public void processPas(TrickGameUser user) throws Exception
	{
	}

	public void response(GameUser user, boolean response) throws Exception
	{
	}

	public void slovo(GameUser user, int number) throws Exception
	{
	}

	public void trading(GameUser user, Order order) throws Exception
	{
	}
}
