/*
 * Closes a finished trick: it ends the move and deal records, refills hands from the deck, and
 * tells clients to clear the table. It then moves the party either to the finish state or to the
 * next playoff led by nextFirst. While this state is active, no player can lead, and any lead gets
 * a WrongLeadMessage.
 */
package com.aldetor.server.durak;

import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.messages.WrongLeadMessage;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class DurakTakeNewCardsState implements DurakGameState {
  private final DurakGame game;
  private final DurakGameUser attacker, answering, nextFirst;

  public DurakTakeNewCardsState(DurakGame game, DurakGameUser attacker,
                                DurakGameUser answering, DurakGameUser nextFirst) {
      Logger.log(2, "DurakTakeNewCardsState.DurakTakeNewCardsState");
    this.game = game;
    this.attacker = attacker;
    this.answering = answering;
    this.nextFirst = nextFirst;
  }

  public void start() throws Exception {
    // The closing XML and tag calls come in pairs: moves are closed before the draw, and the deal
    // after it.
    game.saveXMLtoDB("</game_moves>");    
        
    game.closeTag(6);

    takeCards();
    game.saveXMLtoDB("</deal>");    
        
    game.closeTag(3);


    // Checked only after drawing, so partyOver sees the refilled hands and the emptied deck. The
    // finish state receives the answerer.
    if (game.getParty().partyOver())
        game.getParty().setState(new DurakPartyFinishState(game,answering));
    else
        game.getParty().setState(DurakPlayoffStateDispatcher.getPlayoffState(game,nextFirst, true));



  }

  /**
   * Draw order is attacker first, then every other player in list order, then the answerer last.
   * With a short deck, the answerer is the one left without cards.
   */
  private void takeCards() throws Exception {
    String xml = "";

    DurakGameUser user = null;
    xml += takeCards(attacker);

    for (int i = 0; i < game.getPlayers().size();i++) {
      user = (DurakGameUser) game.getPlayers().get(i);
      if (!user.equals(attacker) && !user.equals(answering))
          xml += takeCards(user);
    }


    xml += takeCards(answering);


    game.saveXMLtoDB("<pick_cards>"+xml+"</pick_cards>");


    // Sent after all draws, so it carries the deck size that remains once hands are refilled.
    game.sendToEveryone(DurakUtils.clearDurakTableMessage(game.getId(),game.getDeck().getCardsSize()));

    game.sendNewCards();

  }

  // refills the user's hand up to six cards while the deck lasts
  private String takeCards(DurakGameUser user) {
    // Returns one player element listing the cards drawn. It is empty when the hand is already
    // full or the deck is empty.
    String xml = "<player id=\""+user.getXmlId()+"\">";
    Card c;
    // Counts cards in hand plus cards already drawn as new. For example, 3 in hand and 1 new draws
    // 2 more, or fewer if the deck runs out.
    while (user.cardNumber() + user.getNewCardNumber() < 6 && game.getDeck().getCardsSize() > 0) {
        c = game.getDeck().takeCard();
        xml += "<card>"+c.toXML(false)+"</card>";
        user.addNewCard(c);
    }
    xml += "</player>";

    return xml;
  }

  public StateSnapshot getStateSnapshot(GameUser newUser) {
    // Reports a snapshot with all three flags false for players who join now.
    return DurakUtils.getStateSnapshot(false,false,false);
  }

    public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
        return null;
    }

    /**
     * No one may lead during the draw, so this is always an empty list.
     */
    public Vector getPlayersCanLead() {
        return getAddings();
    }

    /**
     * Every lead attempt is answered with WrongLeadMessage, and the card is not played.
     */
    public void lead(Card card, CardGameUser user, long userId, int pos) throws Exception {
        user.send(new WrongLeadMessage(card,game.getId(),userId));
    }


  public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
    guser.send(new WrongLeadMessage(lead,game.getId(),userId));
  }

  public void processPas(TrickGameUser user) throws Exception { }

  public void response(GameUser user, boolean response) throws Exception { }

  public void slovo(GameUser user, int number) throws Exception { }

  public void trading(GameUser user, Order order) throws Exception {
  }

  public DurakTableCards getTableCards() {
    return null;
  }

  public Vector getAddings() {
    return new Vector();
  }

  public void setUserBeru(DurakGameUser user) throws Exception {
  }

  public void setUserOtboj(DurakGameUser user) throws Exception {
  }

  public void setUserStop(DurakGameUser user) throws Exception {
  }
}
