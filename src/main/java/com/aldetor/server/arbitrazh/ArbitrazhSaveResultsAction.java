/*
 * Saves an arbitration verdict for one game. It reads the gameid and userid attributes, then walks
 * the request's data children, taking player results from a players element and settings from
 * option elements. The collected values go to server.processArbitrazh, after which the game is
 * unblocked. Saving happens only when server.isUserBlocked confirms that this user holds the
 * game's block. A failed check, or any exception along the way, produces a failure reply from
 * getSuccessXML(false, ...).
 */
package com.aldetor.server.arbitrazh;

import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;

import java.util.HashMap;

public class ArbitrazhSaveResultsAction implements ArbitrazhAction {

	@Override
	public String getResult(ArbitrazhServer server, XMLElement xml) throws Exception {
		String res = "";
		try {
			// gameid is converted directly, while userid is resolved through server.getUserId, and
			// that resolved id is what the block check below uses.
			long gameId = ObjectToScalar.toLong(xml.getAttribute("gameid"));
			long userId = server.getUserId(xml.getAttribute("userid"));
			String comment = "";
			String prikup_card_1 = ""; //$NON-NLS-1$
			String prikup_card_2 = ""; //$NON-NLS-1$
			boolean vmordu = false;
			boolean any_game = false;
			// Stays an empty map when no players element arrives; if several arrive, the last one
			// parsed replaces the earlier ones.
			HashMap results = new HashMap();
			// collect info
			for (int i = 0; i < xml.getAttributesCount(); i++) {
				Object element = xml.getAttribute(i);
				if (element instanceof XMLElement) {
					XMLElement data = (XMLElement) element;
					if (data.getTagName().equals("data")) { //$NON-NLS-1$
						for (int j = 0; j < data.getAttributesCount(); j++) {
							Object o = data.getAttribute(j);
							if (o instanceof XMLElement) {
								XMLElement players = (XMLElement) o;
								if (players.getTagName().equals("players")) { //$NON-NLS-1$
									results = parseResults(players);
								} else if (players.getTagName().equals("option")) { // or it's an option //$NON-NLS-1$
									// Options are matched by their name attribute and unknown
									// names are ignored; vmordu and any_game become true only for
									// the exact value true.
									if (players.getAttribute("name").equals("prikup_card_1")) //$NON-NLS-1$ //$NON-NLS-2$
										prikup_card_1 = players.getAttribute("value"); //$NON-NLS-1$
									if (players.getAttribute("name").equals("prikup_card_2")) //$NON-NLS-1$ //$NON-NLS-2$
										prikup_card_2 = players.getAttribute("value"); //$NON-NLS-1$
									if (players.getAttribute("name").equals("arbitr_comment")) //$NON-NLS-1$ //$NON-NLS-2$
										comment = players.getAttribute("value"); //$NON-NLS-1$
									if (players.getAttribute("name").equals("vmordu")) //$NON-NLS-1$ //$NON-NLS-2$
										vmordu = players.getAttribute("value").equals("true"); //$NON-NLS-1$ //$NON-NLS-2$
									if (players.getAttribute("name").equals("any_game")) //$NON-NLS-1$ //$NON-NLS-2$
										any_game = players.getAttribute("value").equals("true"); //$NON-NLS-1$ //$NON-NLS-2$
								}
							}
						}
					}
				}
			}
			if (server.isUserBlocked(gameId, userId)) {
				server.processArbitrazh(gameId, userId, results, comment, new String[]{prikup_card_1, prikup_card_2}, vmordu, any_game);
				// The success reply is built before unblocking, so if unblockGame throws, the
				// catch replaces it with a failure reply even though processArbitrazh has already
				// run.
				res = server.getSuccessXML(true, ""); //$NON-NLS-1$
				// all right. now unblock game
				server.unblockGame(gameId, userId);
			} else
				res = server.getSuccessXML(false, "Blocking violation"); //$NON-NLS-1$
		} catch (Exception exc) {
			res = server.getSuccessXML(false, "Can't save game's data:\n" + server.getExceptionMessage(exc)); //$NON-NLS-1$
		}
		return res;
	}

	/**
	 * Maps each player id, boxed as a Long, to an ArbitrazhPlayerResult built from its id, tricks,
	 * order and pulja_gora attributes; children not tagged player are skipped, and a repeated id
	 * keeps the last entry.
	 */
	private HashMap parseResults(XMLElement data) {
		HashMap res = new HashMap();
		for (int i = 0; i < data.getAttributesCount(); i++) {
			Object atr = data.getAttribute(i);
			if (atr instanceof XMLElement) {
				XMLElement xml = (XMLElement) atr;
				if (xml.getTagName().equals("player")) { //$NON-NLS-1$
					long id = ObjectToScalar.toLong(xml.getAttribute("id")); //$NON-NLS-1$
					int tricks = ObjectToScalar.toInt(xml.getAttribute("tricks")); //$NON-NLS-1$
					String order = xml.getAttribute("order"); //$NON-NLS-1$
					String puljaOrGora = xml.getAttribute("pulja_gora"); //$NON-NLS-1$
					res.put(new Long(id), new ArbitrazhPlayerResult(id, tricks, order, puljaOrGora));
				}
			}
		}
		return res;
	}
}
