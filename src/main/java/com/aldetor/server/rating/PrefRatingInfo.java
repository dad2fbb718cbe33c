/*
 * Holds one real player's preference rating record and computes its update in three ordered steps.
 * saveOldValues copies the stored statistics, including the current rating. saveAdditionalValues
 * reads the convention coefficients M, C and S, sets L to the party count, and computes K while
 * summing all real players' old ratings. setupNewRating then changes the rating and the counters
 * from the player's last total.
 */
package com.aldetor.server.rating;

import com.aldetor.client.convention.PrefConvention;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.pref.PrefGameUser;

import java.util.Arrays;

public final class PrefRatingInfo extends RatingInfo
{
  private final PrefGameUser prefGameUser;
  private double M;
  private double C;
  private double S;
  private double L;
  private double K;
  private double commonOldRatings = 0.0;
  
  public PrefRatingInfo(PrefGameUser prefGameUser)
  {
    this.prefGameUser = prefGameUser;
  }
  
  public final void saveOldValues()
  {
    userId        = prefGameUser.getOriginalUser().getId();
    gameSubTypeId = (Long) prefGameUser.getOriginalUser().userData.getRating().get("gameSubTypeId");
    rating        = (Long) prefGameUser.getOriginalUser().userData.getRating().get("rating");
    wins          = (Long) prefGameUser.getOriginalUser().userData.getRating().get("wins");
    losses        = (Long) prefGameUser.getOriginalUser().userData.getRating().get("losses");
    draws         = (Long) prefGameUser.getOriginalUser().userData.getRating().get("draws");
    wonPoints     = (Long) prefGameUser.getOriginalUser().userData.getRating().get("wonPoints");
    lostPoints    = (Long) prefGameUser.getOriginalUser().userData.getRating().get("lostPoints");
    dealsCount    = (Long) prefGameUser.getOriginalUser().userData.getRating().get("dealsCount");
    experience    = (Long) prefGameUser.getOriginalUser().userData.getRating().get("experience");
  }
  
  public final void saveAdditionalValues(AbstractGame game, int partyNumber)
  {
    M = ((PrefConvention) game.getConvention()).ratingKoefficientM;
    C = ((PrefConvention) game.getConvention()).ratingKoefficientC;
    S = ((PrefConvention) game.getConvention()).ratingKoefficientS;
    
    L = partyNumber;

    K = getK(game);
  }
  
  /**
   * Returns the scaling K taken from the smallest last total among real players. Four slots start
   * at Integer.MAX_VALUE, so empty slots sort last. With M·C = 50, a minimum of 20 gives 0.4 and a
   * minimum of 60 gives 1.
   */
  private final double getK(AbstractGame game)
  {
    final int[] vists = new int[4];
    
    for (int i = 0; i < 4; i++) {
      vists[i] = Integer.MAX_VALUE;
    }
    
    for (int i = 0; i < game.getPlayers().size(); i++) {
      PrefGameUser prefGameUser = (PrefGameUser) game.getPlayers().get(i);
      
      if (prefGameUser.isReal()) {
        // Accumulated as a side effect; setupNewRating subtracts the player's own rating from it.
        commonOldRatings += (Long) prefGameUser.getOriginalUser().userData.getRating().get("rating");
        vists[i] = prefGameUser.getCommonLastTotal();
      }
    }
    
    Arrays.sort(vists);
    
    return (vists[0] > M * C) ? 1 : (((double) vists[0]) / (M * C));
  }
  
  public final void setupNewRating(int playersNumber, AbstractGame game)
  {
    final double v_i = (double) prefGameUser.getCommonLastTotal() / K;
    // Average old rating of the other players: the sum minus the player's own rating, divided by
    // the other players' count, or by 1 for gusarik games.
    final double p_i = (commonOldRatings - rating) / (PrefConvention.isAnyGusarikGame(game.getConvention()) ? 1 : (playersNumber - 1));
    // Change is v/(C·L) + (p − rating)/S, capped at +25 only; e.g. total 40, K 1, C 5, L 2 gives
    // 4, and p 1600, rating 1500, S 20 gives 5, for a change of 9.
    final double dr_i = (v_i / (C * L) + (p_i - rating) / S) > 25 ? 25 : (v_i / (C * L) + (p_i - rating) / S); 
    
    rating        += dr_i;
    // The sign of the last total picks exactly one of win, loss or draw; points add its absolute
    // value.
    wins          += (prefGameUser.getCommonLastTotal() > 0) ? 1 : 0;
    losses        += (prefGameUser.getCommonLastTotal() < 0) ? 1 : 0;
    draws         += (prefGameUser.getCommonLastTotal() == 0) ? 1 : 0;
    wonPoints     += (prefGameUser.getCommonLastTotal() > 0) ? Math.abs(prefGameUser.getCommonLastTotal()) : 0;
    lostPoints    += (prefGameUser.getCommonLastTotal() < 0) ? Math.abs(prefGameUser.getCommonLastTotal()) : 0;
    dealsCount    += L;
    experience    = 0;
  }
}
