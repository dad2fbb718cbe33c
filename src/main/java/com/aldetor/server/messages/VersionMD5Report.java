/*
 * Serializable report that pairs the string from Server.getVersionPropertiesMD5 with an IP
 * address. getInstance builds a new report on each call and reads the MD5 at that moment.
 */
package com.aldetor.server.messages;

import com.aldetor.server.Server;

import java.io.Serializable;

public final class VersionMD5Report implements Serializable
{
    public String m_versionMD5;
    public String m_ip;

    private static final long serialVersionUID = 3609243802978876823L;

    private VersionMD5Report(String ip)
    {
        m_versionMD5 = Server.getVersionPropertiesMD5();
        m_ip = ip;

    }

    /**
     * The IP is left out of this text form.
     */
    public String toString()
    {
        return "VersionMD5Report{" +
                "MD5='" + m_versionMD5 + '\'' +
                '}';
    }

    public static VersionMD5Report getInstance(String ip)
    {
        return new VersionMD5Report(ip);
    }
}
