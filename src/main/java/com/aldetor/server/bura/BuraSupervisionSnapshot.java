/*
 * Captures the visible state of a server-side Bura game at one moment, so that a supervisor can
 * later rebuild a client BuraTable from it. The constructor collects the convention, player names,
 * party state, substitute flags, each player's taken tricks, the dave holder and value, per-player
 * messages, the last trick, timers, score and log. createSupervisionTable replays all of this onto
 * a new table in a fixed order. Any failure is wrapped in a TableCreatedException that carries the
 * table as far as it was built, which may be null.
 */
package com.aldetor.server.bura;

import com.aldetor.client.convention.BuraConvention;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.bura.BuraSupervisor;
import com.aldetor.client.table.bura.BuraTable;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.SupervisionSnapshot;
import com.aldetor.server.TableCreatedException;
import com.aldetor.server.belot.BelotGameSnapshot;
import com.aldetor.server.pref.PartySupervisionSnapshot;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class BuraSupervisionSnapshot implements SupervisionSnapshot {

    private final Convention convention;

    private final Vector players;

    private final PartySupervisionSnapshot party;

    /**
     * Substitute-needed flags from the game, later drawn on the table by
     * BelotGameSnapshot.drawSubstituteNeededStates.
     */
    private final HashMap subs;

    /**
     * Maps each player's boxed user id to that player's taken tricks, which createSupervisionTable
     * reads back as a Vector.
     */
    private final HashMap takenTricks;

    /**
     * User id of the dave holder, or 0 when the game reports no holder.
     */
    private final long daveHolder;

    private final int daveValue;

    /**
     * Maps each player's boxed user id to a message resource key, which is translated through RS
     * only when the table is rebuilt.
     */
    private final HashMap userMessages;

    private final long supervised;

    private final Vector lastTrick;

    private final BuraTimersSnapshot timers;

    private final BuraScoreSnapshot score;

    private final Vector gameLog;

    private final boolean isClosed;

    public BuraSupervisionSnapshot(BuraGame game, GameSupervisor newUser, long supervised, boolean isClosed) {
        this.supervised = supervised;
        this.isClosed = isClosed;
        this.convention = game.getConvention();
        this.players = game.getPlayerNames();
        this.party = game.getParty().getPartySupervisionSnapshot(newUser);
        this.subs = game.getSubsNeededHashMap();
        this.lastTrick = game.getLastTrick();
        this.timers = new BuraTimersSnapshot(game);
        this.takenTricks = new HashMap();
        // The map is keyed by user id rather than seat, so the replay loop can address each player
        // on the table by id.
        for (int i = 0; i < game.getPlayers().size(); i++) {
            BuraGameUser user = (BuraGameUser) game.getPlayers().get(i);
            takenTricks.put(new Long(user.getUserId()), user.getTricks());
        }

        BuraGameUser daveHolderUser = game.getDaveHolder();
        // A missing holder is encoded as 0, because the field is a primitive long and cannot hold
        // null.
        if (daveHolderUser == null) {
            daveHolder = 0;
        } else {
            daveHolder = daveHolderUser.getUserId();
        }
        daveValue = game.getDaveValue();
        userMessages = new HashMap();
        for (Iterator it = game.getPlayers().iterator(); it.hasNext();) {
            BuraGameUser user = (BuraGameUser) it.next();
            userMessages.put(new Long(user.getUserId()), game.getUserMessage(user));
        }
        this.score = new BuraScoreSnapshot(game);
        this.gameLog = game.getLog();
    }

    public Table createSupervisionTable(long pGameId, RemoteUser rem, Component glass) throws Exception {
        BuraTable game = null;
        try {
            BuraSupervisor user = new BuraSupervisor(supervised, rem, pGameId, 2, isClosed);
            game = new BuraTable(pGameId, rem, getConvention(), getPlayers(), user, 0, glass);
            // Taken tricks are restored first, before the dave, the party state and the messages
            // are layered on top.
            for (Iterator it = takenTricks.keySet().iterator(); it.hasNext();) {
                Long userId = (Long) it.next();
                Vector tricks = (Vector) takenTricks.get(userId);
                game.setSmallTrickFor(userId, tricks);
            }

            // The dave marker is moved only when the convention enables it; otherwise daveHolder
            // and daveValue go unused.
            if (((BuraConvention) getConvention()).isDave()) {
                game.moveDave(daveHolder, daveValue);
            }
            party.updateGame(game);
            for (Iterator it = userMessages.keySet().iterator(); it.hasNext();) {
                Long userId = (Long) it.next();
                String msg = (String) userMessages.get(userId);
                // Stored values are resource keys, so each one is localised on the supervising
                // client as it is applied.
                game.setUserMessage(userId, RS.getString(msg));
            }
            game.setLastTrick(lastTrick);
            game.createScoreLogTable(score, gameLog);
            timers.update(game);
            BelotGameSnapshot.drawSubstituteNeededStates(game, subs);
            return game;
        } catch (Exception e) {
            throw new TableCreatedException(game, e);
        }
    }

    public Convention getConvention() {
        return convention;
    }

    public Vector getPlayers() {
        return players;
    }
}
