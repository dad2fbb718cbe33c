/*
 * Reuses all Olimpijka schema behavior but reports id OLIMPIJKA_PLUS (30) and its own name.
 */
package com.aldetor.server.tournaments.schema;

public class TournamentSchemaOlimpijkaPlus extends TournamentSchemaOlimpijka {
    public TournamentSchemaOlimpijkaPlus() {
        super(OLIMPIJKA_PLUS, "Olimpijka plus");
    }
}
