/*
 * Runs a skak game of preferans as a series of semesters, each closed when a player's pulja
 * reaches a target of 22, 26 or 30. After each hand postProcess checks the target, stores every
 * player's pulja and gora as a snapshot, and pays bonuses as whists on opponents. It then either
 * opens a new semester or, after the last one, pays totals over all snapshots. A shared
 * SkakConventionOptions carries the semester counter, new-semester flag and saved dealer between
 * postProcess, getFirstState and getPrikupnoju. Static helpers rebuild the snapshots from a saved
 * XML game.
 */
package com.aldetor.server.pref;

import com.aldetor.ExceptionFactory;
import com.aldetor.client.chat.ClientChat;
import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.convention.SkakConventionOptions;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.PrefTable;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.Card;
import com.aldetor.server.CardConvention;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.BelotPlayoffState;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.messages.UserTradingMessage;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

public class SkakParty extends NormalPrefParty {

    /**
     * Bonus schemes picked by game.getBonusi(); each label names the pulja bonus first and the
     * gora bonus second, as getBonusNumber and getGoraBonusNumber return them.
     */
    public static int BONUSI_300_200 = 0;
    public static int BONUSI_200_130 = 1;
    public static int BONUSI_150_100 = 2;

    /**
     * Indices of game.getSemestr() and the convention's semestr; getTargetPulja and
     * getPuljaSnapshot map 0, 1 and 2 to targets 22, 26 and 30.
     */
    public static final int SEMESTR_4_22 = 0;
    public static final int SEMESTR_4_26 = 1;
    public static final int SEMESTR_4_30 = 2;
    /**
     * Passed to sortedData: forward rewards the lowest value (gora), back rewards the highest
     * (pulja).
     */
    private static final boolean FORWARD_DIRECTION = true;
    private static final boolean BACK_DIRECTION = false;

    /**
     * Shared with the convention: semestr counts semesters closed by postProcess, newSemestr makes
     * the next getFirstState force raspasi, and skakDealerId is the dealer saved there for
     * getPrikupnoju.
     */
    private SkakConventionOptions factory;

    private boolean whereFlag = true;
    /**
     * Set only on an early finish in postProcess; otherwise it stays at its initial 0.
     */
    private int semestrNumberBeforeRaschet = 0;


    public SkakParty(PrefGame game, PrefGameUser sdajushij, PrefGameUser prikupnoj, SkakConventionOptions factory) throws Exception {
        super(game, sdajushij, prikupnoj);
        this.factory = factory;
    }

    public SkakParty(PrefGame game, SkakConventionOptions factory) {
        super(game);
        this.factory = factory;
    }

    /**
     * Returns the count of closed semesters kept in the convention, not the 22/26/30 choice, which
     * comes from game.getSemestr().
     */
    public int getSemesterNumber() {
        return factory.semestr;
    }

    public void setWhereFlag(boolean state) {
        whereFlag = state;
    }

    public boolean getWhereFlag() {
        return whereFlag;
    }

    /**
     * Uses only the dealer: the list of other games is built from this party, checked with no
     * order and saved under the dealer's user id.
     */
    public void saveFirstListOfGames(Order order, boolean za,
                                     boolean mizer, boolean mizer_bez_prikupa,
                                     boolean pas, boolean zdesja,
                                     boolean isBelo, PrefGameUser sdajushij,
                                     boolean isOnlyBelo, boolean isOnlyMizer) throws Exception {
        OtherGamesList list = new OtherGamesList(this);
        list.checkOrders(null);
        list.saveToDB(sdajushij.getUserId());
    }

    /**
     * At the start of a semester the prikupnoj comes from getNextFirst on the dealer saved by
     * getFirstState, not on the dealer passed in.
     */
    public GameUser getPrikupnoju(GameUser sdajushij) {
        if (factory.newSemestr) {
          long prikupnoj = factory.skakDealerId;
          PrefGameUser prikupnojUser = (PrefGameUser) game.getGameUser(prikupnoj);
          return getNextFirst(prikupnojUser);
        }
        return super.getPrikupnoju(sdajushij);
    }


    /**
     * Reports how many semesters were closed before an early finish; it is 0 for a game that ran
     * its full course.
     */
    public int getPlayedSemestersCount() {
      return semestrNumberBeforeRaschet;
    }


    /**
     * Runs after each hand. An early finish pays a share of the total bonuses and forces the
     * counter to 4 so isFinished turns true; otherwise a semester closes only when someone reached
     * the target and the hand passes gameIsVistedAndMaked.
     */
    public void postProcess(GameState state) {
        if (wantFinishWithCurrentScore) {
          semestrNumberBeforeRaschet = factory.semestr;

          // Each closed semester is worth a quarter: with 2 closed, setupLastResults gets 0.5, so
          // a 300 pulja bonus becomes 150 for a sole leader. With 0 closed no bonus is paid, and
          // errors in the calculation are swallowed so the finish still goes ahead.
          switch (factory.semestr) {
            case 1:
                try {
                    setupLastResults(0.25 *  factory.semestr);
                }
                catch (Exception e) {}
              break;
            case 2:
                try {
                    setupLastResults(0.25 *  factory.semestr);
                }
                catch (Exception e) {}
              break;
            case 3:
                try {
                    setupLastResults(0.25 *  factory.semestr);
                }
                catch (Exception e) {}
              break;
          }

          factory.semestr = 4;
          game.getSkakPuljaBonusPlayers().clear();
        }
        else {
          // The flag lasts for one postProcess call only; it is raised again below when a new
          // semester opens.
          factory.newSemestr = false;

          if (somePlayerHasTargetPoints()) {

              if (gameIsVistedAndMaked(state)) {
                  // Order matters: the snapshot must be stored before the totals, because
                  // setupLastResults(1) reads the current semester only from the snapshots.
                  saveResults();
                  addBonuses();
                  factory.semestr++;
                  if (factory.semestr > 3) {
                      addTotalBonuses();
                  }
                  else {
                      // Resets players for the next semester; with newSemestr set, the next
                      // getFirstState deals forced raspasi and getPrikupnoju uses the saved
                      // dealer.
                      startNewSemestr();
                      factory.newSemestr = true;
                  }
                  // Recorded leaders apply to the semester just closed, so they are cleared once
                  // it closes.
                  game.getSkakPuljaBonusPlayers().clear();
              }

             else if (game.getSkakPuljaBonusPlayers().size() == 0) {
                  //те, кто набрал целевую пулю
                  Vector v = new Vector();
                  // Recorded only while the list is empty, so players who reach the target on a
                  // later hand that does not close the semester are not added; sortedData then
                  // splits the pulja bonus among these names rather than by current pulja.
                  for (Iterator i = game.getPlayers().iterator(); i.hasNext();) {
                      PrefGameUser user = (PrefGameUser) i.next();
                      if(user.getPulja() >= getTargetPulja()) {
                          v.add(user.getOriginalUserName());
                      }
                  }
                  game.setSkakPuljaBonusPlayers(v);
              }
          }
        }
    }

    /**
     * While a raspas count is running, only a played contract closes the semester: not mizer, not
     * raspasi, the declarer took at least the bid tricks and the game was visted. With no count
     * running, any hand counts except a RaspasiState while the game is in raspasi.
     */
    private boolean gameIsVistedAndMaked(GameState gameState) {
        if (game.getRaspasNumber() > 0) {
            if (gameState instanceof NormalPlayoffState) {
                NormalPlayoffState state = (NormalPlayoffState) gameState;
                if (state.tradeOrder.isMizer() == true) {
                  return false;
                }
                if (state.isRaspasi() == true) {
                    return false;
                }
                return state.igrajushij.zakaz.getTricks() <= state.igrajushij.getTricks() && isVistovana();
            }
            return false;
        }
        PrefState state = (PrefState) gameState;
        return !(state instanceof RaspasiState && game.isRaspasi());
    }

    /**
     * Appends one flat vector of name, pulja, gora triples in player order; with 3 players it
     * holds 9 entries. setupLastResults and updateSkakResults both depend on this layout.
     */
    private void saveResults() {
        Vector v = new Vector();
        for (Iterator i = game.getPlayers().iterator(); i.hasNext();) {
            PrefGameUser prefGameUser = (PrefGameUser) i.next();
            v.add(prefGameUser.getOriginalUserName());
            v.add(new Integer(prefGameUser.getPulja()));
            v.add(new Integer(prefGameUser.getGora()));
        }
        game.getSkakPuljaAndGora().add(v);
    }


    /**
     * Pays bonuses on totals: each player's pulja and gora from every snapshot plus, unless
     * percentage is 1, the current semester's values. The highest total pulja shares
     * getBonusNumber and the lowest total gora shares getGoraBonusNumber, each split by the tie
     * count and scaled by percentage.
     */
    private void setupLastResults(double percentage) throws Exception {
        Vector pulja = new Vector();
        Vector gora = new Vector();
        int[] puljaValues;
        int[] goraValues;
        int i;
        int puljaMaxValueNumber = 0;
        int goraMaxValueNumber = 0;

        if (game.getPlayers().size() > 0) {
          puljaValues = new int[game.getPlayers().size()];
          goraValues = new int[game.getPlayers().size()];
          i = 0;
        }
        else {
          throw new ExceptionFactory.SkakEndOfGameException("1");
        }

        for (Iterator iterator = game.getPlayers().iterator(); iterator.hasNext();) {

          PrefGameUser prefGameUser = (PrefGameUser) iterator.next();

          if (prefGameUser == null) {
              throw new ExceptionFactory.SkakEndOfGameException("2");
          }

          // Snapshots and lookups are keyed by original name, so a missing one is filled from the
          // nick first.
          if (prefGameUser.getOriginalUserName() == null || prefGameUser.getOriginalUserName().length() == 0) {
            prefGameUser.setOriginalUserName(prefGameUser.getNick());
          }

          int currentPulja  = prefGameUser.getPulja();
          // At percentage 1 the current semester is already the last snapshot, because postProcess
          // saves before adding totals, so counting it here would double it.
          if (percentage == 1) {
            currentPulja = 0;
          }

          int currentGora  = prefGameUser.getGora();
          if (percentage == 1) {
            currentGora = 0;
          }

          if (game.getSkakPuljaAndGora().size() < 0) {
              throw new ExceptionFactory.SkakEndOfGameException("3");
          }

          for (int j = 0; j < game.getSkakPuljaAndGora().size(); j++) {
              Vector semestr = (Vector) game.getSkakPuljaAndGora().get(j);
              // The name's position in the triple layout gives pulja at k+1 and gora at k+2.
              int k = semestr.indexOf(prefGameUser.getOriginalUserName());
              currentPulja += ((Integer) semestr.get(k + 1)).intValue();
              currentGora  += ((Integer) semestr.get(k + 2)).intValue();
          }

          // Totals are kept as "name value" strings and parsed back below to recover each player's
          // name and total in the same order.
          pulja.add(prefGameUser.getOriginalUserName() + " " + currentPulja);
          gora.add(prefGameUser.getOriginalUserName() + " " + currentGora);
          puljaValues[i] = currentPulja;
          goraValues[i] = currentGora;
          i++;
        }

        // After sorting, the last pulja is the maximum and the first gora the minimum; the two
        // counters record how many players tie on each.
        Arrays.sort(puljaValues);
        Arrays.sort(goraValues);

        for (i = 0; i < puljaValues.length; i++) {
          if (puljaValues[i] == puljaValues[puljaValues.length - 1]) {
            puljaMaxValueNumber++;
          }
        }
        for (i = 0; i < goraValues.length; i++) {
          if (goraValues[i] == goraValues[0]) {
            goraMaxValueNumber++;
          }
        }

        if (puljaMaxValueNumber == 0 || goraMaxValueNumber == 0) {
            throw new IndexOutOfBoundsException();
        }

        for (i = 0; i < game.getPlayers().size(); i++) {
          int bonus = 0;
          String l = (String)pulja.get(i);
          String g = (String)gora.get(i);
          int intL = ClientChat.getIntAtString(l);
          int intG = ClientChat.getIntAtString(g);
          if (intL == puljaValues[puljaValues.length - 1]) {
            // The split happens in integer division before scaling: 300 shared by 2 tied leaders
            // at 0.25 gives 150 * 0.25 = 37.5, cast to 37.
            bonus += (int)(getBonusNumber() / puljaMaxValueNumber * percentage);
          }
          if (intG == goraValues[0]) {
            bonus += (int)(getGoraBonusNumber() / goraMaxValueNumber * percentage);
          }

          String originalUserName = ClientChat.getFirstStringAtString(l);
          PrefGameUser user = getGameUserByOriginalUserName(originalUserName);

          // The pulja and gora bonuses are summed and added in a single call.
          if (bonus != 0) {
              user.addAllVisti(bonus);
          }
        }
    }

    /**
     * Linear search by original name; returns the first match, or null when none matches.
     */
    private PrefGameUser getGameUserByOriginalUserName(String userName) {
      for (Iterator i = game.getPlayers().iterator(); i.hasNext();) {
        PrefGameUser user = (PrefGameUser) i.next();
        if (user.getOriginalUserName().equals(userName))
          return user;
      }
      return null;
    }

    /**
     * Labels for the bonus schemes; any other value throws IllegalArgumentException.
     */
    static public String getBonusName(int bonus) {
        if (bonus == BONUSI_300_200) {
            return "300-200";
        }
        if (bonus == BONUSI_200_130) {
            return "200-130";
        }
        if (bonus == BONUSI_150_100) {
            return "150-100";
        }
        throw new IllegalArgumentException("No such bonus");
    }


    /**
     * Labels for the semester choices as count x target; any other value throws
     * IllegalArgumentException.
     */
    static public String getSemestrName(int semestr) {
      if (semestr == SEMESTR_4_22) {
          return "4x22";
      }
      else if (semestr == SEMESTR_4_26) {
          return "4x26";
      }
      else if (semestr == SEMESTR_4_30) {
          return "4x30";
      }
      throw new IllegalArgumentException("No such semestr");
    }

    /**
     * Per-semester bonuses on the current semester's pulja and gora only, pulja first.
     */
    void addBonuses() {
        addPuljaBonus();
        addGoraBonus();
    }


    /**
     * Final bonuses over all semesters at full weight; any exception is swallowed so the game
     * still ends.
     */
    void addTotalBonuses() {
        try {
            setupLastResults(1);
        }
        catch (Exception e) {}
    }


    /**
     * Collects pulja in player order; BACK_DIRECTION makes sortedData reward the highest.
     */
    private void addPuljaBonus() {
        int[] results = new int[game.getPlayers().size()];
        int i = 0;
        for (Iterator iterator = game.getPlayers().iterator(); iterator.hasNext();) {
            PrefGameUser user = (PrefGameUser) iterator.next();
            results[i] = user.getPulja();
            i++;
        }
        sortedData(results, BACK_DIRECTION);
    }

    /**
     * Collects gora in player order; FORWARD_DIRECTION makes sortedData reward the lowest.
     */
    private void addGoraBonus() {
        int[] results = new int[game.getPlayers().size()];
        int i = 0;
        for (Iterator iterator = game.getPlayers().iterator(); iterator.hasNext();) {
            PrefGameUser user = (PrefGameUser) iterator.next();
            results[i] = user.getGora();
            i++;
        }
        sortedData(results, FORWARD_DIRECTION);
    }

    /**
     * Backward direction picks the highest pulja and forward picks the lowest gora. data[1] counts
     * how many players tie on that value. The bonus is skipped when all players are equal.
     * Recorded pulja leaders take precedence over the sorted result and are matched by original name.
     */
    private void sortedData(int[] results, boolean direction) {
        int[] data = new int[2];
        Arrays.sort(results);
        data[0] = direction == FORWARD_DIRECTION ? results[0] : results[results.length - 1];
        data[1] = 0;
        for (int i = 0; i < results.length; i++) {
            if (results[i] == data[0]) {
                data[1]++;
            }
        }
        // Recorded leaders only affect the pulja bonus: 300 split between 2 names gives 150 each,
        // whatever their pulja is now.
        if (game.getSkakPuljaBonusPlayers().size() != 0 && direction == BACK_DIRECTION) {
            int commonBonus = getBonusNumber() / game.getSkakPuljaBonusPlayers().size();
            for (Iterator iterator = game.getPlayers().iterator(); iterator.hasNext();) {
                PrefGameUser user = (PrefGameUser) iterator.next();

                if (game.getSkakPuljaBonusPlayers().contains(user.getOriginalUserName())) {
                    addAllVisti(user, commonBonus);
                }
            }
        }
        else if (results[0] != results[results.length - 1]) {
            // With the 200-130 scheme and two players tied on the lowest gora, each gets 130 / 2 =
            // 65; any remainder of the division is dropped.
            int commonBonus = (direction == FORWARD_DIRECTION ? getGoraBonusNumber() : getBonusNumber()) / data[1];
            for (Iterator iterator = game.getPlayers().iterator(); iterator.hasNext();) {
                PrefGameUser user = (PrefGameUser) iterator.next();
                int result = direction == FORWARD_DIRECTION ? user.getGora() : user.getPulja();
                if (result == data[0]) {
                    addAllVisti(user, commonBonus);
                }
            }
        }
    }

    /**
     * Writes the bonus as whists against every other player by user id, so with two opponents a
     * bonus of 150 is recorded once against each.
     */
    private void addAllVisti(PrefGameUser user, int commonBonus) {
        for (Iterator iterator = game.getPlayers().iterator(); iterator.hasNext();) {
            PrefGameUser whom = (PrefGameUser) iterator.next();
            if (user.getUserId() != whom.getUserId()) {
                user.addVisti(whom.getUserId(), commonBonus);
            }
        }
    }

    /**
     * True once postProcess has raised the counter past 3, either by closing the last semester or
     * by an early finish setting it to 4.
     */
    public boolean isFinished() {
        return factory.semestr > 3;
    }

    /**
     * Gora half of the scheme label; an unknown scheme throws IllegalArgumentException.
     */
    private int getGoraBonusNumber() {
        if (game.getBonusi() == BONUSI_300_200) {
            return 200;
        }
        if (game.getBonusi() == BONUSI_200_130) {
            return 130;
        }
        if (game.getBonusi() == BONUSI_150_100) {
            return 100;
        }
        throw new IllegalArgumentException();
    }


    /**
     * Pulja half of the scheme label; an unknown scheme throws IllegalArgumentException.
     */
    private int getBonusNumber() {
        if (game.getBonusi() == BONUSI_300_200) {
            return 300;
        }
        if (game.getBonusi() == BONUSI_200_130) {
            return 200;
        }
        if (game.getBonusi() == BONUSI_150_100) {
            return 150;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Delegates the per-player reset to each PrefGameUser, in player order.
     */
    public void startNewSemestr() {
        for (int i = 0; i < game.getPlayers().size(); i++) {
            PrefGameUser user = (PrefGameUser) game.getPlayers().elementAt(i);
            user.startNewSemestr();
        }
    }

    /**
     * True as soon as any player's pulja reaches getTargetPulja; an empty player list gives false.
     */
    private boolean somePlayerHasTargetPoints() {
        for (Iterator iterator = game.getPlayers().iterator(); iterator.hasNext();) {
            PrefGameUser user = (PrefGameUser) iterator.next();
            if (user.getPulja() >= getTargetPulja()) {
                return true;
            }
        }
        return false;
    }

    /**
     * An early finish reports the pulja reached so far instead of the semester target.
     */
    protected int getPuljaTotal() {
        if (wantFinishWithCurrentScore) {
            return getPuljaNow();
        }
        else {
            return getTargetPulja();
        }
    }

    /**
     * Target taken from game.getSemestr(): 0 gives 22, 1 gives 26, 2 gives 30; anything else
     * throws.
     */
    private int getTargetPulja() {
        if (game.getSemestr() == 0) {
            return 22;
        }
        else if (game.getSemestr() == 1) {
            return 26;
        }
        else if (game.getSemestr() == 2) {
            return 30;
        }
        throw new IllegalArgumentException();
    }

    /**
     * для скака нет недобранных взяток
     */
    public void setNedobrannieVzjatki(int igrajushij_viste) {}

    /**
     * A new semester always opens with a forced raspasi deal: the flag is cleared, the dealer is
     * saved for getPrikupnoju, the raspas count restarts at 0 and blank prikup cards are set.
     * After a raspasi, finishParty stores the count plus 2 in skakTricksForRaspas, so the next
     * deal sets the count to one more than before and replaces ord with NumberOrder(LAST_SUIT, 6,
     * false).
     */
    public GameState getFirstState(Order ord, GameParty party) throws Exception {
        if (factory.newSemestr) {
            factory.newSemestr = false;
            factory.skakDealerId = getDealerId();
            game.setRaspasNumber(0);
            setAllPlayersPasOrder(); // все, кроме прикупного, пасуют
            setupPrikupCards(new Card(), new Card(), true);
            return new RaspasiState(getFirst(), game, this, game.getRaspasCoeficient());
        }
        else {
            if (game.getSkakTricksForRaspas() != -1) {
                game.setRaspasNumber(game.getSkakTricksForRaspas() - 1 );
                NumberOrder order = new NumberOrder(NumberOrder.LAST_SUIT, 6, false);
                return super.getFirstState(order, party);
            }
        }
        return super.getFirstState(ord, party);
    }


    /**
     * Each non-prikupnoj player gets a pass order, which is broadcast to every client and written
     * to the card log.
     */
    private void setAllPlayersPasOrder() throws Exception {
        for (int i = 0; i < game.getPlayers().size(); i++) {
            PrefGameUser user = (PrefGameUser) game.getPlayers().elementAt(i);
            if (!isPrikupnoj(user)) {
                user.setOrder(new PasOrder(), null, game);
                game.sendToEveryone(new UserTradingMessage(game.getId(), user.getUserId(), user.zakaz));
                game.getCardXMLLog().addTradeOrderInfo(user, user.zakaz);
            }
        }
    }

    /**
     * Semester length follows the convention's choice, and an unknown value leaves it at -1. Each
     * player's last result is added by user id.
     */
    public PuljaSnapshot getPuljaSnapshot(boolean clearLast) {
        int semesterLength = -1;
        switch (((PrefConvention) game.getConvention()).semestr) {
            case SEMESTR_4_22:
                semesterLength = 22;
                break;
            case SEMESTR_4_26:
                semesterLength = 26;
                break;
            case SEMESTR_4_30:
                semesterLength = 30;
                break;
        }
        SkakPuljaSnapshot ret = new SkakPuljaSnapshot((CardConvention) game.getConvention(), 
                semesterLength, game.getPlayers(), clearLast);
        for (int i = 0; i < game.getPlayers().size(); i++) {
          PrefGameUser user = (PrefGameUser) game.getPlayers().elementAt(i);
          ret.addResult(user.getUserId(), user.getLastResult());
        }
        return ret;
    }

    public boolean isVistingFirstAllways() {
      return true;
    }

    public void processRaspas0Tricks(PrefGameUser user, RaspasiState state) throws Exception {
      // ничего не делаем, все делается в finishParty
    }


    /**
     * Skak parties end through the state's own finishPartyOnSkak.
     */
    void finalyFinishParty(PrefState state) throws Exception {
      state.finishPartyOnSkak();
    }

    /**
     * Ends a raspasi deal. If anyone took zero tricks, play pauses in a wait state until those
     * players answer whether to write to pulja or gora; the prikupnoj is left out unless za0 is
     * set. Otherwise the party finishes at once, and both branches store the raspas count plus 2
     * for getFirstState.
     */
    public void finishParty(RaspasiState raspasiState) throws Exception {
      Vector players = getPlayersWith0Tricks();
      if (players.size() > 0) {
          ChooseGoraOrPuljaResponser responser = new ChooseGoraOrPuljaResponser(raspasiState, raspasiState.getRaspasCoeficient(), this);
          WaitForResponseState waitState = new WaitForResponseState(responser, game, false);
          if (!game.isZa0()) {
              players.remove(prikupnoj);
          }
          game.sendToEveryone(BelotPlayoffState.createThinkingMessage(game.getId(), getPlayersViews(players)));
          waitState.addResponding(players);
          this.setState(waitState);
          for (int i = 0; i < players.size(); i++) {
              GameUser user = (GameUser) players.elementAt(i);
              user.send(createShowAddPuljaOrGoraMessage(game.getId()));
          }
          game.setSkakTricksForRaspas( (int)game.getRaspasNumber() + 2 );
      }
      else {
          game.setSkakTricksForRaspas( (int)game.getRaspasNumber() + 2 );
          game.finishParty(raspasiState, null);
      }
    }

    /**
     * Collects zero-trick players in player order.
     */
    private Vector getPlayersWith0Tricks() {
        Vector ret = new Vector();
        Vector vec = game.getPlayers();
        for (int i = 0; i < vec.size(); i++) {
            PrefGameUser user = (PrefGameUser) vec.elementAt(i);
            if (user.getTricks() == 0) {
                ret.add(user);
            }
        }
        return ret;
    }


    /**
     * Runs on the client: looks up the table for the given game id and shows the pulja-or-gora
     * choice.
     */
    public static ClientMessage createShowAddPuljaOrGoraMessage(final long gameId) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                PrefTable table = (PrefTable) remoteUser.getTable(gameId);
                table.displayPuljaGoraSlovo();
            }
        };
    }

    /**
     * A won mizer that is not popolam always scores pulja; any other result scores nothing while
     * the party is in AnsweringState.
     */
    public void addPulja(PrefGameUser sdajushij, PrefPlayerResult sdajushijResult, int vzjatki, PrefGameUser udachnij) {
      if (sdajushij.zakaz instanceof MizerOrder) {
        MizerOrder order = (MizerOrder) sdajushij.zakaz;
        if (order.isNotPopolamAndIsWon(sdajushij)) {
          super.addPulja(sdajushij, sdajushijResult, vzjatki, udachnij);
          return;
        }
      }
      if (getState() instanceof AnsweringState)
        return;
      super.addPulja(sdajushij, sdajushijResult, vzjatki, udachnij);
    }

    /**
     * при bezproiggi цена взятки на висте удваивается
     */
    public int getVzjatkaNaViste(NumberOrder tradeOrder, boolean bezproiggi) {
        // For example, a parent price of 3 becomes 6 when bezproiggi is true.
        int ret = super.getVzjatkaNaViste(tradeOrder, bezproiggi);
        if (bezproiggi) {
            ret = 2 * ret;
        }
        return ret;
    }

    /**
     * Always false for skak, whatever the user, dealer or prikupnoj.
     */
    public boolean isLegalFirstLead(GameUser user, PrefGameUser sdajushij, PrefGameUser prikupnoj) {
        return false;
    }

    /**
     * Restores the semester snapshots from a saved game. Only for a PrefGame whose party is skak,
     * it reads the first child of result as root, and for each all_deals child takes the last deal
     * that has data and cuts it into vectors of 3 entries per player. With 3 players and 18 values
     * this gives 2 snapshots; leftover values short of a full snapshot are dropped.
     */
    public static void updateSkakResults(XMLElement result, AbstractGame game) {
        if (game instanceof PrefGame) {
            PrefGame prefGame = (PrefGame) game;
            if (prefGame.getParty() instanceof SkakParty) {
                XMLElement root = (XMLElement) result.getAttribute(0);
                for (int i = 0; i < root.getAttributesCount(); i++) {
                    if (root.getAttribute(i) instanceof XMLElement) {
                        XMLElement allDeals = (XMLElement) root.getAttribute(i);
                        if (allDeals.getTagName().equals("all_deals")) {
                            Vector skakPuljaAndGora = getSkakPuljaAndGora(allDeals);
                            if (skakPuljaAndGora.size() == 0) {
                                continue;
                            }
                            skakPuljaAndGora = (Vector) skakPuljaAndGora.lastElement();
                            int lines = 3;
                            int playersNumber = game.getPlayersNumber();
                            // The current list is replaced only when data was found; an all_deals
                            // with none leaves it untouched.
                            prefGame.getSkakPuljaAndGora().clear();
                            for (int j = 0; j < skakPuljaAndGora.size() / (lines * playersNumber); j++) {
                                Vector v = new Vector();
                                for (int k = 0; k < lines * playersNumber; k++) {
                                    v.add(skakPuljaAndGora.get(j * lines * playersNumber + k));
                                }
                                prefGame.getSkakPuljaAndGora().add(v);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gathers one vector per skak_semestr_results element under each deal, in document order,
     * skipping empty ones.
     */
    private static Vector getSkakPuljaAndGora(XMLElement node) {
        Vector skakPuljaAndGora = new Vector();
        for (int i = 0; i < node.getAttributesCount(); i++) {
            if (node.getAttribute(i) instanceof XMLElement) {
                XMLElement deal = (XMLElement) node.getAttribute(i);
                if (deal.getTagName().equals("deal")) {
                    for (int j = 0; j < deal.getAttributesCount(); j++) {
                        if (deal.getAttribute(j) instanceof XMLElement) {
                            XMLElement skakSemestrResults = (XMLElement) deal.getAttribute(j);
                            if (skakSemestrResults.getTagName().equals("skak_semestr_results")) {
                                Vector data = getSkakVpuljuSgoriVector(skakSemestrResults);
                                if (data.size() == 0) {
                                    continue;
                                }
                                skakPuljaAndGora.add(data);
                            }
                        }
                    }
                }
            }
        }
        return skakPuljaAndGora;
    }

    /**
     * Flattens every values/player/option element into the triple layout saveResults uses. It
     * relies on each player's options coming as original_name, pulja, gora in that order; other
     * option names are skipped.
     */
    private static Vector getSkakVpuljuSgoriVector(XMLElement element) {
        Vector results = new Vector();
        for (int i = 0; i < element.getAttributesCount(); i++) {
            Object child = element.getAttribute(i);
            if (child instanceof XMLElement) {
                XMLElement values = (XMLElement) child;
                if (values.getTagName().equals("values")) {
                    for (int j = 0; j < values.getAttributesCount(); j++) {
                        Object playerChild = values.getAttribute(j);
                        if (playerChild instanceof XMLElement) {
                            XMLElement player = (XMLElement) playerChild;
                            if (player.getTagName().equals("player")) {
                                for (int k = 0; k < player.getAttributesCount(); k++) {
                                    Object optionChild = player.getAttribute(k);
                                    if (optionChild instanceof XMLElement) {
                                        XMLElement option = (XMLElement) optionChild;
                                        if (option.getTagName().equals("option")) {
                                            if (option.getAttribute("name").equals("original_name")) {
                                                results.add(option.getAttribute("value"));
                                            }
                                            if (option.getAttribute("name").equals("pulja")) {
                                                // Pulja and gora are stored as Integer so
                                                // setupLastResults can cast them.
                                                results.add(new Integer(ObjectToScalar.toInt(option.getAttribute("value"))));
                                            }
                                            if (option.getAttribute("name").equals("gora")) {
                                                results.add(new Integer(ObjectToScalar.toInt(option.getAttribute("value"))));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return results;
    }
}
