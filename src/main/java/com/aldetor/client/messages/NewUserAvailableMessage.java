/*
 * Client message that carries a user's name and id and passes both to the RemoteUser's
 * newUserAvailableMessage handler.
 */
package com.aldetor.client.messages;

import com.aldetor.client.other.RemoteUser;

public class NewUserAvailableMessage implements ClientMessage {
  private final String userName;
  private final long userId;

  public NewUserAvailableMessage(String userName, long userId) {
    this.userName = userName;
    this.userId = userId;
  }

  public void process(RemoteUser user) throws Exception {
    user.newUserAvailableMessage(userName, userId);
  }
}
