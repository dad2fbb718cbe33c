/*
 * Wraps a card size id, 0 for small and 1 for big, with shared instances from getSmall and getBig.
 * isSmall and isBig compare the id, so an instance built with any other id answers false to both.
 */
package com.aldetor.client.table;

import java.io.Serializable;

public class CardSizeElement implements Serializable
{
    public static final int SMALL=0;
    public static final int BIG=1;
    
    private static final CardSizeElement SMALL_CARDS=new CardSizeElement(SMALL);
    private static final CardSizeElement BIG_CARDS=new CardSizeElement(BIG);
    
    private final int id;
    
    public CardSizeElement(int id){
        this.id=id;
    }

    public int getId(){
        return id;
    }
    
    public boolean isSmall(){
        return getId()==SMALL;
    }
    
    public boolean isBig(){
        return getId()==BIG;
    }
    
    public static CardSizeElement getSmall(){
        return SMALL_CARDS;
    }


    public static CardSizeElement getBig(){
        return BIG_CARDS;
    }
}
