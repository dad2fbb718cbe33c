/*
 * Holds one remote side's score figures, player ids and client views, and converts them to and
 * from an XML fragment. toXML writes six option elements, an ids element whose size attribute
 * gives the id count, and a client_views element that wraps each view. fromXML walks the same
 * child elements and restores whichever it finds, leaving the other fields unchanged. contains
 * answers membership by id.
 */
package com.aldetor.client.table;

import com.aldetor.server.ClientGameUser;
import com.aldetor.server.gamesave.ClassCreator;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;

import java.io.Serializable;
import java.util.Vector;

/**
 * The score for one remote player
 */

public class BelotRemoteScore implements Serializable, XMLSaveable {
	private int total;
	private int party;
	private int partyWon;
	/**
	 * The status of the game 
	 */
	private int status = -1;
	int gotInLastParty;
	public String name;
	/**
	 * The id's of the players 
	 */
	private long[] ids;
	/**
	 * The client views of the users
	 */
	private Vector clientViews;

	/**
	 * Stores the array and the vector as given; toXML later reads ids.length and clientViews, so
	 * both must be non-null to serialize.
	 */
	public BelotRemoteScore(
		String name,
		long[] ids,
		Vector clientViews,
		int total,
		int party,
		int partyWon,
		int status,
		int gotInLastParty) {
		this.name = name;
		this.ids = ids;
		this.total = total;
		this.party = party;
		this.partyWon = partyWon;
		this.status = status;
		this.gotInLastParty = gotInLastParty;
		this.clientViews = clientViews;
	}

	/**
	 * Children are read through getAttribute(i), keeping only XMLElement entries; options with an
	 * unknown name and other tags are ignored.
	 */
	@Override
	public void fromXML(XMLElement parsed) {
		for (int i = 0; i < parsed.getAttributesCount(); i++) {
			Object o = parsed.getAttribute(i);
			if (o instanceof XMLElement) {
				XMLElement element = (XMLElement) o;
				if (element.getTagName().equals("option")) {
					if (element.getAttribute("name").equals("total")) {
						total =
							ObjectToScalar.toInt(element.getAttribute("value"));
					} else if (element.getAttribute("name").equals("party")) {
						party =
							ObjectToScalar.toInt(element.getAttribute("value"));
					} else if (element.getAttribute("name").equals("party_won")) {
						partyWon =
							ObjectToScalar.toInt(element.getAttribute("value"));
					} else if (element.getAttribute("name").equals("status")) {
						status =
							ObjectToScalar.toInt(element.getAttribute("value"));
					} else if (element.getAttribute("name").equals("last_party"))
						{
						gotInLastParty =
							ObjectToScalar.toInt(element.getAttribute("value"));
					} else if (element.getAttribute("name").equals("name")) {
						name = element.getAttribute("value");
					}
				} else if (element.getTagName().equals("ids")) {
					// The array is sized from the size attribute, not from the children, so fewer
					// option children leave trailing zeros and more than size overflow the array.
					int cnt =
						ObjectToScalar.toInt(element.getAttribute("size"));
					ids = new long[cnt];
					int p = 0;
					for (int j = 0; j < element.getAttributesCount(); j++) {
						Object child = element.getAttribute(j);
						if (child instanceof XMLElement) {
							XMLElement id = (XMLElement) child;
							if (id.getTagName().equals("option")) {
								long v =
									ObjectToScalar.toLong(
										id.getAttribute("value"));
								ids[p] = v;
								p++;
							}
						}
					}
				} else if (element.getTagName().equals("client_views")) {
					// Existing views are cleared and replaced in place, so clientViews must be
					// non-null before fromXML reads a client_views element.
					clientViews.clear();
					for (int j = 0; j < element.getAttributesCount(); j++) {
						Object child = element.getAttribute(j);
						if (child instanceof XMLElement) {
							XMLElement client = (XMLElement) child;
							if (client.getTagName().equals("client")) {
								clientViews.add(
									ClassCreator.createClientGameUser(client));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Example: a total of 5 starts the output with <option name="total" value="5" />, and a null
	 * name is written as the text null.
	 */
	@Override
	public String toXML(boolean fromSuper) {
		// The name is XML-escaped so that fromXML can read it back.
		String xml =
			"<option name=\"total\" value=\""
				+ total
				+ "\" />"
				+ "<option name=\"party\" value=\""
				+ party
				+ "\" />"
				+ "<option name=\"party_won\" value=\""
				+ partyWon
				+ "\" />"
				+ "<option name=\"status\" value=\""
				+ status
				+ "\" />"
				+ "<option name=\"last_party\" value=\""
				+ gotInLastParty
				+ "\" />"
				+ "<option name=\"name\" value=\""
				+ escapeXml(name)
				+ "\" />";

		xml = xml + "<ids size=\"" + ids.length + "\">";
		for (int i = 0; i < ids.length; i++) {
			xml = xml + "<option value=\"" + ids[i] + "\" />";
		}
		xml = xml + "</ids>";

		xml = xml + "<client_views>";
		for (int i = 0; i < clientViews.size(); i++) {
			ClientGameUser user = (ClientGameUser) clientViews.get(i);
			xml = xml + "<client>" + user.toXML(false) + "</client>";
		}
		xml = xml + "</client_views>";
		return xml;
	}

	public int getGotInLastParty() {
		return gotInLastParty;
	}

	/**
	 * The total score
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * The party score
	 */
	public int getPartyScore() {
		return party;
	}

	/**
	 * The party number
	 */
	public int getPartyNumber() {
		// Returns partyWon, which is read from and written as the party_won option, not the party
		// score.
		return partyWon;
	}

	/**
	 * The status of the game is returned
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param id - the id of our interests
	 * @return true iff <i>id</i> is one of the player ids
	 */
	public boolean contains(long id) {
		// Scans the ids one by one and returns false when ids is empty.
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id)
				return true;
		}
		return false;
	}

	/**
	 * Returns the stored Vector itself, which fromXML clears and refills in place.
	 */
	public Vector getClientViews() {
		return clientViews;
	}

	/**
	 * The ampersand is replaced first so that the entities added by the later replacements are not
	 * escaped again; A&B<C becomes A&amp;B&lt;C.
	 */
	private static String escapeXml(String s) {
		if (s == null)
			return null;
		return s.replace("&", "&amp;").replace("\"", "&quot;")
			.replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
	}
}
