/*
 * Handles a player giving up a Durak game: it finds the game by id, takes the sending connection's
 * user as the loser, announces this and ends the whole game with that loser.
 */
package com.aldetor.server.durak;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;

public class DurakGiveUpMessage implements GameServerMessage {
  private final long gameId;

  public DurakGiveUpMessage(long _gameId) {
    gameId = _gameId;
  }

  public void process(Server server, ConnectionWithClient connection)
      throws Exception {
    DurakGame game = (DurakGame) server.getGame(gameId);
    DurakGameUser loser = (DurakGameUser) game.getGameUser(connection.user);
    DurakUtils.sendSlovoForUser(game, loser, 6);
    game.finishGame(loser);
  }

  public long getGameId() {
    return gameId;
  }
}
