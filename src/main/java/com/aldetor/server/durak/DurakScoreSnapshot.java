/*
 * Freezes a game's score and money results at one moment so they can be serialized and read back
 * later. The constructor asks the game for each player's login, id, party score and total score,
 * plus the party counters, money transfers, bank and proschet map. Callers then look values up by
 * user id. A missing id gives an empty login or zero rather than an error.
 */
package com.aldetor.server.durak;

import com.aldetor.server.GameBank;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class DurakScoreSnapshot implements Serializable {

  /**
   * One immutable per-player row, built once in the snapshot constructor.
   */
  private static class DurakPlayerResult implements Serializable {
    private final String login;
    private final long userId;
    private final int thisPartyScore;
    private final int totalScore;

    public DurakPlayerResult(String login, long userId, int thisPartyScore, int totalScore) {
      this.login = login;
      this.userId = userId;
      this.thisPartyScore = thisPartyScore;
      this.totalScore = totalScore;
    }

    public String getLogin() {
      return login;
    }

    public long getUserId() {
      return userId;
    }

    public int getThisPartyScore() {
      return thisPartyScore;
    }

    public int getTotalScore() {
      return totalScore;
    }
  }

  /**
   * Rows are kept in the order the game's player list returned them.
   */
  private final Vector players = new Vector();
  private final int playedCount, toPlayCount;
  private final HashMap moneyTransfers;    
  private final GameBank gameBank;
  private final HashMap proschet;   

  public DurakScoreSnapshot(DurakGame game) {
    DurakGameUser user;
    for (Iterator it = game.getPlayers().iterator(); it.hasNext();) {
      user = (DurakGameUser) it.next();
      players.add(new DurakPlayerResult(user.getName(),user.getUserId(),game.getThisPartyScore(user),game.getTotalScore(user)));
    }

    playedCount = game.getPlayedPartiesCount();
    toPlayCount = game.getTotalToPlayCount();
    // The transfer and proschet maps are stored as returned by the game, and the getters below
    // read them with Long user-id keys.
    moneyTransfers = game.makeMoneyCountings();        
    gameBank = game.getGameBankForXML();            
    proschet = game.getConvention().getProscheti();             

  }

  /**
   * Ids come back in the same order as the rows, boxed as Long.
   */
  public Vector getPlayerIds() {
      DurakPlayerResult r;
      Vector v = new Vector();
      for (int i = 0; i < players.size(); i++) {
        r = (DurakPlayerResult) players.get(i);
        v.add(new Long(r.getUserId()));
      }

      return v;
  }

  /**
   * Linear search by id. An unknown id returns an empty string, not null.
   */
  public String getLogin(long userId) {
      DurakPlayerResult r;
      for (int i = 0; i < players.size(); i++) {
        r = (DurakPlayerResult) players.get(i);
        if (r.getUserId() == userId)
            return r.getLogin();
      }

      return "";
  }

  /**
   * An unknown id yields 0, the same as a real zero score.
   */
  public int getPartyScore(long userId) {
      DurakPlayerResult r;
      for (int i = 0; i < players.size(); i++) {
        r = (DurakPlayerResult) players.get(i);
        if (r.getUserId() == userId)
            return r.getThisPartyScore();
      }

      return 0;
  }

  public int getTotalScore(long userId) {
      DurakPlayerResult r;
      for (int i = 0; i < players.size(); i++) {
        r = (DurakPlayerResult) players.get(i);
        if (r.getUserId() == userId)
            return r.getTotalScore();
      }

      return 0;
  }
  
  /**
   * A missing entry reads as 0.0, so an absent user and a zero result look the same.
   */
  public double getProschet(long userId) {
      Double d = (Double)proschet.get(new Long(userId));        
      if (d == null) 
          return 0.0;
      else
          return d.doubleValue();
  }

  public double getMoneyWin(long userId) {
      Double d = (Double)moneyTransfers.get(new Long(userId));

      if (d == null)
          return 0.0;
      else
          return d.doubleValue();
  }

  /**
   * Net result is the money win minus what the bank reports for this user. For example, a win of
   * 12.5 with 10.0 reported gives 2.5.
   */
  public double getPureMoneyWin(long userId) {
      return (getMoneyWin(userId) - gameBank.getTransferFrom(userId));
  }
          
  public int getPlayedCount() {
    return playedCount;
  }

  public int getTotalCount() {
    return toPlayCount;
  }

}
