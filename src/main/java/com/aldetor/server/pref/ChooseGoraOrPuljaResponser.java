/*
 * Responser that asks a player to choose pulja or gora and applies the answer. isPositiveResponse
 * adds pulja with coef on true, or adds gora of minus twice coef on false (coef 3 gives -6); it
 * saves the choice as a slovo and broadcasts the matching message, and always returns true. agree
 * restores the stored state and finishes the raspas.
 */
package com.aldetor.server.pref;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.GameUser;
import com.aldetor.server.Responser;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.gamesave.SaveUtils;

class ChooseGoraOrPuljaResponser implements Responser {

	/**
	 * agree casts this to RaspasiState, so it must hold one unless a subclass overrides agree.
	 */
	protected PrefState state;
	protected int coef;
	protected PrefParty party;
	
	public ChooseGoraOrPuljaResponser(PrefState state, int coef, PrefParty party) {
		this.state = state;
		this.coef = coef;
		this.party = party;
	}

	/**
	 * The state is restored on the party before the raspas is finished.
	 */
	public void agree() throws Exception {
		party.returnState(state);
		((RaspasiState)state).finalyFinishRaspas();
	}

	public void disagree() throws Exception {
	}

	public void slovo(GameUser user, int number, Responser state)
			throws Exception {
	}

	public boolean isPositiveResponse(GameUser gameUser, Object response) throws Exception {
		PrefGameUser user = (PrefGameUser)gameUser;
		Boolean bool = (Boolean)response;
		if (bool) {
			user.addPulja(coef, party, 1);
			party.getGame().saveXMLtoDB(SaveUtils.getSlovoXML(gameUser.getXmlId(), "to_pulja"));
			party.getGame().sendToEveryone(createWritePoolja(party.getGame().getId(), gameUser.getUserId()));
		} else {
			user.addGora(-2 * coef);
			party.getGame().saveXMLtoDB(SaveUtils.getSlovoXML(gameUser.getXmlId(), "from_hill"));
			party.getGame().sendToEveryone(createWriteGora(party.getGame().getId(), gameUser.getUserId()));
		}

		return true;
	}

	/**
	 * Also used by the Nevistovannaja responser to show the same pulja message.
	 */
	static ClientMessage createWritePoolja(final long gameId, final long userId) {
		return new ClientMessage() {

			public void process(RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable) remoteUser.getCardTable(gameId);
				table.setUserMessage(userId, RS.getString("V poolju"));
			}
		};
	}

	static ClientMessage createWriteGora(final long gameId, final long userId) {
		return new ClientMessage() {

			public void process(RemoteUser remoteUser) throws Exception {
				PrefTable table = (PrefTable) remoteUser.getCardTable(gameId);
				table.setUserMessage(userId, RS.getString("S gori"));
			}
		};
	}

	public void startResponding() throws Exception {
	}

	/**
	 * Gives the same updater to every user; it shows the pulja or gora choice on that user's
	 * table.
	 */
	public TableUpdater getTableUpdater(GameUser gameUser) {
		return createTableUpdater();
	}

	private static TableUpdater createTableUpdater() {
		return new TableUpdater() {

			public void update(Table game) throws InterruptedException {
				((PrefTable) game).displayPuljaGoraSlovo();
			}
		};
	}

	public void trading(GameUser user, Order order) {	
	}

	public boolean processForAll() {
		return false;
	}

	public PrefParty getParty() {
		return party;
	}

}
