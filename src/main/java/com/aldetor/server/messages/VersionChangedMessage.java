/*
 * A client message whose processing only calls the remote user's showVersionChangedMessage; it
 * carries no data beyond a fixed serialVersionUID.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;

public class VersionChangedMessage implements ClientMessage
{
    private static final long serialVersionUID = 9210534324628329095L;

    public void process(RemoteUser remoteUser) throws Exception
    {
        remoteUser.showVersionChangedMessage();
    }
}
