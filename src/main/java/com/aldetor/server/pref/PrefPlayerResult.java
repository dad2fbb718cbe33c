/*
 * Keeps one player's score sheet: gora, pulja and total entries, plus one vist entry per player
 * id, stored in a Hashtable under Long keys. Each add or update reads an entry's last value and
 * sets the sum, so PuljaEntry keeps the history while this class only combines values.
 * startNewSemestr and summarize pass down to the entries. toXML writes gora, pulja, total, vists
 * and the owner id, and fromXML reads the same tags back into the existing entries.
 */
package com.aldetor.server.pref;

import com.aldetor.server.ClientGameUser;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PrefPlayerResult implements Serializable, XMLSaveable {
	/**
	 * Keys are Long user ids; addVisti skips ids that have no entry, so players must first be
	 * added through addUser or updateUsers.
	 */
	Hashtable visti = new Hashtable();
	PuljaEntry gora = new PuljaEntry();
	PuljaEntry pulja = new PuljaEntry();
	PuljaEntry total = new PuljaEntry();
	public long userId;

	/**
	 * Keeps the given Hashtable itself as visti, so the caller's table and this sheet share
	 * entries; total starts as a fresh entry.
	 */
	public PrefPlayerResult(int puljaVal, int goraVal, Hashtable vi, long uid) {
		pulja.set(puljaVal);
		gora.set(goraVal);
		visti = vi;
		userId = uid;
	}

	/**
	 * Copies only the user id; all entries start empty, and copyVisti can bring the vists over
	 * separately.
	 */
	PrefPlayerResult(PrefPlayerResult from) {
		userId = from.userId;
	}

	public void fromXML(XMLElement el) {
		// Vists are cleared so the loaded players replace the current ones, while gora, pulja and
		// total load into their existing entries.
		visti.clear();
		for (int i = 0; i < el.getAttributesCount(); i++) {
			Object o = el.getAttribute(i);
			if (o instanceof XMLElement) {
				XMLElement e = (XMLElement) o;

				if (e.getTagName().equals("gora")) {
					gora.fromXML(e);
				} else if (e.getTagName().equals("pulja")) {
					pulja.fromXML(e);
				} else if (e.getTagName().equals("total")) {
					total.fromXML(e);
				} else if (e.getTagName().equals("vists")) {
					for (int k = 0; k < e.getAttributesCount(); k++) {
						Object vatt = e.getAttribute(k);
						if (vatt instanceof XMLElement) {
							XMLElement vistEl = (XMLElement) vatt;
							if (vistEl.getTagName().equals("player")) {
								PuljaEntry vist = new PuljaEntry();
								// A player element with no id attribute is stored under id 0.
								long id = 0;
								for (int t = 0; t < vistEl.getAttributesCount(); t++) {
									Object entr = vistEl.getAttribute(t);
									if (entr instanceof XMLElement) {
										XMLElement vistElement = (XMLElement) entr;
										if (vistElement.getTagName().equals("vist")) {
											vist.fromXML(vistElement);
										}
									} else if (entr instanceof XMLAttributeElement) {
										XMLAttributeElement el3 = (XMLAttributeElement) entr;
										if (el3.getKey().equals("id")) {
											id = ObjectToScalar.toLong(el3.getValue());
										}
									}
								}
								visti.put(new Long(id), vist);
							}
						}
					}
				} else if (e.getTagName().equals("option")) {
					if (e.getAttribute("name").equals("id")) {
						userId = ObjectToScalar.toLong(e.getAttribute("value"));
					}
				}
			} else if (o instanceof XMLAttributeElement) {
			}
		}
	}

	public String toXML(boolean sup) {
		String ret = "";
		ret += "<gora>" + gora.toXML(false) + "</gora>";
		ret += "<pulja>" + pulja.toXML(false) + "</pulja>";
		ret += "<total>" + total.toXML(false) + "</total>";

		ret += "<vists>";
		// Hashtable enumeration order is unspecified, so players may be written in any order.
		Enumeration e = visti.keys();
		while (e.hasMoreElements()) {
			Long uid = (Long) e.nextElement();
			PuljaEntry i = (PuljaEntry) visti.get(uid);
			ret += "<player id=\"" + uid.longValue() + "\"><vist>" + i.toXML(false) +
				"</vist></player>";
		}

		ret += "</vists>";

		ret += "<option name=\"id\" value=\"" + userId + "\" />";

		return ret;
	}

	/**
	 * The parameter hides the field, so the copies go into this.visti. Each copy is a new entry
	 * seeded only with the original's getLastTotal, and it replaces any entry under the same key.
	 */
	void copyVisti(Hashtable visti) {
		Enumeration e = visti.keys();
		while (e.hasMoreElements()) {
			Object i = e.nextElement();
			PuljaEntry orig = (PuljaEntry) visti.get(i);
			PuljaEntry vist = new PuljaEntry(orig.getLastTotal());
			this.visti.put(i, vist);
		}
	}

	PrefPlayerResult(long userId2) {
		userId = userId2;
	}

	/**
	 * Puts in a new empty entry, replacing any existing vist for that id, so adding a known user
	 * again resets that user's vist.
	 */
	public void addUser(ClientGameUser appeared) {
		PuljaEntry vist = new PuljaEntry();
		visti.put(new Long(appeared.getUserId()), vist);
	}

	public String toString() {
		String ret = "";
		ret +=
			"Gora: "
				+ gora
				+ ", Pulja: "
				+ pulja
				+ ", Total: "
				+ total
				+ "\n";

		Enumeration e = visti.keys();
		while (e.hasMoreElements()) {
			Long uid = (Long) e.nextElement();
			PuljaEntry i = (PuljaEntry) visti.get(uid);
			ret += uid + ": " + i + ", \n";
		}

		ret += "==================================\n";

		return ret;
	}

	/**
	 * Sums the last value of every vist entry; with no entries it returns 0.
	 */
	public int getVistiSum() {
		int ret = 0;
		Enumeration e = visti.elements();
		while (e.hasMoreElements()) {
			PuljaEntry i = (PuljaEntry) e.nextElement();
			ret += i.getLast();
		}

		return ret;
	}

	/**
	 * Adds num to every vist entry except the owner's own: with owner 5 and entries 5, 7 and 9,
	 * adding 3 raises 7 and 9 by 3 each.
	 */
	public void addAllVisti(int num) {
		Enumeration e = visti.keys();
		while (e.hasMoreElements()) {
			Long i = (Long) e.nextElement();

			if (i.longValue() != userId) {
				addVisti(i.longValue(),
					num);
			}
		}
	}

	public void updateUsers(Vector appeared) {
		for (int i = 0; i < appeared.size(); i++) {
			ClientGameUser u = (ClientGameUser) appeared.elementAt(i);
			addUser(u);
		}
	}

	public Vector getUsers() {
		Vector ret = new Vector();
		Enumeration e = visti.keys();
		while (e.hasMoreElements()) {
			Long uid = (Long) e.nextElement();
			ret.add(uid);
		}

		return ret;
	}

	public int getGora() {
		return gora.getLast();
	}
	
	public int getCommonGora() {
		return gora.getCommonLast();
	}	

	public int getPulja() {
		return pulja.getLast();
	}

	public int getCommonPulja() {
		return pulja.getCommonLast();
	}	

	/**
	 * Unknown ids read as 0 instead of failing.
	 */
	public int getVisti(long uid) {
		PuljaEntry i = (PuljaEntry) visti.get(new Long(uid));
		if (i == null) {
			return 0;
		}

		return i.getLast();
	}

	public int getTotal() {
		return total.getLast();
	}

	public int getCommonLastTotal() {
		return total.getCommonLastTotal();
	}	
	
	/**
	 * Adds incr to the last total: a last total of 40 updated by -10 becomes 30.
	 */
	public void updateTotal(int incr) {
		setTotal(getTotal() + incr);
	}

	public void setTotal(int t) {
		total.set(t);
	}

	public void setPulja(int p) {
		pulja.set(p);
	}

	public void setGora(int g) {
		gora.set(g);
	}

	public void addVisti(long from, int value) {
		PuljaEntry curr = (PuljaEntry) visti.get(new Long(from));
		if (curr != null) {
			curr.set(value + curr.getLast());
		}
	}

	public void addGora(int i) {
		gora.set(i + gora.getLast());
	}

	public void addPulja(int i) {
		pulja.set(i + pulja.getLast());
	}

	/**
	 * Starts a new semestr for pulja, gora and every vist entry; total is not touched.
	 */
	public void startNewSemestr() {
		pulja.startNewSemestr();
		gora.startNewSemestr();
		startNewSemestr(visti);
	}

	private void startNewSemestr(Hashtable visti) {
		Enumeration enumeration = visti.elements();
		while (enumeration.hasMoreElements()) {
			PuljaEntry o = (PuljaEntry) enumeration.nextElement();
			o.startNewSemestr();
		}
	}

	/**
	 * Renames the owner if it matches from, then moves the vist entry to the new id. An existing
	 * entry under into is replaced, and nothing moves when from has no entry.
	 */
	public void renameVist(long from, long into) {
		if (userId == from) {
			userId = into;
		}

		PuljaEntry ent = (PuljaEntry) visti.remove(new Long(from));
		if (ent != null) {
			visti.put(new Long(into), ent);
		}
	}

	/**
	 * Summarizes the vists first, then gora, pulja and total, passing the same flag to each.
	 */
	public void summarize(boolean summarizeAlsoFixedValues) {
		summarizeVisti(summarizeAlsoFixedValues);
		gora.summarize(summarizeAlsoFixedValues);
		pulja.summarize(summarizeAlsoFixedValues);
		total.summarize(summarizeAlsoFixedValues);		
	}

	private void summarizeVisti(boolean summarizeAlsoFixedValues) {
		Enumeration enumeration = visti.elements();
		while (enumeration.hasMoreElements()) {
			PuljaEntry o = (PuljaEntry) enumeration.nextElement();
			o.summarize(summarizeAlsoFixedValues);
		}
	}
}
