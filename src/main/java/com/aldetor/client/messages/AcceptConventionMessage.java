/*
 * Server-side handling of a client accepting a game's convention. It seats the sender at position
 * pos, sends them the table state and their money balance, and refreshes the game for everyone.
 */
package com.aldetor.client.messages;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.db.PlayerFinanceStateDB;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.JoinTableMessage;

public class AcceptConventionMessage implements GameServerMessage
{
    final long m_gameId;
    private final int pos;

    public AcceptConventionMessage(long g, int pos)
    {
        m_gameId = g;
        this.pos = pos;
    }

    public void process(Server server, ConnectionWithClient connection) throws Exception 
    {
		AbstractGame game = server.getGame( m_gameId);
		
		GameUser thisUser = game.getGameUser(connection.user);
		// Seats the user only if they are not already in the game, have not been kicked, and the
		// game reports isPlayerValid. A repeated accept from a seated user therefore does nothing.
		if(thisUser == null && !game.isKickedUser(connection.user) && game.isPlayerValid()) {
			thisUser = game.getConvention().createGameUser(connection.user.getNick(), connection.user);
			game.addPlayer(thisUser, pos);
			// The new player's finance record supplies the money amount sent in the join message.
			PlayerFinanceStateDB pfsdb = new PlayerFinanceStateDB(thisUser.getOriginalUser().getId());
			thisUser.send( new JoinTableMessage(m_gameId, game.getPlayerNames(), game.getSupervisors(),
					game.getConvention(), game.getCreatorUserId(), game.getPlayerPosition(thisUser), pfsdb.getMoneyAmount(), game.getUserMessages() ));
			
			// The updates go out only after the player is added, so they include the new seat.
			game.updateInfoForAllTables();
			
			RefreshTableDataMessage.refreshGame(m_gameId, server);
			
		}	
    }

    public long getGameId() {
        return m_gameId;
    }

    public String toString()
    {
        String ret = "accept convention " + m_gameId;
        return ret;
    }
}
