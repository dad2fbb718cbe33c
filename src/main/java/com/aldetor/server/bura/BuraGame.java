/*
 * Runs one two-player Bura table on the server. It keeps the trump, the last trick, the move log,
 * the dave doubling, and per-party and running scores. beginGame builds a BuraParty through the
 * convention, and every move (lead, response, slovo, trading) is passed on to that party, so
 * beginGame must run before any move arrives. restoreStateFromXML replays a saved game through the
 * same move paths: it restores the deck, begins the game, then feeds each stored card and word
 * back in. finishGame scales the win by the dave value, updates scores, money and ratings, writes
 * the closing XML, tells every client and starts the next game.
 */
package com.aldetor.server.bura;

import com.aldetor.client.SoundPlayer;
import com.aldetor.client.convention.BuraConvention;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableData;
import com.aldetor.client.other.TableDataImpl;
import com.aldetor.client.table.Player;
import com.aldetor.client.table.SeatSelection;
import com.aldetor.client.table.Supervisor;
import com.aldetor.client.table.bura.BuraFinishReportWindow;
import com.aldetor.client.table.bura.BuraTable;
import com.aldetor.server.AbstractCardGameImpl;
import com.aldetor.server.BelotSeatSelection;
import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.SittingUser;
import com.aldetor.server.SupervisionSnapshot;
import com.aldetor.server.User;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.messages.UserAddMessage;
import com.aldetor.server.pref.GameSnapshot;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.TrickGameUser;
import com.aldetor.server.rating.AbstractRatingCounter;
import com.aldetor.server.rating.GlikoRatingCounter;

import java.util.HashMap;
import java.util.Vector;

/**
 * Bura game state for exactly two seats; getOpponent and the score code treat seat 0 and seat 1 as
 * the only players.
 */
public class BuraGame extends AbstractCardGameImpl{

	/**
	 * Created fresh by each beginGame call; all move methods pass through it, so it is null until
	 * the first game begins.
	 */
	private BuraParty party;
	private Card gameTrump;
	/**
	 * Player last passed to setAdding; isAdding compares by identity, and isLegalDave requires the
	 * caller to be this player.
	 */
	private BuraGameUser adding = null;
	/**
	 * Final, so setLastTrick refills this same vector and getLastTrick hands out the live
	 * instance, not a copy.
	 */
	private final Vector lastTrick = new Vector();
	/**
	 * When null, beginGame picks seat 1 and seatPlayers reseats everyone; finishGame sets it to
	 * the loser for match type 1 and to null otherwise, and kick clears it.
	 */
	BuraGameUser firstLead = null;
	private BuraGameUser daveHolder = null;
	/**
	 * Starts at 1 and doubles on each accepted dave (1, 2, 4, ...); finishGame multiplies the win
	 * by it and resets it to 1 along with the holder.
	 */
	private int daveValue = 1;
	
	/**
	 * Keyed by BuraGameUser with Integer values; sums wins across parties until kick clears it.
	 */
	private final HashMap totalScores = new HashMap();
	/**
	 * Holds only the latest party: the winner's value and 0 for the loser.
	 */
	private final HashMap partyScores = new HashMap();
	private BuraGameUser lastPartyLoser = null;
	/**
	 * Points the last loser gave up; read by makeMoneyCountings and getScoreForPlayer.
	 */
	private int lastPartyLose = 0;
	private int playedCount = 0;
	/**
	 * Deals in the current game: raised by nextDeal, and reset by beginGame and clearPlayedCount.
	 */
	private int dealsCount;
	
	public BuraGame(int playersCount, Convention convention, CardGameUser owner, Server server) {
		super(playersCount, convention, owner, server, 0, 36);		
	}

	public boolean arePartners(GameUser gameUser1, GameUser gameUser2) {
		// No partnerships exist in this two-player game, so every pair counts as opponents.
		return false;
	}

	public void restoreStateFromXML(XMLElement theGame) throws Exception {
		// Only the first child of the saved game element is read as the party.
		XMLElement thisParty = (XMLElement)theGame.getAttribute(0); 
		
		for (int i=0; i<thisParty.getAttributesCount(); i++){
			Object attrib = thisParty.getAttribute(i);
			if (attrib instanceof XMLElement){
				XMLElement anObject = (XMLElement)attrib;
				// The game begins as soon as the deck element is read, so the party exists before
				// later all_deals elements replay moves into it.
				if (anObject.getTagName().equals("deck")){
					getDeck().fromXML(anObject);
					beginGame();
				}else if (anObject.getTagName().equals("first_lead")){
					// Looks up the stored id among the seated players; an unknown id leaves
					// firstLead null.
					firstLead = getUserById(ObjectToScalar.toInt(anObject.getAttribute("id")));
				}else if (anObject.getTagName().equals("first_cards")){
					
				}else if (anObject.getTagName().equals("trump")){
					
				}else if (anObject.getTagName().equals("all_deals")){
					doAllDeals(anObject);
				}
			}
		}
	}

	/**
	 * Replays each deal element in document order; children with other tags are skipped.
	 */
	private void doAllDeals(XMLElement allDeals) throws Exception {
		for (int i=0; i<allDeals.getAttributesCount(); i++){
			Object attrib = allDeals.getAttribute(i);
			if (attrib instanceof XMLElement){
				XMLElement anObject = (XMLElement)attrib;
				if (anObject.getTagName().equals("deal")){
					doDeal(anObject);
				}
			}
		}
	}

	private void doPostDeal(XMLElement postDeal) throws Exception {
		for (int i=0; i<postDeal.getAttributesCount(); i++){
			Object attrib = postDeal.getAttribute(i);
			if (attrib instanceof XMLElement){
				XMLElement anObject = (XMLElement)attrib;
				if (anObject.getTagName().equals("player")){
					doPlayer(anObject);
				}
			}
		}
		
	}

	/**
	 * Within a deal, both the game_moves and post_deal sections are replayed, each in the order
	 * found.
	 */
	private void doDeal(XMLElement deal) throws Exception {
		for (int i=0; i<deal.getAttributesCount(); i++){
			Object attrib = deal.getAttribute(i);
			if (attrib instanceof XMLElement){
				XMLElement anObject = (XMLElement)attrib;
				if (anObject.getTagName().equals("game_moves")){
					doGameMoves(anObject);
				}
				if (anObject.getTagName().equals("post_deal")){
					doPostDeal(anObject);
				}				
			}
		}
	}

	private void doGameMoves(XMLElement gameMoves) throws Exception {
		for (int i=0; i<gameMoves.getAttributesCount(); i++){
			Object attrib = gameMoves.getAttribute(i);
			if (attrib instanceof XMLElement){
				XMLElement anObject = (XMLElement)attrib;
				if (anObject.getTagName().equals("player")){
					doPlayer(anObject);
				}
					
			}
		}
	}

	/**
	 * The player may be null when no seat has this id. Card children become leads, and the slovo
	 * attribute is matched word by word to a party or game action, in attribute order.
	 */
	private void doPlayer(XMLElement player) throws Exception {
		long id = ObjectToScalar.toLong(player.getAttribute("id"));
		BuraGameUser gameUser = getUserById(id);
		for (int i=0; i<player.getAttributesCount(); i++){
			Object attrib = player.getAttribute(i);
			if (attrib instanceof XMLElement){
				XMLElement anObject = (XMLElement)attrib;
				if (anObject.getTagName().equals("card")){
					doCard(anObject, gameUser);
				}
					
			}else
			if (attrib instanceof XMLAttributeElement){
				XMLAttributeElement element = (XMLAttributeElement)attrib;
				if (element.getKey().equals("slovo")){
					String slovo = element.getValue();
					if (slovo.equals("stop")){
						getParty().stop(gameUser);
					}else
					if (slovo.equals("take_cards")){
						getParty().stop(gameUser);
						
					}else
					if (slovo.equals("molodka")){
						getParty().tellConstruction(gameUser, new BuraConstructionMolodka());
					}else
					if (slovo.equals("bura")){
						getParty().tellConstruction(gameUser, new BuraConstructionTrumpBura());
					}else
					if (slovo.equals("tuzovaja_bura")){
						getParty().tellConstruction(gameUser, new BuraConstructionTuzovajaBura());
					}else
					if (slovo.equals("give_up")){
						finishGame(getOpponent(gameUser), 1);
					}
					// This test stands apart from the chain above, and any word that only begins
					// with "dave" opens the dave state.
					if (slovo.startsWith("dave")){
						processDave(gameUser);
					}else
					if (slovo.equals("agree")){
						response(gameUser, true);
					}else
					if (slovo.equals("disagree")){
						response(gameUser, false);
					}
				}
			}
		}
	}

	private void doCard(XMLElement card, BuraGameUser gameUser) throws Exception {
		// Without pos or open attributes the lead uses index -1 and an open card.
		int index = -1;
		boolean open = true;
		Card cardObject = new Card(0);
		cardObject.fromXML(card);
		for (int i=0; i<card.getAttributesCount(); i++){
			Object attrib = card.getAttribute(i);
			if (attrib instanceof XMLAttributeElement){
				XMLAttributeElement element = (XMLAttributeElement)attrib;
				if (element.getKey().equals("pos")){
					index = ObjectToScalar.toInt(element.getValue());
				}else if (element.getKey().equals("open")){
					open = ObjectToScalar.toBoolean(element.getValue());
				}
			}
		}
		
		lead(cardObject, gameUser, index, open);
	}

	/**
	 * Linear scan of the seats; a later match overrides an earlier one, and null comes back when
	 * none match.
	 */
	private BuraGameUser getUserById(long id) {
		BuraGameUser gameUser = null;
		for (int i=0; i<getPlayers().size(); i++){
			GameUser aGameUser = (GameUser)getPlayers().get(i);
			if (aGameUser.getUserId() == id)
				gameUser = (BuraGameUser)aGameUser;
		}
		
		return gameUser;
	}

	public void setTrump(Card gameTrump) {
		this.gameTrump = gameTrump;		
	}
	
	public Card getTrump(){
		return gameTrump; 
	}
	
	/**
	 * Clears first, then copies, so passing the vector returned by getLastTrick leaves it empty.
	 */
	public void setLastTrick(Vector lastTrick){
		clearLastTrick();
		this.lastTrick.addAll(lastTrick);
	}
	
	public Vector getLastTrick(){
		return lastTrick;
	}
	
	public void clearLastTrick(){
		lastTrick.clear();
	}

	private final Vector gameLog = new Vector();
	
	public void addLog(BuraLogElement element){
		gameLog.add(element);
	}
	
	public Vector getLog(){
		return gameLog;
	}

	public void nextDeal() {
		// Counts deals only; getPlayedCount reports this value, not the number of finished
		// parties.
		dealsCount++;
		
	}

	public void beginGame() throws Exception {
		
		// With no leader carried over, the player in seat 1 leads.
		if (firstLead == null)
			firstLead = (BuraGameUser)getPlayers().get(1);
		
		dealsCount = 0;
		
		gameLog.clear();
		
		// Both players' party data and timers are reset before the new party is created, so
		// nothing from the last party leaks in.
		firstLead.unsetPartyData();
		getOpponent(firstLead).unsetPartyData();
		
		firstLead.createTimers(this);
		getOpponent(firstLead).createTimers(this);
		
		party = (BuraParty)getConvention().createNewParty(this, firstLead, null);
		// The party's first state is chosen by the party itself from a null start.
		party.setState(party.getFirstState(null, party));
		
		setStarted(true);
		
		String firstPlayerName = ((SittingUser)getPlayers().get(0)).getName();
		String secondPlayerName = ((SittingUser)getPlayers().get(1)).getName();
		// Every client gets the opening score table and the names in seat order 0, 1.
		sendToEveryone(sendFirstScoreInfoMessage(getId(), new BuraScoreSnapshot(this), 
			firstPlayerName, secondPlayerName));
	}

	/**
	 * Builds a client message that keeps only its final parameters; on the client it clears the
	 * last trick, draws the score log with no moves and starts the table.
	 */
	public static ClientMessage sendFirstScoreInfoMessage(final long gameId, final BuraScoreSnapshot scoreSnapshot, 
			final String firstPlayerName, final String secondPlayerName){
		return new ClientMessage() {

			public void process(RemoteUser user) throws Exception {
				BuraTable table = (BuraTable)user.getTable(gameId);
				table.removeKickButton();
				table.clearLastTrick();
				table.createScoreLogTable(scoreSnapshot, null);
				table.setLogNames(firstPlayerName, secondPlayerName);
				table.startGame();
			}
		};
	}

	public void kick(GameUser fromUser) throws Exception {
		// After the base kick, match progress is cleared so the next game seats players again from
		// zero scores.
		super.kick(fromUser);
		firstLead = null;
		playedCount = 0;
		partyScores.clear();
		totalScores.clear();
	}

	/**
	 * Ends the party for the winner. Example with dave enabled: winValue 1 and daveValue 4 give 4
	 * points.
	 */
	public void finishGame(BuraGameUser winner, int winValue) throws Exception {
		
		if (((BuraConvention)getConvention()).isDave()){
			winValue *= daveValue;
		}
		
		getStatistics().logParty();
		saveXMLtoDB(closeAllTags());
		saveXMLtoDB("</all_parties>");
		playedCount++;
		if (((BuraConvention)getConvention()).getMatchType() == 1){
			// In match type 1 the loser leads the next game and seatPlayers keeps the seats.
			firstLead = getOpponent(winner);
		}else{
			firstLead = null;
		}
		
		clearLastTrick();
		
		winner.stopAllTimers();
		getOpponent(winner).stopAllTimers();
		
		// The dave state is reset here, after its value has already scaled winValue above.
		daveHolder = null;
		daveValue = 1;
		lastPartyLoser = getOpponent(winner);
		lastPartyLose = winValue;
		// Example: winner holds 3 and wins 2, so 5 is stored; the loser gets an entry of 0 if it
		// has none, so both players always appear.
		Integer total = (Integer)totalScores.get(winner);
		if (total == null){
			total = new Integer(winValue);
		}else{
			total = new Integer(total.intValue() + winValue);
		}
		if (totalScores.get(getOpponent(winner)) == null){
			totalScores.put(getOpponent(winner), new Integer(0));
		}
		totalScores.put(winner, total);
		partyScores.clear();
		partyScores.put(winner, new Integer(winValue));
		partyScores.put(getOpponent(winner), new Integer(0));
		
		// Must follow the lastPartyLoser and lastPartyLose updates above, since makeMoneyCountings
		// reads them.
		sendMoneyToGameWinners(makeMoneyCountings());
		
		Vector score = new Vector();
		score.add(winner.getName()+ " " + String.valueOf(winValue));
		score.add(getOpponent(winner).getName()+ " " + String.valueOf(0));
		// Rated with the deal count and "name score" strings; a rating failure is printed and the
		// finish goes on.
		AbstractRatingCounter ratingCounter = new GlikoRatingCounter(this, getPlayedCount(), score);
		try{
			ratingCounter.processCounting();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Clients pause and play a loss sound when points changed hands or the deck still holds
		// cards.
		sendToEveryone(getGameFinishMessage(getId(), new BuraScoreSnapshot(this), 
				getLog(), (winValue != 0) || (getDeck().getCardsSize() != 0),
				(getTournamentGame() != null)?(getTournamentGame().getTourId()):(0)));
		
		// Stored result: the winner with winValue, the opponent with 0.
		String gameResultXML = new StringBuilder().append("<player id=\"").append(winner.getXmlId()).append("\" score=\"").
								append(winValue).append("\" /><player id=\"").append(getOpponent(winner).getXmlId()).
								append("\" score=\"").append(0).append("\" />").toString();
		saveXMLtoDB("<game_result>" + gameResultXML + "</game_result>");
		
		SaveUtils.saveGameStartFinishXML(this, ratingCounter.getRatingCountingXML());
		saveXMLtoDB("</game>");
		getServer().saveGameInfoToFile(getId(), true, 1);
		ratingCounter.saveRatings();
		
		// The next game starts only after the result and ratings are saved; the table is then
		// deleted if nobody is online, or else offline players are removed.
		startNewGame();
		
		if (getOnlinePlayerNames().size() == 0){
			getServer().deleteGame(this);
		}else{
			removeOfflinePlayers();
		}
	}

	private static ClientMessage getGameFinishMessage(final long gameId, final BuraScoreSnapshot scoreSnapshot,
			final Vector gameLog, final boolean showDelayDialog, final int tourId){
		return new ClientMessage() {

			// On each client: hide player buttons, show scores and log, optionally wait 3 seconds,
			// play a sound from this user's party score, clear the table and dave marker, then
			// open the report window.
			public void process(RemoteUser remoteUser) throws Exception {
				BuraTable table = (BuraTable)remoteUser.getTable(gameId);
				
				if (table.getPlayer() instanceof Player){
					table.setStopButtonVisible(false);
					table.setGiveUpButtonVisible(false);
					table.setRollbackMoveButtonVisible(false);
					table.setTellButtonVisible(false);
				}
				table.createScoreLogTable(scoreSnapshot, gameLog);
				
				if (showDelayDialog)
					Thread.sleep(3000);
				
				if (table.getPlayer() instanceof Player){
					if (scoreSnapshot.getPartyScore(remoteUser.getId()) > 0)
						SoundPlayer.play("sound.won_game");
					else if (showDelayDialog)
						SoundPlayer.play("sound.lost_game");
				}
				
				table.removeAllCards();
				table.clearTable();
				table.removeSmallTrickPanels();
				table.setTrump(table.getTrump(), 0);
				table.moveDave(0, 1);
				table.setRole(-1);
				table.finishWindow = new BuraFinishReportWindow(gameId, remoteUser, table.getPlayer() instanceof Supervisor, 
						tourId, scoreSnapshot, table.convention, table);
				table.finishWindow.setVisible(true);
				table.prepareForNewGame();
			}
		};
	}

	/**
	 * Returns an empty map unless the game is played for money. Before any party ends, each player
	 * maps to its current transfer amount. After one, lastPartyLose times the game price moves
	 * from loser to winner. Example: 2 points at price 10 gives the loser -20 and the winner +20.
	 */
	public HashMap makeMoneyCountings() {
		
		if (getConvention().isMoneyGame()){
			HashMap newBalances = new HashMap();
			if (lastPartyLoser == null){
				for (int i=0; i<getPlayers().size(); i++){
					BuraGameUser buraUser = (BuraGameUser)getPlayers().get(i);
					newBalances.put(new Long(buraUser.getOriginalUser().getId()),
							new Double(getMoneyTransferFrom(buraUser.getOriginalUser().getId())));
				}
			}else{
				double pricePerPoint = getConvention().gamePrice();
				double minus = lastPartyLose * pricePerPoint;
				double newBalance = getMoneyTransferFrom(lastPartyLoser.getOriginalUser().getId()) - minus;
				newBalances.put(new Long(lastPartyLoser.getOriginalUser().getId()), new Double(newBalance));
				double plus = lastPartyLose * pricePerPoint;
				newBalance = getMoneyTransferFrom(getOpponent(lastPartyLoser).getOriginalUser().getId()) + plus;
				newBalances.put(new Long(getOpponent(lastPartyLoser).getOriginalUser().getId()), new Double(newBalance));
			}
			
			return newBalances;
		}
		
		return new HashMap();
	}
	
	public HashMap getTotalScores(){
		return totalScores;
	}

	public HashMap getPartyScores() {
		return partyScores;
	}

	public int getPlayedCount() {
		return dealsCount;
	}
	
	public void clearPlayedCount(){
		dealsCount = 0;
	}

	public int getPlayedPartiesCount() {
		return playedCount;
	}
	
	/**
	 * Returns 0 before any party ends and for the last loser; any other user gets the loser's lost
	 * points.
	 */
	public int getScoreForPlayer(GameUser user){
		
		if (lastPartyLoser == null)
			return 0;
		
		if (user == lastPartyLoser)
			return 0;
		
		return lastPartyLose;
	}

	/**
	 * Only the adding player's list may offer doezd; the opponent's list is always built with
	 * doezd off.
	 */
	public void sendOfferLists(BuraGameUser addingUser, boolean kontra, boolean isDoezdPossible) throws Exception {
		addingUser.send(createBuraOfferListMessage(getId(), 
				BuraUtils.getSlovoSelector(this, addingUser, true, kontra, isDoezdPossible)));
		getOpponent(addingUser).send(createBuraOfferListMessage(getId(), 
				BuraUtils.getSlovoSelector(this, getOpponent(addingUser), false, kontra, false)));
	}
	
	private static ClientMessage createBuraOfferListMessage(final long gameId, final Vector v){
		return new ClientMessage() {

			public void process(RemoteUser user) throws Exception {
				BuraTable table = (BuraTable)user.getTable(gameId);
				table.setConstructionList(v);
			}
		}; 
	}

	public void lead(Card card, BuraGameUser gameUser, int index, boolean open) throws Exception {
		party.lead(card, gameUser, index, open);		
	}

	/**
	 * Returns seat 1 for the seat-0 player and seat 0 for anyone else, including a user who is not
	 * seated.
	 */
	public BuraGameUser getOpponent(BuraGameUser gameUser) {
		if (getPlayers().get(0) == gameUser)
			return (BuraGameUser)getPlayers().get(1);
		else
			return (BuraGameUser)getPlayers().get(0);
	}

	public BuraParty getParty() {
		return party;
	}

	public SeatSelection getSeatSelection(Vector vPlayers) {
		return new BelotSeatSelection(vPlayers, getDeck(), this);
	}
	
	/**
	 * Seats are redrawn only when no leader was carried over from the last game.
	 */
	public void seatPlayers() throws Exception {
		if (firstLead == null)
			super.seatPlayers();
		
	}

	/**
	 * Broadcasts the new adding player, stops the opponent's timers and starts the adding player's
	 * party timer; errors are printed, not thrown.
	 */
	public void setAdding(BuraGameUser adding) {
		this.adding = adding;
		try{
			if (adding != null){
				sendToEveryone(new UserAddMessage(getId(), adding.getUserId(), 0));
				getOpponent(adding).stopAllTimers();
				adding.startPartyTimer();
			}else{
				adding.startPartyTimer();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	};

	public boolean isAdding(BuraGameUser user) {
		return adding == user;
	}

	/**
	 * If the viewer is seated, matched by original user name, the snapshot is built for that
	 * seat's user; otherwise for the viewer as given.
	 */
	public GameSnapshot getSnapshot(User forUser) {
		User user = forUser;
		for (int i=0; i<getPlayers().size(); i++){
			Object twoman = getPlayers().get(i);
			if (twoman instanceof GameUser){
				GameUser gameUser = (GameUser) twoman;
				if (gameUser.getOriginalUser().getName().equals(forUser.getName())){
					user = gameUser.getUser();
					break;
				}
			}
		}
		
		return new BuraGameSnapshot(this, user);
	}

	public void stopAllTimers() throws Exception {
		for (int i=0; i<getPlayers().size(); i++){
			Object twoman = getPlayers().get(i);
			// Only Bura players have timers to stop; other entries in the player list are skipped.
			if (twoman instanceof BuraGameUser){	
				BuraGameUser u = (BuraGameUser)twoman;
				u.stopAllTimers();
			}			
		}
	}

	public SupervisionSnapshot getSupervisionSnapshot(GameSupervisor user, long forPlayer, boolean finished) {
		return new BuraSupervisionSnapshot(this, user, forPlayer, finished);
	}

	public TableData getTableData() {
		return new TableDataImpl(getId(), getInternalId(), getConvention().getDescriptor(getParameterForFooterPanel()), getConvention().conventionName, getPlayerNames(),
				isStarted(), getConvention().otkritoeNabljudenie, getConvention().individualjnoeNabljudenie,
				getConvention().zakritoeNabljudenie, (float)getConvention().gamePrice(), getConvention().ratingLimit, 
				getConvention().ratingValue, getConvention().igraNaRating, 2, getIsTableShowable());
	}

	/**
	 * Hides all table buttons and saves the doezd. A claim with at least 31 card points wins 1;
	 * otherwise the opponent wins the convention's wrong-doezd value.
	 */
	public void processDoezd(BuraGameUser doezdUser) throws Exception {
		sendToAllUsers(BuraUtils.sendTableButtonsMessage(getId(), false, false, false, false, false));
		saveXMLtoDB(BuraUtils.getPostDealXML(doezdUser.getXmlId(), "doezd"));
		BuraUtils.setUserMessage(this, doezdUser, "Doezd");
		if (doezdUser.countAllCardsPoints() >= 31){
			finishGame(doezdUser, 1);
		}else{
			finishGame(getOpponent(doezdUser), 
					((BuraConvention)getConvention()).getWrongDoezd());
		}
	}
	
	/**
	 * The caller must be adding and the convention must allow dave. The first dave is open to that
	 * player; after that only the current holder may raise again, while daveValue is below the
	 * maximum. Example with maximum 4: values 1 and 2 allow a dave, 4 does not.
	 */
	public boolean isLegalDave(BuraGameUser daved){
		
		if (!((BuraConvention)getConvention()).isDave())
			return false;
		// no dave while cards of the current attack are on the table
		if (getParty().getState() instanceof BuraAttackState){
			BuraAttackState attackState = (BuraAttackState)getParty().getState();
			if (attackState.getCardsCount() > 0)
				return false;
		}

		if (!isAdding(daved))
			return false;
		
		if (daveHolder == null)
			return true;
		else{
			if (daveHolder != daved){
				return false;
			}
			
			if (daveValue < ((BuraConvention)getConvention()).getMaxDave()){
				return true;			
			}else{
				return false;
			}
		}
	}

	/**
	 * Enters a dave state that is given the current state; daveValue changes only when
	 * processDaveAccepted runs.
	 */
	public void processDave(BuraGameUser daveHolder2) throws Exception {
		getParty().setState(new BuraDaveState(this, daveHolder2, (BuraGameState)getParty().getState()));
	}
	
	/**
	 * Example: value 2 becomes 4, and clients move the dave marker to the new holder.
	 */
	public void processDaveAccepted(BuraGameUser daveHolder2) throws Exception {
		daveHolder = daveHolder2;
		daveValue *= 2;
		sendToEveryone(moveDaveMessage(getId(), daveHolder.getUserId(), daveValue));
	}

	public BuraGameUser getDaveHolder(){ 
		return daveHolder;
	}
	
	public int getDaveValue(){
		return daveValue;
	}
	
	private final static ClientMessage moveDaveMessage(final long gameId, final long holder, final int value){
		return new ClientMessage() {

			public void process(RemoteUser user) throws Exception {
				BuraTable table = (BuraTable)user.getTable(gameId);
				table.moveDave(holder, value);
			}
		};
	}

	public void response(TrickGameUser user, boolean response) throws Exception {
		
	}
	
	/**
	 * This overload and the three below pass the move straight to the current party, so each needs
	 * beginGame to have run.
	 */
	public void lead(Card selectedCard, Card card2, CardGameUser user, long player) throws Exception {
		party.lead(selectedCard, card2, user, player);
	}

	public void response(BuraGameUser disagreted, boolean agreed)
			throws Exception {
		party.response(disagreted, agreed);
	}

	public void slovo(TrickGameUser user, int number) throws Exception {
		party.slovo(user, number);
	}

	public void trading(TrickGameUser user, Order order) throws Exception {
		party.trading(user, order);
	}
}
