/*
 * Static helpers for the tournament flow. Server-side messages query tournament tables and stored
 * functions through TableObjectBridge. Client-side messages update the registration window, the
 * tournament tab and the result dialogs on the user's screen. A server message usually reads
 * counts from the database and answers with a client message built by another factory here, so
 * data goes from query to reply to screen. Registration runs while holding a lock on the Server
 * object and starts the tournament once the registered count reaches the maximum.
 * createTableForTournament builds one game for a player list by seating placeholder users,
 * removing them and then returning the connected real players to the new table.
 */
package com.aldetor.server.tournaments;

import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ConventionInvisibleOptions;
import com.aldetor.client.convention.DurakConvention;
import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.convention.UserReservation;
import com.aldetor.client.convention.YahtzeeConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.DestroyTableMessage;
import com.aldetor.client.messages.ReadyMessage;
import com.aldetor.client.messages.ReturnToGameMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.tournaments.TourFinishAskChoiseAdapter;
import com.aldetor.client.tournaments.TournamentFinishAskChoiseAdapter;
import com.aldetor.client.tournaments.TournamentRegistrationAdapter;
import com.aldetor.client.tournaments.TournamentThirdFinishAskChoiseAdapter;
import com.aldetor.client.tournaments.TournamentsClientUtils;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.HasLocation;
import com.aldetor.server.Server;
import com.aldetor.server.TournamentShortInfo;
import com.aldetor.server.User;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.db.UserDataDB;
import com.aldetor.server.gammon.GammonConvention;
import com.aldetor.server.messages.NewTableCreatedMessage;
import com.aldetor.server.messages.ServerMessage;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;

public class TournamentsUtils {

    public static int REGISTRATION = 1;
    public static int CURRENT = 2;
    public static int FINISHED = 3;

    /**
     * Builds the client reply that opens the registration window. On the client, process starts a
     * new thread, so it returns at once and does not wait on the window's setVisible call.
     */
    public static ClientMessage gettingRegistrationInfoFromServer(final Map tournaments,
                                                                  final int registredPlayers,
                                                                  final int needToBeRegistered,
                                                                  final int tournamentId) {
        return new ClientMessage() {
            @Override
            public void process(final RemoteUser remoteUser) throws Exception {

                new Thread() {
                    public void run() {

                        try {

                            // The adapter is stored on roomButtons because
                            // gettingRegistratedPlayersInfoFromServer and
                            // resultRegisterInTournament later update this same field; a new
                            // window replaces any earlier reference.
                            remoteUser.mainWindow.room.roomButtons.tournamentRegistrationAdapter =
                                    new TournamentRegistrationAdapter(remoteUser.mainWindow,
                                            remoteUser, tournaments, registredPlayers, needToBeRegistered, tournamentId);
                            remoteUser.mainWindow.room.roomButtons.tournamentRegistrationAdapter.setVisible(true);

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }.start();

            }
        };
    }

    /**
     * Client message for an empty tournament list: it shows a one-button notice with localized
     * text on its own thread, in the same way as the registration window.
     */
    public static ClientMessage noTournamentsClientMessage() {
        return new ClientMessage() {
            @Override
            public void process(final RemoteUser remoteUser) throws Exception {
                new Thread() {
                    public void run() {
                        try {
                            ButtonChoice assure = new ButtonChoice(remoteUser.mainWindow,
                                    RS.getString("There are no tournaments in current room"),
                                    remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.SELF) {

                                public Box setupButtons() {
                                    // Only the first slot gets a button (aOK); the other three are
                                    // null, so the dialog offers OK alone.
                                    return createButtons(aOK, null, null, null);
                                }
                            };
                            assure.setUsualLocation();
                            assure.setVisible(true);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }


                    }
                }.start();

            }
        };
    }

    /**
     * Server side of opening or refreshing the registration form. It lists tournaments whose
     * turnir_progress is 1, reads the registered count and the maximum for one of them, and
     * replies with either the no-tournaments notice or the registration info.
     */
    public static ServerMessage updatingRegistrationFormFromServer(final long roomId, final int tournamentId) {
        return new ServerMessage() {
            @Override
            public void process(Server server, final ConnectionWithClient connection) throws Exception {

                    // Maps each gs_turnirs row to a TournamentShortInfo carrying id, name and
                    // maximum participant count.
                    TableObjectBridge shortInfoBridge = new TableObjectBridge() {
                        @Override
                        public Object rowToClass(ResultSet pRs) throws SQLException {
                            TournamentShortInfo tournamentShortInfo = new TournamentShortInfo();
                            tournamentShortInfo.setNr(pRs.getInt("turnir_id"));
                            tournamentShortInfo.setName(pRs.getString("name"));
                            tournamentShortInfo.setNeedToBeRegistered(pRs.getInt("max_participant_count"));
                            return tournamentShortInfo;
                        }
                    };

                    shortInfoBridge.setTable("gs_turnirs");
                    shortInfoBridge.setFields("turnir_id,name,max_participant_count");
                    // Indexing on turnir_id keys the result map by tournament id; the code below
                    // reads those keys as Long.
                    shortInfoBridge.setIndexField("turnir_id");
                    // A roomId of -1 drops the room filter, so open tournaments from every room
                    // are listed.
                    if (roomId != -1) {
                        shortInfoBridge.setWhere(new String[][]{{"turnir_progress", "1"},
                                {"turnir_room_id", "" + roomId + ""}});
                    } else
                        shortInfoBridge.setWhere(new String[][]{{"turnir_progress", "1"}});


                    // This bridge reads one int from the stored function's result column; its
                    // source table is set only after a tournament has been chosen.
                    TableObjectBridge registeredCountBridge = new TableObjectBridge() {
                        @Override
                        public Object rowToClass(ResultSet pRs) throws SQLException {
                            return pRs.getInt("fn_turnir_registred_players_get");
                        }
                    };


                    Map tournaments = shortInfoBridge.get();
                    // With no open tournament, only the notice is sent and no counts are queried.
                    if (tournaments.isEmpty()) {
                        connection.send(noTournamentsClientMessage());
                    } else {

                        // A tournamentId of -1 selects the first key in the map's iteration order.
                        // For example, if the keys iterate as 7 then 12, the counts below are
                        // those of tournament 7.
                        int selectedTournament = (tournamentId == -1)
                                ? ((Long) tournaments.keySet().toArray()[0]).intValue() :
                                tournamentId;
                        int alredyRegistered;
                        int needToBeRegistered;
                        // The selected id must be a key of the map; otherwise get returns null and
                        // calling getNeedToBeRegistered throws.
                        needToBeRegistered = ((TournamentShortInfo) tournaments.get(
                                new Long(selectedTournament))).getNeedToBeRegistered();
                        // The function call itself serves as the table, and disabling the index
                        // field lets getOne return its single value.
                        registeredCountBridge
                                .setTable("fn_turnir_registred_players_get(" + selectedTournament + ")");
                        registeredCountBridge.disableIndexField();
                        alredyRegistered = (Integer) registeredCountBridge.getOne();

                        // The map sent here comes from a second query. The id forwarded is the one
                        // requested, -1 included, while the two counts belong to
                        // selectedTournament.
                        connection.send(gettingRegistrationInfoFromServer(shortInfoBridge.get(), alredyRegistered,
                                needToBeRegistered, tournamentId));
                    }


            }
        };
    }

    /**
     * Reads the registered count and the maximum for one tournament and sends both to the client.
     * tryToRegisterInTournament calls its process directly, so the counts reach the client before
     * the registration result does.
     */
    public static ServerMessage updatingRegistratedPlayersFromServer(final int tournamentId) {
        return new ServerMessage() {
            @Override
            public void process(Server server, final ConnectionWithClient connection) throws Exception {

                 int alredyRegistered;
                 int needToBeRegistered;

                    TableObjectBridge registeredCountBridge = new TableObjectBridge() {
                        @Override
                        public Object rowToClass(ResultSet pRs) throws SQLException {
                            return pRs.getInt("fn_turnir_registred_players_get");
                        }
                    };

                    registeredCountBridge.setTable("fn_turnir_registred_players_get(" + tournamentId + ")");
                    registeredCountBridge.disableIndexField();
                    alredyRegistered = (Integer) registeredCountBridge.getOne();

                    // The maximum comes from the tournament's gs_turnirs row, looked up by
                    // turnir_id with the single-field where form.
                    TableObjectBridge maxBridge = new TableObjectBridge() {
                        @Override
                        public Object rowToClass(ResultSet pRs) throws SQLException {
                            return pRs.getInt("max_participant_count");
                        }
                    };

                    maxBridge.setTable("gs_turnirs");
                    maxBridge.setFields("turnir_id,max_participant_count");
                    maxBridge.setIndexField("turnir_id");
                    maxBridge.setWhere("turnir_id", "" + tournamentId + "");
                    needToBeRegistered = (Integer) maxBridge.getOne();

                    connection.send(gettingRegistratedPlayersInfoFromServer(alredyRegistered, needToBeRegistered));

            }
        };
    }

    /**
     * Client side of the count update: the numbers go into the registration window only when one
     * exists.
     */
    public static ClientMessage gettingRegistratedPlayersInfoFromServer(final int registredPlayers,
                                                                        final int totalPlayers) {
        return new ClientMessage() {
            @Override
            public void process(final RemoteUser remoteUser) throws Exception {
                try {

                    if (remoteUser.mainWindow.room.roomButtons.tournamentRegistrationAdapter != null) {
                        remoteUser.mainWindow.room.roomButtons.tournamentRegistrationAdapter
                                .setAlredyRegistered(registredPlayers);
                        remoteUser.mainWindow.room.roomButtons.tournamentRegistrationAdapter
                                .setNeedToBeRegistered(totalPlayers);
                    }
                    // The tournament tab is marked as registered even when no registration window
                    // is open.
                    remoteUser.mainWindow.tournamentTab.setRegistered(true);


                } catch (Exception e1) {
                    e1.printStackTrace();
                }


            }
        };
    }

    /**
     * Server side of leaving a tournament. It removes the connection's own user through a stored
     * function, ignores the int that function returns, and then tells the client to release its
     * tournament state.
     */
    public static ServerMessage finishTournamentParticiaption(final long userId, final int tournamentId) {
        return new ServerMessage() {
            @Override
            public void process(final Server server, final ConnectionWithClient connection) throws Exception {
                TableObjectBridge bridge = new TableObjectBridge() {
                    @Override
                    public Object rowToClass(ResultSet pRs) throws SQLException {
                        return pRs.getInt("fn_turnir_remove_participant");
                    }
                };
                // The user id is narrowed to int before it is placed in the call text.
                bridge.setTable("fn_turnir_remove_participant(" + (int) connection.user.getId() + ", " + tournamentId + ")");
                bridge.getOne();

                connection.send(TournamentsClientUtils.releaseParticipantFromTournament());
            }
        };
    }


    /**
     * Removes a user's registration by stored function and returns the function's int result
     * unchanged to the caller.
     */
    public static int removeUserRegistration(long userId) {
        TableObjectBridge bridge = new TableObjectBridge() {
            @Override
            public Object rowToClass(ResultSet pRs) throws SQLException {
                return pRs.getInt("fn_turnir_remove_user_registration");
            }
        };
        bridge.setTable("fn_turnir_remove_user_registration(" + userId + ")");
        return (Integer) bridge.getOne();
    }

    /**
     * Returns the tournament's parts from gs_turnir_parts, keyed by number_of with each part_id as
     * the value; for example, number_of 1 maps to that tour's part_id.
     */
    public static Map getTournamentsTours(int tournamentId) {
        TableObjectBridge bridge = new TableObjectBridge() {
            @Override
            public Object rowToClass(ResultSet pRs) throws SQLException {
                return new Integer(pRs.getInt("part_id"));
            }
        };
        bridge.setTable("gs_turnir_parts");
        bridge.setFields("part_id,number_of,turnir_id");
        bridge.setIndexField("number_of");
        bridge.setWhere("turnir_id", "" + tournamentId + "");
        Map m = bridge.get();
        return m;
    }


    /**
     * Registers the connection's user in a tournament. The lock on server makes one request's
     * function call, count check and start decision finish before another request's begin.
     */
    public static ServerMessage tryToRegisterInTournament(final int tournamentId) {
        return new ServerMessage() {
            @Override
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                synchronized (server) {
                    TableObjectBridge bridge = new TableObjectBridge() {
                        @Override
                        public Object rowToClass(ResultSet pRs) throws SQLException {
                            return pRs.getInt("fn_turnir_set_player_by_userid");
                        }
                    };
                    bridge.setTable("fn_turnir_set_player_by_userid(" + connection.user.getId() + ", " + tournamentId + ")");
                    bridge.disableIndexField();
                    int result = (Integer) bridge.getOne();

                    // The switch has only a default branch, so every result takes the same path.
                    switch (result) {
                        default: {
                            // The refreshed counts go to this user before the result message.
                            updatingRegistratedPlayersFromServer(tournamentId).process(server, connection);
                            connection.send(resultRegisterInTournament(tournamentId, result));
                            // Results -4 through 0 end the request here; only other values, such
                            // as 1, go on to the start check.
                            if (result == -4 || result == -3 || result == -2 || result == -1 || result == 0) {
                                return;
                            }
                            // start the tournament once enough players have registered
                            int alreadyRegistered = TournamentsDBUtils.getAlreadyRegisteredInTournament(tournamentId);
                            int maxParticipantsInTournamnet = TournamentsDBUtils.getMaxParticipantInTournament(tournamentId);
                            // The test uses >=, so a count at or above the maximum starts the
                            // tournament. For example, with 16 registered and a maximum of 16, the
                            // tournament starts.
                            if (alreadyRegistered >= maxParticipantsInTournamnet) {
                                TournamentsProgressUtils.startTournament(tournamentId, server);
                            }
                        }
                        break;
                    } // end of switch()
                } // synchronized
            }
        };
    }


    /**
     * Client message that turns a registration result into text. Results -4 to -1 show
     * "Registration failed" with the code, 0 shows renewed, 1 shows success with the tournament's
     * full name, and any other value leaves the text empty.
     */
    public static ClientMessage resultRegisterInTournament(final int tournamentId, final int result) {
        return new ClientMessage() {

            @Override
            public void process(final RemoteUser remoteUser) throws Exception {
                String toShow = "";

                switch (result) {

                    case -4:

                        toShow = RS.getString("Registration failed") + " Error code -4";
                        break;

                    case -3:

                        toShow = RS.getString("Registration failed") + " Error code -3";
                        break;

                    case -2:

                        toShow = RS.getString("Registration failed") + " Error code -2";
                        break;

                    case -1:

                        toShow = RS.getString("Registration failed") + " Error code -1";
                        break;

                    case 0:

                        toShow = RS.getString("Registration renewed");
                        break;

                    case 1:

                        // The full name comes from the client's current-tournaments cache, so the
                        // tournament must be present there, keyed by Integer id.
                        toShow = MessageFormat.format(RS.getString("You have registered in tournament.2"),
                                new String[]{
                                        remoteUser.tournamentsCache.getCurrentTournaments().get
                                                (Integer.valueOf(tournamentId)).getFullname()
                                });
                        break;

                    default:

                        break;
                }
                // The result text appears only when a registration window exists;
                // m_needToShowWindow is set together with the text.
                if (remoteUser.mainWindow.room.roomButtons.tournamentRegistrationAdapter != null) {
                    remoteUser.mainWindow.room.roomButtons.tournamentRegistrationAdapter.
                            flTournamentRegistrationResult.setText("" + toShow);
                    remoteUser.mainWindow.room.roomButtons.tournamentRegistrationAdapter.
                            flTournamentRegistrationResult.setVisible(true);
                    remoteUser.mainWindow.room.roomButtons.tournamentRegistrationAdapter.
                            m_needToShowWindow = true;
                }

                // Any non-negative result, 0 included, records the tournament on the user, whether
                // or not a window exists.
                if (result >= 0)
                    remoteUser.setUserTournamentId(tournamentId);
            }// process
        };
    }


    /**
     * Starts one tour. It looks up the part_id for the given tournament and tour number, applies
     * the tour by stored function, reads the player pairs, and asks the server for one reservation
     * game per pair. It returns the part id as the tour id.
     */
    public static int createTablesAndStartTour(Server server, int hallId, int roomId, int gameSubtypeId,
                                                int tournamentId, int tourNumber) {
        int tourId = -1;
        TableObjectBridge bridge = new TableObjectBridge() {
            @Override
            public Object rowToClass(ResultSet pRs) throws SQLException {
                return new Integer(pRs.getInt("part_id"));
            }
        };

        bridge.setFields("part_id");
        bridge.setTable("gs_turnir_parts");
        bridge.setWhere(new String[][]{{"number_of", String.valueOf(tourNumber)},
                {"turnir_id", String.valueOf(tournamentId)}});
        bridge.disableIndexField();
        // number_of and turnir_id together are expected to match one gs_turnirs_parts row, whose
        // part_id becomes the tour id.
        tourId = (Integer) bridge.getOne();

        System.err.println("Starting " + tourId + " tour in " + tournamentId + " tournament!");


        TableObjectBridge tourApplyBridge = new TableObjectBridge();

        // The apply function runs first; the player places are read only after it has been called.
        tourApplyBridge.executeCustom("select * from fn_turnir_tour_apply(" + tourId + ");");

        TableObjectBridge placesBridge = new TableObjectBridge() {
            @Override
            public Object rowToClass(ResultSet pRs) throws SQLException {
                return new TournamentPlayer2TablePlaces(pRs.getInt("player_1"), pRs.getInt("player_2"));
            }
        };

        placesBridge.setTable("fn_turnir_get_tour_player_places(" + tourId + ")");
        placesBridge.disableIndexField();
        // Each row becomes one two-player pair; with the index disabled, the map is iterated only
        // for its values.
        Map tables = placesBridge.get();

        // i is raised before the try, so it counts attempted tables, failed ones included. For
        // example, 8 pairs with one failure still log "8 tables created".
        int i = 0;

        for (Iterator iterator = tables.values().iterator(); iterator.hasNext(); ) {
            i++;
            TournamentPlayer2TablePlaces info = (TournamentPlayer2TablePlaces) iterator.next();
            try {

                // A failure for one pair is printed and the loop continues with the next pair.
                server.createReservationGame(gameSubtypeId, hallId, roomId,
                        CollectionUtils.getVector(new int[]{
                                info.getPlayer1(),
                                info.getPlayer2()
                        }), tourId, tournamentId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        System.err.println(i + " tables created");
        return tourId;
    }

    /**
     * Sends the release message to each user id. The map values must be Long, and a failed send
     * only prints and moves on.
     */
    public static void releaseTournamentParticipants(Server server, Map users) {
        for (Iterator itr = users.values().iterator(); itr.hasNext(); ) {
            Long aLong = (Long) itr.next();
            try {
                server.sendTo(aLong.longValue(), TournamentsClientUtils.releaseParticipantFromTournament());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Loads the tournament's stored info by id, wraps it as current, and adds it to the server's
     * tournament registry.
     */
    public static void addTorunamentToServer(Server server, int tournamentId) {

        TournamentInfo info = TournamentsDBUtils.getTournamentsInfoById(tournamentId);
        CurrentTournamentInfo currentInfo = new CurrentTournamentInfo(info);
        server.getTournamentServer().addCurrentTournament(currentInfo);
    }

    /**
     * Client message that shows the end-of-tour dialog with the result map.
     */
    public static ClientMessage createTourFinishMessage(final Map tourResult) {
        return new ClientMessage() {
            @Override
            public void process(final RemoteUser remoteUser) throws Exception {
                TourFinishAskChoiseAdapter adapter = new TourFinishAskChoiseAdapter(remoteUser.mainWindow,
                        RS.getString("Tour is over"), remoteUser.mainWindow.getGlassPane(),
                        ModalWindowHolder.EMPTY, tourResult);
                adapter.setVisible(true);
            }
        };
    }


    /**
     * Shows the "Tournament is over" dialog through the third-place adapter subtype, which is held
     * through the base adapter type.
     */
    public static ClientMessage createTournamentThirdFinishMessage(final Map tourResult) {
        return new ClientMessage() {
            @Override
            public void process(final RemoteUser remoteUser) throws Exception {
                TournamentFinishAskChoiseAdapter adapter = new TournamentThirdFinishAskChoiseAdapter(
                        remoteUser.mainWindow,
                        RS.getString("Tournament is over"), remoteUser.mainWindow.getGlassPane(),
                        ModalWindowHolder.EMPTY, tourResult);
                adapter.setVisible(true);
            }
        };
    }


    /**
     * Shows the "Tournament is over" dialog with the base adapter and the result map.
     */
    public static ClientMessage createTournamentFinishMessage(final Map tourResult) {
        return new ClientMessage() {
            @Override
            public void process(final RemoteUser remoteUser) throws Exception {
                TournamentFinishAskChoiseAdapter adapter = new TournamentFinishAskChoiseAdapter(remoteUser.mainWindow,
                        RS.getString("Tournament is over"), remoteUser.mainWindow.getGlassPane(),
                        ModalWindowHolder.EMPTY, tourResult);
                adapter.setVisible(true);
            }
        };
    }


    /**
     * Writes a new progress status with the current time and returns that same Timestamp, so
     * callers can reuse the exact moment that was stored.
     */
    public static Timestamp updateTurnirStatus(int tournirId, int statusId) {

        TableObjectBridge bridge = new TableObjectBridge();
        // Timestamp's text form, for example 2000-01-01 10:00:00.0, is quoted and cast to
        // timestamp in the query.
        java.sql.Timestamp moment = new java.sql.Timestamp(System.currentTimeMillis());
        bridge.executeCustom("SELECT * FROM fn_turnir_update_progress(" + tournirId + "," + statusId + ",'"
                + moment + "':: timestamp)");
        return moment;

    }

    /**
     * @param isFinal true if this is final of tournament
     */

    public static void updateTournamentHistoryTable(int tournamentId, String tournamentName,
                                                    Timestamp tournamentFinishTime, Map gameResultMap,
                                                    boolean isFinal) {
        // The game result is stored under key Long 0 and holds the subtype and two player results;
        // the history needs both indexes, 0 and 1.
        TournamentsDBUtils.GameResult gameResult = (TournamentsDBUtils.GameResult) gameResultMap.get(new Long(0));
        int gameSubType = gameResult.gameSubtypeId;

        // in the durak games the lower result wins
        boolean isFool = (gameSubType == 17) ||
                (gameSubType == 23);


        // Both places are assigned on every branch below, so each of the two inserts has a player.
        TournamentsDBUtils.PlayerResult firstPlace;
        TournamentsDBUtils.PlayerResult secondPlace;

        // In other games the higher result wins. The comparison is strict, so a tie puts index 1
        // first; for example, 50 against 50 ranks index 1 first.
        if (!isFool) {

            if (gameResult.getPlayerResult(0).result > gameResult.getPlayerResult(1).result) {

                firstPlace = gameResult.getPlayerResult(0);
                secondPlace = gameResult.getPlayerResult(1);

            }
            else {

                firstPlace = gameResult.getPlayerResult(1);
                secondPlace = gameResult.getPlayerResult(0);
            }
        }
        else {   // if fool

            // Lower wins here. A tie again ranks index 1 first; for example, 3 against 3 puts
            // index 1 in first place.
            if (gameResult.getPlayerResult(0).result < gameResult.getPlayerResult(1).result) {

                firstPlace = gameResult.getPlayerResult(0);
                secondPlace = gameResult.getPlayerResult(1);

            }
            else {

                firstPlace = gameResult.getPlayerResult(1);
                secondPlace = gameResult.getPlayerResult(0);

            }

        }

        TableObjectBridge historyBridge = new TableObjectBridge();

        // A final writes places 1 and 2, any other game writes 3 and 4. The ::date cast keeps only
        // the day of the finish time, and the name fills two columns.
        historyBridge.executeCustom("select * from prc_player_history_insert('" + escapeSql(firstPlace.player)
                + "', '" + tournamentFinishTime + "'::date , '" + escapeSql(tournamentName) + "', '"
                + escapeSql(tournamentName) +
                "', " + tournamentId + ", '', '" + (isFinal ? "1" : "3") + "' );");


        historyBridge.executeCustom("select * from prc_player_history_insert('" + escapeSql(secondPlace.player)
                + "', '" + tournamentFinishTime + "'::date , '" + escapeSql(tournamentName) + "', '"
                + escapeSql(tournamentName) +
                "', " + tournamentId + ", '', '" + (isFinal ? "2" : "4") + "' );");

    }

    // doubles single quotes so the value can be placed inside an SQL string literal
    private static String escapeSql(Object value) {
        // String.valueOf turns null into the text "null". For example, it's becomes it''s.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns the tour's player ids as Long values; the index is disabled, so only the values
     * carry meaning.
     */
    public static Map getTourPlayersIds(int tourId) {
        TableObjectBridge bridge = new TableObjectBridge() {
            @Override
            public Object rowToClass(ResultSet pRs) throws SQLException {
                return pRs.getLong("fn_turnir_get_tour_players");
            }

        };
        bridge.setTable("fn_turnir_get_tour_players(" + tourId + ")");
        bridge.disableIndexField();
        return bridge.get();
    }

    /**
     * Returns the ids of the players who lost in the given tour.
     */

    public static Map getTourLoosersIds(int tournamentId, int tourId) {
        // Each row gives one Long id from the losers function for the tournament and tour.
        TableObjectBridge bridge = new TableObjectBridge() {
            @Override
            public Object rowToClass(ResultSet pRs) throws SQLException {
                return pRs.getLong("fn_turnir_get_tour_loosers");
            }
        };
        bridge.setTable("fn_turnir_get_tour_loosers(" + tournamentId + ", " + tourId + ")");
        bridge.disableIndexField();
        return bridge.get();
    }


    /**
     * Immutable pair of user ids for one two-seat table, read from the tour's place rows.
     */
    public static class TournamentPlayer2TablePlaces {
        private final int player1;
        private final int player2;

        public TournamentPlayer2TablePlaces(int player1, int player2) {
            this.player1 = player1;
            this.player2 = player2;
        }

        public int getPlayer1() {
            return player1;
        }

        public int getPlayer2() {
            return player2;
        }
    }


    /**
     * Handles a table where someone gave up. Each player's finish is confirmed by stored function,
     * and once all are confirmed the tour is closed if the database reports it finished.
     */
    public static void someOneGaveUp(Server server, Vector players, int tourId) {
        TableObjectBridge bridge = new TableObjectBridge() {
            @Override
            public Object rowToClass(ResultSet pRs) throws SQLException {
                return pRs.getInt("fn_turnir_finish_game_confirm");
            }
        };

        bridge.disableIndexField();

        for (int i = 0; i < players.size(); i++) {

            Integer userId = (Integer) players.elementAt(i);

            if (userId.intValue() > 0) {

            }

            // Math.abs restores the real id from a negative mark; for example, -42 becomes 42. The
            // second argument is always 0 here.
            bridge.setTable("fn_turnir_finish_game_confirm(" + Math.abs(userId.intValue()) + ",0," + tourId + ")");

            int result = (Integer) bridge.getOne();

            System.err.println("SELECT * FROM fn_turnir_finish_game_confirm(" + Math.abs(userId.intValue()) +
                    ",0," + tourId + ") result " + result + " ");
        }


        // The finish check runs once, after every player has been confirmed.
        if (TournamentsInformationUtils.isTourFinished(tourId))
            TournamentsProgressUtils.finishTournamentTour(server, tourId);
    }

    /**
     * Creates one tournament table for the given players. A give-up mark sends the players to
     * someOneGaveUp instead of building a table. Otherwise it builds the tournament convention for
     * the subtype, creates and registers the game, seats and removes placeholder users, announces
     * the table and returns the real players to it.
     */
    public static void createTableForTournament(Server server, int gameSubtypeId, final int hallId, final int roomId,
                                                Vector players, int tourId, int tournamentId) throws Exception {
        // a negative user id marks a player who gave up
        boolean isSomeoneGiveUp = false;
        for (int i = 0; i < players.size(); i++) {
            Integer userid = (Integer) players.elementAt(i);
            if (userid.intValue() < 0) {
                isSomeoneGiveUp = true;
            }
        }
        if (isSomeoneGiveUp) {
            someOneGaveUp(server, players, tourId);
            return;
        }

// создать конвенции турнирные
        ConventionInvisibleOptions options = ConventionInvisibleOptions.MAP_ALL_CONVENTIONS[gameSubtypeId];

        Convention convention;
        // Subtypes 13 and 14 share the short-gammon convention; any subtype not listed keeps the
        // initial convention as it is.
        switch (gameSubtypeId) {
            case 1:

                convention = PrefConvention.getGusarikTournamentConvention(options.getInitialConvention());
                break;

            case 10:

                convention = BelotConvention.getClassicTournamentConvention(options.getInitialConvention());
                break;

            case 17:

                convention = DurakConvention.getPodkidnojDurakTournamentConvention(options.getInitialConvention());
                break;

            case 23:

                convention = DurakConvention.getPerevodnojDurakTournamentConvention(options.getInitialConvention());
                break;

            case 20:

                convention = YahtzeeConvention.getYahtzeeTournamentConvention(options.getInitialConvention());
                break;

            case 24:

                convention = YahtzeeConvention.getYahtzeeOneTournamentConvention(options.getInitialConvention());
                break;

            case 13:

                convention = GammonConvention.getShortGammonTournamentConvention(options.getInitialConvention());
                break;

            case 14:

                convention = GammonConvention.getShortGammonTournamentConvention(options.getInitialConvention());
                break;

            case 9:

                convention = BelotConvention.getDebercTournamentConvention(options.getInitialConvention());
                break;
            default:

                convention = options.getInitialConvention();

        }

        // The player list is replaced with an empty Vector and refilled with reservations below;
        // playersNumber comes from the input list size.
        convention.players = new Vector();
        convention.playersNumber = players.size();

        convention.type = options;
        convention.conventionName = options.getName();
        // setDefaults runs only after type and name are set.
        convention.type.setDefaults(convention);
        convention.zamena = false;

        // создать игру

        HasLocation location = new HasLocation() {
            // The location is fixed: the setters ignore their arguments, and the getters return
            // the hall and room given to this method.
            @Override
            public void setHallId(int pHallId) {
            }

            @Override
            public void setRoomId(long pRoomId) {
            }

            @Override
            public long getRoomId() {
                return roomId;
            }

            @Override
            public int getHallId() {
                return hallId;
            }

            @Override
            public boolean isSameLocation(int pHallId, long pRoomId) {
                return pHallId == getHallId() && pRoomId == getRoomId();
            }
        };

// make empty table
        UserDataDB userDataDb = new UserDataDB();
        // Non-Integer entries get no reservation, and a null user is skipped, but the seat index
        // stays i. For ids 5, 9 and 11 with no user for 9, the seats are 0 and 2.
        for (int i = 0; i < players.size(); i++) {
            Object o = players.get(i);
            if (o instanceof Integer) {

                Integer userId = (Integer) o;

                User user = userDataDb.createDummyUserWithoutPassword(userId.intValue(), server);
                if (user != null) {
                    convention.players.add(new UserReservation(user.getId(), user.getName(), i));
                }
            }
        }
        // TournamentGame ties the new game to the tournament and the tour.
        TournamentGame tournamentGame = new TournamentGame(tournamentId, tourId);
        final AbstractGame game = convention.createGame(null, server, location);

        game.setTournamentGame(tournamentGame);

        game.setCards(new Vector());

        // The game is registered twice: once through the normal path and once under its id without
        // the database.
        server.registerGame(game, true);

        server.registerGameWithoutDB(game, game.getId());
        System.err.println("Create empty gameId=" + game.getId() + " for tourId=" + tourId + ". ");


        // Each player joins and is marked ready as a placeholder user. This loop casts without an
        // instanceof check, so every element must be an Integer.
        for (int i = 0; i < players.size(); i++) {
            Integer userId = (Integer) players.get(i);

            User user = userDataDb.createDummyUserWithoutPassword(userId.intValue(), server);

            game.tryJoinUser(user);

            ReadyMessage.performReadyMessageNotSubstitute(server, game, user, game.getId());

        }
        System.err.println("Seating bots to gameId=" + game.getId() + ". ");

// bots stand up.

        for (int i = 0; i < players.size(); i++) {
            // Each placeholder is then removed. getGameUser must find the id joined above, or the
            // call throws.
            Integer userId = (Integer) players.get(i);

            DestroyTableMessage.completelyDestroyTable(game.getId(), server, userId.intValue(),
                    game.getGameUser(userId.intValue()).getUser());
        }
        System.err.println("Removing bots from gameId=" + game.getId() + ". ");

// end stand up

// real players sit
        game.updateInfoForAllTables();
        // Room users are told about the table after the info update, so they receive the current
        // table data.
        server.sendToRoomUsers(new NewTableCreatedMessage(game.getTableData()), game);

        for (int i = 0; i < players.size(); i++) {
            Integer userId = (Integer) players.get(i);

            // Only users who are currently connected are returned to the game; a missing user or
            // connection is skipped.
            User user = server.m_connections.getUser(userId.intValue());
            if (user != null) {
                ConnectionWithClient userConnection = user.connection;
                if (userConnection != null) {
                    ReturnToGameMessage returnMessage = new ReturnToGameMessage(game.getId());
                    returnMessage.process(server, userConnection);

                }
            }
        }
// add tabel to server
        server.getTournamentServer().addGameTableToTournament(game);
        System.err.println("Sitting real players to gameId=" + game.getId() + ".");
    }//  createTableForTournament()

} // class TournamentsUtils
