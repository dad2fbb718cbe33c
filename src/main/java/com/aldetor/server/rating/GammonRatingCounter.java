/*
 * Computes the backgammon rating change for one finished match between a winner and the winner's
 * opponent. The constructor records both players' ratings for the game subtype before anything
 * changes, and getRatingBefore reports them later. processCounting raises both players' experience
 * by the match length and logs a win and a loss, each with a signed rating change. dumpRatingsToDB
 * writes both players' resulting figures through the base class.
 */
package com.aldetor.server.rating;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.RatingsData;
import com.aldetor.server.User;
import com.aldetor.server.gammon.GammonConvention;
import com.aldetor.server.gammon.GammonGame;
import com.aldetor.server.gammon.GammonGameUser;

public class GammonRatingCounter extends AbstractRatingCounter {

    private final GammonGameUser winner;
    private final GammonGameUser loser;
    private final GammonConvention gammonConvention;
    private final GammonGame gammonGame;
    private final int winnerRatingBefore;
    private final int loserRatingBefore;

    /**
     * The casts require a GammonGame with a GammonConvention. loser is whatever getOpponent
     * returns for the winner.
     */
    public GammonRatingCounter(AbstractGame game, GammonGameUser winner){
        super(game);
        this.gammonGame = (GammonGame) game;
        this.winner = winner;
        this.loser = gammonGame.getOpponent(this.winner);
        this.gammonConvention = (GammonConvention) game.getConvention();
        long gameSubtype = gammonGame.getType();
        winnerRatingBefore = winner.getOriginalUser().ratings.getGameRatingData(gameSubtype).rating;
        loserRatingBefore = loser.getOriginalUser().ratings.getGameRatingData(gameSubtype).rating;
    }

    public void processCounting(){
        int n = gammonConvention.match_type.getMatchLength(gammonGame);  //кол-во очков в партии матча

        long expW = winner.getOriginalUser().incrementExperience(gammonGame.getType(), n);
        long expL = loser.getOriginalUser().incrementExperience(gammonGame.getType(), n);  //увеличиваем опыт игроков на это кол-во очков

        int ratingW = winner.getOriginalUser().ratings.getGameRatingData(gammonGame.getType()).rating;
        int ratingL = loser.getOriginalUser().ratings.getGameRatingData(gammonGame.getType()).rating;

        // D is the rating gap. PEW and PEL use integer division, so experience lowers the factor
        // in steps of 100, from 5 down to a floor of 1; for example, expW 150 and n 5 give 155/100
        // = 1 and PEW 4.
        long D = Math.abs(ratingW-ratingL);
        float PEW = Math.max(1, 5 - (expW+n)/100);
        float PEL = Math.max(1, 5 - (expL+n)/100);
        // U shrinks as the gap or match length grows and is 0.5 at equal ratings; F is its
        // complement. Example: D 200 and n 4 give exponent 0.2, U about 0.387 and F about 0.613.
        double U = 1/(Math.pow(10, D*Math.sqrt(n)/2000)+1);
        double F = 1 - U;

        // A higher-rated winner gains the smaller U share, and a lower or equally rated winner the
        // larger F share. With PEW 5 and n 4 the gains are int(4*5*2*0.387) = 15 or
        // int(4*5*2*0.613) = 24. Casting truncates toward zero, so the loser's -15.48 becomes -15.
        if (ratingW>ratingL) {
            // Without igraNaRating the result is still logged, but with a zero change.
            if (gammonConvention.igraNaRating) {
                winner.getOriginalUser().logGameFinished(gammonGame.getType(), 1, (int)(4*PEW*Math.sqrt(n)*U));
                loser.getOriginalUser().logGameFinished(gammonGame.getType(), 2, (int)-(4*PEL*Math.sqrt(n)*U));
            } else {
                winner.getOriginalUser().logGameFinished(gammonGame.getType(), 1, 0);
                loser.getOriginalUser().logGameFinished(gammonGame.getType(), 2, 0);
            }
        } else {
            if (gammonConvention.igraNaRating) {
                winner.getOriginalUser().logGameFinished(gammonGame.getType(), 1, (int)(4*PEW*Math.sqrt(n)*F));
                loser.getOriginalUser().logGameFinished(gammonGame.getType(), 2, (int)-(4*PEL*Math.sqrt(n)*F));
            } else {
                winner.getOriginalUser().logGameFinished(gammonGame.getType(), 1, 0);
                loser.getOriginalUser().logGameFinished(gammonGame.getType(), 2, 0);
            }
        }
    }

    protected double getRatingAfter(GameUser user) {
        long gameSubtype = gammonGame.getType();
        return  ((GammonGameUser)user).getOriginalUser().ratings.getGameRatingData(gameSubtype).rating;
    }

    /**
     * Users other than the two players report 0.
     */
    protected double getRatingBefore(GameUser user) {
        if (user==winner) return winnerRatingBefore;
        if (user==loser) return loserRatingBefore;
        return  0;
    }

    protected boolean needCountRating() {
        return true;
    }

    /**
     * Writes the winner, then the loser, each from their cached rating for this subtype.
     */
    protected void dumpRatingsToDB() {
        updateGammonRatings(winner.getOriginalUser(), gammonGame.getType());
        updateGammonRatings(loser.getOriginalUser(), gammonGame.getType());
    }

    private void updateGammonRatings(User user, int gameType) {
        RatingsData.Rating r = user.ratings.getGameRatingData(gameType);
        RatingInfo rating = new RatingInfo();
        rating.userId = user.getId();
        rating.rating =  r.rating;
        rating.wins =  r.wins;
        rating.losses =  r.losses;
        rating.draws =  r.draws;
        rating.wonPoints =  r.won_points;
        rating.lostPoints =  r.lost_points;
        rating.dealsCount =  r.deals_count;
        rating.experience =  r.experience;
        rating.gameSubTypeId = gameType;
        updateRatingsDB(rating, user);
    }
}
