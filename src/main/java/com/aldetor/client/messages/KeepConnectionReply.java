/*
 * A client message with no data whose process method does nothing, so receiving it leaves the
 * client's state unchanged.
 */
package com.aldetor.client.messages;

import com.aldetor.client.other.RemoteUser;

public class KeepConnectionReply implements ClientMessage {

  private static final long serialVersionUID = 76935432983290832L;

  public KeepConnectionReply() {
  }

  public void process(RemoteUser user) throws Exception {
  }

  public String toString() {
    return "KeepConnectionMessageReply";
  }
}
