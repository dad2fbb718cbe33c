/*
 * Handles login. It reads the login and password options from the request's data element, checks
 * them through prc_arbitration_login together with the client address, and on success registers
 * the user with the server and returns the session id it issues as the userid option. Any failure,
 * including a database error, a non-numeric result or a negative user id, yields the same wrong
 * username or password response.
 */
package com.aldetor.server.arbitrazh;

import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.gamesave.XMLElement;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ArbitrazhLoginAction implements ArbitrazhAction {

	private final String clientIP;

	public ArbitrazhLoginAction(String pClient) {
		this.clientIP = pClient;
	}

	public String getResult(ArbitrazhServer pServer, XMLElement pXML) throws Exception {
		String result = "";
		try {
			String login = "", password = "";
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
									if (option.getAttribute("name").equals("login")) login = option.getAttribute("value");
									else if (option.getAttribute("name").equals("password")) password = option.getAttribute("value");
								}
							}
						}
					}
				}
			}
			TableObjectBridge tob = new TableObjectBridge() {
				public Object rowToClass(ResultSet pRs) throws SQLException {
					return String.valueOf(pRs.getLong("userid"));
				}
			};
			// The first argument is fixed at -1, and the client address is the one the message
			// handler took from the socket.
			tob.setTable("prc_arbitration_login(-1, E'" + quote(login) + "', E'" + quote(password) + "', '" + this.clientIP + "') as userid");
			tob.disableIndexField();
			String userIdString = (String)tob.getOne();
			long userId = Long.parseLong(userIdString);
			// A negative id from the procedure marks rejected credentials; throwing here sends it
			// to the same catch as every other failure.
			if (userId < 0) throw new Exception();
			result = pServer.getSuccessXML(true, "");
			String sessionId = pServer.userLogins(userId, login);
			result += "<option name=\"userid\" value=\"" + sessionId + "\" />";
		} catch (Exception e) {
			result = pServer.getSuccessXML(false, "Wrong username or password");
		}
		return result;
	}

	// Doubles backslashes and single quotes so the value stays inside its SQL escape string literal.
	private static String quote(String pValue) {
		return pValue == null ? null : pValue.replace("\\", "\\\\").replace("'", "''");
	}

}
