/*
 * Shared base for card games. It owns a Deck built from the two size arguments and implements
 * seating, card delivery and observer messaging on top of the player and supervisor lists of
 * AbstractGameImpl. A game starts through prepareNewGame, which marks the game started and seats
 * the players. Seating reorders the player list, saves it as XML for a PrefConvention and
 * broadcasts a PlayersLocationMessage. Only then does it call beginGame on the instance the server
 * holds under this id. Subclasses supply the seat order through getSeatSelection and the card play
 * through lead.
 */
package com.aldetor.server;

import com.aldetor.ExceptionFactory;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.convention.PrefConventionInvisibleOptions;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.RefreshTableDataMessage;
import com.aldetor.client.table.SeatSelection;
import com.aldetor.server.gamesave.CardXMLLog;
import com.aldetor.server.gamesave.XMLLog;
import com.aldetor.server.messages.NewCardForUserMessage;
import com.aldetor.server.messages.PlayersLocationMessage;

import java.util.Enumeration;
import java.util.Vector;

public abstract class AbstractCardGameImpl extends AbstractGameImpl implements AbstractCardGame {
    /**
     * Created once in the constructor; setCards only passes new cards into this same Deck.
     */
    private Deck deck;

    public AbstractCardGameImpl(int pGameId, Convention convention, CardGameUser creator, Server pServer, int numOfCards, int numCards) {
        super(pGameId, convention, creator, pServer);
        deck = new Deck(numOfCards, numCards);
    }

    public void sendNewCards() throws Exception {
        // Walks getPlayers in seat order and lets each CardGameUser push its own cards, passing
        // this game.
        Enumeration en = getPlayers().elements();
        while (en.hasMoreElements()) {
            CardGameUser us = (CardGameUser) en.nextElement();
            us.sendNewCards(this);
        }
    }

    public abstract SeatSelection getSeatSelection(Vector onlineUsers);


    public int getCardsSize() {
        return deck.getCardsSize();
    }

    public Card watchLastCard() {
        return deck.watchLastCard();
    }

    /**
     * Посажывает игроков
     */
    public void seatPlayers() throws Exception {

        // The subclass chooses the seat order, and the player list is replaced before the
        // convention type is checked, so a null type throws NotTypeException only after the
        // reorder has already happened.
        SeatSelection temp = getSeatSelection(getPlayers());
        seatPlayers(temp.getPlayers());

        if (getConvention().type == null) {
            throw new ExceptionFactory.NotTypeException("1");
        }


        // For invisible-options conventions the message goes through sendToAllUsers, and each
        // supervisor is removed and entered again with the supervised id and closed flag stored in
        // its GameSupervisorSnapshot; every other convention uses sendToEveryone instead.
        if (getConvention().type instanceof PrefConventionInvisibleOptions) {
            sendToAllUsers(new PlayersLocationMessage(getId(), temp));
            if (getSupervisors().size() != 0) {
                for (int i = 0; i < getSupervisors().size(); i++) {
                    GameSupervisorSnapshot s = (GameSupervisorSnapshot) getSupervisors().get(i);
                    User u = getServer().getUser(s.id);
                    boolean isClosed = s.isClosed;
                    long supervised = s.supervised;
                    removeSupervisor(new GameSupervisor(u, supervised, isClosed));
                    //вставка в наблюдаемую часть
                    enterSupervisor(u, supervised, isClosed, false);
                }
            }
        } else sendToEveryone(new PlayersLocationMessage(getId(), temp));
        // Refreshes the table data in both branches, after the location message has been sent.
        RefreshTableDataMessage.refreshGame(getId(), server);
    }


    public void seatPlayers(Vector onlineUsers) {
        // Maps each ClientGameUser to this game's CardGameUser by user id, so the new player list
        // keeps the given seat order.
        Vector tempPla = new Vector();
        for (int i = 0; i < onlineUsers.size(); i++) {
            ClientGameUser temPlayer = (ClientGameUser) onlineUsers.elementAt(i);
            CardGameUser tempU1 = (CardGameUser) getGameUser(temPlayer.getUserId());
            tempPla.add(tempU1);
        }
        setPlayers(tempPla);
        if (getConvention() instanceof PrefConvention) {
            // For example, users 7 and 9 give two option elements named 0 and 1 with values 7 and
            // 9, wrapped in an all_locations element.
            String location = "";
            for (int i = 0; i < tempPla.size(); i++) {
                CardGameUser u = (CardGameUser) tempPla.get(i);
                location += "<option name=\"" + i + "\" value=\"" + u.getUserId() + "\" />";
            }
            saveXMLtoDB("<all_locations>" + location + "</all_locations>");
        }
    }

    //////////////	методы для суфлера
    public void sendToValidSupervisors(GameUser user, Vector cards) throws Exception {
        // Tags the cards with the player's user id and routes them through the ClientMessage
        // overload declared in AbstractGame.
        NewCardForUserMessage ms = new NewCardForUserMessage(getId(), cards, user.getUserId());
        sendToValidSupervisors(user, ms);
    }

    public Deck getDeck() {
        return deck;
    }

    /**
     * Отсылает сообщение message всем присоединившимся игрокам, кроме user,
     * и всем наблюдателям, которые не являются допустимыми суфлёрами для user
     */
    public void sendToHiddenSeers(CardGameUser user, ClientMessage message) throws Exception {
        // Null entries and the acting user are skipped, so that player never gets the message
        // itself.
        Enumeration en = getJoinedPlayers().elements();
        while (en.hasMoreElements()) {
            GameUser u = (GameUser) en.nextElement();
            if ((u == null) || (u == user)) continue;
            u.send(message);
        }

        Enumeration e = getSupervisorsUser().elements();
        while (e.hasMoreElements()) {
            GameSupervisor sup = (GameSupervisor) e.nextElement();
            // Supervisors for whom isValidSupervisor(user) is true are left out; every other
            // supervisor receives the message.
            if (!(sup.isValidSupervisor(user))) sup.send(message);
        }
    }

    // Методы сохранения
    public XMLLog getXmlLog() {
        // Both log getters return null at this level, so callers must handle null unless a
        // subclass overrides them.
        return null;
    }

    public CardXMLLog getCardXMLLog() {
        return null;
    }

    public abstract void lead(Card card3, Card card11, CardGameUser cardGameUser, long timeMoveSpent) throws Exception;

    public void setCards(Vector tempCards) {
        deck.setCards(tempCards);
    }

    public void reinitAll() {
    }

    public void prepareNewGame() throws Exception {
        // Throws NotGameException if the server no longer lists this id, before the started flag
        // or the seating change.
        if (server.getGame(getId()) == null) throw new ExceptionFactory.NotGameException("1");
        setStarted(true);
        // Seating must come first, because beginGame then runs on the server's registered instance
        // with the new player order.
        seatPlayers();
        ((AbstractCardGame) server.getGame(getId())).beginGame();
    }


}
