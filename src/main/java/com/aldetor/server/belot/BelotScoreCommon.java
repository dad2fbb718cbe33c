/*
 * Holds the scoring state of one side in a belot game and shares it across turns, parties and
 * series. Points for the current turn build up in lastTurn. saveHistory commits them to history,
 * whose sum is the running total, and getAllPoints adds the uncommitted turn on top. Tricks are
 * kept as vectors of cards next to a separate counter, and card points come from trump, BK or
 * normal value tables. A PausableTimer tied to the owning score ends the party when it runs out.
 * All of this state, apart from the saved pre-clearing total, is written to XML option, history,
 * timer and tricks elements and read back in the same form.
 */
package com.aldetor.server.belot;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.table.BelotRemoteScore;
import com.aldetor.server.Card;
import com.aldetor.server.Logger;
import com.aldetor.server.PausableTimer;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;
import com.aldetor.server.messages.ContinueTimerMessage;
import com.aldetor.server.messages.SuspendTimerMessage;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PasOrder;
import com.aldetor.server.pref.Trump;

import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;

public class BelotScoreCommon implements XMLSaveable {
	/**
	 * lastTurn is the uncommitted score of the current turn; partiesScore counts party results and
	 * is compared by game.isOverScore.
	 */
	int lastTurn = 0, partiesScore = 0;
	/**
	 * One Integer per committed turn, starting with a single 0, so getPartyNumber is size minus
	 * one and getTotal is the sum.
	 */
	private Vector history = new Vector();
	private PausableTimer timer;
	private final BelotGame game;
	boolean bt = false;
	private int status = 0;
    public final static int BAIT = 1;
    public final static int VISJUCHKA = 2;
    /**
     * Starts at 1, the same value as NONE; BYTE or TOTUS makes addTrick report each new trick to
     * the party.
     */
    int trickWatcher = 1;
    private final static int NONE = 1;
    private final static int BYTE = 2;
    private final static int TOTUS = 3;
    /**
     * Each element is a Vector of Card; tricksNumber counts only what addTrick and setTricks add,
     * so it can differ from tricks.size().
     */
    Vector tricks = new Vector();
	private int tricksNumber = 0;
	int scoreGotInLastParty = 0;
	/**
	 * Total kept by seriesFinished so that getAllPoints can still report it after history has been
	 * reset to zero.
	 */
	private int scoreBeforeClearing = 0;

	/**
	 * Seeds history with 0 before the timer is built, so totals and getValue have an entry from
	 * the start.
	 */
	public BelotScoreCommon(final BelotGame game, int time, final BelotScore orig) {
		this.game = game;
        history.add(new Integer(0));
        createTimer(game, time, orig);
	}
	
	public int getTimeLeft() {
		return timer.getTimeLeft();
	}

	public void setTimeLeft(int t) {
		timer.setTimeLeft(t);
	}
	

	/**
	 * Reads back what toXML writes. Any unknown option name, including total, is skipped, so the
	 * total is always recomputed from the loaded history and lastTurn.
	 */
	public void fromXML(XMLElement parsed) {
		for(int i = 0; i < parsed.getAttributesCount(); i++) {
			Object o = parsed.getAttribute(i);
			if(o instanceof XMLElement) {
				XMLElement element = (XMLElement) o;
                if(element.getTagName().equals("option")) {
                	if(element.getAttribute("name").equals("last_turn")) {
                		lastTurn = ObjectToScalar.toInt(element.getAttribute("value"));
                	}
                	else if(element.getAttribute("name").equals("parties_score")) {
                		partiesScore = ObjectToScalar.toInt(element.getAttribute("value"));
                	}
                	else if(element.getAttribute("name").equals("bt")) {
                		bt = ObjectToScalar.toBoolean(element.getAttribute("value"));
                	}
                	else if(element.getAttribute("name").equals("status")) { 
                		status = ObjectToScalar.toInt(element.getAttribute("value"));
                	}
                	else if(element.getAttribute("name").equals("trick_watcher")) { 
                		trickWatcher = ObjectToScalar.toInt(element.getAttribute("value"));
                	}
                	else if(element.getAttribute("name").equals("tricks_number")) {
                		tricksNumber = ObjectToScalar.toInt(element.getAttribute("value"));
                	}
                	else if(element.getAttribute("name").equals("score_in_last_party")) { 
                		scoreGotInLastParty = ObjectToScalar.toInt(element.getAttribute("value"));
                	}
                }
                else if(element.getTagName().equals("history")) {
                	// The loaded records replace history completely, including the seeded 0. A
                	// save with no records leaves history empty, which getValue and
                	// getDividedValue guard against.
                	history.clear();
                	for(int j = 0; j < element.getAttributesCount(); j++) {
                		Object o1 = element.getAttribute(j);
            			if(o1 instanceof XMLElement) {
            				XMLElement record = (XMLElement) o1;
	                		if(record.getTagName().equals("record")) {
	                			for(int k = 0; k < record.getAttributesCount(); k++) {
		                			Object o2 = record.getAttribute(k);
		                			if(o2 instanceof XMLAttributeElement) {
		                				XMLAttributeElement attr = (XMLAttributeElement) o2;
		                				if(attr.getKey().equals("value")) {
		                					history.add(new Integer(ObjectToScalar.toInt(attr.getValue())));
		                				}
		                			}
	                			}
	                		}
            			}
                	}
                }
                else if(element.getTagName().equals("timer")) {
                	timer.fromXML(element);
                }
                else if(element.getTagName().equals("tricks")) {
                	tricks.clear();
                	for(int j = 0; j < element.getAttributesCount(); j++) {
                		Object o1 = element.getAttribute(j);
            			if(o1 instanceof XMLElement) {
            				XMLElement record = (XMLElement) o1;
	                		if(record.getTagName().equals("record")) {
	                			// Each record becomes one trick vector; any non-card children are
	                			// skipped, so a record can load as an empty vector.
	                			Vector v = new Vector();
	                			for(int k = 0; k < record.getAttributesCount(); k++) {
		                			Object o2 = record.getAttribute(k);
		                			if(o2 instanceof XMLElement) {
		                				XMLElement card = (XMLElement) o2;
		                				if(card.getTagName().equals("card")) {
		                					Card c = new Card(0);
		                					c.fromXML(card);
		                					v.add(c);
		                				}
		                			}
	                			}
	                			tricks.add(v);
	                		}
            			}
                	}
                }
			}
			else if(o instanceof XMLAttributeElement) {
				XMLAttributeElement element = (XMLAttributeElement) o;
			}
		}

	}

	public String toXML(boolean fromSuper) {
		String xml = "";
		xml = xml + "<option name=\"last_turn\" value=\"" + lastTurn + "\" />";
		xml = xml + "<option name=\"parties_score\" value=\"" + partiesScore + "\" />";
		xml = xml + "<option name=\"bt\" value=\"" + bt + "\" />";
		xml = xml + "<option name=\"status\" value=\"" + status + "\" />";
		xml = xml + "<option name=\"trick_watcher\" value=\"" + trickWatcher + "\" />";
		xml = xml + "<option name=\"tricks_number\" value=\"" + tricksNumber + "\" />";
		xml = xml + "<option name=\"score_in_last_party\" value=\"" + scoreGotInLastParty + "\" />";
		// Written from getAllPoints at save time; after a series reset this can be the saved
		// pre-clearing total rather than the sum of history.
		xml = xml + "<option name=\"total\" value=\"" + getAllPoints() + "\" />";
		xml = xml + "<history>";
		for(int i = 0; i < history.size(); i++) {
			int x = ((Integer) history.get(i)).intValue();
			xml = xml + "<record value=\"" + x + "\" />";
		}
		xml = xml + "</history>";
		xml = xml + "<timer>" + timer.toXML(false) + "</timer>";
		xml = xml + "<tricks>";
		for(int i = 0; i < tricks.size(); i++) {
			Vector v = (Vector) tricks.get(i);
			xml = xml + "<record id=\"" + i + "\">";
			for(int j = 0; j < v.size(); j++) {
				Card c = (Card) v.get(j);
				xml = xml + "<card>" + c.toXML(false) + "</card>";
			}
			xml = xml + "</record>";
		}
		xml = xml + "</tricks>";
		return xml;
	}

	private void createTimer(final BelotGame game, final int time, final BelotScore orig) {
        // Uses the game's shared Timer when a game is present, otherwise a new named Timer.
        Timer t = game != null ? game.getTimer() : new Timer("BelotScore - timer");
		timer = new PausableTimer(t, time) {
			// On expiry, first saves a time-limit record for the owning score, then clears the
			// last party points of both sides. Unless the party is a BelotRazbojnikParty, it sets
			// the other side to the target via set1001, then finishes the party with a PasOrder.
			// Errors are only printed.
			public void run() {
				try {
                    game.saveXMLtoDB(SaveUtils.getTimeLimitXML(orig.getName()));
                    BelotScore score = game.getOtherScore(orig);
                    clearLastPartyPoints(orig, score);
					if(!(game.getParty() instanceof BelotRazbojnikParty)) {					
						score.set1001();
					}
					game.finishParty(null, new PasOrder());
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			// Names the timer after the score that owns it.
			public String toString() {
				return orig.getName();
			}
		};
	}


    private void clearLastPartyPoints(BelotScore pair1, BelotScore pair2) {
        pair1.clearLastPartyPoints();
        pair2.clearLastPartyPoints();
    }

    public void add(int points) {
		lastTurn += points;
	}

	/**
	 * Compares only the current turn scores, not totals: 40 against 62 gives -1, 62 against 40
	 * gives 1, equal gives 0.
	 */
	public int compare(BelotScore opponent) {
		if(lastTurn < opponent.getTurnScore()) {
			return - 1;
		}
		else if(lastTurn > opponent.getTurnScore()) {
			return 1;
		}
		else return 0;
	}

	public int getTurnScore() {
		return lastTurn;
	}

	/**
	 * Reads the other side's turn score before clearing it, so the points move across and are not
	 * counted twice.
	 */
	public void addScoreFrom(BelotScore playing) {
		lastTurn += playing.getTurnScore();
		playing.clearLastTrunScore();
	}

	public void clearLastTrunScore() {
		lastTurn = 0;
	}

	/**
	 * Trump cards always use the trump table. Otherwise the BK table applies only when the trump
	 * is BK and the flag is set. For example, with a trump of another suit, a non-trump ace scores
	 * 11.
	 */
	public int getPoints(Card card, Trump trump, boolean isBKHasOwnValues) {
		if(trump.isTrump(card)) {
			return getTrumpValue(card);
		}
		else {
			if(trump.isBK() && isBKHasOwnValues) {
				return getBKValue(card);
			}
			else {
				return getNormalValue(card);
			}
		}
	}

	/**
	 * Commits the turn: appends lastTurn to history, then zeroes it and drops all stored tricks
	 * and the trick counter for the next turn.
	 */
	public void saveHistory() {
		history.add(new Integer(lastTurn));
		clearLastTrunScore();
		tricks.clear();
		tricksNumber = 0;
	}

	/**
	 * Compares total plus the uncommitted turn with the game's target, so a party can end before
	 * saveHistory runs.
	 */
	public boolean isPartyOver() {
		if(getAllPoints() >= game.get1001()) {
			return true;
		}
		else {
			return false;
		}
	}

	public void addPartyScore(int i) {
		partiesScore += i;
	}

	public int getPartyScore() {
		return partiesScore;
	}

	public boolean hasLessThan(int i) {
		return getTotal() < i;
	}

	/**
	 * Sets lastTurn to the exact gap between the total and the target. If game.get1001() returns
	 * 1001 and the total is 870, lastTurn becomes 131, and a negative gap lowers the score.
	 */
	public void set1001() {
		int t = game.get1001() - getTotal();
		lastTurn = t;
	}
	
	public void set501() {
		int t = game.get501() - getTotal();
		lastTurn = t;
	}
	
	/**
	 * Adds the vector as one trick without raising tricksNumber.
	 */
	public void takeAllCards(Vector allCards) {
		tricks.add(allCards);
	}
	
	/**
	 * Moves every user's hand of the other side into this side's tricks, one vector per user, and
	 * empties those hands afterwards. tricksNumber is not changed.
	 */
	public void addAllCards(BelotScore otherScore) {
		Vector users = otherScore.getUsers();
		for(int i = 0; i < users.size(); i++) {
			BelotGameUser user = (BelotGameUser) users.elementAt(i);
			tricks.add(user.getCards());
			user.removeCards();
		}
	}

	public boolean isOver() {
		return game.isOverScore(partiesScore);
	}
	
	/**
	 * Sums committed turns only; lastTurn and the saved pre-clearing total are not included.
	 */
	public int getTotal() {
		int tot = 0;
		for(int i = 0; i < history.size(); i++) {
			Integer integer = (Integer) history.elementAt(i);
			tot += integer.intValue();
		}
		return tot;
	}

	public int getTricks() {
		return tricksNumber;
	}

	public void savePartyScore() {
		scoreGotInLastParty = lastTurn;
	}

	public Vector getAllTricks() {
		return tricks;
	}

	/**
	 * Uses the game passed in, not the stored one, to read the 501 threshold.
	 */
	public boolean is501(BelotGame game) {
		if(getAllPoints() >= game.get501()) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Adds 10 to both pairs' score and halves it with integer division. If getBothPairsScore
	 * returns 152, the limit is 162 / 2 = 81, so the given score needs at least 82 turn points.
	 */
	public boolean hasHalfTrick(BelotGame game, Trump trump, BelotScore score) {
		int bothScore = game.getBothPairsScore(trump) + 10;
		if(score.getTurnScore() > bothScore / 2) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Keeps the current full points before resetting history to a single 0 and zeroing lastTurn,
	 * so getAllPoints keeps reporting the old total until new points arrive or clearSavedScore
	 * runs.
	 */
	public void seriesFinished() {
		scoreBeforeClearing = getAllPoints();
		history.clear();
		history.add(new Integer(0));
		lastTurn = 0;
	}

	public void setBT() {
		status = BAIT;
	}

	public void setVS() {
		status = VISJUCHKA;
	}
	
	/**
	 * Resets the status to 0 and the watcher to NONE, so later tricks no longer notify the party.
	 */
	public void unsetPartyData() {
		status = 0;
		trickWatcher = NONE;
	}

	/**
	 * Pauses before reading the time left, so the message carries the frozen remaining time along
	 * with the player ids of the given score.
	 */
	public void suspendTimer(BelotScore score) throws Exception {
		Logger.log(2, "BelotScoreCommon.suspendTimer " + timer.printTime());
		timer.pause();
		game.sendToEveryone(createSuspendTimerMessage(
			game.getId(), 
			timer.getTimeLeft(), 
			CollectionUtils.getVector(score.getPlayerIds())));
	}

	private static ClientMessage createSuspendTimerMessage(long gameId, int timeLeft, Vector players) {
		return new SuspendTimerMessage(gameId, timeLeft, players);
	}

	public void continueTimer(BelotScore score) throws Exception {
		Logger.log(2, "BelotScoreCommon.continueTimer " + timer.printTime());
		timer.unpause();

		game.sendToEveryone(
			createContinueTimerMessage(
				game.getId(), 
				timer.getTimeLeft(), 
				CollectionUtils.getVector(score.getPlayerIds())));
	}
	
	private static ClientMessage createContinueTimerMessage(long gameId, int timeLeft, Vector players) {
		return new ContinueTimerMessage(gameId, timeLeft, players);
	}

	public void resetTimer(int time) {
		timer.reset(time);
	}


	/**
	 * Compares by reference: true only when the user's score is this very object.
	 */
	public boolean hasUser(BelotGameUser user) {
		return user.getScore() == this;
	}

	/**
	 * Divides by ten with Math.round: 154 gives 15, 155 gives 16.
	 */
	private static int bazarDividedRound(int sc) {
		return (int) Math.round(sc * 1.0 / 10.0);
	}
	
	/**
	 * Like getValue, but the total, the last committed turn and the last party score are sent
	 * divided by ten and rounded; the parties score and status are sent unchanged.
	 */
	public BelotRemoteScore getDividedValue(BelotScore score) {
		Integer integ;
		// history can be empty after loading a save without records; 0 stands in for the last turn
		// then.
		if(history.isEmpty()) {
			integ = new Integer(0);
		}
		else {
			integ = (Integer) history.lastElement();
		}
		return new BelotRemoteScore(score.getKey(), 
									score.getPlayerIds(), 
									score.getClientViews(),
									bazarDividedRound(getAllPoints()),
									bazarDividedRound(integ.intValue()),
									partiesScore,
									status,
									bazarDividedRound(scoreGotInLastParty));
	}

	BelotRemoteScore getValue(BelotScore score) {
		Integer integ;
		if(history.isEmpty()) {
			integ = new Integer(0);
		}
		else {
			integ = (Integer) history.lastElement();
		}
		return new BelotRemoteScore(score.getKey(), 
									score.getPlayerIds(), 
									score.getClientViews(),
									getAllPoints(),
									integ.intValue(),
									partiesScore,	
									status,
									scoreGotInLastParty);
	}
	
	public int getPartyNumber() {
		return history.size() - 1;
	}

	public void setTrickWatcherByte() {
		trickWatcher = BYTE;
	}

	public void setTrickWatcherTotus() {
		trickWatcher = TOTUS;
	}

	/**
	 * Empty vectors are ignored entirely. A stored trick raises the counter and, under a BYTE or
	 * TOTUS watcher, flags the party for every trick this side takes.
	 */
	public void addTrick(BelotParty party, Vector cards) {
		if(cards.size() > 0) {
			tricks.add(cards);
			tricksNumber++;
			if(trickWatcher == BYTE) {
				party.setByte();
			}
			else if(trickWatcher == TOTUS) {
				party.setTotus();
			}
		}
	}

	/**
	 * Removes only the overshoot from the current turn. With 1040 points and a target of 1001,
	 * lastTurn drops by 39; at or below the target nothing changes.
	 */
	public void lowerTo1001() {
		int diff = getAllPoints() - game.get1001();
		if(diff > 0) {
			lastTurn -= diff;
		}
	}
	
	/**
	 * When the committed and current points add up to exactly 0 but a pre-clearing total was kept,
	 * that total is returned instead. Any nonzero sum returns the sum.
	 */
	public int getAllPoints() {
		int r = getTotal() + lastTurn;
		if(r == 0 && scoreBeforeClearing != 0) {
			return scoreBeforeClearing;
		}
		else {
			return r;
		}
	}
	
	public void clearSavedScore() {
		this.scoreBeforeClearing = 0;
	}
	
	/**
	 * Sums the cards currently held by the given score's users, not this side's stored tricks,
	 * skipping null slots.
	 */
	private int getAllTricksPointsForPolubait(Trump trump, boolean isBKHasOwnValues, BelotScore score) {
		Vector tricks = new Vector();
		for(Iterator it = score.getUsers().iterator(); it.hasNext();) {
			BelotGameUser user = (BelotGameUser) it.next();
			tricks.add(user.getCards());
		}

		int ret = 0;
		for(int i = 0; i < tricks.size(); i++) {
			Vector vector = (Vector) tricks.elementAt(i);
			for(int j = 0; j < vector.size(); j++) {
				Card card = (Card) vector.elementAt(j);
				if(card != null) {
					ret += getPoints(card, trump, isBKHasOwnValues);
				}
			}
		}
		return ret;
	}

	public int getAllTricksPoints(Trump trump, boolean isBKHasOwnValues) {
		int ret = 0;
		for(int i = 0; i < tricks.size(); i++) {
			Vector vector = (Vector) tricks.elementAt(i);
			for(int j = 0; j < vector.size(); j++) {
				Card card = (Card) vector.elementAt(j);
				if(card != null) {
					ret += getPoints(card, trump, isBKHasOwnValues);
				}
			}
		}
		return ret;
	}
	
	void removeAllCards() {
		tricks.clear();
	}

	/**
	 * True if any card vector is stored or the counter is positive; setTricks can raise the
	 * counter without storing cards.
	 */
	public boolean haveTricks() {
		Logger.log(2, "???????????????" + tricks.size() + "   " + tricksNumber);
		Logger.log(2, "???????????????zz " + tricks);
		return tricks.size() > 0 || tricksNumber > 0;
	}

	/**
	 * Adds to the counter rather than replacing it.
	 */
	public void setTricks(int i) {
		tricksNumber += i;
	}

	/**
	 * Trump table: ace 11, king 4, queen 3, jack 20, ten 10, nine 14, any other card 0.
	 */
	private static int getTrumpValue(Card card) {
		if(card.isTuz()) {
			return 11;
		}
		else if(card.isKing()) {
			return 4;
		}
		else if(card.isQueen()) {
			return 3;
		}
		else if(card.isValet()) {
			return 20;
		}
		else if(card.is10()) {
			return 10;
		}
		else if(card.is9()) {
			return 14;
		}
		else {
			return 0;
		}
	}

	private static int getNormalValue(Card card) {
		if(card.isTuz()) {
			return 11;
		}
		else if(card.isKing()) {
			return 4;
		}
		else if(card.isQueen()) {
			return 3;
		}
		else if(card.isValet()) {
			return 2;
		}
		else if(card.is10()) {
			return 10;
		}
		else if(card.is9()) {
			return 0;
		}
		else {
			return 0;
		}
	}

	/**
	 * Same as the normal table except that the ace counts 19.
	 */
	private static int getBKValue(Card card) {
		if(card.isTuz()) {
			return 19;
		}
		else if(card.isKing()) {
			return 4;
		}
		else if(card.isQueen()) {
			return 3;
		}
		else if(card.isValet()) {
			return 2;
		}
		else if(card.is10()) {
			return 10;
		}
		else if(card.is9()) {
			return 0;
		}
		else {
			return 0;
		}
	}

	/**
	 * Unlike saveHistory, nothing is committed and tricksNumber is left as it was.
	 */
	public void clearLastPartyScore() {
		lastTurn = 0;
		tricks.clear();
	}
	
	public String toString() {
		return "score: " + lastTurn;
	}
	
	public static void main(String[] args) {
		Card tuz = new Card(8, 0);
		Logger.log(1, "  " + tuz.isTuz() + "   " + tuz);
		
	}

	public void flushLastStats() {
		scoreGotInLastParty = 0;
	}

	/**
	 * Runs the party's BK calculation on the current turn score and on the last party score, each
	 * on its own.
	 */
	public void multiplyBKScores(BelotParty party, Order order) {
		lastTurn = party.calculateBK(order, lastTurn);
		scoreGotInLastParty = party.calculateBK(order, scoreGotInLastParty);
	}

	public void set(int i) {
		lastTurn = i;
	}

	/**
	 * Takes a snapshot of the current timer state for clients.
	 */
	public BelotScoreClientView getBelotScoreClientView() {
		return new BelotScoreClientView(timer);
	}

	public boolean isTimeOver() {
		return timer.isOver();
	}
}
