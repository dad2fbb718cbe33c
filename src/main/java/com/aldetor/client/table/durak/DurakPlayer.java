/*
 * A Durak seat's card player that lays out its hand on one line, using a gap taken from the main
 * window and retrying once on failure. setTable must be called before arrangeCards, which reads
 * the table's remote user.
 */
package com.aldetor.client.table.durak;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.CardPlayer;
import com.aldetor.server.CompleteClientGameUser;

public class DurakPlayer extends CardPlayer {

	DurakTable table;
	private boolean retryingArrange = false;

	public DurakPlayer(CompleteClientGameUser pClientGameUser, int tot,  RemoteUser remoteUser) throws Exception {
		super(pClientGameUser, tot, remoteUser, -1);
	}

	public void setTable(DurakTable t) {
		table = t;
	}

	public void setUserAdd(boolean b) {
		getHeadPanel().setAdding(b);
	}

	/**
	 * On failure this waits 100 ms and retries once; a failure that recurs on the retry is only
	 * logged.
	 */
	public void arrangeCards() {
		setCardsGap(((RemoteUser)(table.remoteUser)).mainWindow.calculateCardsGap());

		try {
			cardHand.arrangeCardsOneLine(12);
		} catch(Exception e) {
			System.err.println("Can't arrange cards");

			if (!retryingArrange) {
				// The flag stops the nested call from retrying again, and the finally block clears
				// it so the next arrangeCards call may retry.
				retryingArrange = true;
				try {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					} // wait a bit

					arrangeCards();
				} finally {
					retryingArrange = false;
				}
			}
		}
	}

}
