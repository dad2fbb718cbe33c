/*
 * Closes a finished playoff round and picks the next Bura state. The constructor does all the
 * closing work: it freezes the answering player's controls and finishes the round's database
 * record. It then gives every card pair left on the table to the winner as small tricks, logs them
 * and broadcasts them to everyone at the table. start() then moves the party on, depending on
 * whether the deck and the winner's hand are empty. Most other state callbacks do nothing; only
 * the card-and-cover lead answers, with a WrongLeadMessage.
 */
package com.aldetor.server.bura;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.bura.BuraTable;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class BuraFinishPlayoffState implements BuraGameState{
	private final BuraGame game;
	private final BuraGameUser winner;
	private final BuraGameUser answering;
	
	/**
	 * The answerState must still hold the table cards and the answering player, because both are
	 * read here before the next state is built.
	 */
	public BuraFinishPlayoffState(final BuraGame game,final BuraGameUser winner, final BuraAnswerState answerState)
	 throws Exception {
		System.out.println("BuraFinishPlayoffState.BuraFinishPlayoffState");
		this.game = game;
		this.winner = winner;
		answering = answerState.getAnswering();
		answerState.getAnswering().stopAllTimers();
		// Stops the answering player's timers, then sends a table-buttons message with every flag
		// false.
		answerState.getAnswering().send(BuraUtils.sendTableButtonsMessage(game.getId(), false, false, false, false, false));
		
    	// writing to database
		game.saveXMLtoDB("</game_moves>");
		game.closeTag(6);
		// Constructions and molodka words are cleared for both players so nothing carries into the
		// next round.
		winner.clearConstruction();
		winner.clearBuraMolodkaWord();
		game.getOpponent(winner).clearConstruction();
		game.getOpponent(winner).clearBuraMolodkaWord();
		
		
		//сохранение ходов в журнал и рассылка по столу
		Card[][] cards = answerState.getCardsOnTable();
		boolean open = answerState.isOpen();
		Vector lastTrick = new Vector();
		int lastTrickPoints = 0;
		String xml = "<taken_tricks winner=\"" + winner.getXmlId() + "\">";
        // Column i pairs cards[0][i] with cards[1][i], and columns whose top card is null are
        // skipped. For example, two filled columns worth 10 and 11 open points give
        // lastTrickPoints 21. The same trick objects go to the winner's tricks, the XML and
        // lastTrick.
        for(int i = 0; i < cards[0].length; i++){
        	if(cards[0][i] != null){
        		BuraSmallTrick t = new BuraSmallTrick(cards[0][i], open, cards[1][i]);
        		lastTrickPoints = lastTrickPoints + t.getOpenPoints();
        		xml = xml + "<trick>" + t.toXML(false) + "</trick>";
        		winner.addTrick(t);
        		lastTrick.add(t);
        	}
        }
        xml = xml + "</taken_tricks>";
        
        //writing to db
        game.saveXMLtoDB(xml);
		
        // The log always lists player 0 first and player 1 second, whoever won.
        BuraGameUser first = (BuraGameUser)game.getPlayers().get(0);
        BuraGameUser second = (BuraGameUser)game.getPlayers().get(1);
		// The player who played is the answering player's opponent; the one who took is the
		// winner.
		String played = game.getOpponent(answerState.getAnswering()).getName();
		String took = winner.getName();
		BuraLogElement log = new BuraLogElement(played, took, lastTrickPoints, 
				lastTrick, first.getClosedCardsCount(), first.getName(), 
				first.countOpenCardsPoints(), 
				second.getClosedCardsCount(), second.getName(), second.countOpenCardsPoints());
		
        game.addLog(log);
		// The server's last trick is set before the broadcast, so clients and the server hold the
		// same Vector.
		game.setLastTrick(lastTrick);
		game.sendToEveryone(sendLastTrick(game.getId(), lastTrick, log));
		game.sendToEveryone(sendTakenTricks(game.getId(), winner.getUserId(), 
				winner.getTricks(), game.getOpponent(winner).getUserId(),
				game.getOpponent(winner).getTricks()));		
	}	

	public BuraGameUser getAnswering() {
		return answering;
	}

	/**
	 * Runs on each client: it finds the table by game id, casts it to BuraTable, then sets the
	 * last trick and appends the log.
	 */
	private static final ClientMessage sendLastTrick(final long gameId, final Vector tricks, final BuraLogElement log) {
        return new ClientMessage(){
            public void process(RemoteUser remoteUser) throws Exception {
                BuraTable table = (BuraTable)remoteUser.getTable(gameId);
                table.setLastTrick(tricks);
                table.addLog(log);
            }
        };    	
    }
    
    /**
     * Sends both players' full trick lists, so each client replaces its view instead of adding to
     * it.
     */
    private static final ClientMessage sendTakenTricks(final long gameId, final long user1, final Vector tricks1, 
    		final long user2, final Vector tricks2) {
        return new ClientMessage(){
            public void process(RemoteUser remoteUser) throws Exception {
                BuraTable table = (BuraTable)remoteUser.getTable(gameId);
                table.setSmallTrickFor(user1, tricks1);
                table.setSmallTrickFor(user2, tricks2);
            }
        };
    }	
		
	public void start() throws Exception {
		// The one-second pause is skipped while restoring state.
		if (!game.getRestoringState())
			Thread.sleep(1000);
		// If the deck is empty and the winner still holds cards, the table is cleared and the
		// winner attacks. If the winner holds none, new cards are taken. If the deck is not empty,
		// the next state decides on taking cards and gets this state passed in.
		if (game.getCardsSize() == 0){
			if (winner.getCardNumber() != 0 ){
			     game.sendToEveryone(BuraUtils.clearBuraTableMessage(game.getId(), 0));
				 game.getParty().setState(new BuraAttackState(game, winner, true, true));
			}else{
				 game.getParty().setState(new BuraTakeNewCardsState(game, winner));
			}				
		} else {
			game.getParty().setState(new BuraDecideToTakeNewCardsState(game, winner, this));
		}		
	}		
	
	/**
	 * No-op callbacks, since nothing can be played while the round is closing.
	 */
	public void lead(Card lead, BuraGameUser user, int pos, boolean open) throws Exception {}
	public void tellConstruction(BuraGameUser user, BuraConstruction construction) {}
	public void stop(BuraGameUser user) throws Exception{}
	public void returnCards() throws Exception {}
	public BuraTableCards getTableCards() {return null;}
	public BuraPlayersRoles getRoles() {
		return new BuraPlayersRoles(0, 0, 0);
	}

	public void stateReturned() throws Exception {}
	public Vector getPlayersCanLead() {return null;}
	public StateSnapshot getStateSnapshot(GameUser newUser) {return null;}
	public StateSupervisionSnapshot getStateSupervisionSnapshot(
			GameSupervisor newUser) {return null;}
	/**
	 * Any card-and-cover lead here is rejected back to the sender.
	 */
	public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception
	{
        guser.send(new WrongLeadMessage(lead, game.getId(), userId));		
	}
	public void processPas(TrickGameUser user) throws Exception { }
	public void response(GameUser user, boolean response) throws Exception {}
	public void slovo(GameUser user, int number) throws Exception {}
	public void trading(GameUser user, Order order) throws Exception { }

}
