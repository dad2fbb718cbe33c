/*
 * Holds a card game's draw pile (cards) and the cards already dealt from it (usedCards), and saves
 * and restores both as XML. The pile is filled either from a given list, which marks the deck
 * predefined and keeps its order through shuffles, or with num distinct random cards that are then
 * shuffled. Cards are dealt from the front of the pile into usedCards. After fromXML the restored
 * order is kept: shuffle and an empty setCards do nothing until setIsAfterRestore(false) is
 * called.
 */
package com.aldetor.server;

import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class Deck implements Serializable ,XMLSaveable {


	public Deck(int off,int num){
		this.off=off;
		this.num=num;
	}

	/**
	 * Parses comma-separated tokens. The last letter of a token is the suit (p, t, b, c give 0 to
	 * 3) and the rest is the rank (6 to 10, j, q, k, a give 0 to 8), so "10t" gives value 4 and
	 * suit 1. An unknown letter or rank yields -1. Only the whole string is trimmed, so a space
	 * after a comma makes " 7p" have rank " 7" and value -1.
	 */
	private static final Vector <Card> getCards(String s){
		Vector <Card> c=new Vector <Card>();
		
		s=s.trim();
		StringTokenizer st=new StringTokenizer(s,",");

		while (st.hasMoreTokens()){
			String ss=st.nextToken().toLowerCase();

			char sss=ss.charAt(ss.length()-1);

			String vv=ss.substring(0,ss.length()-1).toLowerCase();
		
			int suit=-1,value=-1;
			
			if (sss=='p'){
				suit=0;
			} else if (sss=='t'){
				suit=1;
			} else if (sss=='b'){
				suit=2;
			} else if (sss=='c'){
				suit=3;
			}

			if (vv.equals("6")) 
				value=0;	
			if (vv.equals("7"))
				value=1;
			else if (vv.equals("8"))
				value=2;
			else if (vv.equals("9"))
				value=3;		
			else if (vv.equals("10"))
				value=4;
			else if (vv.equals("j"))
				value=5;
			else if (vv.equals("q"))
				value=6;
			else if (vv.equals("k"))
				value=7;
			else if (vv.equals("a"))
				value=8;
			
			c.add(new Card(value,suit));
		}
		return c;
	 }

	/**
	 * Replaces only the pile; usedCards and the predefined flag stay as they were.
	 */
	public final void setCards(String s){
		cards.clear();
		cards.addAll(getCards(s));
	}
	
	private Vector <Card> cards=new Vector <Card>();
	private Vector <Card> usedCards=new Vector<Card>();

	private int off,num;
	private boolean isPredefinedDeck=false;

	private boolean isAfterRestore=false;

	public void fromXML(XMLElement parsed) {
		cards.clear();
		usedCards.clear();
		
		// Set so that a later shuffle or an empty setCards keeps the restored order.
		isAfterRestore=true;
		
		for(int i=0;i<parsed.getAttributesCount();i++) {
			Object o=parsed.getAttribute(i);
			if(o instanceof XMLElement) {
				XMLElement element=(XMLElement)o;
				if(element.getTagName().equals("option")) {
					if(element.getAttribute("name").equals("offset")) {
						off=ObjectToScalar.toInt(element.getAttribute("value"));
					}
					else if(element.getAttribute("name").equals("number")) {
						num=ObjectToScalar.toInt(element.getAttribute("value"));
					}
					else if(element.getAttribute("name").equals("is_defined")) {
						isPredefinedDeck=ObjectToScalar.toBoolean(element.getAttribute("value"));
					}
				}
				else if(element.getTagName().equals("cards")) {
					for(int j=0;j<element.getAttributesCount();j++) {
						Object o1=element.getAttribute(j);
						if(o1 instanceof XMLElement) {
							XMLElement card=(XMLElement)o1;
							if(card.getTagName().equals("card")) {
								// A Card made with 0 is handed to fromXML to be filled from the
								// element.
								Card c=new Card(0);
								c.fromXML(card);
								cards.add(c);
							}
						}
					}
				}
				else if(element.getTagName().equals("used_cards")) {
					for(int j=0;j<element.getAttributesCount();j++) {
						Object o1=element.getAttribute(j);
						if(o1 instanceof XMLElement) {
							XMLElement card=(XMLElement)o1;
							if(card.getTagName().equals("card")) {
								Card c=new Card(0);
								c.fromXML(card);
								usedCards.add(c);
							}
						}
					}
				}
			}
			else if(o instanceof XMLAttributeElement) {
				//Nothing
			}
		}
	}

	public String toXML(boolean fromSuper) {
		String xml="";

		xml+="<option name=\"offset\" value=\""+off+"\" /><option name=\"number\" value=\""+num+"\" /><option name=\"is_defined\" value=\""+isPredefinedDeck+"\" />";

		xml+="<cards>";
		for(int i=0;i<cards.size();i++) {
			xml+="<card>"+cards.get(i).toXML(false)+"</card>";
		}
		xml+="</cards>";
		
		xml+="<used_cards>";
		for(int i=0;i<usedCards.size();i++) {
			xml+="<card>"+usedCards.get(i).toXML(false)+"</card>";
		}
		xml+="</used_cards>";

		return xml;
	}

	/**
	 * Draws indexes in [0, num+off*4) and keeps a card only if it is new and its value is at least
	 * off, until the pile holds num cards.
	 */
	private void generateRandomCards(int num,int off){
		Random random=new SecureRandom();
		
		HashSet<Card> hashSet=new HashSet <Card> ();

		while(cards.size()<num){
			Card card=new Card(random.nextInt(num+off*4));
			if (hashSet.contains(card) || card.value<off){
				continue;
			}
			cards.add(card);
			hashSet.add(card);
		}
	}


	/**
	 * Reads deck.dat with a single read of up to 65536 bytes. A missing file returns an empty
	 * vector, and so does any failure, which is logged; an empty file counts as a failure because
	 * read returns -1.
	 */
	public static Vector <Card> getCards(){
		Vector <Card> v=new Vector<Card>();	
		try{
			File deckFile=new File("deck.dat");
			
			if (!deckFile.exists()){
				return v;
			}
			FileInputStream fistr=new FileInputStream(deckFile);
			byte [] buf=new byte[65536];
			int r=fistr.read(buf);
			String d=new String(buf,0,r);
			
			v=getCards(d);

		} catch(Exception e){
			System.err.println("Can't init deck");
			e.printStackTrace();
		}
		return v;
	}

	public int getCardsSize(){
		return cards.size();
	}

	public Card getOneCard(int i){
		return cards.get(i);
	}

	/**
	 * Returns null when the pile is empty; otherwise moves the card at index i to usedCards.
	 */
	private Card takeCard(int i){
		Card card=null;
		if (cards.size()>0){
			card=cards.remove(i);
			usedCards.add(card);
		}
		return card;
	}
	
	public Card takeCard(){
		return takeCard(0);
	}

	/**
	 * Puts the card back at the end of the pile, the end opposite to where takeCard draws, and
	 * drops one equal entry from usedCards.
	 */
	public void readdCard(Card c){
		cards.add(c);
		usedCards.remove(c);
	}
	
	/**
	 * Looks at the last card without removing it, so the pile must not be empty.
	 */
	public Card watchLastCard(){
		return cards.get(cards.size()-1);
	}


	public void setIsAfterRestore(boolean is){
		isAfterRestore=is;
	}

	public void shuffle(){
		if(isAfterRestore){
			return;
		}
		Random rnd=new SecureRandom();

		// Runs 3 to 10 rounds. Each round first adds the pile onto usedCards, so dealt cards
		// return to the deck, then rebuilds the pile from them and empties usedCards.
		int shuffleCount=3+rnd.nextInt(8);

		for (int i=0;i<shuffleCount;i++){
			
			usedCards.addAll(cards);
			cards.clear();
		
			if (isPredefinedDeck){
				just_copy(usedCards,cards);
			} else{	
				Vector <Card> vec=new Vector <Card> (); 
				applet_shuffle(usedCards,vec);
				babushka_shufle(vec,cards);
			}
			
			usedCards.clear();
		}
	}

	private void just_copy(Vector <Card> usedCards, Vector <Card> cards){
		cards.addAll(usedCards);
	}


	/**
	 * Moves cards from the end of deck1 into deck2 while the index stays above about half the
	 * size; the threshold, count1/2 plus -3 to 2, is redrawn on each check. Both halves are then
	 * interleaved from their ends in runs of 0 to 3 cards while each holds more than one card.
	 * Finally the rest of deck1, then the rest of deck2, is appended.
	 */
	private static void applet_shuffle(Vector <Card> deck1, Vector <Card> cards){
		Vector<Card> deck2=new Vector<Card>();
		
		int count1=deck1.size()-1;

		Random rnd=new SecureRandom();

		for(int i=count1;i>count1/2+rnd.nextInt(6)-3;i--){
			deck2.add(deck1.remove(i));
		}

		count1=deck1.size()-1;
		
		int count2=deck2.size()-1;

		for(;count1>0 & count2>0;){
			int r1=rnd.nextInt(4);
			int r2=rnd.nextInt(4);

			if (r1>count1) r1=count1;
			if (r2>count2) r2=count2;

			for(int i=count1;i>count1-r1;i--){
				cards.add(deck1.remove(i));
			}
			
			for(int i=count2;i>count2-r2;i--){
				cards.add(deck2.remove(i));			
			}
	
			count1=deck1.size()-1;
			count2=deck2.size()-1;
		}

		for (int i=count1;i>=0;i--){
			cards.add(deck1.remove(i));
		}

		for (int i=count2;i>=0;i--){
			Card card= deck2.remove(i);
			cards.add(card);
		}
	}
		
	/**
	 * Cuts the deck: cards from a random index tot onward are placed in front of the earlier ones,
	 * which keep their order. For ABCDE with tot 2 the inserts give AB, CAB, CDAB, CDEAB. deck1
	 * must not be empty, since nextInt(0) throws.
	 */
	private static void babushka_shufle(Vector <Card> deck1, Vector <Card> cards){
		int count=deck1.size();

		Random rnd=new SecureRandom();

		int tot=rnd.nextInt(count);

		int ins=0;

		for (int i=0;i<deck1.size();i++){
			Card card=deck1.elementAt(i);
			if (i==tot) ins=0;
			cards.add(ins++,card);
		}
	}

	/**
	 * Once the pile runs out, takeCard returns null and that null is given to the user.
	 */
	public void giveCards(CardGameUser gameUser, int num){
		for (int i=0;i<num;i++){		
			gameUser.giveCard(takeCard());
		}
	}

	/**
	 * A non-empty list replaces both pile and used cards and marks the deck predefined. An empty
	 * list generates and shuffles random cards, unless the deck was just restored.
	 */
	public void setCards(Vector <Card> cards){
		if(cards.size()>0){
			isPredefinedDeck=true;
		
			this.cards.clear();
			this.usedCards.clear();
	
			this.cards.addAll(cards);
		}
		else if(!isAfterRestore) {
			generateRandomCards(num,off);
			shuffle();
		}
	}
}
