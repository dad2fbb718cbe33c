/*
 * Handles a declared tuzovaja bura. If the player holds one, the table cards are returned, every
 * table is cleared and labelled, and the hand is shown face up. The word is logged and the game
 * ends at once for the declarer.
 */
package com.aldetor.server.bura;

import com.aldetor.client.convention.BuraConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.bura.BuraTable;
import com.aldetor.server.Card;
import com.aldetor.server.gamesave.SaveUtils;

import java.util.Vector;

public class BuraConstructionTuzovajaBura implements BuraConstruction {

    public void execute(BuraGame game, BuraGameUser user) throws Exception {
        if (user.hasTuzovajaBura()) {
            user.tellBuraMolodkaWord();
            game.getParty().returnCards();
            game.sendToEveryone(BuraUtils.clearBuraTableMessage(game.getId(), game.getDeck().getCardsSize()));
            BuraUtils.setUserMessage(game, user, "Tuzovaja bura");
            game.sendToEveryone(showTuzovajaBuraMessage(game.getId(), user.getUserId(), user.getCards()));
            game.saveXMLtoDB(SaveUtils.getSlovoXML(user.getXmlId(), "tuzovaja_bura"));
            // The payout comes from the game's convention, which must be a BuraConvention, instead
            // of the fixed 1 used by the other endings.
            game.finishGame(user, ((BuraConvention) game.getConvention()).getTuzovajaBura());
        }
    }

    /**
     * Clears the table, lays the hand face up by index and shows a card count of 0.
     */
    private static ClientMessage showTuzovajaBuraMessage(final long gameId, final long user, final Vector cards) {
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
