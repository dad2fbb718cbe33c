/*
 * Keeps one running tally of wins, losses, points won and points lost. update adds another tally
 * into it field by field, and clear sets all four back to zero. getStatisticsString writes the
 * four counts separated by commas and always appends a fifth field of 0, so wins 3, losses 1, won
 * 40 and lost 12 gives "3,1,40,12,0".
 */
package com.aldetor.server.gamestats;

import java.io.Serializable;

public class ExtendedStatisticsElement implements Serializable{
    private int wins = 0;
    private int losses = 0;
    private int wonPoints = 0;
    private int lostPoints = 0;
    
    public ExtendedStatisticsElement(){
        this(0,0,0,0);
    }
    
    public ExtendedStatisticsElement(int wins, int losses, int wonPoints, int lostPoints) {
        this.losses = losses;
        this.lostPoints = lostPoints;
        this.wins = wins;
        this.wonPoints = wonPoints;
    }

    public int getLosses() {
        return losses;
    }
    
    public int getLostPoints() {
        return lostPoints;
    }
    
    public int getWins() {
        return wins;
    }

    public int getWonPoints() {
        return wonPoints;
    }

    public String getStatisticsString(){
        return getWins() + "," + getLosses()+ "," + getWonPoints() +
                "," + getLostPoints() + ",0";
    }
    
    public void update(ExtendedStatisticsElement eSE){
        wins += eSE.getWins();
        losses += eSE.getLosses();
        lostPoints += eSE.getLostPoints();
        wonPoints += eSE.getWonPoints();
    }
    
    public void clear(){
        wins = 0;
        losses = 0;
        lostPoints = 0;
        wonPoints = 0;
    }
}
