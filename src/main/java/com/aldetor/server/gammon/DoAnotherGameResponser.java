/*
 * Handles the answers to an offer to play another game. Agreement calls prepareNewGame on the game
 * and disagreement calls deleteGame. Each answer is read as a Boolean, and every user gets the
 * same table updater, which shows the leave offer. The trading, slovo and startResponding hooks do
 * nothing, processForAll is false and getParty returns null.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.table.Table;
import com.aldetor.server.AbstractGameImpl;
import com.aldetor.server.GameUser;
import com.aldetor.server.Responser;
import com.aldetor.server.Server;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PrefParty;

final class DoAnotherGameResponser implements Responser {
    private final Server server;
    private final AbstractGameImpl game;
    /**
     * One shared updater for every user shows the leave offer on the table.
     */
    private static final TableUpdater m_tableUpdater = new TableUpdater() {
        public void update(Table game) {
            game.displayOfferLeave();
        }
    };

    public DoAnotherGameResponser(AbstractGameImpl pGame, Server pServer) {
        game = pGame;
        server = pServer;
    }

    public final void agree() throws Exception {
        game.prepareNewGame();
    }

    public final void disagree() throws Exception {
        game.deleteGame();
    }

    public final void slovo(GameUser user, int number, Responser state) throws Exception {
    }

    /**
     * The response must be a Boolean: anything else fails the cast, and null fails the unboxing.
     */
    public final boolean isPositiveResponse(GameUser user, Object response) {
        return ((Boolean) response).booleanValue();
    }

    public final void startResponding() throws Exception {
    }

    public final TableUpdater getTableUpdater(GameUser gameUser) {
        return m_tableUpdater;
    }

    public void trading(GameUser user, Order order) throws Exception {
    }

    public boolean processForAll() {
        return false;
    }

    public PrefParty getParty() {
        return null;
    }
}
