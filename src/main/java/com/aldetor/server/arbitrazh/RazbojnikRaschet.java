/*
 * Computes razbojnik settlement totals per player, with the constructor running the whole pipeline
 * in a fixed order. Subclasses fill gameTricks and startList, and each player's start counts are
 * then reduced by the games that player played. The counts are lowered by the smallest among
 * players, and one sample deal per still-owed game is scored through a stub PrefGame. Each owing
 * player's count multiplies that score, and the result is spread zero-sum over the others into
 * allGamesResults. Because the constructor calls the setup methods, subclasses may only use the
 * inherited maps there.
 */
package com.aldetor.server.arbitrazh;

import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

abstract class RazbojnikRaschet {
	protected static final String DIGITS = "16789"; //$NON-NLS-1$
	/**
	 * Game key to the declarer's trick count as a decimal string; getGameTricks throws
	 * NumberFormatException for a key that is missing here.
	 */
	protected final Map gameTricks;
	/**
	 * Game key to how many times each player must play that game, stored as strings; every
	 * player's counters begin as a copy of this map.
	 */
	protected final Map startList;
	/**
	 * User id to that player's own counter map; a count drops below zero when a game was played
	 * more often than listed.
	 */
	protected final Map games;
	protected final Vector finalResults;
	/**
	 * User id to Integer total, filled by updateFinalResults.
	 */
	protected final Map allGamesResults;
	protected final PrefGame prefGame;

	protected abstract void setupGameTricks();

	protected abstract void setupStartList();

	public RazbojnikRaschet(Map doneGames, PrefGame prefGame) throws Exception {
		gameTricks = new HashMap();
		startList = new HashMap();
		games = new HashMap();
		finalResults = new Vector();
		allGamesResults = new HashMap();
		this.prefGame = prefGame;
		// Both tables must exist before done games are subtracted, and each later step works on
		// what the previous one left in games.
		setupGameTricks();
		setupStartList();
		setupDoneGames(doneGames);
		correctAllTricks();
		setupFinalResults();
		updateFinalResults();
	}

	private int getGameTricks(String key) {
		return Integer.parseInt((String) gameTricks.get(key));
	}

	private boolean isMizer(String description) {
		return description.toLowerCase().equals("mizer"); //$NON-NLS-1$
	}

	private boolean isAnyGame(String description) {
		return description.toLowerCase().equals("any"); //$NON-NLS-1$
	}

	/**
	 * Only the first character is checked, so 10p and 10BK both count as number games.
	 */
	private boolean isNumberGame(String description) {
		return "16789".indexOf(description.toLowerCase().substring(0, 1)) != -1; //$NON-NLS-1$
	}

	private boolean isBkSuit(String description) {
		return description.toLowerCase().endsWith("bk"); //$NON-NLS-1$
	}

	private void removeAnyGame(Map data) {
		int any = Integer.parseInt((String) data.get("ANY")) - 1; //$NON-NLS-1$
		data.put("ANY", String.valueOf(any)); //$NON-NLS-1$
	}

	private void removeMizer(Map data) {
		int mizer = Integer.parseInt((String) data.get("MIZER")) - 1; //$NON-NLS-1$
		data.put("MIZER", String.valueOf(mizer)); //$NON-NLS-1$
	}

	private void removeNumberOrder(Map data, String description) {
		// Strips BK or the one-letter suffix, then prefers the BK key and falls back to the plain
		// number: 6BK decrements 6BK, 7p decrements 7, and in the malij table, which has no 7BK,
		// 7BK also decrements 7.
		String number = description.substring(0, description.length() - (isBkSuit(description) ? 2 : 1));
		String key = number + (isBkSuit(description) ? "BK" : ""); //$NON-NLS-1$ //$NON-NLS-2$
		key = data.containsKey(key) ? key : number;
		int num = Integer.parseInt((String) data.get(key)) - 1;
		data.put(key, String.valueOf(num));
	}

	private void setupDoneGames(Map doneGames) {
		for (Iterator iterator = doneGames.keySet().iterator(); iterator.hasNext(); ) {
			Long userId = (Long) iterator.next();
			Map copy = new HashMap();
			copy.putAll(startList);
			games.put(userId, copy);
			Vector playedGames = (Vector) doneGames.get(userId);
			for (Enumeration enumeration = playedGames.elements(); enumeration.hasMoreElements(); ) {
				String description = (String) enumeration.nextElement();
				if (isAnyGame(description)) {
					removeAnyGame(copy);
					continue;
				}
				if (isMizer(description)) {
					removeMizer(copy);
					continue;
				}
				// Any other description aborts the whole calculation.
				if (isNumberGame(description))
					removeNumberOrder(copy, description);
				else
					throw new RuntimeException();
			}
		}
	}

	/**
	 * For each start-list key, every player's count is lowered by the smallest absolute count
	 * among players, and counts that reach zero are removed. If all absolute counts are equal, the
	 * key is removed for everyone. Example: counts 3, 1 and 2 become 2, removed and 1.
	 */
	private void correctAllTricks() {
		int playersCount = games.size();
		for (Iterator listIterator = startList.keySet().iterator(); listIterator.hasNext(); ) {
			int tricks[] = new int[playersCount];
			int counter = 0;
			String key = (String) listIterator.next();
			for (Iterator gamesIterator = games.values().iterator(); gamesIterator.hasNext(); ) {
				// Every counter map still holds every start-list key here: each map is a copy of
				// startList, and setupDoneGames only changes values.
				tricks[counter] = Math.abs(Integer.parseInt((String) ((Map) gamesIterator.next()).get(key)));
				counter++;
			}

			Arrays.sort(tricks);
			int delta = tricks[playersCount - 1] - tricks[0];
			for (Iterator gamesIterator1 = games.values().iterator(); gamesIterator1.hasNext(); ) {
				Map data = (Map) gamesIterator1.next();
				if (delta == 0) {
					data.remove(key);
				} else {
					int tricksCount = Integer.parseInt((String) data.get(key));
					tricksCount -= tricks[0];
					if (tricksCount == 0)
						data.remove(key);
					else
						data.put(key, String.valueOf(tricksCount));
				}
			}
		}
	}

	/**
	 * Builds one sample deal per key that any player still owes. Roles follow the iteration order
	 * of games' key set: the first player declares, the second whists and takes the remaining
	 * tricks, and a third or fourth player takes none. At least two players are required.
	 */
	private void setupFinalResults() {
		Vector resultKeys = new Vector();
		Vector ids = new Vector();
		ids.addAll(games.keySet());
		long igrajushij = ((Long) ids.get(0)).longValue();
		long vist1 = ((Long) ids.get(1)).longValue();
		long vist2 = games.size() > 2 ? ((Long) ids.get(2)).longValue() : -1L;
		long prikupnoj = games.size() > 3 ? ((Long) ids.get(3)).longValue() : -1L;
		
		for (Iterator gamesIterator = games.values().iterator(); gamesIterator.hasNext(); ) {
			Map data = (Map) gamesIterator.next();
			for (Iterator dataIterator = data.keySet().iterator(); dataIterator.hasNext(); ) {
				String key = (String) dataIterator.next();
				if (!resultKeys.contains(key))
					resultKeys.add(key);
			}
		}

		ArbitrazhPlayerResult result = null;
		for (Enumeration enumeration = resultKeys.elements(); enumeration.hasMoreElements(); ) {
			Map data = new HashMap();
			String key = (String) enumeration.nextElement();
			if (key.equals("ANY")) { //$NON-NLS-1$
				// ANY is scored as a 6p contract taking ANY's trick count, 6 in the malij table,
				// so the first whister takes 4.
				result = new ArbitrazhPlayerResult(igrajushij, getGameTricks(key), "6p", ""); //$NON-NLS-1$ //$NON-NLS-2$
				data.put(new Long(igrajushij), result);
				result = new ArbitrazhPlayerResult(vist1, 10 - getGameTricks(key), "vist", ""); //$NON-NLS-1$ //$NON-NLS-2$
				data.put(new Long(vist1), result);
				if (vist2 != -1L) {
					result = new ArbitrazhPlayerResult(vist2, 0, "vist", ""); //$NON-NLS-1$ //$NON-NLS-2$
					data.put(new Long(vist2), result);
				}
				if (prikupnoj != -1L) {
					result = new ArbitrazhPlayerResult(prikupnoj, 0, "prikupnoj pas", ""); //$NON-NLS-1$ //$NON-NLS-2$
					data.put(new Long(prikupnoj), result);
				}
				finalResults.add(new RazbojnikResults(data, key, igrajushij));
				continue;
			}
			if (key.equals("MIZER")) { //$NON-NLS-1$
				// The mizer declarer takes MIZER's count, 2 in the malij table, and the first
				// whister takes the other 8 under the igraju order.
				result = new ArbitrazhPlayerResult(igrajushij, getGameTricks(key), "mizer", ""); //$NON-NLS-1$ //$NON-NLS-2$
				data.put(new Long(igrajushij), result);
				result = new ArbitrazhPlayerResult(vist1, 10 - getGameTricks(key), "igraju", ""); //$NON-NLS-1$ //$NON-NLS-2$
				data.put(new Long(vist1), result);
				if (vist2 != -1L) {
					result = new ArbitrazhPlayerResult(vist2, 0, "doverjaju", ""); //$NON-NLS-1$ //$NON-NLS-2$
					data.put(new Long(vist2), result);
				}
				if (prikupnoj != -1L) {
					result = new ArbitrazhPlayerResult(prikupnoj, 0, "prikupnoj pas", ""); //$NON-NLS-1$ //$NON-NLS-2$
					data.put(new Long(prikupnoj), result);
				}
				finalResults.add(new RazbojnikResults(data, key, igrajushij));
				continue;
			}
			if (isNumberGame(key)) {
				// 7 becomes 7p and 7BK becomes 7bk for the order string, while the trick lookup
				// still uses the original key.
				String newKey = key.endsWith("BK") ? key.toLowerCase() : key + "p"; //$NON-NLS-1$ //$NON-NLS-2$
				result = new ArbitrazhPlayerResult(igrajushij, getGameTricks(key), newKey, ""); //$NON-NLS-1$
				data.put(new Long(igrajushij), result);
				result = new ArbitrazhPlayerResult(vist1, 10 - getGameTricks(key), "vist", ""); //$NON-NLS-1$ //$NON-NLS-2$
				data.put(new Long(vist1), result);
				if (vist2 != -1L) {
					result = new ArbitrazhPlayerResult(vist2, 0, "vist", ""); //$NON-NLS-1$ //$NON-NLS-2$
					data.put(new Long(vist2), result);
				}
				if (prikupnoj != -1L) {
					result = new ArbitrazhPlayerResult(prikupnoj, 0, "prikupnoj pas", ""); //$NON-NLS-1$ //$NON-NLS-2$
					data.put(new Long(prikupnoj), result);
				}
				finalResults.add(new RazbojnikResults(data, key, igrajushij));
			} else {
				throw new RuntimeException();
			}
		}
	}

	/**
	 * Scores each sample deal through a stub game, then settles every player who still owes that
	 * key. The owing player receives the declarer's total times the owed count, rounded to a
	 * multiple of the opponent count, and each other player receives an equal negative share, so
	 * every settlement sums to zero.
	 */
	private void updateFinalResults() throws Exception {
		// Number of opponents; the rounding below covers remainders of 0 to 2 only and throws on
		// anything larger.
		int playersCount = games.size() - 1;
		for (Iterator iterator = games.keySet().iterator(); iterator.hasNext(); ) {
			Long userId = (Long) iterator.next();
			allGamesResults.put(userId, new Integer(0));
		}

		for (Iterator resultsIterator = finalResults.iterator(); resultsIterator.hasNext(); ) {
			RazbojnikResults razbojnikResults = (RazbojnikResults) resultsIterator.next();
			Map currentResults = razbojnikResults.getResults();
			String key = razbojnikResults.getKey();
			long played = razbojnikResults.getPlayed();
			ArbitrazhServer server = prefGame.getServer().getArbitrazh();
			ArbitrazhStubPrefGame game = server.getPreparedGameForRaschet(prefGame.getConvention(), currentResults, prefGame.getDeck());
			server.calculatePrefGame(game, currentResults, false, new String[]{"", ""}, false); //$NON-NLS-1$ //$NON-NLS-2$

			PrefGameUser igrajushij = (PrefGameUser) game.getGameUser(played);
			// The declarer's total in the scored stub game is the base value that each owing
			// player's count multiplies.
			int igrajushijResult = igrajushij.getCommonLastTotal();
			System.err.println("Game: " + key); //$NON-NLS-1$

			Iterator gamesIterator = games.keySet().iterator();
			while (gamesIterator.hasNext()) {
				Long userId = (Long) gamesIterator.next();
				Map data = (Map) games.get(userId);
				if (data.containsKey(key)) {
					System.err.println("Played: " + userId.longValue()); //$NON-NLS-1$
					int multiply = Integer.parseInt((String) data.get(key));
					int playerResult = igrajushijResult * multiply;
					int abs = Math.abs(playerResult);
					// round to a multiple of the number of opponents
					switch (abs % playersCount) {
						case 0:
							break;
						case 1:
							abs--;
							break;
						case 2:
							abs++;
							break;
						default:
							throw new RuntimeException();
					}
					playerResult = (playerResult < 0 ? -1 : 1) * abs;
					int vistujushijResult = -(playerResult / playersCount);

					Vector ids = new Vector();
					ids.addAll(allGamesResults.keySet());
					Enumeration enumeration = ids.elements();
					while (enumeration.hasMoreElements()) {
						Long id = (Long) enumeration.nextElement();
						int result = ((Integer) allGamesResults.get(id)).intValue();
						if (userId.longValue() == id.longValue()) {
							System.err.println("Vists: id = " + id.longValue() + " result " + playerResult); //$NON-NLS-1$ //$NON-NLS-2$
							result += playerResult;
						} else {
							System.err.println("Vists: id = " + id.longValue() + " result " + vistujushijResult); //$NON-NLS-1$ //$NON-NLS-2$
							result += vistujushijResult;
						}
						allGamesResults.put(id, new Integer(result));
					}

					// Clears this key from the player's counters once it has been settled.
					data.remove(key);
				}
			}
		}
	}
}
