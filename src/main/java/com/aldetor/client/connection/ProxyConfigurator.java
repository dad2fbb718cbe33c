/*
 * Stores proxy settings in the user preferences tree and builds a matching Connection.
 * saveProxyConfig writes the values, and getProxifiedConnection reads them back through the
 * getters to choose a direct, HTTPS or SOCKS5 connection. All state lives in one shared static
 * preferences node, so settings persist between runs and each call sees the last save.
 */
package com.aldetor.client.connection;

import java.util.prefs.Preferences;

public final class ProxyConfigurator {
    public static final int
            TYPE_NOT_CONFIGURED = 0,
            TYPE_DIRECT = 1,
            TYPE_HTTPS = 2,
            TYPE_SOCKS5 = 3;
    private static final Preferences m_prefs = getPrefs();

    private ProxyConfigurator() {
    }

    public static void saveProxyConfig(int ProxyType, String HostName, int Port, boolean needAuth, String Username, String Password) {
        m_prefs.putInt("TYPE", ProxyType);
        // For unconfigured or direct types only TYPE is written, and earlier host, port and
        // credential entries stay in place.
        if (ProxyType == TYPE_NOT_CONFIGURED || ProxyType == TYPE_DIRECT)
            return;
        m_prefs.put("HOST", HostName);
        m_prefs.putInt("PORT", Port);
        m_prefs.putBoolean("NEED_AUTH", needAuth);
        // Without authentication, empty strings overwrite any stored credentials.
        if (!needAuth) {
            Username = "";
            Password = "";
        }
        m_prefs.put("USER", Username);
        m_prefs.put("PASS", Password);
    }

    public static boolean isProxyConfigured() {
        int ret = getType();
        return ret != TYPE_NOT_CONFIGURED;
    }

    public static Connection getProxifiedConnection() {
        int type = getType();
        if (type == TYPE_NOT_CONFIGURED || type == TYPE_DIRECT)
            return new DirectConnection();
        String host = getHost();
        int port = getPort();
        String username = null;
        String password = null;
        if (needAuth()) {
            username = getUsername();
            password = getPassword();
        }
        // Any other type reaching this point, including unknown values, yields a SOCKS5
        // connection.
        if (type == TYPE_HTTPS)
            return new HttpConnection(host, port, username, password);
        return new Socks5Connection(host, port, username, password);
    }

    public static int getPort() {
        return m_prefs.getInt("PORT", 3128);
    }

    public static String getHost() {
        return m_prefs.get("HOST", "127.0.0.1");
    }

    public static boolean needAuth() {
        return m_prefs.getBoolean("NEED_AUTH", false);
    }

    public static int getType() {
        return m_prefs.getInt("TYPE", TYPE_NOT_CONFIGURED);
    }

    public static String getUsername() {
        return m_prefs.get("USER", null);
    }

    public static String getPassword() {
        return m_prefs.get("PASS", null);
    }

    private static final Preferences getPrefs() {
        String className = "com.alerator.Proxy";
        // Dots become slashes, so the node path is /com/alerator/Proxy.
        return Preferences.userRoot().node("/" + className.replace('.', '/'));
    }
}
