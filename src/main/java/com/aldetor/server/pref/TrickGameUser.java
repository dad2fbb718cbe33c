/*
 * Keeps one player's per-deal trick-game state on top of CardGameUser: the card played to the
 * current trick (lead), the bid or vist answer (zakaz), a second answer (igrajuDoverjaju), and
 * two-way links to players whose hands this player plays. Most setters that record zakaz also send
 * a UserVistMessage to every player and then add an entry to the game's card XML log, in that
 * order. toXML and fromXML save and restore the scalar options, lead, zakaz and igrajuDoverjaju,
 * but this class writes neither the played-by links nor the opened cards. unsetPartyData resets
 * per-deal fields between deals, while zakaz and igrajuDoverjaju are reset by their own clear
 * methods.
 */
package com.aldetor.server.pref;

import com.aldetor.server.AbstractCardGame;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.User;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.gamesave.ClassCreator;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.messages.OpenCardForPlayMessage;
import com.aldetor.server.messages.OpenUserCardsMessage;
import com.aldetor.server.messages.UserVistMessage;

import java.util.Vector;

/**
 * Subclasses supply the bidding logic through processOrder and processNumberOrder, and the trick
 * count through getTricks.
 */
public abstract class TrickGameUser extends CardGameUser {
    /**
     * Card this player has put on the current trick; null means not yet played, which both played
     * and alreadyPlayed test.
     */
    private Card lead = null;

    /**
     * Hand size that enoughtCards checks against; it is set from the constructor and from saved
     * XML.
     */
    private int handNumber = 10;
    /**
     * Seat index used by getUserPositionNumberAfter; it stays -1 until assigned.
     */
    public int location = -1;
    /**
     * Current answer; null means no answer yet, and visting and passed test its subtype.
     */
    public Order zakaz = null;
    int offerNumber = 0;
    /**
     * Players whose hands this player plays; addPlayingInstead points each entry's isPlayedByOther
     * back at this player.
     */
    private Vector playingInstead = new Vector();
    public TrickGameUser isPlayedByOther = null;
    /**
     * Separate answer: a VistOrder reads as igraju and a PasOrder as doverjaju.
     */
    private Order igrajuDoverjaju = null;
    protected boolean isCardsOpen = false;
    /**
     * Final, so getOpenedCards always hands out this same Vector, and setOpenedCards only replaces
     * its contents.
     */
    private final Vector openedCards = new Vector();

    public TrickGameUser(String userName, User user, int handNumber) {
        super(userName, user, handNumber);
        // This copy is kept as well as the superclass one, because enoughtCards and toXML read
        // this field.
        this.handNumber = handNumber;
    }

    /**
     * With fromSuper false, a type option of 3 is added. The base class is always called with true,
     * so only this level writes a type tag.
     */
    public String toXML(boolean fromSuper) {
        String xmlAddition = "";
        if (!fromSuper)
            xmlAddition += "<option name=\"type\" value=\"3\" />";
        if (lead != null)
            xmlAddition += "<lead>" + lead.toXML(false) + "</lead>";
        xmlAddition += "<option name=\"hand_number\" value=\"" + handNumber+"\" />";
        xmlAddition += "<option name=\"location\" value=\"" + location+"\" />";
        if (zakaz != null)
            xmlAddition += "<order>" + zakaz.toXML(false) + "</order>";
        xmlAddition += "<option name=\"offer_number\" value=\"" + offerNumber + "\" />";
        xmlAddition += "<option name=\"is_cards_open\" value=\"" + isCardsOpen + "\" />";
        if (igrajuDoverjaju != null)
            xmlAddition += "<igraju_doverjaju>" + igrajuDoverjaju.toXML(false) + "</igraju_doverjaju>";
        // The superclass XML comes first, but fromXML does not depend on that order because it
        // matches children by tag and option name.
        return super.toXML(true) + xmlAddition;
    }

    public void fromXML(XMLElement parsed) {
        super.fromXML(parsed);
        // Children are scanned in order; unknown tags and option names are ignored, so any option
        // that is absent keeps its current value.
        for (int i = 0; i < parsed.getAttributesCount(); i++) {
            Object o = parsed.getAttribute(i);
            if (o instanceof XMLElement) {
                XMLElement element = (XMLElement)o;
                if (element.getTagName().equals("option")) {
                    if (element.getAttribute("name").equals("hand_number")) {
                        handNumber =  ((ObjectToScalar.toInt(element.getAttribute("value"))));
                    } else if (element.getAttribute("name").equals("location")) {
                        location = ((ObjectToScalar.toInt(element.getAttribute("value"))));
                    }else if (element.getAttribute("name").equals("offer_number")) {
                        offerNumber = ((ObjectToScalar.toInt(element.getAttribute("value"))));
                    }else if (element.getAttribute("name").equals("is_cards_open")) {
                        isCardsOpen = ((ObjectToScalar.toBoolean(element.getAttribute("value"))));
                    }
                } else if (element.getTagName().equals("lead")) {
                    // A fresh Card is built and then filled from the lead element.
                    this.lead = new Card(0);
                    lead.fromXML(element);
                } else if (element.getTagName().equals("order")) {
                    zakaz = ClassCreator.createOrder(element);
                } else if (element.getTagName().equals("igraju_doverjaju")) {
                    igrajuDoverjaju = ClassCreator.createOrder(element);
                } else if (element.getTagName().equals("played_by")||
                        element.getTagName().equals("playing_instead")) {
                }
            } else if (o instanceof XMLAttributeElement) {
                XMLAttributeElement element = (XMLAttributeElement)o;
            }
        }
    }

    public void setOpenedCards(Vector cards) {
        // Clearing first makes the result hold exactly the given cards rather than adding them to
        // the old ones.
        clearOpenedCards();
        openedCards.addAll(cards);
    }

    public Vector getOpenedCards() {
        // The live Vector is returned, so changes a caller makes alter this player's state.
        return openedCards;
    }

    public void clearOpenedCards() {
        openedCards.clear();
    }

    public boolean answered() {
        return zakaz != null;
    }

    public boolean answeredIgrajuDoverjaju() {
        return igrajuDoverjaju != null;
    }

    public void unsetIgrajuOrder() {
        igrajuDoverjaju = null;
    }

    public boolean played() {
        return lead != null;
    }

    public boolean enoughtCards() {
        // Held cards and newCards both count, e.g. 8 held plus 2 new against a handNumber of 10
        // gives true.
        return (super.cards.size() + newCards.size()) >= handNumber;
    }

    public boolean hasCardWithSuit(int suit) {
        // Only cards is searched here, not newCards.
        for (int i = 0; i < cards.size(); i++) {
            Card card = (Card) cards.elementAt(i);
            if (card.suit==suit)
                return true;
        }
        return false;
    }

    public void setAnswer(Order ord, AbstractCardGame game) throws Exception {
        zakaz = ord;
        // The broadcast happens before logging; if it throws, zakaz is already set but no log
        // entry is written.
        game.sendToEveryone(new UserVistMessage(game.getId(), getUserId(), zakaz));
        game.getCardXMLLog().addVistInfo(this, zakaz, false);
    }

    public void setIgrajuDoverjajuAnswer(Order ord, AbstractGame game) throws Exception {
        // Only stores the answer; nothing is broadcast or logged, unlike setAnswer.
        igrajuDoverjaju = ord;
    }

    public boolean hasTrumpCard(Card trump) {
        // A null trump counts as no trump suit, so the result is false.
        if (trump!=null)
           return hasCardWithSuit(trump.suit);
        return false;
    }

    public void clearLead() {
        lead = null;
    }

    public void unsetPartyData() {
        // Resets per-deal fields before the superclass does the same; zakaz, igrajuDoverjaju,
        // handNumber and location are left unchanged.
        lead = null;
        offerNumber = 0;
        playingInstead.removeAllElements();
        isPlayedByOther = null;
        isCardsOpen = false;
        clearOpenedCards();
        super.unsetPartyData();
    }

    public void clearOrder() {
        zakaz = null;
    }

    public void setLead(Card lead) {
        // Vector.remove uses equals and removes the first match, and does nothing if the card is
        // absent, before the card becomes the lead.
        this.cards.remove(lead);
        this.lead = lead;
    }

    public Card getLead() {
        return lead;
    }

    public boolean alreadyPlayed() {
        return lead != null;
    }

    public CardLead getCardLead() {
        return new CardLead(lead, null, getUserId());
    }

    public abstract void processOrder(GameState state, Order order, GameParty party) throws
            Exception;

    boolean isWasTrading() {
        return zakaz != null;
    }

    public void setFinalOrder(Order ord, AbstractCardGame game) throws
            Exception {
        // zakaz is replaced, and the change sent and logged, only when ord compares at least equal
        // to the current order; otherwise nothing happens.
        if (ord.compare(zakaz) >= 0) {
            zakaz = ord;
            game.sendToEveryone(new UserVistMessage(game.getId(), getUserId(), zakaz));
            game.getCardXMLLog().addVistInfo(this, zakaz, false);
        }
    }

    public void setOrderWithoutCheck(Order ord, AbstractCardGame game) throws
            Exception {
        zakaz = ord;
        game.sendToEveryone(new UserVistMessage(game.getId(), getUserId(), zakaz));
        game.getCardXMLLog().addVistInfo(this, zakaz, false);
    }
    public void setLastOrderWithoutCheck(Order ord, PrefGame game) throws
            Exception {
        zakaz = ord;
        // Differs from setOrderWithoutCheck only in passing true to both the message and the log
        // entry.
        game.sendToEveryone(new UserVistMessage(game.getId(), getUserId(), zakaz, true));
        game.getCardXMLLog().addVistInfo(this, zakaz, true);
    }

    public abstract void processNumberOrder(GameState state, NumberOrder ord,
                                            GameParty party);

    public void setForcedOrder(Order order) {
        // Sets the answer without broadcasting or logging.
        zakaz = order;
    }

    public int getOfferNumber() {
        return offerNumber;
    }

    public void clearAnswer() {
        zakaz = null;
    }

    public void clearIgrajuAnswer() {
        igrajuDoverjaju = null;
    }

    public boolean visting() {
        return zakaz instanceof VistOrder;
    }

    public boolean passed() {
        return zakaz instanceof PasOrder;
    }

    public boolean igraju() {
        return igrajuDoverjaju instanceof VistOrder;
    }

    public boolean doverjaju() {
        return igrajuDoverjaju instanceof PasOrder;
    }

    public void openCardsAndPlayBy(Vector victims, long gameId) throws
            Exception {
        // Victims are linked first; then each has its cards marked open and its hand sent to this
        // player alone, followed by one OpenCardForPlayMessage listing every victim hand.
        addPlayingInstead(victims);
        Vector vict = new Vector();
        for (int i = 0; i < victims.size(); i++) {
            TrickGameUser victim = (TrickGameUser) victims.elementAt(i);
            victim.isCardsOpen = true;
            send(
                    new OpenUserCardsMessage(
                            gameId, victim.getPlayerCards()));
            vict.add(victim.getPlayerCards());
        }
        send(new OpenCardForPlayMessage(gameId, vict));
    }

    public void addPlayingInstead(TrickGameUser victim) {
        playingInstead.add(victim);
        // Setting the back-reference keeps the link two-way.
        victim.setPlayedBy(this);
    }

    public void addPlayingInstead(Vector pasujushij) {
        for (int i = 0; i < pasujushij.size(); i++) {
            TrickGameUser user = (TrickGameUser) pasujushij.elementAt(i);
            addPlayingInstead(user);
        }
    }

    public void setPlayedBy(TrickGameUser prefGameUser) {
        isPlayedByOther = prefGameUser;
    }

    public boolean isPlayingInstead(TrickGameUser adding) {
        for (int i = 0; i < playingInstead.size(); i++) {
            TrickGameUser user = (TrickGameUser) playingInstead.elementAt(i);
            // This is an identity comparison, not equals.
            if (user == adding) {
                return true;
            }
        }
        return false;
    }

    public boolean isPlayedBySomeone() {
        return isPlayedByOther != null;
    }

    public int getPlayedByPosition(AbstractGame game) {
        for (int i = 0; i < game.getPlayers().size(); i++) {
            GameUser user = (GameUser) game.getPlayers().get(i);
            // The index is taken from getPlayers by identity, and -1 is returned when no listed
            // player matches, including when isPlayedByOther is null.
            if (user == isPlayedByOther)
                return i;
        }
        return -1;
    }

    public abstract int getTricks();

    public void unsetAllPlayedByOptions(TrickGameImpl game) throws Exception {
        // Only this player's side of the links is cleared; the other player's playingInstead or
        // isPlayedByOther is left as it is.
        isPlayedByOther = null;
        playingInstead.clear();
        isCardsOpen = false;
    }

    public int getUserPositionNumberAfter(TrickGameUser firstPlayer, int total) {
        // Counts seats after firstPlayer, e.g. location 1, first at 3, total 4 gives (1 - 3 + 4) %
        // 4 = 2; adding total keeps the result non-negative for locations 0 to total-1, and a null
        // firstPlayer gives 0.
        return firstPlayer == null ? 0 : (location - firstPlayer.location + total) %
                total;
    }

    public boolean isCardsOpen() {
        return isCardsOpen;
    }

    public long getPlayedById() {
        // -1 stands for not played by anyone.
        if (isPlayedByOther!=null)
          return isPlayedByOther.getUserId();
        return -1;
    }


}
