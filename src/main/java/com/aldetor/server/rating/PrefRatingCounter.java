/*
 * Rates preference games: processCounting builds a PrefRatingInfo for each real player and runs
 * saveOldValues, saveAdditionalValues and setupNewRating in that order, since each step reads what
 * the previous one stored. Ratings are written only when the convention is rated and recordToDB
 * allows it. recordToDB is fixed at construction: it is true when more than one party was played,
 * or when any real player ended with a non-zero total. Every player is cast to PrefGameUser.
 */
package com.aldetor.server.rating;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.PrefGameUser;

import java.util.Iterator;

public class PrefRatingCounter extends AbstractRatingCounter
{
  private PrefRatingInfo[] prefRatingInfo = null;
  private final int partyNumber;
  private final boolean recordToDB;
  
  public PrefRatingCounter(AbstractGame game, int partyNumber)
  {
    super(game);
    this.partyNumber = partyNumber;
    recordToDB = isRecordToDBPermission();
  }
  
  private boolean isRecordToDBPermission()
  {
    if (partyNumber > 1) return true;
    
    for (Iterator i = game.getPlayers().iterator(); i.hasNext();) {
      final PrefGameUser prefGameUser = (PrefGameUser) i.next();
      
      if (prefGameUser.isReal()) {
        int total = prefGameUser.getCommonLastTotal();
        
        if (total != 0) {
          return true;
        }
      }
    }
    
    return false;
  }
  
  public void processCounting()
  {
    // Slots of players who are not real stay null.
    prefRatingInfo = new PrefRatingInfo[getPlayers().size()];
    
    for (int i = 0; i < getPlayers().size(); i++) {
      PrefGameUser prefGameUser = (PrefGameUser) getPlayers().get(i);
      
      if (prefGameUser.isReal()) {
        prefRatingInfo[i] = new PrefRatingInfo(prefGameUser);
        
        prefRatingInfo[i].saveOldValues();
        prefRatingInfo[i].saveAdditionalValues(game, partyNumber);
        prefRatingInfo[i].setupNewRating(game.getPlayers().size(), this.game);
      }
    }
  }

  protected boolean needCountRating()
  {
    return game.getConvention().igraNaRating && recordToDB;
  }
  
  protected void dumpRatingsToDB()
  {
    if(!needCountRating()) return;
    
    if (prefRatingInfo != null) {
      for (int i = 0; i < getPlayers().size(); i++) {
        GameUser gameUser = (GameUser) getPlayers().get(i);
        updateRatingsDB(prefRatingInfo[i], gameUser.getOriginalUser());
      }
    }
  }
  
  /**
   * Returns 0 until processCounting has run; otherwise it returns the new rating of the player
   * found by reference.
   */
  protected double getRatingAfter(GameUser user)
  {
    if (prefRatingInfo != null) {
      int i = -1;
      for (i = 0; i < getPlayers().size(); i++) {
        if (getPlayers().get(i) == user) {
          break;
        }
      }
      
      return prefRatingInfo[i].rating;
    }
    
    return 0;
  }
  
  protected double getRatingBefore(GameUser user)
  {
    return (Long) user.getOriginalUser().userData.getRating().get("rating");
  }
}
