/*
 * Holds one Durak party: its variant flags, its trump and the current game state, and forwards
 * each player action to that state. After each state change and most actions, it broadcasts a
 * BlockPlayersCardsMessage listing who may lead next, until setPartyFinished turns that off. For a
 * joining player or supervisor it gathers table cards, hands, adders, trump and deck size into
 * snapshot objects that replay them onto a client DurakTable. It also decides when the party is
 * over and who lost.
 */
package com.aldetor.server.durak;

import com.aldetor.client.other.TableData;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.durak.DurakTable;
import com.aldetor.server.Card;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.messages.BlockPlayersCardsMessage;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PartySnapshot;
import com.aldetor.server.pref.PartySupervisionSnapshot;
import com.aldetor.server.pref.PuljaSnapshot;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;

import java.util.Vector;

public class DurakNormalParty implements DurakParty {
  private DurakGame game;
  private DurakGameState state;
  /**
   * Set through setTrump; the snapshots read game.getTrump() rather than this field.
   */
  private Card trump;
  private final int playerCount;
  private final boolean perevodnoj;
  private final boolean parnij;
  /**
   * Cleared by setPartyFinished; while true, every forwarded action except the four-argument lead
   * also refreshes which players may lead.
   */
  private boolean needBlock = true;

  public DurakNormalParty(DurakGame _game, int _playerCount, boolean _perevodnoj,
      boolean _parnij) {
    game = _game;
    playerCount = _playerCount;
    perevodnoj = _perevodnoj;
    parnij = _parnij;
  }

  public boolean getPerevodnoj() {
    return perevodnoj;
  }

  public boolean getParnij() {
    return parnij;
  }

  public Vector getCardsTable() {
    return null;
  }

  /**
   * The order is ignored, and the state is built for the party passed in, cast to DurakParty,
   * rather than for this object.
   */
  public GameState getFirstState(Order ord, GameParty party) throws Exception {
    return new DurakGiveFirstCardsState(game, (DurakParty) party);
  }

  public GameUser getNextFirst(GameUser firstLead) throws Exception {
    return null;
  }

  /**
   * Reads the current state, so setState must have installed one. The joining player sees every
   * hand closed, with only their own cards passed separately.
   */
  public PartySnapshot getPartySnapshot(GameUser newUser) {
    return getPartySnapshot(state.getStateSnapshot(newUser),
        state.getTableCards(), getUserHands(),
        ((DurakGameUser) newUser).getCards(),
        state.getAddings(), game.getTrump(), game.getDeck().getCardsSize());
  }

  /**
   * Values are captured as final parameters for the anonymous snapshot, which replays them in this
   * order: table pairs (attack card, then beating card per slot), hand views, own cards, adders,
   * trump with deck count, then the state's own snapshot if any.
   */
  private static PartySnapshot getPartySnapshot
  (final StateSnapshot snapshot, final DurakTableCards tableCards,
      final Vector supervisedCards, final Vector playerCards, final Vector addings,
      final Card trump, final int cardsInDeck) {
    return new PartySnapshot() {
      public void updateGame(Table game) throws InterruptedException {
        DurakTable table = (DurakTable) game;
        // A null table, as DurakOtbojState returns, skips card placement.
        if (tableCards != null) {
          for (int i = 0; i < tableCards.getSize(); i++) {
            Card f = tableCards.getFirst(i);
            Card b = tableCards.getBeat(i);
            table.dropCard(f, i, true);
            table.dropCard(b, i, false);
          }
        }
        for (int i = 0; i < supervisedCards.size(); i++) {
          DurakUserHands hands = (DurakUserHands) supervisedCards.get(i);
          hands.update(table);
        }
        table.addCardsForPlayer(playerCards);
        table.clearAddings();
        for (int i = 0; i < addings.size(); i++) {
          // Adders arrive as boxed Long ids and are unboxed for the table call.
          Long userId = (Long) addings.get(i);
          table.setUserAddWithoutUnset((long) userId, true);
        }
        table.setTrump(trump, cardsInDeck);
        if (snapshot != null) {
          snapshot.updateGame(table);
        }
      }
    };
  }

  /**
   * Works like the player snapshot but has no own hand, and its hand list may contain open hands.
   */
  public PartySupervisionSnapshot getPartySupervisionSnapshot(GameSupervisor newUser) {
    return getPartySupervisionSnapshot(state.getStateSupervisionSnapshot(newUser),
        state.getTableCards(), getUserHands(newUser), state.getAddings(),
        game.getTrump(), game.getDeck().getCardsSize());
  }

  private static PartySupervisionSnapshot getPartySupervisionSnapshot
  (final StateSupervisionSnapshot snapshot, final DurakTableCards tableCards,
      final Vector supervisedCards, final Vector addings,
      final Card trump, final int cardsInDeck) {
    return new PartySupervisionSnapshot() {
      public void updateGame(Table game) throws InterruptedException {
        DurakTable table = (DurakTable) game;
        if (tableCards != null) {
          for (int i = 0; i < tableCards.getSize(); i++) {
            Card f = tableCards.getFirst(i);
            Card b = tableCards.getBeat(i);
            table.dropCard(f, i, true);
            table.dropCard(b, i, false);
          }
        }
        for (int i = 0; i < supervisedCards.size(); i++) {
          DurakUserHands hands = (DurakUserHands) supervisedCards.get(i);
          hands.update(table);
        }
        table.clearAddings();
        for (int i = 0; i < addings.size(); i++) {
          Long userId = (Long) addings.get(i);
          table.setUserAddWithoutUnset((long) userId, true);
        }
        table.setTrump(trump, cardsInDeck);
        if (snapshot != null) {
          snapshot.updateGame(table);
        }
      }
    };
  }

  private Vector getUserHands(GameSupervisor newUser) {
    Vector ret = new Vector();
    for (int i = 0; i < game.getJoinedPlayers().size(); i++) {
      DurakGameUser user = (DurakGameUser) game.getJoinedPlayers().elementAt(i);
      // Hands the supervisor may watch are sent open with their cards; all others only as user id
      // and card count.
      if (newUser.isValidSupervisor(user)) {
        ret.add(new DurakOpenUserHands(user.getPlayerCards()));
      }
      else {
        ret.add(new DurakClosedUserHands(user.getUserId(), user.cardNumber()));
      }
    }
    return ret;
  }

  private Vector getUserHands() {
    Vector ret = new Vector();
    for (int i = 0; i < game.getJoinedPlayers().size(); i++) {
      DurakGameUser user = (DurakGameUser) game.getJoinedPlayers().elementAt(i);
      ret.add(new DurakClosedUserHands(user.getUserId(), user.cardNumber()));
    }
    return ret;
  }

  public int getPlayersNumber() {
    return game.getPlayersNumber();
  }

  public String getFirstLeadName() {
    return null;
  }

  public Vector getPlayersCanLead() {
    return state.getPlayersCanLead();
  }

  public void setPartyFinished() {
    needBlock = false;
  }

  public GameUser getPrikupnoju(GameUser firstLead) {
    return null;
  }

  public PuljaSnapshot getPuljaSnapshot(boolean clearLast) {
    return null;
  }

  public GameState getState() {
    return state;
  }

  public TableData getTableData() {
    return game.getTableData();
  }

  public int getTradesNumber() {
    return 0;
  }

  public boolean isFinished() {
    return false;
  }

  /**
   * The state acts first, so the broadcast lists who can lead under the state current afterwards,
   * which is a new one if the action triggered setState.
   */
  public void lead(Card lead, Card cover, GameUser us, long userId) throws Exception {
    state.lead(lead, cover, us, userId);
    if (needBlock) {
      game.sendToAllUsers(new BlockPlayersCardsMessage
          (game.getId(), state.getPlayersCanLead()));
    }
  }

  public void postProcess(GameState state) throws Exception { }

  public void response(GameUser user, boolean response) throws Exception {
    state.response(user, response);
    if (needBlock) {
      game.sendToAllUsers(new BlockPlayersCardsMessage
          (game.getId(), state.getPlayersCanLead()));
    }
  }

  /**
   * start() may itself call setState again, as DurakOtbojState does; the broadcast below reads the
   * field, so it reflects the latest state.
   */
  public void setState(GameState firstState) throws Exception {
    state = (DurakGameState) firstState;
    state.start();
    if (needBlock) {
      game.sendToAllUsers(new BlockPlayersCardsMessage
          (game.getId(), state.getPlayersCanLead()));
    }
  }

  public void slovo(GameUser user, int number) throws Exception {
    state.slovo(user, number);
    if (needBlock) {
      game.sendToAllUsers(new BlockPlayersCardsMessage
          (game.getId(), state.getPlayersCanLead()));
    }
  }

  public void trading(GameUser user, Order order) throws Exception { }

  public void setUserBeru(DurakGameUser user) throws Exception {
    state.setUserBeru(user);
    if (needBlock) {
      game.sendToAllUsers(new BlockPlayersCardsMessage
          (game.getId(), state.getPlayersCanLead()));
    }
  }

  public void setUserOtboj(DurakGameUser user) throws Exception {
    state.setUserOtboj(user);
    if (needBlock) {
      game.sendToAllUsers(new BlockPlayersCardsMessage
          (game.getId(), state.getPlayersCanLead()));
    }
  }

  public void setUserStop(DurakGameUser user) throws Exception {
    state.setUserStop(user);
    if (needBlock) {
      game.sendToAllUsers(new BlockPlayersCardsMessage
          (game.getId(), state.getPlayersCanLead()));
    }
  }

  @Override
  public Card getTrump() {
    return trump;
  }

  @Override
  public void setTrump(Card trump) {
    this.trump = trump;
  }

  @Override
  public void lead(Card card, CardGameUser user, long userId, int pos) throws Exception {
    state.lead(card, user, userId, pos);
  }

  @Override
  public DurakGameUser getPartyLoser() {
    if (!partyOver()) {
      return null;
    }
    for (int i = 0; i < game.getPlayers().size(); i++) {
      DurakGameUser user = (DurakGameUser) game.getPlayers().get(i);
      if (user.getCardNumber() > 0) {
        return user;
      }
    }
    return null;
  }

  @Override
  public void checkPartyFinish(DurakGameUser loser) throws Exception {
    if (partyOver()) {
      setState(new DurakPartyFinishState(game, loser));
    }
  }

  @Override
  public DurakGameUser getNextWithCards(DurakGameUser user, DurakGameUser except) {
    DurakGameUser u;
    u = (DurakGameUser) game.getNext(user);
    while (u.cardNumber() == 0 || u.equals(except)) {
      u = (DurakGameUser) game.getNext(u);
    }
    return u;
  }

  @Override
  public boolean partyOver() {
    boolean talonEmpty = game.getDeck().getCardsSize() <= 0;
    int playersWithCards = 0;
    for (int i = 0; i < game.getPlayers().size(); i++) {
      DurakGameUser user = (DurakGameUser) game.getPlayers().get(i);
      if (user.getCardNumber() > 0) {
        playersWithCards++;
      }
    }
    return talonEmpty && playersWithCards < 2;
  }
}
