/*
 * Handles the molodka declaration. If the player holds it under the current trump and has not
 * declared yet, it returns the table cards, clears every table and logs the word. It then closes
 * the saved deal, switches to an attack state, leads each of the player's cards, and stops the
 * party.
 */
package com.aldetor.server.bura;

import com.aldetor.server.Card;
import com.aldetor.server.gamesave.SaveUtils;

public class BuraConstructionMolodka implements BuraConstruction {

    public void execute(BuraGame game, BuraGameUser user) throws Exception {
        // Both checks must pass. A player who has already declared a construction gets nothing.
        if (user.hasMolodka(game.getTrump()) && !user.toldConstruction()) {
            user.tellBuraMolodkaWord();
            game.getParty().returnCards();
            game.sendToEveryone(BuraUtils.clearBuraTableMessage(game.getId(), game.getDeck().getCardsSize()));
            BuraUtils.setUserMessage(game, user, "Molodka");
            game.saveXMLtoDB(SaveUtils.getSlovoXML(user.getXmlId(), "molodka"));
            game.saveXMLtoDB("</game_moves>");
            game.saveXMLtoDB("</deal>");
            game.closeTag(6);
            game.closeTag(3);
            // The attack state is set before the three leads below, with this user as attacker.
            game.getParty().setState(new BuraAttackState(game, user, false, false));
            // Takes a copy of the hand before any card is led. The array is sized for three, so a
            // fourth card would overflow it.
            Card[] cd = new Card[3];
            for (int i = 0; i < user.getCardNumber(); i++) {
                Card c = user.getCard(i);
                cd[i] = c;
            }

            for (int i = 0; i < 3; i++) {
                game.lead(cd[i], user, i, true);
            }

            game.getParty().stop(user);
        }
    }
}
