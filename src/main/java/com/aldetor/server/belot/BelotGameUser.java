/*
 * Holds one player's belot state on the server, on top of the trick-game player: bids (zakaz and
 * bestOrder), a sorted set of constructions, the construction picked for showing, and a
 * BelotScore. Bidding goes through setBazarOrder. Constructions are gathered with addConstruction,
 * then chosen, declared and scored through the calculateConstructions overloads and the bella
 * methods. toXML writes the state as tagged elements that fromXML reads back by tag name. Most
 * score-related methods use score directly, so a score must be supplied by setScore or fromXML
 * before they run; only getTricks checks for null.
 */
package com.aldetor.server.belot;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.BelotTable;
import com.aldetor.server.AbstractCardGame;
import com.aldetor.server.Card;
import com.aldetor.server.SuitComparator;
import com.aldetor.server.User;
import com.aldetor.server.gamesave.ClassCreator;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.messages.UserVistMessage;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.TrickGameUser;
import com.aldetor.server.pref.Trump;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

public class BelotGameUser extends TrickGameUser {
  /**
   * Cleared by setPlayedBy and set again by addPlayingInstead; saved and restored as the
   * can_play_himself option.
   */
  private boolean m_canPlayHimself = true;
  private boolean m_hasToldConstruction = false;

  /**
   * Set by switchOff and reset by unsetPartyData; while true, played() reports true whatever the
   * superclass says.
   */
  boolean isOff = false;  

    /**
     * Orders saved under razbojnik_parties; fromXML and clearRazbojnikParties empty it, and
     * addRazbojnikParty appends to it.
     */
    public Vector razbojnikParties = new Vector();
    /**
     * Highest bid this player has made in the bazar, kept by setBazarOrder; setBestOrder copies it
     * back into zakaz, and null makes isOrderEmpty true.
     */
    public Order bestOrder = null;

  /**
   * Construction chosen for showing; hasToldConstruction tests this field, while
   * getHasToldConstruction returns the separate m_hasToldConstruction flag.
   */
  private BelotConstruction selected = null;  
  public BelotScore score;

  // equal constructions are kept as separate entries instead of being merged
  public final TreeSet constructions = new TreeSet(new Comparator() {

      // The comparator never returns 0, so TreeSet never finds a duplicate and keeps every added
      // construction, even one equal to an existing entry; iteration and first() still follow
      // compareTo order, lowest first. The flip side is that lookups by equality, such as contains
      // or remove, cannot match an entry, because even compare(a, a) gives -1.
      public int compare(Object o1, Object o2) {
          BelotConstruction c1 = (BelotConstruction) o1;
          BelotConstruction c2 = (BelotConstruction) o2;
          if (c1.compareTo(c2) == 0) {
              return -1;
          }
          else {
              return c1.compareTo(c2);
          }
      }
  });

  /**
   * The constant 5 passed to the superclass is used as given.
   */
  public BelotGameUser(String name, User user) {
    super(name, user, 5);
  }

  /**
   * Throws NullPointerException if no score has been set or loaded.
   */
  public int getPlayerResult() {
    return score.getAllPoints();
  }

  /**
   * Reads the superclass data first, then handles each child element by tag name and ignores
   * unknown tags and plain attributes. The razbojnik_parties and constructions lists are cleared
   * before they are refilled, so reloading replaces them rather than adding to them.
   */
  public void fromXML(XMLElement parsed) {
    super.fromXML(parsed);
    for (int i = 0; i < parsed.getAttributesCount(); i++) {
      Object o = parsed.getAttribute(i);
      if (o instanceof XMLElement) {
        XMLElement element = (XMLElement) o;
          if (element.getTagName().equals("option")) {
              if (element.getAttribute("name").equals("can_play_himself")) {
                  m_canPlayHimself = ObjectToScalar.toBoolean(element.getAttribute("value"));
              }
              else if (element.getAttribute("name").equals("told_construction")) {
                  m_hasToldConstruction = ObjectToScalar.toBoolean(element.getAttribute("value"));
              }
              else if (element.getAttribute("name").equals("is_off")) {
                  isOff = ObjectToScalar.toBoolean(element.getAttribute("value"));
              }
          }
          else if (element.getTagName().equals("best_order")) {
              bestOrder = ClassCreator.createOrder(element);
          }
          else if (element.getTagName().equals("razbojnik_parties")) {
              razbojnikParties.clear();
              for (int j = 0; j < element.getAttributesCount(); j++) {
                  Object attribute = element.getAttribute(j);
                  if (attribute instanceof XMLElement) {
                      XMLElement xmlElement = (XMLElement) attribute;
                      if (xmlElement.getTagName().equals("order")) {
                          Order order = ClassCreator.createOrder(xmlElement);
                          razbojnikParties.add(order);
                      }
                  }
              }
          }
          else if (element.getTagName().equals("selected_construction")) {
              selected = ClassCreator.createConstruction(element);
          }
          else if (element.getTagName().equals("constructions")) {
              constructions.clear();
              for (int j = 0; j < element.getAttributesCount(); j++) {
                  Object attribute = element.getAttribute(j);
                  if (attribute instanceof XMLElement) {
                      XMLElement xmlElement = (XMLElement) attribute;
                      if (xmlElement.getTagName().equals("construction")) {
                          BelotConstruction constr = ClassCreator.createConstruction(xmlElement);
                          constructions.add(constr);
                      }
                  }
              }
          }
          else if (element.getTagName().equals("score")) {
              // An existing score object is reused and only refreshed; a new one is created, with
              // this player as owner, only when none exists yet.
              if (score == null)
                  score = ClassCreator.createBelotScore(element, this);
              score.fromXML(element);
          }

      }
      else if (o instanceof XMLAttributeElement) {
        XMLAttributeElement element = (XMLAttributeElement) o;
      }
    }

  }

  /**
   * Restores only the score child and leaves bids, flags and constructions unchanged; uses the
   * same create-or-reuse rule as fromXML.
   */
  public void fromXMLScore(XMLElement parsed) {
    for (int i = 0; i < parsed.getAttributesCount(); i++) {
      Object o = parsed.getAttribute(i);
      if (o instanceof XMLElement) {
        XMLElement element = (XMLElement) o;
        if (element.getTagName().equals("score")) {
          if (score == null)
            score = ClassCreator.createBelotScore(element, this);
          score.fromXML(element);
        }
      }
      else if (o instanceof XMLAttributeElement) {
        XMLAttributeElement element = (XMLAttributeElement) o;
      }
    }
  }

  /**
   * With fromSuper false, an extra type option is written first. The razbojnik_parties and
   * constructions wrappers are always written, even when empty, but best_order,
   * selected_construction and score are written only when set. Each tag matches a branch in
   * fromXML. The superclass XML is placed before everything built here.
   */
  public String toXML(boolean fromSuper) {
    String xml = "";
    if (!fromSuper)
    xml += "<option name=\"type\" value=\"4\" />";
    xml += "<option name=\"can_play_himself\" value=\"" + m_canPlayHimself +
        "\" />" +
        "<option name=\"told_construction\" value=\"" + m_hasToldConstruction + "\" />"
        + "<option name=\"is_off\" value=\"" + isOff + "\" />";


    if (bestOrder != null) {
        xml += "<best_order>" + bestOrder.toXML(false) + "</best_order>";
    }

      xml += "<razbojnik_parties>";
      for (int i = 0; i < razbojnikParties.size(); i++) {
          Order o = (Order) razbojnikParties.get(i);
          xml += "<order>" + o.toXML(false) + "</order>";
      }
      xml += "</razbojnik_parties>";

      if (selected != null) {
          xml += "<selected_construction>" + selected.toXML(false) + "</selected_construction>";
      }
      xml += "<constructions>";
      // Constructions are written in the set's ascending order.
      Iterator it2 = constructions.iterator();
      while (it2.hasNext()) {
          BelotConstruction cons = (BelotConstruction) it2.next();
          xml+= "<construction>" + cons.toXML(false) + "</construction>";
      }
      xml += "</constructions>";
      if (score != null)
      xml += "<score>" + score.toXML(false) + "</score>";

    return super.toXML(true) + xml;
  }

  public void setHasToldConstruction(boolean told) {
    m_hasToldConstruction = told;
  }

  public boolean getHasToldConstruction() {
    return m_hasToldConstruction;
  }

  /**
   * Being played for by others ends here: isPlayedByOther is cleared after the superclass call and
   * the player may play his own cards again.
   */
  public void addPlayingInstead(Vector pasujushij) {
    super.addPlayingInstead(pasujushij);
    this.isPlayedByOther = null;
    m_canPlayHimself = true;
  }

  public void setPlayedBy(TrickGameUser prefGameUser) {
    super.setPlayedBy(prefGameUser);
    m_canPlayHimself = false;
  }

    public boolean canPlayHimself() {
        return m_canPlayHimself;
    }

    /**
     * Only saves a score history point; the state, order and party arguments are not used.
     */
    public void processOrder(GameState state, Order order, GameParty party) {
        score.saveHistory();
    }

    public void addConstruction(BelotConstruction cons) {
        constructions.add(cons);
    }

    /**
     * Copies the set into an array in ascending order and scans it from the end, so the highest
     * construction whose isSelectable is true wins; returns null for an empty set or when none is
     * selectable.
     */
    public BelotConstruction getHighestConstruction() {
        BelotConstruction[] cons = new BelotConstruction[constructions.size()];
        int index = 0;
        for (Iterator iterator = constructions.iterator(); iterator.hasNext();) {
            BelotConstruction construction = (BelotConstruction) iterator.next();
            cons[index++] = construction;
        }
        for (int i = cons.length - 1; i >= 0; i--) {
            BelotConstruction con = cons[i];
            if (con.isSelectable())
                return con;
        }
        return null;
        
    }

    /**
     * True only when some card is a trump, is a seven and has the suit of vskrishka; when parnij
     * is true the result is always false.
     */
    public boolean hasTrump7(Trump trump, Card vskrishka, boolean parnij) {
        for (int i = 0; i < cards.size(); i++) {
            Card card = (Card) cards.elementAt(i);
            if (trump.isTrump(card) && card.is7() && vskrishka.isSuit(card.suit) && !parnij) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears per-party data; score must be non-null. razbojnikParties and m_canPlayHimself are
     * left unchanged.
     */
    public void unsetPartyData() {
        super.unsetPartyData();
        constructions.clear();
        selected = null;
        score.unsetPartyData();
        isOff = false;
        bestOrder = null;
    }

    public boolean hasRamki(int ramki) {
        for (Iterator it = constructions.iterator(); it.hasNext();) {
            BelotConstruction cons = (BelotConstruction) it.next();
            if (cons.isRamki(ramki))
                return true;

        }
        return false;
    }

    public boolean hasRamki7() {
        return hasRamki(1);
    }

    public boolean hasRamki8() {
        return hasRamki(2);
    }

    /**
     * Marks the first construction with isRamki(2) as declared and valid, casting it to
     * BelotRamkiConstruction, and selects it only if nothing is selected yet. Later matches are
     * ignored; if there is no match, nothing changes.
     */
    public void declareRamki8() {
        for (Iterator it = constructions.iterator(); it.hasNext();) {
            BelotConstruction cons = (BelotConstruction) it.next();
            if (!cons.isRamki(2))
                continue;
            ((BelotRamkiConstruction) cons).setRamki8Declared();
            cons.setValid();
            if (selected == null) selected = cons;
            break;
        }
    }

    public BelotConstruction getSelectedConstruction() {
        return selected;
    }

    /**
     * Matches sel with equals, not with the set comparator. The construction is logged and shown
     * to everyone before it becomes selected, and the set's own instance is stored rather than
     * sel. If nothing matches, nothing is sent and selected stays as it was.
     */
    public void setConstruction(BelotConstruction sel, BelotGame game) throws Exception {
        for (Iterator it = constructions.iterator(); it.hasNext();) {
            BelotConstruction cons = (BelotConstruction) it.next();
            if (cons.equals(sel)) {
                game.getCardXMLLog().addConstructionInfo(this, cons, false);
                game.sendToEveryone(BelotPlayoffState.createShowConstruction(game.getId(), cons, hasBellaAndWasCalled(), getUserId(), false));
                selected = cons;
                return;
            }
        }
    }

    
    /**
     * Picks the lowest construction by compareTo; the game argument is unused. first() throws
     * NoSuchElementException when the set is empty.
     */
    public void setConstruction(BelotGame game) {
        selected = (BelotConstruction) constructions.first();
    }

    /**
     * Confirms each construction against the winner, then gathers the cards of the showable ones
     * into a sorted TreeSet, so a card shared by two constructions is counted once. These cards
     * become the player's opened cards and go to hidden seers, together with the current hand size
     * so the client knows how many cards stay hidden.
     */
    public void calculateConstructions(BelotGame belotGame) throws Exception {
        TreeSet cards = new TreeSet();
        for (Iterator it = constructions.iterator(); it.hasNext();) {
            BelotConstruction cons = (BelotConstruction) it.next();
            cons.setWinnerValid();
            if (cons.isShowable()) {
                cons.addCards(cards);
                belotGame.getStatistics().logConstruction(cons, this);
            }
        }
        Vector vec = new Vector();
        for (Iterator iterator = cards.iterator(); iterator.hasNext();) {
            Card card = (Card) iterator.next();
            vec.add(card);
        }
        setOpenedCards(vec);
        ClientMessage msg = createBelotShowConstructions(belotGame.getId(), vec, this.cards.size(), getUserId());
        belotGame.sendToHiddenSeers(this, msg);
    }

    /**
     * Runs on the client: finds the table by game id and opens the given cards of userId, passing
     * the full hand size as total.
     */
    private static ClientMessage createBelotShowConstructions(final long gameId, final Vector cards,final int total, final long userId) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                BelotTable table = (BelotTable) remoteUser.getCardTable(gameId);
                table.openUserCardsPartly(userId, cards, total);
            }
        };
    }

    /**
     * True only when a bella containing lead exists and wasCalled reports false.
     */
    public boolean isBellaAndWasNotCalled(Card lead) {
        BelotConstruction bella = getBella(lead);
        if (bella != null && !bella.wasCalled()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first bella construction in set order that contains the card, or null.
     */
    private BelotConstruction getBella(Card lead) {
        for (Iterator it = constructions.iterator(); it.hasNext();) {
            BelotConstruction cons = (BelotConstruction) it.next();
            if (cons instanceof BelotBellaConstruction && cons.hasCard(lead))
                return cons;

        }
        return null;
    }

    /**
     * Looks up the bella through a card built from value 6 and the given suit and marks it valid;
     * throws IllegalArgumentException when no such bella is held.
     */
    public void declareBella(int suit) {
        BelotConstruction bella = getBella(new Card(6, suit));
        if (bella != null) {
            bella.setValid();
        }
        else throw new IllegalArgumentException("incorrect bella");
    }

    /**
     * Returns the first trump in hand whose value equals seven; throws IllegalArgumentException if
     * none exists, so the caller must know the card is held.
     */
    public Card getTrumpCard(int seven, Trump trump) {
        for (int i = 0; i < cards.size(); i++) {
            Card card = (Card) cards.elementAt(i);
            if (card.value == seven && trump.isTrump(card))
                return card;
        }
        throw new IllegalArgumentException("impossible");
    }

    public void setScore(BelotScore newScore) {
        score = newScore;
    }

    /**
     * Adds up the points of valid constructions only. Whether the player has won any trick, taken
     * from score, is passed to each construction, along with the bazar flag and trump.isBK().
     */
    public int getAllConstructionPoints(Trump trump, boolean isBazarBelot) {
        boolean tricksWon = isTricksWon();
        int ret = 0;
        for (Iterator it = constructions.iterator(); it.hasNext();) {
            BelotConstruction cons = (BelotConstruction) it.next();
            if (cons.isValid())
                ret += cons.getPoints(tricksWon, isBazarBelot, trump.isBK());
        }
        return ret;
    }

    public int getBellaScore() {
        return getOnlyBellaPoints();
    }

    /**
     * Sums only the valid bellas, always with all three point flags false.
     */
    private int getOnlyBellaPoints() {
        int ret = 0;
        for (Iterator it = constructions.iterator(); it.hasNext();) {
            BelotConstruction cons = (BelotConstruction) it.next();
            if (cons.isValid() && cons.isBella())
                ret += cons.getPoints(false, false, false);
        }
        return ret;
    }

    /**
     * With isPolubait every valid construction counts. Otherwise, if the player has no tricks and
     * party.checkTricksNumberForConstructions agrees, only bella points are added. In every other
     * case all valid constructions count. Example: not polubait, no tricks, check true: only bella
     * points are added.
     */
    public void calculateConstructions(Trump trump, boolean isVisting, boolean vistKonstr, BelotParty party, boolean isPolubait) {
        if (isPolubait)
            score.add(getAllConstructionPoints(trump, party.isBazarBelot()));
        else if (!score.haveTricks() && party.checkTricksNumberForConstructions(isVisting, vistKonstr))
            score.add(getOnlyBellaPoints());
        else
            score.add(getAllConstructionPoints(trump, party.isBazarBelot()));
    }

    void removeAllConstructions() {
        constructions.clear();
    }

    private boolean isTricksWon() {
        return score.getTricks() > 0;
    }

    public BelotScore getScore() {
        return score;
    }

public void add10ForLastTrick() {
    add10ForLastTrick(1);
}

/**
 * Adds 10 times multiplier to the score, so a multiplier of 2 adds 20.
 */
public void add10ForLastTrick(int multiplier) {
    score.add(10 * multiplier);
}

    /**
     * The timer methods below only forward to score and need it non-null.
     */
    public void suspendTimer() throws Exception{
        score.suspendTimer();
    }

    public void continueTimer() throws Exception{
        score.continueTimer();
    }

    public void setTimeLeft(int timeLeft) {
        score.setTimeLeft(timeLeft);
    }

    public int getTimeLeft() {
        return score.getTimeLeft();
    }

    public void addCards(Card[] cards) {
        for (int i = 0; i < cards.length; i++) {
            Card card = cards[i];
            addCard(card);
        }
    }

    /**
     * A null zakaz makes both isPlaying and isPassed false, so a player who has not bid is neither
     * playing nor passed.
     */
    public boolean isPlaying() {
        return zakaz != null && !zakaz.isPas();
    }

    public void clearRazbojnikParties() {
        razbojnikParties.clear();
    }

    public void addRazbojnikParty(Order order) {
        razbojnikParties.add(order);
    }

    public Card getHighestTrump(Trump trump, SuitComparator comp) {
        Card high = null;
        for (int i = 0; i < cards.size(); i++) {
            Card card = (Card) cards.elementAt(i);
            if (trump.isTrump(card) && card.isBetter(high, trump, comp)) {
                high = card;
            }
        }
        return high;
    }

    public Card getHighestInSuit(int suit, Trump trump, SuitComparator comp) {
        Card high = null;
        for (int i = 0; i < cards.size(); i++) {
            Card card = (Card) cards.elementAt(i);
            if (card.isSuit(suit) && card.isBetter(high, trump, comp)) {
                high = card;
            }
        }
        return high;
    }

    public boolean isOrderEmpty() {
        return bestOrder == null;
    }

    public boolean isPassed() {
        if (zakaz == null)
            return false;
        return zakaz.isPas();
    }

    /**
     * Compares the trade numbers stamped by setBazarOrder; both players must have a non-null
     * zakaz.
     */
    public boolean isLater(BelotGameUser other) {
        return zakaz.leadNumber > other.zakaz.leadNumber;
    }

    public boolean orderMadeOn(int leadNumber) {
        return zakaz.leadNumber == leadNumber;
    }

    /**
     * The new order is compared with the current zakaz before zakaz is replaced; only an order at
     * least as high becomes bestOrder. The new order still becomes zakaz even when it is lower. It
     * is then stamped with tradeNumber, stored in the game, sent to everyone and logged, in that
     * order.
     */
    public void setBazarOrder(Order ord, AbstractCardGame game, int tradeNumber) throws Exception {
        if (ord.compare(this.zakaz) >= 0) {
            bestOrder = ord;
        }
        zakaz = ord;
        zakaz.setLeadNumber(tradeNumber);
        game.setUserOrder(getUserId(), zakaz);
        game.sendToEveryone(new UserVistMessage(game.getId(), getUserId(), zakaz));
        game.getCardXMLLog().addVistInfo(this, zakaz, false);
    }

    /**
     * Intentionally does nothing for number orders in belot.
     */
    public void processNumberOrder(GameState st, NumberOrder order, GameParty party) {

    }

    /**
     * Unlike the other score accessors, this one returns 0 when no score exists.
     */
    public int getTricks(){
        return score != null ? score.getTricks() : 0;
    }

    /**
     * After this call zakaz and bestOrder refer to the same Order object.
     */
    public void setBestOrder() {
        this.zakaz = this.bestOrder;
    }

    public void unsetOrder() {
        this.zakaz = null;
    }

    /**
     * Clears only the constructions and the selection; score, bids and isOff are kept, unlike
     * unsetPartyData.
     */
    public void unsetConstructions() {
        constructions.clear();
        selected = null;
    }

    /**
     * Looks for the best card in the suit of firstCard with no trump passed; returns null if the
     * player holds none of that suit.
     */
    public Card getHighestCard(Card firstCard, SuitComparator comparator) {

        Card high = null;
        for (int i = 0; i < cards.size(); i++) {
            Card card = (Card) cards.elementAt(i);
            if (card.isSuit(firstCard.suit) &&
                    card.isBetter(high, null, comparator)) {
                high = card;
            }
        }
        return high;
    }

    public void openCardsAndPlayBy(Vector victims, long gameId, BelotPlayoffState state) throws Exception {
        super.openCardsAndPlayBy(victims, gameId);
        state.refreshAdding();
    }

    /**
     * Replaces the hand with a new empty Vector instead of clearing the old one.
     */
    public void removeCards() {
        cards = new Vector();
    }

    /**
     * Marks every bella construction valid, whether or not its cards are still in hand.
     */
    public void declareAllBellas() {
        for (Iterator it = constructions.iterator(); it.hasNext();) {
            BelotConstruction cons = (BelotConstruction) it.next();
            if (cons instanceof BelotBellaConstruction)
               cons.setValid();
        }
    }


    /**
     * True when some bella is not yet valid and the player still holds the card of value 7 or of
     * value 6 in its suit.
     */
    public boolean hasBellaAndWasNotCalled() {
        for (Iterator it = constructions.iterator(); it.hasNext();) {
            BelotConstruction cons = (BelotConstruction) it.next();
           if (cons instanceof BelotBellaConstruction && !cons.isValid()) {
               int suit = ((BelotBellaConstruction) cons).getSuit();
               if (hasCard(new Card(7, suit)) ||
                       hasCard(new Card(6, suit)))
                   return true;
           }
        }
        return false;
    }

    /**
     * Returns the first valid bella whose suit still has a card of value 7 or 6 in hand, or null;
     * setConstruction sends this to clients.
     */
    public BelotBellaConstruction hasBellaAndWasCalled() {
        for (Iterator it = constructions.iterator(); it.hasNext();) {
            BelotConstruction cons = (BelotConstruction) it.next();
            if (cons instanceof BelotBellaConstruction && cons.isValid()) {
                int suit = ((BelotBellaConstruction) cons).getSuit();
                if (hasCard(new Card(7, suit)) ||
                        hasCard(new Card(6, suit)))
                    return (BelotBellaConstruction) cons;
            }
        }

        return null;
    }

    /**
     * Subtracts bella points from score whether or not the bella is valid; addBellaScore adds the
     * same amounts back, so one call undoes the other.
     */
    public void removeBellaScore() {
        for (Iterator it = constructions.iterator(); it.hasNext();) {
            BelotConstruction cons = (BelotConstruction) it.next();
            if (cons.isBella())
                score.add(-cons.getPoints(true, false, false));

        }
    }

    public void addBellaScore() {
        for (Iterator it = constructions.iterator(); it.hasNext();) {
            BelotConstruction cons = (BelotConstruction) it.next();
            if (cons.isBella())
                score.add(cons.getPoints(true, false, false));
        }
    }


    /**
     * Requires a selected construction; with none, throws NullPointerException.
     */
    public boolean isProcessed() {
        return selected.isValid();
    }

    public boolean played() {
        return super.played() || isOff;
    }

    /**
     * Returns null when user is false, otherwise the same result as getHighestConstruction().
     */
    public BelotConstruction getHighestConstruction(boolean user) {
        if (user) {
        BelotConstruction construction = getHighestConstruction();
            return construction;
        }
        else return null;
    }

    public void switchOff() {
        isOff = true;
    }

    public boolean isOff() {
        return isOff;
    }

    public BelotConstruction getSelected() {
        return selected;
    }

    public boolean hasToldConstruction() {
        return selected != null;
    }

    /**
     * Wraps the current zakaz, which may be null, with this player's id.
     */
    public PlayerOrder getPlayerOrder() {
        return new PlayerOrder(getUserId(), zakaz);
    }

    /**
     * Both bestOrder and zakaz must be non-null.
     */
    public void setRekontra() {
        bestOrder.setRekontra();
        zakaz.setRekontra();
    }

    /**
     * Adds up valid constructions only, passing oppsTookTricks as the first point flag and false
     * for the bazar and BK flags; the trump argument is not used.
     */
    public int getAllConstructionPointsOnRaspasi(Trump trump, boolean oppsTookTricks) {
        int ret = 0;
        for (Iterator it = constructions.iterator(); it.hasNext();) {
            BelotConstruction cons = (BelotConstruction) it.next();
            if (cons.isValid()) {
                ret += cons.getPoints(oppsTookTricks, false, false);
            }
        }
        return ret;
    }
}
