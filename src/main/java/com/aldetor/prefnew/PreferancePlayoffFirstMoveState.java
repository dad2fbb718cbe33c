/*
 * Opens a party: each player draws one card, players are seated in ascending order of that card,
 * and then the hands are dealt. start runs the draw and the deal, reads the first two players of
 * the reordered list as sdatchik and first, and hands control to a PreferanceTradingState through
 * the party's setState. Every other state callback is empty or returns null, so this state does
 * its work only in start.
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
import java.util.Map;
import java.util.Vector;

public class PreferancePlayoffFirstMoveState implements PreferanceGameState
{
  protected final PreferanceGame game;

  protected PreferanceGameUser sdatchik;
  protected PreferanceGameUser first;

  public PreferancePlayoffFirstMoveState(final PreferanceGame game)
  {
    System.out.println(this.getDescriptionString());
    this.game = game;
  }

  public String getDescriptionString()
  {
    return "PreferancePlayoffFirstMoveState.PreferancePlayoffFirstMoveState";
  }

  public void start() throws Exception
  {
    generateSeatsAndSendCards();

    // Read only after generateSeatsAndSendCards has passed the sorted list to setPlayers, so index
    // 0 is meant to be the lowest draw.
    sdatchik = (PreferanceGameUser) game.getPlayers().get(0);
    first = (PreferanceGameUser) game.getPlayers().get(1);

    setStartState();
  }

  protected void setStartState() throws Exception
  {
    // Trading opens from 6 of suit 0, which scores 0 under PreferanceOrder.isMoreThan, the lowest
    // plain bid.
    game.getParty().setState(new PreferanceTradingState(game, sdatchik, first, new PreferanceOrder(0, 6, false), 2));
  }

  private void generateSeatsAndSendCards() throws Exception
  {
    final Map cards = new HashMap();
    PreferanceGameUser user[] = new PreferanceGameUser[game.getPlayers().size()];
    for(int i = 0; i < game.getPlayers().size(); i++)
    {
      user[i] = ((PreferanceGameUser)game.getPlayers().get(i));
      // One card is drawn per player; getSdatchikCardHash later reads the first card of the hand.
      game.getParty().giveCardsToUser(user[i], 1);
      // The flags go first in each player's vector, ahead of the cards; the last flag marks the
      // drawn card as open.
      final boolean cardsState[] = new boolean[]{false, true, true/*open*/};
      final Vector userCards = new Vector();
      userCards.add(cardsState);
      userCards.addAll(user[i].getCards());
      cards.put(Long.valueOf(((PreferanceGameUser)user[i]).getUserId()), userCards);
    }

    // order players by their drawn card to pick the seats
    for(int i = 1; i < game.getPlayers().size(); i++)
    {
      for(int j = 0; j <= i; j++)
      {
        // Comparing with every earlier slot and swapping on greater-or-equal leaves the array
        // ascending: hashes 3, 5, 1 become 1, 5, 3 at j=0 and then 1, 3, 5 at j=1.
        if(getSdatchikCardHash(user[j]) >= getSdatchikCardHash(user[i]))
        {
          final PreferanceGameUser temp = user[i];
          user[i] = user[j];
          user[j] = temp;
        }
      }
    }

    final Vector clientsView = new Vector();
    for(int i = 0; i < user.length; i++)
      clientsView.add(user[i].getClientView(i));
    game.setPlayers(clientsView);
    game.sendToEveryone(PreferanceUtils.sendingCardsMessage(game.getId(), cards));
    game.sendToEveryone(PreferanceUtils.relocatePlayersMessage(game.getId(), clientsView));

    // Reshuffles before the real deal, because the draw has already taken cards from the deck.
    game.getParty().getDeck().shuffle();
    for(int i = 0; i < user.length; i++)
      game.getParty().giveCardsToUser(user[i], user.length == 4 && i == 0 ? 0 : 10);

    for(int i = 0; i < user.length; i++)
    {
      // Each recipient gets its own message, so the map is rebuilt for each one, with only that
      // recipient's hand flagged open.
      cards.clear();
      for(int j = 0; j < user.length; j++)
      {
        final boolean cardsInHandOpen[] = new boolean[]{false, true, i == j ? true : false/*open*/};
        final Vector userCards = new Vector();
        userCards.add(cardsInHandOpen);
        userCards.addAll(user[j].getCards());
        cards.put(Long.valueOf(user[j].getUserId()), userCards);
      }
      user[i].send(PreferanceUtils.sendingCardsMessage(game.getId(), cards));
    }
  }

  private int getSdatchikCardHash(PreferanceGameUser user)
  {
    Card card = (Card) user.getCards().firstElement();
    // Multiplying the value by the suit count and adding the suit gives each card a distinct rank
    // in which a higher value always wins and the suit breaks ties, as long as the suit is below
    // Card.SUITS.length.
    return card.value * Card.SUITS.length + card.suit;
  }

  public StateSnapshot getStateSnapshot(GameUser newUser)
  {
    return null;
  }

  public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser)
  {
    return null;
  }

  public void trading(GameUser user, Order order) throws Exception
  {

  }

  public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception
	{
  }
	
  public void processPas(TrickGameUser user) throws Exception
	{
  }
	
  public void response(GameUser user, boolean response) throws Exception
	{
  }
	
  public void slovo(GameUser user, int number) throws Exception
	{
  }

  public Vector getPlayersCanLead()
	{
    return null;
  }
}
