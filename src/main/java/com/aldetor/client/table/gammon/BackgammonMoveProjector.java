package com.aldetor.client.table.gammon;

/**
 * Shows a tentative move to a target point, then removes it.
 */
public interface BackgammonMoveProjector {
    void projectMove(int to);

    void unprojectMove();
}
