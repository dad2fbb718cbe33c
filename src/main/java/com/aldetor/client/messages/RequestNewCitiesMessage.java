/*
 * Sends a client the cities of one country in the requested language, passing the source value
 * back unchanged in the reply.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.CitiesMessage;
import com.aldetor.server.messages.ServerMessage;

import java.util.Map;

public class RequestNewCitiesMessage implements ServerMessage
{
	long countryCode = -1;
	private final int source;
	private final String lang;

	public RequestNewCitiesMessage(long pCountryCode, int pSource, String pLang)
	{
		countryCode = pCountryCode;
		source = pSource;
		lang = pLang;
	}

	public void process(Server server, ConnectionWithClient connection) throws Exception
	{
		// The country code is boxed as Long for the lookup, so the city table must be keyed by
		// Long; the result is cast to Map and sent as the reply's city list.
		connection.user.send(new CitiesMessage((Map)server.getCities(lang).get(new Long(countryCode)), source));
	}

	public String toString(){return "RequestNewCitiesMessage{countryCode="+countryCode+", source="+source+'}';}
}
