/*
 * Server-side message that carries an on/off flag and a group id from the client and passes both
 * to setGroup on the user of the connection that sent it.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.ServerMessage;

public class FilterMessage implements ServerMessage
{
  boolean on = false;
  long id = -1;
  
  public FilterMessage(boolean o, long t) {
    on = o;
    id = t;
  }  

  public void process(Server server, final ConnectionWithClient connection) throws Exception {
    connection.user.setGroup(id, on);
  }
  public String toString()
  {
      return "c: filter message " + on + "   " + id;
  }
}
