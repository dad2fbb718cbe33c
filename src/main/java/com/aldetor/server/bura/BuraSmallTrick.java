package com.aldetor.server.bura;

import com.aldetor.server.Card;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;

import java.io.Serializable;

/**
 * One pair of a taken trick: the attacking card and the card that answered it. The answer is
 * shown face up only when the trick was answered open.
 */
public class BuraSmallTrick implements Serializable, XMLSaveable {
    private Card first;
    private boolean open;
    private Card second;

    public BuraSmallTrick(Card first, boolean open, Card second) {
        this.first = first;
        this.open = open;
        this.second = second;
    }

    public Card getFirst() {
        return first;
    }

    public Card getSecond() {
        return second;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Points both players can see: the attacking card always, the answer only when open.
     */
    public int getOpenPoints() {
        int r = BuraUtils.getCardPoints(first);
        if (open) {
            r += BuraUtils.getCardPoints(second);
        }
        return r;
    }

    /**
     * The attacking card is written first and the answer second, in two card tags.
     */
    public String toXML(boolean full) {
        return "<option name=\"open\" value=\"" + open + "\" />" +
            "<card>" + first.toXML(false) + "</card>" +
            "<card>" + second.toXML(false) + "</card>";
    }

    public void fromXML(XMLElement element) {
        first = null;
        second = null;
        for (int i = 0; i < element.getAttributesCount(); i++) {
            Object attr = element.getAttribute(i);
            if (attr instanceof XMLElement) {
                XMLElement el = (XMLElement) attr;
                if (el.getTagName().equals("option")) {
                    if (el.getAttribute("name").equals("open")) {
                        open = ObjectToScalar.toBoolean(el.getAttribute("value"));
                    }
                }
                else if (el.getTagName().equals("card")) {
                    Card c = new Card();
                    c.fromXML(el);
                    if (first == null) {
                        first = c;
                    }
                    else {
                        second = c;
                    }
                }
            }
        }
    }
}
