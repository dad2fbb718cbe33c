/*
 * Holds one finished party's record for a belot game and writes and reads it as XML. The record
 * keeps the two side scores, the winning order, the party number, the winner id and name, the
 * played and total party counts and a vs value. toXML emits score1, score2 and order as nested
 * elements followed by six option elements, and fromXML walks the child elements by tag and option
 * name to rebuild the same fields. Name lookups, user checks and client views all go through the
 * two BelotRemoteScore objects, so both must be set before any of those methods is called.
 */
package com.aldetor.server.belot;

import com.aldetor.client.table.BelotRemoteScore;
import com.aldetor.server.gamesave.ClassCreator;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;
import com.aldetor.server.pref.Order;

import java.io.Serializable;
import java.util.Vector;

public class BelotPulja implements Serializable, XMLSaveable
{
	private BelotRemoteScore   score1;
	private BelotRemoteScore   score2;
	private Order      order;
	private int        partyNumber;
	private long       winnerId;
	private String     winnerName;
	private int        partiesSigranno;
	private int        partiesTotal;
	private int        vs;

	public BelotPulja(BelotRemoteScore score1, BelotRemoteScore score2, Order order, int partyNumber, long winner, String winnerName, int partiesSigranno, int partiesTotal, int vs)
	{
		this.score1 = score1;
		this.score2 = score2;
		this.order = order;
		this.partyNumber = partyNumber;
		this.winnerId = winner;
		this.winnerName = winnerName;
		this.partiesSigranno = partiesSigranno;
		this.partiesTotal = partiesTotal;
		this.vs = vs;
	}

	/**
	 * Leaves order and winnerName null and every number zero; toXML then skips the order element
	 * and writes winnerName as the text null.
	 */
	public BelotPulja(BelotRemoteScore score1, BelotRemoteScore score2)
	{
		this.score1 = score1;
		this.score2 = score2;
	}

	/**
	 * Reads only XMLElement children and ignores unknown tags and option names, so any field whose
	 * element is absent keeps its previous value. Each score tag replaces the field with a fresh
	 * empty BelotRemoteScore that is then filled in place.
	 */
	public void fromXML(XMLElement parsed)
	{
		for (int i = 0; i < parsed.getAttributesCount(); i++)
		{
			Object o = parsed.getAttribute(i);
			if (o instanceof XMLElement)
			{
				XMLElement element = (XMLElement) o;
				if (element.getTagName().equals("score1"))
				{
					score1 = new BelotRemoteScore("", new long[]{}, new Vector(), 0,0,0,0,0);
					score1.fromXML(element);
				}
				else if (element.getTagName().equals("score2"))
				{
					score2 = new BelotRemoteScore("", new long[]{}, new Vector(), 0,0,0,0,0);
					score2.fromXML(element);
				}
				else if (element.getTagName().equals("order"))
					order = ClassCreator.createOrder(element);
				else if (element.getTagName().equals("option"))
				{
					// winner is stored as the raw attribute string; the other five options are
					// converted to int or long through ObjectToScalar.
					if (element.getAttribute("name").equals("party_number"))
						partyNumber = ObjectToScalar.toInt(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("winner"))
						winnerName = element.getAttribute("value");
					else if (element.getAttribute("name").equals("winner_id"))
						winnerId = ObjectToScalar.toLong(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("parties_played"))
						partiesSigranno = ObjectToScalar.toInt(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("parties_total"))
						partiesTotal = ObjectToScalar.toInt(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("vs"))
						vs = ObjectToScalar.toInt(element.getAttribute("value"));
				}
			}
		}
	}

	/**
	 * Option names written here must match those read in fromXML, or the value is lost on reload;
	 * winnerName goes in with XML special characters escaped.
	 */
	public String toXML(boolean fromSuper)
	{
		// Nested elements are written only for non-null members, but the six options are always
		// written, so a reload gets every numeric field back even when it is zero.
		String xml = "";
		if (score1 != null)
			xml += "<score1>" + score1.toXML(false) + "</score1>";
		if (score2 != null)
			xml += "<score2>" + score2.toXML(false) + "</score2>";
		if (order != null)
			xml += "<order>" + order.toXML(false) + "</order>";
		xml += "<option name=\"party_number\" value=\"" + partyNumber + "\" />" +
			"<option name=\"winner\" value=\"" + escapeXML(String.valueOf(winnerName)) + "\" />" +
			"<option name=\"winner_id\" value=\"" + winnerId + "\" />" +
			"<option name=\"parties_played\" value=\"" + partiesSigranno + "\" />" +
			"<option name=\"parties_total\" value=\"" + partiesTotal + "\" />" +
			"<option name=\"vs\" value=\"" + vs + "\" />";
		return xml;
	}

	/**
	 * Replaces each of the five characters &, <, >, double quote and single quote with its entity
	 * and copies everything else. For example, A&B becomes A&amp;B, and a quote inside a name
	 * cannot end the value attribute early.
	 */
	private static String escapeXML(String s)
	{
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '&')
				sb.append("&amp;");
			else if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else if (c == '"')
				sb.append("&quot;");
			else if (c == '\'')
				sb.append("&apos;");
			else
				sb.append(c);
		}
		return sb.toString();
	}

	public Order getTrade()
	{
		return order;
	}

	public int getPartyNumber()
	{
		return partyNumber;
	}

	public long getPartyWinner()
	{
		return winnerId;
	}

	public String getPartyWinnerName()
	{
		return winnerName;
	}

	/**
	 * score1's name is checked first, so if both sides share a name score1 is returned; the result
	 * is null when neither name matches.
	 */
	public BelotRemoteScore getResults(String name)
	{
		if (score1.name.equals(name))
			return score1;
		else if (score2.name.equals(name))
			return score2;
		else
			return null;
	}

	public int getTotal()
	{
		return partiesTotal;
	}


	public int getSigranno()
	{
		return partiesSigranno;
	}

	public String toString()
	{
		return score1 + " - " + super.toString();
	}

	public String get2nd()
	{
		return score2.name;
	}

	public String get1st()
	{
		return score1.name;
	}

	public void set1st(String name)
	{
		score1.name = name;
	}

	public void set2nd(String name)
	{
		score2.name = name;
	}

	public int getVS()
	{
		return vs;
	}

	public boolean isFirst(long userId)
	{
		return score1.contains(userId);
	}

	public boolean isSecond(long userId)
	{
		return score2.contains(userId);
	}

	/**
	 * Builds a new Vector with score1's views before score2's, so adding to or removing from the
	 * result leaves neither score's own collection changed.
	 */
	public Vector getClientViews()
	{
		Vector views = new Vector();
		views.addAll(score1.getClientViews());
		views.addAll(score2.getClientViews());
		return views;
	}
}
