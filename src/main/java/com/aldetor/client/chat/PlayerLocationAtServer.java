/*
 * Serializable hall and room id pair that gives a player's place on the server, with setters, an
 * overloaded equals taking this type, and toArray, which returns the ids in the order hall, room.
 */
package com.aldetor.client.chat;

import java.io.Serializable;

/**
 * PlayerLocationAtServer - расположение игрока на сервере (зал и комната)
 */
public class PlayerLocationAtServer implements Serializable
{
	private long hallId;
   private long roomId;
   
   public PlayerLocationAtServer(long hallId, long roomId) {this.hallId = hallId; this.roomId = roomId;}
   
   public long getHallId() {return hallId;}
   public long getRoomId() {return roomId;}
   
   public void setHallId(long hallId) {this.hallId = hallId;}
   public void setRoomId(long roomId) {this.roomId = roomId;}
   
   /**
    * Equal when all four ids are 0; when both hall ids are non-zero, not -1 and the same, and the
    * rooms match; or when both hall ids are -1 and the rooms match. So (-1,5) equals (-1,5), but
    * (0,5) does not equal (0,5).
    */
   public boolean equals(PlayerLocationAtServer location)
   {
      if(hallId == 0 && location.hallId == 0 && roomId == 0 && location.roomId == 0) return true;
      
      if((hallId != 0 && location.hallId != 0) && (hallId != -1 && location.hallId != -1) &&
          hallId == location.hallId && roomId == location.roomId) 
          return true;
          
      if(hallId == -1 && location.hallId == -1 && roomId == location.roomId)
         return true;
      
      return false;
   }
   
   public long[] toArray()
   {
      return new long[]{hallId, roomId};
   }
}
