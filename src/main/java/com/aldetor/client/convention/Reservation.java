/*
 * Represents one reserved seat at a table by its position, reads and writes that position as XML
 * option elements, and stands in as a SittingUser with fixed values. Subclasses can override the
 * SittingUser methods.
 */
package com.aldetor.client.convention;

import com.aldetor.server.SittingUser;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;

import java.io.Serializable;

/**
* Резервация места игрока.
*/
public abstract class Reservation implements Serializable, SittingUser
{
    /**
     * Seat position at the table; the reservation panels match it against selector indexes 1 to 3.
     */
    public int numberAtTable;

    public Reservation(int pNumberAtTable)
    {
        numberAtTable=pNumberAtTable;
    }

    /**
     * Scans child elements for an option named number_at_table and overwrites numberAtTable with
     * its value. Other children are ignored. If none matches, the constructor value stays; if
     * several match, the last one wins.
     */
    public void fromXML(XMLElement parsed)
    {
        for (int i=0; i<parsed.getAttributesCount(); i++)
        {
            Object o=parsed.getAttribute(i);
            if (o instanceof XMLElement)
            {
                XMLElement element=(XMLElement)o;
                if (element.getTagName().equals("option"))
                {
                    if (element.getAttribute("name").equals("number_at_table"))
                    {
                        numberAtTable=ObjectToScalar.toInt(element.getAttribute("value"));
                    }
                }
            }
        }
    }

    /**
     * With fromSuper false, seat 2 gives <option name="type" value="8" /><option
     * name="number_at_table" value="2" />; with true only the seat option is written.
     */
    public String toXML(boolean fromSuper)
    {
        String xml="";
        if (!fromSuper)
        {
            xml+="<option name=\"type\" value=\"8\" />";
        }
        xml+="<option name=\"number_at_table\" value=\""+numberAtTable+"\" />";
        return xml;
    }

    // To implement SittingUser
    public boolean isJoined()
    {
        return false;
    }

    // To implement SittingUser
    public boolean isOnline()
    {
        return false;
    }

    // To implement SittingUser
    public String getName()
    {
        return "empty";
    }

    /**
     * This and the three methods above return fixed SittingUser values: not joined, offline, the
     * name "empty" and id -1.
     */
    public long getUserId()
    {
        return -1;
    }
}
