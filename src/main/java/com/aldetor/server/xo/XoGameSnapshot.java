/*
 * Captures what a client needs to rebuild an xo table: game flags, names, convention, the party
 * view for one user, per-player messages, options and timers, all read once in the constructor.
 * createTable builds a new XoTable and XoPlayer and replays this state into them.
 * resumeGameForSubstitute replays the same state onto an existing table.
 */
package com.aldetor.server.xo;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.xo.XoPlayer;
import com.aldetor.client.table.xo.XoTable;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.TableCreatedException;
import com.aldetor.server.User;
import com.aldetor.server.belot.BelotGameSnapshot;
import com.aldetor.server.gamefinish.SlovoOptions;
import com.aldetor.server.pref.GameSnapshot;
import com.aldetor.server.pref.PartySnapshot;
import com.aldetor.server.yahtzee.YahtzeeUtils;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class XoGameSnapshot implements GameSnapshot {
    protected final boolean isStarted;
    protected final long creator;
    protected final Vector supervisors;
    protected final Convention convention;
    protected final Vector players;
    protected final PartySnapshot party;
    protected final HashMap subs;
    /**
     * Player user id mapped to a message key, resolved through RS.getString when a table is built.
     */
    protected final HashMap userMessages;
    protected final SlovoOptions options;
    
    protected final XoTimersSnapshot timers;

    public XoGameSnapshot(XoGame game, User forUser) {
        isStarted = game.isStarted();
        creator = game.getCreatorUserId();
        supervisors = game.getSupervisors();
        players = game.getPlayerNames();
        convention = game.getConvention();

        // The party view is taken for the game-side user matching forUser, which
        // XoGame.getSnapshot has already mapped for seated players.
        party = game.getParty().getPartySnapshot(game.getGameUser(forUser));

        subs = game.getSubsNeededHashMap();

        userMessages = new HashMap();

        Iterator it = game.getPlayers().iterator();
        
        while (it.hasNext()) {
            GameUser user = (GameUser) it.next();
            userMessages.put(new Long(user.getUserId()), game.getUserMessage(user));
        }

        options = game.getSlovoOptions();
        timers = new XoTimersSnapshot(game);
    }

    public Convention getConvention() {
        return convention;
    }

    public long getCreator() {
        return creator;
    }

    public Vector getPlayers() {
        return players;
    }

    public Vector getSupervisors() {
        return supervisors;
    }

    protected Table createSimpleTable(long pGameId, RemoteUser rem, XoPlayer player, Component glass) throws Exception {
        return new XoTable(pGameId, rem, getConvention(), getPlayers(), player, getCreator(), glass);
    }

    protected XoPlayer createSimplePlayer(CompleteClientGameUser user, RemoteUser rem) {
        return new XoPlayer(user, getConvention().playersNumber, rem);
    }

    /**
     * The player and table are linked both ways before any state is applied, and startGame is
     * called before the party snapshot is applied. Any exception is wrapped in
     * TableCreatedException together with the table, which is null if the failure came before the
     * table was created.
     */
    public Table createTable(long pGameId, RemoteUser rem, Component glass, int pos) throws Exception {
        XoTable game = null;

        try {
            // The joining user is described by the remote user's id, nick and status at seat pos.
            XoPlayer player = createSimplePlayer(new CompleteClientGameUser(rem.getId(), rem.getNick(), pos, true, rem.getStatus(), true), rem);
            game = (XoTable) createSimpleTable(pGameId, rem, player, glass);
            player.setTable(game);
            player.addPanel(game);

            if (isStarted) {
                game.startGame();
            }
            party.updateGame(game);

            Iterator it = userMessages.keySet().iterator();
            
            while (it.hasNext()) {
                Long userId = (Long) it.next();
                String msg = (String) userMessages.get(userId);
                game.setUserMessage(userId, RS.getString(msg));
            }
            YahtzeeUtils.getActionListTableUpdater(options).update(game);
            timers.update(game);

            BelotGameSnapshot.drawSubstituteNeededStates(game, subs);
            return game;
        } catch (Exception e) {
            throw new TableCreatedException(game, e);
        }
    }

    /**
     * Reapplies started state, party, action options and timers to a table that already exists;
     * player setup, user messages and substitute marks are not redone. The table must be an
     * XoTable for the timer update.
     */
    public void resumeGameForSubstitute(Table table, RemoteUser rem) throws Exception {
        if (isStarted) {
            table.startGame();
        }
        party.updateGame(table);
        YahtzeeUtils.getActionListTableUpdater(options).update(table);
        timers.update((XoTable) table);
    }
}
