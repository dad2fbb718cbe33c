/*
 * Client-side table for a dice game, built as layers: a throw area shows the current dice, a cup
 * ("tubus") panel is shown only to the local user during their turn, and a dave marker sits on the
 * right. Server-driven calls such as processPlayersRelocation, setDicesOnTable,
 * setCombinationValues, moveDave and finishPartyOrGame update the view, while throwDicesAgain and
 * saveCombinationScore send the local player's actions. State shared across these calls is
 * dicesOnTable (the latest throw), filledCombinations (combinations the local player has used) and
 * isPlayingOffFirstMove, which blocks scoring while the roll for first move is shown. The
 * constructor must create YahtzeeSpecialsWindow before calling setConvention, because that window
 * supplies conventionWindow.
 */
package com.aldetor.client.table.yahtzee;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.SoundPlayer;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ConventionSubWindow;
import com.aldetor.client.convention.YahtzeeConvention;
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
import com.aldetor.client.table.Supervisor;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.TableLevel;
import com.aldetor.client.table.bura.BuraDavePanel;
import com.aldetor.client.table.gammon.BoardOpponent;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.RelativeLayout;
import com.aldetor.gui.common.VerticalButton;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.yahtzee.YahtzeeCombination;
import com.aldetor.server.yahtzee.YahtzeePlayerAndZaar;
import com.aldetor.server.yahtzee.YahtzeeScoreSnapshot;
import com.aldetor.server.yahtzee.YahtzeeUtils;
import com.aldetor.server.yahtzee.YahtzeeZaar;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;

public class YahtzeeTable extends Table{

	/**
	 * Local seat. The code checks at runtime whether it is a Player or a YahtzeePlayer before
	 * using score, clock or saved-dice features; any other implementation skips those steps.
	 */
	protected final PlayerInterface player;

	protected BoardOpponents opponents;
	
	protected final YahtzeeThrowZaarPanel throwZaarPanel;
	/**
	 * Combinations the local player has already scored; isCombinationSelectable rejects these. It
	 * is emptied by recreateScores at each game start or party end.
	 */
	protected final Vector filledCombinations;
	
	public ConventionSubWindow conventionWindow;
	
	protected final YahtzeeTubusPanel tubusPanel;
	protected final BuraDavePanel davePanel = new BuraDavePanel(this);
	/**
	 * Owner of the dave marker, where 0 means no owner; moveDave keeps this and daveValue in step
	 * with the panel.
	 */
	protected long daveHolder=0;
	protected int daveValue=1;
	
	/**
	 * Starts empty, so getDicesForScore returns an empty array until the first throw arrives.
	 */
	protected YahtzeeZaar[] dicesOnTable = {};
	
	protected final YahtzeeSpecialsWindow specialsWindow; 
	
	/**
	 * True only while processPlayersRelocation runs, so no combination can be selected during the
	 * roll for first move.
	 */
	protected boolean isPlayingOffFirstMove = false;
	
	public YahtzeeTable(long pGameId, RemoteUser pRemoteUser, Convention pConvention, Vector players,
			PlayerInterface player, long pCreator, Component pGlass) throws Exception 
	{
		super(pGameId, pRemoteUser, pConvention, pCreator, pGlass);
		
		this.player = player;
		filledCombinations = new Vector();
		
		
		tableLevel = new TableLevel(PropertyUtils.getImageProperty("table.bg.img"),
				                    CardTable.m_Lampa,
                                    CardTable.m_sponsorLogo);
		tableLevel.setLayout(new RelativeLayout());
		
    	this.setLayout(layout);
		this.setLayer(tableLevel, 1);
		this.add(tableLevel, "Center");

		throwZaarPanel = createSimpleThrowZaarPanel();
		tableLevel.setLayer(throwZaarPanel, 100);
		tableLevel.add(throwZaarPanel, "");
		throwZaarPanel.clearField(); 

		tubusPanel = createSimpleTubusPanel();
		// Passing -1 as the user id sends the call to the hide branch, unless the local id is -1,
		// so the cup starts hidden.
		setTubusVisible(-1, false, 1);
		// The cup sits 15 pixels above the configured trump y position and 20 pixels from the east
		// edge, in RelativeLayout constraint syntax.
		String tubusCoordinates = "south"+(PropertyUtils.getIntProperty("table.trump.pos.y") - 15)+";east"+20+";";
		tableLevel.add(tubusPanel, tubusCoordinates);
		
		davePanel.setLayout(new RelativeLayout());
		davePanel.setOpaque(false);
		davePanel.setSize(m_daveDimension);
		davePanel.setPreferredSize(davePanel.getSize());
		davePanel.setVisible(false);
		tableLevel.add(davePanel,"east70;");
		
		generateButtonPanel();   
		
		initialize(players);
		
		specialsWindow = new YahtzeeSpecialsWindow(
        		this, 
        		((RemoteUser)remoteUser).mainWindow, 
        		VerticalButton.create(RS.getString("Game Subwindows")), RS.getString("Game Subwindows"), remoteUser);
		registerWindow(specialsWindow);
		
		// conventionWindow, which setConvention uses, was set by the YahtzeeSpecialsWindow made
		// above.
		setConvention(convention);
		conventionWindow.setConvention(convention,this);
		
		subWindows.add(conventionWindow);
		subWindows.add(infoWindow);
		
		specialsWindow.refresh();
	}

	protected YahtzeeThrowZaarPanel createSimpleThrowZaarPanel(){
		return new YahtzeeThrowZaarPanel();
	}
	
	protected YahtzeeTubusPanel createSimpleTubusPanel(){
		return new YahtzeeTubusPanel(this);
	}
	
	protected void initialize(Vector pl)throws Exception
	{
		// scores will be created only when the game will start, not now.
		super.initialize(pl);
	}
	
	public void setConvention(Convention conv){
		super.setConvention(conv);
		convention = conv;
		
		conventionWindow.setConvention(convention, this);
		
		// The dave panel appears only when the convention enables it and there are exactly two
		// players; moveDave(0, 1) then resets it to no owner with value 1.
		if(((YahtzeeConvention)conv).isDave() && conv.playersNumber == 2){
			davePanel.setVisible(true);
			moveDave(0, 1);
		}else{
			davePanel.setVisible(false);
		}
		
		// Save option 0 is offered only to playing seats, and only when the convention allows
		// saving in a money game.
		if(getPlayer() instanceof Player && getButtonPanel() != null)
			getButtonPanel().setOption(0,conv.isGameSave() && conv.isMoneyGame());
	}
	
	public boolean isNotThirdThrow(){
		// Throw numbers never exceed 3 here, because setTubusVisible caps the count it stores.
		return tubusPanel.getThrowNumber() < 3;
	}
	
	public void moveDave(long daveOwner, int daveValue){
		if(((YahtzeeConvention)convention).isDave())
			davePanel.setVisible(true);
		else
			davePanel.setVisible(false);
		
		daveHolder = daveOwner; 
		this.daveValue = daveValue;
		
		// Panel position 0 means no owner, 1 means the bottom (local) side and 2 means the other
		// side, as isBottom decides.
		if(daveOwner == 0)
			davePanel.moveDave(0, daveValue);
		else if(isBottom(daveOwner))
			davePanel.moveDave(1, daveValue);
		else davePanel.moveDave(2, daveValue);
	}
	
	/**
	 * Each result holds one user's single roll-off die. Each die is shown for one second on the
	 * calling thread, so three players block for about three seconds. The highest value gets the
	 * first move, and a strict comparison keeps the earlier user on a tie: rolls 4, 6, 6 choose
	 * the second user.
	 */
	public void processPlayersRelocation(Vector players, Vector results)throws InterruptedException{
		getPlayer().removeChangeConventionButton();
		SoundPlayer.play("sound.start_game");
		
		int maxDice = -1;
		long maxUserId = -1;
		isPlayingOffFirstMove = true;
		for(int i=0; i<results.size(); i++){
			YahtzeePlayerAndZaar pz = (YahtzeePlayerAndZaar)results.get(i);
			long userId = pz.getUserId();
			int zaar = pz.getZaarValue();
			if(zaar > maxDice){
				maxDice = zaar;
				maxUserId = userId;
			}
			setUserAdd(userId,true,-1);
			YahtzeeZaar z = new YahtzeeZaar(0,zaar,false);
			setDicesOnTable(userId, new YahtzeeZaar[]{z});
			Thread.sleep(1000);
			// The roll-off die is always built with id 0, so this moves that single die.
			throwZaarPanel.moveDice(0, false);
		}
		
		clearAddings();
		setUserMessage(maxUserId,RS.getString("First move"));
		clearDicesFromTable();
		
		for (int i = 0; i < players.size(); i++) {
			ClientGameUser user = (ClientGameUser) players.elementAt(i);
			if (user.getUserId() == remoteUser.getId())
				 getPlayer().setPosition(user.pos);
		}
		// The seat position must be set before sorting, since the order is built relative to the
		// local player.
		TreeMap sortedUsers = sortPlayersAfterMe((Vector)players);
		showRelocatedPlayers(sortedUsers);
		startGame();
		isPlayingOffFirstMove = false;
	}	
	
	public void showRelocatedPlayers(TreeMap sortedUsers) {
		getOpponents().showPlayers(sortedUsers.values().iterator(), getPlayer());
	}
	
	public void finishPartyOrGame(YahtzeeScoreSnapshot score, boolean isParty, boolean isMatch, int tourId){
		resetAllTimers();
		if(isParty){
			// Scores are reset before the summary, but the results come from the snapshot, so the
			// dialog is unaffected.
			recreateScores();
			int maxScore = -1;
			long maxScorePlayer = -1;
			int maxPlayersCount = 0;
			for(Iterator it=score.getPlayerIdIterator(); it.hasNext();){
				long userId = ((Long)it.next());
				// Tracks the highest total and how many players share it. Scores 120, 120, 90 give
				// maxPlayersCount 2; that is not all 3 players, so the first 120 scorer met in
				// iteration order is named the winner. A draw is announced only when every player
				// ties.
				if(maxScore < score.getVists(userId)){
					maxScore = score.getVists(userId);
					maxScorePlayer = userId;
					maxPlayersCount = 1;
				}else if(maxScore == score.getVists(userId)){
					maxPlayersCount++;
				}
			}
			ButtonChoice b;
			String msg = "";
			if(maxPlayersCount == score.getPlayersCount())
				msg = RS.getString("Draw!");
			else msg = MessageFormat.format(RS.getString("Player {0} won the party"),new String[]{score.getLogin(maxScorePlayer)});
			
			b = new ButtonChoice(((RemoteUser)remoteUser).mainWindow,msg,((RemoteUser)remoteUser).mainWindow.getGlassPane(),this) {
				public void sendMessage(boolean b) throws Exception {setVisible(false);}
				public Box setupButtons() { return createButtons(aOK, null, null, null); }
			};
			b.setVisible(true);
			
			// The party dialog hides itself after 3 seconds even if OK is never pressed.
			java.util.Timer timer = new java.util.Timer();
			final ButtonChoice f_b = b;
			timer.schedule(new TimerTask()
	        {
	            public void run()
	            {
	            	f_b.setVisible(false);
	            }
	        }, 3000L);
		}else{
			// At game or match end the report window is shown, and only playing seats hear the win
			// or loss sound.
			finishWindow = new YahtzeeFinishReportWindow(getGameId(), remoteUser, getPlayer() instanceof Supervisor,tourId, score,isMatch, this);
			finishWindow.setVisible(true);
			
			if(getPlayer() instanceof Player){
				if(score.isWinner(remoteUser.getId(),isMatch))
					SoundPlayer.play("sound.won_game");
				else SoundPlayer.play("sound.lost_game");
			}
		}
	}
	
	public void activate(){
    	super.activate();
    	// Sub-windows that are already open do not need their launcher buttons in the specials
    	// panel.
    	if(conventionWindow.isVisible())
    		specialsWindow.removePanelButton(conventionWindow.getButton());
    	if(infoWindow.isVisible())
    		specialsWindow.removePanelButton(infoWindow.getButton());
    }
	
	public void removeGameTable(GameMainWindow mainWindow)
	{
		// Records whether each window was showing before it is hidden.
		conventionWindow.setWasHidden(conventionWindow.isVisible());
		conventionWindow.setVisible(false);
		
		infoWindow.setWasHidden(infoWindow.isVisible() );
		infoWindow.setVisible(false);
		
		super.removeGameTable(mainWindow);
		player.removeGameTable(mainWindow);
	} 
	
	/**
	 * The convention button is updated before the base start. Scores are rebuilt afterwards, and
	 * kick buttons are removed once play begins.
	 */
	public void startGame(){
		getPlayer().updateButtonConvention(convention);
		super.startGame();
		recreateScores();
		getOpponents().removeKickButtons();
	}
	
	/**
	 * Every opponent is cast to YahtzeeOpponent, so this table expects only opponents made by
	 * createOpponent.
	 */
	public void recreateScores(){
		if(getPlayer() instanceof YahtzeePlayer)
			((YahtzeePlayer)getPlayer()).recreate();
		
		Opponent opp;
		for(Iterator it=getOpponents().getOpponentHashtable().values().iterator();it.hasNext();){
			opp = (Opponent)it.next();
			((YahtzeeOpponent)opp).recreate();
		}
		
		clearDicesFromTable();
		filledCombinations.clear();
	}
	
	public void addPlayerHead(JComponent head){
		String playerPanelCoordinates = "south10;";
		
		tableLevel.add(head, playerPanelCoordinates);
	}
	
	public void setTubusVisible(long userId, boolean b, int throwCount){
		if(remoteUser.getId() == userId){
			tubusPanel.setVisible(b);
			// Caps the count at 3: a request for 5 stores 3.
			if(throwCount > 3) throwCount=3;
			tubusPanel.setThrowNumber(throwCount);
		}else {
			tubusPanel.setVisible(false);
		}
	}
	
	public void setTubusEnabled(boolean b){
		tubusPanel.setButtonEnabled(b);
	}
	
	public boolean isPlayingOffFirstMove(){
		return isPlayingOffFirstMove;
	}
	
	/**
	 * True only if no roll-off is running, it is the local player's turn, the combination is
	 * unused, at least one throw has been made, and the cup is still visible.
	 */
	public boolean isCombinationSelectable(YahtzeeCombination combination){
		if(isPlayingOffFirstMove) return false;
		
		if(getPlayer().isAdding()){
			if(!filledCombinations.contains(combination)){
				if(tubusPanel.getThrowNumber() != 0 && tubusPanel.isVisible())
					return true;
			}
			return false;
		}else return false;
	}
	
	public void throwDicesAgain(){
		try{
			remoteUser.send(YahtzeeUtils.throwDicesAgainMessage(getGameId()));
		}catch(Exception e){e.printStackTrace();}
	}
	
	public void moveDice(int diceId, boolean isSaved){
		throwZaarPanel.moveDice(diceId, isSaved);
	}
	
	
	public boolean isMyMove(){
		return getPlayer().isAdding();
	}
	
	/**
	 * Ends the turn and hides the cup before sending, so no second combination can be chosen. If
	 * the send fails, the error is only printed and the local state stays changed.
	 */
	public void saveCombinationScore(YahtzeeCombination combination){
		getPlayer().setUserAdd(false);
		filledCombinations.add(combination);
		setTubusVisible(-1, false, 1);
		
		try{
			remoteUser.send(YahtzeeUtils.combinationSavedMessage(getGameId(),remoteUser.getId(),combination));
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * The local player's combination is recorded again here, as the server reports it. For an
	 * opponent id not found, the update is dropped.
	 */
	public void setCombinationValues(long userId, YahtzeeCombination combination, int gotPoints, int pointsTotal){
		if(remoteUser.getId() == userId){
			YahtzeePlayer pl = (YahtzeePlayer)getPlayer(); 
			pl.saveScore(combination,gotPoints,pointsTotal);
			filledCombinations.add(combination);
		}else{
			YahtzeeOpponent opp = (YahtzeeOpponent)getOpponents().findOpponent(userId);
			if(opp != null) opp.saveScore(combination,gotPoints,pointsTotal);
		}
	}

	
	/**
	 * Returns the die values in the same order as dicesOnTable, the last set shown by
	 * setDicesOnTable.
	 */
	public int[] getDicesForScore(){
		int dicesValues[] = new int[dicesOnTable.length];
		for(int i=0; i<dicesOnTable.length; i++){
			dicesValues[i] = dicesOnTable[i].getValue();
		}
		return dicesValues;
	}
	
	public void setDicesOnTable(long userId, YahtzeeZaar[] dices){
		// A null array leaves the current dice untouched, while an empty array clears the field
		// without sound.
		if(dices == null) return;
		
		YahtzeeSavedZaarPanel saved;
		if(remoteUser.getId() == userId)
			saved = (((YahtzeePlayer)getPlayer()).getSavedZaarPanel());
		else
			saved = ((YahtzeeOpponent)getOpponents().findOpponent(userId)).getSavedZaarPanel();

		dicesOnTable = dices;
		
		throwZaarPanel.showDices(dices, saved, this);
		if(dices.length > 0)
			SoundPlayer.play("sound.gammon_dices");
	}
	
	/**
	 * Empties both the throw area and every seat's saved-dice panel, so no die from the last throw
	 * stays visible.
	 */
	public void clearDicesFromTable(){
		dicesOnTable = new YahtzeeZaar[0];
		throwZaarPanel.clearField();
		
		if(getPlayer() instanceof YahtzeePlayer)
			((YahtzeePlayer)getPlayer()).getSavedZaarPanel().clearPanel();
		Opponent opp;
		for(Iterator it=getOpponents().getOpponentHashtable().values().iterator();it.hasNext();){
			opp = (Opponent)it.next();
			if(((YahtzeeOpponent)opp).getSavedZaarPanel() != null)
				((YahtzeeOpponent)opp).getSavedZaarPanel().clearPanel();
		}
	}
	
	/**
	 * For a playing seat, "bottom" is the local user. For any other seat, it is the opponent
	 * numbered 1 at the table.
	 */
	private boolean isBottom(long userId){
		if(getPlayer() instanceof YahtzeePlayer){
			return remoteUser.getId() == userId;
		}else{
			Opponent opp = (Opponent) (getOpponents().getOpponentHashtable().get(new Long(userId)));
			return opp.getNumberInTable() == 1;
		}
	}
	
	public void displayDaveQuestion(){
		DaveQuestionWindow convention = new DaveQuestionWindow(getGameId(), remoteUser, 
            ((RemoteUser)remoteUser).mainWindow, glass, this);
		convention.setVisible(true);
    }
	
	protected void addPlayer(RemoteUser r, long gameId, CompleteClientGameUser name)throws Exception
	{
		opponents.addPlayer(r, gameId, name, false, false, player);
	}
	
	/**
	 * The seat is marked as a substitute before the normal add.
	 */
	protected void addSubstitutePlayer(RemoteUser r, long gameId, CompleteClientGameUser name)throws Exception
	{
		if (player instanceof Player)
			((Player)player).setIsSubstitute(true);
		addPlayer(r, gameId, name);
	}
	
	public Opponent createOpponent(RemoteUser remoteUser, long gameId, CompleteClientGameUser name, boolean flagOne, boolean flagTwo)throws Exception
	{
		return new YahtzeeOpponent(remoteUser, gameId, name, player.getOpponentStrategy(), flagOne, flagTwo, this);
	}
	/**
	 * The result is kept in the field, so getOpponents returns the same BoardOpponents that was
	 * built here.
	 */
	protected Opponents createOpponents(int[] ret, RemoteUser remoteUser, TabbedFrameAdapter table)
	{
		opponents = new BoardOpponents(ret, remoteUser, this);
		return opponents;
	}
	public Opponents getOpponents()
	{
		return opponents;
	}

	public PlayerInterface getPlayer(){
		return player;
	}
	
	public void clearAddings(){
		getPlayer().setUserAdd(false);
		getOpponents().clearUserAdd();
	}
	
	public void setPlayersClock(long userId, int time)
	{
		if (remoteUser.getId() == userId)
			((YahtzeePlayer)getPlayer()).setClocks(time);
		else
		{
			BoardOpponent opp = ((BoardOpponents)getOpponents()).findPlayer(userId);
			if(opp != null) opp.setClocks(time);
		}
	}
	
	public void suspendPlayersClock(long userId, int time)
	{
		if (remoteUser.getId() == userId)
			((YahtzeePlayer)getPlayer()).setSuspendClocks(time);
		else
		{
			BoardOpponent opp = ((BoardOpponents)getOpponents()).findPlayer(userId);
			if(opp != null) opp.setSuspendClocks(time);
		}
	}
	
	/**
	 * Suspends every clock at the full party limit, converted from minutes to milliseconds: a
	 * limit of 5 gives 300000. The local clock is included only for playing seats.
	 */
	public void resetAllTimers(){
		for(Iterator it = getOpponents().getOpponentHashtable().keySet().iterator(); it.hasNext(); ){
			Long userId = (Long)it.next();
			suspendPlayersClock(userId, ((YahtzeeConvention)convention).getPartyTimeLimit()*60*1000);
		}
		if(getPlayer() instanceof Player)
			suspendPlayersClock(remoteUser.getId(), ((YahtzeeConvention)convention).getPartyTimeLimit()*60*1000);
	}
}
