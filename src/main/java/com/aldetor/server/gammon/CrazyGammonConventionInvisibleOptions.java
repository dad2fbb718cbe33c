/*
 * Configures the CrazyGammon variant of the gammon convention: it reports game type 22 and hides
 * two more option ids. setDefaults forces fixed values onto a GammonConvention, and the factory
 * methods build the variant's server game, client player and supervisor. Both party factories
 * return null and initialize does nothing.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.CrazyGammonPlayer;
import com.aldetor.client.table.gammon.CrazyGammonSupervisor;
import com.aldetor.client.table.gammon.GammonPlayer;
import com.aldetor.client.table.gammon.GammonSupervisor;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.longG.CrazyGammonGame;
import com.aldetor.server.pref.GameParty;

public class CrazyGammonConventionInvisibleOptions extends GammonConventionInvisibleOptions {
    public CrazyGammonConventionInvisibleOptions() {
        super("CrazyGammon");

        // Adds option ids 50 and 58 to the invisible set inherited from the base options.
        invisible.add(new Integer(50));
        invisible.add(new Integer(58));
    }

    public int getGameTypeId(){
        return 22;
    }

    public final void setDefaults(Convention pConvention) {
        // The cast requires a GammonConvention. The fixed values set two players and a maximum
        // autodouble of zero, with each flag as listed.
        GammonConvention convention = (GammonConvention)pConvention;
        convention.skoksom = false;
        convention.sudvoeniem = false;
        convention.playersNumber = 2;
        convention.daveprogression_arithmetic = false;
        convention.maxautodouble = 0;
        convention.otkritoeNabljudenie = true;
        convention.individualjnoeNabljudenie = false;
        convention.peredacha_hoda = false;
    }

    public final void initialize(AbstractGame prefGame) {
    }

    public final GameParty createNewParty(AbstractGame prefGame, GameUser should_be_chairyman, GameUser prik) throws Exception {
        return null;
    }

    public final GameParty createNewParty(AbstractGame prefGame, Convention conv) throws Exception {
        return null;
    }

    public final AbstractGame createGame(Convention pConvention, GameUser gameUser, Server server) {
        // The game is created with id -1, and the user is cast to GammonGameUser.
        return new CrazyGammonGame(-1, pConvention, (GammonGameUser)gameUser, server);
    }

    public final GammonPlayer createUser(CompleteClientGameUser pClientGameUser, int tot, RemoteUser remoteUser) {
        // tot is ignored here and the player is always built with 2, while createSupervisor passes
        // tot through.
        return new CrazyGammonPlayer(pClientGameUser, 2, remoteUser);
    }

    public GammonSupervisor createSupervisor(long gameId, int tot, RemoteUser remoteUser) throws Exception {
        return new CrazyGammonSupervisor(remoteUser, gameId, tot);
    }

    public boolean isShort() {
        return false;
    }
}
