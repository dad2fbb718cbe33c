/*
 * Builds rating records that never change the rating: every player gets the fixed rating R and
 * experience 350, while the win, loss and draw counters and the point totals advance from results.
 * results holds Long[] pairs of user id and score. processCounting must fill ratingInfo before
 * dumpRatingsToDB writes it. dumpRatingsToDB writes regardless of needCountRating, which always
 * reports false.
 */
package com.aldetor.server.rating;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;

import java.util.Vector;

public class NoRatingCounter extends AbstractRatingCounter
{
  private final Vector results;
  /**
   * Created in the constructor with one slot per player; a slot stays null when its player is not
   * a GameUser.
   */
  private final RatingInfo[] ratingInfo;
  
  private final int dealsCount;
  
  public NoRatingCounter(AbstractGame game, int dealsCount, Vector results)
  {
    super(game);
    this.results   = results;
    this.dealsCount = dealsCount;
    ratingInfo = new RatingInfo[getPlayers().size()];
  }

  protected void dumpRatingsToDB()
  {
    if (ratingInfo != null) {
      for (int i = 0; i < getPlayers().size(); i++) {
        GameUser gameUser = (GameUser) getPlayers().get(i);
        updateRatingsDB(ratingInfo[i], gameUser.getOriginalUser());
      }
    }
  }

  protected double getRatingAfter(GameUser user)
  {
    return GlikoRatingInfo.R;
  }
  
  protected double getRatingBefore(GameUser user)
  {
    return GlikoRatingInfo.R;
  }

  protected boolean needCountRating()
  {
    return false;
  }

  public void processCounting()
  {
    for (int i = 0; i < getPlayers().size(); i++) {
      Object o = getPlayers().get(i);
      if (o instanceof GameUser) {
        GameUser user = (GameUser) o;
        
        ratingInfo[i] = new RatingInfo();
        
        ratingInfo[i].userId = user.getOriginalUser().getId();
        ratingInfo[i].experience = 350.0;
        ratingInfo[i].rating = GlikoRatingInfo.R;
        ratingInfo[i].gameSubTypeId = game.getConvention().type.getGameTypeId();
        // Exactly one of the win, loss and draw flags holds per player; e.g. scores 7 and 3 make 7
        // the winner and 3 the loser, and the loser's lostPoints grows by 7.
        ratingInfo[i].wins =  (Long) user.getOriginalUser().userData.getRating().get("wins") + (isWinner(user) ? 1 : 0);
        ratingInfo[i].losses =  (Long) user.getOriginalUser().userData.getRating().get("losses") + (isLoser(user) ? 1 : 0);
        ratingInfo[i].draws =  (Long) user.getOriginalUser().userData.getRating().get("draws") + (isDraw() ? 1 : 0);
        
        ratingInfo[i].wonPoints = (Long) user.getOriginalUser().userData.getRating().get("wonPoints");
        ratingInfo[i].wonPoints += getScore(user);
        ratingInfo[i].lostPoints = (Long) user.getOriginalUser().userData.getRating().get("lostPoints");
        ratingInfo[i].lostPoints += (isLoser(user) ? getMaxScore() : 0);
        
        ratingInfo[i].dealsCount = (Long) user.getOriginalUser().userData.getRating().get("dealsCount");
        ratingInfo[i].dealsCount += dealsCount;
      }
    }
  }
  
  private boolean isWinner(GameUser user)
  {
    // The winner is any player holding the maximum score, so a tie for the top marks all tied
    // players as winners unless every score is equal.
    return ((getScore(user) == getMaxScore()) && !isDraw());
  }
  
  private boolean isLoser(GameUser user)
  {
    return ((getScore(user) < getMaxScore()) && !isDraw());
  }
  
  private boolean isDraw()
  {
    // A draw means every player has the same score, e.g. 5 and 5.
    return (getMaxScore() == getMinScore());
  }
  
  /**
   * Returns the score paired with the user's id, or 0 when no pair matches.
   */
  private long getScore(GameUser user)
  {
    for (int i = 0; i < results.size(); i++) {
      final Long[] m = (Long[]) results.get(i);

      if (m[0].longValue() == user.getUserId()) {
        return m[1];
      }
    }
    return 0;
  }
  
  private long getMaxScore()
  {
    // Starts below any int score, so the first player's score always replaces it.
    long max = Integer.MIN_VALUE;
    
    for (int i = 0; i < getPlayers().size(); i++) {
      Object o = getPlayers().get(i);
      if (o instanceof GameUser) {
        GameUser user = (GameUser) o;
        max = Math.max(max, getScore(user));
      }
    }
    
    return max;
  }

  private long getMinScore()
  {
    long min = Integer.MAX_VALUE;
    
    for (int i = 0; i < getPlayers().size(); i++) {
      Object o = getPlayers().get(i);
      if (o instanceof GameUser) {
        GameUser user = (GameUser) o;
        min = Math.min(min, getScore(user));
      }
    }
    
    return min;
  }
}
