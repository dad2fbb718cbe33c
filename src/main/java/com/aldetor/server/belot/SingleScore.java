/*
 * Keeps the belot score of a player who plays without a partner. Almost all counting, timer,
 * trick, history and XML work goes to a BelotScoreCommon built with this object as its owner,
 * while hands, orders, constructions and bella points are read from the single BelotGameUser.
 * Partner questions are answered as if there were none: getSecond gives null, arePartners gives
 * false and getOther gives back the same user. Card scoring first appends the player's hand to the
 * shared trick list, totals every entry, adds the sum and then removes the cards.
 */
package com.aldetor.server.belot;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.table.BelotRemoteScore;
import com.aldetor.server.Card;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.User;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.Trump;

import java.util.Vector;

public class SingleScore 
	implements BelotScore
{
    private BelotGameUser user;
    /**
     * Built with this object as its third argument; several methods here also reach straight into
     * its tricks and lastTurn fields.
     */
    private final BelotScoreCommon pair;
    
    public SingleScore(BelotGameUser user, BelotGame game, int time)
    {
        this.user = user;
        this.pair=new BelotScoreCommon(game, time, this);
    }

    /**
     * Searches the attributes of the given element, not the element itself, for a child tagged
     * single_score, the wrapper toXML writes; each such child is loaded into the common score in
     * turn and other attributes are ignored.
     */
    public void fromXML(XMLElement parsed)
    {
        for (int i = 0; i < parsed.getAttributesCount(); i++)
        {
            Object attribute = parsed.getAttribute(i);
            if (attribute instanceof XMLElement)
            {
                XMLElement element = (XMLElement) attribute;
                if (element.getTagName().equals("single_score"))
                    pair.fromXML(element);
            }
        }
    }

    /**
     * The flag is not used; the common score is always written with false inside a single_score
     * element.
     */
    public String toXML(boolean fromSuper)
    {
        return "<single_score>" +
            pair.toXML(false) +
        "</single_score>";
    }

    public int getTimeLeft()
    {
        return pair.getTimeLeft();
    }

    public void setTimeLeft(int time)
    {
        pair.setTimeLeft(time);
    }

    public void add(int points)
    {
        pair.add(points);
    }

    public void set(int points)
    {
        pair.set(points);
    }

    public int compare(BelotScore opponent)
    {
        return pair.compare(opponent);
    }

    public int getTurnScore()
    {
        return pair.getTurnScore();
    }

    public void addScoreFrom(BelotScore playing)
    {
        pair.addScoreFrom(playing);
    }

    public void clearLastTrunScore()
    {
        pair.clearLastTrunScore();
    }

    public int getPoints(Card card, Trump trump, boolean isBKHasOwnValues)
    {
        return pair.getPoints(card, trump, isBKHasOwnValues);
    }

    public void saveHistory()
    {
        pair.saveHistory();
    }

    public boolean isOver()
    {
        return pair.isOver();
    }
    
    public boolean isPartyOver()
    {
        return pair.isPartyOver();
    }
    
    public void addPartyScore(int points)
    {
        pair.addPartyScore(points);
    }
    
    public int getPartyScore()
    {
        return pair.getPartyScore();
    }

    public boolean hasLessThan(int limit)
    {
        return pair.hasLessThan(limit);
    }

    public void set1001()
    {
        pair.set1001();
    }

    public void set501()
    {
        pair.set501();
    }

    public void flushLastStats()
    {
        pair.flushLastStats();
    }

    /**
     * There is no partner, so there is no second player to return.
     */
    public BelotGameUser getSecond()
    {
        return null;
    }

    public void multiplyBKScores(BelotParty party, Order zakaz)
    {
        pair.multiplyBKScores(party, zakaz);
    }

    /**
     * True only on an exact match, e.g. with a party total of 8, taking 8 tricks gives true and 7
     * gives false.
     */
    public boolean isTakeAllTricks(BelotParty party)
    {
        return getTricks() == party.getTricksNumber();
    }

    /**
     * A single player has no partner, so any two users answer false.
     */
    public boolean arePartners(User user1, User user2)
    {
        return false;
    }

    public boolean isTimeOver()
    {
        return pair.isTimeOver();
    }

    /**
     * Holds one client view taken with argument 1, whereas getClientViews uses 0 and
     * getPlayersNames uses -1 for the same user.
     */
    public Vector getUserNames()
    {
        Vector vec = new Vector();
        vec.add(user.getClientView(1));
        return vec;
    }

    public int getAllPoints()
    {
        return pair.getAllPoints();
    }

    public void clearSavedScore()
    {
        pair.clearSavedScore();
    }

    /**
     * Constructions are scored first, with isPolubait fixed to false, and then the hand and taken
     * tricks are counted through calculateCards.
     */
    public void calculatePartyResults(Trump trump, boolean isVisting,
                                      boolean vistKonstr,
                                      boolean isBKHasOwnValues,
                                      BelotParty party)
    {
        user.calculateConstructions(trump, isVisting, vistKonstr, party, false);
        calculateCards(trump, isBKHasOwnValues);
    }
    
    /**
     * Unlike calculatePartyResults, only the taken tricks are totalled here, because the hand is
     * not appended before the sum; removeAllCards then runs as in calculateCards.
     */
    public void calculateHandPartyResults(Trump trump, boolean isVisting, boolean vistKonstr, boolean isBKHasOwnValues, 
    		    BelotParty party, boolean isPolubait)
	{
		user.calculateConstructions(trump, isVisting, vistKonstr, party, isPolubait);
		int points = pair.getAllTricksPoints(trump, isBKHasOwnValues);
		add(points);
		
		pair.removeAllCards();
	}

    public int getTotal()
    {
        return pair.getTotal();
    }

    public boolean is501(BelotGame game)
    {
        return pair.is501(game);
    }

    public boolean hasHalfTrick(BelotGame game, Trump trump)
    {
        return pair.hasHalfTrick(game, trump, this);
    }

    /**
     * The other score's cards are gathered first, then this player's own hand.
     */
    public void takeAllCards(BelotScore playing)
    {
        pair.takeAllCards(playing.getAllCards());
        pair.takeAllCards(user.getCards());
    }

    public Vector getAllCards()
    {
        return user.getCards();
    }

    public void suspendTimer() throws Exception
    {
        Vector vec = new Vector();
        vec.add(user.getName());
        pair.suspendTimer(this);
    }

    public void continueTimer() throws Exception
    {
        Vector vec = new Vector();
        vec.add(user.getName());
        pair.continueTimer(this);
    }

    public void resetTimer(int time)
    {
        pair.resetTimer(time);
    }

    /**
     * The parameter hides the field, so the result is true when the given user's score object is
     * this very instance.
     */
    public boolean hasUser(BelotGameUser user)
    {
        return user.getScore() == this;
    }

    public Vector getUsers()
    {
        Vector vec = new Vector();
        vec.add(user);
        return vec;
    }

    public String getKey()
    {
        return user.getName();
    }

    /**
     * One id, since this score holds exactly one player.
     */
    public long[] getPlayerIds()
    {
        return new long[] {user.getUserId()};
    }

    public Vector getClientViews()
    {
        return CollectionUtils.getVector(new ClientGameUser[] {user.getClientView(0)});
    }

    public BelotRemoteScore getValue()
    {
        return pair.getValue(this);
    }

    public int getPartyNumber()
    {
        return pair.getPartyNumber();
    }

    public String getName()
    {
        return user.getName();
    }
    
    public Order getOrder()
    {
        return user.zakaz;
    }
   
    public void seriesFinished()
    {
        pair.seriesFinished();
    }

    public void setBT()
    {
        pair.setBT();
    }
    
    public void setVS()
    {
        pair.setVS();
    }

    public void unsetPartyData()
    {
        pair.unsetPartyData();
    }

    /**
     * Gives the player only when an order exists and is not a pass, otherwise null.
     */
    public BelotGameUser getLastNotPass()
    {
        return user.zakaz != null && !user.zakaz.isPas() ? user : null;
    }

    public void send(ClientMessage message) throws Exception
    {
        user.send(message);
    }

    /**
     * The stored order must be a NumberOrder or null; any other order type makes the cast throw
     * ClassCastException.
     */
    public NumberOrder getBestOrder()
    {
        return (NumberOrder) user.zakaz;
    }
    
    public BelotRemoteScore getDividedValue()
    {
        return pair.getDividedValue(this);
    }

    public BelotGameUser getPlaying()
    {
        return user;
    }

    public BelotGameUser getFirst()
    {
        return user;
    }

    public void setTrickWatcherByte()
    {
        pair.setTrickWatcherByte();
    }

    public void setTrickWatcherTotus()
    {
        pair.setTrickWatcherTotus();
    }

    public void addTrick(BelotParty party, Vector cards)
    {
        pair.addTrick(party, cards);
    }

    /**
     * The argument is ignored and the same player is always returned, as there is no other member
     * to switch to.
     */
    public BelotGameUser getOther(BelotGameUser answering)
    {
        return user;
    }

    public void lowerTo1001()
    {
        pair.lowerTo1001();
    }

    /**
     * Side effect: the player's hand is added as one more entry in the common trick list before
     * totalling, so the hand counts like a trick; calling this again before the list is cleared
     * adds the hand a second time.
     */
    public int getAllCardsPoints(Trump trump, boolean isBKHasOwnValues)
    {
        pair.tricks.add(user.getCards());
        return pair.getAllTricksPoints(trump, isBKHasOwnValues);
    }
    
    public int getAllTricksPoints(Trump trump, boolean isBKHasOwnValues)
    {
        return pair.getAllTricksPoints(trump, isBKHasOwnValues);
    }

    public boolean haveTricks()
    {
        return pair.haveTricks();
    }

    public void setTricks(int leftTricks)
    {
        pair.setTricks(leftTricks);
    }

    public void addAllCards(BelotScore otherScore)
    {
        pair.addAllCards(otherScore);
    }

    /**
     * Order matters: the points are counted and added to the score before removeAllCards runs, so
     * they stay after the cards are gone.
     */
    public void calculateCards(Trump trump, boolean isBKHasOwnValues)
    {
        int points = getAllCardsPoints(trump, isBKHasOwnValues);
        add(points);
        pair.removeAllCards();
    }

    public int getTricks()
    {
        return pair.getTricks();
    }

    /**
     * Only this one player's constructions are summed, so the result equals that player's own
     * total.
     */
    public int getAllConstructionPoints(Trump trump, boolean isBazarBelot)
    {
        int tot=0;
        tot += user.getAllConstructionPoints(trump, isBazarBelot);
        return tot;
    }
    
    public int getAllConstructionPointsOnRaspasi(Trump trump, boolean oppsTookTricks)
    {
        int tot=0;
        tot += user.getAllConstructionPointsOnRaspasi(trump, oppsTookTricks);
        return tot;
    }

    /**
     * Starts from the common score's view and appends the single player's view taken with argument
     * -1.
     */
    public BelotScoreClientView getPlayersNames()
    {
        BelotScoreClientView view = pair.getBelotScoreClientView();
        view.add(user.getClientView(-1));
        return view;
    }

    public void savePartyScore()
    {
        pair.savePartyScore();
    }

    public Vector getAllTricks()
    {
        return pair.getAllTricks();
    }

    /**
     * Resets the last party piece by piece: constructions dropped, the player's card list emptied,
     * lastTurn set to 0 and the common trick list cleared.
     */
    public void clearLastPartyPoints()
    {
        user.unsetConstructions();
        user.cards.clear();
        pair.lastTurn=0;
        pair.tricks.clear();
    }

    public void removeBellaScore()
    {
        user.removeBellaScore();
    }

    public void addBellaScore()
    {
        user.addBellaScore();
    }

    public int getBellaScore()
    {
        return user.getBellaScore();
    }
    
    public String toString()
    {
        return pair.toString();
    }
}
