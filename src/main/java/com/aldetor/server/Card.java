/*
 * Models one playing card by a single absolute index, with value = absolute % 9 and suit =
 * absolute / 9, giving nine values per suit. A card can record the card that beat it in beatenBy,
 * which toXML and fromXML save and restore recursively as a nested card element. Comparison
 * helpers test beating within a suit through a SuitComparator or by trump. A Card can itself serve
 * as the Trump, letting cards of its own suit beat cards of other suits. Static helpers test value
 * pairs, and the rest map value and suit to names, labels and icons.
 */
package com.aldetor.server;

import com.aldetor.gui.TorgOptionButton;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Trump;

import java.io.Serializable;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class Card implements Serializable, Comparable, Trump, XMLSaveable
{
	
	/**
	 * Each is -1 until set; every constructor sets all three from absolute.
	 */
	public int suit = -1;
	public int value = -1;
	public int absolute = -1;

	public Card beatenBy = null;
	
	public static final int TUZ = 8;
	public static final int KOROLJ = 7;
	public static final int DAMA = 6;
	public static final int PIKI = 0;
	public static final int TREFI = 1;
	public static final int BUBNI = 2;
	public static final int CHERVI = 3;
	
	/**
	 * Id of the user the card was dealt to; 0 until assigned.
	 */
	public long userId = 0L;
	
	public static final int SIX = 0;
	public static final int SEVEN = 1;
	public static final int EIGHT = 2;
	public static final int NINE = 3;
	public static final int TEN = 4;
	public static final int VALET = 5;
	

	public static final String[] VALUES = {"shestj", "semj", "vosemj", "devjatj", "desjatj", "valet" , "dama", "korolj", "tuz"};  //fullname
	public static final String[] SUITS = { "pika", "trefa", "bubna", "cherva"};
	
	public static final String[] NAMES = {"6", "7", "8", "9", "10", "J", "Q", "K", "A"};
	public static final String[] NAVALUES = {"6", "7", "8", "9", "10", "valetah","damah", "koroljah", "tuzah"};
	/**
	 * Five entries, one more than SUITS; isBK checks for suit index 4.
	 */
	public static final String[] SUITS_SHORT = {"_p", "_t", "_b", "_c", "_bk"};
	
	private static final SuitComparator DEFAULT_COMPARATOR = new SuitComparator();
	
    public Card() {this(0); }
    
    /**
     * Example: absolute 20 gives value 2 (EIGHT) and suit 2 (BUBNI); indexes 36 and above yield
     * suit 4 or more.
     */
    public Card(int absoluteNumber) {
    	absolute = absoluteNumber;    	
    	
    	value = absolute % 9;
    	suit = absolute / 9;    
    }

    /**
     * Inverse of the index split: Card(8, 3) gives absolute 3 * 9 + 8 = 35.
     */
    public Card(int value, int suit) {
        this(suit * 9 + value);
    }
	
	/**
	 * Writes absolute, user id, value and suit as option elements, and nests the beating card, if
	 * any, inside a card element, recursing down the chain.
	 */
	public String toXML(boolean input)
	{
		String attrs = "<option name=\"absolute\" value=\"" + absolute + "\" />" +
			"<option name=\"user_id\" value=\"" + userId + "\" />" +
			"<option name=\"value\" value=\"" + value + "\" />" +
			"<option name=\"suit\" value=\"" + suit + "\" />";
		
		if ( beatenBy != null )
		{
			attrs += "<card>" + beatenBy.toXML(false) + "</card>";
		}
		
		return attrs;
	}
	
	/**
	 * Each option sets its own field; absolute is not used to recompute value or suit, so a loaded
	 * card gets the stored fields as written. A nested card element becomes a fresh Card for
	 * beatenBy, read the same way.
	 */
	public void fromXML(XMLElement element)
	{
		for ( int i=0; i < element.getAttributesCount(); i++ )
		{
			Object attr = element.getAttribute(i);
			if (attr instanceof XMLElement)
			{
				XMLElement xelement = (XMLElement) attr;
				
				if ( xelement.getTagName().equals("option") )
				{
					if ( xelement.getAttribute("name").equals("absolute") )
						absolute = ObjectToScalar.toInt(xelement.getAttribute("value"));
					else if ( xelement.getAttribute("name").equals("user_id") )
						userId = ObjectToScalar.toLong(xelement.getAttribute("value"));
					else if ( xelement.getAttribute("name").equals("value") )
						value = ObjectToScalar.toInt(xelement.getAttribute("value"));
					else if ( xelement.getAttribute("name").equals("suit") )
						suit = ObjectToScalar.toInt(xelement.getAttribute("value"));
				}
				else if ( xelement.getTagName().equals("card") )
				{
					beatenBy = new Card();
					beatenBy.fromXML(xelement);
				}
			}
		}
	}
	
	
    /**
     * Uses absolute alone, matching equals, so a Card used as a hash key is found by its index
     * whatever its owner or beatenBy.
     */
    @Override
	public int hashCode()
	{	
		return absolute;
	}
	
	
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;
		
		Card card = (Card)obj;
		
		return card.absolute == absolute; 
	}	

	public boolean isBeaten()
	{
		return beatenBy != null;
	}

	public String toString()
	{
		String retString = "";
		
		retString += NAMES[value];
			
		return retString + " " + NumberOrder.getSuitName(suit);		
	}
	
	
	
	public boolean isBetter(Card cover, Trump trump)
	{
		return isBetter(cover, trump, DEFAULT_COMPARATOR);		
	}
	
	/**
	 * True if this card beats cover within its suit by the comparator's order, or else if the
	 * trump says it beats cover; a null cover always counts as beaten by the in-suit check.
	 */
	public boolean isBetter(Card cover, Trump trump, SuitComparator compare)
	{
		boolean bRet = false;		
		
		if (isBetterInSuit(cover, compare))		
			bRet = true;
		else if (isBetterAsTrump(trump, cover))
			bRet = true;
						
		return bRet;
	}

	private boolean isBetterAsTrump(Trump trump, Card cover)
	{
		return trump != null ? trump.beatsCard(cover, this) : false;
	}

	private boolean isBetterInSuit(Card cover, SuitComparator compare)
	{
		if (cover == null)		
			return true;
		
		// Logs every in-suit comparison.
		Logger.log(Logger.COMMON, "----> " + cover.suit+"  "+suit+" "+compare.isHigher(value, cover.value));
		
		return cover.suit == suit && compare.isHigher(value, cover.value);
	}		

	public void beat(Card by)
	{
		beatenBy = by;
	}

	/**
	 * Compares face value only, across suits; this card counts as lower than a null card.
	 */
	public boolean isLowerValue(Card c)
	{
		boolean is = false;
		if (c == null)
			is = true;
		else
		{
			if (c.value > value)		
				is =  true;
		}
		
		return is;
	}
	
	/**
	 * Compares the absolute index, so suit dominates: the ace of PIKI (8) is lower than the six of
	 * TREFI (9). A null card counts as higher.
	 */
	public boolean isLowerThan(Card card)
	{
		boolean is = false;
					
		if (card == null)
			return true;
			
		if (card.absolute > absolute)
			is = true;
	
		return is;
	}

	public boolean isTrump(Trump trump)
	{
		if (trump != null && trump.isSuit(suit))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * True when the two cards hold the two values in either order, e.g. one KOROLJ and one DAMA.
	 */
	public static boolean anyCard(Card first, Card second, int value_to_look_for1, int value_to_look_for2)
	{
		if (first.value == value_to_look_for1 && second.value == value_to_look_for2)
			return true;
		else if (second.value == value_to_look_for1 && first.value == value_to_look_for2)
			return true;
		
		return false;
	}
	
	public static boolean anyCard(Card first, Card second, int value_to_look_for1)
	{
		if (first.value == value_to_look_for1)
			return true;
		else if (second.value == value_to_look_for1)
			return true;
		
		return false;
	}
	
	public static boolean bothCards(Card first, Card second, int value_to_look_for)
	{
		if (first.value == value_to_look_for && second.value == value_to_look_for)
			return true;
		
		return false;
	}
	
	public boolean isKing() {return value == KOROLJ;}

	public boolean isQueen() {return value == DAMA;}

	/**
	 * Orders by absolute index, the same order isLowerThan uses, and agrees with equals.
	 */
	public int compareTo(Object o)
	{
		Card card = (Card)o;
		
		return absolute - card.absolute;
	}

	public boolean isSuit(int s)
	{
		return suit == s;
	}

	public boolean userHasTrumpCard(BelotGameUser activeUser)
	{
		return activeUser.hasTrumpCard(this);
	}

	/**
	 * Trump role: with this card as trump, card beats cover when card has this card's suit and
	 * cover does not; same-suit pairs are left to the in-suit check.
	 */
	public boolean beatsCard(Card cover, Card card)
	{
		return suit == card.suit && cover.suit != card.suit;
	}
	
	/**
	 * True when c has this card's suit; null gives false.
	 */
	public boolean isTrump(Card c)
	{
		if (c == null)
			return false;
		
		return suit == c.suit;
	}
	
	public boolean isBK()
	{
		return suit == 4;
	}
	
	public boolean isVK()
	{
		return false;
	}
	
	/**
	 * is7, is8, is9, is10 and isValet compare against the literal indexes of SEVEN, EIGHT, NINE,
	 * TEN and VALET.
	 */
	public boolean is7()
	{
		return value == 1;
	}
	
	public boolean is8()
	{
		return value == 2;
	}
	
	public String getValueName()
	{
		return NAVALUES[value];
	}

	public boolean isTuz()
	{		
		return value == TUZ;
	}
	
	public boolean is10()
	{
		return value == 4;
	}
	
	public boolean is9()
	{
		return value == 3;
	}
	
	public boolean isValet()
	{
		return value == 5;
	}

	public String getName()
	{
		String retString = "";
		
		retString += NAMES[value];
			
		return retString;
	}

	
	/**
	 * Shows the short name beside the suit image from TorgOptionButton.suits at the suit index.
	 */
	public JComponent getLabel()
	{
		String retString = "";
		
		retString += NAMES[value];
			
		JLabel lab = new FormLabel(retString, new ImageIcon(TorgOptionButton.suits[suit]));
		
		return lab;
	}	
	
	public static ImageIcon getSuitIcon(int suit)
	{
		return new ImageIcon(TorgOptionButton.suits[suit]);							
	}
}//end of class
