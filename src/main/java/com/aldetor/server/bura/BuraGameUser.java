/*
 * Keeps a Bura player's server-side party data: tricks taken, whether a construction was told, and
 * whether the bura/molodka word was told. It also keeps two pausable timers; when either one
 * fires, the game finishes with the opponent as winner. createTimers must run before any timer
 * accessor, because those use the timers without a null check. The start and stop methods also
 * broadcast clock changes to all clients once a game is set. The hand checks examine exactly three
 * cards, and the point counters add up card points from taken tricks through BuraUtils. toXML and
 * fromXML wrap the superclass data with the told flag and the trick list.
 */
package com.aldetor.server.bura;

import com.aldetor.client.convention.BuraConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.bura.BuraTable;
import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.PausableTimer;
import com.aldetor.server.User;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.gamesave.XMLElement;

import java.util.Vector;

public class BuraGameUser extends CardGameUser {
    /**
     * Given in seconds; it is multiplied by 1000 wherever a timer is set.
     */
    private static final int CONSTRUCTION_TIMER = 60; // 60 seconds. 1 minute
    private final Vector takenTricks;
    private boolean hasToldConstruction = false;
    private BuraGame game;
    private PausableTimer partyTimer;
    private PausableTimer constrTimer;
    private boolean hasToldBuraMolodkaWord = false;

    public BuraGameUser(String n, User u) {
        super(n, u, 3);
        takenTricks = new Vector();
    }

    public void createTimers(BuraGame pGame) {
        game = pGame;
        recreatePartyTimer(pGame);
        recreateConstrTimer(pGame);
    }

    /**
     * Any previous timer is paused before it is replaced, so the dropped instance stops counting.
     */
    private void recreatePartyTimer(final BuraGame game) {
        if (partyTimer != null) {
            partyTimer.pause();
        }
        // The convention's party limit is multiplied by 60 000, so a limit of 5 gives 300 000.
        partyTimer = new PausableTimer(game.getTimer(), ((BuraConvention)game.getConvention()).getPartyTimeLimit() * 60 * 1000) {
            @Override
			public void run() {
                try {
                    // A time-limit record naming this player is saved before the opponent is
                    // declared winner. Exceptions are only printed, because run cannot throw
                    // checked exceptions.
                    game.saveXMLtoDB(SaveUtils.getTimeLimitXML(BuraGameUser.this.getName()));
                    game.finishGame(game.getOpponent(BuraGameUser.this), 1);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void recreateConstrTimer(final BuraGame game) {
        if (constrTimer != null) {
            constrTimer.pause();
        }
        constrTimer = new PausableTimer(game.getTimer(), CONSTRUCTION_TIMER * 1000) {
            @Override
			public void run() {
                try {
                    // On construction timeout, the game finishes with the opponent as winner and
                    // no time-limit record is saved.
                    game.finishGame(game.getOpponent(BuraGameUser.this), 1);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public boolean isConstructionTimerRunning() {
        return constrTimer.isRunning();
    }

    public boolean isPartyTimerRunning() {
        return partyTimer.isRunning();
    }

    public int getConstructionTimeLeft() {
        return constrTimer.getTimeLeft();
    }

    public void setConstructionTimeLeft(int t) {
        constrTimer.reset(t);
    }

    /**
     * Each start resets the timer to the full 60 000, not to what was left, and then tells clients
     * to start only the lead clock.
     */
    public void startConstructionTimer() throws Exception {
        setConstructionTimeLeft(CONSTRUCTION_TIMER * 1000);
        constrTimer.unpause();
        if (game != null) {
            game.sendToEveryone(startStopTimerMessage(game.getId(), getUserId(), false, partyTimer.getTimeLeft(), true, constrTimer.getTimeLeft(), true));
        }
    }

    public void stopConstructionTimer() throws Exception {
        constrTimer.pause();
        if (game != null) {
            // The stop message carries start=false, so clients suspend the lead clock. The party
            // time is sent but not shown, because showParty is false.
            game.sendToEveryone(startStopTimerMessage(game.getId(), getUserId(), false, partyTimer.getTimeLeft(), true, 0, false));
        }
    }

    public int getPartyTimeLeft() {
        return partyTimer.getTimeLeft();
    }

    public void setPartyTimeLeft(int t) throws Exception {
        partyTimer.reset(t);
    }

    /**
     * Resumes the party clock from its remaining time, broadcasts it, and then marks this user as
     * the one to move.
     */
    public void startPartyTimer() throws Exception {
        partyTimer.unpause();
        if (game != null) {
            game.sendToEveryone(startStopTimerMessage(game.getId(), getUserId(), true, partyTimer.getTimeLeft(), false, 0, true));
            game.setPlayersMove(this);
        }
    }

    /**
     * Also pauses the construction timer, since it delegates to stopAllTimers.
     */
    public void stopPartyTimer() throws Exception {
        stopAllTimers();
    }

    public void stopAllTimers() throws Exception {
        partyTimer.pause();
        constrTimer.pause();
        if (game != null) {
            // With start false and both clocks shown, clients suspend both clocks; the player's
            // clock keeps the remaining party time.
            game.sendToEveryone(startStopTimerMessage(game.getId(), getUserId(), true, partyTimer.getTimeLeft(), true, 0, false));
        }
    }

    /**
     * Client side: start sets whichever clocks are flagged, and otherwise suspends them.
     * constrTime is read only when starting.
     */
    private static ClientMessage startStopTimerMessage(final long gameId, final long userId,
            final boolean showParty, final int partyTime, final boolean showConstr, final int constrTime, final boolean start) {
        return new ClientMessage() {
            @Override
			public void process(RemoteUser remoteUser) throws Exception {
                BuraTable table = (BuraTable)remoteUser.getTable(gameId);
                if (start) {
                    if (showParty) {
                        table.setPlayersClock(userId, partyTime);
                    }
                    if (showConstr) {
                        table.setLeadClock(userId, constrTime);
                    }
                }
                else {
                    if (showParty) {
                        table.suspendPlayersClock(userId, partyTime);
                    }
                    if (showConstr) {
                        table.suspendLeadClock(userId);
                    }
                }
            }
        };
    }

    @Override
	public String toXML(boolean fromSuper) {
        String xml = "";
        if(!fromSuper) {
            xml += "<option name=\"type\" value=\"12\" />";
        }
        xml += "<option name=\"has_told_construction\" value=\"" + hasToldConstruction + "\" />";
        xml += "<taken_tricks>";
        for(int i = 0; i < takenTricks.size(); i++) {
            BuraSmallTrick trick = (BuraSmallTrick)takenTricks.get(i);
            xml += "<trick>" + trick.toXML(false) + "</trick>";
        }
        xml += "</taken_tricks>";
        return xml + super.toXML(true);
    }

    @Override
	public void fromXML(XMLElement parsed) {
        // Superclass fields are restored first. Only this class's option and taken_tricks children
        // are then read; other tags are ignored.
        super.fromXML(parsed);

        for(int i = 0; i < parsed.getAttributesCount(); i++) {
            XMLElement element = (XMLElement)parsed.getAttribute(i);
            if (element.getTagName().equals("option")) {
                if(element.getAttribute("name").equals("has_told_construction")) {
                    hasToldConstruction = ObjectToScalar.toBoolean(element.getAttribute("value"));
                }
            }
            else if (element.getTagName().equals("taken_tricks")) {
                // The list is cleared before refilling, so restoring twice does not duplicate
                // tricks.
                takenTricks.clear();
                for(int j = 0; j < element.getAttributesCount(); j++) {
                    XMLElement el = (XMLElement)element.getAttribute(j);
                    // An empty trick is built and then filled from the element.
                    BuraSmallTrick tr = new BuraSmallTrick(null, false, null);
                    tr.fromXML(el);
                    takenTricks.add(tr);
                }
            }
        }
    }

    @Override
	public void unsetPartyData() {
        super.unsetPartyData();
        takenTricks.clear();
        clearConstruction();
        clearBuraMolodkaWord();
    }

    public void tellConstruction() {
        hasToldConstruction = true;
    }

    public void clearConstruction() {
        hasToldConstruction = false;
    }

    public boolean toldConstruction() {
        return hasToldConstruction;
    }

    public void tellBuraMolodkaWord() {
        hasToldBuraMolodkaWord = true;
    }

    public void clearBuraMolodkaWord() {
        hasToldBuraMolodkaWord = false;
    }

    /**
     * True only for exactly three cards of one suit that is not the trump suit, and only if the
     * word has not been told yet. Example: suits 2,2,2 with trump suit 1 give true; 2,2,3 give
     * false.
     */
    public boolean hasMolodka(Card gameTrump) {
        if (getCardNumber() != 3) {
            return false;
        }

        int s = ((Card)getCards().get(0)).suit;
        // The first card's suit is tested against the trump, and the loop then compares all three
        // cards to it; index 0 matches itself.
        if (s == gameTrump.suit) {
            return false;
        }

        Card c;
        for (int i = 0; i < 3; i++) {
            c = (Card)getCards().get(i);
            if (s != c.suit) {
                return false;
            }
        }
        if (hasToldBuraMolodkaWord) {
            return false;
        }
        return true;
    }

    /**
     * Mirror of hasMolodka: all three cards must be in the trump suit, and the word must not have
     * been told yet.
     */
    public boolean hasBura(Card gameTrump) {
        if (getCardNumber() != 3) {
            return false;
        }

        int s = ((Card)getCards().get(0)).suit;
        if (s != gameTrump.suit) {
            return false;
        }

        Card c;
        for (int i = 0; i < 3; i++) {
            c = (Card)getCards().get(i);
            if (s != c.suit) {
                return false;
            }
        }
        if (hasToldBuraMolodkaWord) {
            return false;
        }
        return true;
    }

    /**
     * All three cards must satisfy isTuz, whatever their suits, and the word must not have been
     * told yet.
     */
    public boolean hasTuzovajaBura() {
        if (getCardNumber() != 3) {
            return false;
        }

        Card c;
        for (int i = 0; i < 3; i++) {
            c = (Card)getCards().get(i);
            if (!c.isTuz()) {
                return false;
            }
        }
        if (hasToldBuraMolodkaWord) {
            return false;
        }
        return true;
    }

    public void addTrick(BuraSmallTrick trick) {
        takenTricks.add(trick);
    }

    public Vector getTricks() {
        return takenTricks;
    }

    /**
     * The first card of every taken trick counts, but the second counts only when the trick is
     * open. countCloseCardsPoints covers the remaining second cards, so the two sums together
     * count each card once.
     */
    public int countOpenCardsPoints() {
        int r = 0;
        for(int i = 0; i < takenTricks.size(); i++) {
            BuraSmallTrick trick = (BuraSmallTrick)takenTricks.get(i);
            r += BuraUtils.getCardPoints(trick.getFirst());
            if(trick.isOpen()) {
                r += BuraUtils.getCardPoints(trick.getSecond());
            }
        }
        return r;
    }

    public int countCloseCardsPoints() {
        int r = 0;
        for(int i = 0; i < takenTricks.size(); i++) {
            BuraSmallTrick trick = (BuraSmallTrick)takenTricks.get(i);
            if(!trick.isOpen()) {
                r += BuraUtils.getCardPoints(trick.getSecond());
            }
        }
        return r;
    }

    /**
     * Counts closed tricks. Each one hides one card from countOpenCardsPoints.
     */
    public int getClosedCardsCount() {
        int r = 0;
        for(int i = 0; i < takenTricks.size(); i++) {
            BuraSmallTrick trick = (BuraSmallTrick)takenTricks.get(i);
            if(!trick.isOpen()) {
                r++;
            }
        }
        return r;
    }

    public int countAllCardsPoints() {
        return countOpenCardsPoints() + countCloseCardsPoints();
    }

    /**
     * Сравнивает буру игрока с бурой соперника: карты обеих бур упорядочиваются
     * с помощью BuraUtils.canBeat и сравниваются попарно.
     */
    public boolean isBuraHigher(Card gameTrump, BuraGameUser other) {
        // Returns true when only this player holds a bura. Returns false whenever this player has
        // none, whatever the opponent holds.
        if(hasBura(gameTrump)) {
            if(other.hasBura(gameTrump)) {
                // у обоих бура - нужно проверить, чья бьет
                Card[] first = new Card[3];
                Card[] second = new Card[3];
                for(int i = 0; i < 3; i++) {
                    first[i] = new Card(getCard(i).absolute);
                    second[i] = new Card(other.getCard(i).absolute);
                }

                // упорядочиваем карты каждой буры по силе
                for(int i = 0; i < 2; i++) {
                    // Whenever canBeat holds for a pair, the two cards are swapped, so both arrays
                    // end up in the same canBeat order before being compared position by position.
                    for(int j = i + 1; j < 3; j++) {
                        if(BuraUtils.canBeat(first[i], first[j], gameTrump)) {
                            Card tmp = first[j];
                            first[j] = first[i];
                            first[i] = tmp;
                        }
                        if(BuraUtils.canBeat(second[i], second[j], gameTrump)) {
                            Card tmp = second[j];
                            second[j] = second[i];
                            second[i] = tmp;
                        }
                    }
                }

                // All three position pairs must satisfy canBeat; a single failure makes the result
                // false.
                return BuraUtils.canBeat(first[0], second[0], gameTrump) &&
                BuraUtils.canBeat(first[1], second[1], gameTrump) &&
                BuraUtils.canBeat(first[2], second[2], gameTrump);
            }
            else {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps each of the current cards in a card element inside a player element carrying this
     * user's XML id.
     */
    public String getPlayerCardsXML() {
        String xml = "";
        for(int i = 0; i < getCardNumber(); i++) {
            Card c = getCard(i);
            xml += "<card>" + c.toXML(false) + "</card>";
        }
        return "<player id=\"" + getXmlId() + "\">" + xml + "</player>";
    }
}
