/*
 * A yes/no dialog titled from the "Dave" resource plus a question mark, which sends the player's
 * answer to the server as a game message. sendMessage wraps the boolean in an anonymous
 * GameServerMessage that holds only the game id and the answer. On the server, process looks the
 * game up by id and passes the answer to the sender's game user in a Belot, Bura or Yahtzee game.
 */
package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.bura.BuraGame;
import com.aldetor.server.bura.BuraGameUser;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.yahtzee.YahtzeeGame;
import com.aldetor.server.yahtzee.YahtzeeGameUser;

import java.awt.Component;

public class DaveQuestionWindow extends ButtonChoice {
    RemoteUser remoteUser = null;
    long gameId = -1;
    
	
    public DaveQuestionWindow(long g, RemoteUser u, GameMainWindow pMainWindow, Component comp, ModalWindowHolder holder) {
        super(pMainWindow, RS.getString("Dave") + "?", comp, holder);
        remoteUser = u;
        gameId = g;
    }
    
    @Override
    public void sendMessage(boolean b) throws Exception {
        remoteUser.send(createDaveResponse(gameId, b));
    }

    /**
     * The answering user is not part of the message; the server takes it from the connection's
     * user.
     */
    private static ServerMessage createDaveResponse(final long gameId, final boolean response) {
        return new GameServerMessage() {
			public void process(Server server,ConnectionWithClient connection) throws Exception {
				AbstractGame game = server.getGame(gameId);
				// A game of any other type, or an unknown id (null fails every instanceof),
				// matches no branch, and the answer is dropped without error.
				if (game instanceof BelotGame) {
					BelotGame bgame = (BelotGame)game;
					BelotGameUser fromUser = (BelotGameUser)bgame.getGameUser(connection.user);
					bgame.response(fromUser, response);
				}
				else if (game instanceof BuraGame) {
					BuraGame bGame = (BuraGame) game;
					BuraGameUser fromUser = (BuraGameUser)bGame.getGameUser(connection.user);
					bGame.response(fromUser, response);
				}
				else if (game instanceof YahtzeeGame) {
					YahtzeeGame yGame = (YahtzeeGame) game;
					YahtzeeGameUser fromUser = (YahtzeeGameUser)yGame.getGameUser(connection.user);
					// Yahtzee routes the answer through its current party, while Belot and Bura
					// take it on the game itself.
					yGame.getParty().response(fromUser, response);
				}
			}
            // Returns the same captured id that process uses for the lookup.
            public long getGameId() {
                return gameId;
            }
        };
    }
}
