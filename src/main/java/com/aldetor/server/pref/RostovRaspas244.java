/*
 * Keeps the parent's exit options and sets the raspas coefficient: 2 while the raspas number is 0
 * or less, 4 once it is above 0.
 */
package com.aldetor.server.pref;

public class RostovRaspas244 extends RaspasOptionVihodBezProgressivnoj {
    public RostovRaspas244(boolean vihodNevistovannoj, boolean vihodBezPul, boolean lastVihodByRaspasi) {
        super(vihodNevistovannoj, vihodBezPul,lastVihodByRaspasi);
    }

    public int getRaspasCoeficient(int raspasNumber) {
         return raspasNumber > 0 ? 4 : 2;
    }
}
