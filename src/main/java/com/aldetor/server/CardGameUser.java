/*
 * Tracks one player's cards in a card game, split between held cards and a pending list of newly
 * dealt cards. sendNewCards announces the pending cards to the player, supervisors and hidden
 * seers before merging them into the hand. Cards leave the hand through removeCardAndTell, which
 * also pushes client-side messages so every table stays in step. State is saved both as XML option
 * elements layered on the parent's output and through custom Java serialization of the two card
 * lists. unsetPartyData and clearAllRuntimeData reset state between parties, the former more
 * thoroughly.
 */
package com.aldetor.server;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.CardOpponent;
import com.aldetor.client.table.CardTable;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.messages.CardNumberChangesMessage;
import com.aldetor.server.messages.NewCardMessage;
import com.aldetor.server.pref.PlayerCards;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class CardGameUser extends GameUser {

    /**
     * Cards the player holds; getCards returns this same Vector, so changes made through it or
     * through this public field alter the hand.
     */
    public Vector cards = new Vector();
    
    
    /** Cards that the user is getting. */
    protected Vector newCards = new Vector();
    
    boolean addedInTheMove = false;
    boolean done = false;
    
    Card last = null;
    boolean tuz = false;
    
    
    
    public int points = 0;
    
    
    
    boolean finished = false;
    
    /**
     * Target hand size checked by enoughtCards and written to XML; it differs from cardNumber()
     * and getCardNumber(), which count held cards.
     */
    int cardNumber = 6; 
    
    
    
    
    public CardGameUser(String n, User u, int cardNumber) {
        super(n, u);
        this.cardNumber = cardNumber;
    }

    
    /**
     * Emits the points and card_number options, the type option only when not called from a
     * subclass, then one card element per held card, all appended after the parent's output from
     * super.toXML(true); pending cards are not written.
     */
    public String toXML(boolean fromSuper) {
    	String xml = "<option name=\"points\" value=\""+points+"\" />"+
        "<option name=\"card_number\" value=\""+cardNumber+"\" />";
        if(!fromSuper)
            xml += "<option name=\"type\" value=\"2\" />";
        xml += "<cards>";
        for(int i = 0; i < cards.size(); i++) {
        	Card c = (Card)cards.get(i);
        	xml += "<card>"+c.toXML(false)+"</card>";
        }
        xml += "</cards>";
        
    	return super.toXML(true)+xml;
    }

    
    
	public void fromXML(XMLElement parsed) {
		
		// Parent state is read first, then this class's options and cards.
		super.fromXML(parsed);
		for(int i = 0; i < parsed.getAttributesCount(); i++) {
	        Object attribute = parsed.getAttribute(i);
	        if(attribute instanceof XMLElement) {
	            XMLElement element = (XMLElement)attribute;
	            if(element.getTagName().equals("option")) {
	                
	                if(element.getAttribute("name").equals("points"))
	                    points = ObjectToScalar.toInt(element.getAttribute("value"));
	                else if(element.getAttribute("name").equals("card_number"))
	                    cardNumber = ObjectToScalar.toInt(element.getAttribute("value"));
	                
	            } else if(element.getTagName().equals("cards")) {
	            	// The hand is emptied before reloading, so cards from the saved cards element
	            	// replace the current ones rather than joining them.
	            	cards.clear();
	            	for(int j = 0; j < element.getAttributesCount(); j++) {
	            		Object child = element.getAttribute(j);
	            		if(child instanceof XMLElement) {
	            			XMLElement cardElement = (XMLElement)child;
	            			if(cardElement.getTagName().equals("card")) {
	            				// Each card is built with argument 0 and then filled by its own
	            				// fromXML.
	            				Card c = new Card(0);
	            				c.fromXML(cardElement);
	            				cards.add(c);
		            		}
	            		}
	            	}
	            }

	        } else if(attribute instanceof XMLAttributeElement){
	            XMLAttributeElement xmlAttributeElement = (XMLAttributeElement)attribute;
	            
	        }
	    }
	}

    

    
    
    
	public void addLastCard(Card card) {
		last = card;
	}

	
	/**
	 * Compares every held card with equals and does not stop at the first match; pending cards are
	 * not checked.
	 */
	public boolean hasCard(Card card) {
		boolean ret = false;
		Enumeration e = cards.elements();
		while(e.hasMoreElements()) {
			Card owns = (Card)e.nextElement();
			if(owns.equals(card))
				ret = true;
		}
		
		return ret;
	}

	
	public PlayerCards getPlayerCards() {
		PlayerCards player = new PlayerCards(cards, getUserId());
		return player;
	}

	
	
	
	/**
	 * Counts held and pending cards together, e.g. 4 held plus 2 pending against a target of 6
	 * gives true.
	 */
	public boolean enoughtCards() {
		return cards.size() + newCards.size() >= cardNumber;
	}

	
	
	/**
	 * Hands over the new cards and sends the according messages
	 * to the user, supervisors and hidden seers.
	 * 
	 * @throws Exception
	 */
	public void sendNewCards(final AbstractCardGame game) throws Exception {
		// The player and supervisors see the pending cards before they join the hand.
		send(new NewCardMessage(game.getId(), newCards));
		game.sendToValidSupervisors(this, newCards);
		// Merging first makes the count sent to hidden seers include the new cards, e.g. 4 held
		// plus 2 new reports 6.
		cards.addAll(newCards);
		
		game.sendToHiddenSeers(this, closeCardsMessage(game.getId()));
		
		game.sendToHiddenSeers(this, new CardNumberChangesMessage(game.getId(), getUserId(), cards.size()));
		
		// Clearing last leaves the pending list empty for the next deal; the messages above were
		// given this same Vector.
		newCards.clear();
	}
	
	
	
	/**
	 * Builds a message that, on the receiving client, turns every opponent on the game's table
	 * face down.
	 */
	private static ClientMessage closeCardsMessage(final long gameId) {

		return new ClientMessage() {
				public void process(RemoteUser remoteUser) throws Exception {
					CardTable table = remoteUser.getCardTable(gameId);
					Iterator it = table.getOpponents().getOpponentHashtable().values().iterator();
					while(it.hasNext()) {
						CardOpponent opp = (CardOpponent)it.next();
						opp.setOpen(false);
					}
				}
			};
	}
	
	

	
	public void removeCardAndTell(Card seven, final AbstractCardGame game) throws Exception {
		removeCard(seven);
		// Two separate delete messages are created, one for the player and one for supervisors;
		// the count goes to hidden seers only after removal, so it reflects the smaller hand.
		send(createDeleteCardMessage(game.getId(), seven, getUserId()));
		game.sendToValidSupervisors(this, createDeleteCardMessage(game.getId(), seven, getUserId()));
		game.sendToHiddenSeers(this, new CardNumberChangesMessage(game.getId(), getUserId(), cards.size()));
		
	}
	

	

	private static ClientMessage createDeleteCardMessage(final long gameId,
			final Card seven, final long userId) {
		return new ClientMessage() {
				public void process(RemoteUser remoteUser) throws Exception {
					CardTable table = remoteUser.getCardTable(gameId);
					table.removeCard(seven, userId);
				}
			};
	}

	
	
	
	
	/**
	 * Scans held cards, then pending cards, of the given suit, replacing the current pick whenever
	 * isLowerValue says a card is lower; ret stays null when no card has that suit.
	 */
	public Card getSmallestCard(int suit) {
		Card ret = null;
		for(int i = 0; i < cards.size(); i++) {
			Card card = (Card) cards.elementAt(i);
			if(card.suit == suit)
				if(card.isLowerValue(ret))
					ret = card;
		}
				
		for(int i = 0; i < newCards.size(); i++) {
			Card card = (Card) newCards.elementAt(i);
			if(card.suit == suit)
				if(card.isLowerValue(ret))
					ret = card;
		}
		
		return ret;
	}

	
	
	
	
	
	
	

	public boolean hasSomeCard() {
		return cards.size() > 0;
	}

	
	/**
	 * Resets only the hand and the finished and done flags; pending cards, last, tuz and points
	 * stay as they are.
	 */
	public void clearAllRuntimeData() {
		cards.clear();
		finished = false;
		done = false;
	}

	public void removeCard(Card lead) {
		cards.remove(lead);
	}

	
	
	public int cardNumber() {
		return cards.size();
	}
	
	
	public Vector getCards() {
	    return cards;
	}
	

	
	
	/**
	 * giveCard and this method both queue cards as pending, while addCard puts a card straight
	 * into the hand.
	 */
	public void addNewCard(Card beatenBy) {
		newCards.add(beatenBy);
	}
	
	
	public int getNewCardNumber() {
	    return newCards.size();
	}
	
	

	/**
	 * Adds the card directly to the cards of this user.
	 * 
	 * @param beatenBy
	 */
	public void addCard(Card beatenBy) {
		cards.add(beatenBy);
	}

	/**
	 * Only the two card lists and addedInTheMove are written, and readObject must read them back
	 * in this same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeUnshared(cards);
		out.writeUnshared(newCards);
		out.writeBoolean(addedInTheMove);
	}

	/**
	 * Other fields of this class are not restored, so a deserialized copy has them at 0, false or
	 * null, including cardNumber.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		cards = (Vector) in.readUnshared();
		newCards = (Vector) in.readUnshared();
		addedInTheMove = in.readBoolean();
	}


	
	public boolean done() {
		return done;
	}




	
	
	/**
	 * Clears both card lists, last and every per-party flag; points and cardNumber are kept.
	 */
	public void unsetPartyData() {
		cards.clear();
		newCards.clear();
		
		addedInTheMove = false;
		done = false;
		
		last = null;
		tuz = false;
		finished = false;

	}


	
	public int getCardNumber() {
		return cards.size();
	}



	/**
	 * @param i suit of the card
	 * @return all cards that have this suit
	 */
	public Vector getCardsFromSuit(int i) {
		Vector ret = new Vector();
		for(int j = 0; j < cards.size(); j++) {
			Card card = (Card) cards.elementAt(j);
			if(card.suit == i)
				ret.add(card);
		}
		
		return ret;
	}




	
	/**
	 * just add to the new cards.
	 * 
	 * @param loserCard
	 */
	public void giveCard(Card loserCard) {
		newCards.add(loserCard);
		
	}



	/**
	 * @param i
	 * @return i'th card of all
	 */
	public Card getCard(int i) {
		return (Card) cards.elementAt(i);
	}





}
