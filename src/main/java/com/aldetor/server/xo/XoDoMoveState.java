/*
 * Game state in which the current player moves. It applies the move through tryDoMove, logs it as
 * an XML move element, remembers it on the user and hands over to XoFinishMoveState. Every other
 * XoGameState call is ignored, and snapshot queries return null.
 */
package com.aldetor.server.xo;

import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Vector;

public class XoDoMoveState implements XoGameState {

    protected final XoGame game;

    public XoDoMoveState(XoGame game) {
        this.game = game;
    }

    public void performMove(XoGameUser user, XoPosition position) throws Exception {
        // Compared by reference: a move from anyone but the player returned by getAdding is
        // dropped silently.
        if (user == game.getAdding()) {
            // If tryDoMove throws, the steps below are skipped, so nothing is logged and the state
            // stays.
            game.tryDoMove(position);
            game.saveXMLtoDB("<move userid=\"" + game.getAdding().getXmlId() + "\" x=\"" + position.getX() + "\" y=\"" + position.getY() + "\" sign=\"" + position.getSign() + "\">");
            // The opening tag is saved before openTag and the closing tag before closeTag, both
            // with the same argument.
            game.openTag(7);
            game.saveXMLtoDB("</move>");
            game.closeTag(7);
            // Recorded only after the move is accepted and logged.
            user.setLastMove(position);
            setFinishMoveState(position);
        }
    }

    protected void setFinishMoveState(XoPosition position) throws Exception {
        game.getParty().setState(new XoFinishMoveState(game, position));
    }

    public void response(GameUser user, boolean response) throws Exception {
    }

    public void trading(GameUser user, Order order) throws Exception {
    }

    public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception {
    }

    public void slovo(GameUser user, int number) throws Exception {
    }

    public void start() throws Exception {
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
