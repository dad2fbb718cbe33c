/*
 * Card-game settings layered on Convention. It adds dlinaVista, sdachVsego and the dlina_or_sdach
 * flag, writes them as option elements after the superclass's XML, and reads them back after the
 * superclass has read its own. Price and money mode are kept in the inherited cenaVista and
 * nadengi fields, and new players are created as CardGameUser objects.
 */
package com.aldetor.server;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ConventionDescriptor;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;

public abstract class CardConvention extends Convention
{
	public int			dlinaVista = 20;
	/**
	 * -1 until a caller sets it or XML loading replaces it.
	 */
	public int			sdachVsego = -1;

	public boolean		dlina_or_sdach = true;

	public GameUser createGameUser(String nick, User user)
	{
		return new CardGameUser(nick, user, 6);
	}

	/**
	 * Passes true to the superclass's toXML whatever input is.
	 */
	public String toXML(boolean input)
	{
		return super.toXML(true)
				+ "<option name=\"vist_length\" value=\"" + dlinaVista
				+ "\" /><option name=\"sdach_vsego\" value=\""
				+ sdachVsego
				+ "\" /><option name=\"dlina_or_sdach\" value=\""
				+ (dlina_or_sdach ? "true" : "false") + "\" />";
	}

	/**
	 * Each known name is checked on its own; when an option is absent, the field keeps its current
	 * value.
	 */
	public void fromXML(XMLElement element)
	{
		super.fromXML(element);

		for (int i = 0; i < element.getAttributesCount(); i++)
		{
			Object attr = element.getAttribute(i);
			if (attr instanceof XMLElement)
			{
				XMLElement xelement = (XMLElement)attr;

				if (xelement.getTagName().equals("option"))
				{
					if (xelement.getAttribute("name").equals("vist_length"))
						dlinaVista = ObjectToScalar.toInt(xelement
								.getAttribute("value"));
					if (xelement.getAttribute("name").equals("sdach_vsego"))
						sdachVsego = ObjectToScalar.toInt(xelement
								.getAttribute("value"));
					if (xelement.getAttribute("name").equals("dlina_or_sdach"))
						dlina_or_sdach = ObjectToScalar.toBoolean(xelement
								.getAttribute("value"));
				}
			}
		}
	}

	public String getGameDescription()
	{
		return "";
	}

	public ConventionDescriptor getDescriptor(int gametypeID)
	{
		return null;
	}

	/**
	 * Rounds to four decimals: 1.234567 becomes 12345.67, which rounds to 12346 and gives 1.2346.
	 */
	public double gamePrice()
	{
		return java.lang.Math.round(cenaVista * 10000d) / 10000d;
	}

	public void setGamePrice(double price)
	{
		cenaVista = price;
	}

	public void setMoneyGame(boolean cash)
	{
		nadengi = cash;
	}
}
