/*
 * Base for per-game rating calculators. A subclass computes new ratings in processCounting,
 * reports before and after values, and writes them out in dumpRatingsToDB. On construction it
 * copies the game's players and makes sure every real player has both an original and a current
 * User with rating data loaded. saveRatings runs the write on its own thread once the game has
 * finished writing its saved state. updateRatingsDB stores one user's figures through a database
 * function and refreshes that user's cached ratings. Most failures are printed to the error stream
 * rather than thrown.
 */
package com.aldetor.server.rating;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.RatingsData;
import com.aldetor.server.User;
import com.aldetor.server.db.RatingsDB;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.db.UserDataDB;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

abstract public class AbstractRatingCounter {
    protected final AbstractGame game;
    private final UserDataDB userDataDB = new UserDataDB();
    /**
     * Copied at construction, so players joining or leaving the game later do not change who is
     * rated.
     */
    private final Vector players;

    protected AbstractRatingCounter(AbstractGame game) {
        this.game = game;
        this.players = new Vector();
        for (int i = 0; i < game.getPlayers().size(); i++) {
            players.add( game.getPlayers().get(i));
        }
        // Failure here is only printed, so a counter is still built even if some users could not
        // be prepared.
        try {
            recreateUsersIfNessesary();
        } catch (Exception e) {
            System.err.println("Can't init ratings: "+e.toString());
        }
    }

    protected final Vector getPlayers() {
        return players;
    }

    /**
     * Only real GameUsers are handled. A missing original or current User is replaced by a dummy
     * user made from the stored name and attached to the player. A User whose rating map is null
     * has its ratings reloaded for this game's convention.
     */
    private void recreateUsersIfNessesary() {
        Iterator it = players.iterator();
        while (it.hasNext()) {
            Object o =  it.next();
            if (o instanceof GameUser) {
                GameUser user =  (GameUser) o;
                if (user.isReal()) {
                    User original = user.getOriginalUser();
                    User current = user.getUser();
                    if (original==null) {
                        original = this.userDataDB.createDummyUserWithoutPassword(user.getOriginalUserName(),game.getServer());
                        user.setOriginalUser(original);
                    }
                    if (original.userData.getRating()==null) {
                        RatingsMessage.reloadRatingsForUser(game.getConvention(), original);
                    }
                    if (current==null) {
                        current =this.userDataDB.createDummyUserWithoutPassword(user.getName(),game.getServer());
                        user.setUser(current);
                    }
                    if (current.userData.getRating()==null) {
                        RatingsMessage.reloadRatingsForUser(game.getConvention(), current);
                    }
                }

            }
        }
    }
    abstract public void processCounting();

    public final void saveRatings() {
        // Waits in 500 ms steps while the game is still writing its saved state, so ratings are
        // written after it. An interrupt is printed and the wait continues.
        new Thread("SaveRating - Thread"){
            public void run(){
                while (game.getWritingSavedGameFlag()){
                    try {
                        Logger.log(Logger.SERVER, "Game "+game.getId()+"/"+game.getInternalId()+" is still writing!!!");
                        sleep(500);
                    } catch (InterruptedException e) {
                       e.printStackTrace();
                    }
                }
                dumpRatingsToDB();
                System.out.println("Stop SaveRating - Thread for game:"+game.getId()+"/"+game.getInternalId());
            }
        }.start();
    }

    abstract protected void dumpRatingsToDB();


    protected abstract boolean needCountRating();

    protected abstract double getRatingBefore(GameUser user);

    protected abstract double getRatingAfter(GameUser user);

    /**
     * Produces a ratings element with one player entry per GameUser, with ratings truncated to
     * whole numbers. Any exception, such as from a subclass lookup, yields an empty string
     * instead.
     */
    public final String getRatingCountingXML() {
        try {
            String result = "<ratings>";
            for (int i = 0; i < players.size(); i++) {
                Object o = players.get(i);
                if (o instanceof GameUser) {
                    GameUser user =  (GameUser) o;
                    result +="<player id=\""+user.getUserId()+"\" name=\""+user.getOriginalUserName()
                            +"\" before=\""+(long)getRatingBefore(user)+"\" after=\""+(long)getRatingAfter(user)+"\" />";
                }
            }
            result +="</ratings>";
            return result;
        } catch (Exception e) {
            System.err.println("Can't get ratings XML: "+e.toString());
        }
        return "";
    }

    /**
     * Reads the lastGame entry of the user's rating map; the cast fails if that entry is not a
     * String.
     */
    protected String getLastPlayedDate(User user) {
        return (String) user.userData.getRating().get("lastGame");
    }

    /**
     * Takes everything after the first space and parses it, so "win 12.5" gives 12.5. With no
     * space, indexOf is -1 and the whole string is parsed.
     */
    protected double getDoubleAtString(Object o) {
        return Double.parseDouble(((String) o).substring(((String) o).indexOf(" ") + 1));
    }

    /**
     * Synchronized on this counter, so its calls run one at a time. Rating and experience are
     * truncated to whole numbers in the SQL call.
     */
    protected synchronized void updateRatingsDB(RatingInfo info, User user) {
        try {
            String sql = "select * from prc_game_archive_ratings_save("
                    +game.getDBId()+", "
                    +info.userId+", "
                    +info.gameSubTypeId+", "
                    +(long)info.rating+", "
                    +info.wins+", "
                    +info.losses+", "
                    +info.draws+", "
                    +info.wonPoints+", "
                    +info.lostPoints+", "
                    +info.dealsCount+", "
                    +(long)info.experience
                    +");";
            TableObjectBridge bridge = new TableObjectBridge();
            bridge.executeCustom(sql);

            // update cached memory objects
            RatingsMessage.RatingsMessageDB new_db = new RatingsMessage.RatingsMessageDB(game.getConvention(), user.getId());
            Map data = new_db.get();
            // The reloaded map is picked by game type id, while the cached Rating below is keyed
            // by subtype id.
            Map rating = (Map) data.get(new Long(game.getConvention().type.getGameTypeId()));
            user.userData.setRaiting(rating);

            RatingsData.Rating r = (RatingsData.Rating) user.ratings.ratingsData.get(new Long(info.gameSubTypeId));
            // A user without a cached entry for this subtype gets a clone of the default empty
            // rating, so the shared default itself is not altered.
            if (r==null) {
                r = (RatingsData.Rating) RatingsDB.DEFAULT_EMPTY_RATING.clone();
            }
            // Each count is narrowed to int; experience stays long.
            r.rating = (int) info.rating;
            r.wins = (int) info.wins;
            r.losses = (int) info.losses;
            r.draws = (int) info.draws;
            r.won_points = (int) info.wonPoints;
            r.lost_points = (int) info.lostPoints;
            r.deals_count = (int) info.dealsCount;
            r.experience = (long)info.experience;

            user.ratings.ratingsData.put(new Long(info.gameSubTypeId), r);



        } catch (Exception e) {
            // Any exception ends the update at the failing step and is only printed; steps already
            // done stay done.
            System.err.println("Can't update ratings DB: "+e.toString());
        }

    }
}
