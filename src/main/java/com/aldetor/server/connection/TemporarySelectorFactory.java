/*
 * Static pool of TemporarySelector threads, created at class load, that hands one to each
 * connection that asks. A selector stays bound to its connection until returnSelector puts it
 * back. The freeSelectors lock guards both the free list and the usedSelectors map.
 */
package com.aldetor.server.connection;

import com.aldetor.server.ConnectionWithClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class TemporarySelectorFactory {
	protected static long timeout = 5*1000;
	protected static int maxSelectors = 20;
	private static final Vector<TemporarySelector> freeSelectors = new Vector<TemporarySelector>();
	private static final Map<ConnectionWithClient, TemporarySelector> usedSelectors = new HashMap<ConnectionWithClient, TemporarySelector>();
	// TODO добавить возможность переподключить мертвое соединение

	static {
		try {
			for (int i = 0; i < maxSelectors; i++)
				freeSelectors.add(new TemporarySelector());
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the selector already bound to the connection if there is one, otherwise binds a free
	 * one; returns null when all are in use, so callers need a fallback.
	 */
	public static final TemporarySelector getSelector(
			ConnectionWithClient connection) {
		synchronized (freeSelectors) {

			TemporarySelector s = null;
			if (usedSelectors.containsKey(connection))
				s = usedSelectors.get(connection);
			else {
				if (freeSelectors.size() != 0) {
					s = freeSelectors.remove(0);
					s.setConnection(connection);
					usedSelectors.put(connection, s);
				}
			}
			return s;
		}
	}

	/**
	 * clear unbinds the connection, so isFree reports true again once the selector is back in the
	 * free list.
	 */
	public static final void returnSelector(ConnectionWithClient connection) {
		synchronized (freeSelectors) {
			TemporarySelector s = usedSelectors.remove(connection);
			s.clear();
			freeSelectors.add(s);
		}
	}
}
