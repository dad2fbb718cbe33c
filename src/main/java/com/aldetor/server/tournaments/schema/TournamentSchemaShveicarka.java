/*
 * Binds schema id SHVEICARKA (10) and its display name to a TournamentSchema subclass, which
 * getSchema returns as a new instance for id 10.
 */
package com.aldetor.server.tournaments.schema;

import com.aldetor.server.tournaments.AbstractTournament;
import com.aldetor.server.tournaments.TournamentServer;
import com.aldetor.server.tournaments.sitting.AbstractSitting;

public class TournamentSchemaShveicarka extends TournamentSchema {
    public TournamentSchemaShveicarka(){
        super(SHVEICARKA, "Shveicarka");
    }

    @Override
    public void processAfterRound(TournamentServer server) {
    }

    @Override
    public AbstractSitting generateSitting(AbstractTournament tournament){
        return null;
    }
}
