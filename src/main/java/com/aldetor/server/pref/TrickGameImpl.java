/*
 * Runs the deal-by-deal life cycle of a trick-taking card game on the server. Parties are created
 * through the convention, and player actions (slovo, trading, response, lead) are forwarded to
 * whichever party is current. At the end of a deal, finishParty records trick counts, processes
 * orders and computes each user's change in total. It then writes the deal to the XML log and
 * either opens the next deal or finishes the game with ratings, money transfer and cleanup. The
 * fields party, firstLead and partyNumber are shared across these methods, and partyNumber is the
 * id written into each "<deal id=...>" tag. Subclasses supply the result XML, finished messages,
 * start order and order processing.
 */
package com.aldetor.server.pref;

import com.aldetor.ExceptionFactory;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ConventionInvisibleOptions;
import com.aldetor.client.convention.SkakConventionOptions;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.RefreshTableDataMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableData;
import com.aldetor.client.table.ButtonPanel;
import com.aldetor.client.table.SeatSelection;
import com.aldetor.client.table.Table;
import com.aldetor.server.AbstractCardGameImpl;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.AbstractGameImpl;
import com.aldetor.server.Card;
import com.aldetor.server.CardConvention;
import com.aldetor.server.CardGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.SupervisionSnapshot;
import com.aldetor.server.User;
import com.aldetor.server.arbitrazh.RazbojnikFinalResults;
import com.aldetor.server.belot.BelotGame;
import com.aldetor.server.belot.BelotRazbojnikParty;
import com.aldetor.server.belot.BelotScore;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.gamesave.CardXMLLog;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.gamesave.XMLLog;
import com.aldetor.server.gamestats.ExtendedStatisticsElement;
import com.aldetor.server.messages.HideCardsMessage;
import com.aldetor.server.messages.PreparePrefTableMessage;
import com.aldetor.server.rating.AbstractRatingCounter;
import com.aldetor.server.rating.GlikoRatingCounter;
import com.aldetor.server.rating.PrefRatingCounter;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The constructor sets game to this, so the instanceof PrefGame and instanceof BelotGame checks
 * below test the concrete subclass of this object.
 */
public abstract class TrickGameImpl extends AbstractCardGameImpl {
  /**
   * Current party. It is replaced by createParty, by finishParty when play continues, and by
   * restartParty; every player action is routed to it.
   */
  public GameParty party;
  /**
   * Lead used to build the next party. finishParty sets it through party.getNextFirst, and it
   * stays null until something sets it.
   */
  public GameUser firstLead = null;
  protected AbstractGame game;
  /**
   * Incremented just before each "<deal id=...>" tag is written, so it equals the id of the deal
   * currently open in the log. For example, after clearPlayedCount the next deal is id 1.
   */
  private int partyNumber = 0;
  /**
   * XML option lines holding each player's trick count. They are cleared at the start of
   * finishParty for PrefGame and written inside <players_tricks> later in the same call.
   */
  private Vector tricks = new Vector();

  private XMLLog xmlLog = new XMLLog();
  private CardXMLLog cardXMLLog = new CardXMLLog();

  public TrickGameImpl(int playersNumber, CardConvention conv, CardGameUser user,
                       Server server, int offset, int number) throws Exception {
    super(playersNumber, conv, user, server, offset, number);
    game = this;
    // Builds an initial party with the single-argument factory, so party is non-null before
    // beginGame runs.
    party = getConvention().createNewParty(this);
  }

  public XMLLog getXmlLog() {
    return xmlLog;
  }

  public int getPlayedCount() {
    return partyNumber;
  }

  public void clearPlayedCount() {
    partyNumber = 0;
  }

  public void setPartyNumber(int n) {
    partyNumber = n;
  }

  /**
   * Sets each TrickGameUser's location to its seat index. A null seat throws NotPlayerException,
   * and seats of other types are skipped.
   */
  public void setLocations() throws Exception {
    for (int i = 0; i < getPlayers().size(); i++) {
      Object o = getPlayers().elementAt(i);
      if (o == null)
        throw new ExceptionFactory.NotPlayerException("1");

      if (o instanceof TrickGameUser) {
        TrickGameUser user = (TrickGameUser) o;
        user.location = i;
      }
    }
  }

  /**
   * Casts every seat to TrickGameUser, so any other seat type fails with ClassCastException.
   */
  public void unsetAllPlayedByOptions() throws Exception {
    for (int i = 0; i < getPlayers().size(); i++) {
      TrickGameUser user = (TrickGameUser) getPlayers().elementAt(i);
      user.unsetAllPlayedByOptions(this);
    }
  }

  /**
   * Reinitializes the convention for the given game, then opens a new deal tag. It builds the
   * party from the current firstLead and prik, refreshes the button panels and logs one deal. The
   * counter is bumped before the tag so the tag carries the new id.
   */
  public void createParty(AbstractGame game, GameUser prik) throws Exception {
    getConvention().initialize(game);
    partyNumber++;
    game.saveXMLtoDB("<deal id=\"" + partyNumber + "\">");

    party = getConvention().createNewParty(game, firstLead, prik);
    updatePlayerButtonPanel();
    getStatistics().logDeal();
  }

  /**
   * Maps the original user id (Long) to getCommonLastTotal for each PrefGameUser seat that is not
   * a Bolvan. For non-pref players the map is empty.
   */
  private HashMap getTotalResults() {
    HashMap h = new HashMap();
    for (int i = 0; i < getPlayers().size(); i++) {
      Object o = getPlayers().get(i);
      if (o instanceof PrefGameUser && !(o instanceof Bolvan)) {
        PrefGameUser gUser = (PrefGameUser) o;
        h.put(new Long(gUser.getOriginalUser().getId()), new Integer(gUser.getCommonLastTotal()));
      }
    }
    return h;
  }

  /**
   * Walks the keys of before only, so ids present only in after are ignored. For example, before
   * 10 and after -4 gives -14 for that user.
   */
  private HashMap countDifference(HashMap before, HashMap after) {
    HashMap res = new HashMap();

    Iterator it = before.keySet().iterator();
    while (it.hasNext()) {
      Long userId = (Long) it.next();
      int bef = ((Integer) before.get(userId)).intValue();
      int aft = ((Integer) after.get(userId)).intValue();
      res.put(userId, new Integer(aft - bef));
    }
    return res;
  }

  public abstract String getPartyResultXML(GameState state, HashMap differences);

  public abstract String getGameResultXML(GameState state);

  public abstract Vector getGameResultVector(GameState state);

  public abstract void doTransferMoneyToWinners(GameState state, HashMap differences);

  /**
   * Closes the current deal. It records tricks, processes orders and post-processes the party. It
   * computes the per-user differences, logs statistics and XML, and then either starts a new party
   * or, when the party is finished or someone lost, finalizes the whole game.
   */
  public void finishParty(GameState state, Order order, boolean withRasschet) throws Exception {
    if (game instanceof PrefGame) {
      tricks.clear();

      // For mizer, igrajushij keeps its count, vistujushij gets 10 minus that count, and everyone
      // else gets 0. For example, igrajushij with 2 tricks gives vistujushij 8. The count is read
      // before the loop so that resetting other players does not change it.
      if (state instanceof MizerState) {
        MizerState mizerState = (MizerState) state;
        PrefGameUser igrajushij = mizerState.getIgrajushij();
        PrefGameUser vistujushij = mizerState.getVistujushij();
        int igrajushijTricks = mizerState.getIgrajushij().getTricks();
        for (Iterator i = game.getPlayers().iterator(); i.hasNext();) {
          PrefGameUser user = (PrefGameUser) i.next();
          if (user == igrajushij)
            user.setTricks(igrajushijTricks);
          if (user == vistujushij)
            user.setTricks(10 - igrajushijTricks);
          if (user != igrajushij && user != vistujushij)
            user.setTricks(0);

          if (!(user instanceof Bolvan)) {
            tricks.add("<option name=\"" + user.getName() + "\" value=\""
                    + user.getTricks() + "\" />");
          }
        }
      }

      // The non-Bolvan tricks are summed first. If the total is not 10, only igrajushij and
      // vistujushij are logged, with vistujushij getting 10 minus igrajushij's count (6 gives 4).
      // Otherwise every non-Bolvan's own count is logged.
      if (state instanceof Vist1State) {
        int tricksCount = 0;
        for (Iterator i = game.getPlayers().iterator(); i.hasNext();) {
          PrefGameUser prefGameUser = (PrefGameUser) i.next();
          if (!(prefGameUser instanceof Bolvan))
            tricksCount += prefGameUser.getTricks();
        }
        if (tricksCount != 10) {
          PrefGameUser igrajushij = ((Vist1State) state).igrajushij;
          PrefGameUser vistujushij = ((Vist1State) state).vistujushij;
          if (igrajushij != null) {
            tricks.add("<option name=\"" + igrajushij.getName() + "\" value=\""
                    + igrajushij.getTricks() + "\" />");
            if (vistujushij != null) {
              tricks.add("<option name=\"" + vistujushij.getName() + "\" value=\""
                      + (10 - igrajushij.getTricks()) + "\" />");
            }
          }
        } else {
          for (int i = 0; i < game.getPlayers().size(); i++) {
            PrefGameUser prefGameUser = (PrefGameUser) game.getPlayers().get(i);
            if (!(prefGameUser instanceof Bolvan)) {
              tricks.add("<option name=\"" + prefGameUser.getName() + "\" value=\""
                      + prefGameUser.getTricks() + "\" />");
            }
          }
        }
      }

      // In all other states, each non-Bolvan player's own trick count is logged.
      if (!(state instanceof MizerState) && !(state instanceof Vist1State)) {
        for (int i = 0; i < game.getPlayers().size(); i++) {
          PrefGameUser prefGameUser = (PrefGameUser) game.getPlayers().get(i);
          if (!(prefGameUser instanceof Bolvan)) {
            tricks.add("<option name=\"" + prefGameUser.getName() + "\" value=\""
                    + prefGameUser.getTricks() + "\" />");
          }
        }
      }

    }
    clearOrders();

    boolean isBelot = game instanceof BelotGame;
    boolean isPref = game instanceof PrefGame;
    boolean allOnline = getOnlinePlayerNames().size() == getPlayersNumber();
    boolean isArbitrazh = isPref && ((PrefGame) game).isArbitrazh();

    // processOrders is skipped only for a pref game that is not arbitrazh, has withRasschet set
    // and has at least one player offline. Every other combination processes orders.
    if (isArbitrazh && withRasschet)
      processOrders(state, order);
    else if (!isPref || allOnline || !withRasschet)
      processOrders(state, order);

    boolean partyOver = false;
    // Belot party scores are captured before postProcess, so the party_result written below can be
    // computed as the score gained during this deal.
    HashMap scoresForBelot = new HashMap();
    if (isBelot) {
      partyOver = ((BelotGame) game).somePartyOver();
      BelotScore sc1 = ((BelotGame) game).score1;
      BelotScore sc2 = ((BelotGame) game).score2;
      scoresForBelot.put(sc1.getName(), new Integer(sc1.getPartyScore()));
      scoresForBelot.put(sc2.getName(), new Integer(sc2.getPartyScore()));
    }
    // postProcess can change scores and party status, so partyOver is read again for
    // BelotRazbojnikParty.
    party.postProcess(state);

    if (party instanceof BelotRazbojnikParty) {
      partyOver = ((BelotGame) game).somePartyOver();
    }

    substituteAllUsers();

    // prik is taken from the party that is ending. It is used later for getNextFirst and for
    // building the next party.
    GameUser prik = party.getPrikupnoju(firstLead);

    // Totals are taken before sendPartyResults and before the razbojnik final-result updates, so
    // the difference below includes both.
    HashMap before = getTotalResults();
    sendPartyResults(state);

    // When razbojnik final results exist, each non-Bolvan user whose user id is in the map has
    // that value added to its total.
    if (party instanceof RazbojnikResults) {
      RazbojnikFinalResults finalResults = ((RazbojnikResults) party).getRazbojnikFinalResults();
      if (finalResults != null) {
        Map data = finalResults.getFinalResults();
        Enumeration enumeration = game.getPlayers().elements();
        while (enumeration.hasMoreElements()) {
          PrefGameUser user = (PrefGameUser) enumeration.nextElement();
          if (user instanceof Bolvan) continue;
          if (data.containsKey(new Long(user.getUserId()))) {
            int result = ((Integer) data.get(new Long(user.getUserId()))).intValue();
            user.updateTotal(result);
          }
        }
      }
    }

    HashMap after = getTotalResults();
    // Per-user change in total for this deal. It feeds extended statistics, the deal result XML
    // and the money transfer at game end.
    HashMap poslednjajaRazdacha = countDifference(before, after);

    // Statistics errors are printed and swallowed, so finishing the deal goes on.
    try {
      calculateExtendedStatistics(state, poslednjajaRazdacha);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Applies only to money games whose first seat is a PrefGameUser. A player has lost when the
    // total is negative and at least round(bank money / gamePrice) in size. For example, 500 and a
    // price of 10 gives 50, so a total of -50 sets the flag.
    boolean someOneLost = false;
    if (getPlayers().get(0) instanceof PrefGameUser && getConvention().isMoneyGame()) {
      for (int i = 0; i < getPlayers().size(); i++) {
        PrefGameUser gUser = (PrefGameUser) getPlayers().get(i);
        if (!(gUser instanceof Bolvan)) {
          double moneyFromBank = getMoneyTransferFrom(gUser.getOriginalUser().getId());
          long maxVistCount = Math.round(moneyFromBank / getConvention().gamePrice());
          long visti = gUser.getCommonLastTotal();
          if (visti < 0 && Math.abs(visti) >= maxVistCount)
            someOneLost = true;
        }
      }
    }

    // The result XML is built before unsetPlayers clears each player's party data.
    String dealResultsXML = getPartyResultXML(state, poslednjajaRazdacha);

    unsetPlayers();
    updatePlayerButtonPanel();

    // Open tags are closed first, so deal_result and players_tricks sit directly inside the deal
    // element.
    game.saveXMLtoDB(game.closeAllTags());
    game.saveXMLtoDB("<deal_result>" + dealResultsXML + "</deal_result>");
    if (game instanceof PrefGame) {
      game.saveXMLtoDB("<players_tricks>");
      for (int i = 0; i < tricks.size(); i++)
        game.saveXMLtoDB((String) tricks.get(i));
      game.saveXMLtoDB("</players_tricks>");
    }
    // For game type id 8 the game is cast to PrefGame. Each entry of getSkakPuljaAndGora is a flat
    // vector of (name, pulja, gora) triples. A size of 9 yields players 1 to 3.
    if (game.getConvention().type.getGameTypeId() == 8) {
      PrefGame prefGame = (PrefGame) game;
      if (prefGame.getSkakPuljaAndGora().size() != 0) {
        game.saveXMLtoDB("<skak_semestr_results>");
        for (int i = 0; i < prefGame.getSkakPuljaAndGora().size(); i++) {
          Vector v = (Vector) prefGame.getSkakPuljaAndGora().get(i);
          game.saveXMLtoDB("<values>");
          for (int j = 0; j < v.size() / 3; j++) {
            game.saveXMLtoDB("<player id =\"" + (j + 1) + "\">");
            game.saveXMLtoDB("<option name=\"original_name\" value=\"" + v.get(j * 3 + 0) + "\" />");
            game.saveXMLtoDB("<option name=\"pulja\" value=\"" + ((Integer) v.get(j * 3 + 1)).intValue() + "\" />");
            game.saveXMLtoDB("<option name=\"gora\" value=\"" + ((Integer) v.get(j * 3 + 2)).intValue() + "\" />");
            game.saveXMLtoDB("</player>");
          }
          game.saveXMLtoDB("</values>");
        }
        game.saveXMLtoDB("</skak_semestr_results>");
      }
    }

    game.saveXMLtoDB("</deal>");

    // When a Belot party ends, it writes each pair's score change since before postProcess (80
    // before and 162 after gives 82). It closes the party and opens a new party and all_deals
    // unless the whole party is finished.
    if (isBelot && partyOver) {
      game.saveXMLtoDB("</all_deals>");
      String partyResult = "";
      BelotScore sc1 = ((BelotGame) game).score1;
      BelotScore sc2 = ((BelotGame) game).score2;
      int sc1Before = ((Integer) scoresForBelot.get(sc1.getName())).intValue();
      int sc2Before = ((Integer) scoresForBelot.get(sc2.getName())).intValue();

      sc1Before = sc1.getPartyScore() - sc1Before;
      sc2Before = sc2.getPartyScore() - sc2Before;

      partyResult = "<pair name=\"" + sc1.getName() + "\" value=\"" + sc1Before + "\" />" +
              "<pair name=\"" + sc2.getName() + "\" value=\"" + sc2Before + "\" />";
      game.saveXMLtoDB("<party_result>" + partyResult + "</party_result>");

      game.saveXMLtoDB("</party>");
      if (!party.isFinished()) {
        game.saveXMLtoDB("<party>");
        game.saveXMLtoDB("<all_deals>");
      }
    }

    if (party == null)
      throw new ExceptionFactory.NotPartyException("2");

    // While play continues, progress is saved to file. A save failure is rethrown as
    // NotSavingGameToFileException, and a missing server throws NotServerException.
    if (!party.isFinished() && !someOneLost) {
      Server server = getServer();
      if (server != null) {
        try {
          getServer().saveGameInfoToFile(getId(), false, 0);

        } catch (Exception e) {
          throw new ExceptionFactory.NotSavingGameToFileException("1");
        }
      } else
        throw new ExceptionFactory.NotServerException("1");


    }

    // Every seat's order is cleared, and a null seat throws NotPlayerException.
    for (int i = 0; i < getPlayers().size(); i++) {
      TrickGameUser user = (TrickGameUser) getPlayers().get(i);
      if (user == null)
        throw new ExceptionFactory.NotPlayerException("5");
      user.clearOrder();
    }

    try {
      // Any failure here is replaced by NotGetFirstLeadException, and the original exception is
      // not kept.
      firstLead = party.getNextFirst(prik);
    } catch (Exception e) {
      throw new ExceptionFactory.NotGetFirstLeadException("1");
    }

    Thread.sleep(1000);
    RefreshTableDataMessage.refreshGame(getId(), getServer());

    // Continue branch. It tells clients to prepare the table and opens the next deal tag. It marks
    // the old party finished, builds the new party and sets its first state from getStartOrder.
    if (!party.isFinished() && !someOneLost) {
      getCardXMLLog().setFirst(firstLead);
      sendToEveryone(new PreparePrefTableMessage(getId(), firstLead.getName(), true));
      partyNumber++;
      game.saveXMLtoDB("<deal id=\"" + partyNumber + "\">");
      if (party == null)
        throw new ExceptionFactory.NotPartyException("3");
      if (party instanceof NormalPrefParty) {
        NormalPrefParty normPriPri = (NormalPrefParty) party;
        if (normPriPri.getTrickParty() == null)
          throw new ExceptionFactory.NotPartyException("4");
      }
      party.setPartyFinished();
      if (getConvention() == null)
        throw new ExceptionFactory.NotConventionException("1");

      if (getConvention().type == null)
        throw new ExceptionFactory.NotTypeException("2");

      try {
        // dealerId stays 0 unless the party is a NormalPrefParty. It is only used by
        // createNewParty's fallback for game type id 8.
        long dealerId = 0;
        if (party instanceof NormalPrefParty) {
          NormalPrefParty normPriPri = (NormalPrefParty) party;
          dealerId = normPriPri.getDealerId();
        }
        // If creating the new party fails, the error is printed and passed on to the caller.
        party = createNewParty(game, firstLead, prik, dealerId);
      } catch (Exception e) {
        e.printStackTrace(System.err);
        throw e;
      }

      party.setState(party.getFirstState(getStartOrder(), party));

      getStatistics().logDeal();

      // Belot takes the first lead name from the new party and clears lastPartyWinner. Other games
      // use firstLead.
      if (game instanceof BelotGame) {
        getCardXMLLog().setFirst(getGameUser(party.getFirstLeadName()));
        sendToEveryone(PrefGame.createUserSetFirstLead(getId(), party.getFirstLeadName()));
        ((BelotGame) game).lastPartyWinner = null;
      } else {
        getCardXMLLog().setFirst(getGameUser(getFirstLead().getName()));
        sendToEveryone(PrefGame.createUserSetFirstLead(getId(), getFirstLead().getName()));
      }
    } else {
      // Final branch. It closes the log, writes game_result, and computes and saves ratings. It
      // transfers money in money games, notifies clients, restarts the convention and starts a new
      // game.
      getCardXMLLog().setFirst(firstLead);
      sendToEveryone(new PreparePrefTableMessage(getId(), firstLead.getName(), false));
      if (isBelot) {
        game.saveXMLtoDB("</all_parties>");
      } else {
        game.saveXMLtoDB("</all_deals>");
        getStatistics().logParty();
      }
      game.saveXMLtoDB("<game_result>" + getGameResultXML(state) + "</game_result>");

      System.err.println("*************************************************************************");
      System.err.println("****************************** FINAL RESULTS ****************************");
      System.err.println("*************************************************************************");
      System.err.println(getGameResultXML(state));
      System.err.println("*************************************************************************");

      // PrefGame uses PrefRatingCounter. Other games use GlikoRatingCounter with the result
      // vector.
      AbstractRatingCounter ratings = null;
      if (game instanceof PrefGame)
        ratings = new PrefRatingCounter(game, partyNumber);
      else
        ratings = new GlikoRatingCounter(game, partyNumber, getGameResultVector(state));

      // A counting failure is only printed, so the rating XML, the final save and saveRatings
      // still run.
      try {
        ratings.processCounting();
      } catch (Exception e) {
        e.printStackTrace();
      }

      SaveUtils.saveGameStartFinishXML(this, ratings.getRatingCountingXML());

      game.saveXMLtoDB("</game>");

      getServer().saveGameInfoToFile(getId(), true, 1);

      ratings.saveRatings();

      // The transfer receives the differences from the last deal only.
      if (game.getConvention().isMoneyGame())
        doTransferMoneyToWinners(state, poslednjajaRazdacha);

      sendToEveryone(getGameFinishedMessage(state));
      if (party instanceof BelotRazbojnikParty)
        ((BelotRazbojnikParty) party).unsetAllPlayedParties();
      getConvention().restart();
      AbstractGameImpl.unsetAllSubsitutes(this);
      startNewGame();

      if (game instanceof BelotGame) {
        ((BelotGame) game).lastPartyWinner = null;
      }
      // The game is deleted when nobody is online; otherwise only offline players are removed.
      if (getOnlinePlayerNames().size() == 0) {
        getServer().deleteGame(this);
      } else {
        removeOfflinePlayers();
      }
    }
    // Runs in both branches, so all tables see the new state.
    game.updateInfoForAllTables();
  }

  /**
   * Builds the next party through the convention. For game type id 8 a failure is printed with
   * seat names, dealer and prikupnoj, and a SkakParty is built directly instead. With four players
   * and a null prikupnoj, the two seats after dealerId become prikupnoj and first lead.
   */
  private static GameParty createNewParty(AbstractGame game, GameUser firstLead, GameUser prikupnoj, long dealerId) throws Exception {
    Convention convention = game.getConvention();
    if (convention == null) {
      throw new ExceptionFactory.NotConventionException("2");
    }

    if (convention.type == null)
      throw new ExceptionFactory.NotTypeException("3");

    ConventionInvisibleOptions type = (ConventionInvisibleOptions) convention.type;
    if (type.getGameTypeId() == 8) {
      try {
        GameParty party1 = convention.createNewParty(game, firstLead, prikupnoj);
        return party1;
      } catch (Exception e) {
        e.printStackTrace(System.err);
        for (int i = 0; i < game.getPlayers().size(); i++) {
          PrefGameUser user = (PrefGameUser) game.getPlayers().get(i);
          System.err.println("SKAK ERROR Player " + (i + 1) + " = " + user.getName());
        }
        System.err.println("SKAK ERROR Dealer " + dealerId);
        System.err.println("SKAK PRIKUPNOJ " + prikupnoj);
        if (game.getPlayers().size() == 4 && prikupnoj == null) {
          // The player vector is locked while seat ids are copied and searched.
          synchronized(game.getPlayers()) {
            // seat order written twice, so the two seats after the dealer can be read without wrapping
            long ids[] = new long[game.getPlayers().size() * 2];
            // With seats A,B,C,D the array becomes A,B,C,D,A,B,C,D. A dealer at index 3 gives
            // prikupnoj index 4 (A) and first lead index 5 (B). The first match is within the
            // first four slots, so i+2 stays in bounds.
            for (int i = 0; i < 2; i++) {
              for (int j = 0; j < game.getPlayers().size(); j++) {
                ids[4 * i + j] = ((GameUser) game.getPlayers().get(j)).getUserId();
              }
            }
            for (int i = 0; i < ids.length; i++) {
              if (ids[i] == dealerId) {
                long realPrikupnojId = ids[i + 1];
                long firstLeadId = ids[i + 2];

                PrefGameUser prikupnojUser = (PrefGameUser) game.getGameUser(realPrikupnojId);
                PrefGameUser firstLeadUser = (PrefGameUser) game.getGameUser(firstLeadId);

                return new SkakParty((PrefGame) game, firstLeadUser, prikupnojUser, (SkakConventionOptions) type);
              }
            }
            // Reached when dealerId matches no seat, for example when it is 0.
            throw new ExceptionFactory.NotUserException("3");
          }
        }
        // Without four players, or when prikupnoj is already given, the SkakParty uses the passed
        // firstLead and prikupnoj.
        return new SkakParty((PrefGame) game, (PrefGameUser) firstLead, (PrefGameUser) prikupnoj, (SkakConventionOptions) type);
      }
    } else {
      GameParty party1 = convention.createNewParty(game, firstLead, prikupnoj);
      return party1;
    }
  }

  /**
   * Only for PrefGame. After raspasi, every user in the differences map who is found in the game
   * is logged against a PasOrder. Otherwise only players whose zakaz is a non-pas NumberOrder are
   * logged with that zakaz. A gain of 12 logs (1,0,12,0), and -12 or 0 logs (0,1,0,12) or
   * (0,1,0,0).
   */
  private void calculateExtendedStatistics(GameState state, HashMap poslednjajaRazdacha) {
    if (game instanceof PrefGame) {
      if (state instanceof RaspasiState) {
        Iterator it = poslednjajaRazdacha.keySet().iterator();
        while (it.hasNext()) {
          Long userId = (Long) it.next();
          GameUser user = game.getGameUser(userId.longValue());
          if (user != null) {
            int res = ((Integer) poslednjajaRazdacha.get(userId)).intValue();
            ExtendedStatisticsElement element = null;
            if (res > 0) {
              element = new ExtendedStatisticsElement(1, 0, res, 0);
            } else {
              element = new ExtendedStatisticsElement(0, 1, 0, -res);
            }
            game.getStatistics().logExtended(new PasOrder(), element, user);
          }
        }
      } else {
        for (int i = 0; i < game.getPlayers().size(); i++) {
          Object o = game.getPlayers().get(i);
          if (o instanceof PrefGameUser) {
            PrefGameUser user = (PrefGameUser) o;
            if (user.zakaz != null && !user.zakaz.isPas() && user.zakaz instanceof NumberOrder) {
              int res = ((Integer) poslednjajaRazdacha.get(new Long(user.getOriginalUser().getId()))).intValue();
              ExtendedStatisticsElement element = null;
              if (res > 0) {
                element = new ExtendedStatisticsElement(1, 0, res, 0);
              } else {
                element = new ExtendedStatisticsElement(0, 1, 0, -res);
              }
              game.getStatistics().logExtended(user.zakaz, element, user);
            }
          }
        }
      }
    }
  }

  /**
   * Sends each non-Bolvan seat the button flags. For razbojnik parties, partiesNeeded is the
   * necessary number times playersNumber (times 2 for Gusarik). Below 20% played, rasschitat and
   * arbitrazh are turned off and cancel is turned on. For example, 2 times 3 seats needs 6, and 1
   * played is 0.17, so cancel is on.
   */
  public void updatePlayerButtonPanel() throws Exception {
    boolean rasschitat = party instanceof PrefParty;
    boolean save = getConvention().isMoneyGame() && getConvention().isGameSave();
    boolean arbitrazh = (party instanceof PrefParty) && (getConvention().isMoneyGame());
    boolean cancel = false;

    if (party instanceof RazbojnikParty || party instanceof GusarikRazbojnikParty) {
      int partiesNeeded = 0;
      if (party instanceof RazbojnikParty)
        partiesNeeded = ((RazbojnikParty) party).getNecessaryNumber() * getConvention().playersNumber;
      else if (party instanceof GusarikRazbojnikParty)
        partiesNeeded = ((GusarikRazbojnikParty) party).getNecessaryNumber() * 2;
      int partiesPlayed = 0;
      for (int i = 0; i < getPlayers().size(); i++) {
        PrefGameUser user = (PrefGameUser) getPlayers().get(i);
        partiesPlayed += user.razbojnikParties.size();
      }
      // The ratio is a double division. If nothing is needed and nothing played, the result is
      // NaN, the test fails and cancel is chosen.
      if (partiesPlayed * 1.0 / partiesNeeded >= 0.2) {
        cancel = false;
      } else {
        arbitrazh = false;
        rasschitat = false;
        cancel = true;
      }
    }

    for (int i = 0; i < getPlayers().size(); i++) {
      GameUser user = (GameUser) getPlayers().get(i);
      if (!(user instanceof Bolvan))
        user.send(updatePlayerButtonPanelMessage(getId(), rasschitat, save, arbitrazh, cancel));
    }
  }

  /**
   * Runs on the client. Option 1 is rasschitat, 0 is save, 2 is arbitrazh and 3 is cancel. The
   * finish button is shown only while some slovo option is active, and a missing table is ignored.
   */
  private static ClientMessage updatePlayerButtonPanelMessage(
          final long gameId,
          final boolean rasschitat,
          final boolean save,
          final boolean arbitrazh,
          final boolean cancel) {
    return new ClientMessage() {
      public void process(RemoteUser remoteUser) throws Exception {
        Table table = remoteUser.getTable(gameId);
        if (table != null) {
          ButtonPanel panel = table.getButtonPanel();
          panel.setOption(1, rasschitat);
          panel.setOption(0, save);
          panel.setOption(2, arbitrazh);
          panel.setOption(3, cancel);
          if (panel.getSlovoOptions().getActiveCount() == 0) {
            panel.setFinishGameButtonVisible(false);
          } else {
            panel.setFinishGameButtonVisible(true);
          }
        }
      }
    };
  }

  /**
   * Redeals without scoring. The deal is closed and saved, and the next deal id is opened. A new
   * party is built with firstLead serving as both first lead and prik, so the same player leads
   * again.
   */
  public void restartParty(GameState state) throws Exception {
    substituteAllUsers();
    GameUser prik = firstLead;

    unsetPlayers();
    getCardXMLLog().setFirst(firstLead);
    sendToEveryone(new PreparePrefTableMessage(getId(), firstLead.getName(), true));
    game.saveXMLtoDB("</deal>");
    getServer().saveGameInfoToFile(getId(), false, 0);
    partyNumber++;
    game.saveXMLtoDB("<deal id=\"" + partyNumber + "\">");
    party.setPartyFinished();
    party = getConvention().createNewParty(game, firstLead, prik);
    party.setState(party.getFirstState(getStartOrder(), party));
    getStatistics().logDeal();
  }

  public abstract ClientMessage getGameFinishedMessage(GameState state);

  public abstract Vector getFinalResults();

  public abstract void sendPartyResults(GameState state) throws Exception;

  public abstract Order getStartOrder();

  public abstract void processOrders(GameState state, Order startOrder) throws Exception;

  /**
   * On the client the table is cast to TrickTable, and the final results are passed to finishGame.
   */
  static ClientMessage createGameFinishedMessage(final long id,
                                                 final Vector vec,
                                                 final PuljaSnapshot rec,
                                                 final Vector plays,
                                                 final int tourId) {
    return new ClientMessage() {
      public void process(RemoteUser remoteUser) throws Exception {
        TrickTable table = (TrickTable) remoteUser.getCardTable(id);
        table.finishGame(vec, rec, plays, tourId);
      }
    };

  }

  /**
   * Cards are hidden for all users first, then each seat's party data is cleared.
   */
  private void unsetPlayers() throws Exception {
    sendToAllUsers(new HideCardsMessage(getId()));
    for (int i = 0; i < getPlayers().size(); i++) {
      TrickGameUser user = (TrickGameUser) getPlayers().elementAt(i);
      user.unsetPartyData();
    }
  }


  private void substituteAllUsers() throws Exception {
  }

  /**
   * True once the party has recorded more than one trade.
   */
  public boolean isUsersWereTrading() {
    return (party.getTradesNumber() > 1);
  }

  /**
   * Walks the seats with getNext and skips those that passed. The loop stops only on a player who
   * has not passed, which can be user itself.
   */
  GameUser getNextPlayerNotPassed(GameUser user) {
    PrefGameUser ret = (PrefGameUser) getNext(user);
    while (ret.passed())
      ret = (PrefGameUser) getNext(ret);
    return ret;
  }

  public GameParty getParty() {
    return party;
  }


  public void replaceOnlineUser(GameUser user, User replacing) {
    user.setReplacingUser(replacing);
  }

  public void setFirstLead(GameUser next) {
    firstLead = next;
  }

  public GameUser getFirstLead() {
    return firstLead;
  }

  /**
   * ANDs isWasTrading over all seats, so it is true when there are no seats.
   */
  public boolean allTraded() {
    boolean ret = true;
    for (int i = 0; i < getPlayers().size(); i++) {
      TrickGameUser user = (TrickGameUser) getPlayers().elementAt(i);
      ret &= user.isWasTrading();
    }
    return ret;
  }

  public abstract SeatSelection getSeatSelection(Vector v);

  public abstract SupervisionSnapshot getSupervisionSnapshot(GameSupervisor supervisor, long id, boolean wait);

  public abstract GameSnapshot getSnapshot(User user);

  /**
   * slovo, trading, response and lead forward to whichever party is current, so after finishParty
   * they act on the newly created party.
   */
  public void slovo(TrickGameUser user, int number) throws Exception {
    party.slovo(user, number);
  }

  public void trading(TrickGameUser user, Order order) throws Exception {
    party.trading(user, order);
  }

  public void response(TrickGameUser user, boolean response) throws Exception {
    party.response(user, response);
  }

  public void lead(Card lead,
                   Card cover,
                   CardGameUser us,
                   long userId) throws Exception {
    party.lead(lead, cover, us, userId);
  }

  /**
   * Table data comes from the current party.
   */
  public TableData getTableData() {
    return party.getTableData();
  }

  /**
   * Requires firstLead to be set. It logs and broadcasts the first lead and starts the party with
   * a null start order, whereas later deals use getStartOrder. It then marks the game started.
   */
  public void beginGame() throws Exception {
    getCardXMLLog().setFirst(getGameUser(getFirstLead().getName()));
    sendToEveryone(PrefGame.createUserSetFirstLead(getId(), getFirstLead().getName()));
    party.setState(party.getFirstState(null, party));
    setStarted(true);
  }

  public CardXMLLog getCardXMLLog() {
    return cardXMLLog;
  }
}
