/*
 * Perevodnoj Durak variant with game type id 23. Both party factories ignore the convention and
 * lead arguments and build a Durak party for the game's player count with the flags true and
 * false.
 */
package com.aldetor.client.convention;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.durak.DurakGame;
import com.aldetor.server.durak.DurakUtils;
import com.aldetor.server.pref.GameParty;

public class DurakPerevodnojConventionInvisibleOptions extends DurakPodkidnojConventionInvisibleOptions {

    public DurakPerevodnojConventionInvisibleOptions() {
        super("Perevodnoj durak");
    }

    @Override
    public GameParty createNewParty(AbstractGame pGame, Convention conv) throws Exception {
        return DurakUtils.createDurakParty((DurakGame) pGame, pGame.getPlayersNumber(), true, false);
    }
    @Override
    public GameParty createNewParty(AbstractGame prefGame, GameUser firstLead, GameUser prik) throws Exception {
        return DurakUtils.createDurakParty((DurakGame) prefGame, prefGame.getPlayersNumber(), true, false);
    }

    @Override
    public int getGameTypeId() {
        return 23;
    }
}
