/*
 * Builds the server-side message that starts a substitution request, and finds the users who may
 * act as substitutes. When processed, the message sets the requesting player's substitution
 * status. For money games it then collects eligible substitutes, tells the game's substitute
 * handler how many answers to expect, and sends a list message to the players that
 * OneToOneGameSubstitute selects. For other games it sets the game's substitution status for that
 * player directly. A candidate is kept only if the user exists, is not currently playing, passes
 * the bet-level check for this game's price, and is not already an online player in this game.
 */
package com.aldetor.client.substitutes;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.GameBetLevelFactory;
import com.aldetor.client.table.ButtonPanel;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.gammon.GammonConvention;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;

import java.io.Serializable;
import java.util.Vector;

public class SubstituteMessage implements Serializable {

	public static ServerMessage createSubstituteMessage(final long gameId, final long userId, final boolean tech) {
		return new GameServerMessage() {
			public void process(Server server, ConnectionWithClient connection) throws Exception {
				AbstractGame game = server.getGame(gameId);
				GameUser whoNeeds = game.getGameUser(userId);
				whoNeeds.setSubstStatus(1);
				
				Convention conv = game.getConvention();
				boolean isMoneyGame = false;
				if (conv instanceof GammonConvention) {
					// Gammon games count as money games whenever moneyGameType is not 4.
					isMoneyGame = ((GammonConvention)conv).moneyGameType != 4;
				} else {
					isMoneyGame = conv.isMoneyGame();
				}
				
				if (isMoneyGame) {
					Vector subs = getAllValidSubstitutesForPlayer(server, gameId, userId);
					
					// cnt is the number of answers to expect: 1 for types 0 and 1, and the number
					// of other online players for type 2. An unknown type leaves it at -1.
					int cnt = -1;
					int gameType = Convention.getGameType(game);
					switch (gameType) {
						case 0:
							cnt = 1;
							break;
						case 1:
							cnt = 1;
							break;
						case 2:
							cnt = 0;
							for (int i=0; i<game.getPlayers().size(); i++) {
								Object o = game.getPlayers().get(i);
								if (o instanceof GameUser) {
									GameUser user = (GameUser)o;
									if (user.isOnline()) {
										if (user.getUserId()!=userId) {
											cnt++;
										}	
									}	
								}
							}							
						
							break;
					}

					// The handler is initialised before the message goes out, so it is ready for
					// any reply.
					game.getSubstituteHandler().init(game, cnt, userId, whoNeeds.getName());
					
					ClientMessage message = ButtonPanel.buildSubstiuteListMessage(subs, userId, whoNeeds.getName(), gameId, tech);
					
					OneToOneGameSubstitute.sendMessageToUsersForSubstitute(game, userId, message);
					
				} else {
					
					GameUser fromUser = game.getGameUser(userId);
					game.setSubstitutionStatus(fromUser);
				}
			}
			
			// Returns the game id captured when the message was created.
			public long getGameId() {
				return gameId;
			}
		};
	}
	
		
    /**
	 * Построитель списка подходящих заменяющих
     */
	public static Vector getAllValidSubstitutesForPlayer(Server server, long gameId, long userId) throws Exception {
		AbstractGame game = server.getGame(gameId);
		// An unknown game id gives an empty list instead of an exception.
		if (game==null) {
            return new Vector();
		}
			
		Vector preSubs = server.getSubstitutes(userId);

        Vector subs = new Vector();

        Vector gamePlayers = game.getPlayers();

		for (int i=0; i<preSubs.size(); i++) {
			ClientGameUser subLogin = (ClientGameUser)preSubs.get(i);
            User subUser = server.getUser(subLogin.getUserId());
            // A candidate with no live connection qualifies, as does one that is connected but not
            // in a game.
            if (subUser!=null)
				if (server.m_connections.getUser(subLogin.getUserId())==null
					|| server.m_connections.getUser(subLogin.getUserId()).getPlayingGame()==null) {
		            long statusId = subUser.getStatusId();
		            if (GameBetLevelFactory.checkUserValid(server, statusId,
                        game.getConvention(), game.getConvention().gamePrice())) {
			            //если участвует в игре, то исключим из подстановки
			            boolean found = false;
						for (int j=0; j<gamePlayers.size(); j++) {
			                Object o = gamePlayers.get(j);
			                if (o instanceof GameUser) {
			              	  GameUser user = (GameUser)o;
			              	  // Only online players in this game exclude a candidate, so an
			              	  // offline player of this game can still be offered as a substitute.
			              	  if (user.isOnline())
			              		  if (user.getUserId()==subLogin.getUserId()) {
					                found = true;
					                break;
					              }
			                }
						}
			            if (!found) {
			                subs.add(subLogin);
			            }
				    }
			    }
        }
		
		return subs;
	}

    
}
