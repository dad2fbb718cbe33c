/*
 * Sets up and runs play when a single player has won the trade. The partner of that player sits
 * out: the partner is never chosen as first player, is skipped when play passes on, and is not
 * waited for when checking whether everyone has played. createSingle records the winner in the XML
 * log, makes it their move, and tells every client. It then picks the trump from the winning order
 * and installs the new state in the party.
 */
package com.aldetor.server.belot;

import com.aldetor.server.Card;
import com.aldetor.server.GameUser;
import com.aldetor.server.messages.UserAddMessage;
import com.aldetor.server.pref.AllTrumps;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.Trump;

public class BelotSinglePlayoffState extends BelotNormalPlayoffState {
	BelotGameUser playing, pair;
	
    public static BelotSinglePlayoffState createSingle(
		final BelotGame game, 
		BelotParty party, 
		Order ord, 
		BelotGameUser tradeWinner) 
		throws Exception 
	{
        game.getXmlLog().setNewAdding(tradeWinner.getUserId());
        game.setPlayersMove(tradeWinner);
        game.sendToEveryone(new UserAddMessage(game.getId(), tradeWinner.getUserId(), tradeWinner.getPlayedById()));
        party.setFinalTradeOrder(tradeWinner);
        
        Trump trump;
        // A VK order plays with AllTrumps; any other order uses a Card of the ordered suit as the
        // trump.
        if(ord.isVK()) {
				trump = new AllTrumps();
        }
        else {
        	trump = new Card(1, ord.getSuit());
        }
        BelotSinglePlayoffState state = 
			new BelotSinglePlayoffState(game, party, trump, tradeWinner, game.getOtherScore(tradeWinner));
        party.setState(state);
        return state;
	}
	
	public BelotSinglePlayoffState(BelotGame g, BelotParty p, Trump tr, BelotGameUser playing, BelotScore opponent) 
		throws Exception 
	{
		super(g, p, tr, playing);
		this.playing = playing;
		// The partner is looked up once here and used by every skip check below.
		pair = game.getPartner(playing);
	}
	
	GameUser getFirst() {
		GameUser first = super.getFirst();
		// If the first player would be the partner, play starts with the next player after the
		// partner instead.
		if(first == pair) {
			return game.getNext(first);
		}
		else {
			return first;
		}
	}
    
	boolean allUsersPlayed() {
		boolean ret = true;
        for(int i = 0; i < game.getPlayers().size(); i++) {
			BelotGameUser user = (BelotGameUser) game.getPlayers().elementAt(i);
			if(user != pair) {
                // Combines with &= so every non-partner player is checked, and the result is true
                // only when all of them have played.
                ret &= user.played();
			}
		}
        return ret;
	}

    public BelotGameUser getNext(BelotGameUser adding) {
		GameUser user = super.getNext(adding);
		// Skips one seat past the partner.
		if(user == pair) {
			return (BelotGameUser) game.getNext(user);
		}
		else {
			return (BelotGameUser) user;
		}
	}
}
