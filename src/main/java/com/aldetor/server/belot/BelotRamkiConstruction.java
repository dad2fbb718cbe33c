/*
 * Models a declaration made of the four cards of one height, with its priority, display rules and
 * points all derived from the held Card. Priority is 7100 plus the trump comparator's entry for
 * the height. compareTo, isHigherByTrump and compareHeight rank by that priority, while
 * isBetterOrSame ranks by the fixed rankWithoutHeight of 75. Display methods decide whether the
 * set may be shown and build Swing labels, and getScore maps each height to points. State
 * round-trips through toXML and fromXML as option elements plus a nested height element.
 */
package com.aldetor.server.belot;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.server.Card;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.pref.Trump;

import java.awt.FlowLayout;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class BelotRamkiConstruction implements BelotConstruction
{
	private int prior;
	private int type = 4;
	private Card height;
	boolean valid = false;
	int rankWithoutHeight;
	private boolean isRamki8Declared = false;

	/**
	 * Two sets therefore differ in priority only by their comparator entries, and every set built
	 * here gets rankWithoutHeight 75.
	 */
	public BelotRamkiConstruction(Card height)
	{
		this.height = height;
		this.prior = 7100 + BelotPlayoffState.TRUMP_COMPARATOR.subs[height.value];
		rankWithoutHeight = 75;
	}

	/**
	 * height must already be non-null, because the height element is read into it in place. Fields
	 * whose option is absent keep their current values, and type starts at 4.
	 */
	public void fromXML(XMLElement parsed)
	{
		for (int i = 0; i < parsed.getAttributesCount(); i++)
		{
			Object o = parsed.getAttribute(i);
			if (o instanceof XMLElement)
			{
				XMLElement element = (XMLElement) o;
				if (element.getTagName().equals("option"))
				{
					if (element.getAttribute("name").equals("prior"))
						prior = ObjectToScalar.toInt(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("cons_type"))
						type = ObjectToScalar.toInt(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("valid"))
						valid = ObjectToScalar.toBoolean(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("rank"))
						rankWithoutHeight = ObjectToScalar.toInt(element.getAttribute("value"));
					else if (element.getAttribute("name").equals("is_ramki8"))
						isRamki8Declared = ObjectToScalar.toBoolean(element.getAttribute("value"));
				}
				else if (element.getTagName().equals("height"))
					height.fromXML(element);

			}
			else if (o instanceof XMLAttributeElement)
			{
				XMLAttributeElement element = (XMLAttributeElement) o;
			}

		}
	}


	/**
	 * The leading type option marks the element as ramki_construction and is not read back by
	 * fromXML, which takes the construction type from cons_type.
	 */
	public String toXML(boolean fromSuper)
	{
		return "<option name=\"type\" value=\"ramki_construction\" />" +
				"<option name=\"prior\" value=\"" + prior + "\" />" +
				"<option name=\"cons_type\" value=\"" + type + "\" />" +
				"<option name=\"valid\" value=\"" + valid + "\" />" +
				"<option name=\"rank\" value=\"" + rankWithoutHeight + "\" />" +
				"<option name=\"is_ramki8\" value=\"" + isRamki8Declared + "\" />" +
				"<height>" + height.toXML(false) + "</height>";
	}

	public String toString()
	{
		return getConstructionNameHeight();
	}


	/**
	 * Orders by the raw priority difference: negative when this set ranks below o, zero when the
	 * priorities are equal.
	 */
	public int compareTo(Object o)
	{
		BelotConstruction comp = (BelotConstruction) o;
		return prior - comp.getPriority();
	}

	public int getPriority()
	{
		return prior;
	}

	public boolean isRamki(int i)
	{
		return height.value == i;
	}

	public boolean isSameType(BelotConstruction highest)
	{
		return highest.getType() == type;
	}

	public int getType()
	{
		return type;
	}

	public String getConstructionName()
	{
		return RS.getString("ramki");
	}

	public String getConstructionNameHeight()
	{
		return RS.getString("ramki") + " " + RS.getString(height.getValueName());
	}

	/**
	 * Against another set of this class it wins only on strictly greater priority, so equal
	 * priorities give false. Against any other construction it always wins, and the trump is never
	 * consulted.
	 */
	public boolean isHigherByTrump(Trump trump, BelotConstruction highest)
	{
		if (highest instanceof BelotRamkiConstruction)
		{
			if (getPriority() > highest.getPriority())
				return true;
			else
				return false;
		}
		return true;
	}

	public boolean isTrump(Trump trump)
	{
		return true;
	}

	public void setValid()
	{
		valid = true;
	}

	/**
	 * Equality depends only on height, so two sets of the same height are equal whatever their
	 * valid or declared flags.
	 */
	public boolean equals(Object o)
	{
		if (o instanceof BelotRamkiConstruction)
		{
			BelotRamkiConstruction cons = (BelotRamkiConstruction) o;
			if (height.equals(cons.height))
				return true;
		}
		return false;
	}

	/**
	 * Adds four cards of this height, with the second Card argument running from 0 to 3; cards
	 * already in the TreeSet are not added twice.
	 */
	public void addCards(TreeSet cards)
	{
		for (int i = 0; i < 4; i++)
			cards.add(new Card(height.value, i));
	}

	/**
	 * Height values 1 and 2 are excluded here, and isValidAction below applies the same rule.
	 */
	public boolean isSelectable()
	{
		if (height.value == 1)
			return false;
		if (height.value == 2)
			return false;
		return true;
	}

	public boolean hasCard(Card lead)
	{
		if (height.value == lead.value)
			return true;
		return false;
	}

	/**
	 * Only the bazar and BK flags affect the result; tricksWon is ignored.
	 */
	public int getPoints(boolean tricksWon, boolean isBazarBelot, boolean isBK)
	{
		return getScore(isBazarBelot, isBK);
	}

	public boolean wasCalled()
	{
		return valid;
	}

	public boolean isValid()
	{
		return valid;
	}

	public void setWinnerValid()
	{
		setValid();
	}

	public boolean isValidAction()
	{
		if (height.value == 1)
			return false;
		if (height.value == 2)
			return false;
		return true;
	}

	/**
	 * Returns 0 only when both sets hold the same Card object; otherwise it returns the priority
	 * difference, as compareTo does.
	 */
	public int compareHeight(BelotConstruction selected)
	{
		if (selected instanceof BelotRamkiConstruction)
		{
			BelotRamkiConstruction cons = (BelotRamkiConstruction) selected;
			if (height == cons.height)
				return 0;
		}
		return prior - selected.getPriority();
	}


	/**
	 * Compares only the height-free rank, so any two sets of this class tie at 75 - 75 = 0 and
	 * count as better or same. A null current best always passes.
	 */
	public boolean isBetterOrSame(BelotConstruction highestSoFar)
	{
		if (highestSoFar == null)
			return true;
		int res = rankWithoutHeight - highestSoFar.getRankWithoutHeight();
		if (res >= 0)
			return true;
		return false;
	}


	public int getRankWithoutHeight()
	{
		return rankWithoutHeight;
	}


	public boolean isSameHeight(BelotConstruction selected)
	{
		return false;
	}


	public boolean isBella()
	{
		return false;
	}


	public JComponent getLabel()
	{
		FormLabel ret = new FormLabel(getConstructionName());
		ret.setHorizontalAlignment(SwingConstants.CENTER);
		return ret;
	}


	/**
	 * A set of 7s is never shown, a set of 8s is shown only after setRamki8Declared, and every
	 * other height is always shown.
	 */
	public boolean isShowable()
	{
		if (height.is7())
			return false;
		if (height.is8())
		{
			if (isRamki8Declared)
				return true;
			return false;
		}
		return true;
	}

	/**
	 * Has no effect for heights other than 8, and isShowable reads the flag only for 8s.
	 */
	public void setRamki8Declared()
	{
		if (height.is8())
			isRamki8Declared = true;
	}

	public JComponent getFullLabel()
	{
		FormLabel name = new FormLabel(getConstructionName() + ", " + height.getName());
		JPanel ret = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		ret.add(name);
		return ret;
	}


	/**
	 * Worked values: isTuz gives 110, or 190 only when both the bazar and BK flags are true. King,
	 * queen and 10 give 100, valet gives 200 and 9 gives 140. Any height matched by none of these
	 * checks gives 0.
	 */
	private int getScore(boolean isBazarBelot, boolean isBK)
	{
		if (height.isTuz())
		{
			if (isBazarBelot && isBK)
				return 190;
			return 110;
		}
		if (height.isKing())
			return 100;
		if (height.isQueen())
			return 100;
		if (height.isValet())
			return 200;
		if (height.is10())
			return 100;
		if (height.is9())
			return 140;
		return 0;
	}
}
