/*
 * Table controller for the crazy variant, where a turn can go on over several steps. nextMove
 * starts a roll and continueMove starts a later step with the given dice. Each one sets the visual
 * state when supervised, marks the acting user, forwards the dice to the CrazyGammonVisual and,
 * when the server reports an automatic no-move, shows "No move" and accepts an empty move list.
 * Both methods are synchronized, so the 1.5 s pauses keep other synchronized calls on this table
 * waiting.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.SoundPlayer;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.server.Logger;
import com.aldetor.server.gammon.TwoDices;
import com.aldetor.server.gammon.TwoDicesDoublingCrazy;

import java.awt.Component;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class CrazyGammonTable extends GammonTable {
    public CrazyGammonTable(long pGameId, RemoteUser u, Convention conv, long pCreator, Vector pPlayers, GammonPlayerInterface pPlayer, Component glass) throws Exception {
        super(pGameId, u, conv, pCreator, pPlayers, pPlayer, glass);
        // Replaces the dice boxes made by the base constructor with crazy doubling dice.
        m_myDiceBox = new DiceBox(new TwoDicesDoublingCrazy());
        m_opDiceBox = new DiceBox(new TwoDicesDoublingCrazy());
    }

    public synchronized void nextMove(int first, int second, long pId, boolean isAutomatic, boolean pAutomaticTaken) {
        Logger.log(4, "GammonTable.nextMove");
        SoundPlayer.play("sound.gammon_dices");
        // The else binds to the inner if: when supervised, the board goes to own-move or waiting
        // state depending on who rolled.
        if (m_isSupervised)
            if (pId == m_myId)
                visualTable.makeOwnMove();
            else
                visualTable.waitOpponentMove();

        setUserAdd(pId, true,0);
        visualTable.nextMove(first, second, pAutomaticTaken, pId);
        // Pauses 1.5 s after an opponent's roll, holding this table's lock.
        if (pId != m_myId)
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }

        if (isAutomatic) {
            setUserMessage(pId, RS.getString("No move"));
            if (pId == m_myId)
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                }
            // With doubled dice the turn goes on, so the continuous accept is used and the user
            // marker stays on. Otherwise a normal accept ends the turn and the marker is cleared.
            if (visualTable.dices.isDoubled()) {
                ((CrazyGammonVisual) visualTable).movesAcceptedContinuous(Collections.EMPTY_LIST, pId == m_myId);
            } else {
                visualTable.movesAccepted(Collections.EMPTY_LIST, pId == m_myId, true);
                setUserAdd(pId, false, 0);
            }
        } else
            setUserMessage(pId, "");
    }

    /**
     * Same flow as nextMove, but it gets the dice and their owner from the server and plays no
     * sound.
     */
    public synchronized void continueMove(TwoDices pDice, long pId, long pDiceOwner, boolean pDiceColor, boolean pPlayerColor, boolean isAutomatic, boolean pAutomaticTaken) {
        Logger.log(4, "GammonTable.continueMove");
        if (m_isSupervised)
            if (pId == m_myId)
                ((CrazyGammonVisual) visualTable).makeOwnMove();
            else
                ((CrazyGammonVisual) visualTable).waitOpponentMove();

        setUserAdd(pId, true, 0);
        ((CrazyGammonVisual) visualTable).continueMove(pDice, pAutomaticTaken, pId, pDiceOwner, pDiceColor, pPlayerColor);
        if (pId != m_myId)
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }

        if (isAutomatic) {
            setUserMessage(pId, RS.getString("No move"));
            if (pId == m_myId)
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                }
            // Only the dice owner's marker is cleared here. A player who moved with the other
            // player's dice stays marked, and the accept's turn flag follows the same test.
            if (pId == pDiceOwner)
                setUserAdd(pId, false, 0);
            else
                setUserAdd(pId, true, 0);
            visualTable.movesAccepted(Collections.EMPTY_LIST, pId == m_myId, pId == pDiceOwner);
        } else
            setUserMessage(pId, "");
    }

    /**
     * Ends a continuous step and clears the user's marker.
     */
    public void movesAcceptedContinuous(long pUserId, List pMoves) {
        ((CrazyGammonVisual) visualTable).movesAcceptedContinuous(pMoves, m_myId == pUserId);
        setUserAdd(pUserId,false,0);
    }

    /**
     * Pip-count form; only a visual that overrides the four-argument method, such as the
     * supervisor's board, shows the pips.
     */
    public void movesAcceptedContinuous(long pPlayer, List pMoves, int pLeadingPips, int pWaitingPips) {
        ((CrazyGammonVisual) visualTable).movesAcceptedContinuous(pMoves, m_myId == pPlayer, pLeadingPips, pWaitingPips);
    }
}
