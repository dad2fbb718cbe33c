/*
 * Builds anonymous messages for a preference card table, so the data travels inside the message
 * and is used only when process runs on the receiving side. The three ClientMessage builders run
 * on the client: each finds the PreferanceTable for the game id through the RemoteUser and hands
 * it cards, a new seating order or trading orders. The ServerMessage builder runs on the server:
 * it resolves the PreferanceGame and the sender's game user from the connection, then passes the
 * order to the game's party.
 */
package com.aldetor.prefnew;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.ServerMessage;

import java.util.Map;
import java.util.Vector;

public class PreferanceUtils {

    public static ClientMessage sendingCardsMessage(final long gameId, final Map cards) {
        return new ClientMessage() {
            @Override
            public void process(RemoteUser remoteUser) throws Exception {
                // The cast assumes the table registered under gameId is a PreferanceTable; any
                // other table type fails with a ClassCastException before the cards are set.
                PreferanceTable table = (PreferanceTable) remoteUser.getTable(gameId);
                table.setUserCards(cards);
            }
        };
    }

    public static ClientMessage relocatePlayersMessage(final long gameId, final Vector players) {
        return new ClientMessage() {
            @Override
            public void process(RemoteUser remoteUser) throws Exception {
                PreferanceTable table = (PreferanceTable) remoteUser.getTable(gameId);
                table.processPlayersRelocation(players);
            }
        };
    }

    public static ClientMessage updateTradingWindow(final long gameId, final Map orders) {
        return new ClientMessage() {
            @Override
            public void process(RemoteUser remoteUser) throws Exception {
                PreferanceTable table = (PreferanceTable) remoteUser.getTable(gameId);
                table.updateTradingWindow(orders);
            }
        };
    }

    public static ServerMessage trading(final long gameId, final PreferanceOrder order) {
        return new ServerMessage() {
            @Override
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                PreferanceGame game = (PreferanceGame) server.getGame(gameId);
                PreferanceGameUser user = (PreferanceGameUser) game.getGameUser(connection.user);
                game.getParty().trading(user, order);
            }
        };
    }
}
