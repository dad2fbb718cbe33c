/*
 * Final XO state: start schedules game.finishGame() on the game's timer one second later and
 * returns at once, so the caller is not blocked. Every other state call is a no-op, and snapshot
 * queries return null.
 */
package com.aldetor.server.xo;

import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.TimerTask;
import java.util.Vector;

public class XoFinishPartyState implements XoGameState {

    private final XoGame game;

    public XoFinishPartyState(XoGame game) {
        this.game = game;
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

    public void start() throws Exception {
        // The delay is 1000 ms, and finishGame runs on the timer's thread, not on the thread that
        // called start.
        game.getTimer().schedule(new TimerTask() {
                                     public void run() {
                                         // TimerTask.run cannot throw checked exceptions, so any
                                         // Exception from finishGame is printed and swallowed, and
                                         // the timer thread stays alive.
                                         try {
                                             game.finishGame();
                                         } catch (Exception e) {
                                             e.printStackTrace();
                                         }
                                     }
                                 }
                , 1000);
    }

    public void processPas(TrickGameUser user) throws Exception {
    }

    /**
     * No snapshot is provided in this state; callers get null.
     */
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
