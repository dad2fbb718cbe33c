/*
 * Drives Vist1State and Vist2State through processOrders in stubbed three- and four-player games
 * built on PiterConventionOptions. Each test passes per-player values and orders to a helper. The
 * helper builds the convention, players, party and state, then processes the first player's
 * NumberOrder. The returned players are not checked, so a test fails only if processing throws.
 * The overloads that take four values add a player named prik, who becomes the party's prikupnoj.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.PiterConventionOptions;
import com.aldetor.client.convention.PrefConvention;
import com.aldetor.server.Card;
import com.aldetor.server.ClientGameUser;

import java.util.Vector;

import junit.framework.TestCase;

public class TestVist1State extends TestCase {
    /**
     * JUnit 3 can build the test through a public no-argument constructor and finds test methods
     * by their test prefix.
     */
    public TestVist1State() {
    }

    public void testVist1State() throws Exception {
        // The per-player values sum to 10 here, as they do in every test below.
        vist1Party(5, 0, 5, new NumberOrder(0, 6, false), new VistOrder(), new PolvistaOrder());
    }

    public void testVist1State4() throws Exception {
        // prik's VistOrder here is also forced again inside the helper.
        vist1Party(5, 1, 4, 0, new NumberOrder(0, 6, false), new PolvistaOrder(), new PasOrder(), new VistOrder());
    }

    public void testVist2State() throws Exception {
        vist2Party(4, 2, 4, new NumberOrder(0, 6, false), new VistOrder(), new VistOrder());
    }

    public void testVist2State4() throws Exception {
        // The fourth player, prik, gets PrikupnojPasOrder.
        vist2Party(4, 2, 4, 0, new NumberOrder(0, 6, false), new VistOrder(), new VistOrder(), new PrikupnojPasOrder());
    }

    public void testVist2State3() throws Exception {
        // Edge case: igr's value is 10 and both whisters' values are 0.
        vist2Party(10, 0, 0, new NumberOrder(0, 6, false), new VistOrder(), new VistOrder());
    }

    /**
     * Three-player Vist2State setup with otvetstv2oj on; igr is both prikupnoj and first, and
     * every ClientGameUser shares id 123 while no user ids are set on the players.
     */
    private static PrefGameUser[] vist2Party(int value0, int value1, int value2, Order order0, Order order1, Order order2) throws Exception {
        PrefGameUser[] players = new PrefGameUser[3];
        PrefConvention conv = new PrefConvention();
        conv.type = new PiterConventionOptions();
        conv.playersNumber = 3;
        conv.otvetstv2oj = true;
        final TestStubPrefGame game = new TestStubPrefGame(conv);
        Vector v = new Vector();
        v.add(new ClientGameUser(123, "igr", 0, true, true));
        v.add(new ClientGameUser(123, "vist1", 1, true, true));
        v.add(new ClientGameUser(123, "vist2", 2, true, true));
        players[0] = new PrefGameUser("igr", v, value0, order0);
        players[1] = new PrefGameUser("vist1", v, value1, order1);
        players[2] = new PrefGameUser("vist2", v, value2, order2);
        game.addPlayer(players[0], 0);
        game.addPlayer(players[1], 1);
        game.addPlayer(players[2], 2);
        TestStubPrefParty party = new TestStubPrefParty(game, players[0], players[0]);
        Vist2State state = new Vist2State(game, party, players[0], (NumberOrder) players[0].zakaz, new Card(23));
        // processOrders runs the state with igr's order; nothing about the outcome is inspected
        // afterwards.
        game.processOrders(state, (NumberOrder) players[0].zakaz);
        return players;
    }

    /**
     * Four-player Vist2State setup: otvetstv2oj is left unset, prik is the prikupnoj and igr the
     * first player.
     */
    private static PrefGameUser[] vist2Party(int value0, int value1, int value2, int value3, Order order0, Order order1, Order order2, Order order3) throws Exception {
        PrefGameUser[] players = new PrefGameUser[4];
        PrefConvention conv = new PrefConvention();
        conv.type = new PiterConventionOptions();
        conv.playersNumber = 4;
        final TestStubPrefGame game = new TestStubPrefGame(conv);
        Vector v = new Vector();
        v.add(new ClientGameUser(123, "igr", 0, true, true));
        v.add(new ClientGameUser(123, "vist1", 1, true, true));
        v.add(new ClientGameUser(123, "vist2", 2, true, true));
        v.add(new ClientGameUser(123, "prik", 3, true, true));
        players[0] = new PrefGameUser("igr", v, value0, order0);
        players[1] = new PrefGameUser("vist1", v, value1, order1);
        players[2] = new PrefGameUser("vist2", v, value2, order2);
        players[3] = new PrefGameUser("prik", v, value3, order3);
        game.addPlayer(players[0], 0);
        game.addPlayer(players[1], 1);
        game.addPlayer(players[2], 2);
        game.addPlayer(players[3], 3);
        TestStubPrefParty party = new TestStubPrefParty(game, players[3], players[0]);
        // The cast requires igr's order to be a NumberOrder; any other order0 throws
        // ClassCastException here.
        Vist2State state = new Vist2State(game, party, players[0], (NumberOrder) players[0].zakaz, new Card(23));
        game.processOrders(state, (NumberOrder) players[0].zakaz);
        return players;
    }

    /**
     * Three-player Vist1State setup with vistZhlobskij on: the party has a null prikupnoj, vist1
     * is passed as the whister and vist2 as the only passer.
     */
    private static PrefGameUser[] vist1Party(int value0, int value1, int value2, Order order0, Order order1, Order order2) throws Exception {
        PrefGameUser[] players = new PrefGameUser[3];
        PrefConvention conv = new PrefConvention();
        conv.type = new PiterConventionOptions();
        conv.playersNumber = 3;
        conv.vistZhlobskij = true;
        final TestStubPrefGame game = new TestStubPrefGame(conv);
        Vector v = new Vector();
        v.add(new ClientGameUser(123, "igr", 0, true, true));
        v.add(new ClientGameUser(123, "vist1", 1, true, true));
        v.add(new ClientGameUser(123, "vist2", 2, true, true));
        players[0] = new PrefGameUser("igr", v, value0, order0);
        players[1] = new PrefGameUser("vist1", v, value1, order1);
        players[2] = new PrefGameUser("vist2", v, value2, order2);
        game.addPlayer(players[0], 0);
        game.addPlayer(players[1], 1);
        game.addPlayer(players[2], 2);
        TestStubPrefParty party = new TestStubPrefParty(game, null, players[0]);
        Vector pass = new Vector();
        pass.add(players[2]);
        Vist1State state = new Vist1State(game, party, players[0], (NumberOrder) players[0].zakaz, new Card(23), players[1], pass);
        game.processOrders(state, (NumberOrder) players[0].zakaz);
        return players;
    }

    /**
     * Four-player Vist1State setup: prik is the prikupnoj and vist2 and vist1 are passers, while
     * prik gets a forced VistOrder and is passed as the whister.
     */
    private static PrefGameUser[] vist1Party(int value0, int value1, int value2, int value3, Order order0, Order order1, Order order2, Order order3) throws Exception {
        PrefGameUser[] players = new PrefGameUser[4];
        PrefConvention conv = new PrefConvention();
        conv.playersNumber = 4;
        conv.type = new PiterConventionOptions();
        conv.vistZhlobskij = true;
        final TestStubPrefGame game = new TestStubPrefGame(conv);
        Vector v = new Vector();
        v.add(new ClientGameUser(123, "igr", 0, true, true));
        v.add(new ClientGameUser(123, "vist1", 1, true, true));
        v.add(new ClientGameUser(123, "vist2", 2, true, true));
        v.add(new ClientGameUser(123, "prik", 3, true, true));
        players[0] = new PrefGameUser("igr", v, value0, order0);
        players[1] = new PrefGameUser("vist1", v, value1, order1);
        players[2] = new PrefGameUser("vist2", v, value2, order2);
        players[3] = new PrefGameUser("prik", v, value3, order3);
        game.addPlayer(players[0], 0);
        game.addPlayer(players[1], 1);
        game.addPlayer(players[2], 2);
        game.addPlayer(players[3], 3);
        Vector pass = new Vector();
        pass.add(players[2]);
        pass.add(players[1]);
        TestStubPrefParty party = new TestStubPrefParty(game, players[3], players[0]);
        players[3].setForcedOrder(new VistOrder());

        Vist1State state = new Vist1State(game, party, players[0], (NumberOrder) players[0].zakaz, new Card(23), players[3], pass);
        game.processOrders(state, (NumberOrder) players[0].zakaz);
        return players;
    }

}
