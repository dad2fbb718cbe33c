/*
 * Handles a surrender on the server: the sender's opponent becomes the winner, a give_up word is
 * saved for the sender, and the game finishes in the winner's favour.
 */
package com.aldetor.server.bura;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.messages.GameServerMessage;

public class BuraGiveUpMessage implements GameServerMessage {
    private final long gameId;

    /**
     * Creates a new <code>BuraGiveUpMessage</code> instance.
     * @param pGameId a <code>long</code> value
     */
    public BuraGiveUpMessage(long pGameId) {
        gameId = pGameId;
    }

    @Override
	public void process(Server server, ConnectionWithClient connection) throws Exception {
        BuraGame game = (BuraGame)server.getGame(gameId);
        BuraGameUser winner = game.getOpponent((BuraGameUser)game.getGameUser(connection.user));
        // The opponent of the winner is the sender again, so the saved record names the player who
        // gave up.
        game.saveXMLtoDB(SaveUtils.getSlovoXML(game.getOpponent(winner).getXmlId(), "give_up"));
        game.finishGame(winner, 1);
    }

    @Override
	public long getGameId() {
        return gameId;
    }


} // BuraGiveUpMessage
