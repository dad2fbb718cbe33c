/*
 * Keeps one TournamentInformationOptions instance, assigned once in the constructor and held in a
 * final field, next to a start method that takes a tournament.
 */
package com.aldetor.server.tournaments.other;

import com.aldetor.server.tournaments.AbstractTournament;

public class PlayerInformationModule {
    private final TournamentInformationOptions informationOptions;

    public PlayerInformationModule(TournamentInformationOptions informationOptions) {
        this.informationOptions = informationOptions;
    }

    public void start(AbstractTournament trmt){

    }

}
