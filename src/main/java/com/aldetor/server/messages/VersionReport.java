/*
 * Serializable singleton holding the byte array from Server.getVersionProperties, read once when
 * the class is initialized; getInstance always returns that same object.
 */
package com.aldetor.server.messages;

import com.aldetor.server.Server;

import java.io.Serializable;

public class VersionReport implements Serializable
{
    public byte[] zipData;

    private static final VersionReport ourInstance = new VersionReport();

    private static final long serialVersionUID = 3490530429749854095L;

    private VersionReport()
    {
        zipData = Server.getVersionProperties();
    }

    public String toString()
    {
        return "VersionReport";
    }

    public static VersionReport getInstance()
    {
        return ourInstance;
    }
}
