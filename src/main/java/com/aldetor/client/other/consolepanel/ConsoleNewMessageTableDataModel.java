/*
 * Holds one sent console message as the messages table shows it: a long timestamp read as epoch
 * milliseconds, the Map of target flags and the text. Only the date can change after construction,
 * and the map is kept by reference.
 */
package com.aldetor.client.other.consolepanel;

import java.io.Serializable;
import java.util.Map;

public final class ConsoleNewMessageTableDataModel implements Serializable {

   private long date;
   private final Map target;
   private final String message;

   public ConsoleNewMessageTableDataModel(long pDate, Map pTarget, String pMessage) {
      date = pDate;
      target = pTarget;
      message = pMessage;
   }

   public final long getDate() {
      return date;
   }

   public final void setDate(long value) {
      date = value;
   }

   public final Map getTarget() {
      return target;
   }

   public final String getMessage() {
      return message;
   }
}
