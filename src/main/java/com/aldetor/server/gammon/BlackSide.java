/*
 * Gives the black side's geometry on a board of 24 points: it starts from point 12, its bar is 27
 * and borne-off checkers go to 25. Local, global and log positions are all the raw point number.
 * add works out where a move lands, and getDice turns a move back into the die value it needs.
 * getOpSide returns the white side held by the base class.
 */
package com.aldetor.server.gammon;

import com.aldetor.server.gamesave.XMLElement;

public class BlackSide extends GammonSide{
    public void fromXML(XMLElement parsed) {
    }

    public String toXML(boolean fromSuper){
        String xml = "";
        if (!fromSuper)
            xml += "<option name=\"type\" value=\"black_side\" />";
        return xml;
    }

    public int getHead(){
        return 12;
    }

    public final int getBar(){
        return 27;
    }

    public final int getOuterHome(){
        return 24+1;
    }

    public int add (int from, int pDice)
    {
        // From the bar, the move is made as if from the head and the result is shifted down by
        // one, so die 3 gives 15 - 1 = 14.
        if(from== getBar())
            return add(getHead(),pDice)-1;
        int sum = (from+pDice)%24;

        // Points wrap modulo 24, and a move starting at 0 to 11 that passes 11 leaves the board to
        // 25. For example, from 10 with die 4 the sum is 14, which becomes 25.
        if(from<=11 && sum>11)
            sum = getOuterHome();

        return sum;
    }

    public final boolean isWhite(){
        return false;
    }

    public boolean isInHome(int n){
        return n>= 6 && n<12;
    }

    public boolean isInOwnHome(int n){
        return n>= 12 && n<18;
    }

    public int getDice(int pFrom, int pTo){
        // Bearing off measures the distance to 12, or to 36 for points 12 and up. Other moves take
        // the plain difference, wrapped by 24 when negative, so 20 to 2 gives -18 + 24 = 6, and
        // the same point gives 0.
        if(pTo== getOuterHome())
            if(pFrom<12)
                return 12-pFrom;
            else
                return 36-pFrom;
        int ret = pTo - pFrom;
        if(ret>0)
            return ret;
        if(ret==0)
            return 0;
        else
            return 24+ret;
    }

    public int tr2glob(int pPosition){
        return pPosition;
    }
    
    public int tr2loc(int pPosition){
        return pPosition;
    }

    public GammonSide getOpSide() {
        return whiteSide;
    }

    public int tr4log(int pPosition){
        return tr2loc(pPosition);
    }
}
