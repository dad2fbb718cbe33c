/*
 * A seat reservation for a named user. It writes its name to XML and reads it back, and builds a
 * client view that shows the seat as reserved for that user.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.PlayerRoomPanel;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.gamesave.XMLElement;

public class UserReservation extends Reservation
{
  private String name;
  private long userId;

  public UserReservation(long userId, String name, int numberAtTable)
  {
    super(numberAtTable);
    this.name = name;
    this.userId = userId;
  }

  /**
   * Reads only the name, from the value of a nested option element whose name attribute is "name".
   * The userId is not read and keeps its constructed value.
   */
  public void fromXML(XMLElement parsed)
  {
    for (int i = 0; i < parsed.getAttributesCount(); i++)
    {
      Object attribute = parsed.getAttribute(i);
      if (attribute instanceof XMLElement)
      {
        XMLElement element = (XMLElement) attribute;
        if (element.getTagName().equals("option") && element.getAttribute("name").equals("name"))
          name = element.getAttribute("value");
      }
    }
  }

   /**
    * Emits the type option with 10 only when called with fromSuper false, then the name, then the
    * superclass options with fromSuper true. For name X this gives the type option, then the
    * option with value X, then the inherited options.
    */
   public String toXML(boolean fromSuper)
   {
     String xml = "";
     if (!fromSuper)
       xml += "<option name=\"type\" value=\"" + 10 + "\" />";
     xml += "<option name=\"name\" value=\"" + name + "\" />";
     return xml + super.toXML(true);
   }

  public String getName()
  {
    return name;
  }

  public boolean isNamedUser()
  {
    return true;
  }

  /**
   * The returned view marks the room panel as reserved, with the configured reserved color, this
   * name and this userId.
   */
  public CompleteClientGameUser getClientView(int playerPosition)
  {
    return new CompleteClientGameUser(userId, name, numberAtTable, false)
    {
      public void setAtRoomPanel(PlayerRoomPanel pan)
      {
        pan.setReserved();
        pan.setLabelForeground(PropertyUtils.getColorProperty("room.center.reserved.font.color"));
        pan.setReservedName(getName());
        pan.setUserId(UserReservation.this.userId);
      }
    };
  }

  public long getUserId()
  {
    return userId;
  }

  /**
   * Short text of the seat number and name, used for display and logging.
   */
  public String toString()
  {
    return "Reserv " + numberAtTable + " " + name;
  }
}
