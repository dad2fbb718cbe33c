/*
 * Runs one game table on the server and the seat-level logic that all game types share: seating,
 * leaving, kicking, supervision, substitution of absent players, group votes, move timers and
 * money settlement. Seats are held in one position-indexed vector whose entries are game users,
 * user reservations or empty reservations, and most methods scan or cast that vector. Joins go
 * through tryJoinUser, which checks and seats the user and then broadcasts join messages; leaves
 * go through removeUser or removeFromPlayers, which put a reservation back in the seat and, in a
 * started game, start a polling thread that waits for the user to return. Client updates are
 * anonymous ClientMessage objects whose process method runs on the receiving RemoteUser. Money
 * games take stakes into a GameBank and settle them through database procedures run by
 * TableObjectBridge; subclasses supply snapshots, table data and the reset of a new deal.
 */
package com.aldetor.server;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.EmptyReservation;
import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.convention.Reservation;
import com.aldetor.client.convention.UserReservation;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.DestroyTableMessage;
import com.aldetor.client.messages.LeaveTableMessage;
import com.aldetor.client.messages.RefreshTableDataMessage;
import com.aldetor.client.messages.UpdateTableInfoMessage;
import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableData;
import com.aldetor.client.other.TableDataImpl;
import com.aldetor.client.resource.RS;
import com.aldetor.client.substitutes.OneToOneGameSubstitute;
import com.aldetor.client.substitutes.SubstituteMessage;
import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.PlayerHeadPanel;
import com.aldetor.client.table.PlayersLocationsArchive;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.gammon.GammonTable;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.db.PlayerFinanceStateDB;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.gamefinish.GameFinishMessageFactory;
import com.aldetor.server.gamefinish.GameFinisher;
import com.aldetor.server.gamesave.SaveUtils;
import com.aldetor.server.gamesave.TagCloser;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.gamestats.GameStatistics;
import com.aldetor.server.gammon.GammonConvention;
import com.aldetor.server.messages.BlockPlayersCardsMessage;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerChatMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.messages.SupervisorJoinsMessage;
import com.aldetor.server.messages.SupervisorLeavesTableMessage;
import com.aldetor.server.messages.TableInfo;
import com.aldetor.server.messages.UserJoinsTableMessage;
import com.aldetor.server.messages.UserLeavesTableMessage;
import com.aldetor.server.navigation.NavigationHall;
import com.aldetor.server.navigation.NavigationRoom;
import com.aldetor.server.pref.Bolvan;
import com.aldetor.server.pref.GameSnapshot;
import com.aldetor.server.pref.NormalPrefParty;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;
import com.aldetor.server.pref.ResponseState;
import com.aldetor.server.tournaments.TournamentGame;

import java.io.IOException;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.AbstractQueue;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.Box;

/**
 * Subclasses must supply supervision snapshots, player snapshots, table data, prepareNewGame and
 * reinitAll; everything else here has a shared default, and several hooks such as
 * processAfterSubstitute, restoreStateFromXML and setCards are empty so that subclasses can
 * override them.
 */
public abstract class AbstractGameImpl implements AbstractGame {
    /**
     * Seat vector indexed by table position; entries are SittingUser objects (GameUser,
     * UserReservation or EmptyReservation). A seat is replaced in place rather than removed, so
     * indexes stay stable, and seatSubstitutedPlayer briefly leaves a null here while it reseats a
     * substitute.
     */
    private Vector players = new Vector();
    /**
     * User reservations taken from the convention at construction; removeUser uses them to put a
     * named reservation back into a seat its owner leaves.
     */
    private Vector reservatedPlaces = new Vector();
    private Vector supervisors = new Vector();
    /**
     * Player name to PlayersLocationsArchive, filled through setPlayerLocations.
     */
    private Map locations = new HashMap();
    private long id = -1;
    private long internalId = -1;
    public Server server;
    public Convention convention = null;
    /**
     * Game users kicked within the last five seconds; tryJoinUser refuses anyone in this list, and
     * a timer task removes each entry after the delay.
     */
    private Vector kickedUsers = new Vector();
    /**
     * Supervisors who are barred from this table; entries come from kick(GameSupervisor) and from
     * repeated refusals in addRefuseToSupervise and are never removed here.
     */
    private Vector kickedSupervisors = new Vector();
    /**
     * Current response handler; setUserResponse delegates to it, so it must be set with setState
     * before any response arrives.
     */
    private ResponseState state = null;
    /**
     * General-purpose timer for kick expiry and the delayed table-info refresh after a restart;
     * disposeBeforeDelete cancels it together with the other two timers.
     */
    public Timer timer;
    private GameUser creator = null;
    protected boolean started = false;
    private boolean gameKeepRunning = true;
    private AbstractQueue messageQueue;
    private long m_roomId = 0;
    private int m_hallId = 0;
    /**
     * Count of players who confirmed closing; addCloseConfirm deletes the game once this equals
     * the convention's player count.
     */
    private int m_closeConfirms = 0;

    // constants
    public static final int POSITION_NORTH = 0;
    public static final int POSITION_EAST = 1;
    public static final int POSITION_SOUTH = 2;
    public static final int POSITION_WEST = 3;

    /**
     * Game snapshots keyed by the nick of the original user, stored when a substitute takes over
     * that user's seat.
     */
    private HashMap       m_gameSnapshots            = new HashMap();
    /**
     * User ids (Long) mapped to Boolean true for players waiting for a substitute in a game that
     * is not a money game; entries go away on unsetSubstitutionStatus or after a replacement.
     */
    public  HashMap       m_substituteNeeded       = new HashMap();
    /**
     * Candidate user id (Long) mapped to the number of agreements that candidate has received in
     * the current substitution round.
     */
    private HashMap       m_substituteRequest       = new HashMap();
    /**
     * Agreements still expected in the current round; starts at -1 and is set by
     * setSubstituteAgreeCountNeeded, then each agreeToSubstitute decrements it.
     */
    private int           m_subsSelectCountLeft     = -1;
    private int           m_subsInitialCount        = 0;
    private int           m_subsDisagreeToSubstitute= 0;
    /**
     * Nick mapped to the number of times a supervision request for that nick was refused; at
     * MAX_SUPERVISION_REFUSE (2) the nick is barred.
     */
    private HashMap       m_supervisionRefuse       = new HashMap();
    private static final int MAX_SUPERVISION_REFUSE = 2;
    private boolean       m_isRestoringFromXML       = false;
    private long          m_gameStartTime            = 0;
    private long          m_gameLoadTime             = 0; 
    private long          m_gameLengthMin            = 0;
    /**
     * User id (Long) mapped to an Integer answer code for the current group operation; cleared by
     * clearOperationResponses and read by the getAllOperation* checks.
     */
    private final HashMap m_operationStates          = new HashMap();
    /**
     * Original user id of the first player who answered the current operation, or -1 when nobody
     * has answered yet.
     */
    private long          m_firstAnswer              = -1;
    private int           m_waitingCount             = 0;
    /**
     * Player whose move it is; isPlayersMove compares against it with equals.
     */
    private GameUser      m_currentUserPlaying       = null;
    /**
     * Countdown timer for a pref move; setPlayersMove replaces it for every move because a
     * cancelled java.util.Timer cannot accept new tasks.
     */
    private Timer         m_moveTimer;
    private boolean       m_waitingState             = false;
    private Timer         m_operationTimer;
    /**
     * Milliseconds left in the current pref move; the move timer lowers it by 1000 each second.
     */
    private long          m_moveTimeLeft             = 0;
    private boolean       m_isSavedGame              = false;
    private boolean       m_isAfterRestore           = false;
    /**
     * Set while a saved game is being written; startNewGame sleeps in 100 ms steps until it is
     * cleared.
     */
    private boolean       m_isWritingFlag            = false;
    /**
     * Tracks open save-log tags so closeAllTags can produce the closing text for every tag still
     * open.
     */
    private final TagCloser m_tagCloser              = new TagCloser();
    /**
     * Per-player status text keyed by the GameUser object itself, not by id; getUserMessages
     * re-keys it by user id for clients.
     */
    private final HashMap m_userMessages;
    /**
     * Orders keyed by the original user's id, except Bolvan seats, which are keyed by their own
     * id, so an order survives a substitution.
     */
    private HashMap       m_userOrders               = new HashMap();
    private TournamentGame m_tournamentGame;
    private GameBank       m_gameBank;
    private long              m_dbId             = -1; // internal database id
    /**
     * Sequence number of the last save record; saveXMLtoDB increments it before each write.
     */
    private long          m_recordID          = 0;
    private GameStatistics m_statistics;
    private SubstituteHandler m_substituteHandler     = new SubstituteHandler();
    private boolean        isShowable        = true;
    private boolean        m_substituteAvail         = true;

    /**
     * Creates the three named timers, binds creator, ids and server, seats the creator and the
     * convention's reservations, and preloads the game bank from the convention's stake map. The
     * DB id starts equal to the game id and can be changed later with setDBId.
     */
    public AbstractGameImpl(long pGameId, Convention convention, GameUser creator, Server pServer) {
        timer = new Timer(convention.type.getName() + " " + pGameId + " - AbstractGameImpl timer");
        m_operationTimer           = new Timer(convention.type.getName() + " " + pGameId + " - Operation timer");
        m_moveTimer                = new Timer(convention.type.getName() + " " + pGameId + " - Move timer");
        this.convention = convention;
        m_userMessages          = new HashMap();
        m_statistics            = new GameStatistics(this);
          
    
        setCreator(creator);
        setId(pGameId);
        setDBId(pGameId);
        server = pServer;

        // The check runs after the timers, statistics and creator are set up, so a convention with
        // fewer than two players still creates those objects before the constructor throws.
        if (convention.playersNumber < 2)
            throw new IllegalArgumentException("2 players minimum");
          
        // Seats the creator first (when it has a User) and then each convention reservation in
        // order, so the creator normally ends up at position 0.
        this.setPlayers(creator, convention);
        
        // populate game bank
        m_gameBank = new GameBank();
        // The convention's getProscheti map is userId (Long) to Double; each entry is recorded in
        // the bank as money transferred from that user, so a map of {7: 10.0} records 10.0 from
        // user 7.
        Iterator it = convention.getProscheti().keySet().iterator();
        while(it.hasNext()) {
            Long userId = (Long) it.next();
            double money = ((Double)convention.getProscheti().get(userId)).doubleValue();
            m_gameBank.transferFrom(userId.longValue(), money);
          }
        
        messageQueue = new ConcurrentLinkedQueue();
    }

    public boolean getIsTableShowable(){
      return isShowable;
    }
    
    /**
     * Broadcasts fresh table info only while the server still lists this game, and prints rather
     * than throws any exception, which lets timer tasks call it after the game is gone.
     */
    public void updateInfoForAllTables(){
    	try{
    	  AbstractGame game = server.getGame(getId());
    	  if(game!=null){
            sendToEveryone(new UpdateTableInfoMessage(getId(), new TableInfo(game)));
          }
    	}catch(Exception e){
    	  e.printStackTrace();
    	}
    }

    /**
     * 
     * @param playersToLead - vector of Long (userIds) or BlockCardsElement
     * @param prevMove - user to whom current user is replying
     * @throws Exception
     */
    public void blockPlayersCards(Vector playersToLead, GameUser prevMove) throws Exception{
      // A null list becomes empty, so the message then reaches only prevMove, if given. The
      // recipients are the distinct users named by Long ids or BlockCardsElement entries plus
      // prevMove; other element types are ignored, while the message itself carries the original
      // list unchanged.
      if(playersToLead==null) playersToLead = new Vector();
      Vector enable = new Vector();
      Iterator it = playersToLead.iterator();
      while(it.hasNext()){
        Object o = it.next();
        if(o instanceof Long){
          Long userId = (Long)o;
          GameUser user = getGameUser(userId.longValue());
          if(!enable.contains(user)) enable.add(user);
        } else if(o instanceof BlockCardsElement){
          BlockCardsElement element = (BlockCardsElement)o;
          GameUser user = getGameUser(element.getUserId());
          if(!enable.contains(user)) enable.add(user);
        }
      }
      if(prevMove!=null){
        if(!enable.contains(prevMove)) enable.add(prevMove);
      }
      // Only joined players found in the enable list receive the message; supervisors and everyone
      // else get nothing.
      sendToAllUsers(new BlockPlayersCardsMessage(getId(), playersToLead), enable);      
    }
    
    public void setIsTableShowable(boolean is){
      isShowable = is;
    }
    
  /**
   * The closing text comes from TagCloser for every tag opened with openTag and not yet closed
   * with closeTag.
   */
  public String closeAllTags() {
      return m_tagCloser.getAllClosing();
}
  
  public void closeTag(int type) throws Exception{
      m_tagCloser.remove(type);
  }
  
  public void openTag(int type) {
    m_tagCloser.put(type);
  }

  /**
   * Returns id of game in table "gs_games_data"
   */
  public long getDBId() {
      return m_dbId;
}
  
  public void setDBId(long id) {
      m_dbId = id;
  }

  public boolean getIsAfterRestore() {
    return m_isAfterRestore;
  }
  
  /**
   * Cancels all three timers; after this, scheduling on the general timer throws
   * IllegalStateException, which startNewGame catches.
   */
  public void disposeBeforeDelete() {
    timer.cancel();
    m_moveTimer.cancel();
    m_operationTimer.cancel();
  }

  /**
   * Empty hook run at the end of tryJoinSubstitutedUser with the new user, its seat and the
   * replaced user's id.
   */
  public void processAfterSubstitute(GameUser user, int pos, long oldId) {
  }
  
  public void setIsAfterRestore(boolean b) {
    m_isAfterRestore = b;
  }
    
  public boolean getWritingSavedGameFlag() {
    return m_isWritingFlag;
}
    
    /**
     * Default of zero with a no-op clear; subclasses that count played deals override both.
     */
    public int getPlayedCount() {
        return 0;
    }
    
    public void clearPlayedCount() { }

  
  public void setWritingSavedGameFlag(boolean is) {
    m_isWritingFlag = is;
  }

  public boolean isSavedGame() {
    return m_isSavedGame;
  }

  public void setSavedGameFlag(boolean is) {
    m_isSavedGame = is;
  }
  
  public TournamentGame getTournamentGame() {
      return m_tournamentGame;
  }
  
  public void setTournamentGame(TournamentGame tournamentGame) {
      m_tournamentGame = tournamentGame;
  }
  
  /**
   * Returns GameStatistics container
   * @return GameStatistics
   */
  public GameStatistics getStatistics() {
    return m_statistics;
  }
  
  public SubstituteHandler getSubstituteHandler() {
      return m_substituteHandler;
  }
  
  /**
   * Delegates to OneToOneGameSubstitute, which picks recipients for the given player's id.
   */
  public void sendToValidSubstitutors(GameUser forUser, ClientMessage message) throws Exception {
    OneToOneGameSubstitute.sendMessageToUsersForSubstitute(this, forUser.getUserId(), message);
}
  
  /**
   * Default for games without partnerships: no two players are partners.
   */
  public boolean arePartners(GameUser first, GameUser second) {
      return false;
  }
  
    /**
     * removeUser swaps the seat for a reservation instead of shrinking the vector, so the index
     * loop stays valid while it removes players.
     */
    public void removeOfflinePlayers() throws Exception {
        for (int i = 0; i < getPlayers().size(); i++) {
            Object o = getPlayers().get(i);
            if (o instanceof GameUser) {
                GameUser user = (GameUser)o;
                if (!user.isOnline()) removeUser(user);
            }
        }
        RefreshTableDataMessage.refreshGame(getId(), getServer());
    }
  
  /**
   * A null argument is never the mover, even when no mover is set.
   */
  public boolean isPlayersMove(GameUser who) {
    if (who == null) return false;
    return who.equals(m_currentUserPlaying);
}
  
  /**
   * Starts a new move: marks the game through GameFinisher, leaves the operation waiting state
   * (which cancels the operation timer), clears the previous mover's hodLimitExeeded flag and, for
   * a pref player, restarts the move countdown.
   */
  public void setPlayersMove(GameUser who) {
      GameFinisher.setGameFinished(getId());
      setOperationWaitingState(false);
    if (m_currentUserPlaying != null) m_currentUserPlaying.hodLimitExeeded = false; 
    if (who instanceof PrefGameUser) {
        // The old move timer is cancelled and a new one is made because a cancelled Timer rejects
        // further schedules.
        m_moveTimer.cancel();
        m_moveTimer = new Timer("PrefMoveTimer " + getId());
        // The convention's hodLimit is in minutes; for example a limit of 2 gives 2 * 60 * 1000 =
        // 120000 ms.
        setMoveTimeLeft(getConvention().hodLimit * 60 * 1000);
        if (who != null) {
        // The task runs at once and then every second, subtracting 1000 each time; with 120000 ms
        // the value after the run at second k is 120000 - 1000(k+1), so it first drops below zero
        // at -1000 on the run at second 120.
        m_moveTimer.scheduleAtFixedRate(new TimerTask() {
          public void run() {
            setMoveTimeLeft(getMoveTimeLeft() - 1000);

            // prefMoveTimeLimitOver cancels this timer, so the limit handler runs once per move.
            if (getMoveTimeLeft() < 0) {
                prefMoveTimeLimitOver(who);
            }
        }}, 0, 1000);
        }
    }
        m_currentUserPlaying = who;
        // A mover who is offline is taken off the table at once, except while a saved game is
        // being replayed, when players are not yet connected.
        if (who != null && !getRestoringState() && !who.isOnline()) {
            try {
                removeFromPlayers(who.getUser());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
  
  /**
   * Only the first user in the vector is used, so the vector must not be empty.
   */
  public void setPlayersMove(Vector who, long timeLeft) {
      setPlayersMove((GameUser)who.get(0));
    }

    /**
     * Runs on the move-timer thread when a pref move runs out. It cancels the countdown, drops
     * pending operation answers and, if a mover is still set, marks the mover and shows every
     * other seated non-Bolvan player the missing-player window in mode 2. Errors are printed, not
     * thrown.
     */
    private void prefMoveTimeLimitOver(GameUser who) {
        try {
            m_moveTimer.cancel();
            clearOperationResponses();
            if ( getCurrentUserPlaying() == null ) return;
            long currentPlayerId = getCurrentUserPlaying().getUserId();
            // A substitute counts as available when at least one valid substitute exists or the
            // game is not played for money.
            boolean subsAvail = SubstituteMessage.getAllValidSubstitutesForPlayer(getServer(), getId(), currentPlayerId).size() > 0
                                                        || !getConvention().isMoneyGame();
            who.hodLimitExeeded = true;
            ClientMessage message = DestroyTableMessage.playerMissingWindow(getId(), getCurrentUserPlaying().getName(), 2, subsAvail);
        for (int i = 0; i < getPlayers().size(); i++) {
                    if (getPlayers().get(i) instanceof GameUser) {
                GameUser user = (GameUser) getPlayers().get(i);
                        if (!(user instanceof Bolvan) && user.getUserId() != currentPlayerId) user.send(message); 
            }
        }
        // Schedules the automatic answers that follow the missing-player window for every player.
        GameFinishMessageFactory.answerForAllAfterSomeTime(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
  
  public void setMoveTimeLeft(long l) {
    m_moveTimeLeft = l;
}
  
  public long getMoveTimeLeft() {
    return m_moveTimeLeft;
}
  
  /**
   * Maps the convention's game subtype id to its parent game type through the halls dispatcher.
   */
  public long getGameTypeId() {
    return getServer().getHallsRoomsDispatcher().getGameTypeBySubtype(getConvention().type.getGameTypeId());
  }
  
  public GameUser getCurrentUserPlaying() {
    return m_currentUserPlaying;
}
  
  /**
   * Synchronized so record ids are assigned and written one at a time; saves are skipped while a
   * saved game is being replayed, which stops the replay from writing its own log again.
   */
  public synchronized void saveXMLtoDB(String xml) {
      if(getRestoringState()) return;
      try {
        // The record id advances even when the server is null or the write fails, so a failed
        // record leaves a gap in the sequence.
        m_recordID++;
        if(getServer()!=null) getServer().addSaveRecordToDB(getDBId(), xml, m_recordID);
      } catch(ConnectionPool.PoolCreateConnectionException e) {
          e.printStackTrace();
      } catch (SQLException e) {
          e.printStackTrace();
      } catch (Exception e) {
          e.printStackTrace();
    }
  }
  

    /**
     * Empty default; game types that keep a save log override it to replay it.
     */
    public void restoreStateFromXML(XMLElement gameLog) throws Exception {
  }

  public void setIsRestoringState(boolean state) {
     m_isRestoringFromXML = state;
  }
  
  public boolean getRestoringState() {
    return m_isRestoringFromXML;
  }

  public void setGameDateTime(long dt) {
    m_gameStartTime = dt;
  }

  public long getGameDateTime() {
    return m_gameStartTime;
  }
  
  public long getGameLoadTime() {
    return m_gameLoadTime;
  }

  public long getGameLengthMin() {
    return m_gameLengthMin;
  }
  
  public void setGameLengthMin(long dt) {
    m_gameLengthMin = dt;
  }
  
  /**
   * Adds the whole minutes since the game was loaded to the stored length; for example a stored 30
   * minutes and a load 5,700,000 ms ago give 30 + 95 = 125, and 59 seconds add nothing because of
   * integer division.
   */
  public long getGameTotalLengthMin() {
    long l = System.currentTimeMillis() - getGameLoadTime();
    long min =  l / (1000 * 60);
    return getGameLengthMin() + min;
  }
  
  public void setGameLoadTime(long dt) {
    m_gameLoadTime = dt;
  }
  
  /**
   * Also cancels the operation timer, which cannot be scheduled again afterwards; setOpeationTimer
   * must supply a new one before the next timed operation.
   */
  public void clearOperationResponses() {
    m_operationStates.clear();
    m_operationTimer.cancel();
    m_firstAnswer = -1;
  }

  /**
   * True only when every online non-Bolvan player has answered and all of them gave the same code,
   * which must be neither 0 nor 1. For example answers {2, 2, 2} give true, {1, 1} and {2, 1} give
   * false, and with no eligible players r stays -1 and the result is true.
   */
  public boolean getAllOperationRespondedAgreed() {
    if (!getAllOperationResponsed()) return false;
    int r = -1;
    for (int i=0 ; i<getPlayers().size() ; i++) {
        GameUser user = (GameUser)getPlayers().get(i);
      if (user == null) continue;
      if (user instanceof Bolvan) continue;
      if (!user.isOnline()) continue;
      Integer b = (Integer)m_operationStates.get(new Long(user.getUserId()));
      if (b != null) {
        if (r == -1) r = b.intValue();
        else if (r != b.intValue()) return false;
    }
    }
    // Codes 0 and 1 are handled by other checks; the method reports agreement only for other
    // codes.
    if (r != 0 && r != 1) {
        return true;
}
    return false;
}
  
  /**
   * True only when all online non-Bolvan players have answered and every answer equals 1; for
   * example {1, 1, 1} gives true and {1, 1, 2} gives false.
   */
  public boolean getAllOperationRespondedContinueGame() {
    if (!getAllOperationResponsed()) return false;
    int r = -1;
    for (int i=0 ; i<getPlayers().size() ; i++) {
        GameUser user = (GameUser)getPlayers().get(i);
      if (user instanceof Bolvan) continue;
      if (!user.isOnline()) continue;
      Integer b = (Integer)m_operationStates.get(new Long(user.getUserId()));
      if (r == -1) r = b.intValue();
      else if (r != b.intValue()) return false;
    }
    if (r == 1) {
        return true;
}
    return false;
}
  
  public HashMap getAllOperationHashMap() {
    return m_operationStates;
}
  
  /**
   * Names of seated game users who are online, leaving out Bolvan seats and reservations.
   */
  public Vector getOnlinePlayerNames() {
      Vector v = new Vector();
      for (int i=0 ; i<getPlayers().size() ; i++)  {
          if (getPlayers().get(i) instanceof GameUser) {
              GameUser user = (GameUser)getPlayers().get(i);
              if (!(user instanceof Bolvan) && user.isOnline()) v.add(user.getName());
          }
      }    
      return v;
  }
  
  /**
   * Leaving the waiting state also cancels the operation timer; entering it leaves the timer
   * untouched.
   */
  public void setOperationWaitingState(boolean b) {
    m_waitingState = b;
    if (!b && getOperationTimer() != null) getOperationTimer().cancel();
}
  
  public boolean getOperationWaitingState() {
    return m_waitingState;
}
  
  public Timer getOperationTimer() {
    return m_operationTimer;
}
  
  /**
   * Cancels the current operation timer before taking the new one, so only one operation timer is
   * ever live.
   */
  public void setOpeationTimer(Timer timer) {
    m_operationTimer.cancel();
    m_operationTimer = timer;
}
  
  public long getFirstAnswer() {
    return m_firstAnswer;
}
  
  public void setWaitingCount(int cnt) {
    m_waitingCount = cnt;
}
  
  public int getWaitingCount() {
    return m_waitingCount;
}
  
  public void setSubstitueAvail(boolean b) {
      m_substituteAvail = b;
  }
  
  public boolean isSubstituteAvail() {
    return m_substituteAvail;
}
  
  /**
   * Only online, non-Bolvan game users must have an entry; reservations and offline players are
   * skipped, so an empty table counts as fully answered.
   */
  public boolean getAllOperationResponsed() {
    for (int i=0 ; i<getPlayers().size() ; i++) {
        Object o = getPlayers().get(i);
      if (!(o instanceof GameUser)) continue;
      GameUser user = (GameUser)getPlayers().get(i);
      if (user instanceof Bolvan) continue;
      if (!user.isOnline()) continue;
      if (m_operationStates.get(new Long(user.getUserId())) == null) return false;
    }
    return true;
}
  
  /**
   * The first answer of a round records the responder's original user id, so the player must be
   * seated; later answers from the same player overwrite the earlier code.
   */
  public void setOperationResponse(long player, int b) {
    if (m_operationStates.size() == 0) {
      m_firstAnswer = getGameUser(player).getOriginalUser().getId();
    }
    m_operationStates.put(new Long(player), new Integer(b));
}
  
  /**
   * Creates an empty bank on first use, so the total is zero before any transfer.
   */
  public double getGameBank() {
      if (m_gameBank == null) m_gameBank = new GameBank();
    return m_gameBank.getGameBank();
  }
  
  public void transferMoneyFromBank(double amount, long toUser) {
      if (m_gameBank == null) m_gameBank = new GameBank();
  }
  
  /**
   * Logs every transfer before recording it against the sender in the bank.
   */
  public void transferMoneyToBank(long fromUser, double amount) {
      if (m_gameBank == null) m_gameBank = new GameBank();
      Logger.log(Logger.SERVER, "TRANSACTION TO BANK: " + fromUser + " " + amount);
      m_gameBank.transferFrom(fromUser, amount);
  }

  public double getMoneyTransferFrom(long userId) {
    return m_gameBank.getTransferFrom(userId);
  }

  /**
   * Replaces the bank with an empty one, dropping all recorded transfers.
   */
  public void clearBank() {
      m_gameBank = new GameBank();
  }
  
    /**
     * Money games only: charges each seated non-Bolvan player an extra fee that depends on the
     * player's status and the bet level being played. The fee is written through a database
     * payment procedure with operation code 16 and skipped when it is zero.
     */
    public void surchargeForTable() {
    if (!getConvention().isMoneyGame()) return; 
        for (int i = 0; i < getPlayers().size(); i++) {
            Object o = getPlayers().get(i);
            if (o instanceof GameUser && !(o instanceof Bolvan)) {
                long userID = ((GameUser)o).getOriginalUser().getId();
                long playerstatusid = ((GameUser)o).getOriginalUser().getStatusId();
                double surcharge = 0.0;
                long playingBetLevel;
                // In the private-games hall the bet level comes from the game's price, type and
                // bet type; in any other hall it is the hall's own bet level.
                if (((GameUser)o).getOriginalUser().getHallId() == HasLocation.HALL_PRIVATE_GAMES) playingBetLevel = server.getBetLevelByGamePrice(getConvention().gamePrice(), getConvention().type.getGameTypeId(), getConvention().getBetTypeId());
                else playingBetLevel = server.getHallBetLevel(((GameUser)o).getOriginalUser().getHallId());                    
                surcharge = server.getSurchargeForStatusBetlevel(playerstatusid, playingBetLevel);
                TableObjectBridge tob;
                tob = new TableObjectBridge(); 
                if(surcharge != 0.0)
                { 
                   String sql = "SELECT * FROM prc_finance_payment_game_create( 16, " + getDBId() + ", " + userID + ", 1, " + MoneyFormat.format(surcharge, false, false) + ", 0, '');";
                   tob.executeCustom(sql);
                }
            }
        }
    }
    
  /**
   * Money games only: for each seated non-Bolvan player, records a payment with operation code 5
   * of the amount that player put into the game bank, even when that amount is zero.
   */
  public void transactGameBankToServer() {
    if (!getConvention().isMoneyGame()) return; 
    for (int i = 0; i < getPlayers().size(); i++) {
        Object o = getPlayers().get(i);
        if (o instanceof GameUser && !(o instanceof Bolvan)) {
            User user = ((GameUser) o).getOriginalUser();
            double money = m_gameBank.getTransferFrom(user.getId());
            // transfer money from game bank to server
            TableObjectBridge tob;
            tob = new TableObjectBridge(); 
            String sql = "SELECT * FROM prc_finance_payment_game_create( 5, " + getDBId() + ", " + user.getId() + ", 1, " + MoneyFormat.format(money, false, false) + ", 0, '');";
            tob.executeCustom(sql);            
        }
    }    
  }
  
  public int getScoreForPlayer(GameUser user) {
    return 0;
}
  
  public void afterGameRuntimeSave() {
  }
   
  /**
   * Money games only: gameResult maps userId (Long) to the payout (Double); each entry is settled
   * against what the user put in, then the bank is emptied and the comment procedure is run with
   * the game id.
   */
  public synchronized void sendMoneyToGameWinners(HashMap gameResult) {
    if (!getConvention().isMoneyGame()) return; 
    Iterator it = gameResult.keySet().iterator();
    while(it.hasNext()) {
      Long userId = (Long)it.next();
      double money = ((Double)gameResult.get(userId)).doubleValue();
      performMoneyTransferFrom( userId, money);
    }
    m_gameBank = new GameBank();
    new TableObjectBridge().executeCustom("select * from prc_finance_gs_payment_fill_comment( '" + getId() + "'::int8);");
  }

  /**
   * Compares a payout with the user's stake: when it is larger, operation code 6 records the
   * payout and the difference as the win; for example a stake of 10 and a payout of 25 record 25
   * with a win of 15. A smaller or equal, non-zero payout records code 7 with no win, such as 4
   * back from a stake of 10; a zero payout writes nothing.
   */
  private final void performMoneyTransferFrom(long userId, double money)
  {
      // transfer money to game's winners
      String sql;
      if (money>m_gameBank.getTransferFrom(userId) ) {
          double win = money - m_gameBank.getTransferFrom(userId);
          sql = "SELECT * FROM prc_finance_payment_game_create( 6, "+getDBId()+", 1, "+userId+", " + MoneyFormat.format(money, false, false) + ", " + win + ", '');";
        } else {
          if (money == 0) return;
          sql = "SELECT * FROM prc_finance_payment_game_create( 7, "+getDBId()+", 1, "+userId+", " + MoneyFormat.format(money, false, false) + ", 0, '');";
        }
      TableObjectBridge tob;
      tob = new TableObjectBridge(); 
      tob.executeCustom(sql);            
  }
  
  public int getParameterForFooterPanel() {
    return 0;
}
  
  /**
   * Returns an empty string for a player without a message.
   */
  public String getUserMessage(GameUser user) {
    String s = (String)m_userMessages.get(user);
    return s == null ? "" : s;
  }
  
  /**
   * Returns a new map keyed by user id (Long), the form clients use, built from the GameUser-keyed
   * store.
   */
  public HashMap getUserMessages() {
    HashMap h = new HashMap();
    Iterator it = m_userMessages.keySet().iterator();
    while (it.hasNext()) {
       GameUser user = (GameUser)it.next();
       h.put(new Long(user.getUserId()), getUserMessage(user));
    }
    return h;
  }
  
  public void setUserMessage(GameUser user, String message) {
      if(user == null) return;
    m_userMessages.put(user, message);
}
  
  /**
   * Returns null when no seated game user has this id; otherwise reads the order under the
   * original user's id, or under the seat's own id for a Bolvan.
   */
  public Order getUserOrder(long userId) {
    if (m_userOrders == null) m_userOrders = new HashMap(); 
    if (getGameUser(userId) != null) {
    GameUser gUser = getGameUser(userId);
      if (gUser instanceof Bolvan) return (Order) m_userOrders.get(new Long(userId));
      else return (Order) m_userOrders.get(new Long(gUser.getOriginalUser().getId()));
    }
    return null;
  }
  
  public void clearOrders() {
    m_userOrders.clear();
  }
  
  /**
   * Ids that match no seated game user, and Bolvan seats, are stored under the given id; real
   * players are stored under their original user's id.
   */
  public void setUserOrder(long userId, Order order) {
    if (m_userOrders == null) m_userOrders = new HashMap();
    GameUser gUser = getGameUser(userId);
    if (gUser == null || gUser instanceof Bolvan) m_userOrders.put(new Long(userId), order);
    else m_userOrders.put(new Long(gUser.getOriginalUser().getId()), order);
  }
  
  public long getInternalId() {
      return internalId;
  }
  
  public void setInternalId(long id) {
      internalId = id;
  }

  /**
   * The first refusal stores 1; the second brings the count to MAX_SUPERVISION_REFUSE and bars the
   * nick, and every further refusal adds another barred entry. A failure to build the barred entry
   * is printed and the count is still saved.
   */
  public void addRefuseToSupervise(String forUser) {
    Integer value = (Integer)m_supervisionRefuse.get(forUser);
    if(value==null) {
      value = new Integer(1);
    } else {
      value = new Integer(value.intValue()+1);
      if(value.intValue()>=MAX_SUPERVISION_REFUSE) {
        try {
          kickedSupervisors.add(new GameSupervisor(server.getUser(forUser), 0, false));
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
    }
    m_supervisionRefuse.put(forUser, value);
  }

    public GameBank getGameBankForXML() {
        return m_gameBank;
    }

  
  /**
   * Starts a substitution round: every candidate's agreements are cleared and the number of
   * agreements still expected is set to x.
   */
  public void setSubstituteAgreeCountNeeded(int x) {
    m_subsInitialCount = x;
    m_subsDisagreeToSubstitute = 0;
    m_subsSelectCountLeft = x;
    m_substituteRequest.clear();
  }
  
  /**
   * The candidate must already have at least one agreement. True when that candidate got every
   * expected agreement and none remain; with 2 needed, two agreements for user 5 give true, while
   * one for user 5 and one for user 6 leave user 5 at 1 and give false.
   */
  public boolean allAgreedWithSubstitute(long userId) {
    return ((Integer)m_substituteRequest.get(new Long(userId))).intValue()==m_subsInitialCount
           && m_subsSelectCountLeft==0;
  }
  
  /**
   * Adds one agreement for the candidate and lowers the count still expected, which can go below
   * zero if more agreements arrive than were asked for.
   */
  public void agreeToSubstitute(long userId) {
    int x=0;
    if(m_substituteRequest.containsKey( new Long(userId))) {
      Object o = m_substituteRequest.get( new Long(userId));
      if(o instanceof Integer) x = ((Integer)o).intValue();
    }
    m_substituteRequest.put( new Long(userId), new Integer(x+1));
    m_subsSelectCountLeft--;
  }

  public void cancelSubstitue(long userId) {
    m_substituteRequest.remove(new Long(userId));
  }
  
  /**
   * True while the candidate has some agreements but not yet all of them.
   */
  public boolean substituteAvailable(long userId) {
    return m_substituteRequest.containsKey(new Long(userId)) && !allAgreedWithSubstitute(userId);
  }
  
  public void disagreeToSubstitute() {
    m_subsDisagreeToSubstitute++;
  }
  
  /**
   * True once disagreements reach the number of agreements asked for; with a round of 0 it is true
   * at once.
   */
  public boolean getAllDisagreed() {
    return m_subsDisagreeToSubstitute >= m_subsInitialCount;
  }
  
  
  /**
   * Looks up the snapshot stored under the user's nick during a replacement; null when none was
   * stored.
   */
  public GameSnapshot getGameSnapshot(User forUser) {
    return (GameSnapshot) m_gameSnapshots.get(forUser.getNick());  
}
  
  /**
   * Returns count of users which confirmed closing this game.
   */
  public int getCloseConfirms() {
      return m_closeConfirms;
  }
  
  /**
   * Deletes the game on the confirmation that makes the count equal the convention's player count;
   * further confirmations leave the count above it and do not delete again.
   */
  public void addCloseConfirm() throws Exception {
      m_closeConfirms++;
      if(allPlayersConfirmedClose()) {
          deleteGame();
      }
  }
  
  public boolean allPlayersConfirmedClose() {
      return (m_closeConfirms == getPlayersNumber());
  }
  
  /**
   * Returns hallId.
   */
  public int getHallId() {
      return m_hallId;
  }
  
  /**
   * Sets hallId. 
   */
  public void setHallId(int pHallId) {
      this.m_hallId = pHallId;
  }
  
  /**
   * Returns roomId.
   */
  public long getRoomId() {
      return m_roomId;
  }

  public Server getServer() {
        return server;
    }

  /**
   * Sets roomId. 
   */
  public void setRoomId(long pRoomId) {
      this.m_roomId = pRoomId;
  }
  
  public boolean isSameLocation(int pHallId, long pRoomId) {
      return (pHallId == getHallId() && pRoomId == getRoomId());
  }      
  
  public GameUser getCreator() {
        return creator;
    }
    
  /**
   * Without a creator object the id comes from seat 0, whether that seat holds a user reservation
   * or a game user.
   */
  public long getCreatorUserId() {
      if (creator == null) {
          if (players.get(0) instanceof UserReservation) {
          UserReservation reservation = (UserReservation)players.get(0);
          return reservation.getUserId();
        } else if (players.get(0) instanceof GameUser) {
              GameUser user = (GameUser)players.get(0);
              return user.getUserId();
      }
      }
    return creator.getUserId();
    }

    public void setupCreator(GameUser creator)
    {
        this.creator = creator;
    }

    public Vector getPlayers() {
        return players;
    }

    public void killPlayer(String nick) throws Exception {
    }

    public Vector getReservatedPlaces() {
        return reservatedPlaces;
    }

    public void setReservatedPlaces(Vector v) {
        this.reservatedPlaces = v;
    }

    public final long getId() {
        return id;
    }


    /**
     * Seat 0 is handled apart: an empty vector gets the user inserted, otherwise the seat is
     * overwritten. Other positions require pos to be no larger than the current size.
     */
    public void addPlayer(GameUser user, int pos) {
        if (pos == 0) {
            if (players.size() == 0) players.add( 0, user);
            else players.set( 0, user);
            return;
        }
        // A position at the end of the vector appends the user; inside the vector the seat is
        // overwritten.
        if (players.size() <= pos) players.add( pos, user);
        else {
            // A seat reserved for a different nick keeps its reservation, and the user moves to
            // the first seat isPositionFree accepts.
            if (players.get(pos) != null && players.get(pos) instanceof UserReservation) {
                UserReservation ur = (UserReservation)players.get(pos);
                if (!ur.getName().equals(user.getNick())) {
                    // search for first empty place
                    for (pos=0 ; pos<players.size() ; pos++) {
                        if (isPositionFree(pos)) break;
                    }
                }
        }
            players.set( pos, user);
        }
    }

    private void addSupervisor(GameSupervisor user) throws Exception {
        supervisors.add(user);
    }
  
  /**
   * Sends only to supervisors that report they may watch the given player.
   */
  public void sendToValidSupervisors(GameUser gameUser, ClientMessage message) throws Exception {
    for (int i=0 ; i<supervisors.size() ; i++) {
      GameSupervisor user = (GameSupervisor)supervisors.elementAt(i);
      if (user.isValidSupervisor(gameUser)) {
        user.send(message);
      }
    }
    
    
  }
    
    /**
     * Picks a seat first; a result of -1 makes the two-argument overload return without seating.
     */
    public void tryJoinUser(User user) throws Exception {
        int pos = getNextAvailablePosition(user);
        Logger.log(Logger.SERVER,"AbstractGameImpl.tryJoinUser " + user.getId() + " pos=" + pos);
        tryJoinUser(user, pos);
    }

    /**
     * When the user holds a reservation, returns that reservation's seat; otherwise returns the
     * first seat whose occupant is not a named user. Returns -1 when no seat fits.
     */
    private int getNextAvailablePosition(User forUser) {
        Object o;
        UserReservation ur;
        int i;
        boolean hasReservation = false;
        for (Iterator e = players.iterator() ; e.hasNext() ;) {
            o = e.next();
            if (o == null) continue;
            if (o instanceof UserReservation) {
                ur = (UserReservation)o;
                if (ur.getUserId() == forUser.getId()) {
                    hasReservation = true;
                    break;
                }
            }
      }
      if(!hasReservation) {
        for (i = 0; i < players.size(); i++) {
                SittingUser o1 = (SittingUser) players.elementAt(i);
                if (!o1.isNamedUser()) return i;
        }
      } else {
        // Second scan finds the index of the user's own reservation, found present by the first
        // scan.
        for (i = 0; i < players.size(); i++) {
                if (players.elementAt(i) instanceof UserReservation) {
              if(forUser.getId()==((UserReservation)players.elementAt(i)).getUserId()) return i;
            }
        }
    }
        return -1;
    }

    /**
     * Out-of-range positions count as taken; otherwise a seat is free when its occupant is not a
     * named user.
     */
    private boolean isPositionFree(int pos) {
        if (pos < 0 || pos >= players.size())
            return false;
        if (!((SittingUser) players.elementAt(pos)).isNamedUser())
            return true;
        else
            return false;
    }

    /**
     * Every check that fails returns quietly, except a seat held by another game user, which shows
     * that user a dialog. Checks run in order: already seated, kicked, table full, no seat, seat
     * taken, seated at another table, and the convention's balance rule.
     */
    public void tryJoinUser(User user, int pos) throws Exception {

        GameUser thisUser = getGameUser(user);
        // isPlayerValid is false once the logged-in joined players reach the convention's player
        // count.
        if (thisUser != null || isKickedUser(user) || !isPlayerValid())
            return;
        // The game user is built before the position check so it exists for the rest of the flow.
        thisUser = getConvention().createGameUser(user.getNick(), user);
        thisUser.isExited = false;
        if (pos == -1) {
            return;
        }
        // A game user in the target seat means the place is taken; reservations and empty seats
        // can be overwritten.
        if (pos < getPlayers().size()) {
            Object o = getPlayers().get(pos);
            if (o instanceof GameUser) {
                // is user player at this position?
                user.send(placeTakenMessage());
                return;
            }
        }

        // check if user is already sitting at other available table
        Iterator hallsItr = server.getHallsRoomsDispatcher().getHallsIterator();
        // The private-games hall is scanned while holding the lock on its rooms collection; other
        // halls are scanned without that lock.
        while(hallsItr.hasNext()) {
          NavigationHall hall = (NavigationHall)hallsItr.next();
          if(hall.getHallId()==HasLocation.HALL_PRIVATE_GAMES) { // private halls of all servers
            synchronized(hall.getRooms()) {
              if(!searchForPlayingInRooms(hall.getRoomIterator(), user)) return;
            }
          }
          else
          {
            if(!searchForPlayingInRooms(hall.getRoomIterator(), user)) return;
          }
        }
        
        // now check access balance condition for sitting user at the table
        if(!new AbstractGameCreatorFactory(convention).canPlayerJoinGame(user)) {
          return;
        }

        // Reached only after AbstractGameCreatorFactory accepts the user's balance; the user is
        // marked as playing here before being seated.
        user.setPlayingGame(this);

            addPlayer(thisUser, pos);
            // A saved game sends the joiner a saved-table view with the ready-continue button and
            // tells other joined players; supervisors get no join message in this branch.
            if (this.isSavedGame()) {
                thisUser.send(createJoinSavedTableMessage(getId(), getJoinedPlayerNames(), getSupervisors(), getConvention(), getCreatorUserId(), getPlayerPosition(thisUser)));
                UserJoinsTableMessage messageForAll = new UserJoinsTableMessage(getId(), thisUser.getClientView(getPlayerPosition(thisUser)), isTableFull(), getConvention(), 0, true);
                sendToAllButUser(messageForAll, thisUser.getOriginalUser());
            } else {
                // A new game sends the joiner the full table with current player messages, then a
                // join message that includes the joiner's money amount, while other players and
                // supervisors get the same join message with 0 in that place.
                thisUser.send(createJoinTableMessage(getId(), getJoinedPlayerNames(), getSupervisors(), getConvention(), getCreatorUserId(), getPlayerPosition(thisUser), getUserMessages()));
                PlayerFinanceStateDB pfsdb = new PlayerFinanceStateDB(thisUser.getOriginalUser().getId());
                UserJoinsTableMessage messageForAll = new UserJoinsTableMessage(getId(), thisUser.getClientView(getPlayerPosition(thisUser)), isTableFull(), getConvention(), 0, true);
                UserJoinsTableMessage messageForMe = new UserJoinsTableMessage(getId(), thisUser.getClientView(getPlayerPosition(thisUser)), isTableFull(), getConvention(), pfsdb.getMoneyAmount(), false);

          
                sendToAllButUser(messageForAll, thisUser.getOriginalUser());
                sendToAllSupervisors(messageForAll);
                Vector me = new Vector();
                me.add(thisUser);
                sendToAllUsers(messageForMe, me);        
            updateInfoForAllTables();
        }

            // Both branches finish by refreshing the shared table data.
            RefreshTableDataMessage.refreshGame(getId(), server);
    }

  /**
   * search for user in playing tables sitting position
   * @param roomItr
   * @param user
   * @return false if the user already sits at another table
   */
  private boolean searchForPlayingInRooms(Iterator roomItr, User user) {
    while (roomItr.hasNext()) {
      NavigationRoom room = (NavigationRoom)roomItr.next();
      // Each room's table collection is locked while it is scanned; this game and players who have
      // exited are skipped, so a user who left another table may join here.
      synchronized (room.getRoomTables()) {
        Iterator tableItr = room.getTablesIterator();
        while (tableItr.hasNext()) {
          AbstractGame game = (AbstractGame)tableItr.next();
          if (game == null) continue;
          if (game.getId() == getId()) continue;
          Enumeration enumeration = game.getPlayers().elements();
          while (enumeration.hasMoreElements()) {
            SittingUser sittingUser = (SittingUser)enumeration.nextElement();
            if (!(sittingUser instanceof GameUser)) continue;
            GameUser gameUser = (GameUser)sittingUser;
            if (gameUser.isExited) continue;
            if (gameUser.getUserId() == user.getId()) {
              return false;
      }
    }
  }
        }
      }
    return true;
  }
  
  /**
   * Seats a substitute at pos: flags the user as a substitute, moves the playing-game link from
   * the old user to the new one, sends the substitute's table view and tells everyone else. For
   * money games it also gives the newcomer each player's stake and renames the old id in every
   * client's stake map.
   */
  public void tryJoinSubstitutedUser(GameUser user, int pos, long oldId) throws Exception {
    if (user != null && !isKickedUser(user.getUser())) {
            user.isExited = false;
            user.setSubstitute(true);
            user.setWasSubstituted(true);
            user.ready = false;
            // A position of -1 leaves the substitute flags set but seats nothing.
            if (pos == -1)
                return;
            user.getUser().setPlayingGame(this);
            User oldUser = getServer().getUser(oldId);
            if (oldUser != null) oldUser.setPlayingGame(null);
            addPlayer(user, pos);
            user.send(createSubstituteJoinTableMessage(getId(), getJoinedPlayerNames(), getSupervisors(), getConvention(), getCreatorUserId(), getPlayerPosition(user), oldId));
            // When the seat's name differs from its original user's name, the client is told to
            // set the substitute button count for money games.
            if (!user.getOriginalUser().getName().equals(user.getName())) {
                user.send(hideSubsButtonIfMoneyGame(getId()));
            }
            UserJoinsTableMessage message = new UserJoinsTableMessage(getId(), user.getClientView(getPlayerPosition(user)), isTableFull(), getConvention(), 0, true);
            sendToEveryone(message);
            String oldUserMessage = getUserMessage(user);
            sendToEveryone(setUserMessageAfterSubstitute(getId(), user.getUserId(), oldUserMessage));
            Vector allPlayers = new Vector();
            // Builds the list of seated user ids used by renameUserInProschet; every seat must
            // hold a game user here.
            for (int i = 0; i < getPlayers().size(); i++) {
                allPlayers.add(new Long(((GameUser)getPlayers().get(i)).getUserId()));
            }
            if (getConvention().isMoneyGame()) {
                HashMap h = new HashMap();
                for (int i = 0; i < getPlayers().size(); i++) {
                    GameUser gUser = (GameUser)getPlayers().get(i);
                    if (!(gUser instanceof Bolvan)) {
                        long userId = gUser.getOriginalUser().getId();
                        Double d = new Double(getMoneyTransferFrom(userId));
                        h.put(new Long(userId), d);
        }
    }
                Logger.log(Logger.SERVER, "send proschet to " + user.getName() + " " + h.size());
                // The newcomer receives the amount each non-Bolvan player put into the bank, keyed
                // by original user id.
                user.send(sendProschetToNewUser(getId(), h));
                sendToEveryone(renameUserInProschet(getId(), allPlayers, oldId));
            }
            RefreshTableDataMessage.refreshGame(getId(), server);
            user.setSubstituteConvention(true);
            processAfterSubstitute(user, pos, oldId);
        }
    }
  
    /**
     * Runs on the client: shows a modal dialog with one OK button that hides the dialog when
     * pressed.
     */
    private static ClientMessage placeTakenMessage() {
        return new ClientMessage() {
            public void process(final RemoteUser remoteUser) throws Exception {
                final ButtonChoice b =
                    new ButtonChoice(
                        remoteUser.mainWindow,
                    RS.getString("This place is already taken"),
                        remoteUser.mainWindow.getGlassPane(),
                        ModalWindowHolder.EMPTY) {
                    public void sendMessage(boolean b) throws Exception {
                    setVisible(false);
                    }

                    public Box setupButtons() {
                        return createButtons(aOK, null, null, null);
                    }
                };
                b.setUsualLocation();
                b.setVisible(true);
            }
        };
    }

    /**
     * Runs on the client: for money games sets the table's substitute-button press count to 2.
     */
    private static ClientMessage hideSubsButtonIfMoneyGame(final long gameId) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                Table table = remoteUser.getTable(gameId);
                if(table.convention.isMoneyGame()) table.getButtonPanel().setSubsButtonPressCount(2);
            }
        };
    }
  
    /**
     * Runs on the client: replaces the table convention's stake map with the server's map and
     * reapplies the convention so the display updates.
     */
    private static ClientMessage sendProschetToNewUser(final long gameId, final HashMap h) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                Table table = remoteUser.getTable(gameId);
                if(table.convention.isMoneyGame()) {
                    table.convention.setProscheti(h);
                    table.setConvention(table.convention);
                }
    }};
}
  
    /**
     * Runs on the client: finds the first player id missing from the stake map and moves the old
     * id's entry to it, then stops. For example map {3: 10.0, 5: 8.0}, players [3, 7] and old id 5
     * give {3: 10.0, 7: 8.0}.
     */
    private static ClientMessage renameUserInProschet(final long gameId, final Vector playerNames, final long original) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                Table table = remoteUser.getTable(gameId);
                if (table.convention.isMoneyGame()) {
                    HashMap proscheti = table.convention.getProscheti();
                    for (int i = 0; i < playerNames.size(); i++) {
                        Long userId = (Long)playerNames.get(i);
                        Double pr = (Double)proscheti.get(userId);
                        if (pr != null) continue;
                        Double x = (Double)proscheti.get(new Long(original));
                        proscheti.remove(new Long(original));
                        proscheti.put(userId, x);
                        if (table instanceof GammonTable) {
        }
                        if (table instanceof BelotTable) {
        }
                        break;
      }
                    table.setConvention(table.convention);
    }
  }
  
  };
    }

    /**
     * Runs on the client: copies the seat's status text onto the substitute's id after a
     * replacement.
     */
    private static ClientMessage setUserMessageAfterSubstitute(final long gameId, final long userId, final String message) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                Table table = remoteUser.getTable(gameId);
                table.setUserMessage(userId, message);
            }
        };
    }
  
    /**
     * Runs on the client: sets the dealer id so a substitute in a pref game sees the current
     * dealer.
     */
    private static ClientMessage setupDealerId(final long dealerId) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                remoteUser.setDealerId(dealerId);
            }
        };
    }
  
    /**
     * Seats a substitute in the seat whose real player has the substitute's name. For a pref game
     * with any gusarik rule, the dealer is first moved to the new user if the old user was dealer,
     * and a non-zero dealer id is sent to the new user.
     */
    private void seatSubstitutedPlayer(GameUser newUser, long oldId) {
        // in some cases we need to post from server the info to player
        AbstractGame game = server.getGame(id);
        if (game instanceof PrefGame && PrefConvention.isAnyGusarikGame(game.getConvention())) {
            PrefGame prefGame = (PrefGame)game;
            NormalPrefParty party = (NormalPrefParty)prefGame.getParty();
            long oldDealerId = party.getDealerId();
            if (oldDealerId == oldId) party.setDealerId(newUser.getUserId());
            long dealerId = party.getDealerId();
            if (dealerId != 0) {
                try {
                newUser.send(setupDealerId(dealerId));
            } catch (Exception e) {
                    e.printStackTrace();
                }
}
        }
        for (int i=0 ; i < players.size() ; i++) {
            Object ob = players.get(i);
            if(ob!=null) {
              if(!(ob instanceof GameUser)) continue;
                GameUser changedUser = (GameUser)ob;
              if(!changedUser.isReal()) continue;
              if(changedUser.getName().equals(newUser.getName())) {
                // The seat is cleared to null first; tryJoinSubstitutedUser then fills the same
                // index through addPlayer.
                players.set(i, null);
              try {
                    tryJoinSubstitutedUser(newUser, i, oldId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
      }    
    }
  
    /**
     * Runs on the client: builds the table, applies player messages, blocks input and shows the
     * convention for the joiner's position.
     */
    private static ClientMessage createJoinTableMessage(final long gameId, final Vector players, final Vector supervisors, final Convention convention, final long creator, final int pos, final HashMap messages) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                Table table = remoteUser.processNewTable(convention, gameId, players, creator, supervisors, pos);
                table.updateUserMessages(messages);
                table.block();
                table.displayConvention(gameId, convention, pos);
      }
    };
  }
  
    /**
     * Runs on the client: builds the table, shows the ready-continue button and asks the server
     * which players are already ready.
     */
    private static ClientMessage createJoinSavedTableMessage(final long gameId, final Vector players, final Vector supervisors, final Convention convention, final long creator, final int pos) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                Table table = remoteUser.processNewTable(convention, gameId, players, creator, supervisors, pos);
                table.getButtonPanel().showReadyContinueButton();
                remoteUser.send(updateUserMessagesForSavedGame(gameId));
            }
        };
  }
  
    /**
     * Runs on the server when a saved-game joiner asks; replies with the ids of seated players
     * whose ready flag is set, or does nothing if the game is gone.
     */
    private static ServerMessage updateUserMessagesForSavedGame(final long gameId) {
        return new GameServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                AbstractGame game = server.getGame(gameId);
                if (game == null) return;
        HashMap m = new HashMap();
                for (int i = 0; i < game.getPlayers().size(); i++) {
                    Object o = game.getPlayers().get(i);              
          if (o instanceof GameUser) {
            GameUser user = (GameUser)o;
                        if (user.ready) {
              m.put(new Long(user.getUserId()), new Boolean(true));
            }
          }
        }
        connection.user.send(userMessagesReply(gameId, m));
      }

            public long getGameId() {
                return gameId;
      }
    };
  }
  
    /**
     * Runs on the client: marks each listed player as ready on the table, if the table exists.
     */
    private static ClientMessage userMessagesReply(final long gameId, final HashMap m) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                Table table = remoteUser.getTable(gameId);
                if(table!=null) {
          Iterator iterator = m.keySet().iterator();
          while (iterator.hasNext()) {
                        Long userId = (Long)iterator.next();
            table.setUserReady(userId.longValue(), true);
          }
        }
      }
    };
  }
  
    /**
     * Runs on the client: builds the table, removes the kick button, removes the replaced user's
     * view, blocks input and shows the convention in substitute mode.
     */
    private static ClientMessage createSubstituteJoinTableMessage(final long gameId, final Vector players, final Vector supervisors, final Convention convention, final long creator, final int pos, final long oldUser) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                Table table = remoteUser.processNewTable(convention, gameId, players, creator, supervisors, pos);
                table.removeKickButton();
                table.destroyUser(oldUser);
                table.block();
                table.displayConventionForSubstitute(gameId, convention, pos, oldUser);
      }
    };
  }

 /**
  * Counts seats whose occupant is both online and joined; each seat must be a SittingUser.
  */
 public int getLoggedPlayersNumber() {
        int tot = 0;
        for (int i = 0; i < players.size(); i++) {
            SittingUser o = (SittingUser) players.elementAt(i);
            if (o.isOnline() && o.isJoined()) {
                tot++;
            }
        }
        return tot;
    }

    /**
     * Circular: the seat after the last is 0, and a user not seated gives index -1 + 1 = 0; with
     * three seats, the user at 2 gets seat 0.
     */
    public GameUser getNext(GameUser user) {
        int index = players.indexOf(user) + 1;
        if (index >= players.size()) {
            index = 0;
        }
        return (GameUser) players.get(index);
    }

    /**
     * Scans joined players only; if several match, the last one found is returned.
     */
    public GameUser getGameUser(User user) {
        GameUser gameUser = null;
        for (Enumeration e = getJoinedPlayers().elements(); e.hasMoreElements();) {
            Object o1 = e.nextElement();
            if (!(o1 instanceof GameUser)) {
                continue;
            } 
            GameUser isThatUser = (GameUser) o1;
            if (isThatUser == null) {
                continue;
            }
            if (isThatUser.isUser(user)) {
                gameUser = isThatUser;
            }
        }
        return gameUser;
    }

    /**
     * Uses the convention field assigned in the constructor. The creator is seated only when it
     * has a User, then every convention reservation is appended in order, and user reservations
     * are also kept for later restoring.
     */
    void setPlayers(GameUser creator, Convention conv) {
        if(creator!=null&&creator.getUser()!=null) {
          players.add(creator);
        } 
        for (Enumeration e = convention.players.elements(); e.hasMoreElements();) {
          Object ob = e.nextElement();
            Reservation r = (Reservation)ob;
            players.add(r);
            if (ob instanceof UserReservation) {
              reservatedPlaces.add((UserReservation)ob);
            }
        }
    }

  /**
   * Replaces the whole seat vector with the given one.
   */
  public void setPlayers(Vector players) {
        this.players = players;
    }

    public GameSupervisor getGameSupervisor(User user) {
        GameSupervisor gameUser = null;
        for (Enumeration e = supervisors.elements(); e.hasMoreElements();) {
            GameSupervisor isThatUser = (GameSupervisor) e.nextElement();
            if (isThatUser.isUser(user)) {
                gameUser = isThatUser;
            }
        }
        return gameUser;
    }

    /**
     * Scans all seats, skipping reservations; the last game user with the name wins.
     */
    public GameUser getGameUser(String name) {
        GameUser gameUser = null;
        for (Enumeration e = players.elements(); e.hasMoreElements();) {
            Object ob = e.nextElement();
            if (!(ob instanceof GameUser)) continue;
            GameUser isThatUser = (GameUser) ob;
            if (isThatUser.getName().equals(name)) {
                gameUser = isThatUser;
            }
        }
        return gameUser;
    }

    /**
     * Scans all seats, skipping reservations; the last game user with the id wins.
     */
    public GameUser getGameUser(long userId) {
        GameUser gameUser = null;
        for (Enumeration e = players.elements(); e.hasMoreElements();) {
            Object ob = e.nextElement();
            if (!(ob instanceof GameUser)) continue;
            GameUser isThatUser = (GameUser) ob;
            if (isThatUser.getUserId() == userId) {
                gameUser = isThatUser;
            }
        }
        return gameUser;
    }

  /**
   * Players first, then supervisors.
   */
  public void sendToEveryone(ClientMessage message) throws Exception {
    sendToAllUsers(message);
    sendToAllSupervisors(message);
  }
    
    /**
     * Reaches joined players only; reservations are not joined and are skipped by
     * getJoinedPlayers.
     */
    public void sendToAllUsers(ClientMessage message) throws Exception {
        for (Enumeration e = getJoinedPlayers().elements(); e.hasMoreElements();) {
          GameUser gameUser = (GameUser)e.nextElement();
            if (gameUser != null) {
                gameUser.send(message);
          }
        }
    }
    
    public void sendToAllSupervisors(ClientMessage message) throws Exception {
    for (Enumeration e = supervisors.elements(); e.hasMoreElements();) {
      GameSupervisor gameUser = (GameSupervisor)e.nextElement();
      gameUser.send(message);
        }
    }

    /**
     * Skips the joined player matching the given user and sends to all other joined players.
     */
    public void sendToAllButUser(ClientMessage message, User user) throws Exception {
        for (Enumeration e = getJoinedPlayers().elements(); e.hasMoreElements();) {
          GameUser gameUser = (GameUser)e.nextElement();
          if (gameUser != null && !gameUser.isUser(user)) {
            gameUser.send(message);
          }
        }
    }
    
    /**
     * Casts every seat to GameUser and returns client views with seat positions for the real
     * players other than the given user.
     */
    public Vector getAllNamesButUser(User user) throws Exception {
    Vector ret = new Vector();
        for (Enumeration e = players.elements(); e.hasMoreElements();) {
        GameUser gameUser = (GameUser)e.nextElement();
            if (gameUser != null && !gameUser.isUser(user) && gameUser.isReal()) 
              ret.add(gameUser.getClientView(getPlayerPosition(gameUser)));
      }
      return ret;
    }
  
    /**
     * Sends to joined players not in v; the matching is done by GameUser.isSomeUser.
     */
    public void sendToAllButUsers(ClientMessage message, Vector v) throws Exception {
        for (Enumeration e = getJoinedPlayers().elements(); e.hasMoreElements();) {
          GameUser gameUser = (GameUser)e.nextElement();
            if (gameUser != null && !gameUser.isSomeUser(v)) {
            gameUser.send(message);
          }
        }
    }
  
    /**
     * Sends to joined players in v, the same matching as sendToAllButUsers turned around.
     */
    public void sendToAllUsers(ClientMessage message, Vector v) throws Exception {
        for (Enumeration e = getJoinedPlayers().elements(); e.hasMoreElements();) {
          GameUser gameUser = (GameUser)e.nextElement();
            if (gameUser != null && gameUser.isSomeUser(v)) {
            gameUser.send(message);
          }
        }
    }
  
    public Convention getConvention() {
        return convention;
    }

    /**
     * Client views of named users with their seat positions; nulls and unnamed seats are skipped.
     */
    public Vector getPlayerNames(Vector others) {
    Vector ret = new Vector();
        for (Enumeration e = others.elements(); e.hasMoreElements();) {
      SittingUser gameUser = (SittingUser)e.nextElement();
            if (gameUser != null && gameUser.isNamedUser()) {
        ret.add(gameUser.getClientView(getPlayerPosition(gameUser)));
      }
      }
      return ret;
    }

    public Vector getJoinedPlayerNames() {
        return getPlayerNames(getJoinedPlayers());
    }

    public Vector getPlayerNames() {
        return getPlayerNames(players);
    }
  
  /**
   * Tells everyone the player left, then keeps the seat index: the player's own reservation is put
   * back if one exists, otherwise an EmptyReservation for that index. For example user 9 leaving
   * seat 2 with a reservation puts UserReservation(9) back at seat 2.
   */
  public void removeUser(GameUser thisUser) throws Exception {
      if (thisUser == null) {
          return;
      }
        UserLeavesTableMessage message = new UserLeavesTableMessage(getId(), thisUser.getUserId());
        sendToEveryone(message);
        int indexof = players.indexOf(thisUser); // we will keep position free
      if(indexof!=-1) {
            UserReservation restoreReservated = null;
            Reservation r;
        for (Iterator it = getReservatedPlaces().iterator() ; it.hasNext() ;) {
                r = (Reservation)it.next();
          if(!(r instanceof UserReservation)) {
            continue;
          }
            UserReservation res = (UserReservation)r;
          if(res.getUserId()==thisUser.getUserId()) {
            restoreReservated = res;
                break;
            }
          }
          if(restoreReservated!=null) {
            players.set(indexof, restoreReservated);
        } else {
            players.set(indexof, new EmptyReservation(indexof));
        }
      }
        // Lobby table info changes only before the game starts.
        if (!isStarted()) {
            updateInfoForAllTables();
        }
      RefreshTableDataMessage.refreshGame(getId(), server);
    }
  
  /**
   * Tells players, sends the supervisor a leave message and removes it from the list, then
   * refreshes table info and data.
   */
  public void removeSupervisor(GameSupervisor kicked) throws Exception {
        SupervisorLeavesTableMessage message = new SupervisorLeavesTableMessage(getId(), kicked.getNick());
        sendToAllUsers(message);
    kicked.send(new LeaveTableMessage(getId()));
    supervisors.remove(kicked);
    updateInfoForAllTables();
    RefreshTableDataMessage.refreshGame(getId(), server);
  }
  
    private void removeSupervisor(User user) throws Exception {
        GameSupervisor sup = getGameSupervisor(user);
        removeSupervisor(sup);
    }
  
    /**
     * Unlike removeSupervisor, this sends no leave message to the supervisor and does not refresh
     * table data.
     */
    private void supervisorQuits(GameSupervisor kicked) throws Exception {
        SupervisorLeavesTableMessage message = new SupervisorLeavesTableMessage(getId(), kicked.getNick());
        sendToAllUsers(message);
    supervisors.remove(kicked);
        updateInfoForAllTables();
    }

    /**
     * Inserts a row stamped with today's date and returns the generated game id from the RETURNING
     * clause; one result row is expected.
     */
    public int insert(PooledConnection conn) throws SQLException, IOException {
    PreparedStatement stmt = conn.prepareStatement("insert into gs_games_data (dt) values (?) returning gameid;");
        setValues(stmt);
    ResultSet rs = stmt.executeQuery();
        rs.next();
        return rs.getInt(1);
    }
    

    
  /**
   * Binds the current time as java.sql.Date to the only parameter.
   */
  private int setValues(PreparedStatement stmt) throws IOException, SQLException {
        stmt.setDate(1, new Date(System.currentTimeMillis()));
        return 0;
    }

    /**
     * Rebinds each seated game user to the server's live User with the same name; every seat must
     * be a game user or null.
     */
    void setupUsers(Server server) {
        for (int i = 0; i < players.size(); i++) {
            GameUser gameUser = (GameUser) players.elementAt(i);
            if (gameUser == null) {
                continue;
            }
            gameUser.setUser(server.getUser(gameUser.getName()));
        }
    }

    public void setConvention(Convention conv) throws Exception, IOException {
        convention = conv;
    }

    /**
     * Clears the player's message, frees the seat and bars rejoining for five seconds through the
     * general timer.
     */
    public void kick(final GameUser thisUser) throws Exception {
      setUserMessage(thisUser, "");
        removeUser(thisUser);
        kickedUsers.add(thisUser);
        // After 5000 ms the kicked user is removed from the list, so tryJoinUser accepts them
        // again.
        timer.schedule(new TimerTask() {
            public void run() {
                kickedUsers.remove(thisUser);
            }
        }, 5000);

    }
  
    /**
     * Barring a supervisor has no expiry.
     */
    public void kick(GameSupervisor user) throws Exception {
    removeSupervisor(user);
    kickedSupervisors.add(user);
  }

    /**
     * Checks every kicked entry and prints the result to standard output.
     */
    public boolean isKickedUser(User user) {
        boolean ret = false;
        for (Enumeration e = kickedUsers.elements(); e.hasMoreElements();) {
            GameUser gameUser = (GameUser) e.nextElement();
            if (gameUser.isUser(user)) {
                ret = true;
            }
        }
        System.out.println("kicked=" + ret + "");
        return ret;
    }

    public boolean isKickedSupervisor(User user) {
        boolean ret = false;
        for (Enumeration e = kickedSupervisors.elements(); e.hasMoreElements();) {
            GameSupervisor gameUser = (GameSupervisor) e.nextElement();
            if (gameUser.getNick().equals(user.getNick())) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * True while logged-in joined players are fewer than the convention's count; with 4 players, 3
     * logged in gives true and 4 gives false.
     */
    public boolean isPlayerValid() {
        if (convention.playersNumber > getLoggedPlayersNumber()) {
          return true;
        } else {
            return false;
        }
    }

    /**
     * Full when logged-in joined players equal the convention's player count.
     */
    public boolean isTableFull() {
        return getPlayersNumber() == getLoggedPlayersNumber(); 
    }

    GameUser getByName(String name) {
        GameUser ret = null;
        for (int i=0 ; i<players.size() ; i++) {
            GameUser gameUser = (GameUser) players.elementAt(i);
            if (gameUser.getName().equals(name)) {
                ret = gameUser;
            }
        }
        return ret;
    }

    /**
     * Builds snapshots for clients; the supervised name is empty when no seated player has the
     * supervised id, as with whole-table supervision.
     */
    public Vector getSupervisors() {
        Vector ret = new Vector();
        for (Enumeration e = supervisors.elements(); e.hasMoreElements();) {
            GameSupervisor gameUser = (GameSupervisor) e.nextElement();
            GameUser supervised = getGameUser(gameUser.supervised);
            ret.add(new GameSupervisorSnapshot(gameUser.getUser().getId(),
            gameUser.getNick(), gameUser.supervised, supervised == null ? "" : supervised.getName(), gameUser.isClosed()));
        }
        return ret;
    }
    
    public Map getPlayerLocations()
    {
        return locations;
    }
    
    public void setPlayerLocations(String name, PlayersLocationsArchive playersLocationsArchive)
    {
        locations.put(name, playersLocationsArchive);
    }

    public Vector getSupervisorsUser() {
        return supervisors;
    }

  public GameSupervisor getGameSupervisor(long name) {
        GameSupervisor gameUser = null;
        for (Enumeration e = supervisors.elements(); e.hasMoreElements();) {
            GameSupervisor isThatUser = (GameSupervisor) e.nextElement();
            if (isThatUser.getUser().getId() == name) {
                gameUser = isThatUser;
            }
        }
        return gameUser;
    }

    public abstract SupervisionSnapshot getSupervisionSnapshot(GameSupervisor supervisor, long userId, boolean isClosed);

    public abstract void prepareNewGame() throws Exception;

    public abstract void reinitAll() throws Exception;

    /**
     * A supervised id of 0 means the whole table rather than one player.
     */
    public static boolean isTableSupervision(long userId) {
        return userId == 0;
    }

  /**
   * The answer depends only on the convention's individualjnoeNabljudenie flag, not on the user or
   * id passed in.
   */
  public boolean isAllowedToSuperviseUser(User user, long n) {
        boolean ret = false;
        if (convention.individualjnoeNabljudenie) ret = true;
        return ret;
  }


  public boolean isTableSupervisionValid() {
        return convention.otkritoeNabljudenie;
    }

    /**
     * Adds a supervisor for player userId (0 for the whole table). The optional chat announcement
     * goes out before the supervisor is added, so only earlier supervisors get it. Players are
     * told of the newcomer, who receives a supervision snapshot with table info.
     */
    public void enterSupervisor(User userconn, long userId, boolean isClosed, boolean chat) throws Exception {
        GameUser supervisorFor = getGameUser(userId);
        String supervisedName = supervisorFor == null ? null : supervisorFor.getName();
        if (chat) {
            sendToEveryone(messageForSupervisor(userconn.getName(), supervisedName, isClosed));
        }
        GameSupervisor user = new GameSupervisor(userconn, userId, isClosed);
        user.getUser().setSupervisionGame(this);
        // A user already supervising is not added twice but still gets a fresh snapshot.
        if (isSupervisor(userconn) == null) addSupervisor(user);
        GameUser supervisedUser = getGameUser(user.supervised);
        sendToAllUsers(new SupervisorJoinsMessage(getId(),  new GameSupervisorSnapshot(user.getUser().getId(), userconn.getNick(),
        user.supervised, supervisedUser == null ? null : supervisedUser.getName(), isClosed)));
        userconn.send(createSupervisionSnapshotMessage(getId(), getSupervisionSnapshot(user, userId, isClosed),new TableInfo(server.getGame(getId()))));
        updateInfoForAllTables();
        RefreshTableDataMessage.refreshGame(getId(), server);
  }


  /**
   * Runs on the client: picks one of three templates, for one player, closed supervision or
   * whole-table supervision, and shows the text as a chat message.
   */
  private static ClientMessage messageForSupervisor(final String whoJoined, final String supervisorFor, final boolean isClosed) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                String textMessage = null;
                if (supervisorFor == null) {
                    if (isClosed) {
                        textMessage = MessageFormat.format(RS.getString("{0} joined as closed supervisor"), new String[]{whoJoined});
                    } else {
                        textMessage = MessageFormat.format(RS.getString("{0} joined as supervisor"), new String[]{whoJoined});
      }
                } else {
                    textMessage = MessageFormat.format(RS.getString("{0} joined as supervisor for {1}"), new String[]{whoJoined, supervisorFor});
    }
                if (textMessage != null) {
                    textMessage += ".\n";
                    ServerChatMessage message = new ServerChatMessage(textMessage, -1, remoteUser.getId(), 5);
                    message.userIdInBellBoyMessage = null;
                    message.additionalMessage = true;
                    remoteUser.receiveChatMessage(message);
  }
            }
        };
  }


    /**
     * Runs on the client: hands the snapshot and table info to the RemoteUser to build the
     * supervised view.
     */
    public static ClientMessage createSupervisionSnapshotMessage(final long id, final SupervisionSnapshot snapshot, final TableInfo info) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                remoteUser.processSupervisedGame(id, snapshot, info);
            }
        };
    }

  /**
  * Returns true if all joined players are ready.
  */
    public boolean allUsersReady() {
        // Bolvan and null seats are skipped; with no joined players the result is true.
        boolean ret = true;
        for (Enumeration e = getJoinedPlayers().elements(); e.hasMoreElements();) {
            GameUser gameUser = (GameUser) e.nextElement();
            if (gameUser instanceof Bolvan) {
                continue;
            }
            if (gameUser == null || gameUser.ready == true) continue;
            ret = false;
        }
        return ret;
    }
  
    /**
     * Requires a creator object; the check is delegated to GameUser.isUser.
     */
    public boolean isCreator(User user) {
    return getCreator().isUser(user);
  }
  
    /**
     * Compares by reference and casts every seat to GameUser.
     */
    public Vector getAllPlayersExcept(GameUser fromUser) {
    Vector v = new Vector();
        for (Enumeration e = players.elements() ; e.hasMoreElements() ;) {
            GameUser gameUser = (GameUser) e.nextElement();
            if (gameUser != fromUser) {
          v.add(gameUser);
        }
        }
      return v;
        
    }

    /**
     * Joined, online players other than the given one, compared by reference.
     */
    protected Vector getAllOnlinePlayersExcept(GameUser fromUser) {
      Vector v = new Vector();
        for (Enumeration e = getJoinedPlayers().elements() ; e.hasMoreElements() ;) {
            GameUser gameUser = (GameUser) e.nextElement();
            if (gameUser != null) {
          if (gameUser != fromUser) {
            if( gameUser.isOnline() ) {
              v.add(gameUser);
            }
          }
        }
      }
      return v;	
    }
  
	/**
	 * Matches by the original user's nick, or by the seat's name when it has no original user.
	 */
	public GameUser isPlayer(User newUser) {
        for (Enumeration e = getJoinedPlayers().elements(); e.hasMoreElements();) {
      GameUser gameUser = (GameUser)e.nextElement();
      if (gameUser != null) {
        User orig = gameUser.getOriginalUser();
        if( orig==null ) {
          if (gameUser.getName().equals(newUser.getNick())) {
            return gameUser;
          }
          
        } else if (orig.getNick().equals(newUser.getNick())) {
          return gameUser;
        }
      }
    }
    return null;
  }
    
    /**
     * Returns the first supervisor that GameSupervisor.isOriginal matches, or null.
     */
    public GameSupervisor isSupervisor(User newUser) {
        for (Enumeration e = supervisors.elements(); e.hasMoreElements();) {
            GameSupervisor gameUser = (GameSupervisor) e.nextElement();
            if (gameUser != null && gameUser.isOriginal(newUser)) {
                return gameUser;
            }
        }
        return null;
    }
    
    public void setState(ResponseState st) {
        state = st;
    }
  
    /**
     * Delegates to the state set by setState.
     */
    public void setUserResponse(GameUser fromUser, boolean response) throws Exception {
        state.response(fromUser, response);
    }
  
  /**
   * A new vector of the joined players, so callers may change it freely.
   */
  public Vector getAllPlayers() {
    Vector v = new Vector();
    for(Enumeration e = getJoinedPlayers().elements(); e.hasMoreElements(); ) {
        GameUser gameUser = (GameUser) e.nextElement();
      v.add(gameUser);
    }
    return v;
  }
  
  public abstract TableData getTableData();
  
    /**
     * Resets for another game: clears the started flag and ready flags, tells clients to restart
     * unless money is played, waits for any save in progress, clears substitution state on each
     * player and schedules a table-info refresh.
     */
    public void startNewGame() throws Exception {
        started = false;     
        for (int i=0 ; i < players.size() ; i++) {
            if (players.elementAt(i) instanceof GameUser) {
          GameUser user = (GameUser)players.elementAt(i);
          if (user != null) user.ready = false; 
        }
      }    
      if (!getConvention().isMoneyGame()) {
        sendToEveryone(createRestartTableMessage(getId()));
    }

        // wait while the saved game is being written
        while (getWritingSavedGameFlag()) {
            Thread.sleep(100);
    }
    
        // Runs after the save wait so a save in progress sees the substitution state it started
        // with.
        for (int i=0 ; i < players.size() ; i++){
            if (players.elementAt(i) instanceof GameUser) {
          GameUser user = (GameUser)players.elementAt(i);
          if (user != null) {
                    user.setReplacingUser(null);
                    user.setWasSubstituted(false);
                    user.setSubstitute(false);
                    user.restart();
        }
      }
        }

        try {
          clearOperationResponses();
            // The refresh comes 5 seconds later; if the timer was already cancelled by
            // disposeBeforeDelete the IllegalStateException is ignored.
            getTimer().schedule(new TimerTask() {
                public void run() {
                    updateInfoForAllTables();
        }}, 5000);
        } catch (IllegalStateException e) {}   
  }
  
    private static ClientMessage createRestartTableMessage(final long id) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                Table table = remoteUser.getTable(id);
                table.restartTable();
            }
        };
  }

    public abstract GameSnapshot getSnapshot(User user);

    /**
     * Closes every client's open windows first, then reattaches the returning user to the first
     * seat whose original user matches; a user who matches no seat causes
     * IllegalArgumentException.
     */
    public void returnUserIntoGame(User newUser) throws Exception {
    sendToEveryone(GameFinishMessageFactory.hideAllOpenedWindowsMessage(getId()));
        for (Enumeration e = players.elements(); e.hasMoreElements();) {
            Object o = e.nextElement();
            if (!(o instanceof GameUser)) {
                continue;
            }
            GameUser gameUser = (GameUser) o;
            if (gameUser.isOriginal(newUser)) {
                gameUser.setUser(newUser);
                gameUser.isExited = false;
                return;
            }
        }
        throw new IllegalArgumentException("Invalid user");
    }
    
    /**
     * A player counts as returned once online again.
     */
    private static boolean userReturned(GameUser user) {
        return user.isOnline();
    }

    /**
     * First online seat in order; throws when nobody is online, and every seat must be a game
     * user.
     */
    private GameUser findFirstPlayer() {
        for (Enumeration e = players.elements(); e.hasMoreElements();) {
            GameUser isThatUser = (GameUser) e.nextElement();
            if (isThatUser.isOnline()) {
                return isThatUser;
            }
        }
        throw new IllegalArgumentException("No more users!!!");
    }

    /**
     * Finds the seat with the same name and returns the next one, wrapping from the last seat to
     * seat 0; throws if the name is not seated.
     */
    private GameUser findNextPlayer(GameUser g) {
        GameUser u;
        for (int i = 0; i < players.size(); i++) {
            u = (GameUser) players.get(i);
            if (u.getName().equals(g.getName())) {
                if (i == (players.size() - 1)) {
                    return (GameUser) players.get(0);
                } else {
                    return (GameUser) players.get(i + 1);
                }
            }
        }
        throw new IllegalArgumentException("No more users!!!");
    }
  
    /**
     * Sends the invitation with the game id, the internal id and the name of the player to be
     * replaced.
     */
    public void invitePlayer(User subst, GameUser insteadOf) throws Exception {
        subst.send(createInvitePlayerMessage(getId(), getInternalId(), insteadOf.getName()));
  }
  
    private static ClientMessage createInvitePlayerMessage(final long id, final long tb, final String name) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                remoteUser.showSubstituteInvitation(id, tb, name);
    }
  };
  }
  
    /**
     * Accepting an offer goes through the same path as any positive response.
     */
    public void userAgreeReplace(User user, GameUser replacable) throws Exception {
        processReplaceMeOfferResponse(replacable, user, true);
    }
    
    private boolean isSupervisedBy(User user) {
        GameSupervisor sup = getGameSupervisor(user);
        return sup != null;
    }
  
    public void userDisagreeReplace(User user, GameUser replacable) throws Exception {
    }

    public static ClientMessage requsetSubstituteListWithMoneyGame(final long gameId, final long subsForUser) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                remoteUser.send(SubstituteMessage.createSubstituteMessage(gameId, subsForUser, false));
        }};
    }

 /**
  * Marks the player as wanting a substitute. Whether money is played comes from the gammon
  * convention's moneyGameType compared with 4, or from the convention for other games. Money games
  * ask the first online seat's client to request the substitute list; other games record the need
  * and alert every user in the original user's server list.
  */
 public void setSubstitutionStatus(GameUser fromUser) throws Exception {
        fromUser.setSubstitute(true);
    boolean isMoneyGame = false;
        if (convention instanceof GammonConvention) {
            isMoneyGame = (((GammonConvention)convention).moneyGameType != 4);
        } else {
            isMoneyGame = convention.isMoneyGame();
        }
    if (isMoneyGame) {
            for (int i = 0; i < players.size(); i++) {
                GameUser user = (GameUser)players.get(i);
                if (user.isOnline()) {
                    user.send(requsetSubstituteListWithMoneyGame(getId(), fromUser.getUserId()));
                    break;
        }
      }
    } else {
      // Only non-money games keep an entry here; unsetSubstitutionStatus and a finished
      // replacement remove it.
      m_substituteNeeded.put(new Long(fromUser.getUserId()), new Boolean(true));
            Vector v = server.getUserList(fromUser.getOriginalUser().getId());
            for (int i = 0; i < v.size(); i++) {
                User user = server.getUser(((UserData)v.get(i)).UIN);
                user.send(createUserRequestsSubstitution(getId(), fromUser.getUserId()));
      }
    }
        // Both paths end by refreshing table data and showing the substitute icon on every client.
        RefreshTableDataMessage.refreshGame(getId(), getServer());
        sendToEveryone(showSubstitueStatusAtPlayerHeadPanel(getId(), fromUser.getUserId(), true));
  }

  /**
   * Runs on the client: toggles the substitute icon on the matching opponent's head panel and on
   * the user's own panel if it belongs to that id.
   */
  public static ClientMessage showSubstitueStatusAtPlayerHeadPanel(final long gameId, final long userId, final boolean isSubst) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                Table table = remoteUser.getTable(gameId);
                if (table == null) return;
                Hashtable h = table.getOpponents().getOpponentHashtable();
        for (Enumeration e = h.elements() ; e.hasMoreElements() ;) {
                    Opponent op = (Opponent)e.nextElement();
          if (op.getUserId() == userId) {
            op.getHeadPanel().showNeedSubstituteIcon(isSubst);
          }
        }
        PlayerHeadPanel p = table.getPlayer().getHeadPanel();
        if (p != null && p.getUserId() == userId) p.showNeedSubstituteIcon(isSubst);
      }
    };
  }
  
        public static ClientMessage moveToHallMessage(Server server, final long roomId) {
            if (server.isPublicRoom(roomId)) {
                return new ClientMessage() {
                    public void process(RemoteUser remoteUser) throws Exception {
        }
      };
            } else {
                return new ClientMessage() {
                    public void process(RemoteUser remoteUser) throws Exception {
      }
                };
}
  }

    private static ClientMessage createUserRequestsSubstitution(final long id, final long userId) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                remoteUser.setUserSubstitute(id, userId, true);
            }
        };
  }

 /**
  * Clears the substitute flag, the waiting entry and the name from the table data's need list,
  * tells room users and hides the icon.
  */
 public void unsetSubstitutionStatus(GameUser fromUser) throws Exception {
    fromUser.setSubstitute(false);
        m_substituteNeeded.remove(new Long(fromUser.getUserId()));
        ((TableDataImpl)getTableData()).m_needSub.remove(fromUser.getName());
        server.sendToRoomUsers(createUserCancelsSubstitution(getId(), fromUser.getUserId()), this);
        sendToEveryone(showSubstitueStatusAtPlayerHeadPanel(getId(), fromUser.getUserId(), false));
        RefreshTableDataMessage.refreshGame(getId(), getServer());
  }
  
    /**
     * Clears every non-Bolvan player; a failure for one player is printed and the loop moves on,
     * then table data is refreshed once.
     */
    public static void unsetAllSubsitutes(AbstractGame game) {
        for (int i = 0; i < game.getPlayers().size(); i++) {
            Object o = game.getPlayers().get(i);
            if (o instanceof GameUser) {
                GameUser gUser = (GameUser)o;
                if (gUser instanceof Bolvan) continue;
                try {
                    game.unsetSubstitutionStatus(gUser);
                } catch (Exception e) {
                    e.printStackTrace();
        }
      }
    }
        try {
            RefreshTableDataMessage.refreshGame(game.getId(), game.getServer());
        } catch (Exception e) {
            e.printStackTrace();
  }
  }
  
    private static ClientMessage createUserCancelsSubstitution(final long id, final long userId) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                remoteUser.setUserSubstitute(id, userId, false);
            }
        };
  }

    /**
     * Sends the offer to the given seat, naming the user who would take over.
     */
    public void offerReplaceOnlinePlayer(GameUser subs, User user) throws Exception {
        subs.send(createOfferToSubstitute(getId(), user.getName()));
  }

    private static ClientMessage createOfferToSubstitute(final long id, final String name) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                Table table = remoteUser.getTable(id);
                table.displayOfferReplace(name);
            }
        };
  }
  
    public HashMap getSubsNeededHashMap() {
        return m_substituteNeeded;
    }

    /**
     * Compares the bound User by reference, so only the exact connected User object counts as
     * seated.
     */
    private boolean isNowAtTable(User user) {
        for (Iterator it = getPlayers().iterator() ; it.hasNext() ;) {
            Object o = it.next();
            if (!(o instanceof GameUser)) {
                continue;
            }
            GameUser gameUser = (GameUser) o;
            if (gameUser.getUser() == user) return true;
        }
        return false;
    }
    
    /**
     * Any response first re-enables substitution; a negative response does nothing more. A
     * positive one for an offline player goes to processTechnicalProblemReplace; otherwise the
     * current holder is told, the substitute replaces them, a snapshot is stored for the original
     * nick, the old user is sent away and the substitute is reseated.
     */
    public void processReplaceMeOfferResponse(GameUser user, User replacing, boolean response) throws Exception {
    setSubstitueAvail(true);
        // A user already seated here cannot also replace someone.
        if (isNowAtTable(replacing)) return;
        if (response) {
            if (!user.isOnline()) {
      processTechnicalProblemReplace(user, replacing);
                return;
            }
      user.setSubstituteConvention(false);
        // The cancel-replacement button is removed for whoever holds the seat now: the original
        // user, or the earlier substitute when one exists.
        if(user.replacing==null) {
      user.getOriginalUser().send(createUserBeingReplaced(getId()));
        } else {
      user.replacing.send(createUserBeingReplaced(getId()));
            }
            if (isSupervisedBy(replacing)) {
                removeSupervisor(replacing);
            }
            long userId = user.getUserId();
            // Captured before replaceOnlineUser changes the seat's User, so the leave messages
            // reach the user who is losing the seat.
            User currentUser = user.getUser();
            user.setSubstitute(true);
            replacing.setWasSubstituted(true);
            user.setWasSubstituted(true);
            replaceOnlineUser(user, replacing);
            GameSnapshot snap;
            // If the seat still shows the original id, the snapshot is taken for the incoming
            // user; otherwise it is taken for the original user.
            if (user.getUserId() == user.getOriginalUser().getId()) {
                Logger.log(Logger.SERVER, "old user returns!");
      snap = getSnapshot(replacing);
      } else {
        snap = getSnapshot(user.getOriginalUser());
        }
            // Marks the incoming user's entry in the snapshot as a new complete client user at the
            // same position.
            for (int i = 0; i < snap.getPlayers().size(); i++) {
                Object o = snap.getPlayers().get(i);
        if (o instanceof CompleteClientGameUser) {
            if (((CompleteClientGameUser)o).getUserId() == replacing.getId()) {
                    snap.getPlayers().setElementAt(new CompleteClientGameUser(replacing.getId(), replacing.getNick(), ((CompleteClientGameUser)o).pos, false, true), i);
          }
        }
      }
            for (int i = 0; i < players.size(); i++) {
                Object o = players.get(i);
        if (o instanceof CompleteClientGameUser) {
          CompleteClientGameUser u = (CompleteClientGameUser)o;
          if (u.getUserId() == replacing.getId()) {
                        players.setElementAt(new CompleteClientGameUser(replacing.getId(), replacing.getNick(), u.pos, false, true), i);
          }
        }
      }
            // Stored under the original nick, where getGameSnapshot looks it up.
            m_gameSnapshots.put(user.getOriginalUser().getNick(), snap); 
            currentUser.send(new UserLeavesTableMessage(getId(), currentUser.getId()));
            currentUser.send(new LeaveTableMessage(getId()));
            // Reseats under the old user's id, which tryJoinSubstitutedUser uses to clear the old
            // playing-game link and rename stakes.
            seatSubstitutedPlayer(user, currentUser.getId());
      saveXMLtoDB(SaveUtils.getSubstitueXML(user.getOriginalUserName(), user.getName()));
            server.getGame(getId()).sendToEveryone(repaintHeadPanel(getId(), userId));
            m_substituteNeeded.remove(new Long(userId));
      RefreshTableDataMessage.refreshGame(getId(), server);
    }
  }
  
  /**
   * Replacement when the seat's user is offline: same steps as a positive offer, except that the
   * seat's User may be null and no one is told of the replacement beforehand. The lost-connection
   * text for the seat is also cleared.
   */
  public void processTechnicalProblemReplace(GameUser user, User replacing) throws Exception {
    setSubstitueAvail(true);
        if (isNowAtTable(replacing)) return;
    if (isSupervisedBy(replacing)) {
            removeSupervisor(replacing);
    }
    user.setSubstituteConvention(false);
        // Both values are read before replaceOnlineUser changes the seat, so they still describe
        // the absent user.
        User currentUser = user.getUser();
        long userId = user.getUserId();
    user.setSubstitute(true);
        replacing.setWasSubstituted(true);
    user.setWasSubstituted(true);
    replaceOnlineUser(user, replacing);
    GameSnapshot snap;
        // Here the snapshot choice compares names rather than ids.
        if (user.getName().equals(user.getOriginalUser().getName())) {
      snap = getSnapshot(replacing);
      } else {
        snap = getSnapshot(user.getOriginalUser());
      }
        for (int i = 0; i < snap.getPlayers().size(); i++) {
            Object o = snap.getPlayers().get(i);
        if (o instanceof CompleteClientGameUser) {
            if (((CompleteClientGameUser)o).getUserId() == replacing.getId()) {
                    snap.getPlayers().setElementAt(new CompleteClientGameUser(replacing.getId(), replacing.getNick(), ((CompleteClientGameUser)o).pos, false, true), i);
          }
        }
      }
            for (int i = 0; i < players.size(); i++) {
                Object o = players.get(i);
        if (o instanceof CompleteClientGameUser) {
          CompleteClientGameUser u = (CompleteClientGameUser)o;
          if (u.getUserId() == replacing.getId()) {
                        players.setElementAt(new CompleteClientGameUser(replacing.getId(), replacing.getNick(), u.pos, false, true), i);
          }
        }
      }
            m_gameSnapshots.put(user.getOriginalUser().getNick(), snap); 
            // An absent user may have no connection, so the leave messages are sent only when one
            // exists.
            if (currentUser != null) {
                currentUser.send(new UserLeavesTableMessage(getId(), currentUser.getId()));
                currentUser.send(new LeaveTableMessage(getId()));
        }
            seatSubstitutedPlayer(user, userId);
      saveXMLtoDB(SaveUtils.getSubstitueXML(user.getOriginalUserName(), user.getName()));
      user.send(createRemoveLostConnection(getId(), user.getUserId()));
            server.getGame(getId()).sendToEveryone(repaintHeadPanel(getId(), userId));
            m_substituteNeeded.remove(new Long(userId));
      }

    /**
     * Runs on the client: removes the old user's view wherever an opponent panel or the player's
     * own panel carries that id.
     */
    private static ClientMessage repaintHeadPanel(final long gameId, final long oldUserId) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                Table table = remoteUser.getTable(gameId);
                Hashtable h = table.getOpponents().getOpponentHashtable();
        for (Enumeration e = h.elements() ; e.hasMoreElements() ;) {
                    Opponent op = (Opponent)e.nextElement();
                    long userId = op.getUserId();
          if (userId == oldUserId) {
                        table.destroyUser(oldUserId);
          }
        }
        PlayerHeadPanel pan = table.getPlayer().getHeadPanel();
        if (pan != null) {
                    long userId = pan.getUserId();
          if (userId == oldUserId) {
                        table.destroyUser(oldUserId);
          }
        }
      }
    };
  }
  
    /**
     * Runs on the client: clears the status text, such as the "off" mark, for the given user.
     */
    private static ClientMessage createRemoveLostConnection(final long gameId, final long forUser) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                Table table = remoteUser.getTable(gameId);
      table.setUserMessage(forUser, "");
    }
    
    };
  }
    
    /**
     * Runs on the client: removes the cancel-replacement control if the table is open.
     */
    private static ClientMessage createUserBeingReplaced(final long id) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                Table table = remoteUser.getTable(id);
                if(table!=null) table.removeCancelReplacement();
            }
       };
    }

  /**
   * All seat swapping is done by OneToOneGameSubstitute.
   */
  private final void replaceOnlineUser(GameUser user, User replacing) {
    OneToOneGameSubstitute.makeSubstitute(this, user, replacing);
  }

  public void removeReplaced(User user) throws Exception {
        user.send(new LeaveTableMessage(getId()));
  }

    /**
     * Gives the seat back to a returning original user.
     */
    public void userReturnsToReplace(User user) {
        GameUser original = getOriginalUser(user);
    replaceOnlineUser(original, user);
  }
  
    /**
     * First game-user seat whose original user matches, or null.
     */
    private GameUser getOriginalUser(User user) {
        for (int i = 0; i < players.size(); i++) {
            Object o = players.elementAt(i);
            if (!(o instanceof GameUser)) {
                continue;
            }
            GameUser gameUser = (GameUser) players.elementAt(i);
            if (gameUser.isOriginal(user)) {
                return gameUser;
            }
        }
        return null;
    }

    /**
     * Before the game starts, the player is removed and the game is deleted once no seated game
     * user is online. After it starts, the seat is kept but detached from its User and marked
     * exited; if others are online they see the player as off and a polling thread starts,
     * otherwise the game is decided at once.
     */
    public void removeFromPlayers(User deleteUser) throws Exception {
        AbstractGame game = server.getGame(getId());
        if (game == null) return;
        final GameUser user = getGameUser(deleteUser);
        if (user == null) {
            return;
    }
        // Uses the server's registered instance for these calls, falling out quietly when the game
        // is no longer registered.
        if (!game.isStarted()) {
      user.isExited = true;
        game.removeUser(user);
            int cnt = 0;
            for (int i = 0; i < game.getPlayers().size(); i++) {
                Object o = game.getPlayers().get(i);
                if (o instanceof GameUser) {
                    GameUser gameUser = (GameUser)o;
                    if (gameUser.isOnline()) cnt++;
                }
      }
            // Counts online game users left after removal; none online means the table is deleted.
            if (cnt == 0) deleteGame();
        } else {
            // Id and name are read before the user is detached so the polling thread can still use
            // them.
            final long deletedUserId = user.getUserId();
            final String deletedUserName = user.getName();
            user.setUser(null);
            user.isExited = true;
            deleteUser.setPlayingGame(null); // we leave playing table
            RefreshTableDataMessage.refreshGame(getId(), getServer());
            if (isMoreOnline()) {
                for (Enumeration e = players.elements(); e.hasMoreElements();) {
                    GameUser gameUser = (GameUser) e.nextElement();
                    if (gameUser != null) {
                        if (gameUser.isOnline()) {
                          gameUser.send(createUserLogoffMessage(getId(), user.getUserId()));
            }
          }
                }
                // The polling thread runs every 5 seconds and stops as soon as any one of these
                // things happens: the game is deleted or no longer started, no players are online
                // (the game is decided), the user comes back online, or it becomes the absent
                // user's move.
                new Thread("SendOpponentLostConnection - Thread") {
                    public void run() {
            // poll until the user returns, the game empties or it is the user's move
            while(true) {
                            // Stops when the server no longer maps this id to the same game
                            // object, or the game has stopped.
                            if (AbstractGameImpl.this.server.getGame(game.getId()) != game || !game.isStarted()) break;
                            if (game.getOnlinePlayerNames().size() == 0) {
                                GameFinisher.makeDecissionIfNoPlayersLeft(game, true);
                                break;
                }
                            if (user.isOnline()) break;
                            // On the absent player's move, pending answers are cleared, valid
                            // substitutors see the missing-player window in mode 0, and the game
                            // is either decided or given timed automatic answers; this branch ends
                            // the loop.
                            if (isPlayersMove(user)) {
                                game.clearOperationResponses();
                                try {
                                    Vector subs = SubstituteMessage.getAllValidSubstitutesForPlayer(AbstractGameImpl.this.server, game.getId(), deletedUserId);
                                    boolean subsAvail = subs.size() > 0 || !game.getConvention().isMoneyGame();
                                    game.sendToValidSubstitutors(user, DestroyTableMessage.playerMissingWindow(game.getId(), deletedUserName, 0, subsAvail));
                } catch (Exception e) {
                  e.printStackTrace();
                }
                                if (game.getOnlinePlayerNames().size() == 0) {
                                    GameFinisher.makeDecissionIfNoPlayersLeft(game, true);
                    break;
                                }
                                GameFinishMessageFactory.answerForAllAfterSomeTime(game);
                break;
              }
                            try {
                                sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
              }
                    }
                }.start();
            } else {
                // No online players remain, so the outcome is decided without waiting.
                GameFinisher.makeDecissionIfNoPlayersLeft(game, true);
            }
        }
    }

    /**
     * True if any seat, reservation or player, reports online.
     */
    private boolean isMoreOnline() {
        for (Enumeration e = players.elements(); e.hasMoreElements();) {
            SittingUser gameUser = (SittingUser) e.nextElement();
            if (gameUser != null) {
                if(gameUser.isOnline()) {
                  return true;
                }
      }
    }
    return false;
  }
    
  /**
   * Sends a leave message to every joined player and supervisor and clears the playing-game link
   * for members whose isUserConnection(null) is false, sends supervisors another leave message,
   * then removes the game from the server.
   */
  public void deleteGame() throws Exception {
    Enumeration e = getAllGameUsers();
        while (e.hasMoreElements()) {
            Object ob = e.nextElement();
        GameMember gameUser = (GameMember)ob;
        if(gameUser!=null) {
          if(!gameUser.isUserConnection(null)) {
        gameUser.send(new LeaveTableMessage(getId()));
        gameUser.getUser().setPlayingGame(null);
      }
    }
      }
        for (int i = 0; i < supervisors.size(); i++) {
            GameSupervisor user = (GameSupervisor) supervisors.elementAt(i);
      user.send(new LeaveTableMessage(getId()));
    }
    server.deleteGame(this);
  }
  
  /**
    * Returns joined players and supervisors of the table
    * @return Enumeration
    */
  public Enumeration getAllGameUsers() {
    // Joined players first, then supervisors, in one new vector.
    Vector vec = new Vector();
    vec.addAll(getJoinedPlayers());
    vec.addAll(supervisors);
    return vec.elements();
  }
  
 /**
  * Restoring the last record id lets the next save continue the numbering, with the next record at
  * lastRecordID + 1.
  */
 public void setLastRecordID(long lastRecordID) {
        m_recordID = lastRecordID;
    }
  
  public long getLastRecordID() {
    return m_recordID;
    }
    
  public Timer getTimer() {
    return timer;
  }
  
    /**
     * Empty default for game types that keep extra timers.
     */
    public void stopAllTimers() throws Exception {
    }
  
    public boolean isClosedSupervisionValid() {
    return getConvention().zakritoeNabljudenie;
  }
  
    /**
     * Copy of the seats whose occupant is non-null and joined, in seat order.
     */
    public Vector getJoinedPlayers() {
    Vector vec = new Vector();
    SittingUser user;
        for (int i = 0; i < players.size(); i++) {
      user = (SittingUser)players.elementAt(i);
            if (user != null && user.isJoined()) {
        vec.add(user);
      }
    }
    return vec;
  }

    /**
     * Runs on the client: sets the "off" status text for the departed player if the table is open.
     */
    private static ClientMessage createUserLogoffMessage(final long id, final long deleteUser) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {
                Table table = remoteUser.getTable(id);
                if(table!=null) table.setUserMessage(deleteUser, RS.getString("off"));
            }
    };
  }

  /**
   * The supervision link is always cleared, even for a user who was not supervising here.
   */
  public void removeFromSupervisors(User deleteUser) throws Exception {
        GameSupervisor user = getGameSupervisor(deleteUser);
    if (user != null) {
            supervisorQuits(user);
    }
    deleteUser.setSupervisionGame(null);
  }
  
  /**
   * The raw convention type id, unlike getGameTypeId, which maps subtypes to parent types.
   */
  public int getType() {
    return getConvention().type.getGameTypeId();
  }

    public boolean isStarted() {
        return started;
    }



  public void setId(long pGameId) {
        id = pGameId;
  }
  
    /**
     * Every change of the flag is followed by a table data refresh; failures are printed.
     */
    public void setStarted(boolean st) {
        started = st;
        try {
            RefreshTableDataMessage.refreshGame(getId(), getServer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCreator(GameUser creator) {
        this.creator = creator;
    }

    public int getPlayersNumber() {
        return convention.playersNumber;
    }
    
    /**
     * Next player after answering, skipping player1 once.
     */
    public GameUser getNextAfterAndNot(GameUser answering, GameUser player1) {
      GameUser ret = getNext(answering);
      if (ret == player1) {
        ret = getNext(ret);
      }
      return ret;
    }

    /**
     * Skips up to two excluded players; with seats A, B, C, D, answering A and excluded B and C,
     * the result moves from B to C to D.
     */
    public GameUser getNextAfterAndNot(GameUser answering, GameUser player1, GameUser player2) {
      GameUser ret = getNext(answering);
      if (ret == player1 || ret == player2) {
        ret = getNext(ret);
        if (ret == player1 || ret == player2) ret = getNext(ret);
}
      return ret;
    }

  
    public void setCards(Vector cards) {
    }

    /**
     * Finds the seat by reference; a user who is not seated causes IllegalArgumentException.
     */
    public int getPlayerPosition(SittingUser thisUser) {
      for(int i = 0; i < players.size(); i++) {
            SittingUser user = (SittingUser) players.elementAt(i);
        if(user==thisUser) return i;
      }
      throw new IllegalArgumentException("impossible");
}
}
