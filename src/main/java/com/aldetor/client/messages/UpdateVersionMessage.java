/*
 * Answers, on the server, a client's request for version data by replying on the same connection
 * with a NewVersionMessage. The reply holds the server version, runtime stats, the news for the
 * requested language, and the registration info for that language compressed by ZIPCompressor.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.gamesave.compression.ZIPCompressor;
import com.aldetor.server.messages.NewVersionMessage;
import com.aldetor.server.messages.ServerMessage;

public class UpdateVersionMessage implements ServerMessage
	{
  private final String m_language;
  public UpdateVersionMessage(final String pLanguage)
		{
    m_language = pLanguage;
	  }
	public void process(Server server, ConnectionWithClient connection) throws Exception
		{
        NewVersionMessage mess = new NewVersionMessage(Server.getVersion(), server.getServerRuntimeStats(), server.getNewsIn(m_language), ZIPCompressor.createCompressedObject(server.getRegistrationInfo(m_language)));
        connection.send(mess);
		}

	public String toString()
		{
		return "UpdateVersionMessage{}";
		}

	}
