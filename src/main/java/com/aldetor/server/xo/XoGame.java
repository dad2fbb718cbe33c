/*
 * Runs a server-side noughts-and-crosses style board game for two players, built on
 * AbstractBoardGame. prepareNewGame creates timers and a new XoParty that holds the board, and
 * setAdding hands the turn to a player by stopping one party timer and starting another.
 * tryDoMove, setChip and isAtLine place chips and test for a run of equal signs through a
 * position. A party ends through finishGame(loser), which records the loser and switches the party
 * state, or through agreeToDraw; finishGame() then closes the saved XML log, credits scores,
 * settles money and ratings and resets the table for the next game. restoreStateFromXML replays a
 * saved party log through the same setAdding and setChip calls.
 */
package com.aldetor.server.xo;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.XoConvention;
import com.aldetor.client.messages.RefreshTableDataMessage;
import com.aldetor.client.other.TableData;
import com.aldetor.client.other.TableDataImpl;
import com.aldetor.client.table.xo.XoScoreSnapshot;
import com.aldetor.client.table.xo.XoUserAddMessage;
import com.aldetor.server.AbstractBoardGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.SupervisionSnapshot;
import com.aldetor.server.User;
import com.aldetor.server.gamefinish.SlovoOptions;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.pref.GameSnapshot;
import com.aldetor.server.rating.AbstractRatingCounter;
import com.aldetor.server.rating.NoRatingCounter;
import com.aldetor.server.yahtzee.YahtzeeGameUser;

import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

public class XoGame extends AbstractBoardGame {

    /**
     * Source for getNextRandomInt.
     */
    private final Random RANDOM = new Random();

    /**
     * Player whose turn it is; setAdding keeps only this player's party timer running.
     */
    private XoGameUser adding;
    
    private XoParty party;
    
    /**
     * Loser of the current party, or null when none was set, as after agreeToDraw;
     * processPartyFinished credits a point only when it is non-null, and finishGame() clears it
     * afterwards.
     */
    public XoGameUser partyLoser = null;
    
    private XoGameUser firstHand = null;
    
    /**
     * Number of parties finished since the game was created or a player was last kicked.
     */
    private int partiesCount = 0;
    
    /**
     * Cumulative points per XoGameUser across parties; a missing key reads as zero.
     */
    private final HashMap totalScores = new HashMap();
    
    /**
     * Points per XoGameUser for the last finished party, 1 for a winner and absent otherwise;
     * rebuilt in processPartyFinished and read by makeMoneyCountings and the rating results.
     */
    private final HashMap partyScores = new HashMap();
    

    public XoGame(long pGameId, Convention convention, GameUser creator, Server pServer) {
        super(pGameId, convention, creator, pServer);
    }
    
    /**
     * Timers must exist for every XoGameUser before the party starts. The party is created from
     * the convention type before its first state is set, because getFirstState receives the party
     * itself. The finish-options message sent last is built from getSlovoOptions.
     */
    public void prepareNewGame() throws Exception {
        setStarted(true);
        
        for (int i = 0; i < getPlayers().size(); i++) {
            Object o = getPlayers().get(i);
            
            if (o instanceof XoGameUser) {
                XoGameUser user = (XoGameUser) o;
                user.createTimers(this);
            }
        }

        party = (XoParty) getConvention().type.createNewParty(this, getConvention());
        party.setState(party.getFirstState(null, party));
        sendToAllUsers(XoUtils.finishGameOptionsMessage(getId(), XoUtils.getActionListTableUpdater(getSlovoOptions())));
    }

    /**
     * Only the last child of gameLog is replayed, as the most recent party. A first_hand element
     * resets the game through prepareNewGame, gives figure type 2 to that user and 1 to the next
     * player, and makes that user the one to move. game_moves elements then replay moves onto the
     * board, so they rely on a first_hand element earlier in the same party having created it.
     */
    public void restoreStateFromXML(XMLElement gameLog) throws Exception {
        XMLElement lastParty = (XMLElement) gameLog.getAttribute(gameLog.getAttributesCount() - 1);
        for (int i = 0; i < lastParty.getAttributesCount(); i++)  {
            Object o = lastParty.getAttribute(i);
            
            if (o instanceof XMLElement) {
                XMLElement element = (XMLElement) o;
                
                if (element.getTagName().equals("first_hand")) {
                    long userId = ObjectToScalar.toLong(element.getAttribute("userid"));
                    XoGameUser user = getUserById(userId);
                    
                    prepareNewGame();
                    
                    user.setFigureType(2);
                    ((XoGameUser) getNext(user)).setFigureType(1);
                    
                    setAdding(user);
                } else if (element.getTagName().equals("game_moves")) {
                    doGameMoves(element);
                }
            }
        }
    }

    /**
     * Non-element children and elements other than move are skipped; moves are applied in document
     * order.
     */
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
     * Each replayed move goes through setAdding twice, so the mover's timer is started, then
     * stopped when the next player gets the turn. setChip is called directly, so a saved move is
     * placed without the isLegalMove check.
     */
    private void doOneMove(XMLElement move) throws Exception {
        long userId = -1L;

        YahtzeeGameUser user = null;
        XoGameUser pUser = getUserById(ObjectToScalar.toLong(move.getAttribute("userid")));
        setAdding(pUser);
        int x = ObjectToScalar.toInt(move.getAttribute("x"));
        int y = ObjectToScalar.toInt(move.getAttribute("y"));
        int sign = ObjectToScalar.toInt(move.getAttribute("sign"));
        
        setChip(x, y, sign);
        
        setAdding((XoGameUser) getNext(pUser));
    }

    /**
     * Linear search over the players; returns null when no XoGameUser has that id.
     */
    private XoGameUser getUserById(long userId) {
        for (int i = 0; i < getPlayers().size(); i++) {
            Object o = getPlayers().get(i);
            
            if (o instanceof XoGameUser) {
                XoGameUser user = (XoGameUser) o;
                if (user.getUserId() == userId) {
                    return user;
                }
            }
        }
        
        return null;
    }

    /**
     * Option 4 is always set. A money game also sets option 0 when the convention saves the game;
     * a non-money game sets option 3 only when it belongs to a tournament whose tour id is zero or
     * less.
     */
    public SlovoOptions getSlovoOptions() {
        SlovoOptions opts = new SlovoOptions();

        XoConvention conv = (XoConvention) getConvention();
        if (getConvention().isMoneyGame()) {
            if (getConvention().isGameSave()) {
                opts.setOption(0, true);
            }
            opts.setOption(4, true);
        } else {
            if ((getTournamentGame()) != null && (getTournamentGame().getTourId() <= 0)) {
                opts.setOption(3, true);
            }
            opts.setOption(4, true);
        }
        return opts;
    }

    /**
     * Reinitialises each XoGameUser and gives it fresh timers bound to this game.
     */
    public void reinitAll() throws Exception {
        for (int i = 0; i < getPlayers().size(); i++) {
            Object o = getPlayers().get(i);
            
            if (o instanceof XoGameUser) {
                XoGameUser user = (XoGameUser) o;
                user.reinit();
                user.createTimers(this);
            }
        }
    }

    public TableData getTableData() {
        return new TableDataImpl(getId(), getInternalId(), getConvention().getDescriptor(getParameterForFooterPanel()),
                getConvention().conventionName, getPlayerNames(), isStarted(),
                getConvention().otkritoeNabljudenie, getConvention().individualjnoeNabljudenie,
                getConvention().zakritoeNabljudenie, (float) getConvention().gamePrice(),
                getConvention().ratingLimit, getConvention().ratingValue, getConvention().igraNaRating,
                getConvention().playersNumber, getIsTableShowable());
    }
    
    /**
     * Stores the loser and moves the party into XoFinishPartyState built for this game.
     */
    public void finishGame(XoGameUser loser) throws Exception {
        for (int i = 0; i < getPlayers().size(); i++) {
            Object o = getPlayers().get(i);
            
            if (o instanceof XoGameUser) {
                XoGameUser u = (XoGameUser) o;
            }
        }
        partyLoser = loser;
        getParty().setState(new XoFinishPartyState(this));
    }

    public int getPartiesPlayedCount() {
        return partiesCount;
    }

    public int getPlayerTotalScore(XoGameUser user) {
        return getScoreParam(user, totalScores);
    }

    public int getPlayerPartyScore(XoGameUser user) {
        return getScoreParam(user, partyScores);
    }

    /**
     * A user with no entry yields 0, so players who never won read as zero rather than null.
     */
    private int getScoreParam(XoGameUser user, HashMap m) {
        Integer i = (Integer) m.get(user);
        if (i == null) {
            return 0;
        }
        return i.intValue();
    }

    /**
     * Order matters here. Timers stop first, the open XML tags and the party are closed, and
     * processPartyFinished updates the scores before the party-finished message snapshots them.
     * The game log is closed next, then ratings and money are computed from the party scores. Only
     * afterwards is the next game started and the table either deleted, when no player is online,
     * or pruned of offline players.
     */
    public void finishGame() throws Exception {
        stopAllTimers();
        
        saveXMLtoDB(closeAllTags());
        saveXMLtoDB("</party>");
        
        processPartyFinished();
        sendToEveryone(XoUtils.partyFinishedMessage(getId(), new XoScoreSnapshot(this),
                (getTournamentGame() != null) ? getTournamentGame().getTourId() : 0));
        saveXMLtoDB("</all_parties>");
        
        SaveUtils.saveGameStartFinishXML(this, "");
        saveXMLtoDB("</game>");

        AbstractRatingCounter ratings = null;
        // Each result pairs a user id with that user's party score, 1 for the winner and 0
        // otherwise.
        Vector results = new Vector();
        for (int i = 0; i < getPlayers().size(); i++) {
            Object o = getPlayers().get(i);
            
            if (o instanceof XoGameUser) {
                XoGameUser user = (XoGameUser) o;
                results.add(new Long[]{new Long(user.getUserId()), new Long(getPlayerPartyScore(user))});
            }
        }
        ratings = new NoRatingCounter(this, 0, results);

        ratings.processCounting();
        getServer().saveGameInfoToFile(getId(), true, 1);
        sendMoneyToGameWinners(makeMoneyCountings());
        // A failure while saving ratings is only printed, so the new game, table cleanup and
        // refresh below still run.
        try {
            ratings.saveRatings();
        } catch (Exception e) {
            e.printStackTrace();
        }

        XoConvention convention = (XoConvention) getConvention();
        startNewGame();

        if (getOnlinePlayerNames().size() == 0) {
            getServer().deleteGame(this);
        } else {
            removeOfflinePlayers();
        }

        // Cleared after the money settlement, which reads party scores rather than this field.
        partyLoser = null;

        RefreshTableDataMessage.refreshGame(getId(), getServer());
    }

    /**
     * Only money games produce entries, and the first two players are taken as the two sides. dp
     * is the first player's party score minus the second's; each side gets its own
     * getMoneyTransferFrom amount plus or minus dp times the game price. For example, with a price
     * of 10 and the first player winning, dp is 1, so the first gets fm + 10 and the second sm -
     * 10. A draw gives dp 0 and leaves both transfers unchanged. Keys are the original users' ids.
     */
    public HashMap makeMoneyCountings() {
        HashMap m = new HashMap();
        if (getConvention().isMoneyGame()) {
            XoConvention convention = (XoConvention) getConvention();
            XoGameUser first = (XoGameUser) getPlayers().get(0);
            XoGameUser second = (XoGameUser) getPlayers().get(1);
            double gamePrice = getConvention().gamePrice();
            int dp = 0;

            dp = getPlayerPartyScore(first) - getPlayerPartyScore(second);
            double fm = getMoneyTransferFrom(first.getOriginalUser().getId());
            double sm = getMoneyTransferFrom(second.getOriginalUser().getId());
            m.put(new Long(first.getOriginalUser().getId()), new Double(fm + ((double) dp) * gamePrice));
            m.put(new Long(second.getOriginalUser().getId()), new Double(sm - ((double) dp) * gamePrice));
        }
        return m;
    }

    /**
     * Counts the party and rebuilds partyScores: every XoGameUser other than partyLoser gets 1
     * point for this party and 1 added to its total. Both branches require a non-null partyLoser,
     * so a draw credits nobody, whether or not it is a money game. For example, if A loses to B,
     * B's party score becomes 1 and B's total rises from 2 to 3, while A gets no entry and reads
     * as 0.
     */
    private void processPartyFinished() {
        partiesCount++;
        partyScores.clear();
        XoConvention convention = (XoConvention) getConvention();

        if ((convention.isMoneyGame()) && (partyLoser != null)) {
            for (int i = 0; i < getPlayers().size(); i++) {
                Object o = getPlayers().get(i);
                
                if (o instanceof XoGameUser) {
                    XoGameUser user = (XoGameUser) o;
                    
                    if (user != partyLoser) {
                        Integer sc = (Integer) totalScores.get(user);

                        if (sc == null) {
                            sc = new Integer(0);
                        }
                        sc = new Integer(sc.intValue() + 1);
                        totalScores.put(user, sc);
                        partyScores.put(user, new Integer(1));
                    }
                }
            }
        } else {
            for (int i = 0; i < getPlayers().size(); i++) {
                Object o = getPlayers().get(i);
                
                if (o instanceof XoGameUser) {
                    XoGameUser user = (XoGameUser) o;
                    
                    if ((partyLoser != null) && (user != partyLoser)) {
                        Integer sc = (Integer) totalScores.get(user);

                        if (sc == null) {
                            sc = new Integer(0);
                        }
                        sc = new Integer(sc.intValue() + 1);
                        totalScores.put(user, sc);
                        partyScores.put(user, new Integer(1));
                    }
                }
            }
        }
    }

    /**
     * Returns a value from 0 to max - 1: nextInt draws from 0 to max*1000 - 1, and integer
     * division by 1000 scales it back. For example, max 3 draws 0..2999 and yields 0, 1 or 2. max
     * must be positive and max*1000 must stay within int range.
     */
    public int getNextRandomInt(int max) {
        return RANDOM.nextInt(max * 1000) / 1000;
    }

    /**
     * Replaces each client-side user with this game's GameUser of the same user id, keeping the
     * order, before storing the list.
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
     * The previous mover's timer is stopped before the new one starts, so at most one party timer
     * is started from here. Passing null only stops the current timer. Errors are printed and
     * swallowed, so callers such as the XML replay continue.
     */
    public void setAdding(XoGameUser newAdding) throws Exception {
        try {
            if (adding != null) {
                adding.stopPartyTimer();
            }
            
            adding = newAdding;
            if(newAdding != null) {
                sendToEveryone(new XoUserAddMessage(getId(), newAdding.getUserId(), 0L));
                newAdding.startPartyTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True as soon as any cell passes isLegalMove, that is, is empty; the scan covers the full
     * side-length square and returns false only for a full board.
     */
    public boolean isMoves() {
        boolean has = false;
        int gameSideLength = ((XoConvention) convention).getGameSideLength();

        for (int i = 0; i < gameSideLength; i++)  {
            for (int j = 0; j < gameSideLength; j++) {
                if (isLegalMove(i, j)) {
                    has = true;
                    break;
                }
            }
            
            if (has) {
                return has;
            }
        }
        
        return has;
    }

    /**
     * An occupied cell is ignored without error.
     */
    public void tryDoMove(XoPosition pPosition) {
        if (!isLegalMove(pPosition.getX(), pPosition.getY())) {
            return;
        }
        setChip(pPosition.getX(), pPosition.getY(), pPosition.getSign());
        setLastMove(pPosition);
    }
    
    /**
     * After the base kick, the party count, totals and loser start over, while partyScores is left
     * for processPartyFinished to rebuild.
     */
    public void kick(GameUser thisUser) throws Exception {
        super.kick(thisUser);
        
        partiesCount = 0;
        totalScores.clear();
        partyLoser = null;
    }

    private void setLastMove(XoPosition pPosition) {
    }

    /**
     * Counts runs of cells equal to sign along the segment from (x1, y1) to (x2, y2) and returns
     * true once a run reaches count. The branch is picked by shape: equal x is vertical, which
     * also covers a single point; equal y is horizontal; x and y moving the same way is the main
     * diagonal; opposite ways is the anti-diagonal. Cells off the board are skipped, so ends may
     * lie outside it, and any cell holding another value resets the run.
     */
    private boolean isLine(int x1, int y1, int x2, int y2, int sign, int count) {
        if (x1 == x2) {
            int from = Math.min(y1, y2);
            
            int to = Math.max(y1, y2);
            int realChipsCount = 0;

            for (int i = from; i <= to; i++)  {
                if ((i >= 0) && (i <= ((XoConvention) convention).getGameSideLength() - 1)) {
                    if (getChip(x1, i) == sign) {
                        realChipsCount++;
                        if (realChipsCount >= count) {
                            return true;
                        }
                    } else {
                        realChipsCount = 0;
                    }
                }
            }
            if (realChipsCount >= count) {
                return true;
            }
        } else if (y1 == y2) {
            int from = Math.min(x1, x2);
            int to = Math.max(x1, x2);
            int realChipsCount = 0;

            for (int i = from; i <= to; i++) {
                if ((i >= 0) && (i <= ((XoConvention) convention).getGameSideLength() - 1)) {
                    if (getChip(i, y1) == sign) {
                        realChipsCount++;
                        if (realChipsCount >= count) {
                            return true;
                        }
                    } else {
                        realChipsCount = 0;
                    }
                }
            }
            if (realChipsCount >= count) {
                return true;
            }
        } else if (((x1 > x2) && (y1 > y2)) || ((x1 < x2) && (y1 < y2))) {
            int realChipsCount = 0;

            int fromX = Math.min(x1, x2);
            int toX = Math.max(x1, x2);
            
            int fromY = Math.min(y1, y2);
            int toY = Math.max(y1, y2);

            for (int i = fromY; i <= toY; i++)  {
                if ((i >= 0) && (i <= ((XoConvention) convention).getGameSideLength() - 1)) {
                    if ((fromX >= 0) && (fromX <= ((XoConvention) convention).getGameSideLength() - 1)) {
                        if (getChip(fromX, i) == sign) {
                            realChipsCount++;
                            if (realChipsCount >= count) {
                                return true;
                            }
                        } else {
                            realChipsCount = 0;
                        }
                    }
                }
                // X advances with Y, so each step visits (fromX + k, fromY + k).
                fromX++;
            }
            if (realChipsCount >= count) {
                return true;
            }
        } else if (((x1 > x2) && (y1 < y2)) || ((x1 < x2) && (y1 > y2))) {
            int realChipsCount = 0;

            int fromX = Math.min(x1, x2);
            int toX = Math.max(x1, x2);
            
            int fromY = Math.min(y1, y2);
            int toY = Math.max(y1, y2);

            for (int i = fromY; i <= toY; i++)  {
                if ((i >= 0) && (i <= ((XoConvention) convention).getGameSideLength() - 1)) {
                    if ((toX >= 0) && (toX <= ((XoConvention) convention).getGameSideLength() - 1)) {
                        if (getChip(toX, i) == sign) {
                            realChipsCount++;
                            if (realChipsCount >= count) {
                                return true;
                            }
                        } else {
                            realChipsCount = 0;
                        }
                    }
                }
                // X falls as Y rises, so each step visits (toX - k, fromY + k).
                toX--;
            }
            if (realChipsCount >= count) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests the four lines through the position, each spanning count - 1 cells either side.
     * Vertical and horizontal ends are clamped to the board; diagonal ends are not, so isLine
     * skips off-board cells. For example, at (5, 5) with count 3, the vertical segment runs over y
     * 3..7, the direct diagonal from (7, 7) to (3, 3), and the inverted one from (7, 3) to (3, 7).
     */
    public boolean isAtLine(XoPosition pPosition, int count) {
        int fromY = Math.min(pPosition.getY() + (count - 1), ((XoConvention) convention).getGameSideLength() - 1);
        int toY = Math.max(pPosition.getY() - (count - 1), 0);
        boolean vertical = isLine(pPosition.getX(), fromY, pPosition.getX(), toY, pPosition.getSign(), count);

        int fromX = Math.min(pPosition.getX() + (count - 1), ((XoConvention) convention).getGameSideLength() - 1);
        int toX = Math.max(pPosition.getX() - (count - 1), 0);

        int fromFullY = pPosition.getY() + (count - 1);
        int toFullY = pPosition.getY() - (count - 1);

        int fromFullX = pPosition.getX() + (count - 1);
        int toFullX = pPosition.getX() - (count - 1);

        boolean horizontal = isLine(fromX, pPosition.getY(), toX, pPosition.getY(), pPosition.getSign(), count);

        boolean diagonalDirect = isLine(fromFullX, fromFullY, toFullX, toFullY, pPosition.getSign(), count);
        boolean diagonalInverted = isLine(fromFullX, toFullY, toFullX, fromFullY, pPosition.getSign(), count);
        
        return vertical || horizontal || diagonalDirect || diagonalInverted;
    }

    /**
     * A cell is legal only when the party holds 0 there, which marks an empty cell.
     */
    public boolean isLegalMove(int x, int y) {
        return getParty().getChip(x, y) == 0;
    }

    public boolean isGameFinished() {
        int gameSideLength = ((XoConvention) convention).getGameSideLength();

        for (int i = 0; i < gameSideLength; i++)  {
            for (int j = 0; j < gameSideLength; j++) {
            }
        }

        return false;
    }

    public void setChip(int x, int y, int color) {
        getParty().setChip(x, y, color);
    }

    public int getChip(int x, int y) {
        return getParty().getChip(x, y);
    }
    
    public final XoGameUser getOpponent(GameUser first) {
        return (XoGameUser) getNext(first);
    }

    /**
     * A user whose name matches a seated player is replaced by that player's game-side user, so
     * the party snapshot is taken for that player. Anyone else gets the snapshot for the user
     * passed in.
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
        return new XoGameSnapshot(this, forUser);
    }

    public SupervisionSnapshot getSupervisionSnapshot(GameSupervisor user, long supervised, boolean isClosed) {
        return new XoSupervisionSnapshot(this, user);
    }

    public XoParty getParty() {
        return party;
    }

    public XoGameUser getAdding() {
        return adding;
    }

	public void setFirstHand(XoGameUser firstHand) {
		this.firstHand = firstHand;
	}
    
    /**
     * Draw offers and refusals only broadcast a message; they change no game state.
     */
    public void makeOfferDraw(XoGameUser user) throws Exception {
    	sendToEveryone(XoUtils.createDrawThinkingMessage(getId(), user.getUserId()));
    }
    
    /**
     * Sends the same reply message as disagreeToDraw.
     */
    public void disagreeToLose(XoGameUser user) throws Exception {
    	sendToEveryone(XoUtils.createDrawDisegreeReplyMessage(getId(), user.getUserId()));
    }
    
    public void disagreeToDraw(XoGameUser user) throws Exception {
    	sendToEveryone(XoUtils.createDrawDisegreeReplyMessage(getId(), user.getUserId()));
    }
    
    /**
     * Clearing the loser first makes processPartyFinished credit nobody, so the party ends level
     * with party scores of 0 for both players.
     */
    public void agreeToDraw(XoGameUser user) throws Exception {
    	partyLoser = null;
    	finishGame();
    }
    
}
