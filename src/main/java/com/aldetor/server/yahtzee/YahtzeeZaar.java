/*
 * Holds one die's index, face value and saved flag, and round-trips them through a single dice XML
 * element whose id, value and is_saved attributes are the ones fromXML reads back.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;

import java.io.Serializable;

public final class YahtzeeZaar implements XMLSaveable, Serializable {

	private int id;

	private int value;

	private boolean isSaved;

	public YahtzeeZaar(int zaarIndex, int zaarValue, boolean is_saved) {
		this.id = zaarIndex;
		this.isSaved = is_saved;
		this.value = zaarValue;
	}

	public int getId() {
		return id;
	}

	public boolean isSaved() {
		return isSaved;
	}

	public int getValue() {
		return value;
	}

	/**
	 * True for any face other than 1, including 0 or out-of-range values.
	 */
	public boolean isNotOne() {
		return value != 1;

	}

	public void setSaved(boolean saved) {
		this.isSaved = saved;
	}

	/**
	 * Copies all three fields, id included, so this object takes over the other die's identity as
	 * well as its state.
	 */
	public void updateFromCopy(YahtzeeZaar zaar) {
		this.id = zaar.getId();
		this.value = zaar.getValue();
		this.isSaved = zaar.isSaved();
	}

	public void fromXML(XMLElement parsed) {
		this.id = ObjectToScalar.toInt(parsed.getAttribute("id"));
		this.value = ObjectToScalar.toInt(parsed.getAttribute("value"));
		this.isSaved = ObjectToScalar.toBoolean(parsed.getAttribute("is_saved"));
	}

	/**
	 * The element never has children, so addChildren does not change the output; isSaved is
	 * written as true or false.
	 */
	public String toXML(boolean addChildren) {
		return "<dice id=\"" + id + "\" value=\"" + value + "\" is_saved=\"" + this.isSaved
				+ "\" />";
	}

	public String toString() {
		return "YahtzeeZaar {id=" + id + ", value=" + value + ", isSaved=" + isSaved
				+ "}";
	}
}
