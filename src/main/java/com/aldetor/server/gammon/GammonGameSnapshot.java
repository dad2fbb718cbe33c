/*
 * Captures a running gammon game on the server so that a client table can be rebuilt later. There
 * are three uses: for a supervisor watching the game, for a player taking a seat, or for a
 * substitute placed on a table they already have. The constructors read references and derived
 * values from the GammonGame once. The three table methods then replay them onto a GammonTable in
 * one order: resume with the white player and prefs, load model and log, move Dave, restore the
 * states, set adding, then clocks, scores and the current move. Two helper messages route Crawford
 * data and a clock value through the server to every client.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableUserMessageFactory;
import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.gammon.CrazyGammonPlayer;
import com.aldetor.client.table.gammon.CrazyGammonSupervisor;
import com.aldetor.client.table.gammon.CrazyGammonTable;
import com.aldetor.client.table.gammon.GammonPlayer;
import com.aldetor.client.table.gammon.GammonPlayerInterface;
import com.aldetor.client.table.gammon.GammonTable;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.SupervisionSnapshot;
import com.aldetor.server.TableCreatedException;
import com.aldetor.server.belot.BelotGameSnapshot;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.pref.GameSnapshot;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class GammonGameSnapshot implements GameSnapshot, SupervisionSnapshot {
    private final GammonConvention convention;
    private final Vector supervisors;
    private final Vector players;
    private final long creator;
    private boolean m_started;
    private final GammonModel m_model;
    /**
     * Both states are replayed with restore after the log and Dave are loaded; either may be null
     * and is then skipped.
     */
    public GammonGame.State m_gameState;
    public GammonGame.State m_extendedState;
    private GammonGame.GammonUserPrefs m_prefs;
    /**
     * Together with m_currentDaveHolder, this value is passed unchanged to moveDave, with false as
     * the last argument, on every rebuild.
     */
    public final int m_currentDave;
    public final long m_currentDaveHolder;
    private final List log;
    /**
     * User id of gammonGame.first when that is set, otherwise the creator id; it is handed to
     * resumeGame as its first argument.
     */
    public long m_whitePlayer;
     private final long m_gameId;


    /**
     * Maps a user id (Long) to time left (Integer), but only for listed players whose id had an
     * entry in the game's timers when the snapshot was taken; players without a timer get no entry
     * here.
     */
    private final HashMap m_playerClock = new HashMap();


    /**
     * Filled only by the first constructor, with the names of those getPlayers() entries that are
     * GameUser instances.
     */
    private final Vector m_playerNames = new Vector();
    /**
     * Substitute-needed map taken from the game; createTable draws it onto the table through
     * BelotGameSnapshot.drawSubstituteNeededStates.
     */
    private final HashMap subs;
    /**
     * Player name to score from game.getPlayersScore, rebuilt by buildTotalScores at the end of
     * each constructor.
     */
    private HashMap m_scores;
    /**
     * User id of the game's leadingInContSession, or 0 when there is none; it feeds setUserAdd and
     * decides which clock setPlayerClocks receives.
     */
    private final long adding;
    private final CrawfordSnapshot crawfordSnapshot;

    /**
     * Replayed with resumeMove as the last step of every rebuild, together with whether the local
     * player is adding.
     */
    private final List m_currentMove;

    /**
     * Player-side snapshot: besides the shared fields it keeps the user prefs and collects the
     * player names.
     */
    public GammonGameSnapshot(GammonGame gammonGame, boolean pStarted, GammonModel pModel,
                              GammonGame.State pState, GammonGame.State pExtendedState, GammonGame.GammonUserPrefs pPrefs,
                              int pCurrentDave, long pCurrentDaveHolder, List pMove) {
        m_started = false;
        subs = gammonGame.getSubsNeededHashMap();
        m_gameId = gammonGame.getId();
        m_started = pStarted;
        m_model = pModel;
        m_gameState = pState;
        m_extendedState = pExtendedState;
        m_prefs = pPrefs;
        m_currentDave = pCurrentDave;
        m_currentDaveHolder = pCurrentDaveHolder;
        m_currentMove = pMove;
	  		for (int i = 0; i < gammonGame.getPlayers().size(); i++) {
	  			Object o = gammonGame.getPlayers().get(i);
	  			if (o instanceof GameUser)
	  				m_playerNames.add( ((GameUser)o).getName() );
	  		}

        convention = (GammonConvention) gammonGame.getConvention();
        supervisors = gammonGame.getSupervisors();
        players = gammonGame.getPlayerNames();
        creator = gammonGame.getCreatorUserId();
        crawfordSnapshot = new CrawfordSnapshot(gammonGame);
        log = gammonGame.getLog();
        if (gammonGame.first != null)
            m_whitePlayer = gammonGame.first.getUserId();
        else
            m_whitePlayer = creator;

        final HashMap timers = gammonGame.getPlayerTimers();

        // Each timer is looked up with a fresh new Long(userId); Long compares by value, so it
        // finds the entry stored under the same id.
        for (int i = 0; i < players.size(); i++) {
            long userId = ((CompleteClientGameUser) players.get(i)).getUserId();
            Integer timeLeft = (Integer) timers.get(new Long(userId));
            if (timeLeft != null) {
                m_playerClock.put(new Long(userId), timeLeft);
            }
        }

        adding = gammonGame.leadingInContSession == null ? 0 : gammonGame.leadingInContSession.getUserId();

        buildTotalScores(gammonGame);
    }

    /**
     * Supervisor variant, with Dave values before the states in its argument list. It takes no
     * prefs and collects no player names, so here m_prefs stays null and m_playerNames empty.
     */
    public GammonGameSnapshot(GammonGame gammonGame, GameSupervisor pUser, boolean pStarted, GammonModel pModel,
                              int pCurrentDave, long pCurrentDaveHolder,
                              GammonGame.State pState, GammonGame.State pExtendedState,
                              List pMove) {
        m_started = false;
        subs = gammonGame.getSubsNeededHashMap();
        m_gameId = gammonGame.getId();
        m_started = pStarted;
        m_model = pModel;
        m_currentDave = pCurrentDave;
        m_currentDaveHolder = pCurrentDaveHolder;
        convention = (GammonConvention) gammonGame.getConvention();
        supervisors = gammonGame.getSupervisors();
        players = gammonGame.getPlayerNames();
        creator = gammonGame.getCreatorUserId();
        log = gammonGame.getLog();
        m_gameState = pState;
        m_extendedState = pExtendedState;
        crawfordSnapshot = new CrawfordSnapshot(gammonGame);
        m_currentMove = pMove;
        if (gammonGame.first != null)
            m_whitePlayer = gammonGame.first.getUserId();
        else
            m_whitePlayer = creator;

        final HashMap timers = gammonGame.getPlayerTimers();

        for (int i = 0; i < players.size(); i++) {
            long userId = ((CompleteClientGameUser) players.get(i)).getUserId();
            Integer timeLeft = (Integer) timers.get(new Long(userId));
            if (timeLeft != null) {
                m_playerClock.put(new Long(userId), timeLeft);
            }
        }

        adding = gammonGame.leadingInContSession == null ? 0 : gammonGame.leadingInContSession.getUserId();
        buildTotalScores(gammonGame);
    }


    /**
     * Only GammonGameUser entries are scored. Each is keyed by name, so two users sharing a name
     * keep just the last score written.
     */
    private void buildTotalScores(GammonGame game) {
        m_scores = new HashMap();
        for (int i = 0; i < game.getPlayers().size(); i++) {
            Object o = game.getPlayers().get(i);
            if (o instanceof GammonGameUser) {
                GammonGameUser user = (GammonGameUser) o;
               m_scores.put(user.getName(), new Integer(game.getPlayersScore(user)));
            }
        }
    }

    /**
     * Fills two slots in the HashMap's key order, which is unspecified, so either player may land
     * first. With a single entry, the second name stays null and its points 0. Both counters go to
     * updateCounters with -1 and an empty string.
     */
    private void restoreTotalScores(GammonTable table) {
        String[] names = new String[2];
        int[] points = new int[2];
        int x = -1;
        String login;
        for (Iterator iterator = m_scores.keySet().iterator(); iterator.hasNext();) {
            x++;
            login = (String) iterator.next();
            names[x] = login;
            points[x] = ((Integer) m_scores.get(login)).intValue();
        }
        table.m_log.updateCounters(names[0], -1, points[0], names[1], -1, points[1], "");
    }

    public final Convention getConvention() {
        return convention;
    }

    public final Vector getPlayers() {
        return players;
    }


    public final GammonModel getModel() {
        return m_model;
    }

    public final GammonGame.GammonUserPrefs getPrefs() {
        return m_prefs;
    }

    public final List getLog() {
        return log;
    }


    /**
     * Builds a table for a watcher: the convention type creates the supervisor, and a
     * CrazyGammonSupervisor selects CrazyGammonTable over GammonTable before the snapshot is
     * replayed. Any exception is rethrown as TableCreatedException carrying the table, which is
     * still null if the failure came before construction.
     */
    public final Table createSupervisionTable(long pGameId, RemoteUser rem, Component glass) throws Exception {
        GammonTable gammonTable = null;
        GammonPlayerInterface user;
        try {
            user = ((GammonConventionInvisibleOptions) convention.type).createSupervisor(pGameId, 2, rem);

            if (user instanceof CrazyGammonSupervisor) {
                gammonTable = new CrazyGammonTable(pGameId, rem, convention, creator,
                        players, user, glass);
            } else
                gammonTable = new GammonTable(pGameId, rem, convention, creator,
                        players, user, glass);

            user.addPanel(gammonTable);

            gammonTable.resumeGame(m_whitePlayer, m_prefs);


            if (m_model != null)
                gammonTable.startTableWith(m_model);
            gammonTable.loadGameLog(log);
            gammonTable.setSupervisedGame(creator);
            gammonTable.moveDave(m_currentDave, m_currentDaveHolder, false);

            if (m_gameState != null)
                m_gameState.restore(gammonTable, rem, true);
            if (m_extendedState != null)
                m_extendedState.restore(gammonTable, rem, true);

            // Sends the server a request built by TableUserMessageFactory for the user messages of
            // this game and this viewer's id.
            rem.send( TableUserMessageFactory.updateUserMessagesFor(pGameId, rem.getId()) );


            // set add & clock
            gammonTable.setUserAdd(adding, true, 0);
            // Clocks are restored only when the convention's time_limit is something other than 3;
            // each stored time is applied with setSuspendClocks.
            if (((GammonConvention) gammonTable.convention).time_limit != 3) {
                for (Iterator it = m_playerClock.keySet().iterator(); it.hasNext();) {
                    Long s = (Long) it.next();
                    int timeLeft = ((Integer) m_playerClock.get(s)).intValue();
                    gammonTable.setSuspendClocks(s, timeLeft);
                    if (s.longValue() == adding) {
                    }
                }
            }

            // Sets the head-panel clock of each opponent whose panel reports adding; this lookup
            // needs an m_playerClock entry for that opponent's id.
            Iterator it = gammonTable.getOpponents().getOpponentHashtable().values().iterator();
            Opponent opp;
            while (it.hasNext()) {
                opp = (Opponent) it.next();
                if (opp.getHeadPanel().isAdding()) {
                    int timeLeft = ((Integer) m_playerClock.get(new Long(opp.getUserId()))).intValue();
                    opp.getHeadPanel().setClockTime(timeLeft);
                }
            }

            restoreTotalScores(gammonTable);

            gammonTable.getVisualTable().resumeMove(m_currentMove, gammonTable.getPlayer().isAdding());

            return gammonTable;
        } catch (Exception e) {
            throw new TableCreatedException(gammonTable, e);
        }
    }

    public final long getCreator() {
        return creator;
    }

    public final Vector getSupervisors() {
        return supervisors;
    }


    /**
     * Builds a seated player's table at position pos. A CompleteClientGameUser is made from the
     * remote user's id, nick and status, and the convention type turns it into a GammonPlayer; a
     * CrazyGammonPlayer selects CrazyGammonTable. Unlike the supervision path, this one removes
     * the kick button, sets the Crawford snapshot, refreshes buttons and substitute markers, and
     * asks the server to resend this player's clock to everyone.
     */
    public final Table createTable(long pGameId, final RemoteUser rem, Component glass, int pos) throws Exception {
        GammonTable gammonTable = null;
        try {
            GammonConvention convention = (GammonConvention) this.getConvention();
            GammonPlayer user = ((GammonConventionInvisibleOptions) convention.type).createUser(
                    new CompleteClientGameUser(rem.getId(), rem.getNick(), pos, true, rem.getStatus(), true),
                    2, rem);
            if (user instanceof CrazyGammonPlayer) {
                gammonTable = new CrazyGammonTable(pGameId, rem, convention, creator,
                        this.getPlayers(), user, glass);
            } else
                gammonTable = new GammonTable(pGameId, rem, convention, creator,
                        this.getPlayers(), user, glass);

            gammonTable.removeKickButton();

            user.addPanel(gammonTable);
            gammonTable.resumeGame(m_whitePlayer, m_prefs);
            if (m_model != null)
                gammonTable.startTableWith(m_model);
            gammonTable.loadGameLog(log);
            gammonTable.moveDave(m_currentDave, m_currentDaveHolder, false);

            gammonTable.setCrawfordSnapshot(crawfordSnapshot);
            // The message is processed on the server, which forwards a CrawfordSnapshotMessage to
            // all users of the game if the game still exists.
            rem.send(updateCrawfordRuleForAll(pGameId, crawfordSnapshot));

            if (m_gameState != null)
                m_gameState.restore(gammonTable, rem, true);
            if (m_extendedState != null)
                m_extendedState.restore(gammonTable, rem, true);
            gammonTable.setUserAdd(adding, true, 0);

            // If the snapshot was taken in StateWaitingToAccept and this player is adding, auto
            // throw is switched off and the throw control enabled.
            if (m_gameState instanceof StateWaitingToAccept && gammonTable.getPlayer().isAdding()) {
                gammonTable.autoThrowSetSelected(false);
                gammonTable.throwZaarSetEnabled(true);
            }

            gammonTable.getButtonPanel().refreshButtons();

            // In a money game with saving on, option 0 is selected, and the finish button shows
            // only while at least one slovo option is active.
            if (gammonTable.convention.isMoneyGame() && gammonTable.convention.isGameSave()) {
                gammonTable.getButtonPanel().setOption(0, true);
                if (gammonTable.getButtonPanel().getSlovoOptions().getActiveCount() == 0)
                    gammonTable.getButtonPanel().setFinishGameButtonVisible(false);
                else
                    gammonTable.getButtonPanel().setFinishGameButtonVisible(true);
            }

            if (((GammonConvention) gammonTable.convention).time_limit != 3) {
                for (Iterator it = m_playerClock.keySet().iterator(); it.hasNext();) {
                    Long s = (Long) it.next();
                    int timeLeft = ((Integer) m_playerClock.get(s)).intValue();
                    gammonTable.setSuspendClocks(s, timeLeft);
                }
                // After the local clocks are set, asks the server to broadcast the time stored for
                // this player's id. The server reads adding when it processes the message, so it
                // uses the game's current lead rather than the snapshot's.
                rem.send(setClockAfterSubstituteServerMessage(m_gameId, rem.getId(), ((Integer) m_playerClock.get(new Long(rem.getId()))).intValue()));
            }

            Iterator it = gammonTable.getOpponents().getOpponentHashtable().values().iterator();
            Opponent opp;

            while (it.hasNext()) {
                opp = (Opponent) it.next();
                if (opp.getHeadPanel().isAdding()) {
                    int timeLeft = ((Integer) m_playerClock.get(new Long(opp.getUserId()))).intValue();
                    opp.getHeadPanel().setClockTime(timeLeft);
                }
            }

            // The local player's own head panel gets its clock only when it reports adding, read
            // by that panel's user id.
            if (gammonTable.getPlayer().getHeadPanel().isAdding()) {
                int timeLeft = ((Integer) m_playerClock.get(new Long(gammonTable.getPlayer().getHeadPanel().getUserId()))).intValue();
                gammonTable.getPlayer().getHeadPanel().setClockTime(timeLeft);
            }

            BelotGameSnapshot.drawSubstituteNeededStates(gammonTable, subs);
            rem.send(BelotGameSnapshot.noSubstituteNeededFor(pGameId, rem.getId()));
            restoreTotalScores(gammonTable);

            gammonTable.getVisualTable().resumeMove(m_currentMove, gammonTable.getPlayer().isAdding());

            return gammonTable;

        } catch (Exception e) {
            throw new TableCreatedException(gammonTable, e);
        }
    }

    /**
     * Replays the snapshot onto the table the substitute already has, instead of building a new
     * one. Here the current move is resumed before the clocks, and user messages and button
     * options are refreshed afterwards.
     */
    public final void resumeGameForSubstitute(Table table, final RemoteUser rem) throws Exception {
        GammonTable gammonTable = (GammonTable) table;
        gammonTable.resumeGame(m_whitePlayer, m_prefs);
        if (m_model != null)
            gammonTable.startTableWith(m_model);
        gammonTable.loadGameLog(log);
        gammonTable.moveDave(m_currentDave, m_currentDaveHolder, false);
        if (m_gameState != null) {
            m_gameState.restore(gammonTable, rem, true);
        }
        if (m_extendedState != null) {
            m_extendedState.restore(gammonTable, rem, true);
        }
        gammonTable.setCrawfordSnapshot(crawfordSnapshot);
        rem.send(updateCrawfordRuleForAll(table.getGameId(), crawfordSnapshot));

        gammonTable.setUserAdd(adding, true, 0);

        gammonTable.getVisualTable().resumeMove(m_currentMove, gammonTable.getPlayer().isAdding());

        if (((GammonConvention) gammonTable.convention).time_limit != 3) {
            for (Iterator it = m_playerClock.keySet().iterator(); it.hasNext();) {
                Long s = (Long) it.next();
                int timeLeft = ((Integer) m_playerClock.get(s)).intValue();
                // A clock key that is not an opponent on this table is taken as the seat the
                // substitute now holds, so its time is re-keyed to rem's id. Example: keys A and
                // B, opponents {A}, substitute C; B's time goes to C, and if C equals adding,
                // setPlayerClocks is also called for C.
                if (gammonTable.getOpponents().getOpponentHashtable().get(s) == null)
                    s = new Long(rem.getId());
                gammonTable.setSuspendClocks(s, timeLeft);
                if (s.longValue() == adding)
                    gammonTable.setPlayerClocks(s, timeLeft);
            }
            // Sends the time stored under rem's own id, which the server then forwards to every
            // participant.
            rem.send(setClockAfterSubstituteServerMessage(m_gameId, rem.getId(), ((Integer) m_playerClock.get(new Long(rem.getId()))).intValue()));
        }

        rem.send(TableUserMessageFactory.updateUserMessagesFor(m_gameId, rem.getId()));

        if (gammonTable.convention.isMoneyGame() && gammonTable.convention.isGameSave()) {
            gammonTable.getButtonPanel().setOption(0, true);
            if (gammonTable.getButtonPanel().getSlovoOptions().getActiveCount() == 0)
                gammonTable.getButtonPanel().setFinishGameButtonVisible(false);
            else
                gammonTable.getButtonPanel().setFinishGameButtonVisible(true);
        }

        restoreTotalScores(gammonTable);
    }


    /**
     * Processed on the server: looks the game up by id and, if found, sends every user a
     * CrawfordSnapshotMessage; a missing game is ignored.
     */
    private static final ServerMessage updateCrawfordRuleForAll(final long gameId, final CrawfordSnapshot snapshot) {
        return new GameServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                AbstractGame game = server.getGame(gameId);
                if (game != null)
                    game.sendToAllUsers(new CrawfordSnapshotMessage(gameId, snapshot));
            }

            public long getGameId() {
                return gameId;
            }
        };
    }

    /**
     * Processed on the server: recomputes adding from the live game (0 without a
     * leadingInContSession) and sends everyone the client message below with the given user's
     * time.
     */
    private static final ServerMessage setClockAfterSubstituteServerMessage(final long gameId, final long userId, final int value) {
        return new GameServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                GammonGame game = (GammonGame) server.getGame(gameId);
                long adding = game.leadingInContSession == null ? 0 : game.leadingInContSession.getUserId();
                game.sendToEveryone(setClockAfterSubstituteClientMessage(gameId, userId, value, adding));
            }

            public long getGameId() {
                return gameId;
            }
        };
    }

    /**
     * Processed on each client: marks adding on the table, then applies the time with
     * setPlayerClocks if the user is the adding one, otherwise with setSuspendClocks. Example:
     * userId 7 with adding 7 gives setPlayerClocks(7, value); with adding 0 it gives
     * setSuspendClocks(7, value).
     */
    private static final ClientMessage setClockAfterSubstituteClientMessage(final long gameId, final long userId, final int value, final long adding) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                GammonTable table = (GammonTable) remoteUser.getTable(gameId);
                table.setUserAdd(adding, true, 0);
                if (userId == adding)
                    table.setPlayerClocks(userId, value);
                else
                    table.setSuspendClocks(userId, value);

            }
        };
    }

}
