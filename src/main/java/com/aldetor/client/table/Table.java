/*
 * Abstract client tab for one game table. It keeps the game id, the current convention, a map of
 * supervisors, and a register of modal windows that are hidden and restored as the tab is
 * deactivated and activated. Per-user updates (messages, orders, trading, adding and ready states)
 * go both to the Opponents view and to the local PlayerInterface, which subclasses supply through
 * getOpponents and getPlayer. Setup runs through initialize: opponents first, then players, then
 * the button panel. Order changes also travel to the server as a ServerMessage built by
 * saveUserOrder.
 */
package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.SoundPlayer;
import com.aldetor.client.chat.ChatPanel;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ConventionWindow;
import com.aldetor.client.convention.ProschetWindow;
import com.aldetor.client.other.GameFinishReportWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.SubstituteListForm;
import com.aldetor.client.other.TabbedFrameAdapter;
import com.aldetor.client.other.TableInfoSubWindow;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindow;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameSupervisorSnapshot;
import com.aldetor.server.GameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.Server;
import com.aldetor.server.gamefinish.PlayerResponseWindow;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.pref.Order;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public abstract class Table extends TabbedFrameAdapter implements ModalWindowHolder
{
  protected long gameId;
  public Convention convention = null;

  /**
   * Keyed by the snapshot's name, so a second supervisor with the same name replaces the first,
   * and destroySupervisor removes by that name.
   */
  public final Map supervisors = new HashMap();

  public final long creator;

  final Vector table = new Vector();

  static final int nextLayer = 5;

  final JPanel   chopLocation = new JPanel(new FlowLayout());

  protected final Timer timer      = new Timer();
  public final CountDownTimer takeTimerTask    = null;

  protected String gameName = "";

  protected final LayoutManager layout = new BorderLayout();

  private ChatPanel tableChatPanel=null;

  /**
   * gameId is assigned before the chat panel is built because the panel takes getGameId(); glass
   * is kept so block and unblock can show and hide it.
   */
  public Table(long pGameId, RemoteUser pRemoteUser, Convention pConvention, long pCreator, Component pGlass)
  {
    creator = pCreator;
    convention = pConvention;
    gameId = pGameId;

    remoteUser = pRemoteUser;
    tableChatPanel = new ChatPanel(remoteUser, getGameId(), 2, RS.getString("Table"));

    glass = pGlass;
    m_remoteUser = pRemoteUser;
  }

  protected JLayeredPane tableLevel;
  protected Vector windowRegister = new Vector();
  /**
   * Replaces the tracked message without hiding the previous one, which then stays as it was.
   */
  public void setAsResponseMessage(ButtonChoice b)
  {
    responseMessage = b;    
  }

  /**
   * Hides the message only if it is showing and drops the reference, so a second call does
   * nothing.
   */
  public void closeResponseMessage()
  {
      if (responseMessage != null)
      {
          if (responseMessage.isVisible())
              responseMessage.setVisible(false);
          responseMessage = null;
      }
  }

  public void removeKickButton()
  {
     getOpponents().removeKickButtons();
  }

  public void setTableId(long newId)
  {
    gameId = newId;
  }

  public void generateButtonPanel()
  {
    m_buttonPanel = getPlayer().getPlayerButtonPanel(this);
  }

  public ChatPanel getTableChatPanel()
  {
    return tableChatPanel;
  }

  public void close(ModalWindow window)
  {
    windowRegister.remove(window);
  }

  /**
   * Duplicates are skipped so each window is shown, hidden or disposed once per pass over the
   * register.
   */
  public void register(ModalWindow window)
  {
    if (!windowRegister.contains(window))
      windowRegister.add(window);
  }

  public boolean isHoldingFocus()
  {
    return false;
  }

  public boolean isChildrenModal()
  {
    return true;
  }

  /**
   * Modals are refused only while the game-finish report is visible.
   */
  public boolean canShowModals()
  {
    if (finishWindow == null)
      return true;
    return !finishWindow.isVisible();
  }

  public final void addAllSupervisors(Vector supervisors)
  {
    for(int i=0;i<supervisors.size();i++)
    {
      GameSupervisorSnapshot s = (GameSupervisorSnapshot) supervisors.elementAt(i);
      addNewSupervisor(s);
    }
  }

  /**
   * A card button panel yields its shared common buttons, a plain ButtonPanel is returned as is,
   * and anything else, including null, yields null.
   */
  public ButtonPanel getButtonPanel()
  {
    if (m_buttonPanel instanceof CardButtonPanel)
      return ((CardButtonPanel) m_buttonPanel).getCommonButtons();
    else if (m_buttonPanel instanceof ButtonPanel)
      return (ButtonPanel) m_buttonPanel;
    return null;
  }

  public final void addNewSupervisor(GameSupervisorSnapshot sup)
  {
    supervisors.put(sup.name, sup);
  }

  /**
   * The local user is never added as an opponent; validate re-lays out the table after a seat is
   * filled.
   */
  public final void addNewUser(CompleteClientGameUser name) throws Exception
  {
    if (name.getUserId() != remoteUser.getId()) // Not myself
    {
      addPlayer(remoteUser,getGameId(), name);
      this.validate();
    }
  }

  public final void addNewSubstitute(CompleteClientGameUser name) throws Exception
  {
    if (name.getUserId() != remoteUser.getId()) // Not myself
    {
      addSubstitutePlayer(remoteUser,getGameId(), name);
      this.validate();
    }
  }

  /**
   * Convention and ready buttons are removed once play begins, then the remaining buttons are
   * refreshed if there is a button panel.
   */
  public void startGame()
  {
    getPlayer().removeChangeConventionButton();
    getPlayer().removeReadyButton();
    if (getButtonPanel() != null)
    {
      getButtonPanel().refreshButtons();
    }
  }

  protected abstract void addPlayer(RemoteUser remoteUser, long gameId, CompleteClientGameUser u) throws Exception;
  protected abstract void addSubstitutePlayer(RemoteUser remoteUser, long gameId, CompleteClientGameUser u) throws Exception;
  public abstract Opponent createOpponent(RemoteUser remoteUser, long gameId, CompleteClientGameUser u, boolean isTable, boolean isSubstitute) throws Exception;
  protected abstract Opponents createOpponents(int[] locations, RemoteUser remoteUser, TabbedFrameAdapter frame);

  public void setConvention(Convention conv)
  {
    convention = conv;
  }

  public final void destroySupervisor(String name)
  {
    supervisors.remove(name);
  }

  /**
   * Builds a seat order starting after the local user. Players after me keep their index as key,
   * and players before me get index+size+3, which is always larger, so they sort last. Example
   * with 4 players and me at index 1: index 0 gets 7, index 2 gets 2, index 3 gets 3, giving the
   * order 2, 3, 0. The local user is left out; if my id is absent, every key is shifted and the
   * original order is kept.
   */
  public TreeMap sortPlayersAfterMe(Vector players)
  {
    TreeMap sortedUsers = new TreeMap();
    boolean isBeforeMe = true;
    for (int k = 0; k < players.size(); k++)
    {
      ClientGameUser gameUser = (ClientGameUser) players.elementAt(k);
      if (!isBeforeMe)
        sortedUsers.put( new Integer(k), gameUser);
      else
      {
        if (gameUser.getUserId() == remoteUser.getId())
        {
          isBeforeMe = false;
        }
        else if (isBeforeMe)
        {
          int tableNumber = k+players.size()+3;
          sortedUsers.put( new Integer(tableNumber), gameUser);
        }
      }
    }
    return sortedUsers;
  }


  private ButtonChoice responseMessage = null;
  public TableInfoSubWindow infoWindow = null;
  public ProschetWindow proschetWindow;
  public ConventionWindow conventionWindow;
  public SubstituteListForm subsListWindow;
  public PlayerResponseWindow playerResponseWindow;
  public ButtonChoice substituteMessageWindow;
  public GameFinishReportWindow finishWindow;
  public boolean needShowConventionWindow = false;

  public ButtonChoice substituteOffer = null;


  /**
   * While the finish report is visible, the convention is only stored and no window opens;
   * needShowConventionWindow is left as is in that case. Otherwise any open convention or proschet
   * window is disposed before the new one is shown.
   */
  public final void displayConvention(long gameId, Convention conv, int pos)
  {
    if (finishWindow!= null && finishWindow.isVisible())
    {
      convention = conv;
      return;
    }
    closeOpenConventionWindow();
    conventionWindow = conv.getAcceptModificationWindow(gameId, remoteUser, pos, this);
    conventionWindow.setVisible(true);
    needShowConventionWindow = false;
  }

  /**
   * Unlike displayConvention, nothing is stored when the finish report is visible, so the offer is
   * simply dropped.
   */
  public final void displayConventionForSubstitute(long gameId, Convention conv, int pos, long oldUser)
  {
    if (finishWindow!= null && finishWindow.isVisible())
    {
      return;
    }
    closeOpenConventionWindow();
    conventionWindow = conv.
            getAcceptSubstituteConventionWindow(gameId, remoteUser, pos, this, oldUser);    
    conventionWindow.setVisible(true);
  }

  private void closeOpenConventionWindow()
  {
    if (conventionWindow != null)
       conventionWindow.dispose();
    if (proschetWindow != null)
       proschetWindow.dispose();
  }

  public final void displayOfferLeave()
  {
    final LeaveOfferWindow convention = new LeaveOfferWindow(getGameId(), remoteUser, ((RemoteUser)remoteUser).mainWindow, glass,this  );
    convention.setVisible(true);
  }

  public final void displayOfferOpenGame()
  {
    final OfferOpenGameWindow convention = new OfferOpenGameWindow(getGameId(), remoteUser, ((RemoteUser)remoteUser).mainWindow, glass,this);
    convention.setVisible(true);
  }

  public int m_messageCount=0;
  public static final int NO_GAME = 0;
  /**
   * Only one offer is shown while the counter is at NO_GAME. Incrementing it blocks later replace
   * or supervisor offers until the counter is set back to zero.
   */
  public final void displayOfferReplace(String name)
  {
    if (m_messageCount!=NO_GAME) { return;}
    m_messageCount++;
    final OfferReplaceWindow convention = new OfferReplaceWindow(getGameId(), remoteUser, name, ((RemoteUser)remoteUser).mainWindow, glass, this);
    convention.setVisible(true);
  }

  public final void displayOfferSupervisor(String name)
  {
    if (m_messageCount!=NO_GAME) { return;}
    m_messageCount++;
    final OfferSupervisorWindow convention = new OfferSupervisorWindow(getGameId(), remoteUser, name, ((RemoteUser)remoteUser).mainWindow, glass,this);
    convention.setVisible(true);
  }

  public Component glass;
  public void destroyUser(long userId)
  {
      getOpponents().removePlayer(userId, getPlayer());
      validate();
      this.repaint();
  }

  public final long getGameId()
  {
    return gameId;
  }

  public abstract Opponents getOpponents();
  public abstract PlayerInterface getPlayer();
  protected RemoteUser m_remoteUser;
  protected Dimension m_daveDimension=new Dimension(PropertyUtils.getIntProperty("table.dave.width"),PropertyUtils.getIntProperty("table.dave.height"));
  /**
   * Order matters: opponents are created from the seat locations for the convention's player count
   * before players are added, and the button panel is placed last. Convention and tableLevel must
   * already be set.
   */
  protected void initialize(Vector pl) throws Exception
  {
    createOpponents();
    addAllPlayers(pl);
    addButtonPanel();
  }

  protected JPanel m_buttonPanel;
  protected void addButtonPanel()
  {
    // Builds a placement constraint from properties; with y 20 and x 10 it reads
    // "south20;west10;".
    String buttonsCoordinates = "south"+PropertyUtils.getIntProperty("pl.btn.pos.y")+";west"+PropertyUtils.getIntProperty("pl.btn.pos.x")+";";

    // A panel made earlier by generateButtonPanel is reused instead of being rebuilt.
    if (m_buttonPanel==null)
    m_buttonPanel = getPlayer().getPlayerButtonPanel(this);

    tableLevel.add(m_buttonPanel,
                              buttonsCoordinates);

  }

  private void createOpponents()
  {
    int[] ret = getPlayerLocations();
    createOpponents(ret, remoteUser, this);
  }

  private int[] getPlayerLocations()
  {
    return getPlayer().getPlayerLocations(convention.getPlayersNumberInTable());
  }

  final void addAllPlayers(Vector pl) throws Exception
  {
    Enumeration e = pl.elements();

    while(e.hasMoreElements())
    {
      CompleteClientGameUser user = (CompleteClientGameUser)e.nextElement();
      addPlayer(remoteUser,getGameId(), user);
    }
  }

  public final void removeBeforeGameStartButtons()
  {
    getOpponents().removeKickButtons();
  }

  public final void removeCancelReplacement()
  {
    getPlayer().removeCancelReplacement();
  }

  public void removeGameTable(GameMainWindow mainWindow)
  {
    removeAllWindows();
  }

  public final void restartTable()
  {
    getPlayer().gameRestarted(this);
  }

  public final void setComment(String comment, long userId)
  {
    getOpponents().setComment(comment, userId);
  }

  /**
   * Opponents are updated even for a null message, which clears it there. The local player is only
   * updated for a non-null message addressed to its own id.
   */
  public final void setUserMessage(long userId, String mess)
  {
    getOpponents().setUserMessage(userId, mess);
    if (mess==null)
    {
      return;
    }

    if (userId ==remoteUser.getId())
      getPlayer().setUserMessage(getOpponents().playerInfo.size(), mess);
  }

  /**
   * The order is sent to the server first. A send failure is only printed, and the local head
   * panels are still updated.
   */
  public final void setUserOrder(long userId, Order order)
  {
    try
    {
      remoteUser.send(saveUserOrder(gameId, userId, order));
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    Opponent opp = (Opponent)getOpponents().getOpponentHashtable().get(new Long(userId));
        if (opp != null)
          opp.getHeadPanel().setOrder(order);

        if (userId==remoteUser.getId())
        {
          getPlayer().getHeadPanel().setOrder(order);
        }
  }

  public final void setIsTradingState(long userId,boolean is)
  {
    Opponent opp = (Opponent)getOpponents().getOpponentHashtable().get(new Long(userId));
    if (opp != null)
      opp.setIsTradingState(is);

    if (userId==remoteUser.getId())
    {
      getPlayer().setIsTradingState(is);
    }
  }

  public final void clearAllOrders()
  {
    Iterator it = getOpponents().getOpponentHashtable().values().iterator();
    while(it.hasNext())
    {
      Opponent opp = (Opponent)it.next();
      opp.setIsTradingState(true);
    }
    getPlayer().setIsTradingState(true);
  }

  public String getUserMessage(long userId)
  {
    return getOpponents().getUserMessage(userId);
  }

  /**
   * The returned message runs on the server side. An unknown game is ignored, and a userId of 0
   * applies the order to every player in the game.
   */
  public static ServerMessage saveUserOrder(final long gameId, final long userId, final Order order)
  {
    return new GameServerMessage()
    {
      public void process(final Server server,ConnectionWithClient connection) throws Exception
      {
        final AbstractGame game = server.getGame(gameId);
        if (game == null) return;
        if(userId == 0)
        {
          for(int i=0; i<game.getPlayers().size(); i++)
          {
            GameUser user = (GameUser)game.getPlayers().get(i);
            game.setUserOrder(user.getUserId(), order);
          }
        }
        else
        {
          game.setUserOrder(userId, order);
        }
      }
      public long getGameId()
      {
        return gameId;
      }
    };
  }

  /**
   * For the local user the adding flag becomes b, otherwise it becomes !b. The turn sound plays
   * whenever the local user was not already adding.
   */
  public void setUserAdd(long userId, boolean b,long playedBy)
  {
    Logger.log(4,"Table.setUserAdd");
    if (userId == remoteUser.getId())
    {
      if (!getPlayer().isAdding())
        SoundPlayer.play("sound.your_turn"); // if I am adding
      getPlayer().setUserAdd(b);
    }
    else
    {
      getPlayer().setUserAdd(!b); // not I adding
    }
    getOpponents().setUserAdd(userId,b);
  }

  /**
   * The turn sound plays for my own turn only when playedBy is not positive, or for another user's
   * turn when playedBy is my id. The new adding state is then echoed to the server, and a send
   * failure is only printed.
   */
  public void setUserAdd(long userId, boolean b,long playedBy, boolean makeBeep)
  {
    if (userId == remoteUser.getId())
    {
      if (playedBy<=0)
      {
        if (!getPlayer().isAdding())
        {
          SoundPlayer.play("sound.your_turn"); // if I am adding
        }
      }
      getPlayer().setUserAdd(b);
    }
    else
    {
      getPlayer().setUserAdd(!b); // not I adding
      if (playedBy>=0)
      {
        if(remoteUser.getId()==playedBy)
          SoundPlayer.play("sound.your_turn");
      }

    }
    getOpponents().setUserAdd(userId,b);
    try
    {
         remoteUser.send( CardTable.saveAddingMessage(this.getGameId(), userId, b));
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
  }

  public final void setUserReady(long userId, boolean b)
  {
    getOpponents().setUserReady(userId, b);
    if (userId == remoteUser.getId())
    {
      // The head panel may be null, so it is checked before its text is set to the Ready string or
      // cleared.
      PlayerHeadPanel panel = getPlayer().getHeadPanel();
      if(panel != null)
        panel.setText(b ? RS.getString("Ready"):"");
    }
  }

  public final void showBeforeGameStartButtons()
  {
    getOpponents().showKickButtons();
    getOpponents().removeSubsButtons();
  }


  /**
   * Registered windows are shown again before the base activation, and the chat window is pointed
   * at this table's chat panel.
   */
  public void activate()
  {
    restoreAllWindow();
    ((RemoteUser)remoteUser).mainWindow.chatWindow.tableWindow.setChatPanel(tableChatPanel);
    super.activate();
  }

  private void restoreAllWindow()
  {
  for(int i=0; i<windowRegister.size(); i++)
  {
    ModalWindow window = (ModalWindow)windowRegister.elementAt(i);
    window.setVisible(true);
  }
  }

  public void deactivate()
  {
    hideAllWindow();
    ((RemoteUser)remoteUser).mainWindow.chatWindow.tableWindow.setChatPanel(tableChatPanel);
    super.deactivate();
  }

  private void hideAllWindow()
  {
  for(int i=0; i<windowRegister.size(); i++)
  {
    ModalWindow window = (ModalWindow)windowRegister.elementAt(i);
    window.setVisible(false);
  }
  }

  public void updateButtonConvention(Convention conv)
  {
    getPlayer().updateButtonConvention(conv);
  }

  public void block()
  {
      glass.setVisible(true);
  }

  public void unblock()
  {
      glass.setVisible(false);
  }

    public void removeAllWindows()
    {
        for(int i=0; i<windowRegister.size(); i++)
        {
          ModalWindow window = (ModalWindow)windowRegister.elementAt(i);
          window.dispose();          
        }
    }
    /**
     * Windows equal to except are kept; all others are disposed, but the register itself is not
     * changed.
     */
    public void removeAllWindows(ModalWindow except)
    {
        for(int i=0; i<windowRegister.size(); i++)
        {
          ModalWindow window = (ModalWindow)windowRegister.elementAt(i);
          if (!window.equals(except))
          window.dispose();
        }
    }
    /**
     * Each message is a resource key, resolved through RS before being shown for every listed
     * user.
     */
    public void setMessageForUsers(Vector playerNames, String message)
    {
        for(int i=0; i<playerNames.size(); i++)
        {
            ClientGameUser name = (ClientGameUser)playerNames.elementAt(i);
            setUserMessage(name.getUserId(), RS.getString(message));
        }
    }
    /**
     * All adding marks are cleared first, then only the listed users are marked; the turn sound
     * plays if the local user is among them.
     */
    public void setUserAddWithoutUnset(Vector playerNames)
    {
        getOpponents().clearUserAdd();
        getPlayer().setUserAdd(false);
        for(int i=0; i<playerNames.size(); i++)
        {
          ClientGameUser user = (ClientGameUser)playerNames.elementAt(i);
          getOpponents().setUserAddWithoutUnset(user.getUserId(), true);
          if (user.getUserId()==remoteUser.getId())
          {
            getPlayer().setUserAdd(true);
            SoundPlayer.play("sound.your_turn");
          }
	}
    }

    /**
     * The sound plays only when the flag turns on for the local user while it was not already
     * adding.
     */
    public void setUserAddWithoutUnset(long userId, boolean value)
    {
        getOpponents().setUserAddWithoutUnset(userId, value);
        if(userId==remoteUser.getId())
        {
          if (value)
          {
            if (!getPlayer().isAdding())
              SoundPlayer.play("sound.your_turn");
          }
            getPlayer().setUserAdd(value);
        }
    }

    /**
     * Chooses the Agree or Disagree resource text; when clearLogMessage is true, nothing is shown.
     */
    public void setResponseMessage(long userId, boolean response, boolean clearLogMessage)
    {
        String message = "Disagree";
        if (response) message = "Agree";
        if (!clearLogMessage)
          setUserMessage(userId, RS.getString(message));
    }

    /**
     * Keys are user ids and values are resource keys; each Long is unboxed for setUserMessage.
     */
    public void updateUserMessages(HashMap messages)
    {
        Iterator it = messages.keySet().iterator();
        while (it.hasNext())
        {
            Long l = (Long)it.next();
            setUserMessage(l,RS.getString((String)messages.get(l)));
        }
    }

    /**
     * Sets the same text on the local player and directly on every opponent object, without going
     * through user-id lookup.
     */
    public void setAllUsersMessage(String msg)
    {
        getPlayer().setUserMessage(-1L, msg);
        Iterator it = getOpponents().getOpponentHashtable().values().iterator();
        while (it.hasNext())
        {
           Opponent opp = (Opponent)it.next();
           opp.setUserMessage(msg);
        }
    }

}
