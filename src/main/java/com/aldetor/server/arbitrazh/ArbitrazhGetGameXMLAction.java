/*
 * Handles the request for one game's stored data. If any user already holds a lock on the game it
 * returns a failure response. Otherwise it reads the rows of prc_arbitration_get_game_xml and, for
 * each row, writes the appeal id, the date and comment when an appeal exists, and the game data in
 * a CDATA section. It then locks the game for the requesting user.
 */
package com.aldetor.server.arbitrazh;

import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

public class ArbitrazhGetGameXMLAction implements ArbitrazhAction {

	public String getResult(ArbitrazhServer pServer, XMLElement pXML) throws Exception {
		String res = "";
		try {
			long gameId = ObjectToScalar.toLong(pXML.getAttribute("gameid"));
			long userId = pServer.getUserId(pXML.getAttribute("userid"));
			if (pServer.isGameBlocked(gameId)) {
				res = pServer.getSuccessXML(false, "Game is blocked");
			} else {
				TableObjectBridge tob = new TableObjectBridge() {
					public Object rowToClass(ResultSet pRs) throws SQLException {
						return new ArbitratedGameXML(pRs.getString("xml"), pRs.getLong("id"),
							pRs.getString("dt"), pRs.getString("comment"));
					}
				};
				// The column definition list names and types the procedure's result columns, and
				// rowToClass reads xml, id, dt and comment by these names.
				tob.setTable("prc_arbitration_get_game_xml(" + gameId +
					") as (xml text, id int4, dt text, comment text, length int4)");
				tob.disableIndexField();
				Map m = tob.get();
				Iterator it = m.values().iterator();
				while (it.hasNext()) {
					ArbitratedGameXML element = (ArbitratedGameXML)it.next();
					res += "<option name=\"appeal_id\" value=\"" + element.getAppealId() + "\" />";
					// For appeal id -1 only the id is written; any other id also gets the escaped
					// date and comment.
					if (element.getAppealId() != -1) {
						res += "<option name=\"appeal_date\" value=\"" + escapeAttr(element.getAppealDate()) + "\" />";
						res += "<option name=\"appeal_comment\" value=\"" + escapeAttr(element.getComment()) + "\" />";
					}
					res += "<game_data><![CDATA[" + element.getXml() + "]]></game_data>";
				}
				// The lock is taken even when the query returned no rows, and only after the
				// response text is complete.
				pServer.blockGame(gameId, userId);
			}
		} catch (Exception e) {
			res = pServer.getSuccessXML(false, "Can't game's data:\n" + pServer.getExceptionMessage(e));
		}
		return res;
	}

	/**
	 * The ampersand is replaced first so the entities added by the later replacements are not
	 * escaped again; null passes through unchanged.
	 */
	private static String escapeAttr(String pValue) {
		if (pValue == null) {
			return null;
		}
		return pValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			.replace("\"", "&quot;").replace("'", "&apos;");
	}

	private static class ArbitratedGameXML {

		private final String xml, appealDate, comment;
		private final long appealId;

		public ArbitratedGameXML(String pXML, long pAppealId, String pAppealDate, String pComment) {
			this.appealDate = pAppealDate;
			this.appealId = pAppealId;
			this.comment = pComment;
			this.xml = pXML;
		}

		public String getAppealDate() {
			return this.appealDate;
		}

		public long getAppealId() {
			return this.appealId;
		}

		public String getComment() {
			return this.comment;
		}

		public String getXml() {
			return this.xml;
		}

	}

}
