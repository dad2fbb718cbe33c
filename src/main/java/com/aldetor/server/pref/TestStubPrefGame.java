/*
 * PrefGame whose two broadcast methods do nothing, so game logic can run in tests without sending
 * any message to users.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.messages.ClientMessage;

public class TestStubPrefGame extends PrefGame {
    public TestStubPrefGame(PrefConvention conv) throws Exception {
        super(conv);
    }

    public void sendToAllUsers(ClientMessage message) throws Exception {
    }

    public void sendToEveryone(ClientMessage message) throws Exception {
    }
}
