/*
 * Drives the card and board game server by hand rather than by assertions. Each scenario may run
 * TestServer.main, build a Server in this JVM, or rely on a server elsewhere. It then opens Splash
 * clients through splash and waits until each client's window field is set. After that it logs in
 * fixed accounts and, for game scenarios, fills a Convention, has the first client create a table
 * and seats the others. The eight frame fields are shared, and each method overwrites the ones it
 * uses. The new table id is read back from frame1's remoteUser.games once that table is non-empty.
 * Most methods end in an endless sleep so the windows stay open for manual play, and main runs one
 * such scenario.
 */
package com.aldetor;

import com.aldetor.client.Splash;
import com.aldetor.client.convention.BelotClassicConventionOptions;
import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.convention.BelotDebercConventionOptions;
import com.aldetor.client.convention.BuraConvention;
import com.aldetor.client.convention.BuraNormalConventionInvisibleOptions;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.DurakConvention;
import com.aldetor.client.convention.DurakPodkidnojConventionInvisibleOptions;
import com.aldetor.client.convention.EmptyReservation;
import com.aldetor.client.convention.PartiesOption;
import com.aldetor.client.convention.PiterConventionOptions;
import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.convention.UserReservation;
import com.aldetor.client.messages.AcceptConventionMessage;
import com.aldetor.client.messages.CreateTableMessage;
import com.aldetor.client.messages.LoginMessage;
import com.aldetor.client.messages.ReadyMessage;
import com.aldetor.client.messages.TryJoinTableMessage;
import com.aldetor.client.resource.RS;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.HasLocation;
import com.aldetor.server.Logger;
import com.aldetor.server.Server;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.gammon.GammonConvention;
import com.aldetor.server.gammon.ShortGammonConventionInvisibleOptions;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import junit.framework.TestCase;

/**
 * A JUnit 3 TestCase, so the runner reflects over its public instance test methods. None of them
 * asserts anything, and all but testArbitrazh block forever once their setup is done.
 */
public final class TestMain extends TestCase {

  final File tempDir = null;

  /**
   * Client handles shared by every method. A method reassigns them before use, so values left by
   * an earlier method never matter. justLogin fills frame1 to frame4, which testConvention then
   * reads.
   */
  private Splash frame1;
  private Splash frame2;
  private Splash frame3;
  private Splash frame4;
  private Splash frame5;
  private Splash frame6;
  private Splash frame7;
  private Splash frame8;

  /**
   * Logs in four clients through justLogin and has frame1 create a two-player classic Belot table.
   * All four clients then send join and ready messages. No server is started here, so one must
   * already listen where splash points.
   */
  public final void testConvention() throws Exception {

    justLogin();

    BelotConvention conv = new BelotConvention();
    // players must be a fresh Vector before updatePlayers appends to it, or the add call would
    // throw NullPointerException.
    conv.players = new Vector();

    // With playersNumber 2, updatePlayers loops only for i = 1 and appends a single
    // EmptyReservation(1). Index 0 gets no entry in the list.
    conv.playersNumber = 2;

    conv.dlinaVista = 20;

    conv.otkritoeNabljudenie = true;
    conv.individualjnoeNabljudenie = true;
    conv.ramki8 = 1;
    conv.ramki7 = true;
    conv.conventionName = "Gusarik";

    updatePlayers(conv);
    
    // type is set after the fields above, and setDefaults receives the whole convention. Anything
    // it writes into conv is therefore what CreateTableMessage carries.
    conv.type = new BelotClassicConventionOptions();
    conv.type.setDefaults(conv);
    Thread.sleep(2000L); // the server takes the logins before the table
    frame1.window.send(new CreateTableMessage(conv, false));
    
    
    // Polls every 2 s until the server's reply puts a table into frame1's games. There is no
    // timeout, so a rejected create leaves the test waiting forever.
    while (this.frame1.window.window.remoteUser.games.size() == 0) {
      Thread.sleep(2000L);
    }

    // keys().nextElement() yields one arbitrary key. It is the new table only because frame1 held
    // no games before the create. The key is cast to Long.
    Long tableId = (Long)frame1.window.window.remoteUser.games.keys().nextElement();
    // These joins pass only the table id, while the other scenarios add a seat index. Four clients
    // try to join a table configured for two players.
    frame1.window.send(new TryJoinTableMessage(tableId.longValue()));
    frame2.window.send(new TryJoinTableMessage(tableId.longValue()));

    frame3.window.send(new TryJoinTableMessage(tableId.longValue()));

    frame4.window.send(new TryJoinTableMessage(tableId.longValue()));

    // Ready messages follow the joins with no pause, so they rely on the server handling one
    // client's messages in the order sent.
    frame1.window.send(new ReadyMessage(tableId));

    frame2.window.send(new ReadyMessage(tableId));

    frame3.window.send(new ReadyMessage(tableId));

    frame4.window.send(new ReadyMessage(tableId));

    while (true) Thread.sleep(100000L);
  }

  /**
   * Runs TestServer.main, connects two clients on port 443 and creates a two-player Durak table
   * with game saving and a party time limit of 25. The two clients then take seats 0 and 1.
   */
  public void testDurak() throws Exception {

    TestServer.main(new String[0]);

    // Each splash call returns immediately, and the client's window field is only set later. That
    // is why every send below is preceded by a wait loop.
    this.frame1 = splash("127.0.0.1", 443);
    this.frame2 = splash("127.0.0.1", 443);

    // Sending before window is set would throw NullPointerException on frame1.window.send. The
    // loop has no timeout.
    while (this.frame1.window == null)
      Thread.sleep(1000L);
    // Each login sends the account name, the password "12345", false, and the language code of the
    // client's current locale.
    this.frame1.window.send(new LoginMessage("player_a", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame2.window == null)
      Thread.sleep(1000L);
    this.frame2.window.send(new LoginMessage("player_b", "12345", false, RS.getCurrentLocale().getLanguage()));

    // setLocation goes through window.window, which exists only after the login wait above. The
    // windows sit at x = 0 and x = 600.
    this.frame1.window.window.setLocation(0, 0);
    this.frame2.window.window.setLocation(600, 0);

    DurakConvention conv = new DurakConvention();
    conv.setGameSave(true);

    conv.players = new Vector();
    conv.playersNumber = 2;
    conv.otkritoeNabljudenie = true;
    conv.individualjnoeNabljudenie = true;
    conv.conventionName = "Durak";
    conv.setPartyTimeLimit(25);
    conv.type = new DurakPodkidnojConventionInvisibleOptions();
    // setDefaults runs after setPartyTimeLimit and setGameSave, so anything it writes into conv is
    // what the create message sends.
    conv.type.setDefaults(conv);
    
    
    Thread.sleep(2000L); // the server takes the logins before the table
    this.frame1.window.send(new CreateTableMessage(conv, false));

    while (this.frame1.window.window.remoteUser.games.size() == 0) {
      Thread.sleep(2000L);
    }

    // Same table lookup as in testConvention; it is valid only while frame1 has exactly the one
    // new game.
    Long tableId = (Long)this.frame1.window.window.remoteUser.games.keys().nextElement();

    // The second argument is the seat: 0 for the creating client and 1 for the other.
    this.frame1.window.send(new TryJoinTableMessage(tableId.longValue(), 0));

    this.frame2.window.send(new TryJoinTableMessage(tableId.longValue(), 1));

    while (true)
      Thread.sleep(100000L);
  }

  /**
   * Same flow as testDurak for Bura, with a longer list of Bura-specific options. The table is set
   * for two players with a party time limit of 10.
   */
  public void testBura() throws Exception {

    TestServer.main(new String[0]);

    this.frame1 = splash("127.0.0.1", 443);
    this.frame2 = splash("127.0.0.1", 443);

    while (this.frame1.window == null)
      Thread.sleep(1000L);
    this.frame1.window.send(new LoginMessage("player_a", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame2.window == null)
      Thread.sleep(1000L);
    this.frame2.window.send(new LoginMessage("player_b", "12345", false, RS.getCurrentLocale().getLanguage()));



    BuraConvention conv = new BuraConvention();
    conv.setGameSave(true);

    conv.players = new Vector();
    conv.playersNumber = 2;
    conv.otkritoeNabljudenie = true;
    conv.individualjnoeNabljudenie = true;
    conv.setMatchType(1);
    conv.setDave(true);
    conv.setMaxDave(8);
    conv.conventionName = "Bura";
    conv.setMolodkaOutOfTurn(true);
    conv.setTuzovajaBura(3);
    conv.setWrongDoezd(2);
    conv.setPartyTimeLimit(10);
    conv.igraNaRating=true;
    conv.type = new BuraNormalConventionInvisibleOptions();
    // Every option setter above runs before setDefaults, which receives the whole convention.
    conv.type.setDefaults(conv);
    Thread.sleep(2000L); // the server takes the logins before the table
    this.frame1.window.send(new CreateTableMessage(conv, false));

    while (this.frame1.window.window.remoteUser.games.size() == 0) {
      Thread.sleep(2000L);
    }

    Long tableId = (Long)this.frame1.window.window.remoteUser.games.keys().nextElement();

    // The two clients take seats 0 and 1 back to back, without the pause test3Pref leaves between
    // seats.
    this.frame1.window.send(new TryJoinTableMessage(tableId.longValue(), 0));

    this.frame2.window.send(new TryJoinTableMessage(tableId.longValue(), 1));

    while (true)
      Thread.sleep(100000L);
  }

  /**
   * Builds the game directly in a Server object created in this JVM, rather than asking for it
   * through CreateTableMessage. The clients connect to port 4443.
   */
  public void test2Belot() throws Exception {
    Server server = new Server();
    frame1 = splash("127.0.0.1", 4443);
    frame2 = splash("127.0.0.1", 4443);

    while (frame1.window == null)
      Thread.sleep(1000);
    frame1.window.send(new LoginMessage("player_a", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (frame2.window == null)
      Thread.sleep(1000);
    frame2.window.send(new LoginMessage("player_b", "12345", false, RS.getCurrentLocale().getLanguage()));

    frame1.window.window.setLocation(0, 0);
    frame2.window.window.setLocation(600, 0);

    BelotConvention conv = new BelotConvention();
    conv.setGameSave(true);

    conv.players = new Vector();
    conv.playersNumber = 2;
    conv.otkritoeNabljudenie = true;
    conv.individualjnoeNabljudenie = true;
    // partyLimit, mars, game_type and matches are set before setDefaults. The convention name is
    // then taken from the options object afterwards.
    conv.partyLimit = 10;
    conv.mars = false;
    conv.game_type = 0;
    conv.matches = new PartiesOption(1);
    conv.type = new BelotDebercConventionOptions();
    conv.type.setDefaults(conv);
    // getName is read only after setDefaults, so the name reflects the configured options object.
    conv.conventionName = conv.type.getName();

    // Each reservation pairs a numeric id with one of the login names above, plus a trailing 0 or
    // 1. Together they fill the two places that playersNumber declares.
    conv.players.add(new UserReservation(1012L, "player_a", 0));
    conv.players.add(new UserReservation(1014L, "player_b", 1));

    // A fixed location whose getters always return hall 1 and room 1. The setters ignore their
    // input, so the game's location cannot change. isSameLocation is true only for the pair (1,
    // 1).
    HasLocation loc = new HasLocation(){
      public void setHallId(int hallId) {
      }
      public void setRoomId(long roomId) {
      }
      public long getRoomId() {
        return 1L;
      }
      public int getHallId() {
        return 1;
      }
      public boolean isSameLocation(int hallId,long roomId) {
        return hallId == getHallId() && roomId == getRoomId();
      }};

    // createGame is called with null as its first argument, this server and the fixed location.
    // The returned game is registered on the same Server instance.
    AbstractGame game = conv.createGame(null, server, loc);
    server.registerGame(game, true);
    // The game is given an empty card Vector right after registration.
    game.setCards(new Vector());

    // Waits until the game appears in frame1's games, which shows this client has been told about
    // the registered game.
    while (frame1.window.window.remoteUser.games.size() == 0) {
      Thread.sleep(2000);
    }

    while (true) {
      Thread.sleep(100000);
    }
  }

  /**
   * Four clients on port 4443 log in and the first creates a four-player classic Belot table. Each
   * client then takes seats 0 to 3 in order.
   */
  public void test4Belot() throws Exception {

    TestServer.main(new String[0]);

    this.frame1 = splash("127.0.0.1", 4443);
    this.frame2 = splash("127.0.0.1", 4443);
    this.frame3 = splash("127.0.0.1", 4443);
    this.frame4 = splash("127.0.0.1", 4443);

    while (this.frame1.window == null)
      Thread.sleep(1000L);
    this.frame1.window.send(new LoginMessage("tester200", "12345", false, RS.getCurrentLocale().getLanguage()));

    // The poll interval grows with each client: 10 s here, then 20 s and 30 s. A window that is
    // not ready at its first check therefore delays the following logins by that long.
    while (this.frame2.window == null)
      Thread.sleep(10000L);
    this.frame2.window.send(new LoginMessage("tester201", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame3.window == null)
      Thread.sleep(20000L);
    this.frame3.window.send(new LoginMessage("tester202", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame4.window == null)
      Thread.sleep(30000L);
    this.frame4.window.send(new LoginMessage("tester203", "12345", false, RS.getCurrentLocale().getLanguage()));

    // Places the four windows in a rough two-by-two arrangement. This needs every window set,
    // which the waits above guarantee.
    this.frame1.window.window.setLocation(0, 0);
    this.frame2.window.window.setLocation(600, 0);
    this.frame3.window.window.setLocation(650, 400);
    this.frame4.window.window.setLocation(50, 400);

    BelotConvention conv = new BelotConvention();
    conv.setGameSave(true);

    conv.players = new Vector();
    // Four players, matching the four seat indices 0 to 3 used in the joins below.
    conv.playersNumber = 4;
    conv.otkritoeNabljudenie = true;
    conv.individualjnoeNabljudenie = true;
    conv.conventionName = "Belotik_na4h";
    conv.partyLimit = 60;
    conv.mars = false;
    conv.game_type = 0;
    conv.matches = new PartiesOption(1);
    conv.type = new BelotClassicConventionOptions();
    conv.type.setDefaults(conv);

    Thread.sleep(2000L); // the server takes the logins before the table
    this.frame1.window.send(new CreateTableMessage(conv, false));

    while (this.frame1.window.window.remoteUser.games.size() == 0) {
      Thread.sleep(2000L);
    }

    Long tableId = (Long)this.frame1.window.window.remoteUser.games.keys().nextElement();

    // The four seat requests go out with no delay between them.
    this.frame1.window.send(new TryJoinTableMessage(tableId.longValue(), 0));

    this.frame2.window.send(new TryJoinTableMessage(tableId.longValue(), 1));

    this.frame3.window.send(new TryJoinTableMessage(tableId.longValue(), 2));

    this.frame4.window.send(new TryJoinTableMessage(tableId.longValue(), 3));

    while (true)
      Thread.sleep(100000L);
  }

  /**
   * Three clients on port 443 log in and the first creates a three-player Pref table with
   * PiterConventionOptions and hodLimit 10. The clients then join seats 0 to 2 with pauses between
   * them.
   */
  public void test3Pref() throws Exception {

    TestServer.main(new String[0]);

    this.frame1 = splash("127.0.0.1", 443);
    this.frame2 = splash("127.0.0.1", 443);
    this.frame3 = splash("127.0.0.1", 443);

    while (this.frame1.window == null)
      Thread.sleep(1000L);
    this.frame1.window.send(new LoginMessage("player_a", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame2.window == null)
      Thread.sleep(10000L);
    this.frame2.window.send(new LoginMessage("player_b", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame3.window == null)
      Thread.sleep(20000L);
    this.frame3.window.send(new LoginMessage("player_c", "12345", false, RS.getCurrentLocale().getLanguage()));

    this.frame1.window.window.setLocation(0, 0);
    this.frame2.window.window.setLocation(600, 0);
    // Third window placed below and between the first two.
    this.frame3.window.window.setLocation(300, 450);

    PrefConvention conv = new PrefConvention();
    conv.setGameSave(true);

    conv.players = new Vector();
    conv.playersNumber = 3;
    conv.otkritoeNabljudenie = true;
    conv.individualjnoeNabljudenie = true;
    conv.conventionName = "Pref_na3";
    conv.hodLimit = 10;
    conv.type = new PiterConventionOptions();
    conv.type.setDefaults(conv);

    Thread.sleep(2000L); // the server takes the logins before the table
    this.frame1.window.send(new CreateTableMessage(conv, false));

    while (this.frame1.window.window.remoteUser.games.size() == 0) {
      Thread.sleep(2000L);
    }

    Long tableId = (Long)this.frame1.window.window.remoteUser.games.keys().nextElement();

    this.frame1.window.send(new TryJoinTableMessage(tableId.longValue(), 0));
    Thread.sleep(2000L); // the server takes each seat before the next

    this.frame2.window.send(new TryJoinTableMessage(tableId.longValue(), 1));
    Thread.sleep(2000L);

    // The last seat is taken without a following pause, and the method then idles.
    this.frame3.window.send(new TryJoinTableMessage(tableId.longValue(), 2));

    while (true)
      Thread.sleep(100000L);
  }

  /**
   * Five clients log in, but only four join the four-seat classic Belot table. frame5 (player_g)
   * stays logged in without a seat.
   */
  public void testBelotSubstitute() throws Exception {

    TestServer.main(new String[0]);

    this.frame1 = splash("127.0.0.1", 443);
    this.frame2 = splash("127.0.0.1", 443);
    this.frame3 = splash("127.0.0.1", 443);
    this.frame4 = splash("127.0.0.1", 443);
    this.frame5 = splash("127.0.0.1", 443);

    while (this.frame1.window == null)
      Thread.sleep(1000L);
    this.frame1.window.send(new LoginMessage("player_a", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame2.window == null)
      Thread.sleep(10000L);
    this.frame2.window.send(new LoginMessage("player_b", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame3.window == null)
      Thread.sleep(20000L);
    this.frame3.window.send(new LoginMessage("player_c", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame4.window == null)
      Thread.sleep(30000L);
    this.frame4.window.send(new LoginMessage("player_f", "12345", false, RS.getCurrentLocale().getLanguage()));

    // The fifth client is waited for like the others, even though it never joins the table.
    while (this.frame5.window == null)
      Thread.sleep(30000L);
    this.frame5.window.send(new LoginMessage("player_g", "12345", false, RS.getCurrentLocale().getLanguage()));


    BelotConvention conv = new BelotConvention();
    conv.setGameSave(true);

    conv.players = new Vector();
    conv.playersNumber = 4;
    conv.otkritoeNabljudenie = true;
    conv.individualjnoeNabljudenie = true;
    conv.conventionName = "Belotik_na4h";
    conv.partyLimit = 10;
    conv.mars = false;
    conv.game_type = 0;
    conv.matches = new PartiesOption(1);
    conv.type = new BelotClassicConventionOptions();
    conv.type.setDefaults(conv);

    Thread.sleep(2000L); // the server takes the logins before the table
    this.frame1.window.send(new CreateTableMessage(conv, false));

    while (this.frame1.window.window.remoteUser.games.size() == 0) {
      Thread.sleep(2000L);
    }

    Long tableId = (Long)this.frame1.window.window.remoteUser.games.keys().nextElement();

    this.frame1.window.send(new TryJoinTableMessage(tableId.longValue(), 0));

    this.frame2.window.send(new TryJoinTableMessage(tableId.longValue(), 1));

    this.frame3.window.send(new TryJoinTableMessage(tableId.longValue(), 2));

    this.frame4.window.send(new TryJoinTableMessage(tableId.longValue(), 3));

    while (true)
      Thread.sleep(100000L);
  }

  /**
   * Appends EmptyReservation(i) for i from 1 to playersNumber - 1. For 4 players that adds 1, 2
   * and 3. For playersNumber of 1 or less it adds nothing. Index 0 is never filled here.
   */
  private void updatePlayers(Convention conv) {

    for (int i = 1; i < conv.playersNumber; ++i)
      conv.players.add(new EmptyReservation(i));
    
  }

  /**
   * Three clients log in, but only frame1 and frame2 take part in the two-player short Gammon
   * table. frame3 only logs in.
   */
  public final void testGammon() throws Exception {

    TestServer.main(new String[0]);

    frame1 = splash("127.0.0.1", 443);
    frame2 = splash("127.0.0.1", 443);
    frame3 = splash("127.0.0.1", 443);

    // The array holds the Splash objects themselves, so isNull sees each window as it gets set.
    // One loop waits for all three, instead of one wait per client.
    Splash[] fr = {frame1, frame2, frame3};
    while(isNull(fr)){
      Thread.sleep(1000L);
    }
    frame1.window.send(new LoginMessage("op1", "12345", false, RS.getCurrentLocale().getLanguage()));

    frame2.window.send(new LoginMessage("op3", "12345", false, RS.getCurrentLocale().getLanguage()));

    frame3.window.send(new LoginMessage("player_w", "12345", false, RS.getCurrentLocale().getLanguage()));

    GammonConvention conv = new GammonConvention();

    conv.players = new Vector();
    conv.playersNumber = 2;

    conv.otkritoeNabljudenie = true;
    conv.individualjnoeNabljudenie = true;

    conv.conventionName = "Gammon";
    // The options object is assigned without a setDefaults call. conv therefore carries only what
    // the constructors and the lines above set.
    conv.type = new ShortGammonConventionInvisibleOptions();
    // Writes a marker to the server's COMMON log category just before the table is requested.
    Logger.log(Logger.COMMON, "TestMain.testGammon");
    frame1.window.send(new CreateTableMessage(conv, false));

    while (this.frame1.window.window.remoteUser.games.size() == 0) {
      Thread.sleep(2000L);
    }

    Long tableId = (Long)this.frame1.window.window.remoteUser.games.keys().nextElement();
    // frame2 joins without a seat index and then sends AcceptConventionMessage with the table id
    // and 1. Only after that do both clients send ready. frame1 sends no join.
    frame2.window.send(new TryJoinTableMessage(tableId.longValue()));
    frame2.window.send(new AcceptConventionMessage(tableId, 1));
    frame1.window.send(new ReadyMessage(tableId));
    frame2.window.send(new ReadyMessage(tableId));

    while (true)
      Thread.sleep(100000L);
  }

  /**
   * Runs TestServer.main, then justLogin connects four clients to port 443 and logs them in. It
   * then idles.
   */
  public final void testLogin() throws Exception {

    TestServer.main(new String[0]);

    justLogin();

    while (true)
      Thread.sleep(100000L);
  }

  /**
   * Runs TestServer.main and waits 20 s before one client connects to port 4443 and logs in.
   */
  public final void testLogin_oneUser() throws Exception {

    TestServer.main(new String[0]);

    Thread.sleep(20000);
    frame1 = splash("127.0.0.1", 4443);

    while (frame1.window == null)
      Thread.sleep(1000L);
    

    frame1.window.send(new LoginMessage("player_h", "12345", false, RS.getCurrentLocale().getLanguage()));
    while (true)
    	Thread.sleep(1000L);
  }

  /**
   * Like testLogin_oneUser, but connects right away and logs in a different account.
   */
  public final void testLogin_anotherUser() throws Exception {

    TestServer.main(new String[0]);

    this.frame1 = splash("127.0.0.1", 4443);


    while (this.frame1.window == null) {
      Thread.sleep(1000L);
    }

    this.frame1.window.send(new LoginMessage("player_k", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (true)
      Thread.sleep(1000L);
  }

  /**
   * Like testLogin_oneUser, but with a 10 s pause after TestServer.main.
   */
  public final void testLogin_thirdUser() throws Exception {

    TestServer.main(new String[0]);
    Thread.sleep(10000);
    frame1 = splash("127.0.0.1", 4443);


    while (frame1.window == null)
      Thread.sleep(1000L);

    frame1.window.send(new LoginMessage("player_i", "12345", false, RS.getCurrentLocale().getLanguage()));
    while (true)
    	Thread.sleep(1000L);
  }

  /**
   * Starts no server in this JVM. Two clients connect to a fixed remote host on port 4443, which
   * al.host and al.port can override.
   */
  public final void testLogin_twoUsersOtherMachine() throws Exception {

    this.frame1 = splash("192.168.1.10", 4443);
    this.frame2 = splash("192.168.1.10", 4443);

    while (this.frame1.window == null) {
      Thread.sleep(1000L);
    }
    this.frame1.window.send(new LoginMessage("player_h", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame2.window == null)
      Thread.sleep(1000L);
    this.frame2.window.send(new LoginMessage("tester200", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (true)
      Thread.sleep(100000L);
  }

  /**
   * Runs TestServer.main, waits 15 s, then logs in two clients on port 4443 one after the other.
   */
  public final void testLogin_twoUsers() throws Exception {

    TestServer.main(new String[0]);
    Thread.sleep(15000);
    
    this.frame1 = splash("127.0.0.1", 4443);
    this.frame2 = splash("127.0.0.1", 4443);


    while (this.frame1.window == null)
      Thread.sleep(1000L);
    this.frame1.window.send(new LoginMessage("player_i", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame2.window == null)
      Thread.sleep(1000L);
    this.frame2.window.send(new LoginMessage("player_j", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (true)
      Thread.sleep(100000L);
  }

  /**
   * Three clients on port 4443, each resized to 600 by 600 after all three have logged in.
   */
  public final void testLogin_threeUsers() throws Exception {

    TestServer.main(new String[0]); 
    Thread.sleep(15000);
    this.frame1 = splash("127.0.0.1", 4443);
    this.frame2 = splash("127.0.0.1", 4443);
    this.frame3 = splash("127.0.0.1", 4443);

    while (this.frame1.window == null)
      Thread.sleep(1000L);
    this.frame1.window.send(new LoginMessage("player_f", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame2.window == null)
      Thread.sleep(1000L);
    this.frame2.window.send(new LoginMessage("player_l", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame3.window == null)
      Thread.sleep(1000L);
    this.frame3.window.send(new LoginMessage("player_m", "12345", false, RS.getCurrentLocale().getLanguage()));

    this.frame1.window.window.setLocation(0, 0);
    this.frame2.window.window.setLocation(600, 0);
    this.frame3.window.window.setLocation(300, 450);
    this.frame1.window.window.setSize(600, 600);
    this.frame2.window.window.setSize(600, 600);
    this.frame3.window.window.setSize(600, 600);

    while (true)
      Thread.sleep(100000L);
  }

  /**
   * Four clients on port 4443 placed in a two-by-two grid, each 600 by 600.
   */
  public final void testLogin_fourUsers() throws Exception {

    TestServer.main(new String[0]);
    Thread.sleep(10000);
    
    this.frame1 = splash("127.0.0.1", 4443);
    this.frame2 = splash("127.0.0.1", 4443);
    this.frame3 = splash("127.0.0.1", 4443);
    this.frame4 = splash("127.0.0.1", 4443);

    while (this.frame1.window == null)
      Thread.sleep(1000L);
    this.frame1.window.send(new LoginMessage("player_f", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame2.window == null)
      Thread.sleep(1000L);
    this.frame2.window.send(new LoginMessage("tester201", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame3.window == null)
      Thread.sleep(1000L);
    this.frame3.window.send(new LoginMessage("player_d", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame4.window == null)
      Thread.sleep(1000L);
    this.frame4.window.send(new LoginMessage("player_h", "12345", false, RS.getCurrentLocale().getLanguage()));

    this.frame1.window.window.setLocation(0, 0);
    this.frame2.window.window.setLocation(620, 0);
    this.frame3.window.window.setLocation(20, 410);
    this.frame4.window.window.setLocation(640, 410);
    this.frame1.window.window.setSize(600, 600);
    this.frame2.window.window.setSize(600, 600);
    this.frame3.window.window.setSize(600, 600);
    this.frame4.window.window.setSize(600, 600);

    while (true)
      Thread.sleep(100000L);
  }

  /**
   * Same accounts and layout as testLogin_fourUsers, but against a fixed remote host and with no
   * server started here.
   */
  public final void testLogin_fourUsersKostja() throws Exception {

    this.frame1 = splash("192.168.1.12", 4443);
    this.frame2 = splash("192.168.1.12", 4443);
    this.frame3 = splash("192.168.1.12", 4443);
    this.frame4 = splash("192.168.1.12", 4443);

    while (this.frame1.window == null)
      Thread.sleep(1000L);
    this.frame1.window.send(new LoginMessage("player_f", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame2.window == null)
      Thread.sleep(1000L);
    this.frame2.window.send(new LoginMessage("tester201", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame3.window == null)
      Thread.sleep(1000L);
    this.frame3.window.send(new LoginMessage("player_d", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame4.window == null)
      Thread.sleep(1000L);
    this.frame4.window.send(new LoginMessage("player_h", "12345", false, RS.getCurrentLocale().getLanguage()));

    this.frame1.window.window.setLocation(0, 0);
    this.frame2.window.window.setLocation(620, 0);
    this.frame3.window.window.setLocation(20, 410);
    this.frame4.window.window.setLocation(640, 410);
    this.frame1.window.window.setSize(600, 600);
    this.frame2.window.window.setSize(600, 600);
    this.frame3.window.window.setSize(600, 600);
    this.frame4.window.window.setSize(600, 600);

    while (true)
      Thread.sleep(100000L);
  }

  /**
   * Eight clients connect to a fixed remote host on port 4443 and log in one after another. No
   * server is started and no window is moved.
   */
  public final void testLogin_additionalEightUsers() throws Exception {

    this.frame1 = splash("192.168.1.12", 4443);
    this.frame2 = splash("192.168.1.12", 4443);
    this.frame3 = splash("192.168.1.12", 4443);
    this.frame4 = splash("192.168.1.12", 4443);
    this.frame5 = splash("192.168.1.12", 4443);
    this.frame6 = splash("192.168.1.12", 4443);
    this.frame7 = splash("192.168.1.12", 4443);
    this.frame8 = splash("192.168.1.12", 4443);

    while (this.frame1.window == null)
      Thread.sleep(1000L);
    this.frame1.window.send(new LoginMessage("player_n", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame2.window == null)
      Thread.sleep(1000L);
    this.frame2.window.send(new LoginMessage("player_o", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame3.window == null)
      Thread.sleep(1000L);
    this.frame3.window.send(new LoginMessage("player_p", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame4.window == null)
      Thread.sleep(1000L);
    this.frame4.window.send(new LoginMessage("player_e", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame5.window == null)
      Thread.sleep(1000L);
    this.frame5.window.send(new LoginMessage("player_k", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame6.window == null)
      Thread.sleep(1000L);
    this.frame6.window.send(new LoginMessage("player_q", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame7.window == null)
      Thread.sleep(1000L);
    this.frame7.window.send(new LoginMessage("player_a", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame8.window == null)
      Thread.sleep(1000L);
    this.frame8.window.send(new LoginMessage("player_r", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (true)
      Thread.sleep(100000L);
  }

  /**
   * Runs TestServer.main, yet the eight clients connect to the host passed to splash rather than
   * to this machine. Only al.host can redirect them.
   */
  public final void testLogin_eightUsers() throws Exception {

    TestServer.main(new String[0]);

    this.frame1 = splash("192.168.1.12", 4443);
    this.frame2 = splash("192.168.1.12", 4443);
    this.frame3 = splash("192.168.1.12", 4443);
    this.frame4 = splash("192.168.1.12", 4443);
    this.frame5 = splash("192.168.1.12", 4443);
    this.frame6 = splash("192.168.1.12", 4443);
    this.frame7 = splash("192.168.1.12", 4443);
    this.frame8 = splash("192.168.1.12", 4443);

    while (this.frame1.window == null)
      Thread.sleep(1000L);
    this.frame1.window.send(new LoginMessage("player_s", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame2.window == null)
      Thread.sleep(1000L);
    this.frame2.window.send(new LoginMessage("player_j", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame3.window == null)
      Thread.sleep(1000L);
    this.frame3.window.send(new LoginMessage("player_t", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame4.window == null)
      Thread.sleep(1000L);
    this.frame4.window.send(new LoginMessage("player_u", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame5.window == null)
      Thread.sleep(1000L);
    // This account name differs from player_c used elsewhere only in letter case.
    this.frame5.window.send(new LoginMessage("Player_C", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame6.window == null)
      Thread.sleep(1000L);
    this.frame6.window.send(new LoginMessage("player_i", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame7.window == null)
      Thread.sleep(1000L);
    this.frame7.window.send(new LoginMessage("tester200", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame8.window == null)
      Thread.sleep(1000L);
    this.frame8.window.send(new LoginMessage("player_v", "12345", false, RS.getCurrentLocale().getLanguage()));

    // Offsets the eight windows so each stays partly visible. The four later ones cascade across
    // the four earlier ones.
    this.frame1.window.window.setLocation(0, 0);
    this.frame2.window.window.setLocation(620, 60);
    this.frame3.window.window.setLocation(20, 400);
    this.frame4.window.window.setLocation(640, 460);
    this.frame5.window.window.setLocation(200, 20);
    this.frame6.window.window.setLocation(400, 40);
    this.frame7.window.window.setLocation(200, 420);
    this.frame8.window.window.setLocation(400, 440);

    this.frame1.window.window.setSize(600, 600);
    this.frame2.window.window.setSize(600, 600);
    this.frame3.window.window.setSize(600, 600);
    this.frame4.window.window.setSize(600, 600);
    this.frame5.window.window.setSize(600, 600);
    this.frame6.window.window.setSize(600, 600);
    this.frame7.window.window.setSize(600, 600);
    this.frame8.window.window.setSize(600, 600);

    while (true)
      Thread.sleep(100000L);
  }

  /**
   * Four clients log in to a fixed host on port 443 with no local server.
   */
  public final void testLogin_fourUsersMoscow() throws Exception {

    this.frame1 = splash("203.0.113.1", 443);
    this.frame2 = splash("203.0.113.1", 443);
    this.frame3 = splash("203.0.113.1", 443);
    this.frame4 = splash("203.0.113.1", 443);

    while (this.frame1.window == null)
      Thread.sleep(1000L);
    this.frame1.window.send(new LoginMessage("tester60", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame2.window == null)
      Thread.sleep(1000L);
    this.frame2.window.send(new LoginMessage("tester70", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame3.window == null)
      Thread.sleep(1000L);
    this.frame3.window.send(new LoginMessage("player_g", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (this.frame4.window == null)
      Thread.sleep(1000L);
    this.frame4.window.send(new LoginMessage("tester85", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (true)
      Thread.sleep(100000L);
  }

  /**
   * Opens one client and polls every 100 ms until its window is set, but sends no login. main
   * calls this method.
   */
  public final void testLogin_oneUserNoLogin() throws Exception
  {
      this.frame1 = splash("203.0.113.2", 4443);

      while (this.frame1.window == null) {
        Thread.sleep(100L);
      }
      while (true) Thread.sleep(100000L);
  }

  /**
   * Runs TestServer.main, then opens one client to a fixed host on port 443 without logging in.
   */
  public final void testLogin_oneUserMoscowNoLogin() throws Exception {

    TestServer.main(new String[0]);
    this.frame1 = splash("203.0.113.1", 443);

    while (this.frame1.window == null) {
      Thread.sleep(100L);
    }

    while (true) Thread.sleep(100000L);
  }

  /**
   * Static, and only runs TestServer.main and then sleeps forever.
   */
  public static final void testServer()
    throws Exception
  {
    TestServer.main(new String[0]);
    while (true) Thread.sleep(100000L);
  }

  /**
   * One client to a fixed host on port 443, logging in tester100.
   */
  public final void testClient() throws Exception
  {
    this.frame1 = splash("192.168.1.7", 443);

    while (this.frame1.window == null) {
      Thread.sleep(1000L);
    }
    this.frame1.window.send(new LoginMessage("tester100", "12345", false, RS.getCurrentLocale().getLanguage()));
    while (true)
    	Thread.sleep(1000L);
  }

  /**
   * Opens four clients on port 443 and waits every 10 ms until all four windows are set. It then
   * sends the four logins back to back. It starts no server, so the caller must have one running.
   */
  public void justLogin() throws Exception
  {
    this.frame1 = splash("127.0.0.1", 443);
    this.frame2 = splash("127.0.0.1", 443);
    this.frame3 = splash("127.0.0.1", 443);
    this.frame4 = splash("127.0.0.1", 443);

    Splash[] fr = {frame1, frame2, frame3, frame4};
    while (isNull(fr)) Thread.sleep(10L);

    frame1.window.send(new LoginMessage("player_j", "12345", false, RS.getCurrentLocale().getLanguage()));

    frame2.window.send(new LoginMessage("player_t", "12345", false, RS.getCurrentLocale().getLanguage()));

    frame3.window.send(new LoginMessage("tester202", "12345", false, RS.getCurrentLocale().getLanguage()));

    frame4.window.send(new LoginMessage("tester203", "12345", false, RS.getCurrentLocale().getLanguage()));
  }

  /**
   * Runs TestServer.main and logs in three clients. No table is created, so any game is set up by
   * hand in the windows.
   */
  public void testYahtzee() throws Exception {

    TestServer.main(new String[0]);

    frame1 = splash("127.0.0.1", 443);
    frame2 = splash("127.0.0.1", 443);
    frame3 = splash("127.0.0.1", 443);

    Splash[] fr = {frame1, frame2, frame3};
    while(isNull(fr)){
      Thread.sleep(10L);
    }
    frame1.window.send(new LoginMessage("player_w", "12345", false, RS.getCurrentLocale().getLanguage()));

    frame2.window.send(new LoginMessage("tester200", "12345", false, RS.getCurrentLocale().getLanguage()));

    frame3.window.send(new LoginMessage("tester203", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (true)
      Thread.sleep(100000L);
  }

  /** A client of the server at al.host and al.port where they are set, else at the given host and port. */
  private static Splash splash(String host, int port) {
    // Integer.parseInt throws NumberFormatException if al.port is set to something that is not a
    // decimal integer. When a property is missing, the argument passed in is used.
    return new Splash(System.getProperty("al.host", host), Integer.parseInt(System.getProperty("al.port", String.valueOf(port))));
  }

  /**
   * Returns true as soon as any client's window is still null, and false once all are set. An
   * empty array returns false. A null Splash element would throw NullPointerException.
   */
  private static boolean isNull(Splash[] fr) {

    for (int i=0; i<fr.length; ++i) {

      Splash splash = fr[i];
      if(splash.window == null) return true;
    }

    return false;
  }

  /**
   * Running the class directly runs only testLogin_oneUserNoLogin. It does so on a new instance,
   * outside any JUnit runner.
   */
  public static void main(String[] args) throws Exception {

    new TestMain().testLogin_oneUserNoLogin();
  }

  /**
   * One client to a fixed host on port 443, logging in player_l.
   */
  public final void testLogin_oneUserLocal() throws Exception {

    this.frame1 = splash("192.168.1.7", 443);

    while (this.frame1.window == null) {
      Thread.sleep(1000L);
    }
    this.frame1.window.send(new LoginMessage("player_l", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (true)
      Thread.sleep(1000L);
    
  }

  /**
   * Sends one request to port 7000 on this machine over a raw socket. The request is a serialized
   * String inside a GZIP stream. The reply is read back the same way and printed. This is the only
   * method that returns.
   */
  public void testArbitrazh() throws IOException, InterruptedException, ClassNotFoundException {
    TestServer.main(new String[0]);

    // A 1 s pause after TestServer.main before the socket connects. If nothing listens on port
    // 7000 yet, the Socket constructor throws.
    Thread.sleep(1000L);
    Socket s = new Socket("localhost", 7000);
    GZIPOutputStream gos = new GZIPOutputStream(s.getOutputStream());

    // ObjectOutputStream writes its stream header into the GZIP stream as soon as it is
    // constructed.
    ObjectOutputStream ps = new ObjectOutputStream(gos);
    // writeUnshared sends the XML as a new String object, not as a back-reference to one sent
    // before.
    ps.writeUnshared("<request id=\"2\" userid=\"16\"><data><option name=\"pagesizevalue\" value=\"20\" /></data></request>");
    ps.flush();
    // finish writes the rest of the GZIP data without closing the socket, so its input side stays
    // usable for the reply.
    gos.finish();

    //get compressed answer
    ObjectInputStream is = new ObjectInputStream(new GZIPInputStream(s.getInputStream()));
    // Both the GZIPInputStream and ObjectInputStream constructors read headers and block until the
    // reply starts, so they are built only after the request is out. The cast throws
    // ClassCastException if the reply is not a String.
    String inXML = (String)is.readUnshared();

    System.out.println(inXML);
  }

  /**
   * Creates a Server in this JVM and logs in two clients on port 4443. It then asks that server
   * four times to create a reservation game for those two login names.
   */
  public void testCreateReservationGame() throws Exception {
    Server server = new Server();
    frame1 = splash("127.0.0.1", 4443);
    frame2 = splash("127.0.0.1", 4443);

    while (frame1.window == null)
      Thread.sleep(1000);
    frame1.window.send(new LoginMessage("player_a", "12345", false, RS.getCurrentLocale().getLanguage()));

    while (frame2.window == null)
      Thread.sleep(1000);
    frame2.window.send(new LoginMessage("player_b", "12345", false, RS.getCurrentLocale().getLanguage()));

    frame1.window.window.setLocation(0, 0);
    frame2.window.window.setLocation(600, 0);
   // All four calls pass identical arguments, including a Vector of the two names built by
   // CollectionUtils.getVector.
   for (int i=0; i<4; ++i)
     server.createReservationGame(17, -1, 336, CollectionUtils.getVector(new String[]{"player_a", "player_b"}), 1, 1);
    
    // Keeps the JVM and both client windows alive after the reservation games are requested.
    while (true) {
      Thread.sleep(100000);
    }
  }
}
