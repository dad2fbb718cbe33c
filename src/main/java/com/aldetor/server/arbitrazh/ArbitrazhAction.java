/*
 * Contract for one request type: turns the parsed request into response XML.
 */
package com.aldetor.server.arbitrazh;

import com.aldetor.server.gamesave.XMLElement;

public interface ArbitrazhAction {

	String getResult(ArbitrazhServer pServer, XMLElement pXML) throws Exception;

}
