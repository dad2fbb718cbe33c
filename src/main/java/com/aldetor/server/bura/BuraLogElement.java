package com.aldetor.server.bura;

import java.io.Serializable;
import java.util.Vector;

/**
 * One deal of the Bura log: who attacked, who took the cards and for how many open points, the
 * small tricks taken, and each player's open points and closed cards after the deal.
 */
public class BuraLogElement implements Serializable {
    private final String played;
    private final String took;
    private final int points;
    private final Vector tricks;
    private final int firstClosedCards;
    private final String firstName;
    private final int firstOpenPoints;
    private final int secondClosedCards;
    private final String secondName;
    private final int secondOpenPoints;

    public BuraLogElement(String played, String took, int points, Vector tricks,
            int firstClosedCards, String firstName, int firstOpenPoints,
            int secondClosedCards, String secondName, int secondOpenPoints) {
        this.played = played;
        this.took = took;
        this.points = points;
        this.tricks = tricks;
        this.firstClosedCards = firstClosedCards;
        this.firstName = firstName;
        this.firstOpenPoints = firstOpenPoints;
        this.secondClosedCards = secondClosedCards;
        this.secondName = secondName;
        this.secondOpenPoints = secondOpenPoints;
    }

    public String getPlayed() {
        return played;
    }

    public String getTook() {
        return took;
    }

    public int getPoints() {
        return points;
    }

    public Vector getTricks() {
        return tricks;
    }

    public int getFirstClosedCards() {
        return firstClosedCards;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getFirstOpenPoints() {
        return firstOpenPoints;
    }

    public int getSecondClosedCards() {
        return secondClosedCards;
    }

    public String getSecondName() {
        return secondName;
    }

    public int getSecondOpenPoints() {
        return secondOpenPoints;
    }
}
