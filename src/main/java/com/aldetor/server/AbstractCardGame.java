/*
 * Card-game contract built on AbstractGame. Player actions arrive as trading, response, slovo and
 * lead calls that carry the acting user. The deck and the XML logs are exposed to callers.
 * AbstractCardGameImpl supplies the deck, seating and observer-messaging parts and calls beginGame
 * only after the players have been seated.
 */
package com.aldetor.server;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.server.gamesave.CardXMLLog;
import com.aldetor.server.gamesave.XMLLog;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public interface AbstractCardGame extends AbstractGame {

    void trading(TrickGameUser user, Order order) throws Exception;

    void response(TrickGameUser user, boolean bResp) throws Exception;

    void slovo(TrickGameUser user, int inquiryResp) throws Exception;

    void lead(Card card, Card card1, CardGameUser user, long timeSpent) throws Exception;

    void beginGame() throws Exception;

    void sendToValidSupervisors(GameUser user, Vector vector) throws Exception;

    Deck getDeck();

    void sendToHiddenSeers(CardGameUser user, ClientMessage clientMessage) throws Exception;

    XMLLog getXmlLog();

    CardXMLLog getCardXMLLog();
}
