/*
 * Runs one dice-game table on the server: it builds a party, tracks whose move it is, and turns
 * finished parties into per-player scores, saved results, ratings and money transfers. Three score
 * maps keyed by player are shared by the end-of-party logic, the result writers, the money code
 * and the XML restore. These are last-party points, per-party scores and running totals.
 * finishGame() either starts another party or closes the whole game. restoreStateFromXML rebuilds
 * a game by replaying a saved log through the same party calls that live play uses. A doubling
 * stake called dave is tracked alongside the scores and reset at each new party.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.YahtzeeConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.RefreshTableDataMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableData;
import com.aldetor.client.other.TableDataImpl;
import com.aldetor.client.table.yahtzee.YahtzeeTable;
import com.aldetor.server.AbstractBoardGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.SupervisionSnapshot;
import com.aldetor.server.User;
import com.aldetor.server.gamefinish.SlovoOptions;
import com.aldetor.server.gamesave.ClassCreator;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.messages.ChangeMoveMessage;
import com.aldetor.server.messages.UserAddMessage;
import com.aldetor.server.pref.GameSnapshot;
import com.aldetor.server.rating.AbstractRatingCounter;
import com.aldetor.server.rating.NoRatingCounter;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * Party-level and match-level bookkeeping lives here, while the per-turn rules run in the
 * YahtzeeParty state objects, which call back into this class.
 */
public class YahtzeeGame extends AbstractBoardGame {
  /**
   * Shared by every draw through getNextRandomInt.
   */
  private final Random RANDOM = new SecureRandom();

  private YahtzeeParty party;
  /**
   * Holds the player who last had a dave accepted, or null when nobody has raised the stake in the
   * current party.
   */
  private YahtzeeGameUser daveHolder = null;
  /**
   * Starts at 1 and doubles on each accepted dave. It is the amount added to winners' totals when
   * a party ends.
   */
  private int daveValue = 1;
  /**
   * The player whose move it currently is. setAdding moves the party timer with it.
   */
  private YahtzeeGameUser adding;
  /**
   * Running per-player totals across parties. They are cleared on kick, on restore and, for match
   * type 1, after the game ends.
   */
  private final HashMap totalScores = new HashMap();
  /**
   * Holds the daveValue each winner earned in the last finished party. Players without an entry
   * read as 0.
   */
  private final HashMap partyScores = new HashMap();
  /**
   * Holds each player's in-party score from the last finished party. Ties here decide a draw.
   */
  private final HashMap lastPartyVists = new HashMap();
  private int partiesCount = 0;

  /**
   * Set by finishGame(loser) and consumed by processPartyFinished's money type 2 branch, then
   * cleared after each party.
   */
  private YahtzeeGameUser partyLoser = null;
  private boolean wantFinishWithScore = false;
  private YahtzeeGameUser firstHand = null;
  private YahtzeeGameState savedState = null;

  public YahtzeeGame(long pGameId, Convention convention, GameUser creator, Server pServer) {
    super(pGameId, convention, creator, pServer);
  }

  /**
   * The log's last child element is the party being replayed. When there is more than one child,
   * the one before it is read for the previous party's results.
   */
  public void restoreStateFromXML(XMLElement gameLog) throws Exception {
    if (gameLog.getAttributesCount() > 1) {
      restoreLastPartyResults((XMLElement) gameLog.getAttribute(gameLog.getAttributesCount() - 2));
    }
    // first_hand must appear before game_moves, because prepareNewGame creates the party that the
    // replayed moves act on.
    XMLElement lastParty = (XMLElement) gameLog.getAttribute(gameLog.getAttributesCount() - 1);
    for (int i = 0; i < lastParty.getAttributesCount(); i++) {
      Object o = lastParty.getAttribute(i);
      if (o instanceof XMLElement) {
        XMLElement element = (XMLElement) o;
        if (element.getTagName().equals("first_hand")) {
          long userId = ObjectToScalar.toLong(element.getAttribute("userid"));
          YahtzeeGameUser user = getUserById(userId);
          // Creates the party and sets its first state before the first mover is assigned.
          prepareNewGame();
          setAdding(user);

        } else if (element.getTagName().equals("game_moves")) {
          doGameMoves(element);
        }
      }
    }
  }

  private void restoreLastPartyResults(XMLElement gameLog) {
    for (int i = 0; i < gameLog.getAttributesCount(); i++) {
      Object o = gameLog.getAttribute(i);
      if (o instanceof XMLElement) {
        XMLElement partyResults = (XMLElement) o;
        if (partyResults.getTagName().equals("party_result")) {
          doPartyResults(partyResults);
        }
      }
    }
  }

  /**
   * Rebuilds all three score maps from the player entries that getPartyResultXML wrote. The
   * points, party and total attributes go to lastPartyVists, partyScores and totalScores
   * respectively.
   */
  private void doPartyResults(XMLElement partyResults) {
    // The previous party's loser has no meaning once results are restored, so it is dropped with
    // the maps.
    partyLoser = null;
    lastPartyVists.clear();
    partyScores.clear();
    totalScores.clear();
    for (int i = 0; i < partyResults.getAttributesCount(); i++) {
      Object o = partyResults.getAttribute(i);
      if (o instanceof XMLElement) {
        XMLElement player = (XMLElement) o;
        if (player.getTagName().equals("player")) {
          YahtzeeGameUser user = getUserById(ObjectToScalar.toLong(player.getAttribute("id")));
          int vists = ObjectToScalar.toInt(player.getAttribute("points"));
          int party = ObjectToScalar.toInt(player.getAttribute("party"));
          int total = ObjectToScalar.toInt(player.getAttribute("total"));
          lastPartyVists.put(user, new Integer(vists));
          partyScores.put(user, new Integer(party));
          totalScores.put(user, new Integer(total));
        }
      }
    }
  }

  private void doGameMoves(XMLElement moves) throws Exception {
    for (int i = 0; i < moves.getAttributesCount(); i++) {
      Object o = moves.getAttribute(i);
      if (o instanceof XMLElement) {
        XMLElement move = (XMLElement) o;
        if (move.getTagName().equals("move")) {
          doOneMove(move);
        }
      }
    }
  }

  /**
   * The mover comes from the move's userid attribute. The local user and userId are filled only
   * when the loop reaches the userid attribute entry, so child elements handled before that entry
   * see null.
   */
  private void doOneMove(XMLElement move) throws Exception {
    long userId = -1;
    YahtzeeGameUser user = null;
    setAdding(getUserById(ObjectToScalar.toLong(move.getAttribute("userid"))));
    // Dave calls and agree or disagree answers on the move are replayed before the throws and
    // combinations.
    checkForPlayerDave(move);
    for (int i = 0; i < move.getAttributesCount(); i++) {
      Object o = move.getAttribute(i);
      if (o instanceof XMLElement) {
        XMLElement element = (XMLElement) o;
        if (element.getTagName().equals("throws")) {
          setAdding(user);
          // For game type id 20, the party is told to throw again before each recorded throw block
          // is replayed.
          if (getConvention().type.getGameTypeId() == 20) {
            getParty().throwDicesAgain(user);
          }
          doThrows(user,element);
        } else if (element.getTagName().equals("combination")) {
          YahtzeeCombination comb = ClassCreator.createCombination(element);
          getParty().saveUserCombination(user, comb);
        } else if (element.getTagName().equals("option") && element.getAttribute("value").equals("stop")) {
          getParty().saveUserCombination(user, null);
        }
      } else if (o instanceof XMLAttributeElement) {
        XMLAttributeElement element = (XMLAttributeElement) o;
        if (element.getKey().equals("userid")) {
          userId = ObjectToScalar.toLong(element.getValue());
          user = getUserById(userId);
        }
      }
    }
  }

  /**
   * Replays each recorded throw in log order.
   */
  private void doThrows(YahtzeeGameUser user, XMLElement allThrows) throws Exception {
    for (int i = 0; i < allThrows.getAttributesCount(); i++) {
      Object o = allThrows.getAttribute(i);
      if (o instanceof XMLElement) {
        XMLElement element = (XMLElement) o;
        if (element.getTagName().equals("throw")) {
          doOneThrow(user, element);
        }
      }
    }
  }

  /**
   * Within one throw, the dice result and the dice movements are applied in the order they appear
   * in the log.
   */
  private void doOneThrow(YahtzeeGameUser user, XMLElement oneThrow) throws Exception {
    for (int i = 0; i < oneThrow.getAttributesCount(); i++) {
      Object o = oneThrow.getAttribute(i);
      if (o instanceof XMLElement) {
        XMLElement element = (XMLElement) o;
        if (element.getTagName().equals("dices_out")) {
          doDicesOut(element);
        } else if (element.getTagName().equals("movements")) {
          doMovements(user, element);
        }
      }
    }
  }

  /**
   * A movement block can itself carry dave calls or answers, which are handled before the dice
   * moves.
   */
  private void doMovements(YahtzeeGameUser user, XMLElement movements) throws Exception {
    checkForPlayerDave(movements);
    for (int i = 0; i < movements.getAttributesCount(); i++) {
      Object o = movements.getAttribute(i);
      if (o instanceof XMLElement) {
        XMLElement movement = (XMLElement) o;
        if (movement.getTagName().equals("movement")) {
          getParty().diceMoved(user, ObjectToScalar.toInt(movement.getAttribute("id")));
        }
      }
    }
  }

  /**
   * The array has room for five dice, so the log is expected to list at most five dice elements.
   */
  private void doDicesOut(XMLElement dicesOut) throws Exception {
    YahtzeeZaar[] dices = new YahtzeeZaar[5];
    int cnt = 0;
    for (int i = 0; i < dicesOut.getAttributesCount(); i++) {
      Object o = dicesOut.getAttribute(i);
      if (o instanceof XMLElement) {
        XMLElement dice = (XMLElement) o;
        if (dice.getTagName().equals("dice")) {
          dices[cnt] = new YahtzeeZaar(0, 0, false);
          dices[cnt].fromXML(dice);
          cnt++;
        }
      }
    }
    // Copies the logged values into the party's table dice by position, which overwrites what a
    // live throw would have produced.
    for (int i = 0; i < getParty().getDicesOnTable().length; i++) {
      getParty().getDicesOnTable()[i].updateFromCopy(dices[i]);
    }
    // For game type id 24, the cast requires the party to be in the wait-for-throw state. Its
    // throw count is carried into the saving state together with the restored dice.
    if (getConvention().type.getGameTypeId() == 24) {
      int thrownTimes = ((YahtzeeOneWaitForThrowState) getParty().getState()).getThrownTimes();
      getParty().setState(new YahtzeeOneSavingState(this, dices, thrownTimes));
    }
  }

  /**
   * Scans a node's player children for their slovo. Any value starting with dave opens a dave,
   * while agree and disagree are passed to the party as answers.
   */
  private void checkForPlayerDave(XMLElement node) throws Exception {
    for (int i = 0; i < node.getAttributesCount(); i++) {
      Object o = node.getAttribute(i);
      if (o instanceof XMLElement) {
        XMLElement player = (XMLElement) o;
        if (player.getTagName().equals("player")) {
          YahtzeeGameUser user = getUserById(ObjectToScalar.toLong(player.getAttribute("id")));
          String slovo = player.getAttribute("slovo");
          if (slovo.startsWith("dave")) {
            processDave(user);
          } else if (slovo.equals("agree")) {
            getParty().response(user, true);
          } else if (slovo.equals("disagree")) {
            getParty().response(user, false);
          }
        }
      }
    }
  }

  /**
   * Linear search over the players. It returns null when no YahtzeeGameUser has the id.
   */
  private YahtzeeGameUser getUserById(long userId) {
    for (int i = 0; i < getPlayers().size(); i++) {
      Object o = getPlayers().get(i);
      if (o instanceof YahtzeeGameUser) {
        YahtzeeGameUser user = (YahtzeeGameUser) o;
        if (user.getUserId() == userId) {
          return user;
        }
      }
    }
    return null;
  }

  /**
   * Exceptions are printed and swallowed here, so callers never see them despite the throws
   * clause.
   */
  public void setAdding(YahtzeeGameUser newAdding) throws Exception {
    try {
      // Stops the outgoing player's party timer before the new mover's timer starts.
      if (adding != null) {
        adding.stopPartyTimer();
      }
      boolean changeMoveFlag = false;
      // The move counts as changed when there was no mover before or when the user id differs.
      // Re-assigning the same player skips ChangeMoveMessage but still rebroadcasts UserAddMessage
      // and restarts the timer.
      if (adding == null || adding.getUserId() != newAdding.getUserId()) {
        changeMoveFlag = true;
      }
      adding = newAdding;
      if (newAdding != null) {
        sendToEveryone(new UserAddMessage(getId(), newAdding.getUserId(), 0));
        newAdding.startPartyTimer();
      }
      if (changeMoveFlag) {
        // The one-second pause comes between the broadcast and the ChangeMoveMessage sent only to
        // the new mover.
        Thread.sleep(1000);
        adding.send(new ChangeMoveMessage(getId()));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public YahtzeeGameUser getAdding() {
    return adding;
  }

  /**
   * Returns a value in 0 to max minus 1. For example, with max 6, nextInt(6000) gives 0 to 5999,
   * and dividing by 1000 yields 0 to 5. max must be positive, and max times 1000 must fit in an
   * int.
   */
  public int getNextRandomInt(int max) {
    return RANDOM.nextInt(max * 1000) / 1000;
  }

  public YahtzeeParty getParty() {
    return party;
  }

  /**
   * True when every YahtzeeGameUser has filled all combinations. It is also true when there are no
   * such players.
   */
  public boolean isAllPlayedAllCombinations() {
    for (int i = 0; i < getPlayers().size(); i++) {
      Object o = getPlayers().get(i);
      if (o instanceof YahtzeeGameUser) {
        YahtzeeGameUser user = (YahtzeeGameUser) o;
        if (!user.isPlayedAllCombinations()) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * A player with no entry in the map counts as 0.
   */
  private int getScoreParam(YahtzeeGameUser user, HashMap m) {
    Integer i = (Integer) m.get(user);
    if (i == null) {
      return 0;
    } else {
      return i.intValue();
    }
  }

  /**
   * In a dave convention, the party score stands in for the last-party points. For example, it
   * returns the daveValue a winner earned rather than their in-party score.
   */
  public int getPlayerVists(YahtzeeGameUser user) {
    if (((YahtzeeConvention) getConvention()).isDave()) {
      return getPlayerPartyScore(user);
    } else {
      return getScoreParam(user, lastPartyVists);
    }
  }

  public int getPlayerPartyScore(YahtzeeGameUser user) {
    return getScoreParam(user, partyScores);
  }

  public int getPlayerTotalScore(YahtzeeGameUser user) {
    return getScoreParam(user, totalScores);
  }

  public void setWantFinishWithScore(boolean b) {
    wantFinishWithScore = b;
  }

  public boolean isWantFinishWithScore() {
    return wantFinishWithScore;
  }

  public void setFirstHand(YahtzeeGameUser firstHand) {
    this.firstHand = firstHand;
  }

  /**
   * Compares by reference, so it matches only the same YahtzeeGameUser object passed to
   * setFirstHand.
   */
  public boolean isFirstHand(YahtzeeGameUser user) {
    return firstHand == user;
  }

  /**
   * Keeps one state so a detour, such as a dave prompt, can hand control back to it. A later call
   * replaces the earlier state.
   */
  public void saveState(YahtzeeGameState state) {
    savedState = state;
  }

  /**
   * Puts back whatever saveState last stored. That is null if nothing was saved.
   */
  public void restoreState() throws Exception {
    getParty().setState(savedState);
  }

  /**
   * Increments the party count, then records every player's in-party score into lastPartyVists.
   * When the players are not all tied for the top score, it pays daveValue into totalScores and
   * partyScores.
   */
  private void processPartyFinished() {
    partiesCount++;
    // Starts at 0, so if every score is 0, all players count as tied at the maximum.
    int maxVists = 0;
    int maxPlayersCount = 0;
    lastPartyVists.clear();
    partyScores.clear();
    for (int i = 0; i < getPlayers().size(); i++) {
      Object o = getPlayers().get(i);
      if (o instanceof YahtzeeGameUser) {
        YahtzeeGameUser user = (YahtzeeGameUser) o;
        if (user.getTotalScore() > maxVists) {
          maxVists = user.getTotalScore();
          maxPlayersCount = 1;
        } else if (user.getTotalScore() == maxVists) {
          maxPlayersCount++;
        }
        lastPartyVists.put(user, new Integer(user.getTotalScore()));
      }
    }
    // When every player shares the top score, nobody is paid and partyScores stays empty. For
    // example, 2 players tied at 150 give maxPlayersCount 2, which equals the size, so the branch
    // is skipped.
    if (maxPlayersCount != getPlayers().size()) {
      YahtzeeConvention convention = (YahtzeeConvention) getConvention();
      // With money type 2 and a recorded loser, every other player is paid, even one with a lower
      // score than the loser.
      if (convention.isMoneyGame() && convention.getMoneyGameType() == 2
              && partyLoser != null) {
        for (int i = 0; i < getPlayers().size(); i++) {
          Object o = getPlayers().get(i);
          if (o instanceof YahtzeeGameUser) {
            YahtzeeGameUser user = (YahtzeeGameUser) o;
            if (user != partyLoser) {
              Integer sc = (Integer) totalScores.get(user);
              if (sc == null) {
                sc = new Integer(0);
              }
              sc = new Integer(sc.intValue() + daveValue);
              totalScores.put(user, sc);
              partyScores.put(user, new Integer(daveValue));
            }
          }
        }
      } else {
        // Otherwise only the players at the top score are paid. For example, scores 180 and 140
        // with daveValue 4 add 4 to the first player's total and set their party score to 4.
        for (int i = 0; i < getPlayers().size(); i++) {
          Object o = getPlayers().get(i);
          if (o instanceof YahtzeeGameUser) {
            YahtzeeGameUser user = (YahtzeeGameUser) o;
            if (user.getTotalScore() == maxVists) {
              Integer sc = (Integer) totalScores.get(user);
              if (sc == null) {
                sc = new Integer(0);
              }
              sc = new Integer(sc.intValue() + daveValue);

              totalScores.put(user, sc);
              partyScores.put(user, new Integer(daveValue));
            }
          }
        }
      }
    }
  }

  /**
   * For example, recorded scores 120 and 120 sort to -1, 120, 120 and give true, while 120 and 95
   * give false. An empty map leaves only the sentinel and also gives true.
   */
  private boolean wasDraw() {
    // A -1 sentinel sits at index 0 and sorts first. The loop compares from index 2, so the
    // sentinel is skipped and only the recorded scores are compared with each other.
    int[] vists = new int[lastPartyVists.size() + 1];
    vists[0] = -1;
    int i = 1;
    for (Iterator it = lastPartyVists.values().iterator(); it.hasNext();) {
      Integer x = (Integer) it.next();
      vists[i] = x.intValue();
      i++;
    }
    Arrays.sort(vists);
    for (i = 2; i < vists.length; i++) {
      if (vists[i - 1] != vists[i]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Picks the highest last-party score. Because the comparison is strict, a tie goes to whichever
   * user the HashMap iterator yields first.
   */
  private YahtzeeGameUser getLastPartyWinner() {
    int max = -1;
    YahtzeeGameUser winner = null;
    for (Iterator it = lastPartyVists.keySet().iterator(); it.hasNext();) {
      YahtzeeGameUser user = (YahtzeeGameUser) it.next();
      Integer v = (Integer) lastPartyVists.get(user);
      if (max < v.intValue()) {
        max = v.intValue();
        winner = user;
      }
    }
    return winner;
  }

  /**
   * Only match type 1 plays more than one party. The match continues until some player's total
   * reaches the configured parties count. For example, with a count of 3, totals of 2 and 2
   * continue, while 3 and 1 stop.
   */
  private boolean isNeedNextParty() {
    YahtzeeConvention convention = (YahtzeeConvention) getConvention();
    if (convention.getMatchType() == 0) {
      return false;
    } else
    if (convention.getMatchType() == 1) {
      int winsCount = convention.getPartiesCount().value;
      for (int i = 0; i < getPlayers().size(); i++) {
        Object o = getPlayers().get(i);
        if (o instanceof YahtzeeGameUser) {
          YahtzeeGameUser user = (YahtzeeGameUser) o;
          Integer total = (Integer) totalScores.get(user);
          if (total == null) {
            total = new Integer(0);
          }
          if (total.intValue() >= winsCount) {
            return false;
          }
        }
      }
      return true;
    } else {
      return false;
    }
  }

  public int getPartiesPlayedCount() {
    return partiesCount;
  }

  /**
   * Always returns 0.
   */
  public int getPlayedCount() {
    return 0;
  }

  /**
   * A kick restarts the scoring, so parties and all three score maps are reset after the base
   * class removes the player.
   */
  public void kick(GameUser thisUser) throws Exception {
    super.kick(thisUser);
    partiesCount = 0;
    lastPartyVists.clear();
    partyScores.clear();
    totalScores.clear();
    partyLoser = null;
  }

  private boolean isMatch() {
    YahtzeeConvention convention = (YahtzeeConvention) getConvention();
    return convention.getMatchType() == 1;
  }

  /**
   * Writes one player entry per player with points, party and total attributes, using 0 for
   * missing entries. doPartyResults reads the same attributes back on restore.
   */
  private String getPartyResultXML() {
    String xml = "";
    for (int i = 0; i < getPlayers().size(); i++) {
      Object o = getPlayers().get(i);
      if (o instanceof YahtzeeGameUser) {
        YahtzeeGameUser user = (YahtzeeGameUser) o;
        Integer vists = (Integer) lastPartyVists.get(user);
        if (vists == null) {
          vists = new Integer(0);
        }
        Integer total = (Integer) totalScores.get(user);
        if (total == null) {
          total = new Integer(0);
        }
        Integer party = (Integer) partyScores.get(user);
        if (party == null) {
          party = new Integer(0);
        }
        xml += "<player id=\"" + user.getXmlId() + "\" points=\"" + vists.intValue()
                + "\" party=\"" + party.intValue()
                + "\" total=\"" + total.intValue() + "\" />";
      }
    }
    return xml;
  }

  /**
   * Writes only each player's running total for the end-of-game record.
   */
  private String getGameResultXML() {
    String xml = "";
    for (int i = 0; i < getPlayers().size(); i++) {
      Object o = getPlayers().get(i);
      if (o instanceof YahtzeeGameUser) {
        YahtzeeGameUser user = (YahtzeeGameUser) o;
        Integer total = (Integer) totalScores.get(user);
        if (total == null) {
          total = new Integer(0);
        }
        xml += "<player id=\"" + user.getXmlId() + "\" total=\"" + total.intValue() + "\" />";
      }
    }
    return xml;
  }

  /**
   * The stake goes back to 1 with no holder, and reinitAll resets every player and broadcasts that
   * reset.
   */
  private void startNewParty() throws Exception {
    daveHolder = null;
    daveValue = 1;
    reinitAll();
  }

  /**
   * Reads only the first two players and casts both, so a money game needs at least two
   * YahtzeeGameUser entries. The map is keyed by each player's original user id.
   */
  public HashMap makeMoneyCountings() {
    HashMap m = new HashMap();
    if (getConvention().isMoneyGame()) {
      YahtzeeConvention convention = (YahtzeeConvention) getConvention();
      YahtzeeGameUser first = (YahtzeeGameUser) getPlayers().get(0);
      YahtzeeGameUser second = (YahtzeeGameUser) getPlayers().get(1);
      double gamePrice = getConvention().gamePrice();
      // Money type 3 settles on the difference in last-party points. For example, points 5 and 2
      // with price 10 give dv 3, so the first player gets their transfer plus 30 and the second
      // gets theirs minus 30.
      if (convention.getMoneyGameType() == 3) {
        int dv = getPlayerVists(first) - getPlayerVists(second);
        double fm = getMoneyTransferFrom(first.getOriginalUser().getId());
        double sm = getMoneyTransferFrom(second.getOriginalUser().getId());
        m.put(new Long(first.getOriginalUser().getId()), new Double(fm + dv * gamePrice));
        m.put(new Long(second.getOriginalUser().getId()), new Double(sm - dv * gamePrice));
      } else if (convention.getMoneyGameType() == 2) {
        int dp = 0;
        if (convention.getMatchType() == 1) {
          dp = getPlayerTotalScore(first) - getPlayerTotalScore(second);
        } else if (convention.getMatchType() == 0) {
          dp = getPlayerPartyScore(first) - getPlayerPartyScore(second);
        }
        double fm = getMoneyTransferFrom(first.getOriginalUser().getId());
        double sm = getMoneyTransferFrom(second.getOriginalUser().getId());
        m.put(new Long(first.getOriginalUser().getId()), new Double(fm + dp * gamePrice));
        m.put(new Long(second.getOriginalUser().getId()), new Double(sm - dp * gamePrice));
      } else if (convention.getMoneyGameType() == 1) {
        if (getPlayerTotalScore(first) > getPlayerTotalScore(second)) {
          double mn = getMoneyTransferFrom(first.getOriginalUser().getId());
          m.put(new Long(first.getOriginalUser().getId()), new Double(2 * mn));
          m.put(new Long(second.getOriginalUser().getId()), new Double(0));
        } else {
          double mn = getMoneyTransferFrom(first.getOriginalUser().getId());
          m.put(new Long(first.getOriginalUser().getId()), new Double(0));
          m.put(new Long(second.getOriginalUser().getId()), new Double(2 * mn));
        }
      }
    }
    return m;
  }

  /**
   * Every player except the loser has their remaining combinations settled, by game type id. The
   * loser is stored for the payout, and the party then moves to its finish state.
   */
  public void finishGame(YahtzeeGameUser loser) throws Exception {
    for (int i = 0; i < getPlayers().size(); i++) {
      Object o = getPlayers().get(i);
      if (o instanceof YahtzeeGameUser) {
        YahtzeeGameUser u = (YahtzeeGameUser) o;
        if (u != loser) {
          if (getConvention().type.getGameTypeId() == 20) {
            u.fillAllUnplayedCombinations();
          } else {
            u.setupOneZaarMaxCombination();
          }
        }
      }
    }
    partyLoser = loser;
    getParty().setState(new YahtzeeFinishPartyState(this));
  }

  /**
   * The order matters here. processPartyFinished counts the party before its results are written,
   * so the saved totals include this party and a restore reads them back.
   */
  public void finishGame() throws Exception {
    // Statistics are logged before the timers stop and the party's open tags are closed in the
    // saved log.
    saveGameAndPlayersStats();
    stopAllTimers();
    saveXMLtoDB(closeAllTags());
    processPartyFinished();
    saveXMLtoDB("<party_result>" + getPartyResultXML() + "</party_result>");
    saveXMLtoDB("</party>");
    // isNeedNextParty reads totalScores, which processPartyFinished has just updated with this
    // party's payouts.
    if (isNeedNextParty()) {
      sendToEveryone(YahtzeeUtils.partyFinishedMessage(getId(),
              new YahtzeeScoreSnapshot(this), true, isMatch(),
              (getTournamentGame()!=null?getTournamentGame().getTourId():0)));
      // The pause follows the party-finished broadcast, before ratings are counted and the next
      // party starts.
      Thread.sleep(1000);
      AbstractRatingCounter ratings = null;
      Vector results = new Vector();
      for (int i = 0; i < getPlayers().size(); i++) {
        Object o = getPlayers().get(i);
        if (o instanceof YahtzeeGameUser) {
          YahtzeeGameUser user = (YahtzeeGameUser) o;
          // Between parties, ratings are fed each player's party score.
          results.add(new Long[]{new Long(user.getUserId()), new Long(getPlayerPartyScore(user))});
        }
      }
      ratings = new NoRatingCounter(this, 0, results);
      ratings.processCounting();
      // The false argument marks the game as still running when the info is saved.
      getServer().saveGameInfoToFile(getId(), false, 0);
      try {
        ratings.saveRatings();
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Resetting players and the stake must come before the new first-move state is set.
      startNewParty();
      // After a draw the stored first hand opens the playoff. Otherwise the last party's winner
      // does. Game type ids other than 20 and 24 throw.
      if (wasDraw()) {
        switch (this.convention.type.getGameTypeId()) {
          case 20:
            getParty().setState(new YahtzeePlayoffFirstMoveState(this, firstHand));
            break;
          case 24:
            getParty().setState(new YahtzeeOnePlayoffFirstMoveState(this, firstHand));
            break;
          default:
            throw new RuntimeException();
        }
      } else {
        switch (this.convention.type.getGameTypeId()) {
          case 20:
            getParty().setState(new YahtzeePlayoffFirstMoveState(this, getLastPartyWinner()));
            break;
          case 24:
            getParty().setState(new YahtzeeOnePlayoffFirstMoveState(this, getLastPartyWinner()));
            break;
          default:
            throw new RuntimeException();
        }
      }
    } else {
      // No further party: the closing message is sent, and the game-level tags and results are
      // written before ratings and money.
      sendToEveryone(YahtzeeUtils.partyFinishedMessage(getId(),
              new YahtzeeScoreSnapshot(this), false, isMatch(),
              (getTournamentGame()!=null?getTournamentGame().getTourId():0)));
      saveXMLtoDB("</all_parties>");
      saveXMLtoDB("<game_result>" + getGameResultXML() + "</game_result>");
      SaveUtils.saveGameStartFinishXML(this, "");
      saveXMLtoDB("</game>");
      AbstractRatingCounter ratings = null;
      Vector results = new Vector();
      for (int i = 0; i < getPlayers().size(); i++) {
        Object o = getPlayers().get(i);
        if (o instanceof YahtzeeGameUser) {
          YahtzeeGameUser user = (YahtzeeGameUser) o;
          // At game end, ratings use getPlayerVists, which in a dave convention is the party
          // score.
          results.add(new Long[]{new Long(user.getUserId()), new Long(getPlayerVists(user))});
        }
      }
      ratings = new NoRatingCounter(this, 0, results);
      ratings.processCounting();
      getServer().saveGameInfoToFile(getId(), true, 1);
      // Money is computed from the score maps before they are cleared for match type 1.
      sendMoneyToGameWinners(makeMoneyCountings());
      try {
        ratings.saveRatings();
      } catch (Exception e) {
        e.printStackTrace();
      }
      YahtzeeConvention convention = (YahtzeeConvention) getConvention();
      if (convention.getMatchType() == 1) {
        totalScores.clear();
      }
      startNewGame();
      // A table with nobody online is deleted. Otherwise offline players are removed so the table
      // can continue.
      if (getOnlinePlayerNames().size() == 0) {
        getServer().deleteGame(this);
      } else {
        removeOfflinePlayers();
      }
    }
    // Cleared on both branches, so the next party starts with no loser, no holder and a stake of
    // 1.
    partyLoser = null;
    daveHolder = null;
    daveValue = 1;
    RefreshTableDataMessage.refreshGame(getId(), getServer());
  }

  private void saveGameAndPlayersStats() {
    getStatistics().logParty();
    getStatistics().logTotalPlayers(getPlayers().size());
    // Only 2, 3 and 4 players have their own counters. Other sizes log only the total.
    switch (getPlayers().size()) {
      case 2:
        getStatistics().logPlayers2();
        break;
      case 3:
        getStatistics().logPlayers3();
        break;
      case 4:
        getStatistics().logPlayers4();
        break;
    }

    for (int i = 0; i < getPlayers().size(); i++) {
      Object o = getPlayers().get(i);
      if (o instanceof YahtzeeGameUser) {
        YahtzeeGameUser user = (YahtzeeGameUser) o;
        user.updateStatistics(this);
      }
    }
  }

  /**
   * Moves replayed from a saved log are not counted again in the statistics.
   */
  public void saveUserCombination(YahtzeeGameUser user, YahtzeeCombination combination) {
    if (!getRestoringState()) {
      getStatistics().logMove(user);
    }
    // Copies the current table dice values into an int array so the combination can score them.
    // For example, dice 3, 3, 3, 5, 5 become that array, passed to getPoints.
    Vector dices = new Vector();
    YahtzeeZaar[] onTable = getParty().getDicesOnTable();
    for (int i = 0; i < onTable.length; i++) {
      dices.add(new Integer(onTable[i].getValue()));
    }
    int[] m = new int[dices.size()];
    for (int i = 0; i < dices.size(); i++) {
      Integer d = (Integer) dices.get(i);
      m[i] = d.intValue();
    }
    user.saveCombination(combination, combination.getPoints(m));
  }

  /**
   * Replaces each incoming client user with this game's own GameUser for the same id before
   * storing the list.
   */
  public void setPlayers(Vector players) {
    Vector tmp = new Vector();
    for (int i = 0; i < players.size(); i++) {
      CompleteClientGameUser user = (CompleteClientGameUser) players.get(i);
      GameUser u = getGameUser(user.getUserId());
      tmp.add(u);
    }
    super.setPlayers(tmp);
  }

  /**
   * Option indices are set by convention. Money games set index 0 when game saving is on, 4 for
   * money types 1 and 2, and 1 for type 3. Other games always set 4, and set 3 when there is no
   * tournament or the tour id is 0 or less.
   */
  public SlovoOptions getSlovoOptions() {
    SlovoOptions opts = new SlovoOptions();
    YahtzeeConvention conv = (YahtzeeConvention) getConvention();
    if (getConvention().isMoneyGame()) {
      if (getConvention().isGameSave()) {
        opts.setOption(0, true);
      }
      if (conv.getMoneyGameType() == 2 || conv.getMoneyGameType() == 1) {
        opts.setOption(4, true);
      }
      if (conv.getMoneyGameType() == 3) {
        opts.setOption(1, true);
      }
    } else {
      if (getTournamentGame() == null || getTournamentGame().getTourId() <= 0) {
        opts.setOption(3, true);
      }
      opts.setOption(4, true);
    }
    return opts;
  }

  /**
   * Must run before getParty is used. It marks the game started, gives every player timers,
   * creates the party from the convention type and enters its first state.
   */
  public void prepareNewGame() throws Exception {
    setStarted(true);
    for (int i = 0; i < getPlayers().size(); i++) {
      Object o = getPlayers().get(i);
      if (o instanceof YahtzeeGameUser) {
        YahtzeeGameUser user = (YahtzeeGameUser) o;
        user.createTimers(this);
      }
    }
    party = (YahtzeeParty) getConvention().type.createNewParty(this, getConvention());
    party.setState(party.getFirstState(null, party));
    sendToAllUsers(YahtzeeUtils.finishGameOptionsMessage(getId(),
            YahtzeeUtils.getActionListTableUpdater(getSlovoOptions())));
  }

  /**
   * Each player is reset and given fresh timers. The broadcast then shows the stake with holder 0
   * and value 1.
   */
  public void reinitAll() throws Exception {
    for (int i = 0; i < getPlayers().size(); i++) {
      Object o = getPlayers().get(i);
      if (o instanceof YahtzeeGameUser) {
        YahtzeeGameUser user = (YahtzeeGameUser) o;
        user.reinit();
        user.createTimers(this);
      }
    }
    sendToEveryone(moveDaveMessage(getId(), 0, 1));
  }

  public TableData getTableData() {
    return new TableDataImpl(getId(), getInternalId(),
            getConvention().getDescriptor(getParameterForFooterPanel()),
            getConvention().conventionName,
            getPlayerNames(),
            isStarted(),
            getConvention().otkritoeNabljudenie,
            getConvention().individualjnoeNabljudenie,
            getConvention().zakritoeNabljudenie,
            (float)getConvention().gamePrice(),
            getConvention().ratingLimit,
            getConvention().ratingValue,
            getConvention().igraNaRating,
            getConvention().playersNumber,
            getIsTableShowable());
  }

  /**
   * Returns the highest running total among the players, or 0 when there are none.
   */
  public int getParameterForFooterPanel() {
    int maxWins = 0;
    for (int i = 0; i < getPlayers().size(); i++) {
      Object o = getPlayers().get(i);
      if (o instanceof YahtzeeGameUser) {
        YahtzeeGameUser user = (YahtzeeGameUser) o;
        maxWins = Math.max(maxWins, getPlayerTotalScore(user));
      }
    }
    return maxWins;
  }

  /**
   * Match type 0 shows last-party points (or party score in a dave convention). Every other match
   * type shows running totals.
   */
  public int getScoreForPlayer(GameUser user) {
    YahtzeeConvention conv = (YahtzeeConvention) getConvention();
    if (conv.getMatchType() == 0) {
      return getPlayerVists((YahtzeeGameUser)user);
    } else {
      return getPlayerTotalScore((YahtzeeGameUser)user);
    }
  }

  /**
   * A dave needs a dave convention, must come from the party's current mover, and must not come
   * after a second throw in a non-One throw state. The caller must be the holder or nobody. For
   * example, with a limit of 8, a holder at 4 may raise, while one at 8 may not.
   */
  public boolean isLegalDave(YahtzeeGameUser user) {
    if (!((YahtzeeConvention)getConvention()).isDave()) {
      return false;
    } 
    if (getParty().getState() instanceof YahtzeeThrowDicesState) {
      YahtzeeThrowDicesState state = (YahtzeeThrowDicesState) getParty().getState();
      if (!(state instanceof YahtzeeOneThrowDicesState) && state.getThrownTimes() == 2) {
        return false;
      }
    }
    if (getParty().getAdding() != user) {
      return false;
    }
    if (daveHolder == null) {
      return true;
    } else if (daveHolder != user) {
      return false;
    } else if (daveValue < ((YahtzeeConvention)getConvention()).getDaveLimit()) { 
      return true;
    } else {
      return false;
    }
  }

  /**
   * Doubles the stake and records the caller as holder. For example, 1 becomes 2, then 4. Every
   * table is then told about the new holder and value.
   */
  public void processDaveAccepted(YahtzeeGameUser user) throws Exception {
    daveHolder = user;
    daveValue *= 2;
    sendToEveryone(moveDaveMessage(getId(), daveHolder.getUserId(), daveValue));
  }

  public YahtzeeGameUser getDaveHolder() {
    return daveHolder;
  }

  public int getDaveValue() {
    return daveValue;
  }

  /**
   * The current state is handed to YahtzeeDaveState so play can resume from it after the answer.
   */
  public void processDave(YahtzeeGameUser user) throws Exception {
    getParty().setState(new YahtzeeDaveState(this, user, (YahtzeeGameState) getParty().getState()));
  }

  /**
   * Runs on each receiving client. It moves the dave marker on that game's table and enables the
   * tubus.
   */
  private static final ClientMessage moveDaveMessage(final long gameId, final long holder, final int value) {
    return new ClientMessage() {
      public void process(RemoteUser remoteUser) throws Exception {
        YahtzeeTable table = (YahtzeeTable)remoteUser.getTable(gameId);
        table.moveDave(holder, value);
        table.setTubusEnabled(true);
      }
    };
  }

  /**
   * After a substitution, every table is sent a fresh players snapshot so the scores shown match
   * the new seat holder.
   */
  public void processReplaceMeOfferResponse(GameUser user, User replacing, boolean response) throws Exception {
    super.processReplaceMeOfferResponse(user, replacing, response);
    sendToEveryone(updateSubstituteScoreMessage(getId(), new YahtzeePlayersSnapshot(this)));
  }

  public void processTechnicalProblemReplace(GameUser user, User replacing) throws Exception {
    super.processTechnicalProblemReplace(user, replacing);
    sendToEveryone(updateSubstituteScoreMessage(getId(), new YahtzeePlayersSnapshot(this)));
  }

  /**
   * Each client applies the snapshot to its own table for this game id.
   */
  private static ClientMessage updateSubstituteScoreMessage(final long gameId, final YahtzeePlayersSnapshot score) {
    return new ClientMessage() {
      public void process(RemoteUser remoteUser) throws Exception {
        YahtzeeTable table = (YahtzeeTable)remoteUser.getTable(gameId);
        score.update(table);
      }
    };
  }

  /**
   * When the requester's name matches a seat's original user, the snapshot is built for that
   * seat's current user, so a replaced player sees the seat's view. Game type ids other than 20
   * and 24 return null.
   */
  public GameSnapshot getSnapshot(User newUser) {
    User forUser = newUser;
    for (int i = 0; i < getPlayers().size(); i++) {
      Object o = getPlayers().get(i);
      if (o instanceof GameUser) {
        GameUser user = (GameUser) o;
        if (user.getOriginalUser().getName().equals(newUser.getName())) {
          forUser = user.getUser();
          break;
        }
      }
    }
    switch (convention.type.getGameTypeId()) {
      case 20:
        return new YahtzeeGameSnapshot(this, forUser);
      case 24:
        return new YahtzeeOneGameSnapshot(this, forUser);
    }
    return null;
  }

  /**
   * The snapshot type is chosen by game type id. Other ids return null.
   */
  public SupervisionSnapshot getSupervisionSnapshot(GameSupervisor user, long supervised, boolean isClosed) {
    switch (convention.type.getGameTypeId()) {
      case 20:
        return new YahtzeeSupervisionSnapshot(this, user);
      case 24:
        return new YahtzeeOneSupervisionSnapshot(this, user);
    }
    return null;
  }
}
