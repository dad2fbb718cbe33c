/*
 * Represents a numbered preference contract, a trick count and a suit, together with bp, sochi,
 * kontra and rekontra flags. Its scoring tables map numbers 6 to 10 to point values and throw
 * IllegalArgumentException for any other number. The same object round-trips through toXML and
 * fromXML for game saves. It also builds Swing labels and decides button enabling for the bidding
 * window. value(), equals and hashCode use only number and suit.
 */
package com.aldetor.server.pref;

import com.aldetor.client.resource.RS;
import com.aldetor.client.table.TorgWindow;
import com.aldetor.gui.TorgOptionButton;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.server.Card;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class NumberOrder extends Order
{
	/**
	 * Also indexes TorgOptionButton.suits for label icons.
	 */
	public int suit = -1;
	/**
	 * Set to -1 by the card-only constructor, which leaves the number blank in labels and makes
	 * the scoring tables throw.
	 */
	public int number = -1;
	/**
	 * getSuitName names suit 4 and suit 6; suit BP makes the constructor set bp.
	 */
	public static final int  BK = 4;
	public static final int  BP = 5;
	public static final int  VK = 6;

	public boolean bp = false;

	boolean sochi;
	
	/**
	 * Used only by getLastOrderForNumber as the suit of its order.
	 */
	public static int LAST_SUIT = 8;

	protected boolean rekontra = false;
	protected boolean kontra = false;
	/**
	 * Copies number at construction; fromXML does not update it.
	 */
	private int typeOfVist = -1;
	/**
	 * When true, the head-panel label shows the number as a Card.NAMES entry; only the
	 * card-and-state constructor sets it.
	 */
	private boolean state = false;
	private boolean anyGame = false;
	/**
	 * Keeps the suit given at construction when getBazarOrder replaces suit; it is saved and
	 * restored under its own option.
	 */
	private int suitCopy = -1;

	public NumberOrder(int suit, int number, boolean sochi, boolean bp) 
	{
		this(suit, number, sochi);
		this.bp = bp;
	}

	public NumberOrder(int suit, int number, boolean sochi) 
	{
		this.suit = suit;
		this.suitCopy = suit;
		this.number = number;
		typeOfVist = number;
		this.sochi = sochi;
		
		if(suit == BP)
			bp = true;
	}






	/**
	 * The card's value becomes the trick number.
	 */
	public NumberOrder(Card card, boolean state) 
	{
		this(card.suit, card.value, false);
		this.state = state;
	}






	public NumberOrder(Card card) 
	{
		this(card.suit, -1, false);
	}
	public int getTypeOfVist()
	{
		return typeOfVist;
	}




	/**
	 * With fromSuper true the type option is left out and only the field options are returned;
	 * typeOfVist and state are not written.
	 */
	public String toXML(boolean fromSuper) 
	{
		String xml = "";
		
		if( ! fromSuper)
			xml += "<option name=\"type\" value=\"number_order\" />";
		
		return xml + "<option name=\"suit\" value=\""+ suit +"\" />" +
		"<option name=\"suit_copy\" value=\""+ suitCopy +"\" />" +
		"<option name=\"number\" value=\""+ number +"\" />" +
		"<option name=\"is_bp\" value=\""+ bp +"\" />" +
		"<option name=\"is_sochi\" value=\""+ sochi +"\" />" +
		"<option name=\"is_rekontra\" value=\""+ rekontra +"\" />" +
		"<option name=\"is_kontra\" value=\""+ kontra +"\" />" +
		"<option name=\"any_game\" value=\"" + getAnyGameFlag() + "\" />";
	}

	/**
	 * Reads only child option elements and matches them by name; unknown names are ignored, and
	 * fields with no option keep their current values.
	 */
	public void fromXML(XMLElement parsed) 
	{
		for (int i = 0; i < parsed.getAttributesCount(); i++) 
		{
			Object object = parsed.getAttribute(i);
			
			if(object instanceof XMLElement)
			{
				XMLElement element = (XMLElement) object;
				
				if(element.getTagName().equals("option"))
				{
					if(element.getAttribute("name").equals("suit"))
						suit = ObjectToScalar.toInt( element.getAttribute("value"));
					else
					if(element.getAttribute("name").equals("suit_copy"))
						suitCopy = ObjectToScalar.toInt( element.getAttribute("value"));
					else if(element.getAttribute("name").equals("number"))
						number = ObjectToScalar.toInt(  element.getAttribute("value"));
					else
						if(element.getAttribute("name").equals("is_bp"))
							bp = ObjectToScalar.toBoolean( element.getAttribute("value"));
						else
							if(element.getAttribute("name").equals("is_sochi"))
								sochi = ObjectToScalar.toBoolean( element.getAttribute("value"));
							else
								if(element.getAttribute("name").equals("is_rekontra"))
									rekontra = ObjectToScalar.toBoolean( element.getAttribute("value"));
								else
									if(element.getAttribute("name").equals("is_kontra"))
										kontra = ObjectToScalar.toBoolean( element.getAttribute("value"));
									else
									if(element.getAttribute("name").equals("any_game"))
										setAnyGameFlag(ObjectToScalar.toBoolean( element.getAttribute("value")));
				}
			}
		}
	}

	public int value()
	{
		// Contract 7 in suit 3 gives 730; number is weighted more heavily than suit.
		return number*100 + suit*10;
	}


	public int getSuit()
	{
		return suit;
	}


	public void  process(GameState gameState, TrickGameUser player, GameParty party) throws Exception
	{
		player.processNumberOrder(gameState, this, party);
	}



	public int getTricks()
	{
		return number;
	}


	/**
	 * With full false the label shows the suit icon and the number, or no number when it is not
	 * positive.
	 */
	public JComponent getLabel(boolean full)
	{
		if(full)
			return getLabelForHeadPanel();
		
		String num = "";

		if(number > 0)
			num = number + "";

		JLabel lab = new FormLabel(num, new ImageIcon(TorgOptionButton.suits[suit]));

		return lab;
	}

	public JLabel getLabelForHeadPanel()
	{
		JLabel lab = null;
		String s = "";

		if(number > 0)
		{
			// Card.NAMES is indexed by number, so it must cover that value.
			s = (state) ? Card.NAMES[number] : ("" + number);
		}
		else
		{
			s = "";
		}

		// kontra is checked first; setKontra and setRekontra keep at most one of the two flags
		// set.
		if(kontra)
		{
			s = RS.getString("Kontra") + " " + s;
		}
		else
		{
			if(rekontra)
			{
				s = RS.getString("Rekontra") + " " + s;
			}
		}

		lab =  new FormLabel(s, new ImageIcon(TorgOptionButton.suits[suit]));
		lab.setHorizontalAlignment(SwingConstants.RIGHT);

		return lab;
	}

	/**
	 * Rules are checked in order: never while the player is on mizer or for index 0 or less, never
	 * BP when pas is unavailable, and never a zakaz while pas is still available.
	 */
	public boolean isEnabled(TorgWindow window, int index, boolean zakaz) 
	{
		if(window.playerMizer)
			return false;
		
		if(index <= 0)
			return false;
		
		if( ! window.pasAvailable)
			if(suit == BP)
				return false;
		
		if(zakaz)
			if(window.pasAvailable) 
				return false;
		
		return true;
	}


	public int getVistingTricks()
	{
		// Whist tricks required: 6 needs 4, 7 needs 2, and 8 to 10 need 1.
		if(number == 6)
			return 4; 
		if(number == 7)
			return 2; 
		if(number == 8)
			return 1; 
		
		if(number == 9)
			return 1; 
		
		if(number == 10)
			return 1; 
		
		throw new IllegalArgumentException();
	}
	
	public int getVistingTricksFor2()
	{
		if(number == 6)
			return 2; 
		if(number == 7)
			return 1; 
		if(number == 8)
			return 1; 
		
		if(number == 9)
			return 1; 
		
		if(number == 10)
			return 1; 
		
		throw new IllegalArgumentException();
	}
	
	/**
	 * Equals 2 times (number minus 5), so 6 gives 2 and 10 gives 10.
	 */
	public int getSigrannaja()
	{
		if(number == 6)
			return 2; 
		if(number == 7)
			return 4; 
		if(number == 8)
			return 6; 
		
		if(number == 9)
			return 8; 
		
		if(number == 10)
			return 10; 
		
		throw new IllegalArgumentException();
	}
	
	/**
	 * Equals 4 times (number minus 5), halved with integer division under sochi; 8 gives 12, or 6
	 * with sochi.
	 */
	public int getVzjatkaNaViste()
	{
		int ret = -1;
		
		if(number == 6)
			ret = 4; 
		else if(number == 7)
			ret = 8; 
		else if(number == 8)
			ret = 12; 
		else if(number == 9)
			ret = 16; 
		else if(number == 10)
			ret = 20; 
		else	
			throw new IllegalArgumentException();
		
		if(sochi)
			ret /= 2;
		
		return ret;
	}
	
	/**
	 * Gives the same numbers as getVzjatkaNaViste, including the sochi halving.
	 */
	public int getNedobrannajaIgra()
	{ 
		int ret = -1;
		
		if(number == 6)
			ret = 4; 
		else if(number == 7)
			ret = 8; 
		else if(number == 8)
			ret = 12; 
		else if(number == 9)
			ret = 16; 
		else if(number == 10)
			ret = 20; 
		else
			throw new IllegalArgumentException();
		
		if(sochi)
			ret /= 2;
		
		return ret;
	}
	
	/**
	 * Gives the same numbers as getSigrannaja, with no sochi halving.
	 */
	public int getNedobrannijVist()
	{
		if(number == 6)
			return 2; 
		if(number == 7)
			return 4; 
		if(number == 8)
			return 6; 
		
		if(number == 9)
			return 8; 
		
		if(number == 10)
			return 10; 
		
		throw new IllegalArgumentException();
	}
	
	public boolean is6Pik()
	{ 
		if(number == 6 && suit == 0)
			return true;
		
		return false;
	}
	
	public boolean is8or9or10()
	{
		if(number == 8 || number == 9 || number == 10)
			return true;
		
		return false;
	}
	
	public boolean is6or7()
	{
		// True for any number other than 8, 9 or 10, including -1.
		return ! is8or9or10();
	}
	
	/**
	 * 0 for 8 and above makes processPolvista credit nothing.
	 */
	public int getPolvistaNumber()
	{
		if(number == 6)
			return 2; 
		if(number == 7)
			return 1; 
		
		return 0;
	}

	public String toString()
	{
		String num = "";

		if(number > 0)
			num = number + "";
		// Bid 7 with bp set prints the number, then the suit name, then the bezprikupa text.
		return num + " " + getSuitName(suit) + " " + getBP() + getRekontraString();
	}

	private String getRekontraString() 
	{
		if(rekontra)
			return " " + RS.getString("Rekontra");
		
		return "";
	}

	String getBP()
	{
		if(bp)
			return RS.getString("bezprikupa");
		
		return "";
	}


	public static String getVskrishkaSuitName(int suit) 
	{
		switch (suit)
		{
			case 0:
				return RS.getString("pika");
			
			case 1:
				return RS.getString("trefa");
			
			case 2:
				return RS.getString("bubna");
			
			case 3:
				return RS.getString("cherva");
			default:
				return "";
		}
	}

	/**
	 * Suits without a branch, such as 5 and 8, give an empty string.
	 */
	public static String getSuitName(int suit) 
	{
		String ret = "";
		
		if(suit == 0)
			ret += RS.getString("pik");
		else
			if(suit == 2)
				ret += RS.getString("bubni");
			else
				if(suit == 3)
					ret += RS.getString("chervi");
				else
					if(suit == 1)
						ret += RS.getString("trefi");
					else
						if(suit == 4)
							ret += RS.getString("bezkozirej");
						else
							if(suit == 6)
								ret += RS.getString("vse kziri");
		
		return ret;
	}

	public String getSuitName()
	{
		return getSuitName(suit);
	}

	public boolean is7()
	{
		return number == 7;
	}

	public boolean is7or8() 
	{
		return this.is7() || this.is8();
	}

	private boolean is8()
	{
		return number == 8;
	}

	public int hashCode() 
	{
		return value();
	}


	/**
	 * bp, sochi, kontra and rekontra are ignored, so orders differing only in flags are equal;
	 * this is consistent with hashCode.
	 */
	public boolean equals(Object o)
	{
		// Returns false for a non-NumberOrder argument or null.
		if( ! (o instanceof NumberOrder))
			return false;
		NumberOrder ord = (NumberOrder) o;

		if(value() == ord.value())
			return true;
		else
			return false;
	}


	public boolean is6()
	{
		return number == 6;
	}

	public boolean isMizer()
	{
		return false;
	}


	public static Order getLastOrderForNumber(int lastOrder)
	{
		return new NumberOrder(LAST_SUIT, lastOrder, false);
	}

	public boolean isBP() 
	{
		return bp;
	}


	public boolean isMoreThan6() 
	{
		return number > 6;
	}


	public boolean isVK()
	{
		return suit == VK;
	}

	public int getBazarNumber()
	{
		return number * 10;
	}


	/**
	 * Overwrites this order's suit with that of bazarOrder and returns this object; suitCopy is
	 * unchanged, and a non-NumberOrder argument throws ClassCastException.
	 */
	public Order getBazarOrder(Order bazarOrder, Order gameOrderState) 
	{
		this.suit = ((NumberOrder)bazarOrder).suit;
		return this;
	}


	public boolean isBK()
	{
		return suit == NumberOrder.BK;
	}

	public boolean is9or10()
	{
		if(number == 9 || number == 10)
			return true;
		
		return false;
	}
	
	public boolean isPopolam()
	{
		return false;
	}

	public void setRekontra()
	{
		// Clearing the other flag keeps kontra and rekontra mutually exclusive.
		this.rekontra = true;
		this.kontra = false;
	}
	
	public void setKontra()
	{
		this.rekontra = false;
		this.kontra = true;
		
	}



	public boolean getAnyGameFlag() {
		return anyGame;
	}



	public void setAnyGameFlag(boolean anyGame) {
		this.anyGame = anyGame;
	}
	
	public int getSuitCopy() {
		return suitCopy;
	}

	public void setSuitCopy(int suitCopy) {
		this.suitCopy = suitCopy;
	}


}
