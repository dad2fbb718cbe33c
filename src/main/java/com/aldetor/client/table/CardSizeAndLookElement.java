/*
 * Names the four deck choices, built from two sizes (0 and 1) and two styles (0 and 1), each with
 * a localized caption. Shared instances are returned by getById and listed by getDecksList, and
 * isOk checks a size and style pair first.
 */
package com.aldetor.client.table;

import com.aldetor.client.resource.RS;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class CardSizeAndLookElement implements Serializable {
    
    public static final int SMALL=0;
    public static final int BIG=1;
    
    public static final int ALERATOR_DECK=0;
    public static final int WHITE_DECK=1;
    
    /**
     * The four shared instances; getById and getDecksList hand out these same objects.
     */
    private static final CardSizeAndLookElement ALERATOR_SMALL=new CardSizeAndLookElement(SMALL,ALERATOR_DECK,RS.getString("Small Alerator's deck"));
    private static final CardSizeAndLookElement ALERATOR_BIG=new CardSizeAndLookElement(BIG,ALERATOR_DECK,RS.getString("Big Alerator's deck"));
    private static final CardSizeAndLookElement WHITE_SMALL=new CardSizeAndLookElement(SMALL,WHITE_DECK,RS.getString("Small standart deck"));
    private static final CardSizeAndLookElement WHITE_BIG=new CardSizeAndLookElement(BIG,WHITE_DECK,RS.getString("Big standart deck"));
    
    
    private final int sizeId;
    private final int styleId;
    private final String caption; 
    
    
    public CardSizeAndLookElement(int sizeId, int styleId, String caption) {
        this.sizeId = sizeId;
        this.styleId = styleId;
        this.caption = caption;
    }
    
    
    public int getSizeId(){
        return sizeId;
    }
    
    public int getStyleId(){
        return styleId;
    }
    
    public String getCaption(){
        return caption;
    }
    
    /**
     * Returns a new LinkedHashMap on each call, in insertion order, from each shared instance to
     * its caption. equals and hashCode are not overridden, so a key matches only the identical
     * shared instance.
     */
    public static Map getDecksList(){
        LinkedHashMap m=new LinkedHashMap();
        m.put(ALERATOR_SMALL,ALERATOR_SMALL.getCaption());
        m.put(ALERATOR_BIG,ALERATOR_BIG.getCaption());
        m.put(WHITE_SMALL,WHITE_SMALL.getCaption());
        m.put(WHITE_BIG,WHITE_BIG.getCaption());
        return m;
    }
    
    /**
     * Both ids must be known: (1, 0) gives true, while (2, 0) gives false because 2 is neither
     * SMALL nor BIG.
     */
    public static boolean isOk(int sizeId, int styleId){
        boolean sizeOk=sizeId==SMALL||sizeId==BIG;
        boolean styleOk=styleId==ALERATOR_DECK||styleId==WHITE_DECK;
        return sizeOk&&styleOk;
    }
    
    /**
     * Returns the shared instance for the pair, or null for any pair that isOk rejects.
     */
    public static CardSizeAndLookElement getById(int sizeId, int styleId){
        if(sizeId==SMALL){
            if(styleId==ALERATOR_DECK){
                return ALERATOR_SMALL;
            } else if(styleId==WHITE_DECK){
                return WHITE_SMALL;
            }
        } else if(sizeId==BIG){
            if(styleId==ALERATOR_DECK){
                return ALERATOR_BIG;
            } else if(styleId==WHITE_DECK){
                return WHITE_BIG;
            }
        }
        
        return null;
    }
}
