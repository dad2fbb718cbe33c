/*
 * Chip move records: a from/to pair that can link to a further move, plus the serializable log
 * types MoveLog and PartyHeader. MoveLog gathers a game's moves in groups, with dice and dave
 * entries, and PartyHeader keeps a list of such logs with the starter, winner and score. Moves are
 * put into log coordinates as they are added, through the player's side, so the log does not
 * depend on board orientation.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.server.gammon.GammonGameUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ChipMove
        implements Serializable, Cloneable {
    public int from;
    public int to;
    /**
     * Links this move to a next one, so one ChipMove can start a chain of steps.
     */
    public ChipMove chained;
    boolean takenBlot;

    public boolean isTakenBlot() {
        try {
            wait();
        } catch (Exception e) {
        }
        return takenBlot;
    }

    public void setTakenBlot() {
        this.takenBlot = true;
    }

    public void setChained(ChipMove pChained) {
        this.chained = pChained;
    }

    public boolean isChained() {
        return chained != null;
    }

    public ChipMove(int pFrom, int pTo) {
        from = pFrom;
        to = pTo;
    }

    /**
     * Two moves are equal only when from, to and every linked move down the chain match.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChipMove)) return false;

        final ChipMove chipMove = (ChipMove) o;

        if (from != chipMove.from) return false;
        if (to != chipMove.to) return false;
        if (chained != null ? !chained.equals(chipMove.chained) : chipMove.chained != null) return false;

        return true;
    }

    /**
     * Combines from, to and the chained hash with factor 29. For example, 3 to 7 with no chain
     * gives 29*3+7=94, then 29*94+0=2726.
     */
    public int hashCode() {
        int result;
        result = from;
        result = 29 * result + to;
        result = 29 * result + (chained != null ? chained.hashCode() : 0);
        return result;
    }

    /**
     * Deep copy: the chained move is cloned too, so the copy shares no links with the original.
     */
    public Object clone() {
        ChipMove o = null;
        try {
            o = (ChipMove) super.clone();
            if (this.chained != null)
                o.chained = (ChipMove) this.chained.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Shows only from and to; the chain and the blot flag are left out.
     */
    public String toString() {
        return "ChipMove{" +
                "from=" + from +
                ", to=" + to +
                '}';
    }

    public static final class MoveLog implements Serializable {
        /**
         * Move groups: entry i holds the ArrayList of moves made in group i, where pPosition is
         * the current group.
         */
        Vector m_moves = new Vector(6);
        List moves = new ArrayList(4);
        Vector m_zari = new Vector();

        String zari = "";
        String dave = "";
        int daveValue = 0;
        int pPosition = 0;
        boolean movePerformer;
        public final String DAVE = "Dave to";

        /**
         * Clears moves and dice and goes back to group 0. The dave text and the performer are
         * kept.
         */
        public void rollback() {
            moves.clear();
            m_moves.clear();
            m_zari.clear();
            pPosition = 0;
        }

        public void nextMoveGroup() {
            pPosition++;
        }

        public void appendMove(ChipMove pMove, GammonGameUser pUser) {
            // Creates the current group's list on the first append to that group.
            if (m_moves.size() < pPosition + 1)
                m_moves.add(new ArrayList());
            // Converts both ends to log coordinates for this player's side, and copies the blot
            // flag onto the new move.
            final ChipMove move = new ChipMove(pUser.side.tr4log(pMove.from), pUser.side.tr4log(pMove.to));
            if (pMove.isTakenBlot()) move.setTakenBlot();
            ((ArrayList) m_moves.get(pPosition)).add(move);
            movePerformer = pUser.side.isWhite();
        }

        /**
         * Replaces any earlier dave entry, so the log holds only the latest one.
         */
        public void appendDave(String text, int value, boolean isWhite) {
            dave = text;
            daveValue = value;
            movePerformer = isWhite;
        }

        /**
         * Appends a new String copy of the dice text, one entry per call.
         */
        public void setZari(String zari) {
            m_zari.add(new String(zari));
        }

        public void setMovePerformer(boolean b) {
            movePerformer = b;
        }
    }

    public static final class PartyHeader implements Serializable {
        public List moveLogs = new ArrayList(50);
        public String whiteStarter;
        public String gameWinner;
        public int winningScore;

        public PartyHeader(String pWhiteStarter) {
            whiteStarter = pWhiteStarter;
        }

        /**
         * Records the result once the game ends; until then the winner is null and the score is 0.
         */
        public void finish(String pGameWinner, int pWinningScore) {
            gameWinner = pGameWinner;
            winningScore = pWinningScore;
        }
    }

}
