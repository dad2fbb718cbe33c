/*
 * Serializable holder for a version string, server runtime stats, a news map and a byte array, all
 * held in public final fields. process only prints a line to standard output, and toString shows
 * only the version.
 */
package com.aldetor.server.messages;

import com.aldetor.server.ServerRuntimeStats;

import java.io.Serializable;
import java.util.Map;

public class NewVersionMessage implements Serializable
{
    public final String m_version;
    public final ServerRuntimeStats m_serverRuntimeStats;
    public final Map m_news;
    public final byte[] m_compressedInfo;

    public NewVersionMessage(String pVersion, ServerRuntimeStats pServerRuntimeStats, Map pNewsIn, byte[] pCompressedInfo)
    {
        m_version = pVersion;
        m_serverRuntimeStats = pServerRuntimeStats;
        m_news = pNewsIn;
        m_compressedInfo = pCompressedInfo;
    }

    public void process() throws Exception {
        System.out.println("NewVersionMessage.process");

    }

    public String toString()
    {
        return "NewVersionMessage{" +
                "m_version='" + m_version + '\'' +
                '}';
    }
}
