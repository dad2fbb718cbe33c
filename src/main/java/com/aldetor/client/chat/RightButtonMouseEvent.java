/*
 * MouseEvent subclass that adds no state or behaviour and passes every constructor argument
 * unchanged to MouseEvent, for events built to open a popup menu.
 */
package com.aldetor.client.chat;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * Событие мыши, создаваемое для вызова popup меню.
 */
final class RightButtonMouseEvent extends MouseEvent
{  
   public RightButtonMouseEvent(Component source, int id, long when, int modifiers, int x, int y, 
                                                                           int clickCount, boolean popuptTrigger, int button)
   {
      super(source, id, when, modifiers, x, y, clickCount, popuptTrigger, button);      
   }
}
