/*
 * Sends a map of cities to the client in compressed form and hands it to either the player card or
 * the finance card.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.gamesave.compression.ZIPCompressor;

import java.io.IOException;
import java.util.Map;

public class CitiesMessage implements ClientMessage {

    private final int source;
    public static final int SRC_PLAYERCARD = 1;
    public static final int SRC_FINANCECARD = 2;

    /**
     * Holds the ZIP-compressed map; it stays null if compression threw.
     */
    private byte[] m;

    public CitiesMessage(Map hash, int pSource) {
        try {
            m = ZIPCompressor.createCompressedObject(hash);
        } catch (IOException e) {
            // A compression failure is only printed; the message is still built and keeps its
            // source.
            e.printStackTrace();
        }
        source = pSource;
    }

    public void process(RemoteUser user) throws Exception {
        final Map cities = (Map) ZIPCompressor.createDecompressedObject(m);
        // For sources other than the two constants, the map is decompressed but not used.
        if (source == SRC_PLAYERCARD)
        {
            user.mainWindow.playerInfo.setCities(cities);
        }
        else if (source == SRC_FINANCECARD)
        {
            user.mainWindow.financeInfo.setCities(cities);
        }
    }

    public String toString() {
        return "CitiesMessage{" +
                "source=" + source +
                '}';
    }
}
