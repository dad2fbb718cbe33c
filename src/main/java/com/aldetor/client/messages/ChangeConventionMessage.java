/*
 * Server-side handling of a game creator replacing the convention of a game that has not started.
 * It clears the bank, applies the new convention's reservations to the seats, installs the
 * convention, and makes every non-creator player un-ready. It then broadcasts the change. For
 * money games it also works out the creator's surcharge, which can remove players the new
 * convention no longer admits, and opens the calculation window for the creator. Every accepted
 * change ends with a game refresh.
 */
package com.aldetor.client.messages;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ProschetMessageFactory;
import com.aldetor.client.convention.Reservation;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.AbstractGameCreatorFactory;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.SittingUser;
import com.aldetor.server.db.PlayerFinanceStateDB;
import com.aldetor.server.db.PrivateRoomsDB;
import com.aldetor.server.gammon.GammonConvention;
import com.aldetor.server.gammon.GammonGame;
import com.aldetor.server.messages.ConventionMessage;
import com.aldetor.server.messages.GameServerMessage;

import java.util.Iterator;
import java.util.Vector;

public class ChangeConventionMessage implements GameServerMessage {
	
	final Convention m_convention;
    final long m_gameId;
    
    public ChangeConventionMessage(long pGameId, Convention pConvention) {
    	m_gameId = pGameId;
        m_convention = pConvention;
    }
    
    public void process(Server server, ConnectionWithClient connection) throws Exception { 
        AbstractGame game = server.getGame(m_gameId);
        // An unknown game id is ignored.
        if (game == null)
            return;
		// Only the creator can change the convention, and only before the game starts. Other
		// requests do nothing.
		if(game.isCreator(connection.user) && !game.isStarted())
		{
			
			game.clearBank();
			boolean needChangeProschet = m_convention.isMoneyGame();
			
			Vector newReserv = new Vector(); 
			// Only Reservation entries in the new convention's players list are used. A position
			// outside the seat range is skipped and dropped. A reservation replaces its seat only
			// when that seat holds something non-null that is not a GameUser. It is kept in the
			// list either way. For example, with 4 seats, position 4 is dropped, while position 2
			// held by a seated player stays in the list without taking the seat.
			for (int i = 0; i < m_convention.players.size(); i++)
			{
				Object res = m_convention.players.get(i);
				if (res instanceof Reservation)
				{
					Reservation reserv = (Reservation)res;
					int pos = ((Reservation) reserv).numberAtTable;
					if (pos < 0 || pos >= game.getPlayers().size())
						continue;
					Object pl = game.getPlayers().get(pos);
					if (pl != null && !(pl instanceof GameUser))
					{	
						game.getPlayers().set(pos, reserv);
					}
					newReserv.add(reserv);
				}	
			}
			game.setReservatedPlaces(newReserv);
			game.setConvention(m_convention);
			// A gammon convention requires a GammonGame. Unless the match type is single games,
			// the score and the game log are cleared.
			if(m_convention instanceof GammonConvention) {
				((GammonGame) game).setGammonConvention((GammonConvention)m_convention);
				if(!((GammonConvention)m_convention).match_type.isSingleGames()) {
					((GammonGame) game).gameScore.clear();
					((GammonGame) game).m_gameLog.clear();
				}
			}
            // The creator keeps their ready state; every other seated player must confirm again
            // under the new convention.
            for(int i=0; i<game.getPlayers().size(); i++) {
            	Object o = game.getPlayers().get(i);
            	if(o instanceof GameUser) {
            		GameUser gUser = (GameUser)o;
            		if(!game.isCreator(gUser.getUser()))
            			gUser.ready = false;
            	}	
        	}	
            // Everyone except the sender gets the full convention message, with the private flag
            // set when the room is not public. Then everyone, the sender included, gets the
            // client-side convention update.
            game.sendToAllButUser(new ConventionMessage(game.getId(), m_convention, -1, !server.isPublicRoom(game.getRoomId()), PrivateRoomsDB.createPrivateRoomData(game.getRoomId())), connection.user);
            game.sendToEveryone(updateConventionSubwindowMessage(m_gameId, m_convention));

            if (needChangeProschet){
	            PlayerFinanceStateDB pfsdb = new PlayerFinanceStateDB(connection.user.getId());
            	double money = pfsdb.getMoneyAmount();       		

           		double surcharge = 0.0;
        		long playerstatusid = connection.user.getStatusId();

            	// With hall -1, players the new convention no longer admits are removed. Those
            	// without a connection leave their seats after the loop, because
            	// removing while iterating would break the iterator. The bet level then comes from
            	// the game's price, type and bet type.
            	if (connection.user.getHallId() == -1)
            	{
            		Vector<GameUser> exited = new Vector<GameUser>();
            		Iterator iterator = game.getPlayers().iterator();
            		while (iterator.hasNext()) {
            			SittingUser sittingUser = (SittingUser) iterator.next();
						if (sittingUser instanceof GameUser)
	            			{
            				GameUser gameUser = (GameUser) sittingUser;
		            			if( !(new AbstractGameCreatorFactory(m_convention) ).canPlayerJoinGame(gameUser.getUser()))
	            				{	
	            					// players without a live connection are dropped from the table, the others get their table destroyed
	            					if(gameUser.getUser() == null || gameUser.getUser().connection == null) {
	            						exited.add( gameUser);
	            						continue;
	            					}
	            					DestroyTableMessage.completelyDestroyTable( game.getId(), server, gameUser.getUser().getId(), gameUser.getUser());
	            				}	
            			}	
					}
            		for (GameUser exitedUser : exited)
            			game.removeUser(exitedUser);
        			// getConvention now returns the new convention, because setConvention has
        			// already run.
        			long playingBetLevel = server.getBetLevelByGamePrice(game.getConvention().gamePrice(),
									        					game.getConvention().type.getGameTypeId(), 
									        					game.getConvention().getBetTypeId());

	            	surcharge = server.getSurchargeForStatusBetlevel(playerstatusid, playingBetLevel);
            	}
            	else {
            		// In any other hall, the bet level comes from the hall rather than the game's
            		// price.
            		long playingBetLevel = server.getHallBetLevel(connection.user.getHallId());
            		surcharge = server.getSurchargeForStatusBetlevel(playerstatusid, playingBetLevel);
            	}
        	    
        		// The window shows the creator's money balance and the surcharge for their status
        		// at that bet level.
        		connection.user.send(ProschetMessageFactory.showProschetWindowClientMessage(m_gameId, m_convention,	
            			money, false, true, surcharge));
            }
    		RefreshTableDataMessage.refreshGame(m_gameId, server);		
		}
	}

	public long getGameId() {
		return m_gameId;
	}

	/**
	 * Builds a client-side message that sets the given convention on the receiving user's table
	 * for gameId.
	 */
	private static ClientMessage updateConventionSubwindowMessage(final long gameId, final Convention convention) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				Table table = remoteUser.getTable(gameId);
				table.setConvention(convention);
			}
		};
	}

	public String toString() {
		return "ChangeConventionMessage{" + "convention=" + m_convention + ", gameId=" + m_gameId + '}';
	}
}
