/*
 * Runs after a move is placed. start checks whether that move completes a line of the winning
 * length, and then either finishes the game or passes the turn to the next player through
 * XoPreMoveState. The position is fixed at construction, and all other state calls do nothing.
 */
package com.aldetor.server.xo;

import com.aldetor.client.convention.XoConvention;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class XoFinishMoveState implements XoGameState {

    protected final XoGame game;
    /**
     * The move just made, supplied by XoDoMoveState; start passes it to isAtLine.
     */
    protected final XoPosition position;

    public XoFinishMoveState(XoGame game, XoPosition position) {
        this.game = game;
        this.position = position;
    }

    public void performMove(XoGameUser user, XoPosition position) throws Exception {
    }

    public void response(GameUser user, boolean response) throws Exception {
    }

    public void trading(GameUser user, Order order) throws Exception {
    }

    public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
    }

    public void slovo(GameUser user, int number) throws Exception {
    }

    protected void setFinishPartyState() throws Exception {
        game.getParty().setState(new XoFinishPartyState(game));
    }

    protected void setPreMoveState(XoGame game, XoGameUser newAdding) throws Exception {
        game.getParty().setState(new XoPreMoveState(game, newAdding));
    }

    public void start() throws Exception {
        // opp is the player after the one who just moved, and it is used in both branches.
        XoGameUser opp = (XoGameUser) game.getNext(game.getAdding());

        // game.convention must be an XoConvention, or the cast throws ClassCastException.
        if (game.isAtLine(position, ((XoConvention)game.convention).getWinningSequenceLength())) {
            // On a completed line, finishGame receives opp, the next player.
            game.finishGame(opp);
        } else {
            // With no completed line, opp becomes the player to move.
            setPreMoveState(game, opp);
        }
    }


    public void processPas(TrickGameUser user) throws Exception {
    }

    public StateSnapshot getStateSnapshot(GameUser newUser) {
        return null;
    }

    public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser) {
        return null;
    }

    public Vector getPlayersCanLead() {
        return null;
    }
}
