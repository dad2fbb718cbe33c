/*
 * Carries the server version to the client, which compares it with its own.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;

public class AskAboutVersionResponseMesssage implements ClientMessage {

    private static final long serialVersionUID = 3526153712318891902L;

    private final String version;

    public AskAboutVersionResponseMesssage(String version) {

        this.version = version;
    }

    public void process(RemoteUser remoteUser) throws Exception {

        // A client with no known version skips the comparison; only an unequal string shows the
        // version-changed notice.
        if (remoteUser.mainWindow.m_version == null)
            return;

        if (!remoteUser.mainWindow.m_version.equals(version))
            remoteUser.showVersionChangedMessage();
    }
}
