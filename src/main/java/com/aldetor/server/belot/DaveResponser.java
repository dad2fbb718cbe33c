/*
 * Handles the vote that follows a player's dave request. The constructor keeps the state's current
 * adding player and replaces it with the playing user of the score returned by getOtherScore.
 * getTableUpdater shows the question to every other user and blocks the requester's trading
 * windows. agree records and moves the dave, unblocks all windows and restores the state. disagree
 * closes the open XML log section and finishes the party with lostByDave set.
 */
package com.aldetor.server.belot;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.GameUser;
import com.aldetor.server.Responser;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PrefParty;
import com.aldetor.server.pref.StateSnapshot;

public class DaveResponser implements Responser {
  private BelotGameState state;
  private BelotParty party;
  private BelotGameUser user;
  /**
   * Adding player the state held before the constructor replaced it; agree puts it back after
   * returnState.
   */
  private BelotGameUser oldAdding;
  public DaveResponser(BelotGameState state, BelotParty party, BelotGameUser daveUser) throws Exception {
    this.state = state;
    this.party = party;
    user = daveUser;
    BelotScore other = party.game.getOtherScore(daveUser);
    if (state instanceof BelotPlayoffState) {
      oldAdding = ((BelotPlayoffState) state).adding;
      ((BelotPlayoffState) state).setAdding(other.getPlaying());
    } else if (state instanceof BelotTradingState) {
      oldAdding = ((BelotTradingState) state).trading;
      ((BelotTradingState) state).setAdding(other.getPlaying());
    }
  }

  public void agree() throws Exception {
    party.game.setDave(user);
    // Calls moveDave only for the first listed player whose name differs from the requester's,
    // then stops; if there is no such player, nothing is moved.
    for (int i = 0; i < party.game.getPlayers().size(); i++) {
      BelotGameUser u = (BelotGameUser) party.game.getPlayers().get(i);
      if (!u.getName().equals(user.getName())) {
        party.game.moveDave(u.getName(), party.game.getPartyValue());
        break;
      }
    }
    // Undoes the blocking that getTableUpdater applied to the requester's table.
    party.game.sendToAllUsers(unblockAllTradingWindows(party.game.getId()));
    party.returnState(state);
    if (state instanceof BelotPlayoffState) {
      ((BelotPlayoffState) state).setAdding(oldAdding);
    } else if (state instanceof BelotTradingState) {
      ((BelotTradingState) state).setAdding(oldAdding);
    }
  }

  public GameState getState() {
    return state;
  }

  public void disagree() throws Exception {
    // The tags closed depend on the kind of state, and the trading branch also opens the
    // game-moves section. The requester's score is then set through set1001 before the party is
    // finished.
    if (state instanceof BelotPlayoffState) {
      ((BelotPlayoffState) state).game.saveXMLtoDB("</move>");
      ((BelotPlayoffState) state).game.closeTag(7);
    } else if (state instanceof BelotTradingState) {
      ((BelotTradingState) state).game.saveXMLtoDB("</trading>");
      ((BelotTradingState) state).game.closeTag(4);
      ((BelotTradingState) state).game.openTag(6);
      ((BelotTradingState) state).game.saveXMLtoDB("<game_moves>");
    }
    user.score.set1001();
    party.returnState(state);
    party.game.lostByDave = true;
    party.game.finishParty(state, party.getOrder());
  }

  private static final ClientMessage unblockAllTradingWindows(final long gameId) {
    return new ClientMessage() {
      public void process(RemoteUser remoteUser) throws Exception {
        BelotTable table = (BelotTable) remoteUser.getTable(gameId);
        table.setTradingWindowsBlocked(false);
      }
    };
  }

  public void slovo(GameUser user, int slovo, Responser responser) throws Exception {
  }

  public boolean isPositiveResponse(GameUser user, Object response) throws Exception {
    // A null response throws NullPointerException, and any response that is not a Boolean throws
    // ClassCastException.
    Boolean yes = (Boolean) response;
    return yes.booleanValue();
  }

  public void startResponding() throws Exception {
  }

  public TableUpdater getTableUpdater(GameUser gameUser) {
    // The flag is true for every user except the requester, so those users get the Dave message
    // and the question, while the requester only gets blocked trading windows.
    return createTableUpdater(gameUser != user, gameUser.getUserId(), state.getStateSnapshot(gameUser));
  }

  private static TableUpdater createTableUpdater(final boolean isDaveUser, final long userId, final StateSnapshot state) {
    return new TableUpdater() {
      public void update(Table game) throws InterruptedException {
        BelotTable table = (BelotTable) game;
        if (state != null)
          state.updateGame(game);
        if (isDaveUser) {
          table.setUserMessage(userId, RS.getString("Dave"));
          table.displayDaveQuestion();
        } else {
          table.setTradingWindowsBlocked(true);
        }
      }
    };
  }

  public void trading(GameUser user, Order order) throws Exception {
    state.trading(user, order);
  }

  public boolean processForAll() {
    return true;
  }

  public PrefParty getParty() {
    return null;
  }
}
