/*
 * Handles the request for a paged list of games for a user. It reads filter and paging options
 * from the request's data element, calls prc_arbitration_get_all_games with the user id and a
 * combined filter flag, and turns each row into an AllGamesElement. It then writes one row element
 * for each entry on the requested page, followed by a buttons element for paging. On success it
 * also releases every game the user has locked; any failure inside the try is replaced by a
 * failure response.
 */
package com.aldetor.server.arbitrazh;

import com.aldetor.client.resource.RS;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.gamesave.XMLElement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class ArbitrazhGetAllGamesAction implements ArbitrazhAction {

	public ArbitrazhGetAllGamesAction() {
	}

	public String getResult(ArbitrazhServer pServer, XMLElement pXML) throws Exception {
		long userId = pServer.getUserId(pXML.getAttribute("userid"));
		// Options that never appear keep these zero defaults; a page size of 0 makes the size
		// division below throw ArithmeticException, which ends in the failure response.
		int arbitrazhFilter = 0, apellationFilter = 0, allFilter = 0;
		int pageSizeValue = 0, pageNumber = 0;
		for (int i = 0; i < pXML.getAttributesCount(); i++) {
			Object o = pXML.getAttribute(i);
			if (o instanceof XMLElement) {
				XMLElement data = (XMLElement)o;
				if (data.getTagName().equals("data")) {
					for (int j = 0; j < data.getAttributesCount(); j++) {
						Object o1 = data.getAttribute(j);
						if (o1 instanceof XMLElement) {
							XMLElement option = (XMLElement)o1;
							if (option.getTagName().equals("option")) {
								if (option.getAttribute("name").equals("arbitrazhfilter"))
									arbitrazhFilter = (option.getAttribute("value").equals("true") ? 1 : 0);
								if (option.getAttribute("name").equals("apellationfilter"))
									apellationFilter = (option.getAttribute("value").equals("true") ? 2 : 0);
								if (option.getAttribute("name").equals("allfilter"))
									allFilter = (option.getAttribute("value").equals("true") ? 4 : 0);
								if (option.getAttribute("name").equals("pagesizevalue"))
									pageSizeValue = Integer.parseInt(option.getAttribute("value"));
								if (option.getAttribute("name").equals("pagenumber"))
									pageNumber = Integer.parseInt(option.getAttribute("value"));
							}
						}
					}
				}
			}
		}
		String res = "";
		try {
			TableObjectBridge tob = new TableObjectBridge() {
				public Object rowToClass(ResultSet pRs) throws SQLException {
					// Null text columns become empty strings, except arbiter, which becomes n/a,
					// so getXML does not write the word null for them.
					AllGamesElement element = new AllGamesElement(pRs.getLong("gameid"), pRs.getInt("showgameid"),
						pRs.getInt("canarbitrate"), pRs.getString("indate") == null ? "" : pRs.getString("indate"),
						pRs.getLong("gamesubtypeid"), pRs.getInt("playerscount"), pRs.getInt("statussid"),
						pRs.getString("statuss") == null ? "" : pRs.getString("statuss"),
						pRs.getString("arbiter") == null ? "n/a" : pRs.getString("arbiter"),
						pRs.getString("appeal") == null ? "" : pRs.getString("appeal"), pRs.getLong("loserid"));
					return element;
				}
			};
			// The three filters are distinct bits (1, 2 and 4), so their sum encodes each
			// combination: arbitrazhfilter and allfilter true give 1 + 4 = 5.
			int flag = arbitrazhFilter + apellationFilter + allFilter;
			tob.setTable("prc_arbitration_get_all_games(" + userId + ", " + flag + ")");
			tob.disableIndexField();
			Map m = tob.get();
			// Traced with page size 10, page 2 and 25 rows: previous is enabled, next is 25 > 30,
			// so false, and the slice runs from 20 up to 25; with 35 rows next is true and the
			// slice ends at 30.
			boolean lastButtonEnabled = pageNumber > 0;
			boolean nextButtonEnabled = m.size() > pageSizeValue * (pageNumber + 1);
			int minimumIndex = pageSizeValue * pageNumber,
				maximumIndex = nextButtonEnabled ? minimumIndex + pageSizeValue : m.size();
			// Keys are compared against the page bounds, so the slice relies on them being row
			// positions; rows are appended in the map's key iteration order.
			Iterator i = m.keySet().iterator();
			while (i.hasNext()) {
				long key = ((Long)i.next()).longValue();
				if ((key >= minimumIndex) && (key < maximumIndex)) {
					AllGamesElement element = (AllGamesElement)m.get(new Long(key));
					res += element.getXML();
				}
			}
			// size is the integer quotient of rows by page size, so 25 rows at 10 per page report
			// 2.
			String buttons = "<buttons last=\"" + String.valueOf(lastButtonEnabled) + "\" next=\"" +
				String.valueOf(nextButtonEnabled) + "\" size=\"" +
				String.valueOf(m.size() / pageSizeValue) + "\" />";
			res += buttons;
			// Placed after the response is built, so locks are released only when the listing
			// succeeds.
			pServer.unblockGamesFor(userId);
		} catch (Exception e) {
			res = pServer.getSuccessXML(false, "Can't get all games list:\n" + pServer.getExceptionMessage(e));
		}
		return res;
	}

	private static class AllGamesElement{
		
		private final long gameId, gameSubTypeId, loserId;
		private final int showGameId, canArbitrate, playersCount, statussId;
		private final String inDate, statuss, arbiter, comment;

		public AllGamesElement(long pGameId, int pShowGameId, int pCanArbitrate,
							   String pInDate, long pGameSubTypeId, int pPlayersCount,
							   int pStatussId, String pStatuss, String pArbiter, String pComment, long pLoserId) {
			this.arbiter = pArbiter;
			this.comment = pComment;
			this.gameId = pGameId;
			this.gameSubTypeId = pGameSubTypeId;
			this.inDate = pInDate;
			this.playersCount = pPlayersCount;
			this.showGameId = pShowGameId;
			this.statussId = pStatussId;
			this.statuss = pStatuss;
			this.canArbitrate = pCanArbitrate;
			this.loserId = pLoserId;
		}

		public String getXML() {
			return "<row gameid=\"" + this.gameId + "\" showgameid=\"" + this.showGameId +
				"\" canarbitrate=\"" + this.canArbitrate + "\" indate=\"" +
				this.inDate + "\" gamesubtypeid=\"" + this.gameSubTypeId + "\" playerscount=\"" +
				this.playersCount + "\" statuss=\"" + this.statuss + "\" arbiter=\"" +
				this.arbiter + "\" comment=\"" + this.getCommentString().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\" loser=\"" + this.loserId + "\" />";
		}

		/**
		 * StringTokenizer treats each character of the delimiter string as a separator, so any run
		 * of ^ and | splits the comment and empty pieces are dropped. The pieces then fill the
		 * resource pattern chosen by the status id, the first piece going into {0}.
		 */
		private String getCommentString() {
			Vector params = new Vector();
			StringTokenizer tokenizer = new StringTokenizer(this.comment, "^||^");
			while (tokenizer.hasMoreTokens()) {
				String tok = tokenizer.nextToken();
				params.add(tok);
			}
			return MessageFormat.format(RS.getString("Arbitration.Statuss." + this.statussId), params.toArray());
		}

	}

}
