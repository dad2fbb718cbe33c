/*
 * Runs a Preferance party on the server around one 32-card deck and a current PreferanceGameState.
 * Trading and response calls go straight to the current state, while player count, table data and
 * the adding user come from the game. getFirstState supplies a PreferancePlayoffFirstMoveState,
 * and setState must be called before trading or response, because the state field stays null until
 * then. Most of the remaining GameParty methods return null, 0 or false, or do nothing.
 */
package com.aldetor.prefnew;

import com.aldetor.client.other.TableData;
import com.aldetor.server.Card;
import com.aldetor.server.Deck;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PartySnapshot;
import com.aldetor.server.pref.PartySupervisionSnapshot;
import com.aldetor.server.pref.PuljaSnapshot;

import java.util.Vector;

public class PreferanceNormalParty implements PreferanceParty
{
  private final Deck deck;

  protected PreferanceGameState state;

  protected PreferanceGame game;

  public PreferanceNormalParty(final PreferanceGame game)
  {
    this.game = game;

    // One deck of 32 cards; an empty list makes setCards deal a fresh random deck, shuffled again
    // before any card is taken.
    deck = new Deck(1, 32);
    deck.setCards(new Vector());
    deck.shuffle();
  }

  /**
   * Ignores both arguments and builds a new playoff state on each call; nothing is stored until
   * the result is passed to setState.
   */
  public GameState getFirstState(Order ord,GameParty party) throws Exception
  {
    return new PreferancePlayoffFirstMoveState(game);
  }

  public PartySnapshot getPartySnapshot(GameUser prefGameUser)
  {
    return null;
  }

  public PartySupervisionSnapshot getPartySupervisionSnapshot(GameSupervisor newUser)
  {
    return null;
  }

  public int getPlayersNumber()
  {
    return game.getPlayersNumber();
  }

  public GameState getState()
  {
    return state;
  }

  public TableData getTableData()
  {
    return game.getTableData();
  }

  public boolean isFinished()
  {
    return false;
  }

  public void setPartyFinished()
  {
  }
  
  public void response(GameUser user, boolean response) throws Exception
  {
    state.response(user, response);
  }

  /**
   * The field is assigned before start runs, so a state whose start calls setState again, as the
   * playoff state does, leaves that later state current. A GameState that is not a
   * PreferanceGameState fails the cast, and nothing starts.
   */
  public void setState(GameState firstState) throws Exception
  {
    state = (PreferanceGameState) firstState;
    state.start();
  }

  public PreferanceGameUser getAdding()
  {
    return game.getAdding();
  }

  /**
   * Swaps the current state without calling start on it, unlike setState.
   */
  public void returnState(PreferanceGameState state)
  {
    this.state = state;
  }
  public Deck getDeck()
  {
    return deck;
  }

  /**
   * Takes num cards off the deck and hands the user a fresh vector holding just those cards
   * through setCards; num 0 passes an empty vector. The user must be a PreferanceGameUser for the
   * cast.
   */
  public void giveCardsToUser(GameUser user, final int num)
  {
    Vector cards = new Vector();
    for (int i = 0; i < num; i++)
      cards.add(deck.takeCard());
    ((PreferanceGameUser)user).setCards(cards);
  }

  public void trading(GameUser user, Order order) throws Exception
  {
    state.trading(user, order);
  }

  public void slovo(GameUser user, int number) throws Exception
  {
  }

  public void lead(Card lead, Card cover, GameUser us, long userId) throws Exception
  {
  }
  public void postProcess(GameState state) throws Exception
  {
  }

  public GameUser getPrikupnoju(GameUser firstLead)
  {
    return null;
  }

  public PuljaSnapshot getPuljaSnapshot(boolean clearLast)
  {
    return null;
  }

  public Vector getCardsTable()
  {
    return null;
  }

  public String getFirstLeadName()
  {
    return null;
  }

  public GameUser getNextFirst(GameUser firstLead) throws Exception
  {
    return null;
  }

  public Vector getPlayersCanLead()
  {
    return null;
  }

  public int getTradesNumber()
  {
    return 0;
  }
}
