/*
 * Party for the single-die variant; it behaves like the normal party except that play starts in
 * the One playoff first-move state, with no first player given.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.server.belot.GameState;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.Order;

public class YahtzeeOneNormalParty extends YahtzeeNormalParty {

    public YahtzeeOneNormalParty(YahtzeeGame game) {
        super(game);
    }

    public GameState getFirstState(Order ord, GameParty party) throws Exception {
        return new YahtzeeOnePlayoffFirstMoveState(game, null);
    }

}
