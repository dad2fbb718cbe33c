/*
 * Answers a client's request for tournament data. It reads the last day's tournaments from the
 * server's tournament service and sends them back as a reply built by TournamentsClientUtils.
 */
package com.aldetor.server.messages.tournaments;

import com.aldetor.client.tournaments.TournamentsClientUtils;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.tournaments.TournamentInfo;

import java.util.Map;

public class
    TournamentsInfoMessage
        implements ServerMessage{

    @Override
    public void process(
        Server server, ConnectionWithClient connection
            )
        throws Exception
        {
            Map<Integer, TournamentInfo> tournaments = server.getTournamentServer().getLastDayTournaments();           

            // With a null connection there is no one to reply to, so the fetched map is simply
            // dropped.
            if (connection != null)
                connection.send(
                    TournamentsClientUtils.
                        updateTournamentsInfoReply(tournaments));

        }
}
