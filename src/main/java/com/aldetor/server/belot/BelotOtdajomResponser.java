/*
 * Responds to one side's offer (`offering`) during play-off, with a Boolean answer. Agreeing ends
 * the hand for the other side: it saves the move, settles undeclared bellas and the last-trick
 * bonus, then hands over the remaining tricks and the offering side's cards. Disagreeing puts the
 * party back into the shared play-off state and resumes.
 */
package com.aldetor.server.belot;

import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.GameUser;
import com.aldetor.server.Responser;
import com.aldetor.server.TableUpdater;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PrefParty;

class BelotOtdajomResponser implements Responser {
    private BelotPlayoffState state;
    private BelotGameUser offering;

    public BelotOtdajomResponser(BelotPlayoffState state, BelotGameUser offering) {
        this.state = state;
        this.offering = offering;
    }

    public void agree() throws Exception {
        state.game.saveXMLtoDB("</move>");
        // The move is closed in the save first, so the settlement below comes after it.
        state.game.closeTag(7);
        BelotScore other = state.game.getOtherScore(offering);
        // Only when this returns false are the party state restored and `raspisaty` run here.
        boolean need = state.declareNotDeclaredBellas(null, false);
        // The last-trick bonus goes to the receiving side, through its first player.
        state.add10ForLastTrick(other.getFirst());
        other.setTricks(state.party.getLeftTricks());
        other.addAllCards(offering.getScore());
        if (!need) {
            state.party.returnState(state);
            state.raspisaty(state);
        }
    }

    public void disagree() throws Exception {
        state.party.returnState(state);
        // Re-applies the state's own current `adding` value.
        state.setAdding(state.adding);
    }

    public void slovo(GameUser user, int number, Responser state) throws Exception {
        // Spoken responses are not accepted for this offer; every call throws.
        throw new Exception("bilo kak v komentarii, eto kakajato oshibka, proveritj i ispravitj");
    }

    public boolean isPositiveResponse(GameUser user, Object response) {
        // The response must be a `Boolean`; any other type throws `ClassCastException`, and `null`
        // throws `NullPointerException`.
        Boolean bool = (Boolean) response;
        return bool.booleanValue();
    }

    public void startResponding() throws Exception {
    }

    public TableUpdater getTableUpdater(GameUser gameUser) {
        // Every user gets the same updater, showing the offering player's name.
        return createTableUpdater(offering.getName());
    }

    public void trading(GameUser user, Order order) {

    }

    public boolean processForAll() {
        return false;
    }

    public PrefParty getParty() {
        return null;
    }

    /**
     * Static, so the updater captures only the name and not this responder.
     */
    private static TableUpdater createTableUpdater(final String name) {
        return new TableUpdater() {
            public void update(Table game) throws InterruptedException {
                ((BelotTable) game).displayBelotOtdajomSlovo(name);
            }
        };
    }
}
