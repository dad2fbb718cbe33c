/*
 * Handles the Ready press in the selection window while a saved game is being restored. The first
 * press by a player marks them ready and tells everyone at the table. When every real player is
 * online and ready, the saved game is loaded again from storage and put into its room's table map.
 * It then gets its button panel refreshed and runs the database load procedure, and all users are
 * told to drop the game from their saved-games list.
 */
package com.aldetor.client.messages;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.UserReadyMessage;
import com.aldetor.server.navigation.NavigationRoom;
import com.aldetor.server.pref.Bolvan;
import com.aldetor.server.pref.PrefGame;

/**
 * Игрок нажал Ready в окне выбора
 * участвует при восстановлении сохраненной игры в окне выбора
 */
public class ReadyContinueSavedGameMessage implements GameServerMessage {
	private final long m_gameId;
    
    public ReadyContinueSavedGameMessage(long gameId) {
        m_gameId = gameId;
    }

    public void process(Server server, ConnectionWithClient connection) throws Exception {
        AbstractGame game = server.getGame( m_gameId );

        // A game or seat that no longer exists makes the press a no-op.
        if ( game == null ) return;

        GameUser user = game.getGameUser(connection.user);
        if ( user == null ) return;

        // Repeated presses by a player already marked ready do nothing.
        if ( ! user.ready ) {
            game.setUserMessage( user, "Ready" );
            game.sendToEveryone( new UserReadyMessage( m_gameId, user.getUserId(), true ) );
            // The flag is set before the check so the player who just pressed counts as ready.
            user.ready = true ;
            if ( allReady(game)) {
            	server.removeInternalNumber( m_gameId ); //освобождаем внутренний номер
            	// From here game refers to the freshly loaded instance, which replaces the old one
            	// under the same id in the room map below.
            	game = server.loadGame( m_gameId, !game.getIsAfterRestore() , false, true, false, false );
                game.setIsAfterRestore( false );
                
                int hallId = game.getHallId();
        		int roomId = (int)game.getRoomId();
        		NavigationRoom room = server.getHallsRoomsDispatcher().getHall(hallId).getRoom(roomId);
        		room.getRoomTables().put( game.getId(), game );
                if ( game instanceof PrefGame )
                	((PrefGame) game).updatePlayerButtonPanel();
                else if ( game instanceof BelotGame )
                	((BelotGame) game).updatePlayerButtonPanel();
                //вызываем процедуру загрузки сохраненной игры в БД
                final TableObjectBridge tob = new TableObjectBridge();
                tob.executeCustom("SELECT * FROM prc_game_archive_load_saved_game(" + m_gameId + ");");
                // отослать сообщение клиенту, чтобы он убрал строку из списка сохраненных игр
                game.sendToAllUsers( removeSavedGameFromList( m_gameId ) );
            }
        }
    }
    
    public long getGameId() {
        return m_gameId;
    }
    
    /**
     * Runs on each client and only touches the saved-games window when it is open.
     */
    private static ClientMessage removeSavedGameFromList( final long gameId ) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                if ( remoteUser.mainWindow.savedGamesWindow != null )
                    remoteUser.mainWindow.savedGamesWindow.removeRecordFromList( gameId );
            }
        };
    }
    
    /**
     * Fails if any player slot holds something other than a GameUser. Bolvan seats are skipped, so
     * a table of only Bolvan entries, or none at all, counts as all ready.
     */
    private boolean allReady(AbstractGame game) {
    	for (int i = 0; i < game.getPlayers().size(); i++ ) {
    		Object o = game.getPlayers().get(i) ;
    		if ( ! (o instanceof GameUser))
    			return false;
    		GameUser user = (GameUser) o;
    		if ( ! (user instanceof Bolvan )) { //проверяем только реальных игроков 
    			if ( !user.isOnline() )
    				return false;
    			if ( !user.ready ) {
    				return false;
    			}
    		}
    	}
    	return true;
    }
}
