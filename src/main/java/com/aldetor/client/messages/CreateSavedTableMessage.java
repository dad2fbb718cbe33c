/*
 * Recreates a saved game on the server under its old id. The old game is loaded, and its hall,
 * room and convention are kept. The convention's player list is rebuilt from the saved names and
 * ids, keeping each seat index. The old game is then deleted, and the code waits until the server
 * no longer knows the id. A new game is then built from the convention, seated with the requesting
 * user or created by a load robot, registered without the database and announced to the room.
 * Finally a RatingsMessage is built for each real player.
 */
package com.aldetor.client.messages;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.UserReservation;
import com.aldetor.client.other.savedpanel.SavedGameTableElement;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.JoinTableMessage;
import com.aldetor.server.messages.NewTableCreatedMessage;
import com.aldetor.server.rating.RatingsMessage;

import java.util.Vector;

public class CreateSavedTableMessage implements GameServerMessage {
    private final SavedGameTableElement m_data;
    private final long m_gameId;

    /**
     * When true, the requesting user creates and joins the new table; when false, the server's
     * game-load robot creates it and nobody is seated. It starts true.
     */
    private boolean m_needSeatPlayer = true;

    public CreateSavedTableMessage(long gameId, SavedGameTableElement element) {
        m_data = element;
        m_gameId = gameId;
    }

    //Пересоздаём партию с тем же id.
    public void process(Server server, ConnectionWithClient connection) throws Exception {
        // The old game is loaded by id, and only after that is its internal number released.
        AbstractGame oldGame = server.loadGame(m_gameId, true, false, false, false, false);
        server.removeInternalNumber(m_gameId);
        int hallId = oldGame.getHallId();
        long roomId = oldGame.getRoomId();

        Convention conv = oldGame.getConvention();
        // The reservations are rebuilt from scratch, so only the saved players are in the new
        // list.
        conv.players = new Vector();

        for (int i = 0; i < m_data.playerNames.length; i++) {
            String login = m_data.playerNames[i];
            // Null or empty names are skipped, but the loop index still gives the seat, so names
            // a, empty, c reserve seats 0 and 2.
            if ((login != null) && (login.length() != 0)) {
                conv.players.add( new UserReservation(m_data.playerIds[i], login, i) );
            }
        }
        server.deleteGame(oldGame);

        // Polls every 100 ms until the deleted game no longer shows under this id, so the new game
        // can take it over.
        while (server.getGame(m_gameId) != null) {
            Thread.sleep(100);
        }
        
        User serverUser = null;
        if( m_needSeatPlayer )
            serverUser = connection.user;
        else
            serverUser = server.getGameLoadRobot();
        
        GameUser user = conv.createGameUser(serverUser.getName(), null);
        AbstractGame game = conv.createGame(user, server, serverUser);
        
        game.setRoomId(roomId);
        game.setHallId(hallId);
        // The new game takes over the old id and is marked as a saved game.
        game.setId(m_gameId);
        game.setSavedGameFlag(true);

        if( m_needSeatPlayer ) {
            // pos stays -1 when no saved name equals the creator's name.
            int pos = -1;
            for (int i = 0; i < m_data.playerNames.length; i++) {
                if (user.getName().equals(m_data.playerNames[i])) {
                    pos = i;
                    break;
                }
            }
            game.addPlayer(conv.createGameUser(serverUser.getName(), serverUser), pos);
            serverUser.send(new JoinTableMessage(game.getId(), game.getJoinedPlayerNames(), game.getSupervisors(), game.getConvention(), game.getCreatorUserId(), pos, (double)100000, true, game.getUserMessages()));
        }
        
        server.registerGameWithoutDB(game, m_gameId);
        server.sendToRoomUsers(new NewTableCreatedMessage(game.getTableData()), game);

        for (int i = 0; i < game.getPlayers().size(); i++) {
            Object o = game.getPlayers().get(i);
            if (o instanceof GameUser) {
                GameUser gameUser = (GameUser) o;
                if (gameUser.isReal()) {
                    // The RatingsMessage is only constructed, once for each real GameUser, and the
                    // object is not kept.
                    new RatingsMessage(game.getConvention(), server, gameUser.getUserId());
                }
            }
        }
    }

    public long getGameId() {
        return m_gameId;
    }
}
