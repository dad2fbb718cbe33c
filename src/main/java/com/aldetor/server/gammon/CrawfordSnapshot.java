/*
 * Records, for each GammonGameUser in a game, whether that player may double, and serialises the
 * result for the client. Single games, or a match with no last party winner yet, allow everyone to
 * double. In a match, only a player who is not the last winner can be blocked, and that happens
 * when the winner stands one step from ending the match. isCrawfordOK answers by user id from this
 * stored list.
 */
package com.aldetor.server.gammon;

import java.io.Serializable;
import java.util.Vector;

public class CrawfordSnapshot implements Serializable {
    private final Vector players = new Vector();

    public CrawfordSnapshot(GammonGame game){
        GammonConvention conv = (GammonConvention)game.getConvention();
        // Single-game conventions never block doubling.
        boolean isMatch = !conv.match_type.isSingleGames();
        GammonGameUser lastPartyWinner = game.getLastPartyWinner();

        // Entries that are not GammonGameUser are skipped, so isCrawfordOK later returns false for
        // them.
        for(int i=0; i<game.getPlayers().size(); i++){
            Object o = game.getPlayers().get(i);
            if (o instanceof GammonGameUser){
                GammonGameUser user = (GammonGameUser)o;
                if (isMatch){
                    game.getPlayersScore(user);
                    // Before any party has a winner, everyone may double.
                    if (lastPartyWinner!=null){
                        if (notLastPartyWinnerAndOneLeft(user, lastPartyWinner, game)){
                            add(user, false);
                        }else
                            add(user, true);
                    }else
                        add(user, true);
                }else
                    add(user, true);
            }
        }
    }

    /**
     * True only for a player other than the last winner, and only when that winner is one step
     * from ending the match. For MaxScoreMatch the winner's score is the length minus one, such as
     * 6 of 7. For ScoreDiffMatch the winner's lead over this player is score_diff - 1, such as 5
     * against 3 with a diff of 3. NumPartiesMatch and any other type never block.
     */
    private boolean notLastPartyWinnerAndOneLeft(GammonGameUser user, GammonGameUser lastWinner, GammonGame game) {
        if (user!=lastWinner){
            GammonMatchType matchType = ((GammonConvention)game.getConvention()).match_type;
            if (matchType instanceof MaxScoreMatch){
                int maxScore = ((MaxScoreMatch)matchType).getMatchLength(game);
                if (game.getPlayersScore(lastWinner) == maxScore-1)
                    return true;
                else
                    return false;
            }else if (matchType instanceof NumPartiesMatch){
                return false;
            }else if (matchType instanceof ScoreDiffMatch){
                int winnerScore = game.getPlayersScore(lastWinner);
                int playerScore = game.getPlayersScore(user);
                int diff = ((GammonConvention)game.getConvention()).score_diff;
                if (winnerScore - playerScore == diff -1)
                    return true;
                else
                    return false;
            }else{
                return false;
            }
        }else
            return false;
    }

    private void add(GammonGameUser user, boolean can){
        players.add(new CrawfordPlayer(user.getUserId(), can));
    }

    /**
     * Searches linearly by user id; an id not in the snapshot yields false.
     */
    public boolean isCrawfordOK(long userId){
        for(int i=0; i<players.size(); i++){
            CrawfordPlayer pl = (CrawfordPlayer)players.get(i);
            if (pl.getUserId()==userId)
                return pl.isCanDouble();
        }
        return false;
    }
    
    /**
     * An immutable pair of user id and doubling permission, serialisable along with the snapshot.
     */
    private static class CrawfordPlayer implements Serializable{
        private final long userId;
        private final boolean canDouble;

        public CrawfordPlayer(long userId, boolean canDouble){
            this.userId = userId; this.canDouble = canDouble;
        }

        public boolean isCanDouble() {
            return canDouble;
        }

        public long getUserId() {
            return userId;
        }
    }
}
