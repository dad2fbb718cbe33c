/*
 * Computes each player's post-game rating record with Glicko-style formulas, starting from the
 * rating map stored on each player's original user. processCounting runs two passes: the first
 * fills each player's own values (C, RD_old, Gi, R_old, S), and the second needs all of them
 * because D and the new rating sum over every opponent who is not a partner. The results stay in
 * glikoRatingInfo, index-aligned with getPlayers(). dumpRatingsToDB writes them, and
 * getRatingAfter reads them; both do nothing with the array or fall back to the stored rating
 * while it is still null.
 */
package com.aldetor.server.rating;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.User;
import com.aldetor.server.durak.DurakGame;

import java.sql.Timestamp;
import java.util.Vector;

public class GlikoRatingCounter extends AbstractRatingCounter
{
  protected final int partyNumber;
  /**
   * Result lines searched by getTotal; a line belongs to a player when it starts with that
   * player's name followed by a space.
   */
  private final Vector gameResults;
  
  /**
   * Null until processCounting runs; slot i belongs to getPlayers().get(i).
   */
  private GlikoRatingInfo[] glikoRatingInfo = null;
  
  public GlikoRatingCounter(AbstractGame game, int partyNumber, Vector gameResults)
  {
    super(game);
    this.partyNumber  = partyNumber;
    this.gameResults  = gameResults;
  }
  
  /**
   * Finds both players by user id among the GameUser entries and asks the game whether they are
   * partners; returns false when either id is not found. Because of the else-if, equal ids never
   * match both sides.
   */
  private boolean arePartners(long userI, long userJ)
  {
    GameUser firstUser  = null;
    GameUser secondUser = null;
    
    for (int p = 0; p < getPlayers().size(); p++) {
      Object o = getPlayers().get(p);
      if (o instanceof GameUser) {
        GameUser user = (GameUser) o;
        if (user.getUserId() == userI) {
          firstUser = user;
        }
        else if (user.getUserId() == userJ) {
          secondUser = user;
        }
      }
    }
    
    if (firstUser != null && secondUser != null) {
      return game.arePartners(firstUser, secondUser);
    }
    
    return false;
  }
  
  public void processCounting()
  {
    // First pass: values that depend only on the player. RD_old must be set before Gi, which reads
    // it.
    glikoRatingInfo = new GlikoRatingInfo[getPlayers().size()];
    
    for (int i = 0; i < getPlayers().size(); i++) {
      GameUser gameUser = (GameUser) getPlayers().get(i);
      
      glikoRatingInfo[i] = new GlikoRatingInfo();
      glikoRatingInfo[i].userId = gameUser.getOriginalUser().getId();
      glikoRatingInfo[i].C = getVariableC(gameUser.getOriginalUser());
      glikoRatingInfo[i].RD_old = getVariableRD_old(gameUser, glikoRatingInfo[i]);
      glikoRatingInfo[i].Gi = getVariableGi(glikoRatingInfo[i]);
      glikoRatingInfo[i].R_old = getVariableR_old(gameUser);
      glikoRatingInfo[i].S = getVariableS(gameUser);
    }
    
    // Second pass: D and the new rating read every entry filled above.
    for (int i = 0; i < getPlayers().size(); i++) {
      GameUser gameUser = (GameUser) getPlayers().get(i);
      
      glikoRatingInfo[i].D = getVariableD(gameUser, glikoRatingInfo);
      glikoRatingInfo[i].experience = getVariableRD_new(glikoRatingInfo[i]);
      
      // Only rated games move the rating; otherwise the stored rating is carried over unchanged.
      if (game.getConvention().igraNaRating) {
        glikoRatingInfo[i].rating = getVariableR_new(gameUser, glikoRatingInfo, i);
      }
      else {
        glikoRatingInfo[i].rating = glikoRatingInfo[i].R_old;
      }
      
      glikoRatingInfo[i].gameSubTypeId = game.getConvention().type.getGameTypeId();
      // S is 0 or 1, so wins grows by one when S is 0 and losses grows by one when S is 1.
      glikoRatingInfo[i].wins =  (Long) gameUser.getOriginalUser().userData.getRating().get("wins") + (long) (1.0 - glikoRatingInfo[i].S);
      glikoRatingInfo[i].losses =  (Long) gameUser.getOriginalUser().userData.getRating().get("losses") + (long) glikoRatingInfo[i].S;
      glikoRatingInfo[i].draws = 0;
      
      glikoRatingInfo[i].wonPoints = (Long) gameUser.getOriginalUser().userData.getRating().get("wonPoints");
      glikoRatingInfo[i].wonPoints += (long) getTotal(gameUser);
      
      glikoRatingInfo[i].lostPoints = (Long) gameUser.getOriginalUser().userData.getRating().get("lostPoints");
      // Compound assignment to the long field truncates the double maximum total.
      glikoRatingInfo[i].lostPoints += (glikoRatingInfo[i].S == 1.0) ? getMaximumTotal() : 0.0;
      
      glikoRatingInfo[i].dealsCount = (Long) gameUser.getOriginalUser().userData.getRating().get("dealsCount");
      glikoRatingInfo[i].dealsCount += partyNumber;
    }
  }

  protected void dumpRatingsToDB()
  {
    if (!needCountRating()) return;
    
    if (glikoRatingInfo != null) {
      for (int i = 0; i < getPlayers().size(); i++) {
        GameUser gameUser = (GameUser) getPlayers().get(i);
        updateRatingsDB(glikoRatingInfo[i], gameUser.getOriginalUser());
      }
    }
  }
  
  protected boolean needCountRating()
  {
    // Durak is only rated with exactly two players; every other game is rated.
    if (game instanceof DurakGame && (game.getConvention().playersNumber != 2)) return false;
    
    return true;
  }

  protected double getRatingAfter(GameUser user)
  {
    if (glikoRatingInfo != null) {
      if (game.getConvention().igraNaRating) {
        // Linear search by reference; the index selects this player's entry in glikoRatingInfo.
        int i = -1;
        for (i = 0; i < game.getPlayers().size(); i++) {
          if (getPlayers().get(i) == user) {
            break;
          }
        }
        
        return getVariableR_new(user, glikoRatingInfo, i);
      }
      else {
        return getRatingBefore(user);
      }
    }
    else {
      return getRatingBefore(user);
    }
  }
  
  protected double getRatingBefore(GameUser user)
  {
    return getVariableR_old(user);
  }
  
  /**
   * Returns the number of whole days since the last played date, or 1.0 when there is none; the
   * long division truncates, so 36 hours gives 1.
   */
  private double getVariableC(User user)
  {
    String lastPlayedDate = getLastPlayedDate(user);
    
    if (lastPlayedDate == null) {
      return 1.0;
    }
    
    long millisecondsFromEpochBeforeCurrentDay = System.currentTimeMillis();
    long millisecondsFromEpochBeforeLastPlayedDay = Timestamp.valueOf(lastPlayedDate).getTime();
    
    return (millisecondsFromEpochBeforeCurrentDay - millisecondsFromEpochBeforeLastPlayedDay) / 86400000;
  }
  
  private double getVariableRD_old(GameUser user, GlikoRatingInfo info)
  {
    double rd_before = (Long) user.getOriginalUser().userData.getRating().get("experience");
    // Inflates the stored deviation by elapsed time, caps it at 350 and rounds it up, e.g. stored
    // 50 and C = 10 give sqrt(2500 + 100) ≈ 50.99, which becomes 51.
    return (Math.ceil(Math.min(Math.sqrt(rd_before * rd_before + info.C * info.C * GlikoRatingInfo.T), 350)));
  }
  
  private double getVariableGi(GlikoRatingInfo info)
  {
    // Attenuation factor that shrinks an opponent's weight as their deviation grows; Q converts
    // between the base-10/400 scale and natural logs.
    return 1.0 / Math.sqrt(1 + 3 * info.Q * info.Q * info.RD_old * info.RD_old / Math.PI / Math.PI);
  }
  
  private double getVariableR_old(GameUser user)
  {
    return (Long) user.getOriginalUser().userData.getRating().get("rating");
  }
  
  /**
   * Expected score of a player rated R against the opponent in info, weighted by the opponent's
   * Gi; equal ratings give 0.5.
   */
  private double getVariableEi(double R, GlikoRatingInfo info)
  {
    return 1.0 / (1 + Math.pow(10, -info.Gi * (R - info.R_old) / 400));
  }
  
  private double getTotal(GameUser user)
  {
    // The first matching line wins; a player with no line scores 0.
    for (int i = 0; i < gameResults.size(); i++) {
      if (((String) gameResults.get(i)).startsWith(user.getName() + " ")) {
        return getDoubleAtString(gameResults.get(i));
      }
    }
    
    return 0;
  }
  
  private double getVariableS(GameUser user)
  {
    // A zero total gives S = 1; any other total gives S = 0.
    return (getTotal(user) == 0) ? 1 : 0;
  }
  
  private double getMaximumTotal()
  {
    // Scans every player's total and keeps the largest.
    double maximumTotal = Double.MIN_VALUE;
    
    for (int i = 0; i < getPlayers().size(); i++) {
      GameUser user = (GameUser) getPlayers().get(i);
      
      if (getTotal(user) >= maximumTotal) {
        maximumTotal = getTotal(user);
      }
    }
    
    return maximumTotal;
  }
  
  private double getVariableD(GameUser user, GlikoRatingInfo[] info)
  {
    double dd = 0.0;
    double R = 0;
    
    // The player's own old rating, taken from the entry whose userId matches.
    for (int i = 0; i < info.length; i++) {
      if (user.getOriginalUser().getId() == info[i].userId) {
        R = info[i].R_old;
      }
    }
    
    // Sums Q²·Gi²·E·(1−E) over opponents who are neither the player nor a partner; if none
    // qualify, dd stays 0 and the result is positive infinity.
    for (int i = 0; i < info.length; i++) {
      if ((user.getOriginalUser().getId() != info[i].userId) && !arePartners(user.getOriginalUser().getId(), info[i].userId)) {
        double Ei = getVariableEi(R, info[i]);
        dd += (info[i].Q * info[i].Q * info[i].Gi * info[i].Gi * Ei * (1 - Ei));
      }
    }
    
    return Math.sqrt(1.0 / dd);
  }
  
  private double getVariableRD_new(GlikoRatingInfo info)
  {
    // Combines the old deviation with D as 1/sqrt(1/RD² + 1/D²), rounded up; RD = D = 100 gives
    // sqrt(5000) ≈ 70.7, which becomes 71.
    return Math.ceil(Math.sqrt((info.RD_old * info.RD_old * info.D * info.D) / (info.RD_old * info.RD_old + info.D * info.D)));
  }
  
  private double getVariableR_new(GameUser user, GlikoRatingInfo[] info, int index)
  {
    double r_sdvig = 0;
    double R = info[index].R_old;
    
    // Accumulates Gi·(S − E) over non-partner opponents, using each opponent's S.
    for (int i = 0; i < info.length; i++) {
      if ((user.getOriginalUser().getId() != info[i].userId) && !arePartners(user.getOriginalUser().getId(), info[i].userId)) {
        double Ei = getVariableEi(R, info[i]);
        r_sdvig += info[i].Gi * (info[i].S - Ei);
      }
    }
    
    // Scales the sum by Q / (1/RD² + 1/D²) and then adds it to the old rating, rounding up.
    r_sdvig *= (info[index].Q / (1.0 / (info[index].RD_old * info[index].RD_old) + 1.0 / (info[index].D * info[index].D)));
    
    return Math.ceil(info[index].R_old + r_sdvig);
  }
}
