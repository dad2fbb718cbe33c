/*
 * Opening state of a party: it picks who moves first, logs this to the XML record, then installs
 * YahtzeeWaitForThrowState. When no first player is given, each player gets a distinct random die
 * face. The players are reseated by descending face, the new order is broadcast and replaces the
 * game's player list, and the new first player starts. Action and trick methods do nothing, and
 * the snapshots are null.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.StateSnapshot;
import com.aldetor.server.pref.StateSupervisionSnapshot;
import com.aldetor.server.pref.TrickGameUser;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

public class YahtzeePlayoffFirstMoveState implements YahtzeeGameState {

    protected final YahtzeeGame game;

    /**
     * One flag per die face, sized by getZaarCount() (6), marking faces already given out so no
     * two players get the same value.
     */
    protected final boolean[] thrown;

    protected final Vector dealingResults = new Vector();

    protected final YahtzeeGameUser first;

    public YahtzeePlayoffFirstMoveState(YahtzeeGame game, YahtzeeGameUser first) {
        System.out.println(getDescriptionString());
        this.game = game;
        this.first = first;
        thrown = new boolean[getZaarCount()];
        // Opens the party element at construction. start() later appends first_hand and game_moves
        // inside it.
        game.saveXMLtoDB("<party>");
    }

    public String getDescriptionString() {
        return "YahtzeePlayoffFirstMoveState.YahtzeePlayoffFirstMoveState";
    }

    public void start() throws Exception {
        YahtzeeGameUser firstUser = null;
        YahtzeeUtils.setMessagesForAll(game, "");
        if (this.first == null) {
            generateSeats();
            if (!game.getRestoringState()) {
                // Pauses (players + 2) seconds, for example 6 seconds for 4 players. The pause is
                // skipped while the game is restoring its state.
                Thread.sleep((game.getPlayers().size() + 2) * 1000);
            }
            // After reseating, index 0 is the player with the highest face.
            firstUser = (YahtzeeGameUser) game.getPlayers().get(0);
        } else {
            firstUser = this.first;
        }
        game.setFirstHand(firstUser);
        game.saveXMLtoDB("<first_hand userid=\"" + firstUser.getXmlId() + "\" />");
        game.saveXMLtoDB("<game_moves>");
        game.openTag(6);
        setStartState(firstUser);
    }

    /**
     * Overridable so that subclasses can install a different starting state for the chosen player.
     */
    protected void setStartState(YahtzeeGameUser firstUser) throws Exception {
        game.getParty().setState(new YahtzeeWaitForThrowState(
                game, firstUser
        ));
    }

    // Each player throws a distinct die value; players are then reseated by descending value.
    protected void generateSeats() throws Exception {
        // Cleared first so that a repeated call hands out every face again.
        for (int i = 0; i < thrown.length; i++) {
            thrown[i] = false;
        }
        for (int i = 0; i < game.getPlayers().size(); i++) {
            YahtzeeGameUser user = (YahtzeeGameUser) game.getPlayers().get(i);
            int zaar = -1;
            // Redraws until the face is unused. This requires no more players than faces (6): with
            // more players no free face would remain and the loop would never end.
            do {
                zaar = game.getNextRandomInt(6);
            } while (thrown[zaar]);
            thrown[zaar] = true;
            // The stored value is index + 1, so a draw of 0 is recorded as face 1.
            dealingResults.add(new YahtzeePlayerAndZaar(user.getUserId(), zaar + 1));
        }
        Vector players = new Vector();
        TreeSet set = new TreeSet(new Comparator() {
            public int compare(Object o, Object o1) {
                GameUser u1  = (GameUser) o;
                GameUser u2 = (GameUser) o1;
                // Sorts in descending order. Because faces are distinct, two different players
                // never compare equal, so the TreeSet drops nobody. For example, faces 2, 5, 3
                // give the order 5, 3, 2.
                return getDiceForPlayer(u2) - getDiceForPlayer(u1);
            }
        });
        for (Iterator e = game.getPlayers().iterator(); e.hasNext();) {
            GameUser o = (GameUser) e.next();
            set.add(o);
        }
        int i = 0;
        for (Iterator it = set.iterator(); it.hasNext();) {
            GameUser user = (GameUser) it.next();
            // Each client view is built with the player's new seat index, counting from 0.
            players.add(user.getClientView(i++));
        }
        game.sendToEveryone(YahtzeeUtils.relocatePlayersMessage(game.getId(), players, dealingResults));
        game.setPlayers(players);
    }

    protected int getZaarCount() {
        return 6;
    }

    protected final int getDiceForPlayer(GameUser user) {
        for (int i = 0; i < dealingResults.size(); i++) {
            YahtzeePlayerAndZaar pz = (YahtzeePlayerAndZaar) dealingResults.get(i);
            if (pz.getUserId() == user.getUserId()) {
                return pz.getZaarValue();
            }
        }
        // Returns -1 for a user who got no face in this deal.
        return -1;
    }

    public YahtzeeZaar[] getDicesOnTable() {
        return new YahtzeeZaar[0];
    }

    public void saveUserCombination(YahtzeeGameUser user, YahtzeeCombination combination) {

    }

    public void diceMoved(YahtzeeGameUser user, int diceId) {
    }

    public void throwDicesAgain(YahtzeeGameUser user) {
    }

    public StateSnapshot getStateSnapshot(GameUser user) {
        return null;
    }

    public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor user) {
        return null;
    }

    public void trading(GameUser user, Order o) throws Exception {

    }

    public void lead(Card lead, Card covering, GameUser user, long bombHandId) throws Exception {

    }

    public void processPas(TrickGameUser user) throws Exception {

    }

    public void response(GameUser user, boolean cover) throws Exception {
    }

    public void slovo(GameUser user, int rest) throws Exception {
    }

    public Vector getPlayersCanLead() {
        return null;
    }

}
