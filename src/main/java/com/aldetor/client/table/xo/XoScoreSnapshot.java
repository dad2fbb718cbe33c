/*
 * Captures an XoGame's scoring when it is constructed, so it can be serialized and read later
 * without the game. It copies each player's id, login, current-party score and total into an array
 * in the game's player order. It also holds the game's money-transfer map, game bank, proschet map
 * and parties-played count. Lookups by user id scan that array; map lookups use a Long key and
 * read a missing entry as 0.
 */
package com.aldetor.client.table.xo;

import com.aldetor.server.GameBank;
import com.aldetor.server.xo.XoGame;
import com.aldetor.server.xo.XoGameUser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class XoScoreSnapshot implements Serializable {
  private final XoPlayerScore[] players;
  private final HashMap moneyTransfers;
  private final GameBank gameBank;
  private final HashMap proschet;
  private final int played;

  public XoScoreSnapshot(final XoGame game) {
    // One entry per game player, indexed the same way as game.getPlayers().
    players = new XoPlayerScore[game.getPlayers().size()];
    for (int i = 0; i < game.getPlayers().size(); i++) {
      XoGameUser user = (XoGameUser) game.getPlayers().get(i);
      players[i] = new XoPlayerScore(user.getUserId(), user.getName(), game.getPlayerPartyScore(user), game.getPlayerTotalScore(user));
    }
    moneyTransfers = game.makeMoneyCountings();
    gameBank = game.getGameBankForXML();
    proschet = game.getConvention().getProscheti();
    played = game.getPartiesPlayedCount();
  }

  public int getPlayersCount() {
    return players.length;
  }

  public int getPlayedCount() {
    return played;
  }

  /**
   * Money won minus what the game bank records as transferred from this user; for example, 50.0
   * won and 10.0 transferred gives 40.0.
   */
  public double getPureMoneyWin(final long userId) {
    return getMoneyWin(userId) - gameBank.getTransferFrom(userId);
  }
  public double getMoneyWin(final long userId) {
    // Boxed Long keys compare by value, so a fresh Long finds an entry stored under an equal id.
    Double d = (Double) moneyTransfers.get(new Long(userId));
    if (d == null) {
      return 0;
    }
    return d.doubleValue();
  }

  public Iterator getPlayerIdIterator() {
    // Builds a new Vector on each call, so the iterator follows the players' order and is
    // independent of earlier calls.
    Vector v = new Vector();
    for (int i = 0; i < players.length; i++) {
      v.add(new Long(players[i].getUserId()));
    }
    return v.iterator();
  }

  public double getProschet(final long userId) {
    Double d = (Double) proschet.get(new Long(userId));
    if (d == null) {
      return 0;
    }
    return d.doubleValue();
  }

  private XoPlayerScore findPlayer(final long userId) {
    // Linear search that returns the first match; it returns null for an unknown id.
    for (int i = 0; i < players.length; i++) {
      if (players[i].getUserId() == userId) {
        return players[i];
      }
    }
    return null;
  }

  /**
   * Immutable per-player record; the serialized snapshot includes it, so it is Serializable too.
   */
  private static class XoPlayerScore implements Serializable {
    private final long userId;
    private final String login;
    private final int partyResult; // this party result
    private final int total;

    public XoPlayerScore(final long userId, final String login, final int current, final int total) {
      this.login = login;
      this.userId = userId;
      this.partyResult = current;
      this.total = total;
    }

    public String getLogin() {
      return login;
    }

    public int getTotal() {
      return total;
    }

    public long getUserId() {
      return userId;
    }

    public int getPartyResult() {
      return partyResult;
    }

  }

  /**
   * These three accessors dereference findPlayer directly, so an unknown user id throws
   * NullPointerException.
   */
  public String getLogin(final long userId) {
    return findPlayer(userId).getLogin();
  }

  public int getTotal(final long userId) {
    return findPlayer(userId).getTotal();
  }

  public int getCurrent(final long userId) {
    return findPlayer(userId).getPartyResult();
  }
}
