/*
 * Bridges a RemoteUser and a LightweightConnection: incoming objects pass through process, which
 * logs them and runs ClientMessage instances against the user, while send forwards ServerMessages.
 * The constructor links the connection to the user and starts a timer that sends a
 * KeepConnectionMessage after 10 seconds and then every 20 seconds.
 */
package com.aldetor.client.other;

import com.aldetor.client.LightweightConnection;
import com.aldetor.client.MessageProcessor;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.server.Logger;
import com.aldetor.server.messages.KeepConnectionMessage;
import com.aldetor.server.messages.ServerMessage;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Connection to the server: keeps it alive and processes incoming client messages.
 */
public class ConnectionWithServer implements MessageProcessor {
	RemoteUser user = null;
	LightweightConnection connection = null;
	
	public ConnectionWithServer(RemoteUser u, LightweightConnection c) throws Exception {
		connection = c;
		user = u;
		connection.setRemoteUser(user);

		Timer t = new Timer("KeepConnectionTimer - timer");
		t.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				// Since lastGC starts at 0, the first tick always collects; after that it runs at
				// most once per 120000 ms.
				if (System.currentTimeMillis() - lastGC > 60 * 2 * 1000) {
					// occasional GC, at most every 2 minutes
					System.gc();
					lastGC = System.currentTimeMillis();
				}
				
				try {
					send(new KeepConnectionMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 10 * 1000L, 20 * 1000L);
	}

	long lastGC = 0;

	public void process(Object message) throws Exception {
		Logger.log(1, "C: <" + user.getNick() + "> " + message + " valid=" + (message instanceof ClientMessage));
		
		// Any other object is only logged, with valid=false, and then ignored.
		if (message instanceof ClientMessage)
			((ClientMessage) message).process(user);
	}

	public void send(ServerMessage mess) throws Exception {
		connection.send(mess);
	}
	
	public LightweightConnection getConnection() {
		return connection;
	}
	
	public void setLoginPassword(String name, String password) {
		connection.setLoginPassword(name, password);
	}
	/**
	 * Only this object's user changes; the connection keeps the user set in the constructor.
	 */
	public void setUser(RemoteUser u) {
		user = u;
	}
}
