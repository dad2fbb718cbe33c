/*
 * A word action whose label is the localized "trump 7" text and whose execute passes the user to
 * the game's change7ForTrump.
 */
package com.aldetor.client.table;

import com.aldetor.client.resource.RS;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.belot.BelotGameUser;

public class BelotChangeTrumpAction implements BelotSlovoAction {
    public String toString() {
        return RS.getString("trump 7");
    }

    public void execute(BelotGame game, BelotGameUser gameUser) throws Exception {
        game.change7ForTrump(gameUser);
    }
}
