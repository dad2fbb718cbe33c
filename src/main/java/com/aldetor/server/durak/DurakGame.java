/*
 * Runs one table of the card game on the server: a DurakParty plays each party, while this class
 * keeps each player's count of parties lost and turns the end of each party into XML log entries,
 * rating updates and client messages. When a party ends, finishGame either starts the next party
 * while the match goes on, or closes the game XML, settles money and starts a fresh game.
 * prepareNewGame and beginGame reset counters and put the party into its first state. Moves from
 * clients and moves read from a saved XML log both go into the same party methods, so
 * restoreStateFromXML can replay a logged party. The static ClientMessage factories run on each
 * remote user's side and drive the DurakTable.
 */
package com.aldetor.server.durak;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.DurakConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableData;
import com.aldetor.client.other.TableDataImpl;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Player;
import com.aldetor.client.table.SeatSelection;
import com.aldetor.client.table.Supervisor;
import com.aldetor.client.table.durak.DurakFinishReportWindow;
import com.aldetor.client.table.durak.DurakTable;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractCardGameImpl;
import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.SupervisionSnapshot;
import com.aldetor.server.User;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.pref.GameSnapshot;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.TrickGameUser;
import com.aldetor.server.rating.AbstractRatingCounter;
import com.aldetor.server.rating.GlikoRatingCounter;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Box;

public class DurakGame extends AbstractCardGameImpl{

	/**
	 * Plays the current party; the same object serves every party and is reset by putting it back
	 * into its first state.
	 */
	private DurakParty party;
	/**
	 * Maps each DurakGameUser to an Integer count of parties that user lost in this match; a user
	 * with no entry counts as 0.
	 */
	private final HashMap scores;
	/**
	 * Loser of the most recently finished party, or null before the first one; under match type 0
	 * it alone decides who pays.
	 */
	private DurakGameUser lastPartyLoser = null;
	/**
	 * Compared against getTotalToPlayCount to decide whether the match goes on.
	 */
	private int playedCount = 0; /*number of parties played*/
	private DurakGameUser userWithSmallesCard;
	
	/**
	 * Deal counter, raised by logNextDeal and reported by getPlayedCount; kept apart from
	 * playedCount.
	 */
	private int dealsCount = 0;
	
	public DurakGame(int id, Convention conv, CardGameUser u,
			Server server) throws Exception {
		super(id, conv, u, server, 0, 36);

		// The convention must create a DurakParty here, otherwise the cast throws.
		party = (DurakParty)conv.createNewParty(this);
		scores = new HashMap();
	}
	
	/**
	 * Called with the loser once a party ends. The order matters: open XML tags are closed first,
	 * the loser's count is raised so the party_result written next already includes this party,
	 * and only then is </party> appended.
	 */
	public void finishGame(DurakGameUser loser) throws Exception{
		saveXMLtoDB(closeAllTags());
		lastPartyLoser = loser;
		getStatistics().logParty();

		// Example: a loser with 2 earlier losses moves to 3; a first-time loser moves from 0 to 1.
		Integer i = (Integer)scores.get(loser);
		if (i == null) i = new Integer(0);
		i = new Integer(i.intValue()+1);
		scores.put(loser, i);
		
		playedCount++;
		
		saveXMLtoDB("<party_result>" + getCurrentResultXML() + "</party_result>");
		
		saveXMLtoDB("</party>");
		
		// Timers are rebuilt for every DurakGameUser whether or not the match continues.
		for (Iterator it = getPlayers().iterator(); it.hasNext();){
			Object item = it.next();
			
			if (item instanceof DurakGameUser){
				((DurakGameUser)item).createTimers(this);
			}
		}
		
		// Under match type 0 the total is 1, so the first finished party always ends the game.
		if (matchNotOver()){
			getServer().saveGameInfoToFile(getId(), false, 0);

			// Rating entries give each player except the loser a result of 1; the loser is left
			// out of the list.
			Vector v = new Vector();
			for (int index=0; index<getPlayers().size(); index++){
				Object item = getPlayers().get(index);
				if (item instanceof GameUser){
					GameUser user = (GameUser)item;
					if (user!=loser){
						v.add(user.getOriginalUserName() + " " + 1);
					}
				}
			}
			
			
			AbstractRatingCounter ratings = new GlikoRatingCounter(this, 1, v);

			// A rating failure is only printed, so ratings are still saved and the next party
			// still starts.
			try {
				ratings.processCounting();
			} catch (Exception e) {
				e.printStackTrace();
			}

			ratings.saveRatings();
			
			startNewParty();
		} else{
			// At game end the parties block is closed before the game result and the start/finish
			// XML are written, and </game> comes last.
			saveXMLtoDB("</all_parties>");
			saveXMLtoDB("<game_result>" + getCurrentResultXML() + "</game_result>");

			Vector v = new Vector();
			for (int index=0; index<getPlayers().size(); index++){
				Object item = getPlayers().get(index);
				if (item instanceof GameUser){
					GameUser user = (GameUser)item;
					if (user!=loser){
						v.add(user.getOriginalUserName() + " " + 1);
					}
				}
			}
			
			
			AbstractRatingCounter ratings = new GlikoRatingCounter(this, 1, v);

			try {
				ratings.processCounting();
			} catch (Exception e) {
				e.printStackTrace();
			}

		
			SaveUtils.saveGameStartFinishXML(this, ratings.getRatingCountingXML());
			saveXMLtoDB("</game>");
			// Every client gets the final score snapshot and the tournament id, or 0 when the game
			// is not part of a tournament.
			sendToEveryone(getGameFinishMessage(getId(), new DurakScoreSnapshot(this), getTournamentGame() != null ? getTournamentGame().getTourId() : 0	));	
			
			// Money is counted from the final scores before startNewGame resets the game.
			HashMap moneyTransfers = makeMoneyCountings();
			sendMoneyToGameWinners(moneyTransfers);
			
			getServer().saveGameInfoToFile(getId(), true, 1);
			ratings.saveRatings();
			startNewGame();
			// An empty table is removed from the server; otherwise only players who went offline
			// are dropped.
			if (getOnlinePlayerNames().size() == 0){
				getServer().deleteGame(this);
			}else{
				removeOfflinePlayers();
			}
		}
	}
	
	/**
	 * Expects every seated player to be a DurakGameUser and lastPartyLoser to be set, which
	 * finishGame does before calling here. Runtime data is cleared before clients are told the
	 * party is over and before the party goes back to its first state.
	 */
	private void startNewParty() throws Exception{
		for (int index=0; index<getPlayers().size(); index++){
			DurakGameUser user = (DurakGameUser)getPlayers().get(index);
			user.clearAllRuntimeData();
		}
		
		sendToEveryone(showPartyFinishedMessage(getId(), 
				lastPartyLoser.getName(),
				new DurakScoreSnapshot(this)));
		party.setState(party.getFirstState(null, party));
	}
	
	/**
	 * Client side: wipes the table, shows the score window and a one-button notice naming the
	 * loser, which closes on OK or after 2000 ms, then hands the score to the table's finishGame.
	 */
	private static ClientMessage showPartyFinishedMessage(final long gameId, final String loserName, final DurakScoreSnapshot score){
		return new ClientMessage(){
			public void process(final RemoteUser remoteUser) throws Exception {
				DurakTable table = (DurakTable)remoteUser.getTable(gameId);
				table.clearTable();
				table.removeAllCards();
				table.removeAllCardsFrom(remoteUser.getId());
				table.createScoreWindow(score);
				final ButtonChoice b = 					new ButtonChoice(remoteUser.mainWindow, 
						MessageFormat.format(RS.getString("{0} lost party"), 
								new String[]{loserName}),
								remoteUser.mainWindow.getGlassPane(),
								ModalWindowHolder.EMPTY){
					public Box setupButtons() {
						return createButtons(this.aOK, null, null, null);
					}
					
					// Pressing OK only hides the notice; nothing is sent back to the server.
					public void sendMessage(boolean closeEvent) throws Exception {
						setVisible(false);
					}
				};

				b.setUsualLocation();
				b.setVisible(true);
				// The notice is hidden from a separate Timer thread even if the user never presses
				// OK.
				Timer t = new Timer();
				t.schedule(new TimerTask(){
						public void run(){
							b.setVisible(false);
						}
					}
					, 2000);
				table.finishGame(score);
			}
		};
	}
	
	/**
	 * After a kick the match tally starts over: loser, loss counts and the parties counter are
	 * reset, while the deal counter is left alone.
	 */
	public void kick(GameUser thisUser) throws Exception {
		super.kick(thisUser);
		
		lastPartyLoser = null;
		scores.clear();
		
		playedCount = 0;
	}
	
	public DurakGameUser getLastPartyLoser(){
		return lastPartyLoser;
	}

	/**
	 * For a money game, returns each player's net amount keyed by the original user's id as a
	 * Long; other games get an empty map. Each player first gets back what they transferred minus
	 * their loss times the game price, and if nobody lost that is the whole result. The rest of
	 * the bank is then shared by how many fewer points than the worst loser each player lost.
	 */
	public HashMap makeMoneyCountings(){
		if (getConvention().isMoneyGame()){
			int maxLose = 0;
			double moneyReturned = 0;
			HashMap ret = new HashMap();

			for (int i=0; i<getPlayers().size(); i++){
				DurakGameUser user = (DurakGameUser)getPlayers().get(i);
				int lose = getScoreForCounting(user);
				// Example with price 10, three players each transferring 50 and match type 0: the
				// loser gets 50 - 10 = 40 and the others 50 each, so moneyReturned is 140.
				double r = lose * getConvention().gamePrice();
				double d = getMoneyTransferFrom(user.getOriginalUser().getId())- r;
				moneyReturned += d;
				maxLose = Math.max(maxLose, lose);

				ret.put(new Long(user.getOriginalUser().getId()),
						new Double(d));
			}

			if (maxLose == 0){
				return ret;
			}
			
			// Continuing the example, a bank of 150 leaves a pool of 10; unlostPoints is 2, so
			// each winner gets 5 more and ends at 55 while the loser stays at 40.
			double totalBonus = (getGameBank() -  moneyReturned);
			int unlostPoints = 0;
			
			for (int i=0; i<getPlayers().size(); i++){
				DurakGameUser user = (DurakGameUser)getPlayers().get(i);
				unlostPoints += maxLose - getScoreForCounting(user);
			}
			
			// With a pool of 10 over 5 unlost points, each point is worth 2. The player with
			// weight 3 gets 6 more and the worst loser gets nothing.
			// When every player lost the same number, the pool is shared equally among all.
			double bonus = unlostPoints == 0 ? totalBonus / getPlayers().size() : totalBonus / unlostPoints;
			
			// Keys are built as new Long objects each time; lookups still match because Long
			// compares by value.
			for (int i=0; i<getPlayers().size(); i++){
				DurakGameUser user = (DurakGameUser)getPlayers().get(i);
				double d = ((Double)ret.get(new Long(user.getOriginalUser().getId()))).doubleValue();
				d += (unlostPoints == 0 ? 1 : maxLose - getScoreForCounting(user)) * bonus;
				ret.put(new Long(user.getOriginalUser().getId()),
						new Double(d));
			}
			
			return ret;
		}else
			return new HashMap();
	}
	
	/**
	 * Under match type 0 only the last party counts, as 1 for its loser and 0 for the others; any
	 * other type uses the running total, which also adds a 0 entry for a user not yet in scores.
	 */
	private int getScoreForCounting(DurakGameUser user){
		if (((DurakConvention)getConvention()).getMatchType() == 0){
			if (user.equals(lastPartyLoser))
				return 1;
			else
				return 0;
		}else{
			return getTotalScore(user);
		}
	}
	
	/**
	 * Example: with 3 parties to play and playedCount 2 this is still true; after the third
	 * finished party it is false.
	 */
	private boolean matchNotOver(){
		return playedCount < getTotalToPlayCount();
	}
	
	/**
	 * Builds one player element for each user present in scores, marking the last loser with
	 * party=1 and giving the loss total; the order follows HashMap iteration, and
	 * getLastAvailableResults reads these same attributes back.
	 */
	private String getCurrentResultXML(){
		String res = "";
        
        for (Iterator it = scores.keySet().iterator(); it.hasNext();){
        	DurakGameUser user = (DurakGameUser)it.next();
        	int total = ((Integer)scores.get(user)).intValue();
        	
			res += "<player " +
			  "id=\"" + user.getXmlId() + "\" " +
			  "party=\"" + (user.equals(lastPartyLoser) ? 1 : 0) + "\" " +
			  "total=\"" + total + "\" " +
			  "/>";
        }

        return res;
	}
	
	/**
	 * Client side game end: a seated player's stop, beru and otboj buttons are hidden, timers and
	 * cards are cleared, and a finish report window opens, flagged when the viewer is a
	 * Supervisor.
	 */
	private static ClientMessage getGameFinishMessage(final long gameId, final DurakScoreSnapshot scoreSnapshot, final int tourId){
		return new ClientMessage(){
			public void process(RemoteUser remoteUser) throws Exception {
				DurakTable table = (DurakTable)remoteUser.getTable(gameId);
				
				if (table.getPlayer() instanceof Player){
					table.setStopButtonVisible(false);
					table.setBeruButtonVisible(false);
					table.setOtbojButtonVisible(false);
				}
				table.resetAllTimers();
				table.removeAllCards();
				table.clearTable();
				table.createScoreWindow(scoreSnapshot);
				table.finishWindow = new DurakFinishReportWindow(gameId, 
						remoteUser, table.getPlayer() instanceof Supervisor,
						tourId, scoreSnapshot, table.convention, table);
				table.finishWindow.setVisible(true);
				table.finishGame(scoreSnapshot);
			}
		};
	}

	/**
	 * Client side: shows the starting score and refreshes the button panel only when the table has
	 * one.
	 */
	public static ClientMessage sendFirstScoreInfoMessage(final long gameId, final DurakScoreSnapshot scoreSnapshot){
		return new ClientMessage(){
			public void process(RemoteUser remoteUser) throws Exception {
				DurakTable table = (DurakTable)remoteUser.getTable(gameId);
				table.createScoreWindow(scoreSnapshot);
				if (table.getButtonPanel() != null)
					table.getButtonPanel().refreshButtons();
			}
		};
	}

	/**
	 * No two players are ever partners in this game.
	 */
	public boolean arePartners(GameUser first, GameUser second) {
		return false;
	}
	

	
	/**
	 * Replays the last child of the log, so the log must hold at least one party element. A deck
	 * element restores the deck, starts the game and reloads earlier results, so it has to come
	 * before all_deals for the replayed moves to act on a started party. first_cards, trump and
	 * plain attributes are skipped.
	 */
	public void restoreStateFromXML(XMLElement gameLog) throws Exception{
		int partiesCount = gameLog.getAttributesCount();
		XMLElement lastParty = (XMLElement)gameLog.getAttribute(partiesCount - 1);
		
		for (int i=0; i<lastParty.getAttributesCount(); i++){
			Object o = lastParty.getAttribute(i);
			
			if (o instanceof XMLElement){
				XMLElement element = (XMLElement)o;
				
				if (element.getTagName().equals("deck")){
					getDeck().fromXML(element);
					beginGame();
					getLastAvailableResults(gameLog);
				}
				else if (element.getTagName().equals("first_cards")){
					//nothing to process
				}
				else if (element.getTagName().equals("trump")){
					//nothing to process
				}
				else if (element.getTagName().equals("all_deals")){
					doAllDeals(element);
				}
			}else if (o instanceof XMLAttributeElement){
			}
		}
	}
	
	/**
	 * Restores loss totals and the last loser from the party before the last one, whose
	 * party_result holds the totals after it ended. With a single party in the log nothing is
	 * restored, leaving scores empty and no loser.
	 */
	private void getLastAvailableResults(XMLElement gameLog){
		scores.clear();
		lastPartyLoser = null;
		
		int partiesCount = gameLog.getAttributesCount();
		if (partiesCount>1){
			XMLElement lastParty = (XMLElement)gameLog.getAttribute(partiesCount - 2);
			for (int i=0; i<lastParty.getAttributesCount(); i++){
				Object o = lastParty.getAttribute(i);
				
				if (o instanceof XMLElement){
					XMLElement element = (XMLElement)o;
					
					if (element.getTagName().equals("party_result")){
						for (int index=0; index<element.getAttributesCount(); index++){
							Object item = element.getAttribute(index);
							
							if (item instanceof XMLElement){
								XMLElement player = (XMLElement)item;
								if (player.getTagName().equals("player")){
									// Values are parsed directly, so a non-numeric id, party or
									// total throws NumberFormatException.
									long id = Long.parseLong(player.getAttribute("id"));
									int score = Integer.parseInt(player.getAttribute("party"));
									int total = Integer.parseInt(player.getAttribute("total"));
									
									DurakGameUser user = getUserById(id);
									
									if (score == 1)
										lastPartyLoser = user;
									
									scores.put(user, new Integer(total));
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Replays deal children in log order; children with any other tag are ignored.
	 */
	private void doAllDeals(XMLElement element) throws Exception{
		for (int i=0; i<element.getAttributesCount(); i++){
			Object o = element.getAttribute(i);
			
			if (o instanceof XMLElement){
				XMLElement deal = (XMLElement)o;
				
				if (deal.getTagName().equals("deal")){
					doDeal(deal);
				}
			}
		}
	}

	/**
	 * Only the game_moves children of a deal are replayed.
	 */
	private void doDeal(XMLElement deal) throws Exception{
		for (int i=0; i<deal.getAttributesCount(); i++){
			Object o = deal.getAttribute(i);
			
			if (o instanceof XMLElement){
				XMLElement gameMoves = (XMLElement)o;
				
				if (gameMoves.getTagName().equals("game_moves")){
					doGameMoves(gameMoves);
				}
			}
		}
	}
	
	/**
	 * move and translate elements are replayed in document order, so the party goes through its
	 * states in the same sequence as when the deal was played.
	 */
	private void doGameMoves(XMLElement gameMoves) throws Exception{
		for (int i=0; i<gameMoves.getAttributesCount(); i++){
			Object o = gameMoves.getAttribute(i);
			
			if (o instanceof XMLElement){
				XMLElement move = (XMLElement)o;
				
				if (move.getTagName().equals("move")){
					doOneMove(move);
				}
				
				if (move.getTagName().equals("translate")){
					doProcessTranslate(move);
				}
			}
		}
	}

	/**
	 * Uses the last card child of the translate element, or null if there is none, and needs the
	 * party to be in DurakPerevodnojPlayoffState, otherwise the cast throws.
	 */
	private void doProcessTranslate(XMLElement move) throws Exception{
		Card card = null;
		
		for (int i=0; i<move.getAttributesCount(); i++){
			Object o = move.getAttribute(i);
			
			if (o instanceof XMLElement){
				XMLElement element = (XMLElement)o;
				
				if (element.getTagName().equals("card")){
					card = new Card();
					card.fromXML(element);
				}
			}
		}
		
		((DurakPerevodnojPlayoffState)getParty().getState()).processTranslateMessage(card);
	}
	
	/**
	 * The player and time attributes apply only to card or slovo children listed after them;
	 * children before them see playerId and time as -1.
	 */
	private void doOneMove(XMLElement move) throws Exception{
		
		long playerId = -1;
		int time = -1;
		
		for (int i=0; i<move.getAttributesCount(); i++){
			Object o = move.getAttribute(i);
			
			if (o instanceof XMLElement){
				XMLElement obj = (XMLElement)o;
				
				if (obj.getTagName().equals("card")){
					doCardThrow(obj, playerId, time);
				}
				else if (obj.getTagName().equals("slovo")){
					doSlovo(obj, playerId, time);
				}
			}else if (o instanceof XMLAttributeElement){
				XMLAttributeElement element = (XMLAttributeElement)o;
				
				if (element.getKey().equals("player")){
					playerId = Long.parseLong(element.getValue());
				}else if (element.getKey().equals("time")){
					time = Integer.parseInt(element.getValue());
				}
			}
		}
	}
	
	/**
	 * The type value is matched case-insensitively; values other than beru, stop or otboj change
	 * nothing.
	 */
	private void doSlovo(XMLElement slovo, long playerId, int time) throws Exception{
		DurakGameUser user = getUserById(playerId);
		
		for (int i=0; i<slovo.getAttributesCount(); i++){
			Object o = slovo.getAttribute(i);
			
			if (o instanceof XMLAttributeElement){
				XMLAttributeElement element = (XMLAttributeElement)o;
				
				if (element.getKey().equals("type")){
					String type = element.getValue().toLowerCase();
					
					if (type.equals("beru")){
						getParty().setUserBeru(user);
					} else if (type.equals("stop")){
						getParty().setUserStop(user);
					} else if (type.equals("otboj")){
						getParty().setUserOtboj(user);
					}
				}
			}
		}
	}
	
	/**
	 * The card is read from the element, its pos attribute defaults to -1 when absent, and the
	 * move is replayed through the party as a lead by that player.
	 */
	private void doCardThrow(XMLElement card, long playerId, int time) throws Exception{
		Card c = new Card(0);
		c.fromXML(card);
		
		int pos = -1;
		
		for (int i=0; i<card.getAttributesCount(); i++){
			Object o = card.getAttribute(i);
			
			if (o instanceof XMLElement){
			}else if (o instanceof XMLAttributeElement){
				XMLAttributeElement element = (XMLAttributeElement)o;
				
				if (element.getKey().equals("pos")){
					pos = Integer.parseInt(element.getValue());
				}
			}
		}
		
		DurakGameUser user = getUserById(playerId);
		
		getParty().lead(c, user, user.getUserId(), pos);
	}
	
	/**
	 * Linear scan over the players; if several share the id the last one wins, and null comes back
	 * when none matches.
	 */
	private DurakGameUser getUserById(long id){
		DurakGameUser user = null;
		
		for (int i=0; i<getPlayers().size(); i++){
			GameUser gUser = (GameUser)getPlayers().get(i);
			if (gUser.getUserId() == id){
				user = (DurakGameUser)gUser;
			}
		}
		
		return user;
	}
	
	public DurakGameUser getUserWithSmallesCard() {
		return userWithSmallesCard;
	}

	public void setUserWithSmallesCard(DurakGameUser userWithSmallesCard) {
		this.userWithSmallesCard = userWithSmallesCard;
	}
	
	/**
	 * Score shown for a player: 1 or 0 for the current party under match type 0, the total losses
	 * under type 1, and 0 for any other type.
	 */
	public int getScoreForPlayer(GameUser user){
		DurakConvention conv = (DurakConvention)getConvention();
		if (conv.getMatchType() == 0){
			return getThisPartyScore((DurakGameUser)user);
		}else if (conv.getMatchType() == 1){
			return getTotalScore((DurakGameUser)user);
		}
			
		return 0;
	}

	/**
	 * Number passed to the convention's descriptor in getTableData: parties played so far under
	 * match type 1, otherwise 1.
	 */
	public int getParameterForFooterPanel() {
		DurakConvention conv = (DurakConvention)getConvention();
		if (conv.getMatchType() == 0){
			return 1;
		}else if (conv.getMatchType() == 1){
			return playedCount;
		}
		
		return 1;
	}
	
	public int getThisPartyScore(DurakGameUser user){
		if (user.equals(lastPartyLoser))
			return 1;
		else
			return 0;
	}

	/**
	 * Reading a total also stores 0 for an unknown user, so that user then appears in
	 * getCurrentResultXML.
	 */
	public int getTotalScore(DurakGameUser user){
		Integer i = (Integer)scores.get(user);
		if (i == null){
			i = new Integer(0);
			scores.put(user, i);
		}
		return i.intValue();
	}

	/**
	 * Returns the deal counter, not the number of parties; getPlayedPartiesCount gives the latter.
	 */
	public int getPlayedCount() {
		return dealsCount;
	}

	public void clearPlayedCount() {
		dealsCount = 0;
	}
	
	public void logNextDeal(){
		dealsCount++;
	}

	public int getPlayedPartiesCount() {
		return playedCount;
	}
	
	/**
	 * Match type 1 plays the convention's number of parties; type 0 and any other type play one.
	 */
	public int getTotalToPlayCount(){
		DurakConvention conv = (DurakConvention)getConvention();
		if (conv.getMatchType() == 0){
			return 1;
		}else if (conv.getMatchType() == 1){
			return conv.getPartiesCount().value;
		}
		
		return 1;
	}

	public void seatPlayers() throws Exception {
	}
	
	/**
	 * A viewer whose name matches a seated player's original user gets that seat's view through
	 * its current user; anyone else gets a snapshot for the user passed in.
	 */
	public GameSnapshot getSnapshot(User newUser){
		User forUser = newUser;
		
		for (int i=0; i<getPlayers().size(); i++){
			Object o = getPlayers().get(i);
			
			if (o instanceof GameUser){
				GameUser user = (GameUser)o;
				if (user.getOriginalUser().getName().equals(newUser.getName())){
					forUser = user.getUser();
					break;
				}
			}
		}
		
		return new DurakGameSnapshot(this, forUser);
	}

	/**
	 * Only DurakGameUser entries have their timers stopped; other entries are skipped.
	 */
	public void stopAllTimers() throws Exception{
		for (int i=0; i<getPlayers().size(); i++){
			Object o = getPlayers().get(i);
			if (o instanceof DurakGameUser){
				DurakGameUser user = (DurakGameUser)o;
				user.stopAllTimers();
			}
		}
	}
	
	public SupervisionSnapshot getSupervisionSnapshot(GameSupervisor user, long supervised, boolean isClosed){
		return new DurakSupervisionSnapshot(this, user, supervised, isClosed);
	}
	
	public TableData getTableData() {
		return new TableDataImpl(
				getId(), 
				getInternalId(), 
				getConvention().getDescriptor(getParameterForFooterPanel()),
				getConvention().conventionName,
				getPlayerNames(),
				isStarted(),
				getConvention().otkritoeNabljudenie,
				getConvention().individualjnoeNabljudenie,
				getConvention().zakritoeNabljudenie,
				(float)getConvention().gamePrice(),
				getConvention().ratingLimit,
				getConvention().ratingValue,
				getConvention().igraNaRating,
				getConvention().playersNumber,
				getIsTableShowable());
	}

	
	public void lead(Card card, Card cover, CardGameUser thisGameUser,
			long userId) throws Exception {
		party.lead(card, cover, thisGameUser, userId);
	}
	
	public void lead(Card card, CardGameUser user,
			long userId, int pos) throws Exception {
		party.lead(card, user, userId, pos);
	}

	/**
	 * The deal counter is always reset, but loss totals, the parties counter and the last loser
	 * are reset only for match type 1; under type 0 the payer comes from lastPartyLoser, which
	 * finishGame overwrites after each party. Clients get the starting score before beginGame and
	 * the start message after it.
	 */
	public void prepareNewGame() throws Exception {
		dealsCount = 0;
		
		if (((DurakConvention)getConvention()).getMatchType() == 1){
			scores.clear();
			
			for (int i=0; i<getPlayers().size(); i++){
				DurakGameUser user = (DurakGameUser)getPlayers().get(i);;
				user.clearAllRuntimeData();
				scores.put(user, new Integer(0));
			}

			playedCount = 0;
			lastPartyLoser = null;
		}

		DurakScoreSnapshot s = new DurakScoreSnapshot(this);
		
        sendToEveryone(sendFirstScoreInfoMessage(getId(), s));
		
		beginGame();
		
		sendToEveryone(startGameForClientMessage(getId()));
	}

	private static ClientMessage startGameForClientMessage(final long gameId){
		return new ClientMessage(){
			public void process(RemoteUser remoteUser) throws Exception {
				DurakTable table = (DurakTable)remoteUser.getTable(gameId);
				table.beginGame();
			}
		};
	}

	
	/**
	 * Gives every player fresh timers, puts the party in its first state and marks the game
	 * started; restoreStateFromXML also calls it when replaying a deck.
	 */
	public void beginGame() throws Exception {
		for (int i=0; i<getPlayers().size(); i++){
			DurakGameUser user = (DurakGameUser)getPlayers().get(i);
			user.createTimers(this);
		}
		
		party.setState(party.getFirstState(null, party));
		
		setStarted(true);
	}

	public void response(TrickGameUser user, boolean response)
			throws Exception {
		party.response(user, response);
	}

	public void slovo(TrickGameUser user, int number) throws Exception {
		party.slovo(user, number);
	}

	public void trading(TrickGameUser user, Order order) throws Exception {
		party.trading(user, order);
	}

	public Card getTrump() {
		return party.getTrump();
	}

	public DurakParty getParty() {
		return party;
	}
	
	/**
	 * No seat selection is offered; null is returned for any player list.
	 */
	public SeatSelection getSeatSelection(Vector players){
		return null;
	}

}
