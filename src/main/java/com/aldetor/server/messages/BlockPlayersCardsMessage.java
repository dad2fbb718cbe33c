/*
 * Tells the client which players' cards to activate at a card table.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.Table;

import java.util.Vector;

public class BlockPlayersCardsMessage implements ClientMessage {

   private final long gameId;
   private final Vector players;

   public BlockPlayersCardsMessage( long gameId, Vector players )
   {
      this.gameId = gameId;
      // A null list becomes an empty Vector, so activateCards never receives null.
      this.players = players == null ? new Vector() : players;
   }

   public void process( RemoteUser remoteUser ) throws Exception {

      Table table = remoteUser.getTable( gameId );
      // Unknown game IDs and tables that are not card tables are ignored.
      if( table == null ) return;
      if( table instanceof CardTable )
      {
         CardTable cTable = (CardTable) table;
         cTable.activateCards( players );
      }
   }
}
