/*
 * Base type for trading orders. Subclasses supply value(), trick count, XML form, labels and
 * process(). compare() ranks two orders by value() alone, and the many flag methods default to
 * false or do nothing, so a subclass overrides only what applies to it.
 */
package com.aldetor.server.pref;

import com.aldetor.client.table.TorgWindow;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;

import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JLabel;

public abstract class Order implements Serializable, XMLSaveable {
	public int leadNumber;
	public String word;
	/**
	 * Ranks by value() only; word and leadNumber play no part. Example: if this value is 5,
	 * another order of 7 gives -1, an equal 5 gives 0, and null gives 1.
	 */
	public int compare (Order or) {
		if (or == null) {
			return 1;
		}
		if (or.value () == value ()) {
			return 0;
		}
		if (or.value () > value ()) {
			return -1;
		}
		return 1;
	}
	public void setWord (String w) {
		word = w;
	}
	
	public abstract String toXML (boolean withHeader);
	public abstract void fromXML (XMLElement element);

	public abstract int value ();
	public int getSuit () {
		return -1;
	}
	
	public abstract void process (GameState state, TrickGameUser user, 
		GameParty party) throws Exception;
	public abstract int getTricks ();
	
	public abstract JComponent getLabel (boolean compact);
	public abstract JLabel getLabelForHeadPanel ();
	
	public boolean isEnabled (TorgWindow torg, int compare, boolean alreadyExists) {
		return true;
	}
	
	public boolean isPolvista () {
		return false;
	}
	
	public boolean isBP () {
		return false;
	}
	
	/**
	 * By default this returns zdesj unchanged and ignores the other arguments.
	 */
	public boolean unsetPreviousMizerOrder (boolean isMizerBP, PrefGameUser user, 
		PrefGame game, boolean zdesj) throws Exception {
			
		return zdesj;
	}
	
	public boolean isPas () {
		return false;
	}
	
	public boolean isVK () {
		return false;
	}
	
	public void setLeadNumber (int i) {
		leadNumber = i;
	}
	
	public int getLeadNumber () {
		return leadNumber;
	}
	
	public boolean isKapo () {
		return false;
	}
	public boolean isKontra () {
		return false;
	}
	public boolean isRekontra () {
		return false;
	}
	
	/**
	 * Throws IllegalArgumentException unless a subclass overrides it.
	 */
	public Order getBazarOrder (Order suit, Order kapo) {
		throw new IllegalArgumentException ("Cann't be called here");
	}

	public boolean isKapoSRuki () {
		return false;
	}
	
	public boolean isVist () {
		return false;
	}

	public boolean isMizer () {
		return false;
	}

	public boolean startWithNewLevel () {
		return false;
	}
	
	public String getIgrajuDoverjajuName () {
		return "";
	}
	
	public void setRekontra () {
	}
	
	public void setKontra () {
	}
}
