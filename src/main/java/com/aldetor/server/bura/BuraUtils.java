/*
 * Static helpers for Bura. They compare cards by a fixed priority table, score cards, broadcast
 * per-player messages, and build client messages that set roles, button visibility and a cleared
 * table. They also build the list of say-actions a player is offered and the StateSnapshot that
 * restores buttons on a rejoining table. Client messages are anonymous ClientMessage objects that
 * capture the game id and act on the receiving user's BuraTable.
 */
package com.aldetor.server.bura;

import com.aldetor.client.convention.BuraConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Player;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.bura.BuraPlayer;
import com.aldetor.client.table.bura.BuraTable;
import com.aldetor.server.Card;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.pref.StateSnapshot;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class BuraUtils implements Serializable {

    /**
     * Role codes applied by sendNewRolesMessage; UNDEF_MODE goes to any client that is neither the
     * attacker nor the answering player.
     */
    public static final int UNDEF_MODE = -1;

    public static final int ATTACKER_MODE = 0;

    public static final int ANSWERING_MODE = 1;

    /**
     * Card values ordered from strongest to weakest: a lower index wins within a suit. For
     * example, value 8 sits at index 0 and value 4 at index 1, so 8 beats 4.
     */
    private static final int[] CARD_PRIORITY = { 8, 4, 7, 6, 5, 3, 2, 1, 0 };

    /**
     * Point value for each scoring card value; getCardPoints gives 0 to any value that is not
     * listed here.
     */
    private static final HashMap CARDS_POINTS = new HashMap();
    static {
        CARDS_POINTS.put(new Integer(8), new Integer(11));
        CARDS_POINTS.put(new Integer(7), new Integer(4));
        CARDS_POINTS.put(new Integer(6), new Integer(3));
        CARDS_POINTS.put(new Integer(5), new Integer(2));
        CARDS_POINTS.put(new Integer(4), new Integer(10));
    }

    public static boolean isTrump(Card card, Card trump) {
        return card.suit == trump.suit;
    }

    /**
     * Returns whether first beats second. With the same suit, first must sit earlier in
     * CARD_PRIORITY. With different suits, first wins only if it is trump, so a non-trump card
     * never beats a card of another suit. A value missing from CARD_PRIORITY keeps index -1, which
     * ranks above every listed value.
     */
    public static boolean canBeat(Card first, Card second, Card trump) {

        int fp = -1;
        int sp = -1;
        for (int i = 0; i < CARD_PRIORITY.length; i++) {
            if (first.value == CARD_PRIORITY[i]) {
                fp = i;
                break;
            }
        }
        for (int i = 0; i < CARD_PRIORITY.length; i++) {
            if (second.value == CARD_PRIORITY[i]) {
                sp = i;
                break;
            }
        }
        if (first.suit == second.suit) {
            if (fp < sp) {
                return true;
            } else {
                return false;
            }
        } else {
            if (isTrump(first, trump)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * For example, a card of value 4 yields 10 points, while a card of value 3 has no entry and
     * yields 0.
     */
    public static int getCardPoints(Card c) {
        Integer i = (Integer) CARDS_POINTS.get(new Integer(c.value));
        if (i == null) {
            return 0;
        }
        return i.intValue();
    }

    /**
     * Each player gets the same message in turn through setUserMessage, so every client receives
     * one update per player.
     */
    public static void setMessagesForAll(BuraGame game, String slovo) throws Exception {
        for (Iterator it = game.getPlayers().iterator(); it.hasNext();) {
            BuraGameUser user = (BuraGameUser) it.next();
            setUserMessage(game, user, slovo);
        }
    }

    public static final void setUserMessage(BuraGame game, BuraGameUser user, String message) throws Exception {
        // The key is stored on the server game first, so that supervision snapshots can replay it.
        // It is then broadcast as a key and translated by each receiving client.
        game.setUserMessage(user, message);
        game.sendToEveryone(sendSlovoForUserClientMessage(game.getId(), user.getUserId(), message));
    }

    private static final ClientMessage sendSlovoForUserClientMessage(final long gameId, final long userId, final String slovo) {
        return new ClientMessage() {

            public void process(RemoteUser remoteUser) throws Exception {
                BuraTable table = (BuraTable) remoteUser.getTable(gameId);
                table.setUserMessage(userId, RS.getString(slovo));
            }
        };
    }

    /**
     * Each client compares its own user id with the attacker and answering ids, and sets the table
     * and its player object to the matching role.
     */
    public static final ClientMessage sendNewRolesMessage(final long gameId, final long attacker, final long answering) {
        return new ClientMessage() {

            public void process(RemoteUser remoteUser) throws Exception {
                BuraTable table = (BuraTable) remoteUser.getTable(gameId);
                // Only tables whose player is a Player are changed, so other viewers of the table
                // keep their role.
                if (table.getPlayer() instanceof Player) {
                    if (remoteUser.getId() == attacker) {
                        table.setRole(ATTACKER_MODE);
                        ((BuraPlayer) table.getPlayer()).setRole(ATTACKER_MODE);
                    } else if (remoteUser.getId() == answering) {
                        table.setRole(ANSWERING_MODE);
                        ((BuraPlayer) table.getPlayer()).setRole(ANSWERING_MODE);
                    } else {
                        table.setRole(UNDEF_MODE);
                        ((BuraPlayer) table.getPlayer()).setRole(UNDEF_MODE);
                    }
                }
            }
        };
    }

    /**
     * Sets the visibility of the five table buttons on every client that receives the message.
     */
    public static final ClientMessage sendTableButtonsMessage(final long gameId, final boolean stop, final boolean rollback, final boolean tell, final boolean giveUp,
            final boolean pickCards) {
        return new ClientMessage() {

            public void process(RemoteUser remoteUser) throws Exception {
                BuraTable table = (BuraTable) remoteUser.getTable(gameId);
                table.setStopButtonVisible(stop);
                table.setRollbackMoveButtonVisible(rollback);
                table.setTellButtonVisible(tell);
                table.setGiveUpButtonVisible(giveUp);
                table.setPickCardsButtonVisible(pickCards);
            }
        };
    }

    /**
     * Resets a client table between deals. It clears messages and cards, re-applies the table's
     * current trump with the new deck count, and hides the pick-cards button.
     */
    public static ClientMessage clearBuraTableMessage(final long gameId, final int cardsInDeck) {
        return new ClientMessage() {

            public void process(RemoteUser remoteUser) throws Exception {
                BuraTable table = (BuraTable) remoteUser.getTable(gameId);
                table.clearAllMessages();
                table.clearTable();
                table.setTrump(table.getTrump(), cardsInDeck);
                table.setPickCardsButtonVisible(false);
            }
        };
    }

    /**
     * Wraps the slovo XML for one user in a post_deal element for the saved game log.
     */
    public static String getPostDealXML(long userId, String text) {
        return "<post_deal>" + SaveUtils.getSlovoXML(userId, text) + "</post_deal>";
    }

    /**
     * Builds the actions offered to a player, in display order; each entry's toString supplies the
     * localised label. If the player has already told a construction, only Doezd can be offered.
     * Otherwise Molodka, Bura and Tuzovaja bura are added as their conditions hold, then Doezd
     * when withDoezd is set. For example, a leading player who holds a trump bura and has told
     * nothing, with withDoezd true, gets [Bura, " ", Doezd].
     */
    public static Vector getSlovoSelector(BuraGame game, BuraGameUser user, boolean leading, boolean isAnswer, boolean withDoezd) {
        Vector v = new Vector();
        // After a construction has been told, the result is empty when withDoezd is false, and
        // holds only Doezd when it is true.
        if (user.toldConstruction()) {
            if (withDoezd) {
                v.add(new BuraSlovoAction() {

                    public void execute(BuraGame game, BuraGameUser user) throws Exception {
                        game.processDoezd(user);
                    }

                    public String toString() {
                        return RS.getString("Doezd");
                    }

                    public boolean isDoezd() {
                        return true;
                    }
                });
            }
            return v;
        }
        boolean molodka = ((BuraConvention) game.getConvention()).isMolodkaOutOfTurn();
        // Molodka needs all four conditions: the player holds it against the trump, the convention
        // allows it out of turn, the player is leading, and this is an answer.
        if (user.hasMolodka(game.getTrump()) && molodka && leading && isAnswer) {
            BuraGameUser opponent = game.getOpponent(user);
            // Molodka is withheld when the opponent has no cards left.
            if (opponent.getCardNumber() != 0) {
                v.add(new BuraSlovoAction() {

                    public void execute(BuraGame game, BuraGameUser user) throws Exception {
                        game.getParty().tellConstruction(user, new BuraConstructionMolodka());
                    }

                    public String toString() {
                        return RS.getString("Molodka");
                    }

                    public boolean isDoezd() {
                        return false;
                    }
                });
            }
        }
        if (user.hasBura(game.getTrump()) && leading) {
            v.add(new BuraSlovoAction() {

                public void execute(BuraGame game, BuraGameUser user) throws Exception {
                    game.getParty().tellConstruction(user, new BuraConstructionTrumpBura());
                }

                public String toString() {
                    return RS.getString("Bura");
                }

                public boolean isDoezd() {
                    return false;
                }
            });
        }
        if (user.hasTuzovajaBura() && leading) {
            v.add(new BuraSlovoAction() {

                public void execute(BuraGame game, BuraGameUser user) throws Exception {
                    game.getParty().tellConstruction(user, new BuraConstructionTuzovajaBura());
                }

                public String toString() {
                    return RS.getString("Tuzovaja bura");
                }

                public boolean isDoezd() {
                    return false;
                }
            });
        }
        if (withDoezd) {
            // A blank entry that does nothing separates the constructions from Doezd, and is added
            // only when at least one construction was offered.
            if (v.size() > 0) {
                v.add(new BuraSlovoAction() {

                    public void execute(BuraGame game, BuraGameUser user) throws Exception {
                    }

                    public String toString() {
                        return " ";
                    }

                    public boolean isDoezd() {
                        return false;
                    }
                });
            }
            v.add(new BuraSlovoAction() {

                public void execute(BuraGame game, BuraGameUser user) throws Exception {
                    game.processDoezd(user);
                }

                public String toString() {
                    return RS.getString("Doezd");
                }

                public boolean isDoezd() {
                    return true;
                }
            });
        }
        return v;
    }

    /**
     * The returned snapshot restores a rejoining table only while cards are being added; when
     * isAdding is false, updateGame changes nothing.
     */
    public static final StateSnapshot createStateSnapshot(final boolean isAdding, final boolean stop, final boolean rollback, final boolean tell, final boolean giveUp,
            final boolean pickCards, final Vector offerList) {
        return new StateSnapshot() {

            public void updateGame(Table game) throws InterruptedException {
                BuraTable table = (BuraTable) game;
                if (isAdding) {
                    // The local user is marked as adding only when the table's player is a
                    // BuraPlayer; the buttons and construction list are set in either case.
                    if (table.getPlayer() instanceof BuraPlayer) {
                        table.setUserAdd(table.remoteUser.getId(), true);
                    }
                    table.setStopButtonVisible(stop);
                    table.setRollbackMoveButtonVisible(rollback);
                    table.setTellButtonVisible(tell);
                    table.setGiveUpButtonVisible(giveUp);
                    table.setPickCardsButtonVisible(pickCards);
                    table.setConstructionList(offerList);
                }
            }
        };
    }
}
