/*
 * Keeps at most one BlockingThread per user id; startNew starts one and stop signals it to end.
 */
package com.aldetor.server.arbitrazh;

import java.util.HashMap;

public class BlockingThreadSpooler {
	private final HashMap threads;
	private final ArbitrazhServer server;

	public BlockingThreadSpooler(ArbitrazhServer server) {
		this.server = server;
		threads = new HashMap();
	}

	public void startNew(long userId) {
		// Any earlier thread for this user is told to stop and dropped first, so only the new one
		// stays in the map.
		stop(userId);

		BlockingThread thr = new BlockingThread(server, userId);
		thr.start();
		threads.put(new Long(userId), thr);
	}

	public void stop(long userId) {
		BlockingThread thr = (BlockingThread) threads.get(new Long(userId));
		if (thr != null) {
			threads.remove(new Long(userId));
			thr.stopTimer();
		}
	}
}
