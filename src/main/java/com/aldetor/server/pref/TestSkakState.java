/*
 * Plays one raspasy deal and three won ten-trick contracts in a stubbed three-player game. It then
 * runs a SkakPuljaSnapshot over the players' results and logs each player's result and common last
 * total. Nothing is asserted, so the test fails only if a step throws.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.PiterConventionOptions;
import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.convention.SkakConventionOptions;
import com.aldetor.server.Card;
import com.aldetor.server.CardConvention;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.Logger;

import java.util.Vector;

import junit.framework.TestCase;

public class TestSkakState extends TestCase {
    public void testVist1State() throws Exception {
        PrefGameUser[] players = new PrefGameUser[3];
        PrefConvention conv = new PrefConvention();
        conv.players = new Vector();
        conv.type = new PiterConventionOptions();
        conv.playersNumber = 3;
        conv.otvetstv2oj = true;
        final TestStubPrefGame game = new TestStubPrefGame(conv);
        game.getDeck().setCards(new Vector());
        game.setIsRestoringState(true);
        game.setRaspasNumber(1);
        Vector v = new Vector();
        v.add(new ClientGameUser(12, "igr", 0, true, true));
        v.add(new ClientGameUser(1, "vist1", 1, true, true));
        v.add(new ClientGameUser(2, "vist2", 2, true, true));
        players[0] = new PrefGameUser("igr", v, 5, new NumberOrder(2, 6, false));
        players[1] = new PrefGameUser("vist1", v, 3, new PasOrder());
        players[2] = new PrefGameUser("vist2", v, 2, new VistOrder());
        // These ids match the ClientGameUser ids 12, 1 and 2 in v, and addResult later uses them
        // as keys.
        players[0].setUserId(12);
        players[1].setUserId(1);
        players[2].setUserId(2);
        game.addPlayer(players[0], 0);
        game.addPlayer(players[1], 1);
        game.addPlayer(players[2], 2);

        // vist1 is the only passer and is also passed as the whister to each Vist1State.
        Vector pass = new Vector();
        pass.add(players[1]);

        // Forced orders and trick counts are set again before every deal so that each deal starts
        // from the same values; in this raspasy deal vist2 takes all 10 tricks.
        players[0].setForcedOrder(new PasOrder());
        players[1].setForcedOrder(new PasOrder());
        players[2].setForcedOrder(new PasOrder());
        players[0].setTricks(0);
        players[1].setTricks(0);
        players[2].setTricks(10);

        // igr is passed as both prikupnoj and first player, and each deal gets a party object of
        // its own.
        TestStubSkakParty party = new TestStubSkakParty(game, players[0], players[0], new SkakConventionOptions());
        
        RaspasiState state = new RaspasiState(players[0], game, party, 2);
        game.processOrders(state, new PasOrder());

        // Three identical deals follow: igr plays NumberOrder(2, 10, false) and takes all 10
        // tricks.
        players[0].setForcedOrder(new NumberOrder(2, 10, false));
        players[1].setForcedOrder(new PasOrder());
        players[2].setForcedOrder(new PasOrder());
        players[0].setTricks(10);
        players[1].setTricks(0);
        players[2].setTricks(0);

        TestStubSkakParty party1 = new TestStubSkakParty(game, players[0], players[0], new SkakConventionOptions());
        
        Vist1State state1 = new Vist1State(game, party1, players[0], (NumberOrder) players[0].zakaz, new Card(23), players[1], pass);
        game.processOrders(state1, (NumberOrder) players[0].zakaz);

        players[0].setForcedOrder(new NumberOrder(2, 10, false));
        players[1].setForcedOrder(new PasOrder());
        players[2].setForcedOrder(new PasOrder());
        players[0].setTricks(10);
        players[1].setTricks(0);
        players[2].setTricks(0);
        TestStubSkakParty party2 = new TestStubSkakParty(game, players[0], players[0], new SkakConventionOptions());
        
        Vist1State state2 = new Vist1State(game, party2, players[0], (NumberOrder) players[0].zakaz, new Card(23), players[1], pass);
        game.processOrders(state2, (NumberOrder) players[0].zakaz);

        players[0].setForcedOrder(new NumberOrder(2, 10, false));
        players[1].setForcedOrder(new PasOrder());
        players[2].setForcedOrder(new PasOrder());
        players[0].setTricks(10);
        players[1].setTricks(0);
        players[2].setTricks(0);
        TestStubSkakParty party3 = new TestStubSkakParty(game, players[0], players[0], new SkakConventionOptions());
        
        Vist1State state3 = new Vist1State(game, party3, players[0], (NumberOrder) players[0].zakaz, new Card(23), players[1], pass);
        game.processOrders(state3, (NumberOrder) players[0].zakaz);
        // Bonuses are added and a new semester is started only after the last deal, before the
        // snapshot is taken.
        party3.addBonuses();
        party3.startNewSemestr();
        // The snapshot gets a null convention and dlinaVista as its total. Each result is stored
        // before calculate, because calculate reads only what addResult stored.
        SkakPuljaSnapshot skak = new SkakPuljaSnapshot(null, ((CardConvention) game.getConvention()).dlinaVista, game.getPlayers(), false);
        for (int i = 0; i < game.getPlayers().size(); i++) {
            PrefGameUser user = (PrefGameUser) game.getPlayers().elementAt(i);
            skak.addResult(user.getUserId(), user.result);
        }
        // igr is first lead and state is false; the log calls print each player's outcome for
        // inspection.
        skak.calculate(players[0], false);
        Logger.log(1, players[0]
          .result + "\n" + players[0]
          .getCommonLastTotal());
        Logger.log(1, players[1]
          .result + "\n" + players[1]
          .getCommonLastTotal());
        Logger.log(1, players[2]
          .result + "\n" + players[2]
          .getCommonLastTotal());
    }
}
