/*
 * Repeatedly waits five minutes, then checks the user's last ping from the server. If that ping is
 * more than ten minutes old, it unblocks all of the user's games and stops itself.
 */
package com.aldetor.server.arbitrazh;

public class BlockingThread extends Thread {
	private static final int TIMEOUT = 1000 * 60 * 5; // 5 mins
	private final ArbitrazhServer server;
	private final long userId;
	private boolean isRunning;

	public BlockingThread(ArbitrazhServer server, long userId) {
		isRunning = true;
		this.server = server;
		this.userId = userId;
	}

	@Override
	public void run() {
		while (isRunning) {
			long counter = TIMEOUT;
			// Sleeps in one-second steps so that stopTimer ends the wait within about a second; an
			// interrupt is only printed and the countdown continues.
			while (counter > 0) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				counter -= 1000;
				if (!isRunning)
					break;
			}
			long ping = server.getUserPing(userId);
			// TIMEOUT * 2 is 600000 ms: a ping 11 minutes old triggers the unblock, while one 9
			// minutes old starts another round. The check still runs once after stopTimer breaks
			// the wait.
			if (System.currentTimeMillis() - ping > TIMEOUT * 2) {
				System.out.println("BlockingThread.run - timeout[" + userId + "]"); //$NON-NLS-1$ //$NON-NLS-2$
				server.unblockGamesFor(userId);
				stopTimer();
			}
		}
	}

	public void stopTimer() {
		isRunning = false;
	}
}
