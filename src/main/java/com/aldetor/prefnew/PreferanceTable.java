/*
 * Runs the client-side table for a Preferance game. It stacks a background level and a cards
 * panel, adds a button panel, players and sub-windows, and wires the convention into them. At the
 * start of a game, processPlayersRelocation marks the dealer and first mover, places the local
 * player, shows the opponents and starts play. Per-user updates such as clocks and cards go to the
 * local player when the id matches remoteUser; otherwise they go to the matching opponent held in
 * the BoardOpponents field that createOpponents fills.
 */
package com.aldetor.prefnew;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.SoundPlayer;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ConventionSubWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TabbedFrameAdapter;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BoardOpponents;
import com.aldetor.client.table.CardTable;
import com.aldetor.client.table.DaveQuestionWindow;
import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.Opponents;
import com.aldetor.client.table.Player;
import com.aldetor.client.table.PlayerInterface;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.TableLevel;
import com.aldetor.client.table.gammon.BoardOpponent;
import com.aldetor.gui.common.RelativeLayout;
import com.aldetor.gui.common.VerticalButton;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.CompleteClientGameUser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JComponent;

public class PreferanceTable extends Table
{
  public PreferanceTable(long pGameId, RemoteUser pRemoteUser, Convention pConvention, Vector players, PlayerInterface player, long pCreator, Component pGlass) throws Exception
  {
    super(pGameId, pRemoteUser, pConvention, pCreator, pGlass);

    this.player = player;
    tableLevel = new TableLevel(PropertyUtils.getImageProperty("table.bg.img"), CardTable.m_Lampa, CardTable.m_sponsorLogo);
    tableLevel.setLayout(new RelativeLayout());
    setLayout(layout);
    setLayer(tableLevel, 1);
    add(tableLevel, BorderLayout.CENTER);
    cardsTable = createSimpleCardsTablePanel();
    tableLevel.setLayer(cardsTable, 100);
    tableLevel.add(cardsTable, "");
    cardsTable.clearField();

    // The button panel is created here before setConvention runs below, so that setConvention can
    // find it and set option 0.
    generateButtonPanel();

    initialize(players);

    specialsWindow = new PreferanceSpecialsWindow(this, ((RemoteUser)remoteUser).mainWindow,
                                               VerticalButton.create(RS.getString("Game Subwindows")),
                                               RS.getString("Game Subwindows"), remoteUser);
    registerWindow(specialsWindow);

    setConvention(convention);
    conventionWindow.setConvention(convention, this);
    subWindows.add(conventionWindow);
    subWindows.add(infoWindow);

    specialsWindow.refresh();

  }

  protected PreferanceCardsTablePanel createSimpleCardsTablePanel()
  {
    return new PreferanceCardsTablePanel();
  }

  /**
   * Option 0 of the button panel is switched on only when the convention is both a saved game and
   * a money game. The check is skipped unless the local player is a Player and the button panel
   * already exists.
   */
  public void setConvention(Convention conv)
  {
    super.setConvention(conv);
    convention = conv;
    conventionWindow.setConvention(convention, this);

    if(getPlayer() instanceof Player && getButtonPanel() != null)
    {
      getButtonPanel().setOption(0, conv.isGameSave() && conv.isMoneyGame());
    }
  }

  /**
   * The vector must hold at least two ClientGameUser entries. Entry 0 gets the "sdatchik" message
   * and entry 1 gets "First move", so a shorter vector throws. Adding flags and old cards are
   * cleared before the new messages are set, and startGame runs last.
   */
  public void processPlayersRelocation(Vector players) throws InterruptedException
  {
   	 getPlayer().removeChangeConventionButton();
   	 SoundPlayer.play("sound.start_game");
   	 clearAddings();
   	 removeUserCards();

     long sdatchikId = ((ClientGameUser)players.get(0)).getUserId();
   	 long firstMoveId = ((ClientGameUser)players.get(1)).getUserId();

   	 setUserMessage(sdatchikId, RS.getString("sdatchik"));
   	 setUserMessage(firstMoveId, RS.getString("First move"));

   	 // Only an entry whose id equals the local user's id moves the local player. If no entry
   	 // matches, the position stays as it was.
   	 for(int i = 0; i<players.size();i++){
   	 	 ClientGameUser user = (ClientGameUser)players.elementAt(i);
   	 	 if(user.getUserId() == remoteUser.getId()){
       			getPlayer().setPosition(user.pos);
   	 	 }
   	 }
   	 TreeMap sortedUsers = sortPlayersAfterMe(players);
   	 // The opponents are shown in the TreeMap's ascending key order.
   	 showRelocatedPlayers(sortedUsers);

 	startGame();

  }

  public void updateTradingWindow(Map orders)
  {
    PreferanceTorgWindow window = new PreferanceTorgWindow(((RemoteUser)remoteUser).mainWindow, this,orders);
    window.setVisible(true);
  }


  public void showRelocatedPlayers(TreeMap sortedUsers)
  {
    getOpponents().showPlayers(sortedUsers.values().iterator(),getPlayer());
  }

  public void activate()
  {
    super.activate();
    // The button of any sub-window that is already showing is removed from the specials window.
    if(conventionWindow.isVisible())
    {
      specialsWindow.removePanelButton(conventionWindow.getButton());
    }
    if(infoWindow.isVisible())
    {
      specialsWindow.removePanelButton(infoWindow.getButton());
    }
  }

  public void removeGameTable(GameMainWindow mainWindow)
  {
	  // Each window's current visibility is passed to setWasHidden before the window is hidden.
	  conventionWindow.setWasHidden(conventionWindow.isVisible());
	  conventionWindow.setVisible(false);
	  infoWindow.setWasHidden(infoWindow.isVisible());
	  infoWindow.setVisible(false);
	  super.removeGameTable(mainWindow);

	  player.removeGameTable(mainWindow);
  }

  public void startGame()
  {
  	 // The player's convention buttons are updated before the base game start, and the scores are
  	 // rebuilt after it.
  	 getPlayer().updateButtonConvention(convention);


    super.startGame();

    recreateScores();

	getOpponents().removeKickButtons();
  }

  public void recreateScores()
  {
  	  if(getPlayer() instanceof PreferancePlayer)
  	  {
  	  	((PreferancePlayer) getPlayer()).recreate();
      }
  	  // Every opponent is cast to PreferanceOpponent, so any other opponent type throws
  	  // ClassCastException here.
  	  Iterator it = getOpponents().getOpponentHashtable().values().iterator();
  	  while(it.hasNext()){
    	PreferanceOpponent opp = (PreferanceOpponent)it.next();
    	opp.recreate();
  	  }

  }

  public void addPlayerHead(JComponent head)
  {
    String playerPanelCoordinates = "south10;";
    tableLevel.add(head, playerPanelCoordinates);
  }

  public boolean isMyMove()
  {
   	 return getPlayer().isAdding();
  }

  /**
   * For a PreferancePlayer, the bottom seat is the local user. Otherwise it is the opponent whose
   * table number is 1, and an id with no opponent throws a NullPointerException.
   */
  private boolean isBottom(long userId)
  {
    if(getPlayer() instanceof PreferancePlayer)
    {
      return remoteUser.getId() == userId;
    }
    else
    {
      Opponent opp = (Opponent)getOpponents().getOpponentHashtable().get(new Long(userId));
      return opp.getNumberInTable()==1;
    }
  }

  public void displayDaveQuestion()
  {
    DaveQuestionWindow convention = new DaveQuestionWindow(getGameId(), remoteUser, ((RemoteUser)remoteUser).mainWindow,glass,this);
    convention.setVisible(true);
  }

  @Override
protected void addPlayer(RemoteUser remoteUser, long gameId, CompleteClientGameUser name) throws Exception
  {
	   opponents.addPlayer(remoteUser, gameId, name, false, false, player);
  }

  @Override
protected void addSubstitutePlayer(RemoteUser remoteUser, long gameId, CompleteClientGameUser name) throws Exception
  {
   	 // The player is flagged as a substitute before being added the same way as a normal player.
   	 if(player instanceof Player)
      ((Player) player).setIsSubstitute(true);
     addPlayer(remoteUser, gameId, name);
  }

  @Override
public Opponent createOpponent(RemoteUser remoteUser, long gameId, CompleteClientGameUser name, boolean flag,boolean otherFlag) throws Exception

  {
   	 return new PreferanceOpponent(remoteUser, gameId, name, player.getOpponentStrategy(), flag, otherFlag,this);
  }

  @Override
protected Opponents createOpponents(int[] ret, RemoteUser remoteUser, TabbedFrameAdapter table)
  {
    // The new BoardOpponents is also stored in the field, which is what getOpponents returns and
    // what the clock methods cast back.
    opponents = new BoardOpponents(ret, remoteUser,this);
    return opponents;
  }

  @Override
public Opponents getOpponents()
  {
    return opponents;
  }

  @Override
public PlayerInterface getPlayer()
  {
   	 return player;
  }

  public void clearAddings()
  {
   	 getPlayer().setUserAdd(false);
   	 getOpponents().clearUserAdd();
  }

  /**
   * An id equal to the local user's goes to the PreferancePlayer. An id that findPlayer cannot
   * match is ignored.
   */
  public void setPlayersClock(long userId, int time)
  {
    if(remoteUser.getId()==userId)
    {
      ((PreferancePlayer)getPlayer()).setClocks(time);
    }
    else
    {
      BoardOpponent opp = (BoardOpponent)((BoardOpponents)getOpponents()).findPlayer(userId);
      if(opp!=null){
        opp.setClocks(time);
      }
    }
  }

  public void suspendPlayersClock(long userId, int time)
  {
    if(remoteUser.getId()==userId)
    {
      ((PreferancePlayer)getPlayer()).setSuspendClocks(time);
    }
    else
    {
      BoardOpponent opp = (BoardOpponent)((BoardOpponents)getOpponents()).findPlayer(userId);
      if(opp!=null){
        opp.setSuspendClocks(time);
      }
    }
  }

  protected PreferanceCardsTablePanel getCardsTable()
  {
      return cardsTable;
  }

    /**
     * Each map value is a Vector whose first element is a boolean[] of flags and whose remaining
     * elements are cards. For example, [flags, c1, c2] yields flags and the cards [c1, c2]. A copy
     * is taken so that removing the flags does not change the caller's vector, and users with no
     * entry are skipped.
     */
    public void setUserCards(Map cards)
    {
      Iterator iterator = getOpponents().getOpponentHashtable().keySet().iterator();
      while(iterator.hasNext())
      {
        long userId = ((Long)iterator.next()).longValue();
        PreferanceOpponent opponent = (PreferanceOpponent)getOpponents().getOpponentHashtable().get(new Long(userId));
        Vector v = (Vector) cards.get(new Long(userId));

        if(v == null) continue;
        Vector userCards = new Vector();
        userCards.addAll(v);
        boolean[] userFlags = (boolean[]) userCards.remove(0);
        opponent.setCards(userFlags,userCards);
      }

      if(getPlayer() instanceof Player)
      {
        // The local player's cards are set only for a Player, and a missing entry ends the method.
        Vector v = (Vector) cards.get(new Long(remoteUser.getId()));
        if(v == null) return;
        Vector userCards = new Vector();
        userCards.addAll(v);
        boolean[] userFlags = (boolean[]) userCards.remove(0);
        ((PreferancePlayer)player).setCards(userFlags, userCards);
      }
    }

    public void removeUserCards()
    {
      Iterator iterator = getOpponents().getOpponentHashtable().keySet().iterator();
      while(iterator.hasNext())
      {
        long userId = ((Long)iterator.next()).longValue();
        PreferanceOpponent opponent = (PreferanceOpponent)getOpponents().getOpponentHashtable().get(new Long(userId));
        // Each opponent is reset to three false flags and an empty card list, the same shape that
        // setUserCards passes.
        opponent.setCards(new boolean[]{false,false,false},new Vector());
      }

      if(getPlayer() instanceof Player)
      {
        ((PreferancePlayer)player).setCards(new boolean[]{false,false,false},new Vector());
      }
    }


  protected final PreferanceCardsTablePanel cardsTable;
  protected final PlayerInterface player;
  /**
   * This field is not final because createOpponents assigns it after construction has begun.
   */
  protected BoardOpponents opponents;
  protected final PreferanceSpecialsWindow specialsWindow;
  public ConventionSubWindow conventionWindow;
}
