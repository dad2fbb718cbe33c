/*
 * Schema registered under OLIMPIJKA (20), whose two schema methods are also inherited unchanged by
 * TournamentSchemaOlimpijkaPlus.
 */
package com.aldetor.server.tournaments.schema;

import com.aldetor.server.tournaments.AbstractTournament;
import com.aldetor.server.tournaments.TournamentServer;
import com.aldetor.server.tournaments.sitting.AbstractSitting;

public class TournamentSchemaOlimpijka extends TournamentSchema {
    public TournamentSchemaOlimpijka(){
        super(OLIMPIJKA, "Olimpijka");
    }

    /**
     * Lets a subclass pass its own id and name while inheriting this class's processAfterRound and
     * generateSitting; TournamentSchemaOlimpijkaPlus calls it with 30.
     */
    protected TournamentSchemaOlimpijka(int id, String name){
        super(id, name);
    }

    @Override
    public void processAfterRound(TournamentServer server) {
    }

    @Override
    public AbstractSitting generateSitting(AbstractTournament tournament){
        return null;
    }
}
