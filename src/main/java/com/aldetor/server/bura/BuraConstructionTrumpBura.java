/*
 * Handles a declared trump bura when the player holds one under the current trump. If the party is
 * already in BuraLastConstructionState, both hands are compared and the game ends. Otherwise the
 * table cards are returned, the table is cleared and the bura is shown face up. The game then ends
 * at once, unless the opponent can still answer with their own bura or tuzovaja bura, in which
 * case BuraConstructionState asks the opponent to concede.
 */
package com.aldetor.server.bura;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.bura.BuraTable;
import com.aldetor.server.Card;
import com.aldetor.server.gamesave.SaveUtils;

import java.util.Vector;

public class BuraConstructionTrumpBura implements BuraConstruction {

    public void execute(final BuraGame game, BuraGameUser user) throws Exception {
        if (user.hasBura(game.getTrump())) {
            user.tellBuraMolodkaWord();
            game.saveXMLtoDB(SaveUtils.getSlovoXML(user.getXmlId(), "bura"));
            // This branch runs when the opponent refused to concede. Their declared bura is now
            // settled against this player's bura.
            if ((game.getParty().getState() instanceof BuraLastConstructionState)) {
                game.sendToEveryone(BuraUtils.clearBuraTableMessage(game.getId(), game.getDeck().getCardsSize()));
                BuraUtils.setMessagesForAll(game, "Bura");
                BuraGameUser opp = game.getOpponent(user);
                if (user.isBuraHigher(game.getTrump(), opp)) {
                    game.sendToEveryone(showCompareBurasMessage(game.getId(), user.getUserId(), user.getCards(), opp.getUserId(), opp.getCards(), 1));

                    game.finishGame(user, 1);
                } else if (opp.isBuraHigher(game.getTrump(), user)) {
                    game.sendToEveryone(showCompareBurasMessage(game.getId(), user.getUserId(), user.getCards(), opp.getUserId(), opp.getCards(), -1));

                    game.finishGame(game.getOpponent(user), 1);
                } else {
                    // Neither bura is higher. The result 0 is sent, and finishGame gets value 0
                    // with the declarer passed.
                    game.sendToEveryone(showCompareBurasMessage(game.getId(), user.getUserId(), user.getCards(), opp.getUserId(), opp.getCards(), 0));

                    game.finishGame(user, 0);
                }

            } else {
                game.getParty().returnCards();
                game.sendToEveryone(BuraUtils.clearBuraTableMessage(game.getId(), game.getDeck().getCardsSize()));
                BuraUtils.setUserMessage(game, user, "Bura");
                game.sendToEveryone(showBuraMessage(game.getId(), user.getUserId(), user.getCards()));

                BuraGameUser opp = game.getOpponent(user);
                // The game ends for the declarer if the opponent has neither kind of bura or has
                // already declared a construction. For example, an opponent holding a tuzovaja
                // bura who has not declared yet keeps the game going.
                if (((!opp.hasBura(game.getTrump())) && (!opp.hasTuzovajaBura())) || (opp.toldConstruction())) {
                    game.finishGame(user, 1);
                } else {
                    game.getParty().setState(new BuraConstructionState(game, user));
                }
            }
        }
    }

    /**
     * firstWin is judged from the declarer's side: 1 means the declarer wins, -1 means the
     * opponent wins, 0 means neither bura is higher.
     */
    private static ClientMessage showCompareBurasMessage(final long gameId, final long first, final Vector firstCards, final long second, final Vector secondCards, final int firstWin) {
        return new ClientMessage() {
            public void process(RemoteUser ru) throws Exception {
                BuraTable table = (BuraTable) ru.getTable(gameId);
                table.showComparedBuras(first, firstCards, second, secondCards, firstWin);
            }
        };
    }

    /**
     * Clears the client table, lays the declarer's cards face up by index, and shows the
     * declarer's card count as 0.
     */
    private static ClientMessage showBuraMessage(final long gameId, final long user, final Vector cards) {
        return new ClientMessage() {
            public void process(RemoteUser ru) throws Exception {
                BuraTable table = (BuraTable) ru.getTable(gameId);
                table.clearTable();
                for (int i = 0; i < cards.size(); i++) {
                    Card c = (Card) cards.get(i);
                    table.showCard(c, user, true, true, true, i);
                }
                table.updateCardNumberInfo(user, 0);
            }
        };
    }
}
