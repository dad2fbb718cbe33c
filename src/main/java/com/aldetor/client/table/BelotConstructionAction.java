/*
 * A word action for one construction: its label is the construction's name. execute first passes a
 * player XML fragment that wraps cons.toXML(false) to saveXMLtoDB, then sets the construction on
 * the user and adds a record to the game's XML log.
 */
package com.aldetor.client.table;

import com.aldetor.server.belot.BelotConstruction;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.belot.BelotGameUser;

public class BelotConstructionAction implements BelotSlovoAction {


    private BelotConstruction cons;

    public BelotConstructionAction(BelotConstruction cons) {
        this.cons = cons;
    }

    public String toString() {
        return cons.getConstructionName();
    }

    public void execute(BelotGame game, BelotGameUser gameUser) throws Exception {
        game.saveXMLtoDB("<player id=\"" + gameUser.getXmlId() + "\"><construction>" + cons.toXML(false)
                + "</construction></player>");
        gameUser.setConstruction(cons, game);
        game.getXmlLog().addLogRecord(gameUser.getName(), cons);
    }
}
