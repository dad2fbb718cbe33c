/*
 * Answers a request to start a card game: a positive reply, read as a Boolean, begins the game
 * through agree, while every other callback does nothing or returns an empty result.
 */
package com.aldetor.server;

import com.aldetor.client.table.Table;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PrefParty;

public class CardStartResponser implements Responser {

	private AbstractCardGame game;
	
	

	public CardStartResponser(AbstractCardGame game) {
		this.game = game;
	}

	
	public void agree() throws Exception {
		game.beginGame();
		
	}
	
	public PrefParty getParty() {
		return null;
	}

	public void disagree() throws Exception {
		
		
	}


	
	public void slovo(GameUser gameUser, int number, Responser responser) throws Exception {
		
	}

	

	
	public void startResponding() throws Exception {
		
	}


	
	
	public boolean isPositiveResponse(GameUser gameUser, Object object) {
		// The response object must be a Boolean; anything else fails the cast.
		Boolean bool = (Boolean) object;
		return bool.booleanValue();
	}


	
	
	public TableUpdater getTableUpdater(GameUser afterUser) {
		return createTableUpdater();
	}

	
	/**
	 * The returned updater leaves the table unchanged.
	 */
	private static TableUpdater createTableUpdater() {
		
		return new TableUpdater() {

			public void update(Table game) throws InterruptedException {
				
			}
			
		};
	}


	public void trading(GameUser user, Order ord) {
		
	}


	public boolean processForAll() {
		return false;
	}

    
}
