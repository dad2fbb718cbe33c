/*
 * Client-side store for tournament data in two maps: finished tournaments, added one at a time by
 * id and never removed, and current tournaments, whose whole map is swapped in by
 * setCurrentTournaments.
 */
package com.aldetor.client.tournaments;

import com.aldetor.server.tournaments.TournamentCompleteInfo;
import com.aldetor.server.tournaments.TournamentInfo;

import java.util.HashMap;
import java.util.Map;

public class TournamentsCache {
    private final HashMap<Integer, TournamentCompleteInfo>
            m_finishedTournaments = new HashMap<Integer, TournamentCompleteInfo>();

    private Map<Integer, TournamentInfo> m_currentTournaments = new HashMap<Integer, TournamentInfo>();

    /**
     * Checks only the finished-tournament map; the current map is not consulted.
     */
    public boolean isTournamentCached(int id) {
        return m_finishedTournaments.containsKey(id);
    }

    public TournamentCompleteInfo getTournamentById(int id) {
        return m_finishedTournaments.get(id);
    }

    public void cacheTournament(TournamentCompleteInfo tournament) {
        m_finishedTournaments.put(tournament.getId(), tournament);
    }

    /**
     * Returns the stored map itself, not a copy, so callers share later changes to it.
     */
    public Map<Integer, TournamentInfo> getCurrentTournaments() {
        return m_currentTournaments;
    }

    public TournamentInfo getCurrentTournamentById(int id) {
        return m_currentTournaments.get(id);
    }

    public void setCurrentTournaments(Map<Integer, TournamentInfo> currentTournaments) {
        m_currentTournaments = currentTournaments;
    }
}
