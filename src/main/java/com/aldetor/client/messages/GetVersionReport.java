/*
 * Replies on the connection that sent the request with VersionReport.getInstance(), which takes no
 * per-connection data, unlike the MD5 report that is looked up by IP.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.messages.VersionReport;

/**
 * Message that instructs server to return the current version report.
 *
 */

public class GetVersionReport implements ServerMessage
{
    private static final long serialVersionUID = 65872369525995273L;

    public void process(final Server server, final ConnectionWithClient connection) throws Exception
    {
        connection.send(VersionReport.getInstance());
    }
}
