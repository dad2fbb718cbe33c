/*
 * Tracks which games are locked and by which user, in a map from game id to a BlockedGame, and
 * pairs each lock and release with a start or stop call on a BlockingThreadSpooler for that user.
 * Every method is synchronized on the blocker, so each check-then-put and check-then-remove runs
 * as one unit; the nested calls to isGameBlocked and isUserBlocked re-enter the same monitor.
 */
package com.aldetor.server.arbitrazh;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ArbitrazhGameBlocker {

	private final HashMap blockedGames;
	private final BlockingThreadSpooler blockSpooler;
	private final ArbitrazhServer server;

	public ArbitrazhGameBlocker(ArbitrazhServer pServer) {
		server = pServer;
		blockedGames = new HashMap();
		blockSpooler = new BlockingThreadSpooler(pServer);
	}

	/**
	 * A game that is already locked stays with its first user; a second call, even from another
	 * user, does nothing and starts no spooler.
	 */
	public synchronized void blockGame(long pGameId, long pUserId) {
		if (!this.isGameBlocked(pGameId)) {
			this.blockedGames.put(new Long(pGameId), new BlockedGame(pGameId, pUserId));
			this.blockSpooler.startNew(pUserId);
		}
	}

	public synchronized boolean isGameBlocked(long pGameId) {
		return this.blockedGames.containsKey(new Long(pGameId));
	}

	public synchronized boolean isUserBlocked(long pGameId, long pUserId) {
		if (!this.isGameBlocked(pGameId)) return false;
		BlockedGame game = (BlockedGame)this.blockedGames.get(new Long(pGameId));
		return game.getBlockedBy() == pUserId;
	}

	public synchronized void unblockGame(long pGameId, long pUserId) {
		if (this.isUserBlocked(pGameId, pUserId)) {
			this.blockedGames.remove(new Long(pGameId));
			this.blockSpooler.stop(pUserId);
		}
	}

	/**
	 * Ids are collected first and removed in a second pass, because removing from the map while
	 * iterating its values would throw ConcurrentModificationException.
	 */
	public synchronized void unblockGamesFor(long pUserId) {
		Vector toDelete = new Vector();
		Iterator it = this.blockedGames.values().iterator();
		while (it.hasNext()) {
			BlockedGame game = (BlockedGame)it.next();
			if (this.isUserBlocked(game.getGameId(), pUserId)) toDelete.add(new Long(game.getGameId()));
		}
		for (int i = 0; i < toDelete.size(); i++) {
			Long l = (Long)toDelete.get(i);
			this.unblockGame(l.longValue(), pUserId);
		}
	}

	private static class BlockedGame {
		private final long blockedBy, gameId;

		public BlockedGame(long pGameId, long pUserId) {
			blockedBy = pUserId;
			gameId = pGameId;
		}

		public long getBlockedBy() {
			return this.blockedBy;
		}

		public long getGameId() {
			return this.gameId;
		}

	}

}
