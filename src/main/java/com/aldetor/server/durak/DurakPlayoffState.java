/*
 * Runs one bout of Durak under podkidnoj rules. The constructor fixes the attacker, the defender
 * and the number of usable slots, and logs the deal; start() sends roles and starts timers. lead()
 * routes each played card to processAttackerThrowsCard or processDefenderThrowsCard. Stop words
 * rotate the attacker through nextAttackSelector. Once everything is covered and all have stopped,
 * or every slot is covered, control passes to DurakBeruOtbojState; a take passes it to
 * DurakGiveMoreState.
 */
package com.aldetor.server.durak;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.CardOpponents;
import com.aldetor.client.table.durak.DurakTable;
import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.messages.CardNumberChangesMessage;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Iterator;
import java.util.Vector;

public class DurakPlayoffState implements DurakGameState
{
	protected final DurakGame game;
	/**
	 * Holds the current attacker, which changes as players say stop. firstAttacker keeps the
	 * player who began the bout.
	 */
	protected DurakGameUser attacker;
	protected final DurakGameUser answering;
	protected final DurakGameUser firstAttacker;
	/**
	 * The number of usable slots: the defender's hand size at construction, capped at six.
	 * Example: a defender with 4 cards allows at most 4 attack cards.
	 */
	protected final int canThrowCards;
	protected final DurakNextAttackSelector nextAttackSelector;
	protected final boolean hideAllCards;

	protected static final int ATTACKER = 0;
	protected static final int ANSWERER = 1;
	/**
	 * Row ATTACKER holds attack cards, and row ANSWERER holds the card covering the attack card in
	 * the same column. The loops in this class scan only the first canThrowCards columns.
	 */
	protected final Card[][] currentCards = new Card[2][6];

	public DurakPlayoffState(DurakGame game, DurakGameUser attacker, boolean hideAllCards) throws Exception
	{
		Logger.log(2, "DurakPlayoffState.DurakPlayoffState");
		this.game = game;
		this.game.logNextDeal();
		this.game.updateInfoForAllTables();

		// Skips players with empty hands so the bout starts with someone who can attack. The
		// defender is then the next player after them who has cards.
		while (attacker.cardNumber() == 0)
		{
			attacker = game.getParty().getNextWithCards(attacker, null);
		}

		this.attacker = attacker;
		this.answering = game.getParty().getNextWithCards(attacker, null);
		this.firstAttacker = attacker;

		this.hideAllCards = hideAllCards;
		// This is evaluated after answering is set, so it reflects the defender's hand at the
		// start of the bout.
		this.canThrowCards = Math.min(answering.cardNumber(), 6);
		this.nextAttackSelector = new DurakNextAttackUniversalSelector(game, this.answering, this.firstAttacker);

		// With hidden cards, the recipients of sendToHiddenSeers are told to close the cards of
		// the player returned by getUserWithSmallesCard.
		if (hideAllCards)
		{
			DurakGameUser u = game.getUserWithSmallesCard();
			if (u != null)
			{
				game.sendToHiddenSeers(u, closeAllCardsMessage(game.getId(), u.getUserId()));
			}
		}

		saveCardsToXML();
	}

	/**
	 * Writes the deal header, every player's hand and the opening game_moves tag to the game's
	 * stored XML. No method of this class writes the matching closing tags.
	 */
	protected void saveCardsToXML()
	{
		this.game.saveXMLtoDB("<deal attacker=\"" + this.attacker.getXmlId() + "\" answering=\"" + this.answering.getXmlId() + "\">");
		this.game.saveXMLtoDB("<player_cards>" + getAllPlayersCardsXML() + "</player_cards>");
		this.game.saveXMLtoDB("<game_moves>");
		this.game.openTag(3);
		this.game.openTag(6);
	}

	/**
	 * Builds one player element per player in getPlayers() order, each listing that player's
	 * cards.
	 */
	private String getAllPlayersCardsXML()
	{
		String xml = "";
		for (Iterator it = game.getPlayers().iterator(); it.hasNext();)
		{
            DurakGameUser user = (DurakGameUser) it.next();
			xml += "<player id=\"" + user.getXmlId() + "\">";
			for (Iterator c = user.getCards().iterator(); c.hasNext();)
			{
                Card card = (Card) c.next();
				xml += "<card>" + card.toXML(false) + "</card>";
			}
			xml += "</player>";
		}

		return xml;
	}

	/**
	 * The message is processed on the client side: it finds the Durak table for this game and
	 * closes the given user's cards among the opponents.
	 */
	private static ClientMessage closeAllCardsMessage(final long gameId, final long userId)
	{
		return new ClientMessage()
		{
			public void process(RemoteUser remoteUser) throws Exception
			{
				final DurakTable table = (DurakTable) remoteUser.getTable(gameId);
				((CardOpponents)table.getOpponents()).closeUserCards(userId);
			}
		};
	}

	/**
	 * Starts the attacker's party timer, sends word code 5 for the defender, hides everyone's
	 * buttons and broadcasts the roles.
	 */
	public void start() throws Exception
	{
        attacker.startPartyTimer();
		DurakUtils.setMessagesForAll(game, 0);
		DurakUtils.sendSlovoForUser(game, answering, 5);
		game.sendToAllUsers(DurakUtils.showDurakUserButtonsMessage(game.getId(), false, false, false));
		game.sendToEveryone(DurakUtils.sendNewRolesMessage(game.getId(), answering.getUserId(), attacker.getUserId()));
	}

	public void setUserBeru(DurakGameUser durakGameUser) throws Exception
	{
		// Only the defender can take; a take from anyone else is ignored.
		if (durakGameUser.equals(answering))
		{
			attacker.stopAllTimers();

			game.saveXMLtoDB("<move player=\"" + durakGameUser.getXmlId() + "\" time=\"" + durakGameUser.getPartyTimeLeft() + "\"><slovo type=\"beru\" /></move>");

			// Adding cards after a take starts from the first attacker, moving past players with
			// empty hands and past the defender; the defender is left only if no one else has cards.
			DurakGameUser firstToGiveMore = this.firstAttacker;

			// When the party is already over, the first attacker is used unchanged.
			if(!game.getParty().partyOver())
			{
				while (firstToGiveMore.cardNumber() == 0 && !firstToGiveMore.equals(answering))
                {
                    firstToGiveMore = (DurakGameUser) game.getNext(firstToGiveMore);
                }
				if (firstToGiveMore.equals(answering))
				{
					firstToGiveMore = game.getParty().getNextWithCards(answering, null);
				}
			}			

			// The give-more state receives this playoff state, the defender and the first player
			// allowed to add cards.
			this.game.getParty().setState(new DurakGiveMoreState(this.game, this, this.answering, firstToGiveMore));
		}
	}

	/**
	 * Checks both rows. lead() uses this to refuse a card equal to one already played, before any
	 * other check.
	 */
	public boolean cardAlreadyOnTable(Card lead)
	{
		for (int i = 0; i < canThrowCards; i++)
		{
			Card ac = currentCards[ATTACKER][i];
			Card dc = currentCards[ANSWERER][i];
			if (lead.equals(ac) || lead.equals(dc))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts the uncovered attack cards that the played card could beat. Example: with an
	 * uncovered 7 and 9 of one suit, playing a 10 of that suit gives 2, so no automatic choice is
	 * made. If the 9 were already covered, the count would be 1.
	 */
	protected boolean onlyOneChoiceToBeat(Card lead)
	{
		int count = 0;
		for (int i = 0; i < canThrowCards; i++)
		{
			Card ac = currentCards[ATTACKER][i];
			Card dc = currentCards[ANSWERER][i];
			if (ac != null && dc == null && DurakUtils.canBeat(currentCards[ATTACKER][i], lead, game.getTrump()))
			{
				count++;
			}
		}
		return (count == 1);
	}

	/**
	 * Returns the first column that onlyOneChoiceToBeat would count, or -1 when there is none.
	 */
	protected int getOneChoiceToBeatPosition(Card lead)
	{
		for (int i = 0; i < canThrowCards; i++)
		{
			Card ac = currentCards[ATTACKER][i];
			Card dc = currentCards[ANSWERER][i];
			if (ac != null && dc == null && DurakUtils.canBeat(currentCards[ATTACKER][i], lead, game.getTrump()))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Copies the usable columns as attack/cover pairs, with null wherever a slot is empty.
	 */
	public DurakTableCards getTableCards()
	{
		DurakTableCards cards = new DurakTableCards();
		for (int i = 0; i < canThrowCards; i++)
		{
			cards.addCard(i, currentCards[ATTACKER][i], currentCards[ANSWERER][i]);
		}
		return cards;
	}

	/**
	 * Only the defender and the current attacker may lead during the bout.
	 */
	public Vector getAddings()
	{
		return CollectionUtils.getVector(new long[]{answering.getUserId(), attacker.getUserId()});
	}

	/**
	 * Places the cover, logs the move, removes the card from the hand, and tells clients both the
	 * card and the defender's new card count.
	 */
	private void answererDropsCard(Card lead, int throwPos) throws Exception
	{
		currentCards[ANSWERER][throwPos] = lead;
		game.saveXMLtoDB("<move player=\"" + answering.getXmlId() + "\" time=\"" + answering.getPartyTimeLeft() + "\"><card pos=\"" + throwPos + "\">" + lead.toXML(false) + "</card></move>");
		this.answering.removeCard(lead);
		game.sendToEveryone(new DurakCardLeadToClientMessage(lead, game.getId(), false, answering.getUserId(), throwPos));
		game.sendToHiddenSeers(answering, new CardNumberChangesMessage(game.getId(), answering.getUserId(), answering.cardNumber()));

		// Once nothing is left uncovered, the defender's timer stops. The bout ends if everyone
		// has said stop or every slot is filled and covered. Otherwise the attacker's timers
		// restart so they may add cards.
		if (allCardsBeaten())
		{
			answering.stopPartyTimer();

			if (allSaidStop() || isHandEmptyOrSixCardsBeaten())
			{
				game.getParty().setState(new DurakBeruOtbojState(game, this, this.firstAttacker, this.answering));
			}
			else
			{
				attacker.startLeadTimer();
				attacker.startPartyTimer();
			}
		}
	}

	/**
	 * True only when every usable column holds both an attack card and its cover. Example: with
	 * canThrowCards 3, three covered pairs give true, while two pairs and an empty third column
	 * give false.
	 */
	private boolean isHandEmptyOrSixCardsBeaten()
	{
		for (int i = 0; i < canThrowCards; i++)
		{
			boolean unbeatenCard = (currentCards[ATTACKER][i] != null && currentCards[ANSWERER][i] == null);
			boolean notFullTable = (currentCards[ATTACKER][i] == null);

			if (unbeatenCard || notFullTable)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Puts the card in the first empty usable column. On the lead() path, isValidLeadForAttacker
	 * has already refused a full table.
	 */
	public void attackerDropsCard(DurakGameUser attacker, Card lead, boolean givingMore) throws Exception
	{
		int pos = -1;
		for (int i = 0; i < canThrowCards; i++)
		{
			if (currentCards[ATTACKER][i] == null)
			{
				currentCards[ATTACKER][i] = lead;
				pos = i;
				break;
			}
		}

		game.saveXMLtoDB("<move player=\"" + attacker.getXmlId() + "\" time=\"" + attacker.getPartyTimeLeft() + "\"><card pos=\"" + pos + "\">" + lead.toXML(false) + "</card></move>");
		attacker.removeCard(lead);
		game.sendToEveryone(new DurakCardLeadToClientMessage(lead, game.getId(), true, attacker.getUserId(), pos));
		game.sendToHiddenSeers(attacker, new CardNumberChangesMessage(game.getId(), attacker.getUserId(), attacker.cardNumber()));

		// With givingMore true, the selector is not told and the timers are left alone. Otherwise
		// the selector records the throw and the turn passes to the defender's timer.
		if (!givingMore)
		{
			nextAttackSelector.processUserDroppedCard(attacker);
			attacker.stopAllTimers();
			answering.startPartyTimer();
		}
	}

	public void setUserStop(DurakGameUser user) throws Exception
	{
		// A stop from anyone but the current attacker is ignored.
		if (user.equals(attacker))
		{
			game.saveXMLtoDB("<move player=\"" + user.getXmlId() + "\" time=\"" + user.getPartyTimeLeft() + "\"><slovo type=\"stop\" /></move>");
			DurakUtils.sendSlovoForUser(this.game, this.attacker, 2);
			processUserSaidStop(this.attacker);
			attacker.stopAllTimers();

			// The bout ends only if every attacker has stopped and nothing is uncovered. If all
			// have stopped with cards still uncovered, nothing changes and the defender must still
			// beat or take.
			if (allSaidStop() && allCardsBeaten())
			{
				this.game.getParty().setState(new DurakBeruOtbojState(this.game, this, this.firstAttacker, this.answering));
			}
			else
			{
				if (!allSaidStop())
				{
					// The selector picks who attacks next. When it returns to firstAttacker, the
					// selector's round is cleared.
					this.attacker = getNextAttacker();

					if (this.attacker.equals(firstAttacker))
					{
						nextAttackSelector.clearMoveRound();
					}

					if (allCardsBeaten())
					{
						this.attacker.startLeadTimer();
						this.attacker.startPartyTimer();
					}

					// An attacker with no cards cannot add, so their buttons are hidden and a stop
					// is recorded for them by calling this method again, which moves the turn on.
					if (this.attacker.getCardNumber() == 0)
					{
						this.attacker.send(DurakUtils.showDurakUserButtonsMessage(this.game.getId(), false, false, false));
						setUserStop(this.attacker);
					}
					else
					{
						this.game.sendToEveryone(DurakUtils.sendNewRolesMessage(this.game.getId(), answering.getUserId(), attacker.getUserId()));
						this.attacker.send(DurakUtils.showDurakUserButtonsMessage(this.game.getId(), false, true, false));
					}
				}
			}
		}
	}

	public void lead(Card lead, CardGameUser user, long userId, int throwPos) throws Exception
	{
		// Duplicates are refused first. An attacker's card must then pass isValidLeadForAttacker,
		// a defender's card goes to processDefenderThrowsCard (which subclasses override), and a
		// card from anyone else is refused.
		if (cardAlreadyOnTable(lead))
		{
			user.send(new WrongLeadMessage(lead, game.getId(), user.getUserId()));
		}
		else
		{
			if (user.equals(this.attacker))
			{
				if (isValidLeadForAttacker(this.attacker, lead))
				{
					processAttackerThrowsCard(lead);
				}
				else
				{
					user.send(new WrongLeadMessage(lead, game.getId(), user.getUserId()));
				}
			}
			else
			{
				if (user.equals(answering))
				{
                    processDefenderThrowsCard(lead, user, throwPos);
				}
				else
				{
					user.send(new WrongLeadMessage(lead, game.getId(), user.getUserId()));
				}
			}
		}
	}

	protected void processAttackerThrowsCard(Card lead) throws Exception
	{
        attackerDropsCard(this.attacker, lead, false);

		// A table holding exactly one card means this was the bout's first attack card, so both
		// players' buttons are shown.
		if(getAllCards().size() == 1)
		{
			answering.send(DurakUtils.showDurakUserButtonsMessage(game.getId(), true, false, false));
			attacker.send(DurakUtils.showDurakUserButtonsMessage(game.getId(), false, true, false));
		}

		// An attacker who has just emptied their hand says stop automatically.
		if (this.attacker.cardNumber() == 0)
		{
			this.attacker.send(DurakUtils.showDurakUserButtonsMessage(this.game.getId(), false, false, false));
			setUserStop(this.attacker);
		}
	}

	protected void processDefenderThrowsCard(Card lead, CardGameUser user, int throwPos) throws Exception
	{
		// The defender's requested column is tried first. If it is not valid but the card beats
		// exactly one uncovered attack card, the card goes there instead. Example: a throwPos of
		// -1 with a single match places the card in that match's column.
		boolean validLead = isValidLeadForAnswering(lead, throwPos);
		boolean oneBeat = answering.hasCard(lead) && onlyOneChoiceToBeat(lead);

		if (validLead)
		{
			answererDropsCard(lead, throwPos);
		}
		else
		{
			if (oneBeat)
			{
				answererDropsCard(lead, getOneChoiceToBeatPosition(lead));
			}
			else
			{
				user.send(new WrongLeadMessage(lead, game.getId(), user.getUserId()));
			}
		}
	}

	private boolean allCardsBeaten()
	{
		for (int i = 0; i < canThrowCards; i++)
		{
			Card attackLead = currentCards[ATTACKER][i];
			Card answerLead = currentCards[ANSWERER][i];
			if (attackLead != null && answerLead == null)
			{
				return false;
			}
		}

		return true;
	}

	protected void processUserSaidStop(DurakGameUser user)
	{
		this.nextAttackSelector.processUserSaidStop(user);
	}

	protected boolean allSaidStop()
	{
		return this.nextAttackSelector.allSaidStop();
	}

	protected DurakGameUser getNextAttacker()
	{
		return nextAttackSelector.getNextAttacker(this.attacker, this.answering);
	}

	/**
	 * The card must be in the hand and pos must not be -1. The column must hold an attack card
	 * with no cover yet, and DurakUtils.canBeat must accept the card against that attack card.
	 */
	protected boolean isValidLeadForAnswering(Card lead, int pos)
	{
		if (!answering.hasCard(lead))
		{
			return false;
		}
		else if (pos == -1)
		{
			return false;
		}
		else if (currentCards[ATTACKER][pos] == null)
		{
			return false;
		}
		else if (currentCards[ANSWERER][pos] != null)
		{
			return false;
		}
		else if (DurakUtils.canBeat(currentCards[ATTACKER][pos], lead, game.getTrump()))
		{
			return true;
		}

		return false;
	}

	/**
	 * True when every usable column holds an attack card, covered or not.
	 */
	public boolean isTableFull()
	{
		int count = 0;

		for (int i = 0; i < canThrowCards; i++)
		{
			if (currentCards[ATTACKER][i] != null)
			{
				count++;
			}
		}

		return count == canThrowCards;
	}

	/**
	 * An empty table accepts any card the attacker holds, and a full table accepts none. Otherwise
	 * the card's rank must match a card in either row. Example: with a 7 covered by a 9, the
	 * attacker may add any 7 or 9.
	 */
	public boolean isValidLeadForAttacker(DurakGameUser attacker, Card lead)
	{
		if (!attacker.hasCard(lead))
		{
			return false;
		}
		else
		{
			int count = 0;

			for (int i = 0; i < canThrowCards; i++)
			{
				if (currentCards[ATTACKER][i] != null)
				{
					count++;
				}
			}

			if (count == canThrowCards)
			{
				return false; //vse kulaki zanjaty, nel'zia
			}
			else
			{
				if (count == 0)
				{
					return true; //stol pustoj, mozhno plesti
				}
				else
				{
					for (int i = 0; i < canThrowCards; i++)
					{
						for (int j = 0; j < 2; j++)
						{
							if (currentCards[j][i] != null && currentCards[j][i].value == lead.value)
							{
								return true; // kakaia-to karta sovpala, mozhno plesti
							}
						}
					}
					return false; // na stole est' karty, no sovpadenij po karte net, nel'zia
				}
			}
		}
	}

	/**
	 * Lists the cards column by column, each attack card before its cover.
	 */
	public Vector getAllCards()
	{
		Vector cards = new Vector();
		for (int i = 0; i < canThrowCards; i++)
		{
			for (int j = 0; j < 2; j++)
			{
				if (currentCards[j][i] != null)
				{
					cards.add(currentCards[j][i]);
				}
			}
		}
		return cards;
	}

	public StateSnapshot getStateSnapshot(GameUser user)
	{
		// The attacker and defender flags are set only for those two players, and only once a card
		// is on the table.
		return DurakUtils.getStateSnapshot(user.equals(attacker) && getAllCards().size() > 0, user.equals(answering) && getAllCards().size() > 0, false);
	}

	public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser)
	{
		return null;
	}

	public Vector getPlayersCanLead()
	{
		return this.getAddings();
	}

	public void setUserOtboj(DurakGameUser user)
	{
	}

	public void lead(Card lead, Card cover, GameUser user, long userId) throws Exception
	{
		user.send(new WrongLeadMessage(lead, game.getId(), user.getUserId()));
	}

	public void processPas(TrickGameUser user) throws Exception
	{
	}

	public void response(GameUser user, boolean otvet) throws Exception
	{
	}

	public void slovo(GameUser user, int slovo) throws Exception
	{
	}

	public void trading(GameUser user, Order order) throws Exception
	{
	}

}
