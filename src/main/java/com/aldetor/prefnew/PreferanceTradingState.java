/*
 * Handles one turn of the bidding. start decides which orders the current player may choose, marks
 * them selectable and sends the whole order map to that player. trading records that player's
 * choice and then either stops or installs the next PreferanceTradingState on the party. Each
 * state keeps no history of its own; the history lives in the players' order vectors, which
 * trading appends to before it counts pas orders and picks the next player. lastOrder carries
 * forward the latest non-pas order, and raspasi passes unchanged to each later state.
 */
package com.aldetor.prefnew;

import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class PreferanceTradingState implements PreferanceGameState {

    private final PreferanceGame game;
    
    private final PreferanceGameUser sdatchik;
    
    /**
     * The player this turn serves: start sends to them, and trading appends the incoming order to
     * their vector, not to the user argument.
     */
    private final PreferanceGameUser current;
    
    /**
     * Latest non-pas bid; start dereferences it whenever isPasWithNumber is false, so it must be
     * non-null then.
     */
    private final PreferanceOrder lastOrder;
    
    private final int raspasi;
    
    public PreferanceTradingState(PreferanceGame game, PreferanceGameUser sdatchik, PreferanceGameUser current, PreferanceOrder lastOrder, int raspasi) {
        this.game = game;
        this.sdatchik = sdatchik;
        this.current = current;
        this.lastOrder = lastOrder;
        this.raspasi = raspasi;
        System.out.println(getDescriptionString());
    }
    
    public String getDescriptionString() {
        return "PreferanceTradingState.PreferanceTradingState";
    }
    
    /**
     * Builds every possible order, marks the allowed ones selectable according to the cases below,
     * and sends the map to current.
     */
    public void start() throws Exception {
        Map orders = getAllOrders();
        // This case applies when no player has a first order other than pas, which includes the
        // moment before anyone has bid; it offers pas, both non-BP mizer variants and any order
        // equal to lastOrder.
        if (isPasWithNumber()) {
            Iterator iterator = orders.values().iterator();
            while (iterator.hasNext()) {
                PreferanceOrder order = (PreferanceOrder) iterator.next();
                if (order.isPas()) 
                    order.setSelectable(true);
                if (order.isMizer() && !order.isBP())
                    order.setSelectable(true);   
                if (order.isMizerPopolam() && !order.isBP())
                    order.setSelectable(true);
                if (order.equals(lastOrder))
                    order.setSelectable(true);
            }
        } else {
            // Outside the case above, a pas in lastOrder is rejected with an exception and nothing
            // is sent.
            if (lastOrder.isPas())
                throw new IllegalArgumentException("No such order at trading !");
            else if (!lastOrder.isMizer() && !lastOrder.isMizerPopolam()) {                    
                // Current's own last order decides this case: after their own non-BP mizer they
                // may pass or take mizer_bp, and after mizer_popolam they may pass or take
                // mizer_popolam_bp. After any BP mizer variant, only pas is offered.
                PreferanceOrder lastDoneOrder = getLastDoneOrder(current);
                if (lastDoneOrder != null && (lastDoneOrder.isMizer() || lastDoneOrder.isMizerPopolam())) {
                    if (lastDoneOrder.isBP()) {
                        Iterator iterator = orders.values().iterator();
                        while(iterator.hasNext()) {
                            PreferanceOrder order = (PreferanceOrder) iterator.next();
                            if (order.isPas()) 
                                order.setSelectable(true);
                        }
                    } else {
                        if (lastDoneOrder.isMizer()) {
                            Iterator iterator = orders.values().iterator();
                            while(iterator.hasNext()) {
                                PreferanceOrder order = (PreferanceOrder) iterator.next();
                                if (order.isPas()) 
                                    order.setSelectable(true);
                                if (order.isMizer() && order.isBP())
                                    order.setSelectable(true);
                            }
                        }
                        
                        if (lastDoneOrder.isMizerPopolam()) {
                            Iterator iterator = orders.values().iterator();
                            while(iterator.hasNext()) {
                                PreferanceOrder order = (PreferanceOrder) iterator.next();
                                if (order.isPas()) 
                                    order.setSelectable(true);
                                if (order.isMizerPopolam() && order.isBP())
                                    order.setSelectable(true);
                            }
                        }
                    }
                }
                else {
                    //получение следующего ордера
                    PreferanceOrder nextNumberOrder = getNextNumberOrder(lastOrder);
                    // After a BP number bid, the map is replaced by pas plus the 9 and 10 BP
                    // orders, and pas and the order equal to nextNumberOrder are offered; e.g. 9
                    // BP with suit 4 gives 10 BP with suit 0.
                    if (lastOrder.isBP()) {
                        orders = getAllBPOrders();
                        Iterator iterator = orders.values().iterator();
                        while (iterator.hasNext()) {
                            PreferanceOrder order = (PreferanceOrder) iterator.next();
                            if (order.isPas()) 
                                order.setSelectable(true);
                            if (nextNumberOrder != null && order.equals(nextNumberOrder)) 
                                order.setSelectable(true);
                        }
                    } else {
                        // After a non-BP number bid, pas and the next step are offered, plus both
                        // non-BP mizers when isPermissionToSpeakMizer(current) allows.
                        Iterator iterator = orders.values().iterator();
                        while (iterator.hasNext()) {
                            PreferanceOrder order = (PreferanceOrder) iterator.next();
                            if (order.isPas()) 
                                order.setSelectable(true);
                            if (order.isMizer() && !order.isBP() && isPermissionToSpeakMizer(current)) 
                                order.setSelectable(true);
                            if (order.isMizerPopolam() && !order.isBP() && isPermissionToSpeakMizer(current))
                                order.setSelectable(true);
                            if (nextNumberOrder != null && order.equals(nextNumberOrder)) 
                                order.setSelectable(true);
                        }
                    }
                }
            } else if (lastOrder.isBP()) {
                // lastOrder is a BP mizer variant here: pas, every 9 BP order and the non-BP 10
                // order with suit 0 are offered.
                Iterator iterator = orders.values().iterator();
                while (iterator.hasNext()) {
                    PreferanceOrder order = (PreferanceOrder) iterator.next();
                    if (order.isPas()) 
                        order.setSelectable(true);
                    if (order.number == 9 && order.isBP())
                        order.setSelectable(true);
                    if (order.number == 10 && order.suit == 0 && !order.isBP()) 
                        order.setSelectable(true);
                }
            } else {
                // lastOrder is a non-BP mizer variant here: pas and the non-BP 9 order with suit 0
                // are offered.
                Iterator iterator = orders.values().iterator();
                while (iterator.hasNext()) {
                    PreferanceOrder order = (PreferanceOrder) iterator.next();
                    if (order.isPas()) 
                        order.setSelectable(true);
                    if (order.number == 9 && !order.isBP() && order.suit == 0) 
                        order.setSelectable(true);
                }
            }
        }
        // The whole map goes out, selectable or not, so the window can build buttons for all of it
        // and disable the rest.
        current.send(PreferanceUtils.updateTradingWindow(game.getId(), orders));
    }
    
    /**
     * This state produces no snapshot and no lead list; each of these three methods returns null.
     */
    public StateSnapshot getStateSnapshot(GameUser newUser) {
        return null;
    }
    
    public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
        return null;
    }
    
    public Vector getPlayersCanLead() {
        return null;
    }
    
    /**
     * Keys are "pas", "mizer", an optional "mizer_popolam", the optional BP entries and 25 number
     * keys, one for each level 6 to 10 and suit 0 to 4.
     */
    private Map getAllOrders() {
        Map orders = new HashMap();
        addPas(orders);
        addMizer(orders);
        addMizerPopolam(orders);
        addAllWithoutPrikup(orders);
        
        for (int i = 6; i <= 10; ++i) {
            for (int j = 0; j <= 4; ++j)
                addNumber(orders, i, j);
        }
        
        return orders;
    }
    
    /**
     * Holds pas plus ten BP orders for levels 9 and 10 with suits 0 to 4, and no mizer keys, so
     * the window built from it has mizersCount 0 and runs as a bpWindow.
     */
    private Map getAllBPOrders() {
        Map orders = new HashMap();
        addPas(orders);
        
        for (int i = 9; i <= 10; ++i) {
            for (int j = 0; j <= 4; ++j)
                addBPNumber(orders, i, j);
        }
        
        return orders;
    }
    
    private void addPas(Map m) {
        // The pas order carries raspasi as its number only when isPasWithNumber is true; otherwise
        // it carries -1, which the window shows without a count.
        PreferanceOrder order = new PreferanceOrder(-1, (isPasWithNumber() ? raspasi : -1), false);
        order.setPas(true);
        
        m.put("pas", order);
    }
    
    private void addMizer(Map m) {
        PreferanceOrder order = new PreferanceOrder(-1, -1, false);
        order.setMizer(true);
        
        m.put("mizer", order);
    }
    
    private void addMizerPopolam(Map m) {
        // Added only for exactly four players when the convention's mizerPopolam flag is set.
        if (game.getPlayers().size() == 4 && ((PreferanceConvention) game.getConvention()).mizerPopolam) {
            PreferanceOrder order = new PreferanceOrder(-1, -1, false);
            order.setMizerPopolam(true);
            
            m.put("mizer_popolam", order);
        }
    }
    
    private void addNumber(Map m, int value, int suit) {
        // The constructor takes suit first, then value; e.g. value 8 with suit 2 is stored under 8
        // + SUITS_SHORT[2].
        m.put(value + Card.SUITS_SHORT[suit], new PreferanceOrder(suit, value, false));
    }
    
    private void addBPNumber(Map m, int value, int suit) {
        PreferanceOrder order = new PreferanceOrder(suit, value, false);
        order.setBP(true);
        
        m.put(value + Card.SUITS_SHORT[suit] + "_bp", order);
    }
    
    private void addAllWithoutPrikup(Map m) {
        // With the convention's mizerBP flag, this adds the suit-0 BP orders for 9 and 10 and the
        // BP mizer variants, using the same keys the window reads.
        if (((PreferanceConvention) game.getConvention()).mizerBP) {
            for (int i = 9; i <= 10; ++i) { 
                PreferanceOrder order = new PreferanceOrder(0, i, false);
                order.setBP(true);
                m.put(i + Card.SUITS_SHORT[0] + "_bp", order);
            }
            //мизер без прикупа
            PreferanceOrder order = new PreferanceOrder(-1, -1, false);
            order.setMizer(true);
            order.setBP(true);
            m.put("mizer_bp", order);
            
            if (game.getPlayers().size() == 4 && ((PreferanceConvention) game.getConvention()).mizerPopolam) {
                //мизер углом без прикупа
                PreferanceOrder order1 = new PreferanceOrder(-1, -1, false);
                order1.setMizerPopolam(true);
                order1.setBP(true);
                m.put("mizer_popolam_bp", order1);
            }
        }
    }
    
    /**
     * Returns false as soon as some player's first order is not a pas; players with no orders do
     * not count, so the result is true before any bid.
     */
    private boolean isPasWithNumber() {
        Iterator iterator = game.getPlayers().iterator();
        while (iterator.hasNext()) {
            PreferanceGameUser user = (PreferanceGameUser) iterator.next();
            
            if (!user.getOrders().isEmpty() && !((PreferanceOrder) user.getOrders().firstElement()).isPas()) 
                return false;
        }
        
        return true;
    }
    
    private PreferanceOrder getLastDoneOrder(PreferanceGameUser user) {
        // Null when the player has no orders yet; callers check for it.
        if (user.getOrders().isEmpty())
            return null;
        
        return (PreferanceOrder) user.getOrders().lastElement(); 
    }
    
    /**
     * Maps level and suit to the index 5 × (level − 6) + suit, adds one and maps back. E.g. 7 with
     * suit 4 gives 5 + 4 + 1 = 10, which is level 8 with suit 0. The BP flag is copied to the
     * result.
     */
    private PreferanceOrder getNextNumberOrder(PreferanceOrder order) {
        int hash = 5 * (order.number - 6) + order.suit + 1;
        boolean bezPrikupa = order.isBP();
        
        int newNumber = hash / 5 + 6;
        int newSuit = hash % 5;
        
        // 10 with suit 4 gives 25, which is level 11, so there is no higher bid and null is
        // returned.
        if (newNumber == 11) 
            return null;
        
        PreferanceOrder nextOrder = new PreferanceOrder(newSuit, newNumber, false);
        nextOrder.setBP(bezPrikupa);
        
        return nextOrder;
    }
    
    /**
     * Counts players whose latest order is a pas, including one just added by trading.
     */
    private int getPasCount() {
        int count = 0;
        Iterator iterator = game.getPlayers().iterator();
        while (iterator.hasNext()) {
            PreferanceGameUser user = (PreferanceGameUser) iterator.next();
            
            if (!user.getOrders().isEmpty() && ((PreferanceOrder) user.getOrders().lastElement()).isPas()) 
                ++count;
        }
        
        return count;
    }
    
    /**
     * False if any player's first order is a mizer variant, if any player has two or more orders,
     * or if user already has an order; true only when none of these holds.
     */
    private boolean isPermissionToSpeakMizer(PreferanceGameUser user) {
        Iterator iterator = game.getPlayers().iterator();
        while (iterator.hasNext()) {
            PreferanceGameUser _user = (PreferanceGameUser) iterator.next();
            
            if (!_user.getOrders().isEmpty()) {
                PreferanceOrder firstOrder = (PreferanceOrder) _user.getOrders().firstElement();
                if (firstOrder.isMizer() || firstOrder.isMizerPopolam())
                    return false;
                
                if (_user.getOrders().size() >= 2)
                    return false;
            }
            
            if (!user.getOrders().isEmpty())
                return false;
        }
        
        return true;
    }
    
    /**
     * Walks the player list in a circle starting after user, skipping sdatchik when there are four
     * players and anyone whose latest order is a pas; e.g. players A, B, C with user B tries C and
     * then A. If user is not in the list, indexOf gives -1 and the walk starts at index 0.
     */
    private PreferanceGameUser getNextTrading(GameUser user) {
        Vector players = game.getPlayers();
        
        int index = players.indexOf(user);
        while (true) {
            ++index;
            if (index == players.size()) 
                index = 0;
            
            PreferanceGameUser _user = (PreferanceGameUser) players.get(index);
            
            if ((_user.getUserId() == sdatchik.getUserId() && game.getPlayers().size() == 4) || 
                (getLastDoneOrder(_user) != null && getLastDoneOrder(_user).isPas())) 
                continue;
            break;
        }
        
        return (PreferanceGameUser) players.get(index);
    }
    
    /**
     * Records the order on current, then ends the turn in one of four ways: a mizer_popolam is
     * followed by sending cards, two passes may end in a log line, three passes end in a log line,
     * and every other case falls through to the statement after the switch, which installs the
     * next state.
     */
    public void trading(GameUser user, Order order) throws Exception {
        PreferanceOrder currentOrder = (PreferanceOrder) order;
        
        current.addOrder(currentOrder);
                
        if (currentOrder.isMizerPopolam()) {
            // The sent vector starts with this boolean array, followed by current's cards, and is
            // keyed by current's user id; no new state is installed after it.
            boolean[] cardsState = new boolean[]{false, false, true};
            Map cards = new HashMap();
            Vector currentCards = new Vector();
            
            currentCards.add(cardsState);
            currentCards.addAll(current.getCards());
	    
            cards.put(current.getUserId(), currentCards);
            sdatchik.send(PreferanceUtils.sendingCardsMessage(game.getId(), cards));
            
            return;
        }
        
        // The count already includes the order added above.
        switch (getPasCount()) {
            case 2:
                // The first player not skipped, by the same rule as getNextTrading, decides the
                // outcome: with no orders yet, the loop breaks and bidding goes on to the next
                // state; with orders already, the method logs and returns. If every player is
                // skipped, it also goes on to the next state.
                Iterator iterator = game.getPlayers().iterator();
                while (iterator.hasNext()) {
                    PreferanceGameUser _user = (PreferanceGameUser) iterator.next();
                    
                    if ((_user.getUserId() == sdatchik.getUserId() && game.getPlayers().size() == 4) || 
                        (getLastDoneOrder(_user) != null && getLastDoneOrder(_user).isPas())) 
                        continue;    
                    if (_user.getOrders().isEmpty())
                        break;
                    
                    System.err.println("ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ IGRA");
                    return;
                }
            break;
            
            case 3:
                System.err.println("ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ RASPASI");
            return;
        }
        
        // просто следующий торг
        game.getParty().setState(new PreferanceTradingState(game, sdatchik, getNextTrading(user), (currentOrder.isPas() ? lastOrder : currentOrder), raspasi));
    }
    
    /**
     * Lead, response, pas and slovo events do nothing in this state.
     */
    public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {}
    
    public void response(GameUser user, boolean response) throws Exception {}
    
    public void processPas(TrickGameUser user2) throws Exception {}
    
    public void slovo(GameUser user, int number) throws Exception {}
}
