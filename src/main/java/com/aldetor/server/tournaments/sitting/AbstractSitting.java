/*
 * Seats tournament players at tables. A subclass supplies the seating plan, and each planned group
 * becomes one table of the held tournament.
 */
package com.aldetor.server.tournaments.sitting;

import com.aldetor.server.tournaments.AbstractTournament;

import java.util.Iterator;

public abstract class  AbstractSitting {

    protected final AbstractTournament tournament;

    protected AbstractSitting(AbstractTournament tournament) {
        this.tournament = tournament;
    }


    protected abstract Iterator generateSitting();

    /**
     * локализует игроков на игровые столы в соответствии с предыдущим моделированием...
     */
    public void locatePlayersAtRoundStatr() {
        Iterator it = generateSitting();
        while (it.hasNext()) {
            // Every item must be a SittingElement, or the cast throws; tables are created in
            // iterator order.
            SittingElement element = (SittingElement) it.next();
            tournament.createPlayingTable(element);
        }
    }
}
