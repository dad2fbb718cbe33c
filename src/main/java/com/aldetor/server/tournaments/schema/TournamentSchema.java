/*
 * Base type for tournament schemas. Each schema carries a fixed int id and a display name, and
 * must supply processAfterRound and generateSitting. The static getSchema turns a numeric type id
 * into a schema instance, matching the id constants declared here against the concrete subclasses.
 */
package com.aldetor.server.tournaments.schema;

import com.aldetor.server.tournaments.AbstractTournament;
import com.aldetor.server.tournaments.TournamentServer;
import com.aldetor.server.tournaments.sitting.AbstractSitting;

public abstract class TournamentSchema {
    public static final int SHVEICARKA = 10;
    public static final int OLIMPIJKA = 20;
    public static final int OLIMPIJKA_PLUS = 30;
    public static final int ITALJANKA = 40;

    private final int id;
    private final String name;

    protected TournamentSchema(int id, String name){
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public abstract void processAfterRound(TournamentServer server);
    public abstract AbstractSitting generateSitting(AbstractTournament tournament);

    /**
     * Returns a new instance on every call, so compare the results by getId rather than by
     * identity. Example: getSchema(30) builds a TournamentSchemaOlimpijkaPlus whose getId is 30.
     * ITALJANKA (40) and any unmatched id return null, so callers must check for null.
     */
    public static TournamentSchema getSchema(int typeId){
        if(typeId == SHVEICARKA) return new TournamentSchemaShveicarka();
        else if (typeId == OLIMPIJKA) return new TournamentSchemaOlimpijka();
        else if (typeId == OLIMPIJKA_PLUS) return new TournamentSchemaOlimpijkaPlus();
        else if (typeId == ITALJANKA) return null;

        return null;
    }
}
