/*
 * Throw step of the single-die variant. It rolls every die on the table, logs the dice and closes
 * the throw record. It then broadcasts the result with the increased throw count and hands over to
 * the saving state.
 */
package com.aldetor.server.yahtzee;

public class YahtzeeOneThrowDicesState extends YahtzeeThrowDicesState {

    public YahtzeeOneThrowDicesState(YahtzeeGame game, YahtzeeGameUser user, int thrownTimes) throws Exception {
        super(game, user, thrownTimes);
    }

    protected String getDescriptionString() {
        return "YahtzeeOneThrowDicesState.YahtzeeOneThrowDicesState";
    }

    public void start() throws Exception {
        String dicesXML = "";
        for (int i = 0; i < onTableDices.length; i++) {
            // Each die gets a fresh face from the game's random source plus one, so a draw of 0
            // shows 1 and a draw of 5 shows 6.
            onTableDices[i] = new YahtzeeZaar(i, game.getNextRandomInt(6) + 1, false);
            dicesXML += onTableDices[i].toXML(false);
        }
        game.saveXMLtoDB("<dices_out>" + dicesXML + "</dices_out>");
        game.saveXMLtoDB("</throw>");
        game.closeTag(10);
        // The throw count that is sent and passed on is one higher than on entry, for example 1
        // after the first throw of a turn.
        game.sendToEveryone(YahtzeeUtils.dicesThrownMessage(game.getId(), game.getAdding().getUserId(),
                getDicesOnTable(), onTableDices[0].isNotOne(), true, true, thrownTimes + 1, true));
        game.getParty().setState(new YahtzeeOneSavingState(game, onTableDices, thrownTimes + 1));
    }

}
