/*
 * Puts a substitute user into a leaving player's seat and picks, by game type, which players are
 * asked to approve a substitution. The substitute method updates the creator record when the
 * leaver is the creator. It then rewrites the matching player entry and replaces that player's
 * convention entry with a fresh client view at the same position. The two static helpers apply the
 * same rule for each game type: type 0 picks the first other real player, type 1 the player two
 * seats away out of four, and type 2 every other real, online player. One helper sends the message
 * to those players; the other returns their names.
 */
package com.aldetor.client.substitutes;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.User;

import java.util.Vector;

public class OneToOneGameSubstitute implements AbstractSubstitute {

    public static void makeSubstitute(AbstractGame game, GameUser user, User substitute) {
        OneToOneGameSubstitute sub =new OneToOneGameSubstitute();
        sub.substitute(game, user, substitute);
    }

	public void substitute(AbstractGame game, GameUser user, User substitute) {
		GameUser creator = game.getCreator();
		// The creator is matched by name, while the seat below is matched by user id.
		if (creator.getName().equals(user.getName())) {
			creator.setReplacingUser(substitute);
            creator.setSubstitute(true);
        }

		Vector players = game.getPlayers();
		for (int i = 0; i < players.size(); i++) {
			Object ob = players.get(i);
			if (ob instanceof GameUser) {
				GameUser tempUser = (GameUser) ob;
				// Only the first seat with this id is changed; the break after the inner loop
				// stops the search.
				if (tempUser.getUserId() == user.getUserId()) {
					((GameUser) players.get(i)).replacing = substitute;
					((GameUser) players.get(i)).setName(substitute.getNick());
					((GameUser) players.get(i)).setUser(substitute);
                    ((GameUser) players.get(i)).setUserId(substitute.getId());
                    ((GameUser) game.getPlayers().get(i)).setSubstitute(true);

					Convention conv = game.getConvention();

					Vector convPlayers = conv.players;
					for (int j = 0; j < convPlayers.size(); j++) {
						Object convPlayer = convPlayers.get(j);
						if (convPlayer instanceof CompleteClientGameUser) {
							if (((CompleteClientGameUser) convPlayer).getUserId() == user.getUserId()) {
								// The convention list holds client views, so the entry is rebuilt
								// from the updated player, keeping the old view's pos.
								convPlayers.set(j, ((GameUser) players.get(i)).getClientView(((CompleteClientGameUser) convPlayer).pos));
								break;
							}
						}
					}

					break;
				}
			}
		}
	}
	
	
	
	public static void sendMessageToUsersForSubstitute(AbstractGame game,
													   long userId, ClientMessage message) throws Exception {
		int gameType = Convention.getGameType(game);
		
		// A game type other than 0, 1 or 2 sends nothing.
		switch (gameType) {
			case 0:
				{
					Vector players = game.getPlayers();
					for (int i=0; i<players.size(); i++) {
						Object o = players.get(i);
						if (o instanceof GameUser) {
							GameUser user = (GameUser)o;
							// Players here are matched by user id, while
							// getAnsweringPlayerListForSubstitute matches by name.
							if (user.getUserId() != userId) {
								if (user.isReal()) {
									user.send(message);
									break;
								}
							}
						}
					}
				}
				break;
				
			case 1:
				{
					Vector players = game.getPlayers();
					int subPosition = -1;
					for (int i=0; i<players.size(); i++) {
						if (players.get(i) instanceof GameUser) {
							GameUser gu = (GameUser)players.get(i);
							if (gu.getUserId() == userId) {
								subPosition = i;
								break;
							}
						}
					}
					// For example, a leaver at seat 3 gives (3 + 2) % 4 = 1. If the id is not
					// found, subPosition stays -1 and the message also goes to seat 1. The cast
					// below expects that seat to hold a GameUser.
					int partnerPosition = (subPosition+2) % 4;
					GameUser partner = (GameUser)players.get(partnerPosition);
					partner.send(message);
				}
				break;
				
			case 2:
				{
					Vector players = game.getPlayers();
					int cnt = players.size() - 1;
					for (int i=0; i<players.size(); i++) {
						Object o = players.get(i);
						if (o instanceof GameUser) {
							GameUser user = (GameUser)o;
							if (user.getUserId() != userId) {
								if (user.isReal() 
									&& user.isOnline()) {
									user.send(message);
								}	
							}
						}
					}
				}
				break;
		}
	}
	
	
	
	public static Vector getAnsweringPlayerListForSubstitute(AbstractGame game, String userName) {

		Vector answering = new Vector(); 

		int gameType = Convention.getGameType(game);

		switch (gameType) {
			case 0:
				{
					Vector players = game.getPlayers();
					for (int i=0; i<players.size(); i++) {
						Object o = players.get(i);
						if (o instanceof GameUser) {
							GameUser user = (GameUser)o;
							if (!user.getName().equals(userName)) {
								if (user.isReal()) {
									answering.add(user.getName());
									break;
								}
							}
						}
					}
				}
				break;
				
			case 1:
				{
					Vector players = game.getPlayers();
					int subPosition = -1;
					for (int i=0; i<players.size(); i++) {
						if (players.get(i) instanceof GameUser) {
							GameUser gu = (GameUser)players.get(i);
							if (gu.getName().equals(userName)) {
								subPosition = i;
								break;
							}
						}
					}
					// This uses the same partner rule as the sender. An unmatched name also
					// resolves to seat 1.
					int partnerPosition = (subPosition+2) % 4;
					GameUser partner = (GameUser)players.get(partnerPosition);
					answering.add(partner.getName());
				}
				break;
				
			case 2:
				{
					Vector players = game.getPlayers();
					int cnt = players.size() - 1;
					for (int i=0; i<players.size(); i++) {
						Object o = players.get(i);
						if (o instanceof GameUser) {
							GameUser user = (GameUser)o;
							if (!user.getName().equals(userName)) {
								if (user.isReal() 
									&& user.isOnline()) {
									answering.add(user.getName());									
								}	
							}
						}
					}
				}
				break;
		}


		// An unknown game type returns an empty vector.
		return answering;
	}
	
	
	
}
