/*
 * Holds the client-side state of one logged-in user and routes server replies into the Swing
 * client. Open tables are kept in games by game ID, and player groups and chat name lists are kept
 * alongside them. Requests go to the server through the shared ConnectionWithServer, often as
 * anonymous ServerMessage subclasses whose process body runs on the server with its Server and
 * ConnectionWithClient. processLogin must run before getId, getStatusId or the status checks,
 * because it is what sets m_playerData. Synchronous requests pass through addRegistrant,
 * sendMessageOnBehalf and processSynchronous, which share two timestamp-keyed maps that a
 * background timer prunes.
 */
package com.aldetor.client.other;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.LightweightConnection;
import com.aldetor.client.SoundPlayer;
import com.aldetor.client.chat.ClientChat;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.DestroyTableMessage;
import com.aldetor.client.messages.LoginMessage;
import com.aldetor.client.messages.queue.QueueManager;
import com.aldetor.client.messages.queue.QueueRegistrant;
import com.aldetor.client.messages.queue.SynchronousMessage;
import com.aldetor.client.messages.queue.SynchronousMessageReply;
import com.aldetor.client.other.consolepanel.ConsoleNewMessageSubWindow;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.CardLookElement;
import com.aldetor.client.table.CardOpponents;
import com.aldetor.client.table.CardPlayer;
import com.aldetor.client.table.CardSizeElement;
import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.Player;
import com.aldetor.client.table.PlayersLocationsArchive;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.gammon.GammonTable;
import com.aldetor.client.tournaments.TournamentsCache;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ButtonlessSubWindow;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.BetLevelForGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.HallsGamesData;
import com.aldetor.server.Logger;
import com.aldetor.server.PersonalType;
import com.aldetor.server.SavedGameInfo;
import com.aldetor.server.Server;
import com.aldetor.server.ServerRuntimeStats;
import com.aldetor.server.SupervisionSnapshot;
import com.aldetor.server.TableCreatedException;
import com.aldetor.server.UserData;
import com.aldetor.server.gammon.GammonGame;
import com.aldetor.server.messages.FinanceInfoMessageFactory;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.MoneyTransferMessageFactory;
import com.aldetor.server.messages.ServerChatMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.messages.TableInfo;
import com.aldetor.server.pref.GameSnapshot;
import com.aldetor.server.tournaments.TournamentInfo;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RemoteUser implements GroupsListenerDispatcher, QueueManager
{
  /**
   * Compared with getStatusId() by isPlayer, isMaster and isAlerator, which drive
   * refreshChangeProlongLevel.
   */
  public static int PLAYER = 4;
  public static int MASTER = 5;
  public static int ALERATOR = 6;

  /**
   * 5 * 60 * 1000 = 300000 ms, or five minutes. A request ID older than this is dropped by the
   * pruning timer, which also uses this value as its period.
   */
  private static final long expirationDelay = 5 * 60 * 1000;

  /**
   * Null until processLogin stores the login data. getNick copes with null, but getId,
   * getStatusId, setStatusId and getStatus dereference it directly.
   */
  private PlayerData m_playerData;

  /**
   * Keys are Long game IDs from Table.getGameId(). addGame and removeGame keep this map in step
   * with the tables shown in the main window.
   */
  public final Hashtable games = new Hashtable(); //Associates table ID with the Table
  public Map groups = new HashMap(); //Associates group ID with the PlayerGroup
  public final Hashtable banks = new Hashtable();
  public GameMainWindow mainWindow = null;
  private boolean m_isInGameAlready = false;
  /**
   * Set to true only at the end of a fresh login in processLogin. processLogin reads it to tell a
   * reconnect from a first login, and logOff reads it to decide whether to ask the server to
   * remove the user.
   */
  private boolean m_aleradyLoggedOn = false;

  /**
   * Built in the two-argument constructor. processLogin hides it once a login reply arrives, and
   * showVersionChangedMessage disposes it.
   */
  public ConnectionLostWindow connectionLostWindow;
  /**
   * Only the most recent version-changed dialog is kept here. An earlier one is hidden and
   * disposed before a new one is built.
   */
  private ButtonChoice versionChangedWindow = null;
  
  /**
   * addRecipientHistory keeps this list most-recent-first with no duplicates and resets the cursor
   * below to -1.
   */
  public List privateRecipients = new ArrayList(); //History of all entered recipient names (list of String)
  public List privateSenders = new ArrayList(); //History of all entered sender names (list of String)
  public int privateRecipientsIt = 0;
  public int privateSendersIt = 0;
  public boolean activeChat = false;

  public ConnectionWithServer connection = null;
  private Vector groupListeners = new Vector();

  /**
   * Maps the millisecond timestamp handed out by addRegistrant to its QueueRegistrant.
   */
  private Map registrants = new HashMap();
  /**
   * Maps each synchronous message ID, which is also a millisecond timestamp, to the registrant ID
   * that sent it. The pruning timer keys its age check on this ID.
   */
  private Map registrantRequests = new HashMap();
  /**
   * Chat user names, filled from the login list and from new-user announcements. Only
   * addSimpleUserName checks for duplicates.
   */
  private Vector playersAtChat = new Vector();

  private PersonalType personalType;

  public Map consoleNewMessageFilters = new HashMap();
  public Vector consoleMessageSpooler = new Vector();

  /**
   * setMessagesBlocking sets this flag, and nothing in this class clears it.
   */
  private boolean isMessagesBlocking = false;
  public GameBetLevelFactory m_gameBets;
  public long m_gameHallId;
  public long m_gameRoomId;

  /**
   * The thread that scrolls the news banner. changeInformationString stops it and replaces it.
   */
  private Thread newsThread;

  public RightButtonsData rightButtonsData = new RightButtonsData();

  public PlayersLocationsArchive playersLocationsArchive = null;

  protected Preferences m_userPrefs;

  public GameSubwindowSaver subwindowSaver;
  public ButtonChoice noSubsAvailButtonChoice;
  
  /**
   * Only starts the pruning timer. The two-argument constructor chains to it before wiring the
   * window and the connection.
   */
  public RemoteUser()
  {
    // Periodically drops synchronous requests older than expirationDelay
    java.util.TimerTask connectionsMonitor = new java.util.TimerTask()
    {
      public void run()
      {
        long tCurrentTime = System.currentTimeMillis();
        // Each key is the time its request was sent. For example, an ID of 1000 is removed once
        // the current time passes 301000. Removal goes through the iterator so the map changes
        // without breaking the loop.
        for (Iterator tIterator = registrantRequests.keySet().iterator(); tIterator.hasNext();)
        {
          Long tID = (Long) tIterator.next();
          if (tCurrentTime - tID.longValue() > expirationDelay)
          {
            synchronized (registrantRequests)
            {
              tIterator.remove();
            }
          }
        }
      }
    };

    // Timer(false) runs its task on a non-daemon thread, and every RemoteUser starts its own
    // timer.
    Timer tConnectionsMonitorTimer = new Timer(false);
    // The first prune runs after expirationDelay * 5, which is 25 minutes. Later prunes run every
    // 5 minutes.
    tConnectionsMonitorTimer.schedule(connectionsMonitor, expirationDelay * 5, expirationDelay);
  }

  public RemoteUser(GameMainWindow pMainWindow, LightweightConnection pConnection) throws Exception
  {
    // this() starts the pruning timer. mainWindow must be assigned before loadCardSize, because
    // loadCardSize reads preferences through it.
    this();
    mainWindow = pMainWindow;
    connection = new ConnectionWithServer(this, pConnection);
    // Makes ConnectionWithServer the processor of the lightweight connection, so incoming data is
    // handled by the wrapper that holds this RemoteUser.
    pConnection.setProcessor(connection);
    loadCardSize();
    connectionLostWindow = new ConnectionLostWindow(this);
  }

  /**
   * Applies the gap to every open CardTable and skips other tables, such as gammon tables. It then
   * re-lays the cards so the new gap shows at once. The player's own cards are arranged only when
   * the table's player is a CardPlayer, while the opponents are always cast to CardOpponents.
   */
  public void setCardsGap(int gap)
  {
    for (Iterator it = games.values().iterator(); it.hasNext();)
    {
      Table table = (Table) it.next();
      if (table instanceof CardTable)
      {
        CardTable cardTable = (CardTable) table;
        cardTable.setCardsGap(gap);

        // arreange all cards lying of the table
        if (cardTable.getPlayer() instanceof CardPlayer)
        {
          ((CardPlayer) cardTable.getPlayer()).arrangeCards();
        }

        ((CardOpponents) cardTable.getOpponents()).arrangeCards();
      }
    }
  }

  private long dealerId = 0;

  public long getDealerId()
  {
    return dealerId;
  }

  public void setDealerId(long id)
  {
    dealerId = id;
  }

  // User tournament id
  private int m_userTournamentId;

  public int getUserTournamentId()
  {
    return m_userTournamentId;
  }

  /**
   * Looks the stored ID up in the current tournaments of tournamentsCache and casts the result to
   * TournamentInfo.
   */
  public TournamentInfo getUserTournament()
  {
    return (TournamentInfo) tournamentsCache.getCurrentTournaments().get(m_userTournamentId);
  }

  /**
   * An ID of 0 means not registered. The tournament tab is marked registered for any nonzero ID,
   * and exactly one of the register or cancel-registration buttons is shown. Both UI parts are
   * null-checked because they may not exist yet.
   */
  public void setUserTournamentId(int userTournamentId)
  {
    m_userTournamentId = userTournamentId;
    if (mainWindow.tournamentTab != null)
    {
      mainWindow.tournamentTab.setRegistered(m_userTournamentId != 0);
    }
    if (mainWindow.room != null)
    {
      mainWindow.room.roomButtons.realTournamentRegistrationButton
        .setVisible(m_userTournamentId == 0);
      mainWindow.room.roomButtons.cancelTournamentRegistrationButton
        .setVisible(m_userTournamentId != 0);
    }
  }

  public void setTournamentStarted(boolean b)
  {
    if (mainWindow.tournamentTab != null)
    {
      mainWindow.tournamentTab.setUserTournamentStarted(b);
    }
  }

  /**
   * The lost-connection flag lives in the inner connection object, and both this setter and the
   * getter below delegate to it.
   */
  public void setConnectionLostStatus(boolean b)
  {
    connection.connection.setConnectionLostStatus(b);
  }

  public boolean getConnectionLostStatus()
  {
    return connection.connection.getConnectionLostStatus();
  }

  public boolean isAlreadyLoggedOn()
  {
    return m_aleradyLoggedOn;
  }

  // Connection with the server
  public ConnectionWithServer getConnection()
  {
    return connection;
  }

  /**
   * Buffering is switched on while a table is being built in processLoadedGame and
   * processSupervisedGame, and off when the build ends. Exceptions are printed and swallowed, so
   * callers carry on either way.
   */
  public void setNeedMessageBuffering(boolean b)
  {
    try
    {
      connection.connection.setNeedBufferization(b);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  public void setMessagesBlocking()
  {
    isMessagesBlocking = true;
  }

  public boolean isMessagesBlocking()
  {
    return isMessagesBlocking;
  }

  /**
   * This method and the five after it delegate to m_gameBets. This class never assigns m_gameBets,
   * so it has to be set on this object before any of them is called.
   */
  public long getWorkingLevel(long playerStatusId, long hallId)
  {
    return m_gameBets.getWorkingLevel(playerStatusId, hallId);
  }

  public BetLevelForGame getBetLevelForGameWithPlayer(long statusId, long hallId, long gameSubtype)
  {
    return m_gameBets.getBetLevelForGameWithPlayer(statusId, hallId, gameSubtype);
  }

  public BetLevelForGame getBetLevelForGame(long betLevel, long gameSubtype)
  {
    return m_gameBets.getBetLevelForGame(betLevel, gameSubtype);
  }

  public boolean isBetLevelInHall(long hallId, long betLevelId)
  {
    return m_gameBets.isBetLevelInHall(hallId, betLevelId);
  }

  public long getHallBetLevel(long hallId)
  {
    return m_gameBets.getHallBetLevel(hallId);
  }

  public long getBetLevelForPlayer(long statusId)
  {
    return m_gameBets.getBetLevelForPlayer(statusId);
  }

  /**
   * Uses the current millisecond time as a unique ID. If two registrations land in the same
   * millisecond, say 5000, the second one spins under the lock until the clock reaches 5001.
   */
  public Long addRegistrant(QueueRegistrant pRegistrant)
  {
    synchronized (registrants)
    {
      while (true)
      {
        Long tDate = new Long(System.currentTimeMillis());
        if (!registrants.containsKey(tDate))
        {
          registrants.put(tDate, pRegistrant);
          return tDate;
        }
      }
    }
  }

  /**
   * Requests already sent for this registrant stay in registrantRequests until the timer prunes
   * them. Their replies are then dropped by processSynchronous because the registrant is gone.
   */
  public void removeRegistrant(Long pRegistrantID)
  {
    registrants.remove(pRegistrantID);
  }

  /**
   * Returns false without sending when the registrant is unknown. Otherwise it reserves a unique
   * timestamp message ID, stamps the message with it and sends the message. If send throws, it
   * returns false and the reserved ID is left for the timer to prune.
   */
  public boolean sendMessageOnBehalf(Long pRegistrantID, SynchronousMessage pMessage)
  {
    if (!registrants.containsKey(pRegistrantID))
    {
      return false;
    }
    Long tMessageID;

    // The lock is taken on each try, so the check and the put are atomic with respect to each
    // other and to the pruning timer's removals.
    while (true)
    {
      tMessageID = new Long(System.currentTimeMillis());

      synchronized (registrantRequests)
      {
        if (!registrantRequests.containsKey(tMessageID))
        {
          registrantRequests.put(tMessageID, pRegistrantID);
          break;
        }
      }
    }

    pMessage.setID(tMessageID);

    try
    {
      send(pMessage);
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Finds the registrant by following the reply ID to the registrant ID and then to the
   * registrant. A reply whose request has been pruned, or whose registrant was removed, is
   * silently ignored. The request entry is not removed here, so it stays until the timer drops it.
   */
  public void processSynchronous(SynchronousMessageReply pReply)
  {
    Long tID = pReply.getID();

    if (!registrantRequests.containsKey(tID))
    {
      return;
    }

    Long tRegistrantID = (Long) registrantRequests.get(tID);

    if (!registrants.containsKey(tRegistrantID))
    {
      return;
    }

    ((QueueRegistrant) registrants.get(tRegistrantID)).processReply(pReply);
  }

  public void addGroupListener(PlayerGroup.groupsChangeListener pGroupsChangeListener)
  {
    groupListeners.add(pGroupsChangeListener);
  }

  /**
   * Replaces the groups map outright rather than merging into it. It then notifies the listeners
   * in the order they were added, followed by the player info panel and the find window.
   */
  public void updateGroupsWith(Map pGroups)
  {
    groups = pGroups;
    for (int i = 0; i < groupListeners.size(); i++)
    {
      PlayerGroup.groupsChangeListener listener = (PlayerGroup.groupsChangeListener) groupListeners.elementAt(i);
      listener.updateGroups();
    }
    mainWindow.playerInfo.updateGroupsWith(pGroups);
    mainWindow.chatWindow.findWindow.updateGroupsList();
  }

  /**
   * Closes any connection-lost dialog and any earlier version dialog, then shows one whose only
   * button logs off and exits. The connection's running flag is turned off once the dialog is on
   * screen.
   */
  public void showVersionChangedMessage()
  {
    if (connectionLostWindow != null)
    {
      connectionLostWindow.setVisible(false);
      connectionLostWindow.dispose();
    }

    if (versionChangedWindow != null)
    {
      versionChangedWindow.setVisible(false);
      versionChangedWindow.dispose();
    }

    versionChangedWindow = new ButtonChoice(mainWindow, RS.getString("Server version has changed! Please, restart Alerator client!"), mainWindow.getGlassPane(), ModalWindowHolder.EMPTY)
    {
      public Box setupButtons()
      {
        return createButtons(RS.getString("Close client"), null, null, null);
      }

      public void sendMessage(boolean b) throws Exception
      {
        // logOff runs before exit so window positions and sound preferences are stored and the
        // server is told about the logoff.
        RemoteUser.this.logOff();
        System.exit(0);
      }
    };
    versionChangedWindow.setUsualLocation();
    versionChangedWindow.setVisible(true);
    connection.connection.setRunning(false);
  }

  /**
   * First tries to send an error report to the server. If that send fails, the exception is only
   * printed and the dialog is still shown.
   */
  public void showCantJoinTableMessage(long gameId)
  {
    try
    {
      send(savedJoiningErrorLog(gameId));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    ButtonChoice b = new ButtonChoice(mainWindow, RS.getString("An error occured while joining table"), mainWindow.getGlassPane(), ModalWindowHolder.EMPTY)
    {
      public void sendMessage(boolean b) throws Exception
      {
        setVisible(false);
        dispose();
      }

      public Box setupButtons()
      {
        return createButtons(aOK, null, null, null);
      }
    };
    b.setUsualLocation();
    b.setVisible(true);
  }

  /**
   * The returned message runs its process body on the server. There it logs the current time,
   * formatted as "dd-MM-yyyy HH:mm", together with the game ID through Logger.logErr.
   */
  private static ServerMessage savedJoiningErrorLog(final long gameId)
  {
    return new ServerMessage()
    {
      public void process(Server server, ConnectionWithClient connection) throws Exception
      {
        String time = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date());
        time = time + " can't jonining game = " + gameId;
        Logger.logErr(16, time);
      }
    };
  }

  /**
   * Moves the name to the front. For example, adding b to [a, b, c] gives [b, a, c], and a new
   * name is simply prepended.
   */
  public final synchronized void addRecipientHistory(String s)
  {
    privateRecipients.remove(s);
    privateRecipients.add(0, s);
    privateRecipientsIt = -1;
  }

  /**
   * These are static, so every RemoteUser in the JVM shares them. They stay small and white until
   * loadCardSize replaces them.
   */
  protected static CardSizeElement cardSize = CardSizeElement.getSmall();
  protected static CardLookElement cardLook = CardLookElement.getWhite();

  public final static CardSizeElement getCardSize()
  {
    return cardSize;
  }

  public final static CardLookElement getCardLook()
  {
    return cardLook;
  }

  /**
   * A "cardsize" preference of 0 selects small cards, and anything else selects big cards,
   * including a missing or non-numeric value. For example, "7" and "abc" both give big cards. A
   * "deck" value that fails CardLookElement.isOk or does not parse falls back to look 1.
   */
  public void loadCardSize()
  {
    String size = mainWindow.getPref("cardsize");
    int sizeId;

    try
    {
      // Integer.parseInt throws NumberFormatException for null as well as for text, so a missing
      // preference lands in the catch below.
      sizeId = Integer.parseInt(size);

      if (sizeId != 0 && sizeId != 1)
      {
        sizeId = 1;
      }
    }
    catch (Exception e)
    {
      sizeId = 1;
    }

    CardSizeElement el = (sizeId == 0) ? CardSizeElement.getSmall() : CardSizeElement.getBig();
    cardSize = el;

    String type = mainWindow.getPref("deck");
    int typeId = 0;

    try
    {
      typeId = Integer.parseInt(type);

      if (!CardLookElement.isOk(typeId))
      {
        typeId = 1;
      }
    }
    catch (Exception e)
    {
      typeId = 1;
    }

    CardLookElement el1 = CardLookElement.getLookById(typeId);
    cardLook = el1;
  }

  /**
   * Returns null for an unknown ID. An ID that belongs to a table of another type throws
   * ClassCastException, and the same holds for getCardTable.
   */
  public final GammonTable getGammonTable(long gameId)
  {
    return (GammonTable) getTable(gameId);
  }

  public final CardTable getCardTable(long gameId)
  {
    return (CardTable) getTable(gameId);
  }

  public final PlayerGroup getGroupById(long pGroupId)
  {
    return (PlayerGroup) groups.get(new Long(pGroupId));
  }

  /**
   * Matches names ignoring case and returns the first match in the map's iteration order, or null
   * when nothing matches.
   */
  public final PlayerGroup getGroupByName(String name)
  {
    Iterator iterator = groups.values().iterator();

    while (iterator.hasNext())
    {
      PlayerGroup data = (PlayerGroup) iterator.next();

      if (data.Name.equalsIgnoreCase(name))
      {
        return data;
      }
    }

    return null;
  }

  /**
   * When the connection is still up, it stops the connection, asks the server to remove the user
   * only if a login has completed, marks the client as closing and the connection as lost, and
   * pauses 500 ms. Window positions and sound settings are then saved whether or not the
   * connection was up.
   */
  public final void logOff()
  {
    if (!getConnectionLostStatus())
    {
      try
      {
        connection.connection.setRunning(false);
        if (isAlreadyLoggedOn())
        {
          send(removeUserFromServerAfterClose());
        }
        connection.connection.setClientClosing(true);
        connection.connection.setConnectionLostStatus(true);

        Logger.log(32, "Log Off");
        Thread.sleep(500);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    // Null entries in commonWindows are skipped rather than causing a failure.
    for (int i = 0; i < mainWindow.commonWindows.size(); i++)
    {
      ButtonlessSubWindow gameWindow = (ButtonlessSubWindow) mainWindow.commonWindows.get(i);
      if (gameWindow != null)
      {
        gameWindow.storePosition();
      }
    }

    if (mainWindow.chatWindow != null)
    {
      mainWindow.chatWindow.storePosition();

      if (mainWindow.chatWindow.tableWindow != null)
      {
        mainWindow.chatWindow.tableWindow.setVisible(false);
        mainWindow.chatWindow.tableWindow.storePosition();
      }

      if (mainWindow.chatWindow.privateWindow != null)
      {
        mainWindow.chatWindow.privateWindow.storePosition();
      }

      if (mainWindow.chatWindow.allWindow != null)
      {
        mainWindow.chatWindow.allWindow.storePosition();
      }

      if (mainWindow.chatWindow.findWindow != null)
      {
        mainWindow.chatWindow.findWindow.storePosition();
      }
    }

    if (mainWindow.consoleInfo != null)
    {
      mainWindow.consoleInfo.storePosition();

      ConsoleNewMessageSubWindow window = mainWindow.consoleInfo.consolePanel.getConsoleMessagePanel().getConsoleNewMessageSubWIndow();
      if (window != null)
      {
        window.storePosition();
      }
    }

    storeSound();

    try
    {
      // If chatWindow is null this throws NullPointerException before storePosition runs. The
      // empty catch then swallows it, and the main window position is not saved.
      mainWindow.storePosition(mainWindow.chatWindow.clientChat.getFontSize());
    }
    catch (Exception e)
    {
    }

    mainWindow.loggedOff();
    Logger.log(32, "Logoff.");
  }

  /**
   * Runs on the server, where it waits 1000 ms and then calls sendUserLogoff for this connection.
   */
  public final static ServerMessage removeUserFromServerAfterClose()
  {
    return new ServerMessage()
    {
      public void process(Server server, ConnectionWithClient connection) throws Exception
      {
        Thread.sleep(1000);
        server.sendUserLogoff(connection, true);
      }
    };
  }

  /**
   * Announcements about the user's own ID are skipped. Any other name is added to the chat name
   * list, and the message is addressed from the new user's ID to this user's ID.
   */
  public final void newUserAvailableMessage(String userName, long userId) throws Exception
  {
    if (userId != getId())
    {
      addSimpleUserName(userName);
      ServerChatMessage newMessage = new ServerChatMessage(getAnnounce(userName, "BellBoyAnnounce"), userId, getId(), 5);
      newMessage.userIdInBellBoyMessage = userName;
      receiveChatMessage(newMessage);
    }
  }

  /**
   * Compares by nick, not by ID. When state is false, a fixed text is appended to the name. When
   * state is true, the text comes from getAnnounce.
   */
  public final void userLeaveMessage(String user, boolean state)
  {
    if (!user.equals(getNick()))
    {
      ServerChatMessage newMessage;

      if (!state)
      {
        newMessage = new ServerChatMessage(user + " " + RS.getString("BellBoyDisannounceOtherCause"), -1, getId(), 5);
      }
      else
      {
        newMessage = new ServerChatMessage(getAnnounce(user, "BellBoyDisannounce"), -1, getId(), 5);
      }

      newMessage.userIdInBellBoyMessage = user;
      receiveChatMessage(newMessage);
    }
  }

  private static String getAnnounce(String pNick, String pKey)
  {
    String s;

    // nextInt(15) returns one of 15 values, so the random variant is chosen about once in 15
    // calls. In every case MessageFormat puts the nick into {0} of the pattern.
    if (RS.RANDOM.nextInt(15) == 1) //Use funny annoucements sometimes
    {
      s = MessageFormat.format(RS.getRandomString(pKey), new String[] {
          pNick
        });
    }
    else //And usual ones in other times
    {
      s = MessageFormat.format(RS.getString(pKey), new String[] {
          pNick
        });
    }

    return s;
  }

  public Vector getPlayersAtChat()
  {
    return playersAtChat;
  }

  public final void receiveChatMessage(ServerChatMessage mess)
  {
    mainWindow.chatWindow.clientChat.receiveChatMessage(mess);
  }

  /**
  Load preferences related to the sound (On/Off policy).
 */

  protected void loadSoundPrefs()
  {
    // The node is /com/alerator/Sound. Sound stays on when no "play" value has been stored yet.
    m_userPrefs = Prefs("Sound");
    SoundPlayer.setOnOff(m_userPrefs.getBoolean("play", true));
  }

  /**
  Store user preferences
   */

  public final void storeSound()
  {
    // m_userPrefs is set only by loadSoundPrefs. If loadSoundPrefs has not run, nothing is stored.
    if (m_userPrefs != null)
    {
      m_userPrefs.putBoolean("play", SoundPlayer.getOnOff());
    }
  }

  /**
  Creates and returns Preferences node with name
  /com/alerator/<pPrefNodeName>.
  All '.' in pPrefNodeName are replaced with '/'.
 */

  public final static Preferences Prefs(String pPrefNodeName)
  {
    return Preferences.userRoot().node("/com/alerator/" + pPrefNodeName.replace('.', '/'));
  }

  public long getId()
  {
    return m_playerData.UIN;
  }

  /**
   * Keeps the same move-to-front order as addRecipientHistory, but for the sender history and its
   * cursor.
   */
  public final synchronized void addSenderHistory(String s)
  {
    privateSenders.remove(s);
    privateSenders.add(0, s);
    privateSendersIt = -1;
  }

  /**
   * Buffering is switched on in the calling thread before the worker starts, so messages for this
   * game are held until the table exists. The worker builds the table from the snapshot and
   * registers it as a played game. If building fails, it tears down the partial table, asks the
   * server to destroy the game, restores the room buttons and shows an error.
   */
  public void processLoadedGame(final long pGameId, final GameSnapshot snapshot, final int pos, final TableInfo info) throws Exception
  {
    setNeedMessageBuffering(true);
    new Thread()
    {
      public void run()
      {
        try
        {
          mainWindow.room.roomButtons.newGameButton.setVisible(false);

          // Polls every 500 ms, with no upper bound, until the main tabs hold at least four
          // buttons.
          while (mainWindow.tabs.getAllButtons().size() < 4)
          {
            Thread.sleep(500);
          } //wait until the main tabs are set up

          if (getTable(pGameId) != null)
          {
            // An older table with the same ID is taken off the window here. Its entry in games is
            // overwritten later by addGame.
            getTable(pGameId).removeGameTable(mainWindow);
          }

          Table game = null;
          try
          {
            game = snapshot.createTable(pGameId, RemoteUser.this, mainWindow.getGlassPane(), pos);
          }
          catch (TableCreatedException e)
          {
            e.printStackTrace();

            game = e.getTable();

            if (game != null)
            {
              game.cleanUpWindows(false, true);
              game.removeGameTable(mainWindow);
            }

            // Only the failed-creation path sends this destroy request, which ends the game on the
            // server as well as in this client.
            send(DestroyTableMessage.completelyDestroyTable(pGameId));

            m_isInGameAlready = false;
            mainWindow.room.roomButtons.newGameButton.setVisible(true);

            setNeedMessageBuffering(false);

            showCantJoinTableMessage(pGameId);

            return;
          }

          // gameIn runs before addGame. addGame(game, false) sets the in-game flag, which fires
          // the joined-table event on the room buttons.
          mainWindow.gameIn();
          addGame(game, false);
          game.infoWindow.update(info);
          game.addAllSupervisors(snapshot.getSupervisors());
          mainWindow.setGame(game);
          setNeedMessageBuffering(false);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }.start();
  }

  /** Opens the table of a game the user supervises.
   */

  public void processSupervisedGame(final long id, final SupervisionSnapshot snapshot, final TableInfo info) throws Exception
  {
    // Follows the same steps as processLoadedGame, but the new-game button stays visible and no
    // destroy request is sent on failure. addGame is called with true, so the in-game flag is left
    // unchanged.
    setNeedMessageBuffering(true);
    new Thread()
    {
      public void run()
      {
        try
        {
          while (mainWindow.tabs.getAllButtons().size() < 4)
          {
            Thread.sleep(500);
          } //wait until the main tabs are set up

          if (getTable(id) != null)
          {
            getTable(id).removeGameTable(mainWindow);
          }

          Table game = null;
          try
          {
            game = snapshot.createSupervisionTable(id, RemoteUser.this, mainWindow.getGlassPane());
          }
          catch (TableCreatedException e)
          {
            e.printStackTrace();

            game = e.getTable();

            if (game != null)
            {
              game.cleanUpWindows(false, true);
              game.removeGameTable(mainWindow);
            }

            setNeedMessageBuffering(false);

            showCantJoinTableMessage(id);

            return;
          }
          game.infoWindow.update(info);
          addGame(game, true);
          mainWindow.setSupervisionGame(game);
          setNeedMessageBuffering(false);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }.start();
  }

  /* Resumes a game in which this user replaces a player,
   * then asks the server to unblock the other players' tables.
   */
  public void processSubstitutedGame(final long id, final GameSnapshot snapshot, final TableInfo info) throws Exception
  {
    // Runs in the calling thread and expects the table to be in games already; a missing entry
    // throws NullPointerException on the next line. The table is re-added under the same ID, which
    // sets the in-game flag.
    mainWindow.gameIn();
    Table game = (Table) games.get(new Long(id));
    game.getButtonPanel().removeChangeConventionButton();
    if (game instanceof GammonTable)
    {
      ((GammonTable) game).hideChangeConventionButton();
    }
    snapshot.resumeGameForSubstitute(game, this);
    //restore user data in the game
    game.addAllSupervisors(snapshot.getSupervisors());
    //supervisors list is also needed for substitute
    game.infoWindow.update(info);
    addGame(game, false);
    mainWindow.setGame(game);

    // Sent last, after the substitute's table is fully restored.
    send(unblockAllTablesServerMessage(id, getId()));
  }

  /**
   * Runs on the server. Every player of the game who is online, except the one whose ID is given,
   * receives the client message below.
   */
  private static ServerMessage unblockAllTablesServerMessage(final long gameId, final long except)
  {
    return new GameServerMessage()
    {
      public void process(Server server, ConnectionWithClient connection) throws Exception
      {
        AbstractGame game = server.getGame(gameId);
        Vector users = game.getPlayers();
        for (int i = 0; i < users.size(); i++)
        {
          GameUser gUser = (GameUser) users.get(i);
          if (gUser.isOnline() && gUser.getUserId() != except)
          {
            gUser.send(unblockAllTablesClientMessage(gameId));
          }
        }
      }

      public long getGameId()
      {
        return gameId;
      }
    };
  }

  private static ClientMessage unblockAllTablesClientMessage(final long gameId)
  {
    return new ClientMessage()
    {
      // Runs on each notified client. It replaces any open substitute notice on that table with a
      // confirmation that OK closes. A 3000 ms timer hides it if it is still open.
      public void process(final RemoteUser remoteUser) throws Exception
      {
        final Table table = remoteUser.getTable(gameId);
        if (table.substituteMessageWindow != null)
        {
          table.substituteMessageWindow.setVisible(false);
          table.substituteMessageWindow.dispose();
        }
        Component glass = remoteUser.mainWindow.root.getGlassPane();
        table.substituteMessageWindow = new ButtonChoice(remoteUser.mainWindow, RS.getString("A user comfirmed convention"), glass, ModalWindowHolder.EMPTY)
        {
          public void sendMessage(boolean b) throws Exception
          {
            setVisible(false);
            table.substituteMessageWindow = null;
          }

          public Box setupButtons()
          {
            return createButtons(aOK, null, null, null);
          }
        };
        table.substituteMessageWindow.setUsualLocation();
        table.substituteMessageWindow.setVisible(true);
        Timer t = new Timer("UnblockAllTablesClientMessage - timer");
        t.schedule(new TimerTask()
        {
          public void run()
          {
            if (table.substituteMessageWindow != null)
            {
              table.substituteMessageWindow.setVisible(false);
              table.substituteMessageWindow = null;
            }
          }
        }, 3000);
      }
    };
  }

  public void fixGammonState(GammonGame.State state, String oldUser, String newUser)
  {
  }

  // Processes the login response: drops the tables left from a previous session,
  // then either restores a lost connection or sets up a fresh session.
  public final void processLogin(
    final List pTables,
    final PlayerData pPlayerData,
    final HallsGamesData pHallsGamesData,
    final Map pPrivateRooms,
    Timestamp pPrivateRoomTerm,
    final Vector pTurniri,
    Vector savedGames,
    final ServerRuntimeStats pRuntimeStats,
    final int pStatus,
    PersonalType personalType,
    final int startingOnlineUsersCount,
    final Vector pSimpleUserNames,
    int tournamentId
    )
  {

    Logger.log(32, "RemoteUser.processLogin");
    // The login reply means the connection is up again, so the lost flag is cleared and the dialog
    // hidden.
    if ((connectionLostWindow != null) && (connectionLostWindow.isVisible()))
    {
      setConnectionLostStatus(false);
      connectionLostWindow.setVisible(false); //close connection lost window if connection is restored
    }

    // Captured before the loop below empties games, because the later removeGame and
    // removeSupervision calls depend on it.
    boolean hasGames = (games.size() > 0);

    if (hasGames)
    {
      mainWindow.room.roomButtons.newGameButton.setVisible(true);
    }

    // Each table is deactivated, taken off the window, has its windows hidden and is unblocked,
    // and then the whole map is cleared.
    for (Iterator it = games.values().iterator(); it.hasNext();)
    {
      Table table = (Table) it.next();
      table.deactivate();

      table.removeGameTable(mainWindow);
      table.cleanUpWindows(false, true); //hide everything
      table.unblock();
    }

    games.clear();

    // Set user`s tournament id
    setUserTournamentId(tournamentId);

    // Appended as given, without the duplicate check that addSimpleUserName applies.
    if (pSimpleUserNames != null)
    {
      updateSimpleUserNames(pSimpleUserNames);
    }

    if (hasGames)
    {
      mainWindow.removeGame();
      mainWindow.removeSupervision();
    }

    // Re-login after a lost connection
    if ((pStatus == 4) && m_aleradyLoggedOn)
    {
      // The connection-lost dialog is already hidden above when it was showing, and this clears
      // the flag in every case. The branch returns early and keeps the existing lobby, groups and
      // player data.
      setConnectionLostStatus(false);

      // Timer(true) is a daemon, so it does not keep the JVM alive. Pressing OK cancels it;
      // otherwise it hides and disposes the notice after 2000 ms. The notice uses a fresh JLabel
      // as its glass pane, not the main window's.
      final Timer timer = new Timer(true);
      final ButtonChoice buttonChoice =
        new ButtonChoice(mainWindow, RS
          .getString("Connection to server restored."), new javax.swing.JLabel(), ModalWindowHolder.EMPTY)
        {
          public void sendMessage(boolean b) throws Exception
          {
            timer.cancel();
          }

          public Box setupButtons()
          {
            return createButtons(aOK, null, null, null);
          }
        };

      buttonChoice.setUsualLocation();
      buttonChoice.setVisible(true);

      timer.schedule(new java.util.TimerTask()
      {
        public void run()
        {
          buttonChoice.setVisible(false);
          buttonChoice.dispose();
        }
      }, 2000);

      Enumeration enm = games.elements();
      while (enm.hasMoreElements())
      {
        Table table = (Table) enm.nextElement();
        table.unblock();
      }

      try
      {
        // Puts the chat back into the hall and room the room buttons show. A failure is only
        // logged.
        ClientChat clientChat = mainWindow.chatWindow.clientChat;
        long hallId = mainWindow.room.roomButtons.hallId;
        long roomId = mainWindow.room.roomButtons.roomId;
        clientChat.setPlayerLocation(hallId, roomId);
      }
      catch (Exception e)
      {
        Logger.log(8, "Don't update chat after relogin !");
      }
      return;
    }

    // Fresh login: only the lobby tab is left
    mainWindow.rightButtons.removeAll();
    // A fresh login rebuilds the tab bar from scratch, so only the lobby tab remains.
    mainWindow.tabs.buttons.removeAll();
    mainWindow.tabs.getAllButtons().clear();
    mainWindow.tabs.addButton(mainWindow.lobby);

    Enumeration e = games.elements();

    while (e.hasMoreElements())
    {
      Table t = (Table) e.nextElement();
      games.remove(new Long(t.getGameId()));
    }

    m_isInGameAlready = false;
    mainWindow.m_isPlayingNow = false;

    // The parameter has the same name as the field, so this. is needed to reach the field.
    this.personalType = personalType;

    m_playerData = pPlayerData;

    if (m_playerData != null)
    {
      // A soundOption of 0 turns sound on, and any other value turns it off.
      SoundPlayer.setOnOff((m_playerData.soundOption == 0) ? true : false);
    }

    // Keeps the nick and password in the connection object.
    connection.setLoginPassword(pPlayerData.Nick, pPlayerData.Password);

    mainWindow.loggedIn(pHallsGamesData, pPrivateRooms, pPrivateRoomTerm, pTurniri, pPlayerData.chatMainColorOption == 1);

    mainWindow.lobby.getButton().setEnabled(true);
    mainWindow.room.getButton().setEnabled(true);

    mainWindow.lobby.setAfterAuthorization(pHallsGamesData, pPrivateRooms, pRuntimeStats);
    mainWindow.playerInfo.setData(pPlayerData);
    mainWindow.financeInfo.setData(pPlayerData);

    try
    {
      // Calendar.MONTH counts from 0, so it is shifted by one. For example, index 2 becomes 3 and
      // is padded to "03", and the four-digit year is then appended, giving an MMYYYY string. The
      // same value is passed as both ends of the range, so the request covers the current month.
      Calendar calendar = Calendar.getInstance();
      // Get current month ( calendar.get(calendar.MONTH) normalized to human one)
      int month = calendar.get(calendar.MONTH) + 1;
      // Pad the month to two digits
      String curDate = ((month < 10) ? ("0" + month) : ("" + month));
      curDate = curDate + calendar.get(calendar.YEAR);

      // Send message to server to collect financial statistic for this user [ month period ]
      send(FinanceInfoMessageFactory.requestShortFinanceInfo(curDate, curDate));
      send(MoneyTransferMessageFactory.getCommisionForP2P());

    }
    catch (Exception e1)
    {
      e1.printStackTrace();
    }

    // Groups are added into the existing map, and one with the same ID replaces the earlier entry.
    Iterator iter = pPlayerData.hashPlayerGroups.values().iterator();
    while (iter.hasNext())
    {
      PlayerGroup playerGroup = (PlayerGroup) iter.next();
      addGroup(playerGroup);
    }

    mainWindow.chatWindow.findWindow.updateGroupsList();

    // Every element of pTables must be a TableData and every element of savedGames a
    // SavedGameInfo. savedGames must not be null.
    for (int j = 0; j < pTables.size(); j++)
    {
      TableData data = (TableData) pTables.get(j);
      addNewTable(data);
    }

    for (int j = 0; j < savedGames.size(); j++)
    {
      SavedGameInfo data = (SavedGameInfo) savedGames.get(j);
      addNewSavedGame(data);
    }

    mainWindow.root.setTitle(pPlayerData.Nick);
    mainWindow.chatWindow.clientChat.updateChatMainPanels();
    SoundPlayer.play("sound.enter_club");
    // Set only after the whole fresh setup has run. From then on, the reconnect branch above can
    // be taken.
    m_aleradyLoggedOn = true;

    try
    {
      send(LobbyStatisticPanel.getStatisticInfoFromServer());
    }
    catch (Exception e1)
    {
      e1.printStackTrace();
    }
    setupWelcomeMessage(startingOnlineUsersCount);
    try
    {
      send(updateServerStatistics());
    }
    catch (Exception e1)
    {
      e1.printStackTrace();
    }

    mainWindow.m_commonClientTimer.restartClientTournamentsTimer();

  }

  /**
   * Runs on the server, where it records the connection's user with both addNewUser and
   * addNewRegisteredUser.
   */
  private static ServerMessage updateServerStatistics()
  {
    return new ServerMessage()
    {
      public void process(Server server, ConnectionWithClient connection) throws Exception
      {
        server.getStatistics().addNewUser(connection.user);
        server.getStatistics().addNewRegisteredUser(connection.user);
      }
    };
  }

  private void updateSimpleUserNames(Vector simpleUserNames)
  {

    for (Iterator iterator = simpleUserNames.iterator(); iterator.hasNext();)
    {
      String name = (String) iterator.next();
      playersAtChat.add(name);
    }

  }


  private void addSimpleUserName(String name)
  {
    if (name == null)
    {
      return;
    }

    if (playersAtChat.contains(name))
    {
      return;
    }

    playersAtChat.add(name);
  }

  /**
   * Greeting texts, filled once in the static block and looked up by setupWelcomeMessage according
   * to the hour.
   */
  private static final Map DAY_PARTS = new HashMap();

  static
  {
    DAY_PARTS.put("NIGHT", RS.getString("Good night"));
    DAY_PARTS.put("MORNING", RS.getString("Good morning"));
    DAY_PARTS.put("DAY", RS.getString("Good day"));
    DAY_PARTS.put("EVENING", RS.getString("Good evening"));
  }


  /**
   * Builds the greeting locally and processes it as a chat message without sending anything to the
   * server. The hour comes from "HH", so it is 0 to 23. The four ranges, 23-5, 6-11, 12-18 and
   * 19-22, cover every hour exactly once.
   */
  private void setupWelcomeMessage(int startingOnlineUsersCount)
  {
    long hours = Long.parseLong((new SimpleDateFormat("HH")).format(new Date(System.currentTimeMillis())));
    String text = "";

    // Generate greath message based on the current time
    if (hours >= 23 || hours <= 5)
    {
      text = text + DAY_PARTS.get("NIGHT");
    }

    if (hours >= 6 && hours <= 11)
    {
      text = text + DAY_PARTS.get("MORNING");
    }

    if (hours >= 12 && hours <= 18)
    {
      text = text + DAY_PARTS.get("DAY");
    }

    if (hours >= 19 && hours <= 22)
    {
      text = text + DAY_PARTS.get("EVENING");
    }

    // Finally calculate correct ending for word "user[s]"
    int onlineUsersSizeTail = startingOnlineUsersCount % 100;
    // Picks the plural form key. For example, 21 gives 21 % 100 = 21 and then tail 1. 112 gives
    // 12, which lies in 10 to 20, so tail is 0. 15 gives 0, and 3 gives 3. The text comes from RS
    // key "users_" followed by the tail.
    int tail = (onlineUsersSizeTail >= 10 && onlineUsersSizeTail <= 20) ? 0 : (onlineUsersSizeTail % 10);

    text = text + ", " + getNick() + "! ";
    text = text + RS.getString("Welcome to Alerator club") + " ";
    text = text + RS.getString("We have online") + " " + startingOnlineUsersCount + " ";
    text = text + RS.getString("users_" + tail) + "\n\n";
    text = text + RS.getString("Welcome.message") + "\n\n";

    final long senderId = -1L;
    final long recipientId = -1L;
    final int msgType = 5;

    try
    {
      // The chat location is reset to 0, 0 before the greeting is delivered through
      // ServerChatMessage.process on this object.
      mainWindow.chatWindow.clientChat.setPlayerLocation(0, 0);
      new ServerChatMessage(text, senderId, recipientId, msgType).process(this);

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  private void addNewSavedGame(SavedGameInfo data)
  {

    mainWindow.addNewSavedGame(data);
  }

  /* add new table button to the room, keeping the list sorted
    */

  public final void addNewTable(TableData data)
  {

    mainWindow.room.roomButtons.addNewTableSorted(data);
  }

  /**
   * Keyed by the group ID as a Long, the same key that getGroupById uses.
   */
  private void addGroup(PlayerGroup pGroup)
  {
    groups.put(new Long(pGroup.ID), pGroup);
  }

  /**
   * Status 3 logs off and ends the JVM with exit code -1. Any other status goes to the lobby's
   * login error display.
   */
  public final void processLoginError(int status)
  {
    Logger.log(32, "Login result " + status);

    if (status != 3)
    {
      mainWindow.lobby.loginError(status);
    }
    else
    {
      // Close the client
      logOff();
      System.exit(-1);

    }
  }

  /**
   * The table is registered and shown before activate() runs. Because addGame is called with
   * false, the in-game flag is set and the joined-table event fires.
   */
  public Table processNewTable(Convention convention, long gameId, Vector pPlayers, long pCreator, Vector pSupervisors, int pos) throws Exception
  {
    mainWindow.gameIn();
    Table table = convention.createPlayerTable(gameId, this, pPlayers, pCreator, mainWindow.getGlassPane(), pos);
    addGame(table, false);
    table.addAllSupervisors(pSupervisors);
    mainWindow.setGame(table);
    table.activate();
    return table;
  }

  /**
   * A table with an ID already in the map replaces the old entry. Supervised tables leave the
   * in-game flag untouched.
   */
  public final void addGame(Table game, boolean isSupervised)
  {
    games.put(new Long(game.getGameId()), game);

    if (!isSupervised)
    {
      setInGameAlready(true);
    }
  }

  public final void removeButtonFromTable(long gameId)
  {

    mainWindow.room.roomButtons.removeTableButton(gameId);
  }

  /**
   * For a table whose player is a Player, any open operation list is closed first. The table is
   * then taken off the window and all its windows are cleaned. The in-game flag is cleared, firing
   * the left-table event, even when gameTable is null.
   */
  public final void removeGame(Table gameTable)
  {
    if (gameTable != null)
    {
      games.remove(new Long(gameTable.getGameId()));

      if ((gameTable.getPlayer() instanceof Player) &&
        (gameTable.getButtonPanel().operationList != null))
      {
        gameTable.getButtonPanel().operationList.setVisible(false);
        gameTable.getButtonPanel().operationList.dispose();
        gameTable.getButtonPanel().operationList = null;

      }

      gameTable.removeGameTable(mainWindow);
      gameTable.cleanUpWindows(true, true);
    }

    setInGameAlready(false);
  }

  public final Table getTable(long gameId)
  {
    return (Table) games.get(new Long(gameId));
  }

  public void send(ServerMessage message) throws Exception
  {
    connection.send(message);
  }

  public void setUserSubstitute(long id, long userId, boolean set)
  {
    mainWindow.room.roomButtons.setUserSubstitute(id, userId, set);
  }

  public void showSubstituteInvitation(long id, long tb, String name)
  {
    mainWindow.showSubstituteInvitation(id, tb, name);
  }

  public boolean isInGameAlready()
  {
    return m_isInGameAlready;
  }

  /**
   * Fires the joined-table or left-table event on every call, even when the value is unchanged.
   */
  public void setInGameAlready(boolean pInGameAlready)
  {
    m_isInGameAlready = pInGameAlready;

    if (pInGameAlready)
    {
      mainWindow.room.roomButtons.fireJoinedTable();
    }
    else
    {
      mainWindow.room.roomButtons.fireLeftTable();
    }
  }
  
  /**
   * Returns "-" before login, which is also the value userLeaveMessage compares names with.
   */
  public String getNick()
  {
    if (m_playerData != null)
    {
      return m_playerData.Nick;
    }
    else
    {
      return "-";
    }
  }

  public int getStatusId()
  {
    return m_playerData.Status.statusID;
  }

  public void setStatusId(int newStatusId)
  {
    m_playerData.Status.statusID = newStatusId;
  }

  /**
   * Changing level is disabled for the ALERATOR status, and so is the private rooms continue
   * button. Prolonging is disabled for the PLAYER status.
   */
  public void refreshChangeProlongLevel()
  {

    mainWindow.playerInfo.card.getChangeLevel().setEnabled(!isAlerator());
    mainWindow.playerInfo.card.getProlongLevel().setEnabled(!isPlayer());
    // disable continue button if user is alerator
    mainWindow.room.roomButtons.m_privateRooms.getContinueButton().setEnabled(!isAlerator());
  }

  public PlayerData getPlayerData()
  {
    return m_playerData;
  }

  public void setPlayerData(PlayerData data)
  {
    m_playerData = data;
  }

  public UserData.StatusData getStatus()
  {
    return m_playerData.Status;
  }

  public void login(String pSlogin, String pSpassword) throws Exception
  {
    // The login message carries the language code of the client's current locale.
    send(new LoginMessage(pSlogin, pSpassword, false, RS.getCurrentLocale().getLanguage()));
  }

  public boolean isPlayer()
  {
    return getStatusId() == PLAYER;
  }

  public boolean isMaster()
  {
    return getStatusId() == MASTER;
  }

  public boolean isAlerator()
  {
    return getStatusId() == ALERATOR;

  }

  public PersonalType getPersonalType()
  {
    return personalType;
  }

  // Shows a scrolling news banner; the message has the form "text::link"
  public void changeInformationString(String newMessage)
  {
    if (newsThread != null)
    {
      // The previous banner thread is stopped so it no longer moves labels in the panel being
      // rebuilt.
      newsThread.stop();
    }

    final JPanel infoPanel = mainWindow.getInfoPanel();

    infoPanel.removeAll();
    // A null layout lets the scrolling thread place the label with setLocation.
    infoPanel.setLayout(null);

    // Null, blank or text without "::" leaves the panel empty. For example, "abc::xyz" shows "abc"
    // and opens "xyz" when clicked.
    if ((newMessage != null) && (newMessage.trim().length() != 0))
    {
      int pos = newMessage.indexOf("::");

      if (pos == -1)
      {
        infoPanel.revalidate();
        infoPanel.repaint();

        return;
      }

      final String data = newMessage.substring(0, pos).trim();
      final String link = newMessage.substring(pos + 2).trim();
      newsThread = new Thread()
      {
        public void run()
        {
          // Scrolls the banner three times, each time with a new label.
          for (int i = 0; i < 3; i++)
          {
            infoPanel.removeAll();

            JLabel bannerLabel = new JLabel(data);
            bannerLabel.setSize(10000, infoPanel.getHeight());
            bannerLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));

            bannerLabel.addMouseListener(new java.awt.event.MouseAdapter()
            {
              public void mouseClicked(MouseEvent e)
              {
                try { com.Ostermiller.util.Browser.displayURL(link); } catch (java.io.IOException ex) { ex.printStackTrace(); }
              }
            });

            infoPanel.add(bannerLabel);

            // Measures the text width with the label's font on an off-screen image, so the loop
            // below knows when the text has left the panel.
            int textLength = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(bannerLabel.getFont()).stringWidth(bannerLabel.getText());

            // Steps from x = 1024 leftward by 10 pixels every 500 ms. For a 200-pixel text the
            // loop runs while x > -210, which gives 124 steps, or about 62 seconds per pass.
            for (int j = 1024; j > -(textLength + 10); j -= 10)
            {
              bannerLabel.setLocation(j, 0);

              try
              {
                Thread.sleep(500);
              }
              catch (Exception e)
              {
              }

              infoPanel.revalidate();
              infoPanel.repaint();
            }
          }
        }
      };
      newsThread.start();
    }
    else
    {
      infoPanel.revalidate();
      infoPanel.repaint();
    }
  }

  // Tournaments cache is a cache of tournaments data
  // downloaded from the server
  public final TournamentsCache  tournamentsCache = new TournamentsCache();


}//class RemoteUser
