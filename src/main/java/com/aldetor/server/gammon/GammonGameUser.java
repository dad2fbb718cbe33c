/*
 * Server-side gammon player that adds a GammonSide to GameUser and carries it through the XML game
 * save: toXML appends the side after the base user XML, and fromXML reads it back from a nested
 * side element.
 */
package com.aldetor.server.gammon;

import com.aldetor.server.GameUser;
import com.aldetor.server.User;
import com.aldetor.server.gamesave.ClassCreator;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;

import java.io.Serializable;

public final class GammonGameUser extends GameUser implements Serializable {
    public GammonSide side;

    public GammonGameUser(String n, User u) {
        super(n, u);
    }

    public final void setSide(GammonSide s) {
        this.side = s;
    }


    /**
     * loads side of GammonGameUser
     */
    public void fromXML(XMLElement nextParsed) {
        // The base fields are read first. Then every nested XMLElement tagged side replaces the
        // current side, so the last one wins; plain attribute entries are passed over.
        super.fromXML(nextParsed);
        XMLElement element;
        int i = 0;
        while (i < nextParsed.getAttributesCount()) {
            Object next = nextParsed.getAttribute(i);
            if  (next instanceof XMLElement) {
                element = (XMLElement) next;
                if ((element.getTagName().equals("side"))) {
                    this.side=ClassCreator.createGammonSide(element);
                }
            }
            else if (next instanceof XMLAttributeElement) {
                XMLAttributeElement tmpElement = (XMLAttributeElement) next;
            }
            i++;
        }
    }

    /**
     * user into XML
     */
    public String toXML(boolean isGammonRef) {
        // The type option is written only when isGammonRef is false, and the side element only
        // when a side is set; the base XML always comes first.
        String xml = "";
        if (!isGammonRef)
            xml += "<option name=\"type\" value=\"6\" />";
        if (side != null)
            xml += "<side>" + side.toXML(false) + "</side>";
        return super.toXML(true) + xml;
    }


}
