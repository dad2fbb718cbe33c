/*
 * Tracks one deal of a trick game: the current GameState, the first player and the number of
 * tricks taken. Each player action (lead, slovo, response, trading) goes to the state first; then,
 * while needBlock is true, game.blockPlayersCards is called with the players the state now lets
 * act, and setPartyFinished turns this off. The class also builds the table and hand views for
 * players and supervisors, choosing for each TrickGameUser a fully open, partly opened or hidden
 * hand. Custom serialisation keeps only state, first and tricks.
 */
package com.aldetor.server.pref;

import com.aldetor.server.AbstractCardGame;
import com.aldetor.server.Card;
import com.aldetor.server.Deck;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.belot.PartlyOpenedUserHand;
import com.aldetor.server.messages.BlockPlayersCardsMessage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class TrickParty implements Serializable {
    AbstractCardGame game;

    /**
     * Starts in FirstState; setState replaces it and calls start, while returnState replaces it
     * without calling start.
     */
    public GameState state = new FirstState();
    private GameUser first;

    /**
     * Raised only by addOneTrick and restored by readObject.
     */
    int tricks= 0;

    /**
     * While true, every state change is followed by blocking players' cards; setPartyFinished
     * clears it.
     */
    private boolean needBlock = true;

    public TrickParty(AbstractCardGame cardGame, GameUser first)
    {
        this.first = first;
        this.game = cardGame;
        // Each player's message is reset to an empty string; any exception is swallowed, so
        // construction still completes.
        try {
            for (int i = 0; i < this.game.getPlayers().size(); i++) {
                GameUser user = (GameUser)this.game.getPlayers().get(i);
                game.setUserMessage(user, "");
            }
        } catch (Exception ex) {
        }

    }


    public Vector getPlayersCanLead() {
        return state.getPlayersCanLead();
    }

    /**
     * Only state, first and tricks are written. After readObject, game is null because default
     * field initialisers do not run during deserialisation, so game must be set again before
     * calling methods that use it; readObject sets needBlock back to true.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeUnshared(state);
        out.writeUnshared(first);
        out.writeInt(tricks);
    }

    private void readObject(ObjectInputStream in) throws IOException,
         ClassNotFoundException {
        state = (GameState) in.readUnshared();
        first = (GameUser) in.readUnshared();
        tricks = in.readInt();
        needBlock = true;
    }

    public com.aldetor.server.belot.GameState getState() {
        return state;
    }

    public Vector getCardsTable() {
        Vector v = new Vector();
        // Entries that are not TrickGameUser, and players with no lead, are skipped; the result
        // follows the order of getPlayers.
        for (Enumeration e = this.game.getPlayers().elements();
             e.hasMoreElements();) {
            Object o = e.nextElement();
            if (o instanceof TrickGameUser) {
                TrickGameUser gameUser = (TrickGameUser) o;
                if (gameUser.getLead() != null) {
                    v.add(gameUser.getLead());
                }
            }
        }
        return v;
    }

    public void addOneTrick() {
        tricks++;
    }

    public int getTricks() {
        return tricks;
    }

    public GameUser getFirst() {
        return first;
    }

    public void setFirst(GameUser first) {
        this.first = first;
    }

    public boolean isFirst(GameUser player) {
        return first==player;
    }

    public void lead(Card lead, Card card, GameUser user, long userId) throws Exception {
        state.lead(lead, card, user, userId);
        // Blocking runs after the state update, so it sees the players the new state allows to
        // act.
        if (needBlock)
          game.blockPlayersCards(state.getPlayersCanLead(), user);
    }

    public void slovo(GameUser user, int number) throws Exception {
        state.slovo(user, number);
        if (needBlock)
          game.blockPlayersCards(state.getPlayersCanLead(), user);
    }

    public void response(GameUser user, boolean lead) throws Exception {
        state.response(user, lead);
        if (needBlock)
         game.blockPlayersCards(state.getPlayersCanLead(), user);
    }

    public void trading(GameUser player, Order order) throws Exception {
        state.trading(player, order);
        if (needBlock) {
            game.blockPlayersCards(state.getPlayersCanLead(), player);
            // Unlike the other actions, trading also sends every user a BlockPlayersCardsMessage
            // with the same player list.
            game.sendToAllUsers(new BlockPlayersCardsMessage(game.getId(), state.getPlayersCanLead()));
        }
    }

    public void setState(GameState state) throws Exception{
        this.state = state;
        // start runs before blocking, and blocking is passed a null user.
        this.state.start();
        if (needBlock)
         game.blockPlayersCards(state.getPlayersCanLead(), null);
    }

    public void returnState(GameState state){
        // Neither start nor blocking runs here.
        this.state = state;
    }

    public Vector getTableCards()
    {
        Vector ret = new Vector();

        for(int i = 0; i < game.getJoinedPlayers().size(); i++){
            Object o = game.getPlayers().elementAt(i);
            if (o instanceof TrickGameUser){
                TrickGameUser user = (TrickGameUser) game.getPlayers().elementAt(i);

                if(user.alreadyPlayed())
                    ret.add(user.getCardLead());
            }
        }

        return ret;
    }

    public Vector getUserHands(GameSupervisor newUser) {
        Vector ret = new Vector();
        for(int i = 0; i < game.getJoinedPlayers().size(); i++){
            Object o = game.getPlayers().elementAt(i);
            if (o instanceof TrickGameUser){
                TrickGameUser user = (TrickGameUser) game.getJoinedPlayers().elementAt(i);

                // A supervisor allowed for this user sees the full hand; otherwise the hand is
                // shown fully if isCardsOpen, partly if some cards are opened, and as counts only
                // if neither holds.
                if(newUser.isValidSupervisor(user))
                    ret.add(new OpenUserHand(user.getTricks(),
                                             user.getPlayerCards()));
                else {
                    boolean cardsOpen = false;
                    if (user.isCardsOpen()) {
                        cardsOpen = true;
                    }
                    if (cardsOpen)
                        ret.add(new OpenUserHand(user.getTricks(),
                                                 user.getPlayerCards()));
                    else if (user.getOpenedCards().size() > 0) {
                        ret.add(new PartlyOpenedUserHand(user.getUserId(),
                                user.getCardNumber(), user.getTricks(),
                                user.getOpenedCards()));
                    }
                    else
                        ret.add(new UserHand(user.getUserId(),
                                             user.getCardNumber(),
                                             user.getTricks()));
                }
            }
        }

        return ret;
    }


    public Vector getPlayersViews(Vector players) {
        Vector vec = new Vector();
        for (int i = 0; i<players.size(); i++) {
            Object o = players.elementAt(i);
            if (o instanceof GameUser) {
                GameUser user = (GameUser)o;
                // Each view is built with the player's position in the game.
                vec.add(user.getClientView(game.getPlayerPosition(user)));
            }
        }
        return vec;
    }

    public Vector getUserHands()
    {
        Vector ret = new Vector();
        for (int i = 0; i < game.getPlayers().size(); i++) {
            Object o = game.getPlayers().elementAt(i);
            if (o instanceof TrickGameUser) {
                TrickGameUser user = (TrickGameUser) o;
                // Opened cards are checked before isCardsOpen here, so a player with both gets
                // PartlyOpenedUserHand, whereas the supervisor overload gives OpenUserHand.
                if (user.getOpenedCards().size()>0) {
                    ret.add(new PartlyOpenedUserHand(user.getUserId(),
                                                     user.getCardNumber(),
                                                     user.getTricks(),
                                                     user.getOpenedCards()));
                } else if (user.isCardsOpen()) {
                    ret.add(new OpenUserHand(user.getTricks(),
                                             user.getPlayerCards()));
                }else
                    ret.add(new UserHand(user.getUserId(), user.getCardNumber(),
                                         user.getTricks()));
            }
        }

        return ret;
    }

    public GameUser getNextFirst(GameUser firstLead) {
        return game.getNext(firstLead);
    }

    public StateSnapshot getStateSnapshot(GameUser newUser) {
        return state.getStateSnapshot(newUser);
    }

    public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
        return state.getStateSupervisionSnapshot(newUser);
    }


    public Deck getDeck() {
        return game.getDeck();
    }

    public void setPartyFinished() {
        // From here on, state changes no longer block cards; readObject sets needBlock back to
        // true.
        needBlock = false;
    }
}
