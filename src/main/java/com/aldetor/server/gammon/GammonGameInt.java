/*
 * Declares what a server-side gammon game offers beyond AbstractGame: checking and completing
 * moves for a GammonGameUser, rolling a move back, running analysis before and after a move,
 * advancing turns, and starting, finishing or losing the game. Callers depend only on these
 * signatures, and each implementation decides how to fulfil them.
 */
package com.aldetor.server.gammon;

import com.aldetor.client.table.gammon.ChipMove;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;

import java.util.List;

public interface GammonGameInt extends AbstractGame {
    public boolean isUserLeading(GammonGameUser user);

    public int isLegalMove(ChipMove move, GammonGameUser user);

    public void nextMove(GameUser user, boolean computerCheckingDoubling) throws Exception;

    public void prepareAnalysis(GammonGameUser user);

    public int checkAnalysis(List list, GammonSide side);

    boolean tryCompleteMove(GammonGameUser user);

    public void rollBackMove(int moveSize1, int moveSize2);

    public void performPreMoveAnalysis(GammonGameUser user);

    boolean isGameFinished(GammonGameUser player) throws Exception;

    void gameLostBy(GameUser player) throws Exception;

    void beginGame() throws Exception;

    void setPreferences(GameUser pUser, boolean pOnlyShowsError, boolean pOnlyOccasionalAlert);
}
