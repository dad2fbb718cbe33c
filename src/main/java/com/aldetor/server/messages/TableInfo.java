/*
 * Builds a serializable summary of a game table from an AbstractGame, all in the constructor. It
 * records the start state, database id, convention name and description, formatted start time,
 * deal count, total length and whether a protocol link applies. The game's player list becomes
 * PlayerInfo entries, each holding a real player's name, rating for the game type and games
 * played, while the supervisor list is kept as the game returns it. Every field is final and read
 * only through getters.
 */
package com.aldetor.server.messages;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.RatingsData;
import com.aldetor.server.User;
import com.aldetor.server.db.UserDataDB;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class TableInfo
        implements Serializable
{
    private final Vector allPlayers;
    private final Vector supervisors;
    private final long gameId;
    private final String gameStartDate;
    private final String gameType;
    private final String gameDescription;
    private final boolean needProtocolLink;
    private final int dealsCount;
    private final long lengthMin;
    private final boolean isStarted;

    public TableInfo (AbstractGame g)
    {
        isStarted = g.isStarted();
        gameId = g.getDBId();
        gameType = g.getConvention().conventionName;
        // One less than the game's played count: a count of 5 gives 4, and a count of 0 gives -1.
        dealsCount = g.getPlayedCount() - 1;
        lengthMin = g.getGameTotalLengthMin();
        gameDescription = g.getConvention().getGameDescription();
        // A stored time of zero gives an empty string; any other value is formatted as
        // day-month-year with 24-hour hours and minutes in the JVM's default time zone.
        if (g.getGameDateTime() != (long) 0) {
            gameStartDate = new SimpleDateFormat("dd-MM-yyyy HH:mm")
                    .format(new Date(g.getGameDateTime()));
        } else {
            gameStartDate = "";
        }
        // game types 18, 20 and 24 have no protocol link
        if (g.getConvention().type.getGameTypeId() != 18 &&
                g.getConvention().type.getGameTypeId() != 20 &&
                g.getConvention().type.getGameTypeId() != 24)
        {
            needProtocolLink = true;
        } else {
            needProtocolLink = false;
        }
        Vector allPlayers = g.getAllPlayers();
        // Only entries that are GameUser instances and report isReal are converted, so this list
        // can be shorter than the game's list.
        Vector playersInfo = new Vector(allPlayers.size());
        for (int i=0; i < allPlayers.size(); i++) {
            Object o = allPlayers.elementAt(i);
            if (o instanceof GameUser) {
                GameUser gameUser = (GameUser) o;
                if (gameUser != null && gameUser.isReal()) {
                    // A GameUser without a loaded User gets one built by UserDataDB and attached
                    // to it, which changes the game's own GameUser object.
                    if (gameUser.getUser() == null) {
                        UserDataDB userDataDB = new UserDataDB();
                        User u = userDataDB.createDummyUserWithoutPassword(gameUser.getUserId(), g.getServer());
                        gameUser.setUser(u);
                    }
                    try {
                        RatingsData.Rating gameRating = gameUser.getUser().ratings.getGameRatingData(g.getType());
                        // With no rating for this game type, both rating and count are 0;
                        // otherwise the count is wins + losses + draws, so 10, 4 and 1 give 15.
                        final int totPlayed = gameRating == null ? 0
                                : gameRating.wins + gameRating.losses + gameRating.draws;
                        playersInfo.add(new PlayerInfo(gameUser.getName(), gameRating == null ? 0 : gameRating.rating,
                                totPlayed));
                    } catch (Exception e) {
                        try {
                            System.err.println("gameUser == null:                   " + (gameUser == null));
                            System.err.println("gameUser.getUser() == null:         " + (gameUser.getUser() == null));
                            System.err.println("gameUser.getUser().ratings == mull: " + (gameUser.getUser().ratings == null));
                        } catch (Exception e1) { }
                        e.printStackTrace();
                    }
                }
            }
        }
        this.allPlayers = playersInfo;
        supervisors = g.getSupervisors();
    }

    public Vector getAllPlayers() {
        return allPlayers;
    }

    public String getGameDescription() {
        return gameDescription;
    }

    public long getGameId() {
        return gameId;
    }

    public String getGameStartDate() {
        return gameStartDate;
    }

    public String getGameType() {
        return gameType;
    }

    public Vector getSupervisors() {
        return supervisors;
    }

    public boolean getNeedProtocolLink() {
        return needProtocolLink;
    }

    public int getDealsCount() {
        return dealsCount;
    }

    public long getLengthMin() {
        return lengthMin;
    }

    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Two snapshots are equal when their player and supervisor vectors are equal; id, type, date
     * and counts are not compared.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TableInfo)) return false;

        TableInfo tableInfo = (TableInfo) o;

        if (allPlayers != null ? !allPlayers.equals(tableInfo.allPlayers) : tableInfo.allPlayers != null)
            return false;
        if (supervisors != null ? !supervisors.equals(tableInfo.supervisors) : tableInfo.supervisors != null)
            return false;

        return true;
    }

    public String toString() {
        return "TableInfo{" +
                "allPlayers=" + allPlayers +
                ", supervisors=" + supervisors +
                '}';
    }

    /**
     * One entry of the player list; sigrano receives the player's wins plus losses plus draws for
     * the game type.
     */
    public final static class PlayerInfo implements Serializable
    {
        public String name;
        public int currentGameRating;
        public int sigrano;

        public PlayerInfo(String pName, int pCurrentGameRating, int pSigrano)
        {
            name = pName;
            currentGameRating = pCurrentGameRating;
            sigrano = pSigrano;
        }
    }
}
