/*
 * Keeps a session alive: records a ping for the requesting user and returns empty response data.
 */
package com.aldetor.server.arbitrazh;

import com.aldetor.server.gamesave.XMLElement;

public class ArbitrazhKeepConnectionAction implements ArbitrazhAction {

	public ArbitrazhKeepConnectionAction() {
	}

	public String getResult(ArbitrazhServer pServer, XMLElement pXML) throws Exception {
		long userId = pServer.getUserId(pXML.getAttribute("userid"));
		pServer.logUserPing(userId);
		return "";
	}

}
