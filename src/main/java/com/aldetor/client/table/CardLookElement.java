/*
 * Describes a card deck look as an integer id plus a path string, with shared instances for ids 0
 * and 1. isOk checks an id, and getLookById maps it to the matching shared instance.
 */
package com.aldetor.client.table;

import java.io.Serializable;

public class CardLookElement implements Serializable
{
    public final static int ALERATOR_DECK = 0;
    public final static int WHITE_DECK = 1;

    private final static CardLookElement ALERATOR = new CardLookElement(ALERATOR_DECK, "alerator");
    private final static CardLookElement WHITE = new CardLookElement(WHITE_DECK, "white");

    private final int id;
    private final String path;

    public CardLookElement(int id, String path)
    {
        this.id = id;
        this.path = path;
    }

    public int getId() { return id; }
    public String getPath() { return path; }

    public static CardLookElement getAlerator() { return ALERATOR; }
    public static CardLookElement getWhite() { return WHITE; }

    public static boolean isOk(int type)
    {
        return type == ALERATOR_DECK || type == WHITE_DECK;
    }
    /**
     * Any id other than the two constants yields null, so callers should check isOk first or
     * handle null.
     */
    public static CardLookElement getLookById(int type)
    {
        switch(type)
        {
            case ALERATOR_DECK: return getAlerator();
            case WHITE_DECK: return getWhite();
            default: return null;
        }
    }
}
