package com.aldetor.server;

import com.aldetor.server.db.TableObjectBridge;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

/**
 * Totals of the game statistics parameters (1 parties, 2 deals, ...) per game subtype, all games
 * together: read from the database at start, then counted as games log them.
 */
public class GamesHallsStatistics {
	private static final int PARAMS_COUNT = 200;
	private static final int SUBTYPES_COUNT = 29;

	private final long[][] m_totals = new long[PARAMS_COUNT][SUBTYPES_COUNT];

	public GamesHallsStatistics(Server pServer) {
		TableObjectBridge tob = new TableObjectBridge() {
			public Object rowToClass(ResultSet pRs) throws SQLException {
				return new long[] {pRs.getInt("paramid"), pRs.getInt("gamesubtypeid"), pRs.getLong("total")};
			}
		};
		// the games' own rows (user 0) that BasicGameStatistics saves: stats holds {param, value} pairs
		tob.setCustomSelectSQL("SELECT gamesubtypeid, stats[i][1] AS paramid, sum(stats[i][2]) AS total "
				+ "FROM gs_stat_games, generate_subscripts(stats, 1) AS i WHERE userid = 0 GROUP BY gamesubtypeid, stats[i][1]");
		tob.disableIndexField();
		for (Iterator i = tob.get().values().iterator(); i.hasNext();) {
			long[] row = (long[]) i.next();
			logParameter((int) row[0], row[2], row[1]);
		}
	}

	public synchronized void logParameter(int pParamIndex, long pValue, long pGameSubtype) {
		if (pParamIndex >= 0 && pParamIndex < PARAMS_COUNT && pGameSubtype >= 0 && pGameSubtype < SUBTYPES_COUNT)
			m_totals[pParamIndex][(int) pGameSubtype] += pValue;
	}

	// The totals are kept per game subtype for all rooms together, so a new private room needs no
	// counters of its own.
	public void runNewPrivateRoom(long pRoomId) {
	}

	public synchronized int getTotalPartiesCount(int pGameSubtype) {
		return (int) m_totals[1][pGameSubtype];
	}
}
