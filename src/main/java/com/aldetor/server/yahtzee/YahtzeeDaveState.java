/*
 * Holds a game paused while one player's Dave offer waits for an answer from the next player in
 * turn order. It remembers the state it replaced and keeps showing that state's dice. Dice,
 * combination, trick and bidding calls are ignored until the responding player answers through
 * response. That answer restores the old state and then either continues through
 * processDaveAccepted or ends the game. start records the offer, hands the move to the responder
 * and prompts them.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.yahtzee.YahtzeeTable;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class YahtzeeDaveState implements YahtzeeGameState {
	/**
	 * State returned to on either answer; also the source of the dice shown while waiting.
	 */
	private final YahtzeeGameState oldState;
	private final YahtzeeGame game;
	private final YahtzeeGameUser offered,responsible;
	private final int throwsCount;
	
	public YahtzeeDaveState(YahtzeeGame game, YahtzeeGameUser offered,YahtzeeGameState oldState)throws Exception{
		this.game=game;
		this.offered=offered;
		this.oldState=oldState;
		// The responder is whoever game.getNext gives after the offering player.
		responsible=(YahtzeeGameUser) game.getNext(offered);
		// When the offer came mid-turn from the dice-saving state, this counts the offerer's
		// throws so far plus one, so 2 thrown times gives 3; from any other state it is 0. It is
		// used only to redraw the offerer's Tubus in a snapshot.
		if(oldState instanceof YahtzeeChooseDicesToSaveState){
			YahtzeeChooseDicesToSaveState state=(YahtzeeChooseDicesToSaveState)oldState;
			throwsCount=state.getThrownTimes()+1;
		}else throwsCount=0;
	}

	public void start() throws Exception {
		// The stored record carries twice the current Dave value, so a value of 4 is saved as
		// dave,8.
		game.saveXMLtoDB(SaveUtils.getSlovoXML(offered.getXmlId(),"dave,"+(new Integer(game.getDaveValue()*2)).toString()));
		game.setAdding(responsible);
		YahtzeeUtils.setUserMessage(game,responsible,"Dumaju");
		// Everyone sees the offer message on the offerer, but only the responder gets the question
		// dialog.
		game.sendToEveryone(createDaveMessage(game.getId(),offered.getUserId()));
		responsible.send(createShowDaveMessage(game.getId()));
	}
	
	private static final ClientMessage createShowDaveMessage(final long gameId) {
		return new ClientMessage(){
			public void process(RemoteUser remoteUser) throws Exception {
				YahtzeeTable table=(YahtzeeTable)remoteUser.getTable(gameId);
				table.displayDaveQuestion();
			}
		};
	}
	
	private static ClientMessage createDaveMessage(final long gameId,final long userId){
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				YahtzeeTable table=(YahtzeeTable)remoteUser.getTable(gameId);
				table.setUserMessage(userId,RS.getString("Dave"));
			}
		};
	}

	public void diceMoved(YahtzeeGameUser user, int diceId)	throws Exception {}

	public YahtzeeZaar[] getDicesOnTable() {
		return oldState.getDicesOnTable();
	}

	public void saveUserCombination(YahtzeeGameUser user,YahtzeeCombination combination) throws Exception {}

	public void throwDicesAgain(YahtzeeGameUser user) throws Exception {}

	public StateSnapshot getStateSnapshot(GameUser newUser) {
		// A reconnecting responder gets the question again, and a reconnecting offerer gets the
		// Tubus shown with the stored throw count but disabled.
		return createSnapshot(newUser==responsible,newUser==offered,throwsCount);
	}
	
	private static StateSnapshot createSnapshot(final boolean isResponding,final boolean isOffered,final int throwsCount){
		return new StateSnapshot(){
			public void updateGame(Table game) throws InterruptedException {
				YahtzeeTable table=(YahtzeeTable)game;
				if(isResponding)table.displayDaveQuestion();
				if(isOffered){
					table.setTubusVisible(table.remoteUser.getId(),true,throwsCount);
					table.setTubusEnabled(false);
				}
			}		
		};
	}

	public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
		return null;
	}

	public void trading(GameUser user, Order order) throws Exception {}

	public void response(GameUser user, boolean response) throws Exception {
		// Answers from anyone but the responder are ignored.
		if(user==responsible){
			if(response){
				// On agreement the move goes back to the offerer before the old state is restored
				// and the acceptance is processed.
				game.setAdding(offered);
				game.saveXMLtoDB(SaveUtils.getSlovoXML(user.getXmlId(),"agree"));
				YahtzeeUtils.setUserMessage(game,responsible,"Agree");
				game.getParty().returnState(oldState);
				game.processDaveAccepted(responsible);
			}else{
				game.saveXMLtoDB(SaveUtils.getSlovoXML(user.getXmlId(),"disagree"));
				YahtzeeUtils.setUserMessage(game,responsible,"Disagree");
				game.getParty().returnState(oldState);
				// On refusal the old state is restored first, then the game ends with the refusing
				// player passed to finishGame.
				game.finishGame(responsible);
			}
		}
	}

	public void lead(Card lead, Card cover, GameUser guser, long userId)throws Exception {}

	public void processPas(TrickGameUser user2)	throws Exception {}

	public Vector getPlayersCanLead() {
		return null;
	}

	public void slovo(GameUser user, int number) throws Exception {}
}
