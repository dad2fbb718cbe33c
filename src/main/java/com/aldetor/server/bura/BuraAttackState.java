/*
 * Runs the attacking turn of a bura deal. Entering the state starts the next deal, logs it, resets
 * table buttons, sends offer lists and opens the deal's XML record with both players' ids and
 * hands. The attacker then lays up to three cards of one suit, each saved, broadcast and removed
 * from the hand; when the attacker stops or runs out of cards, play passes to a BuraAnswerState
 * for the opponent, which reads the laid cards from this state.
 */
package com.aldetor.server.bura;

import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.messages.CardNumberChangesMessage;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class BuraAttackState
    implements BuraGameState
{
    private final BuraGame game;
    private final BuraGameUser attacker;
    /**
     * Cards laid this turn in lay order; a card's index is its table position.
     */
    private final Vector cardsOnTable = new Vector();
    /**
     * Passed to the slovo selector and offer lists; the snapshot uses it only while no card has
     * been laid.
     */
    private final boolean doezdBeforeMove;

    public BuraAttackState(BuraGame game, BuraGameUser attacker,
        boolean clearMessages, boolean doezdBeforeMove) 
    throws Exception
    {
        System.out.println("BuraAttackState.BuraAttackState");
        this.doezdBeforeMove = doezdBeforeMove;
        this.game = game;
        this.attacker = attacker;

        game.nextDeal();
        game.updateInfoForAllTables();
        game.getStatistics().logDeal();
        game.getStatistics().logMove(attacker);
        
        if (clearMessages) BuraUtils.setMessagesForAll(game, "");
        game.setAdding(attacker);

        game.sendToEveryone(BuraUtils.sendNewRolesMessage(game.getId(),
                attacker.getUserId(), game.getOpponent(attacker).getUserId()));
        // Buttons go disabled to all users first and are then resent to the attacker alone, so the
        // attacker's message arrives last.
        game.sendToAllUsers(BuraUtils.sendTableButtonsMessage(game.getId(),
            false, false, false, false, false));
        attacker.send(BuraUtils.sendTableButtonsMessage(game.getId(),
            false, false, BuraUtils.getSlovoSelector(game, attacker, true, false, doezdBeforeMove).size() > 0, false, false));

        game.sendOfferLists(attacker, false, doezdBeforeMove);

        // Opens the deal record: the deal tag, attacker and answering ids, both hands as they
        // stand after nextDeal, and a game_moves tag ahead of the per-card records.
        game.saveXMLtoDB("<deal>");
        game.openTag(3);
        game.saveXMLtoDB("<attacker id=\"" + attacker.getXmlId() + "\" />");
        game.saveXMLtoDB("<answering id=\"" + game.getOpponent(attacker).getXmlId() + "\" />");
        game.saveXMLtoDB("<player_cards>" +
            attacker.getPlayerCardsXML() +
            game.getOpponent(attacker).getPlayerCardsXML() +
        "</player_cards>");
        game.saveXMLtoDB("<game_moves>");
        game.openTag(6);
    }

    public void start() {}

    public void lead(Card lead, BuraGameUser user, int pos, boolean open) throws Exception
    {
        if (attacker == user)
        {
            if (isValidLead(lead))
            {
                attacker.tellConstruction();
                cardsOnTable.add(lead);
                user.removeCard(lead);
                game.saveXMLtoDB("<player id=\"" + attacker.getXmlId() + "\"><card index=\"0\" pos=\"" + (cardsOnTable.size() - 1) + "\" open=\""+open+"\">" + lead.toXML(false) + "</card></player>");
                game.sendToEveryone(new BuraCardLeadToClientMessage(lead, game.getId(), true, true, user.getUserId(), cardsOnTable.size() - 1));
                game.sendToHiddenSeers(attacker,
                    new CardNumberChangesMessage(game.getId(), attacker.getUserId(),
                        attacker.cardNumber()));
                // An empty hand ends the attack at once; otherwise the buttons message with its
                // first flag set is resent only after the first card.
                if (attacker.getCardNumber() == 0) stop(attacker);
                else if (cardsOnTable.size() == 1)
                	attacker.send(BuraUtils.sendTableButtonsMessage(game.getId(),
    		            true, false, false, false, false));
            }
            else
                user.send(new WrongLeadMessage(lead, game.getId(), user.getUserId()));
        }
        else
            user.send(new WrongLeadMessage(lead, game.getId(), user.getUserId()));
    }

    public int getCardsCount()
    {
        return cardsOnTable.size();
    }

    public Card getCardAt(int index)
    {
        return (Card) cardsOnTable.get(index);
    }

    /**
     * The card must be in the attacker's hand; the first card is always accepted; once three lie
     * on the table any further card is refused; each later card must match the first card's suit.
     * After two hearts, a third heart is accepted, while a spade, or any fourth card, is refused.
     */
    private boolean isValidLead(Card lead)
    {
        if (!attacker.hasCard(lead)) return false;
        if (cardsOnTable.size() == 0) return true;
        if (cardsOnTable.size() > 2) return false;
        int lastSuit = ((Card)cardsOnTable.get(0)).suit;
        return lastSuit == lead.suit;
    }

	public void tellConstruction(BuraGameUser user, BuraConstruction constr)
	{
	}

	/**
	 * The answering state is built from this object and copies the laid cards in its constructor;
	 * the opponent is taken from the attacker whatever user is passed.
	 */
	public void stop(BuraGameUser user) throws Exception
	{
		game.saveXMLtoDB(SaveUtils.getSlovoXML(user.getXmlId(), "stop"));
        game.getParty().setState(new BuraAnswerState(game, game.getOpponent(attacker), this));
	}

	/**
	 * Each laid card goes back to the attacker before new cards are sent and the table list is
	 * emptied.
	 */
	public void returnCards() throws Exception
	{
        for (int i = 0; i < cardsOnTable.size(); i++)
        {
            Card c = (Card) cardsOnTable.get(i);
            attacker.giveCard(c);
        }
        game.sendNewCards();
        cardsOnTable.clear();
	}

    /**
     * Each laid card is placed at its own index with no cover and marked open.
     */
    public BuraTableCards getTableCards()
    {
        BuraTableCards cards = new BuraTableCards();
        for (int i = 0; i < cardsOnTable.size(); i++)
            cards.addCard(i, (Card) cardsOnTable.get(i), null, true);
        return cards;
    }

    public BuraPlayersRoles getRoles()
    {
        return new BuraPlayersRoles(attacker.getUserId(),
            game.getOpponent(attacker).getUserId(), attacker.getUserId());
    }

	public void stateReturned()
	{
	}

	public Vector getPlayersCanLead()
	{
		return CollectionUtils.getVector(new long[] {attacker.getUserId()});
	}

	public StateSnapshot getStateSnapshot(GameUser newUser)
	{
		// The doezd flag and the slovo button count only before the first card is laid.
		Vector offerList = BuraUtils.getSlovoSelector(game, attacker, true, false, cardsOnTable.size() == 0 && doezdBeforeMove);
		return BuraUtils.createStateSnapshot(newUser == attacker, cardsOnTable.size() > 0, false, cardsOnTable.size() == 0 && offerList.size() > 0, false, false, offerList);
	}

	public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser)
	{
		return null;
	}

	/**
	 * Two-card leads don't belong to the attack, so every such call is rejected.
	 */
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
