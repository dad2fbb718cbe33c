/*
 * Transfer (perevodnoj) variant of the playoff. Before each lead it looks up the player after the
 * defender who still has cards. When the defender, before covering anything, plays a card of the
 * same rank as the first attack card, it switches the party to a translate state instead of
 * treating the card as a beat. The two public ...Complete methods copy a given list of attack
 * cards back into the attack row and resend buttons to attacker and defender.
 */
package com.aldetor.server.durak;

import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;

import java.util.Vector;

public class DurakPerevodnojPlayoffState extends DurakPlayoffState
{
	/**
	 * This is the player after the defender who still has cards, or null when no one but the
	 * defender does. It is refreshed on every lead.
	 */
	private DurakGameUser nextUser;

	public DurakPerevodnojPlayoffState(DurakGame game, DurakGameUser attacker, boolean hideAllCards) throws Exception
	{
		super(game, attacker, hideAllCards);
	}

	@Override
	public void lead(Card lead, CardGameUser user, long userId, int throwPos) throws Exception
	{
		// This is computed before super.lead so that the transfer checks in
		// processDefenderThrowsCard see the current hands.
		nextUser = getNextHandWithCards();

		super.lead(lead, user, userId, throwPos);
	}

	@Override
	protected void processDefenderThrowsCard(Card lead, CardGameUser user, int throwPos) throws Exception
	{
		// With nothing on the table there is nothing to transfer, so the normal defender handling
		// decides.
		if (getNotNullCards(0).size() == 0 && getNotNullCards(1).size() == 0)
		{
			super.processDefenderThrowsCard(lead, user, throwPos);
			return;

		}

		// A transfer needs three things: the defender has put no card down yet, a next player with
		// cards exists, and that player holds enough cards (see answeringCanTranslate).
		if (answeringHasNotBeatenCards() && nextUser != null && answeringCanTranslate(lead))
		{
			Card attackerCard = currentCards[ATTACKER][0];

			// Only the rank of the attack card in slot 0 is compared with the played card. A trump
			// of that rank goes to DurakTranslateBeatState with the throw position; any other suit
			// goes to DurakTranslateState. Both receive the current attack cards.
			if (attackerCard.value == lead.value)
			{
				if (game.getParty().getTrump().suit == lead.suit)
				{
					processTranslateBeatMessage(lead, throwPos);
				}
				else
				{
					processTranslateMessage(lead);
				}
				return;
			}
		}

		super.processDefenderThrowsCard(lead, user, throwPos);
	}

	/**
	 * Collects the non-null cards of one row (ATTACKER or ANSWERER) across all six slots, not just
	 * the first canThrowCards.
	 */
	private Vector getNotNullCards(int who)
	{
		Vector v = new Vector();
		for (int i = 0; i < 6; i++)
		{
			Card card = currentCards[who][i];
			if (card != null)
			{
				v.add(card);
			}
		}
		return v;
	}

	/**
	 * True when the defender has placed no card on the table yet.
	 */
	private boolean answeringHasNotBeatenCards()
	{
		return (getNotNullCards(DurakPlayoffState.ANSWERER).size() == 0);
	}

	/**
	 * The search starts from the defender. Getting the defender back means no one else holds
	 * cards.
	 */
	private DurakGameUser getNextHandWithCards()
	{
		DurakGameUser user = game.getParty().getNextWithCards(answering, null); //получаем следующего игрока у которого есть карты

		if (user == null || user.equals(answering))
		{
			return null; // nikogo net ili otvechaiushij
		}

		return user;
	}

	private boolean answeringCanTranslate(Card lead)
	{
		// Example: two attack cards on the table give attackerNum 3, so the next player must hold
		// at least three cards.
		int attackerNum = getNotNullCards(DurakPlayoffState.ATTACKER).size() + 1; // karty atakujushego na stole + pokladaemaia karta
		int answeringNum = getNotNullCards(DurakPlayoffState.ANSWERER).size(); // karty otviechaiushego na stole

		if (answeringNum != 0)
		{
			return false;
		}

		if (nextUser.getCardNumber() < attackerNum)
		{
			return false;
		}

		// The played card is itself in the defender's hand, so this scan succeeds whenever that
		// card is actually held.
		for (int i = 0; i < answering.getCardNumber(); i++)
		{
			Card card = (Card) answering.getCards().get(i);
			if (card != null && card.value == lead.value)
			{
				return true;
			}
		}

		return false;
	}

	public void processTranslateBeatMessage(Card lead, int throwPos) throws Exception
	{
		this.game.getParty().setState(new DurakTranslateBeatState(this.game, attacker, answering, lead, throwPos, getNotNullCards(ATTACKER), this, this.hideAllCards));
	}

	public void processTranslateMessage(Card lead) throws Exception
	{
		this.game.getParty().setState(new DurakTranslateState(this.game, this.attacker, this.answering, lead, getNotNullCards(ATTACKER), this.hideAllCards));
	}

	/**
	 * Writes the given attack cards into slots 0 upward. It then lets the base class place the
	 * defender's card at throwPos as a beat, and resends the button states to both players.
	 */
	public void processAnswerMessageComplete(Card lead, CardGameUser user, int throwPos, Vector attackerCards) throws Exception
	{
		for (int i = 0; i < attackerCards.size(); i++)
		{
			this.currentCards[ATTACKER][i] = ((Card) attackerCards.get(i));
		}

		super.processDefenderThrowsCard(lead, user, throwPos);

		this.attacker.send(DurakUtils.showDurakUserButtonsMessage(this.game.getId(), false, true, false));
		this.answering.send(DurakUtils.showDurakUserButtonsMessage(this.game.getId(), true, false, false));
	}

	/**
	 * Broadcasts the given attack cards and the roles, resends buttons and starts the defender's
	 * party timer. Only after that does it copy the cards into the attack row, starting at slot 0.
	 */
	public void processTranslateMessageComplete(Vector attackerCards) throws Exception
	{
		this.game.sendToEveryone(new DurakCardsLeadToClientMessage(attackerCards, this.game.getId(), true, this.attacker.getUserId()));
		this.game.sendToEveryone(DurakUtils.sendNewRolesMessage(this.game.getId(), this.answering.getUserId(), this.attacker.getUserId()));
		this.attacker.send(DurakUtils.showDurakUserButtonsMessage(this.game.getId(), false, true, false));
		this.answering.send(DurakUtils.showDurakUserButtonsMessage(this.game.getId(), true, false, false));

		this.answering.startPartyTimer();

		for (int i = 0; i < attackerCards.size(); i++)
		{
			this.currentCards[ATTACKER][i] = ((Card) attackerCards.get(i));
		}
	}

}
