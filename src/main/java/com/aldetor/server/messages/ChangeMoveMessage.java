/*
 * Carries only a game ID. Processing on the client does nothing, so the value is only reachable
 * through getGameId.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;

public class ChangeMoveMessage implements ClientMessage
{
   private final long gameId;

   public ChangeMoveMessage( long gi )
   {
      this.gameId = gi;
   }

   public void process( RemoteUser remoteUser ) throws Exception
   {
   }

   public long getGameId()
   {
      return gameId;
   }
}
