/*
 * Responder used when a gammon game is about to start. Agreement starts the game through
 * beginGame, while disagreement, speaking and trading do nothing. Responses are read as Booleans,
 * the table updater it returns leaves the table unchanged, and it has no party.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.table.Table;
import com.aldetor.server.GameUser;
import com.aldetor.server.Responser;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PrefParty;

public final class GammonStartResponser implements Responser {
    private final GammonGameInt m_gammonGame;

    public GammonStartResponser(GammonGameInt pGammonGame) {
    	m_gammonGame = pGammonGame;
    }
    
    public final void agree() throws Exception {
    	m_gammonGame.beginGame();
    }

    public final void disagree() throws Exception {}

     public final void slovo(GameUser user, int number, Responser state) throws Exception {}

     public final boolean isPositiveResponse(GameUser user, Object response) {
     	// The response must be a Boolean: another type causes a ClassCastException and null causes
     	// a NullPointerException.
     	return ((Boolean) response).booleanValue();
     }

 	public final void startResponding() throws Exception {}

 	public final TableUpdater getTableUpdater(GameUser gameUser) {
 		return createTableUpdater();
 	}

 	public void trading(GameUser user, Order order) throws Exception {}

 	public boolean processForAll() {
 		return false;
 	}

 	private static TableUpdater createTableUpdater() {
 		return new TableUpdater() {
 			public void update(Table game) throws InterruptedException {}
 		};
 	}

 	public PrefParty getParty() {
 		return null;
 	}
}
