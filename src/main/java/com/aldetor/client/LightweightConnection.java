/*
 * Wraps a client socket connection. It sends serialized Java objects as length-prefixed frames
 * through a MainClientIOThread, and passes each incoming object to a MessageProcessor or holds it
 * in a buffer while bufferization is on. When the connection-lost flag is set, send first shows
 * the connection-lost window, then reconnects and sends a fresh login built from the stored
 * credentials in place of the requested message. tryRestoreConnection runs the same reconnect and
 * relogin on demand. setProcessor has to be called before any message arrives, because
 * processMessage and setNeedBufferization(false) call the processor without a null check.
 */
package com.aldetor.client;

import com.aldetor.client.connection.Connection;
import com.aldetor.client.connection.InnerIOException;
import com.aldetor.client.connection.MainClientIOThread;
import com.aldetor.client.messages.LoginMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.server.Logger;
import com.aldetor.server.messages.KeepConnectionMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Vector;

public class LightweightConnection {
    /**
     * 128 * 1024 = 131072 bytes.
     */
    public static final int BUFSIZ = 128 * 1024;

    MessageProcessor processor = null;
    private final String ip;
    private final int port;
    private Connection m_proxifiedConnection;
    /**
     * Stored so that a reconnect can log in again; while login is empty, tryLogin sends nothing.
     */
    String login = "", password = "";
    private boolean m_connectionLost = false;
    /**
     * Lets the connection-lost window appear once per failure; each send attempt sets it back to
     * true.
     */
    private boolean m_needShowWarning = true;
    private boolean m_needBufferizeMessages = false;
    private Vector m_messageBuffer = new Vector();
    private RemoteUser m_remoteUser = null;
    /**
     * True only while tryRestoreConnection is running.
     */
    public boolean isRestoringNow = false;


    /**
     * An initial IO thread is created first so that createProxifiedConnection has a thread to
     * stop; a failed connect surfaces as UnknownHostException.
     */
    public LightweightConnection(String ip, int port, Connection pProxifiedConnection) throws Exception {
        this.ip = ip;
        this.port = port;
        m_proxifiedConnection = pProxifiedConnection;
        mainClientIOThread = new MainClientIOThread(this);
        createProxifiedConnection();
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    private boolean isRunning = true;

    public void setRemoteUser(RemoteUser ru) {
        this.m_remoteUser = ru;
    }

    public RemoteUser getRemoteUser() {
        return m_remoteUser;
    }

    public void setConnectionLostStatus(boolean status) {
        this.m_connectionLost = status;
    }

    public boolean getConnectionLostStatus() {
        return m_connectionLost;
    }

    public boolean isClientClosing() {
        return isClientClosing;
    }

    public void setClientClosing(boolean clientClosing) {
        isClientClosing = clientClosing;
    }

    private boolean isClientClosing = false;

    /**
     * Turning bufferization off replays the buffered messages in arrival order and then clears the
     * buffer; an exception from process stops the replay and leaves the whole buffer in place.
     */
    public void setNeedBufferization(boolean b) throws Exception {
        this.m_needBufferizeMessages = b;
        if (!b) {
            for (int i = 0; i < m_messageBuffer.size(); i++) {
                Object msg = m_messageBuffer.get(i);
                processor.process(msg);
            }
            m_messageBuffer.clear();
        }
    }

    public boolean getNeedBufferization() {
        return m_needBufferizeMessages;
    }

    private void addMessageToBuffer(Object msg) {
        m_messageBuffer.add(msg);
    }

    /**
     * Stops the current IO thread, waking its selector so a blocked select returns, and closes the
     * old channel. It then connects again and starts a new thread bound to the new selector and
     * channel.
     */
    private void createProxifiedConnection() throws java.net.UnknownHostException, InnerIOException {
        Logger.log(1, "LightweightConnection.createProxifiedConnection");
        this.mainClientIOThread.setKeepRunning(false);
        if (mainClientIOThread.getSelector() != null) {
            mainClientIOThread.getSelector().wakeup();
        }

        boolean ok = false;
        int i = 0;
        this.mainClientIOThread.setLengthReading(true);
        // Exactly one attempt: i is 0 on the first test (0 != 1, then i becomes 1) and 1 on the
        // second, which ends the loop.
        while (i++ != 1) {
            try {
                SocketChannel chan = m_proxifiedConnection.getChannel();
                if (chan != null) {
                    chan.close();
                }
                mainClientIOThread.isLengthReading = true;
                mainClientIOThread.needChangeToWriteMode = false;

                m_proxifiedConnection.connect(ip, port);
                // A fresh thread object is needed because a Java Thread cannot be started twice.
                mainClientIOThread = new MainClientIOThread(this);
                mainClientIOThread.setKeepRunning(true);
                mainClientIOThread.setSelector(m_proxifiedConnection.getSelector());
                mainClientIOThread.setChannel(m_proxifiedConnection.getChannel());
                mainClientIOThread.start();
                ok = true;
                break;
            } catch (IOException e) {
                e.printStackTrace(System.err);
                System.err.println("Reconnecting (" + i + ") to " + ip + ":" + port + "...");
            }
        }
        Logger.log(1, "LightweightConnection.createProxifiedConnection.DONE");
        // Any IOException from the single attempt is reported as UnknownHostException carrying the
        // IP.
        if (!ok) {
            throw new java.net.UnknownHostException(ip);
        }
    }

    /**
     * Replaced on every reconnect; every send writes through whichever thread is current.
     */
    private MainClientIOThread mainClientIOThread;

    public void setProcessor(MessageProcessor proc) {
        processor = proc;
    }

    /**
     * Uses the same framing as send, but skips the message-blocking and connection-lost checks;
     * IOExceptions are only printed.
     */
    public void sendKeepConnectionMessage() {
        try {
            m_needShowWarning = true;
            byte[] bts = createByteArrayFromObject(new KeepConnectionMessage());
            int length = bts.length;
            ByteBuffer bb = ByteBuffer.allocate(length + 4);
            bb.putInt(length);
            bb.put(bts);
            bb.flip();
            mainClientIOThread.send(bb);
        } catch (IOException e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * Synchronized so a reconnect and the frames of concurrent senders cannot interleave. Messages
     * are dropped silently while the remote user blocks messages, or while the connection is lost
     * and the client is closing.
     */
    public synchronized void send(Object msg) throws InnerIOException {
        if (m_remoteUser != null) {
            if (m_remoteUser.isMessagesBlocking()) {
                return;
            }
        }

        boolean tryRestore = getConnectionLostStatus();
        if (tryRestore) {
            if (isClientClosing()) {
                return;
            }

            // Used only for logging.
            boolean isLoginMessage = (msg instanceof LoginMessage) ? true : false;
            try {
                Logger.log(32, "Try restore...");
                Logger.log(32, "Wanted to send message: " + msg + ", isLogin=" + isLoginMessage);
                connectionLostErrorCase();
                createProxifiedConnection();
                // after reconnecting, a fresh login replaces the original message
                msg = new LoginMessage(login, password, true, RS.getCurrentLocale().getLanguage());
            } catch (UnknownHostException e) {
                Logger.log(32, "Connection not created");
                setConnectionLostStatus(true);
                Logger.log(32, "show_warning = " + m_needShowWarning);
                // The flag ends up false either way, including when there is no remote user to
                // show the window.
                if (m_needShowWarning) {
                    m_needShowWarning = false;
                }
                return;
            }

        }
        try {
            // Re-arms the warning so the next loss shows the window again.
            m_needShowWarning = true;
            final byte[] bts = createByteArrayFromObject(msg);
            int length = bts.length;
            // length-prefixed frame: 4-byte size followed by the serialized object
            ByteBuffer bb = ByteBuffer.allocate(length + 4);
            bb.putInt(length);
            bb.put(bts);
            bb.flip();


            Logger.log(32, msg);

            this.mainClientIOThread.send(bb);

        } catch (IOException e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * Shows the window only if there is a remote user and the flag is set; the flag is cleared
     * first, so repeated calls show it once.
     */
    public void connectionLostErrorCase() {
        if (m_remoteUser != null) {
            if (m_needShowWarning) {
                m_needShowWarning = false;
                synchronized(this) {
                    m_remoteUser.connectionLostWindow.setStartAfter();
                    m_remoteUser.connectionLostWindow.setVisible(true);
                }
            }

        }

    }

    /**
     * Exceptions from the processor are logged here and not passed on, so one bad message does not
     * reach the IO thread that delivered it.
     */
    public void processMessage(Object obj) {
        try {
            if (getNeedBufferization()) {
                addMessageToBuffer(obj);
            } else {
                processor.process(obj);
            }
        } catch (Exception e) {
            System.err.println("Unable to process: " + obj);
            e.printStackTrace(System.err);
        }
    }

    /**
     * Applied to the underlying socket; per Socket.setSoTimeout, 0 means wait without limit.
     */
    public void setTimeout(int timeout) throws SocketException {
        m_proxifiedConnection.getSocket().setSoTimeout(timeout);
    }

    public int getTimeout() throws SocketException {
        return m_proxifiedConnection.getSocket().getSoTimeout();
    }


    /**
     * Clears the lost flag only if reconnecting succeeds, then logs in again. On failure the flag
     * stays true, so the next send tries to reconnect.
     */
    public void tryRestoreConnection() throws ServerConnectionClosedException, InnerIOException {
        isRestoringNow = true;
        setConnectionLostStatus(true);
        Logger.log(32, "TryRestoreConnection");
        try {
            createProxifiedConnection();
            setConnectionLostStatus(false);
            tryLogin();
        } catch (UnknownHostException e) {
            e.printStackTrace(System.err);
            Logger.log(32, "Connection error!");
        }
        isRestoringNow = false;
    }

    /**
     * By this point the lost flag is false, so send transmits the login directly instead of
     * reconnecting again.
     */
    private void tryLogin() {
        Logger.log(32, "tryLogin {" + login + "}");
        try {
            if (login.length() > 0) {
                send(new LoginMessage(login, password, true, RS.getCurrentLocale().getLanguage()));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void setLoginPassword(String login, String password) {
        this.login = login;
        this.password = password;
    }

    /**
     * Each call uses a new ObjectOutputStream, so every array carries its own stream header;
     * writeUnshared writes the object as a new instance rather than a back-reference.
     */
    public static byte[] createByteArrayFromObject(Object object)
            throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeUnshared(object);
        byte[] bytes = baos.toByteArray();
        baos.close();
        oos.close();
        return bytes;
    }


    public static class ServerConnectionClosedException extends Exception {
    }

}
