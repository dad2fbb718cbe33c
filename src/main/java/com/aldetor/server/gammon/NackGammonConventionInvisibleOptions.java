/*
 * Supplies the settings and factory hooks for the game type with id 15: the constructor adds three
 * option ids to the inherited invisible set, setDefaults fills a two-player GammonConvention, and
 * the create methods build the NackGammonGame, a ShortGammonPlayer and a ShortGammonSupervisor for
 * a table. The party hooks do nothing here and return null, and isShort reports true.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.gammon.GammonPlayer;
import com.aldetor.client.table.gammon.GammonSupervisor;
import com.aldetor.client.table.gammon.ShortGammonPlayer;
import com.aldetor.client.table.gammon.ShortGammonSupervisor;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.shortG.NackGammonGame;
import com.aldetor.server.pref.GameParty;

public final class NackGammonConventionInvisibleOptions extends GammonConventionInvisibleOptions {
    public NackGammonConventionInvisibleOptions() {
        super("NackGammon");
        // Adds the option ids 50, 58 and 59 to the set inherited from the superclass; the ids are
        // used as they stand.
        invisible.add(new Integer(50));
        invisible.add(new Integer(58));
        invisible.add(new Integer(59));
    }

    public int getGameTypeId() {
        return 15;
    }

    public final void setDefaults(Convention pConvention) {
        // The cast throws ClassCastException if the convention passed in is not a
        // GammonConvention.
        GammonConvention convention = (GammonConvention) pConvention;
        convention.playersNumber = 2;
        convention.daveprogression_arithmetic = false;
        convention.otkritoeNabljudenie = true;
        convention.individualjnoeNabljudenie = false;
        convention.max_score = 3;
    }

    public final void initialize(AbstractGame prefGame) {
    }

    public final GameParty createNewParty(AbstractGame prefGame, GameUser firstLead, GameUser prik) throws Exception {
        return null;
    }

    public final GameParty createNewParty(AbstractGame prefGame, Convention conv) throws Exception {
        return null;
    }

    public final AbstractGame createGame(Convention pConvention, GameUser thisUser, Server server) {
        // The game starts with id -1, and the cast means any user that is not a GammonGameUser
        // fails here.
        return new NackGammonGame(-1, pConvention, (GammonGameUser) thisUser, server);
    }

    public final GammonPlayer createUser(CompleteClientGameUser pClientGameUser, int tot, RemoteUser remoteUser) {
        // The tot argument is ignored and the player is always built with 2, while
        // createSupervisor passes tot on.
        return new ShortGammonPlayer(pClientGameUser, 2, remoteUser);
    }

    public GammonSupervisor createSupervisor(long gameId, int tot, RemoteUser remoteUser) throws Exception {
        return new ShortGammonSupervisor(remoteUser, gameId, tot);
    }

    public boolean isShort() {
        return true;
    }
}
