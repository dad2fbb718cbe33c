/*
 * Carries a bid option chosen by a player, as an Order. It saves the order as XML to the game's
 * database log, then passes it to the game's trading step. Unlike the answer message, it sets no
 * word and adds no XML log record. It returns quietly if the game or the sender's seat is missing.
 */
package com.aldetor.client.messages;

import com.aldetor.server.AbstractCardGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.TrickGameUser;

public class TradeOptionMessage implements GameServerMessage {
    long gameId = -1;
    Order order = null;

    public TradeOptionMessage(long g, Order or) {
        gameId = g;
        order = or;
    }

    public void process(com.aldetor.server.Server server, ConnectionWithClient connection) throws Exception{
        AbstractCardGame pg = (AbstractCardGame)server.getGame(gameId);
        if (pg == null) return;

        GameUser user = pg.getGameUser(connection.user);
        if (user == null) return;
        pg.saveXMLtoDB("<player id=\"" + user.getXmlId() + "\"><order>" + order.toXML(false) + "</order></player>");

        // The seat is looked up again and cast, so the game must use TrickGameUser seats.
        pg.trading((TrickGameUser) pg.getGameUser(connection.user), order);
    }

    public long getGameId() {
        return gameId;
    }

    public String toString() {
        String ret = "trade option " + gameId ;
        return ret;
    }

}
