/*
 * Describes a player as clients see it: name, seat position, ready and real flags, and user id.
 * These are written as XML option elements and read back by matching option names. The class can
 * also fill a room panel with the player's id, name and configured font colour. Identity is by
 * name alone.
 */
package com.aldetor.server;

import com.aldetor.client.other.PlayerRoomPanel;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamesave.XMLSaveable;

import java.io.Serializable;

public class ClientGameUser implements Serializable, XMLSaveable{

    @Override
    public boolean equals(Object o) {
        // Compares toString results, which are the names, so two users with the same name but
        // different ids or positions are equal.
        return this.toString().equals(o.toString());
    }
    
    @Override
    public String toString() {
        return getName();
    }
    
    @Override
    public int hashCode() {
        // Hashes the name, which keeps it consistent with equals.
        return getName().hashCode();
    }
    
    private String name;
    public int pos;
    public boolean ready;
    private boolean real;
    
    private long userId;
    
    public ClientGameUser(long userId, String name, int pos, boolean ready, boolean real) {
        this.userId = userId;
        this.name = name;
        this.pos = pos;
        this.ready = ready;
        this.real = real;
    }

    /**
     * Reads each option child by its name attribute; unknown names and non-option children are
     * ignored, so fields missing from the XML keep their current values.
     */
    public void fromXML(XMLElement parsed) {
        for(int i = 0; i < parsed.getAttributesCount(); i++) {
            Object attribute = parsed.getAttribute(i);
            if(attribute instanceof XMLElement) {
                XMLElement element = (XMLElement)attribute;
                if(element.getTagName().equals("option")) {
                    
                    if(element.getAttribute("name").equals("name"))
                        name = element.getAttribute("value");
                    else if(element.getAttribute("name").equals("pos"))
                        pos = ObjectToScalar.toInt(element.getAttribute("value"));
                    else if(element.getAttribute("name").equals("ready"))
                        ready = ObjectToScalar.toBoolean(element.getAttribute("value"));
                    else if(element.getAttribute("name").equals("real"))
                        real = ObjectToScalar.toBoolean(element.getAttribute("value"));
                    else if(element.getAttribute("name").equals("user_id"))
                        userId = ObjectToScalar.toLong(element.getAttribute("value"));
                }
            } else if(attribute instanceof XMLAttributeElement){
                XMLAttributeElement xmlAttributeElement = (XMLAttributeElement)attribute;
                
            }
        }        
    }
    

    
    
    /**
     * The type option with value 1 is written only when not called from a subclass, so a subclass
     * can write its own type first; e.g. toXML(false) for name x at pos 2 starts with type 1, then
     * name x and pos 2.
     */
    public String toXML(boolean fromSuper) {
        String xml = "";
        if(!fromSuper)
            xml += "<option name=\"type\" value=\"1\" />";
        xml +=  "<option name=\"name\" value=\""+name+"\" />"+
                "<option name=\"pos\" value=\""+pos+"\" />"+
                "<option name=\"ready\" value=\""+ready+"\" />"+
                "<option name=\"real\" value=\""+real+"\" />"+
                "<option name=\"user_id\" value=\""+userId+"\" />";
            
        
        return xml;
    }
    
    public boolean isRealPlayer() {
        return real;
    }

    
    /**
     * Marks the panel as occupied before setting id, colour and name, so a subclass can then
     * change how the name is shown.
     */
    public void setAtRoomPanel(PlayerRoomPanel pan) {
        pan.setHasPlayer(true);
        pan.setUserId(userId);
        pan.setLabelForeground(PropertyUtils.getColorProperty("room.center.font.color"));
        pan.setRegularName(getName());
    }

    
    
    public String getName() {
        return name;
    }

    public long getUserId() {
        return userId;
    }

}
