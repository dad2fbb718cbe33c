/*
 * Builds the tournament messages passed between client and server, and the tab set that shows a
 * tournament's progress. ClientMessage objects run through process(RemoteUser) and update the
 * user's state, cache and windows. ServerMessage objects run with the Server and the client's
 * connection and answer by sending a ClientMessage back. Full tournament info uses two caches:
 * requestFullTournamentInformation serves a tournament from the client's TournamentsCache when
 * present, otherwise getTournamentFullInfo asks the server, which reads its own cache or the
 * database and replies with updateTournamentFullInfo. createTournamentTabs lays out participant,
 * tour, third-place, final and result tabs from that data.
 */
package com.aldetor.client.tournaments;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.tournaments.tabs.ParticipantListTab;
import com.aldetor.client.tournaments.tabs.TourResultTab;
import com.aldetor.client.tournaments.tabs.TournamentResultTab;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.messages.tournaments.TournamentsInfoMessage;
import com.aldetor.server.tournaments.TournamentCompleteInfo;
import com.aldetor.server.tournaments.TournamentInfo;
import com.aldetor.server.tournaments.TournamentServer;
import com.aldetor.server.tournaments.TournamentsDBUtils;
import com.aldetor.server.tournaments.TournamentsUtils;

import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TournamentsClientUtils {
    /**
     * Clears the user's tournament link: the id goes back to 0 and the started flag to false.
     */
    public static ClientMessage releaseParticipantFromTournament() {
        return new ClientMessage() {

            public void process(RemoteUser remoteUser) throws Exception {
                remoteUser.setUserTournamentId(0);
                remoteUser.setTournamentStarted(false);
            }
        };
    }

    public static ClientMessage userTournamentStartedMessage() {
        return new ClientMessage() {

            public void process(RemoteUser remoteUser) throws Exception {
                remoteUser.setTournamentStarted(true);
            }
        };
    }

    /**
     * Removes the registration of the connection's user, then replies with
     * responseRemoveTournamentRegistration so the client resets its tournament id.
     */
    public static ServerMessage requestRemoveTournamentRegistration() {
        return new ServerMessage() {

            public void process(Server server, ConnectionWithClient connection)
                    throws Exception {
                TournamentsUtils.removeUserRegistration(connection.user.getId());
                connection.send(responseRemoveTournamentRegistration());
            }
        };
    }

    /**
     * Resets only the tournament id; unlike releaseParticipantFromTournament it leaves the started
     * flag unchanged.
     */
    public static ClientMessage responseRemoveTournamentRegistration() {
        return new ClientMessage() {

            public void process(RemoteUser remoteUser) throws Exception {
                remoteUser.setUserTournamentId(0);

            }
        };
    }

    public static ServerMessage getUpdateTournamentsInfoFromServer() {
        return new TournamentsInfoMessage();
    }

    /**
     * Stores the new map in the cache before the refreshes, and the room table is handed that
     * cached map. The lobby panel is always refreshed; the room table, tournament tab and info
     * window only when they exist.
     */
    public static ClientMessage updateTournamentsInfoReply(
            Map<Integer, TournamentInfo> tournaments) {
        return new ClientMessage() {

            public void process(RemoteUser remoteUser) throws Exception {
                remoteUser.tournamentsCache.setCurrentTournaments(tournaments);
                remoteUser.mainWindow.lobby.tournamentsPanel.updateTournamentInfo();
                if (remoteUser.mainWindow.room != null) {
                    remoteUser.mainWindow.room.roomButtons.tournamentTablePanel
                            .updateInfo(remoteUser.tournamentsCache
                            .getCurrentTournaments());
                }
                if (remoteUser.mainWindow.tournamentTab != null) {
                    remoteUser.mainWindow.tournamentTab.updateInfo();
                }
                if (remoteUser.mainWindow.tournamentInfo != null) {
                    remoteUser.mainWindow.tournamentInfo.card
                            .updateTournamentsTable();
                }
            }
        };
    }

    /**
     * A cached tournament is pushed straight to the info card and the tournament tab with no
     * server round trip; otherwise getTournamentFullInfo is sent and the refresh happens when its
     * reply arrives.
     */
    public static void requestFullTournamentInformation(
            RemoteUser remoteUser, int tournamentId) {
        TournamentsCache tournamentsCache = remoteUser.tournamentsCache;

        if (tournamentsCache.isTournamentCached(tournamentId)) {
            TournamentCompleteInfo tournamentCompleteInfo = tournamentsCache
                    .getTournamentById(tournamentId);
            remoteUser.mainWindow.tournamentInfo.card.updateTournamentProgress(
                    tournamentCompleteInfo.getTournamentInfo(),
                    tournamentCompleteInfo.getTournamentsTourResultInfo(),
                    tournamentCompleteInfo.getTournamentParticipants());
            remoteUser.mainWindow.tournamentTab
                    .setTournamentProgressInfo(
                            tournamentCompleteInfo.getTournamentInfo(),
                            tournamentCompleteInfo
                                    .getTournamentsTourResultInfo(),
                            tournamentCompleteInfo.getTournamentParticipants());
            System.err.println("from clients cache");
        } else {
            try {
                remoteUser.send(getTournamentFullInfo(tournamentId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The reply is always updateTournamentFullInfo with the same three parts, whether they come
     * from the server's tournament cache or from the database.
     */
    public static ServerMessage getTournamentFullInfo(int tournamentId) {
        return new ServerMessage() {

            public void process(Server server, ConnectionWithClient connection)
                    throws Exception {
                TournamentServer tournamentServer = server
                        .getTournamentServer();
                // On a cache miss each tour's result is read from the database; tours maps tour
                // number (Long) to tour id (Integer), and the LinkedHashMap keeps results in the
                // order the tours map iterates.
                if (!tournamentServer.isTournamentCached(tournamentId)) {
                    TournamentInfo tournamentInfo = TournamentsDBUtils
                            .getTournamentsInfoById(tournamentId);
                    Map<Integer, TournamentsDBUtils.PlayerInfo> participants = TournamentsDBUtils
                            .getParticipants(tournamentId);
                    Map tours = TournamentsUtils
                            .getTournamentsTours(tournamentId);
                    Map<Long, Map> tournamentTurResultFullInfo = new java.util.LinkedHashMap();
                    Iterator itr = tours.keySet().iterator();
                    while (itr.hasNext()) {
                        long numberOf = ((Long) itr.next()).longValue();
                        // The long numberOf is boxed back to Long for this lookup, matching the
                        // tours map's keys.
                        int tourId = ((Integer) tours.get(numberOf))
                                .intValue();
                        Map tourResult = TournamentsDBUtils
                                .getTourResult(tourId);
                        tournamentTurResultFullInfo.put(Long
                                .valueOf(numberOf), tourResult);

                    }
                    // Only finished tournaments enter the server cache, so a request for a running
                    // one reads the database every time.
                    if (tournamentInfo.progress == TournamentsUtils.FINISHED) {
                        server
                                .getTournamentServer()
                                .cacheTournament(
                                        new TournamentCompleteInfo(
                                                tournamentInfo,
                                                tournamentTurResultFullInfo,
                                                participants));

                    }
                    connection
                            .send(updateTournamentFullInfo(tournamentInfo,
                                    tournamentTurResultFullInfo,
                                    participants));
                    System.err.println("From Base");
                } else {
                    TournamentCompleteInfo tournamentCompleteInfo = tournamentServer
                            .getTournamentById(tournamentId);
                    connection
                            .send(updateTournamentFullInfo(tournamentCompleteInfo
                                    .getTournamentInfo(),
                                    tournamentCompleteInfo
                                            .getTournamentsTourResultInfo(),
                                    tournamentCompleteInfo
                                            .getTournamentParticipants()));
                    System.err.println("From server Cache");
                }
            }

        };
    }

    public static ClientMessage updateTournamentFullInfo(
            final TournamentInfo tournamentInfo,
            final Map<Long, Map> tournamentsTourResultInfo,
            final Map<Integer, TournamentsDBUtils.PlayerInfo> participants) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                // Only a finished tournament is cached on the client, which lets
                // requestFullTournamentInformation serve it locally next time. Each window is
                // refreshed only if it exists.
                if (tournamentInfo.progress == TournamentsUtils.FINISHED) {
                    TournamentsCache tournamentsCache = remoteUser.tournamentsCache;
                    tournamentsCache.cacheTournament(new TournamentCompleteInfo(
                            tournamentInfo, tournamentsTourResultInfo,
                            participants));
                    System.err.println("Doing cache on client");

                }
                if (remoteUser.mainWindow.tournamentInfo != null) {
                    remoteUser.mainWindow.tournamentInfo.card
                            .updateTournamentProgress(tournamentInfo,
                                    tournamentsTourResultInfo, participants);
                }
                if (remoteUser.mainWindow.tournamentTab != null) {
                    remoteUser.mainWindow.tournamentTab
                            .setTournamentProgressInfo(tournamentInfo,
                            tournamentsTourResultInfo, participants);
                }
                System.err.println("From server");
            }
        };
    }

    /**
     * Adds the participants tab, one tab per tour and the overall result tab
     * to the given pane; tabs without results yet are added disabled.
     */
    public static void createTournamentTabs(
            RemoteUser remoteUser,
            JTabbedPane owner,
            TournamentInfo tournamentInfo,
            Map<Long, Map> tournamentTurResultFullInfo,
            Map<Integer, TournamentsDBUtils.PlayerInfo> participants) {
        // Only progress values 1 and 3 are tested, through these two flags; any other value
        // enables tabs by result count alone.
        boolean isTournamentNotStarted = tournamentInfo.progress == 1;
        boolean isTournamentFinished = tournamentInfo.progress == 3;
        // tourCount is floor(log2(needToBeRegistered)) + 1 and doubles as the key of the final
        // tour. Example: 16 players gives log2 16 = 4, so tourCount is 5; tours 1 to 3 are the
        // early rounds, 4 is the third-place match and 5 the final.
        int tourCount = ((int) (Math
                .log(tournamentInfo.needToBeRegistered)
                / Math.log(2)));
        ++tourCount;
        new ParticipantListTab(remoteUser, owner, RS
                .getString("Participants List"), RS
                .getString("Participants list"), participants);
        // Covers the tourCount - 2 tours before the third-place match. With tourCount 5, index 0
        // is named 1/2^(5-2) = 1/8, index 1 is 1/4, and index 2, equal to tourCount - 3, is the
        // semifinal.
        for (long tourIndex = 0; tourIndex < tourCount - 2; tourIndex++) {
            String tabName = (tourIndex == (tourCount - 3)) ? RS
                    .getString("Semifinal") : "1/" + (int) Math.pow(2,
                    (tourCount - (1 + (tourIndex + 1))));
            // Index i reads the result under key i + 1, and the tab is filled only when the map
            // holds more than i entries and the tournament has started; otherwise a disabled
            // placeholder is added.
            if ((tourIndex < tournamentTurResultFullInfo.size())
                    && !isTournamentNotStarted) {
                Map tourResult = (Map) tournamentTurResultFullInfo
                        .get(Long.valueOf(tourIndex + 1));
                new TourResultTab(owner, tabName, tabName, tourResult);
            } else {
                disabledTabPanel(owner, tabName);
            }
        }
        // Needs at least tourCount - 1 results (4 of 5 in the 16-player example) and reads key
        // tourCount - 1.
        if (((tourCount - tournamentTurResultFullInfo.size()) <= 1)
                && !isTournamentNotStarted) {
            long thirdPlaceTour = tourCount - 1;
            Map tourResult = (Map) tournamentTurResultFullInfo
                    .get(Long.valueOf(thirdPlaceTour));
            new TourResultTab(owner, RS.getString("Third place"), RS
                    .getString("ThirdPlace Results"), tourResult);
        } else {
            disabledTabPanel(owner, RS.getString("Third place"));
        }
        // Needs results for every tour, key tourCount included.
        if (((tourCount - tournamentTurResultFullInfo.size()) == 0)
                && !isTournamentNotStarted) {

            long Final = tourCount;
            Map tourResult = (Map) tournamentTurResultFullInfo
                    .get(Long.valueOf(Final));
            new TourResultTab(owner, RS.getString("FINAL"), RS
                    .getString("Final results"), tourResult);
        } else {
            disabledTabPanel(owner, RS.getString("FINAL"));
        }
        // Also requires the tournament to be finished, and passes the final result (key tourCount)
        // and the third-place result (key tourCount - 1).
        if (((tourCount - tournamentTurResultFullInfo.size()) == 0)
                && isTournamentFinished) {
            long Final = tourCount;
            Map finalTourResult = (Map) tournamentTurResultFullInfo
                    .get(Long.valueOf(Final));
            Map thirdPlaceTourResult = (Map) tournamentTurResultFullInfo
                    .get(Long.valueOf(Final - 1));
            new TournamentResultTab(owner, RS.getString("Tournament Result"),
                    RS.getString("Compleat tournament result"),
                    finalTourResult, thirdPlaceTourResult);
        } else {
            disabledTabPanel(owner, RS.getString("Tournament Result"));
        }
    }

    /**
     * Adds an empty panel as the last tab and disables it, so the tab order is the same whether or
     * not results exist; the callers here ignore the returned panel.
     */
    private static JPanel disabledTabPanel(JTabbedPane tabbedPane,
            String pTitle) {
        JPanel panel = new JPanel();
        tabbedPane.addTab(pTitle, panel);
        tabbedPane.setEnabledAt(tabbedPane.getTabCount() - 1, false);
        return panel;
    }

}
