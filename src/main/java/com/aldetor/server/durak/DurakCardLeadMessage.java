/*
 * Message a client sends to the server to play a card: processing finds the game by id, resolves
 * the sending connection's game user and passes the card, user id and position to the game's lead
 * handling.
 */
package com.aldetor.server.durak;

import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;

public class DurakCardLeadMessage implements GameServerMessage {

    private final long gameId;
    private final Card card;
    private final long userId;
    private final int position;

    public DurakCardLeadMessage(Card card, long gameId, long userId, int position) {
        this.card = card;
        this.gameId = gameId;
        this.userId = userId;
        this.position = position;
    }

    public void process(Server server, ConnectionWithClient connection) throws Exception {
        DurakGame game = (DurakGame) server.getGame(gameId);
        // The acting game user comes from the connection, while the userId passed on comes from
        // the message fields.
        CardGameUser thisGameUser = (CardGameUser) game.getGameUser(connection.user);
        game.lead(card, thisGameUser, userId, position);
    }

    public long getGameId() {
        return gameId;
    }
}
