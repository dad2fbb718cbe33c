/*
 * Client-side card table for one game: it lays out card positions and sub-windows, and reacts to
 * server-driven calls by opening trading and offer dialogs, showing widow and prikup cards,
 * updating the log, pulja and last-trick panels, running player clocks and showing the finish
 * report. The constructor reads four card points from properties and then runs initialize, which
 * builds the widow panel, log, last-trick panel and sub-window list. startGame must run before
 * anything touches pulja or playedGamesPanel. Card drops go one of two ways: addWidowCards sets
 * the trading flag, and from then on dropped sends cards to the widow panel instead of the table.
 */
package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.SoundPlayer;
import com.aldetor.client.chat.DraggableSubWindow;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ConventionSubWindow;
import com.aldetor.client.convention.PiterConventionOptions;
import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.other.PrefSpecialSubWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.MainFrame;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.FormScrollPane;
import com.aldetor.gui.common.GS_LookAndFeel;
import com.aldetor.gui.common.SubWindow;
import com.aldetor.gui.common.VerticalButton;
import com.aldetor.server.Card;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PlayerCards;
import com.aldetor.server.pref.PuljaSnapshot;
import com.aldetor.server.pref.SlovoSelector;
import com.aldetor.server.pref.TrickTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JDialog;

/**
 * The base battle table.
 */
public class PrefTable extends CardTable implements TrickTable {
 /**
  * Card points read in the constructor, held at indices 0 to 3; createCardAtPosition indexes it
  * directly, and getCardLocation reaches it through the cardLocations arrays.
  */
 public final Vector tableCardLocations = new Vector();
 /**
  * Maps a player count (2, 3 or 4) to an array that turns a seat number into an index into
  * tableCardLocations; for example, with three players the local user takes in[4-2] = in[2] = 3.
  */
 public static final Hashtable cardLocations = new Hashtable();

 static {
	// In each array the entry at length-2 is 3, so the local user's card always lands on the
	// fourth point: in[1] for two players, in[2] for three, in[3] for four.
	cardLocations.put(new Integer(2), new int[] { 0, 3, 0 });
	cardLocations.put(new Integer(3), new int[] { 1, 2, 3, 0 });
	cardLocations.put(new Integer(4), new int[] { 1, 0, 2, 3, 0 });
 }

 /**
  * Receives the widow cards and, while trading is true, every card dropped by the local player.
  */
 private WidowPanel widow = null;
 /**
  * Per-hand flag, separate from the convention's anyGame read by isAnyGame; the razbojnik trade
  * windows set it back to false once shown.
  */
 private boolean anyGame = false;

 /**
  * Set to true by addWidowCards; while true, dropped hands cards to the widow panel and ignores
  * the click-count setting.
  */
 boolean trading = false;
 /**
  * Stays null until startGame creates it, so updatePulja and getPulja only work after that.
  */
 private AbstractPulja pulja = null;
 private PrikupCardsPanel prikupCardsPanel = null;

 public LastTrickPanel lastTrick = null;
 /**
  * Cards passed to addWidowCards, kept for later use.
  */
 Card widow1 = null, widow2 = null;
 PrefPlayerInterface gameUser = null;

 /**
  * Passed to each sub-window as its game root.
  */
 static final String gameName = "cardPref";

 /**
  * Created by generateLog during initialize, sized by the convention's player count.
  */
 public TradeLogPanel log = null;

/**
 * Razbojnik (played games) panel.
 */
 public PrefPlayedGamesPanel playedGamesPanel;

 public boolean isRaspasiState = false;

 /**
 * non -1 if supervised game.
 */
 private final long supervised;

 /**
  * initialize, activate and removeGameTable use these windows without a null check, so they must
  * be assigned by the time initialize runs, right after specialsWindow is created.
  */
 public ConventionSubWindow conventionWindow;
 public PrefSpecialSubWindow  playedGamesWindow;
 public PrefSpecialSubWindow  logWindow;
 public PrefSpecialSubWindow  puljaWindow;
 public PrefSpecialSubWindow  vzjatkaWindow;

 public PrefSpecialsWindow specialsWindow;

 /**
  * Builds the four card points, stores the player interface and then runs initialize; gameUser is
  * assigned first because the widow panel built in initialize takes it.
  */
 public PrefTable(long i, RemoteUser u, Convention conv, Vector pl,
						PrefPlayerInterface us, long crea,
						Component glass, long supervised) throws Exception {
	super(i, u, conv, pl, us, crea, glass);

	// Fill this with all locations for all cards that we have
	tableCardLocations.clear();
	// Property suffix .1 ends up at index 0, so createCardAtPosition(c, 1) uses the .2 point.
	tableCardLocations.add(new Point(
		PropertyUtils.getIntProperty("table.battle.pref" +
		  getCardSizePrefix()+".1.x"), PropertyUtils.getIntProperty("table.battle.pref" +
		  getCardSizePrefix()+".1.y")));
	tableCardLocations.add(new Point(
		PropertyUtils.getIntProperty("table.battle.pref" +
		  getCardSizePrefix()+".2.x"), PropertyUtils.getIntProperty("table.battle.pref" +
		  getCardSizePrefix()+".2.y")));
	tableCardLocations.add(new Point(
		PropertyUtils.getIntProperty("table.battle.pref" +
		  getCardSizePrefix()+".3.x"), PropertyUtils.getIntProperty("table.battle.pref" +
		  getCardSizePrefix()+".3.y")));
	tableCardLocations.add(new Point(
		PropertyUtils.getIntProperty("table.battle.pref" +
		  getCardSizePrefix()+".4.x"), PropertyUtils.getIntProperty("table.battle.pref" +
		  getCardSizePrefix()+".4.y")));

	gameUser = us;
	initialize();
	// Hidden here; nothing else in this class shows it again.
	davePanel.setVisible(false);
	// Assigned after initialize, which does not read it; startGame uses it as the pulja owner when
	// it is positive.
	this.supervised = supervised;
 }//-------------------------------------------------
 /**
  * Returns null until startGame has run.
  */
 public AbstractPulja getPulja() {
	return pulja;
 }//---------------------------------------------------
 public long getSupervised() { return supervised; }
 /**
  * Records whether each sub-window was visible through setWasHidden, then hides it, and only then
  * hands removal to the superclass; the recorded flag is what lets a window be restored later.
  */
 public void removeGameTable(GameMainWindow mainWindow) {
	conventionWindow.setWasHidden(conventionWindow.isVisible());
	conventionWindow.setVisible(false);
	logWindow.setWasHidden(logWindow.isVisible());
	logWindow.setVisible(false);
	vzjatkaWindow.setWasHidden(vzjatkaWindow.isVisible());
	vzjatkaWindow.setVisible(false);
	puljaWindow.setWasHidden(puljaWindow.isVisible());
	puljaWindow.setVisible(false);
	playedGamesWindow.setWasHidden(playedGamesWindow.isVisible());
	playedGamesWindow.setVisible(false);
	infoWindow.setWasHidden(infoWindow.isVisible());
	infoWindow.setVisible(false);
	super.removeGameTable(mainWindow);
 }//-------------------------------------------------

 /**
  * Order matters: specialsWindow is created and registered before the other windows are used, the
  * log and last-trick panels exist before they are set as window data, and the specials panel is
  * refreshed only once the subWindows list is complete.
  */
 private void initialize() {
	specialsWindow = new PrefSpecialsWindow(
			this, ((RemoteUser)remoteUser).mainWindow, 
					VerticalButton.create(
									RS.getString("Game Subwindows")),
									RS.getString("Game Subwindows"));

	// The standalone main overrides this with a no-op, because its main window is null.
	registerWindow(specialsWindow);

	/* conventionWindow */
	conventionWindow.setConvention(convention, this);

	// Must exist before addShowCards, addWidowCards, dropped or clearWidow can run.
	widow = new WidowPanel(remoteUser, getGameId(), this, gameUser);
	/* logWindow */
	generateLog();
	// generateLog must run first, otherwise a null log would be set as the window data.
	logWindow.setData(log);
	logWindow.setGameRoot(gameName);

	/* vzjatkaWindow */
	lastTrick = new LastTrickPanel(remoteUser, this, 
										convention.type.getGameTypeId());
	// Cards shown here come from addWidowToTricksWindow, and removeLastTrick clears them.
	vzjatkaWindow.setData(lastTrick);
	vzjatkaWindow.setGameRoot(gameName);

	/* add windows to subwindows list */
	subWindows.add(logWindow);
	subWindows.add(puljaWindow);
	subWindows.add(vzjatkaWindow);
	subWindows.add(conventionWindow);
	// The played-games window is listed only for razbojnik conventions, which matches startGame
	// creating its panel only then.
	if (convention.isPrefRazbojnik()) {
	 subWindows.add(playedGamesWindow);
	}
	// infoWindow comes from outside this class and is listed last, after the game-specific
	// windows.
	subWindows.add(infoWindow);    

	/* fill specials panel */
	specialsWindow.refresh();
	
	String widowCoordinates = null;
	// One constraint string places both the widow panel and the prikup panel at the same spot in
	// tableLevel.
	widowCoordinates = "east10;south30;";

	tableLevel.add(widow, widowCoordinates);
	prikupCardsPanel = new PrikupCardsPanel(this);
	// Its visibility is driven later by updatePrikupCardsPanel.
	tableLevel.add(prikupCardsPanel, widowCoordinates);
	// Width is the configured table width plus 10; height is taken as configured.
	dropArea.setSize(
			PropertyUtils.getIntProperty("table.battle.pref"+getCardSizePrefix()+".width")+10,
			PropertyUtils.getIntProperty("table.battle.pref"+getCardSizePrefix()+".height"));
	dropArea.setPreferredSize(dropArea.getSize());

	// Uses the separate .sup property keys; startGame later hands this area to gameUser as its
	// trick location.
	supDropArea.setSize(
			PropertyUtils.getIntProperty("table.battle.pref.sup"+
				getCardSizePrefix()+".width"),
			PropertyUtils.getIntProperty("table.battle.pref.sup"+
							getCardSizePrefix()+".height"));
	supDropArea.setPreferredSize(supDropArea.getSize());
 }//---------------------------------------------------
 private void generateLog() {
	log = new TradeLogPanel(convention.playersNumber, this);
 }//---------------------------------------------------
 /**
  * Does nothing until startGame has built the panel, which happens only for razbojnik conventions.
  */
 public void logRazbojnikGamePlayed(long userId, Order played, int result) {
	if (playedGamesPanel == null) return;
	playedGamesPanel.addPlayedGame(userId, played, result);
 }//---------------------------------------------------
 /**
  * Variant without money transfers: passes an empty Vector for them and plays no sound.
  */
 public final void finishGame(Vector vec, PuljaSnapshot rec, Vector plays,
															int tourId) {
	finishWindow = new FinishReportWindow(
		((RemoteUser)remoteUser).mainWindow, remoteUser, getGameId(), plays,
												rec, vec, tourId, this, glass,
												new Vector());
	finishWindow.setVisible(true);
 }//-------------------------------------------------
 /**
  * Shows the finish report, then scans the results for the local user to pick a sound.
  */
 public final void finishGame(Vector vec, PuljaSnapshot rec, Vector plays,
														Vector mTransf,int tourId) {
	finishWindow = new FinishReportWindow(
		((RemoteUser)remoteUser).mainWindow, remoteUser, getGameId(), plays,
												rec, vec, tourId, this, glass,
												mTransf);
	finishWindow.setVisible(true);
	for (int i = 0; i < vec.size(); i++) {
	 // Each element is an Object[] holding a Long user id at 0 and an Integer at 1; for the local
	 // user, 3 plays the won sound and 0 or any negative value plays the lost sound.
	 Object o[] = (Object[]) vec.elementAt(i);
	 long userId = ((Long) o [0]).longValue();
	 int vists = ((Integer) o [1]).intValue();
	 if ((remoteUser.getId() == userId) && (vists > 0)) {
			SoundPlayer.play("sound.won_game");
	 } else if ((remoteUser.getId() == userId) && (vists < 1)) {
			SoundPlayer.play("sound.lost_game");
	 }
	}
 }//-------------------------------------------------
 /**
  * After the superclass activates the table, every sub-window that is already open loses its
  * button in the specials panel.
  */
 public void activate() {
	super.activate();
	if (puljaWindow.isVisible()) {
	 specialsWindow.removePanelButton(puljaWindow.getButton());
	}
	if (logWindow.isVisible()) {
	 specialsWindow.removePanelButton(logWindow.getButton());
	}
	if (conventionWindow.isVisible()) {
	 specialsWindow.removePanelButton(conventionWindow.getButton());
	}
	if (vzjatkaWindow.isVisible()) {
	 specialsWindow.removePanelButton(vzjatkaWindow.getButton());
	}
	if (playedGamesWindow.isVisible()) {
	 specialsWindow.removePanelButton(playedGamesWindow.getButton());
	}
	if (infoWindow.isVisible()) {
	 specialsWindow.removePanelButton(infoWindow.getButton());
	}
 }//---------------------------------------------------
 public final void addShowCards(Card c1, Card c2) {
	widow.addCards(c1, c2);
 }//-------------------------------------------------
 /**
  * Shows the two cards twice: permanently in the last-trick window, and on the table for four
  * seconds.
  */
 public final void addShowCardsTemporary(Card c1, Card c2) {
	/* add to trick window */
	Vector vec = new Vector();
	vec.add(c1);
	vec.add(c2);
	addWidowToTricksWindow(vec);
	addWidowToTable(c1, c2);
 }//-------------------------------------------------

 /**
  * Card i goes to point i+1, so at most three cards fit, since the points run from index 0 to 3;
  * for two cards the points are indices 1 and 2.
  */
 public void addWidowToTricksWindow(Vector cards) {
	Vector v = new Vector();
	for (int i = 0; i < cards.size(); i++) {
	 Card c = (Card)cards.get(i);
	 v.add(createCardAtPosition((Card)cards.get(i),i+1));
	}
	lastTrick.addCards(v);
 }//--------------------------------------------------------

 /**
  * position is a raw index into tableCardLocations (0 to 3), not a seat number.
  */
 public LockedCardPicture createCardAtPosition(Card c, int position) {
	LockedCardPicture p = new LockedCardPicture(c);
	p.setLocation((java.awt.Point)tableCardLocations.elementAt(position));
	p.setVisible(true);
	return p;
 }//-------------------------------------------------
 /**
  * Places the cards on points 1 and 2 of the drop area; a timer task removes both cards 4000 ms
  * later.
  */
 private void addWidowToTable(Card c1, Card c2) {
	final LockedCardPicture card1 = createCardAtPosition(c1, 1);
	final LockedCardPicture card2 = createCardAtPosition(c2, 2);
	dropArea.add(card1);
	dropArea.add(card2);
	dropArea.repaint();
	TimerTask task = new TimerTask() {
	 public void run() {
		removeCards(card1, card2);
	 }
	};
	timer.schedule(task, 4000);
 }//-----------------------------------------------------

 private void removeCards(LockedCardPicture card1, LockedCardPicture card2) {
	dropArea.remove(card1);
	dropArea.remove(card2);
	dropArea.repaint();
 }//--------------------------------------------------------
 /**
 * After all cards have been traded.
 */
 public final void addWidowCards(Card card1, Card card2, boolean vmordu) {
	// Turns on trading so later drops go to the widow panel, keeps the two cards, rearranges the
	// hand, and passes vmordu on to the widow panel's buttons.
	trading = true;
	widow1 = card1;
	widow2 = card2;
	gameUser.arrangeCards();
	widow.setButtons(vmordu);
 }//-------------------------------------------------
 /**
  * Rearranges the opponents' cards first, then the local player's.
  */
 public final void arrangeCards() {
	players.arrangeCards();
	gameUser.arrangeCards();
 }//-------------------------------------------------
 /**
  * The arrays hold two entries, so pls may carry at most two user ids; each id must belong to a
  * known opponent, because its name is read without a null check.
  */
 public final void askPrikupnojAboutPlayer(Vector pls) {
	String[] names = new String[2];
	long[] ids = new long[2];
	for (int i = 0; i < pls.size(); i++) {
	 Long userId = (Long) pls.elementAt(i);
	 ids[i] = userId.longValue();
	 Opponent opp = getOpponents().findOpponent(userId);
	 names[i] = opp.getOppName();
	}

	PrefPrikupnojVistAnswer info =
					new PrefPrikupnojVistAnswer(
						((RemoteUser)remoteUser).mainWindow,
						getGameId(), remoteUser, names, ids,
						glass,
						this
					);
	info.setVisible(true);
 }//-------------------------------------------------
 public final void clearLog(String first) {
	log.setFirst(first);
 }//-------------------------------------------------
 public final void closeUserCards(long userId, int num) {
	players.closeUserCards(userId, num);
 }//-------------------------------------------------
 public final void deactivate() {
	super.deactivate();
 }//-------------------------------------------------
 /**
  * Shows the offer dialog and then registers it through setAsResponseMessage; the next four
  * display methods do the same in the same order.
  */
 public final void displayIgrajuBeruSlovo(String sender, int num) {
	//Information message.
	SlovoIgrajuBeruOfferWindow convention =
								new SlovoIgrajuBeruOfferWindow(
										getGameId(),
										remoteUser, sender, num,
										((RemoteUser)remoteUser).mainWindow,
										glass, this);
	convention.setVisible(true);
	setAsResponseMessage(convention);
 }//-------------------------------------------------
 public final void displayMizerBeruSlovo(String sender, int num) {
	SlovoMizerOtdajomOfferWindow convention =
								new SlovoMizerOtdajomOfferWindow(
										getGameId(),
										remoteUser, sender, num,
										((RemoteUser)remoteUser).mainWindow,
										glass, this);
	convention.setVisible(true);
	setAsResponseMessage(convention);
 }//-------------------------------------------------
 public final void displayMizerOtdajomSlovo(String sender, int num) {
	SlovoMizerBeruOfferWindow convention =
								new SlovoMizerBeruOfferWindow(getGameId(),
										remoteUser, sender, num,
										((RemoteUser)remoteUser).mainWindow,
										glass, this);
	convention.setVisible(true);
	setAsResponseMessage(convention);
 }//-------------------------------------------------
 public final void displayRaspasiSlovo(String sender) {
	//Question.
	SlovoRaspasiOfferWindow convention =
								new SlovoRaspasiOfferWindow(getGameId(),
										remoteUser, sender,
										((RemoteUser)remoteUser).mainWindow,
										glass,this);
	convention.setVisible(true);
	setAsResponseMessage(convention);
 }//-------------------------------------------------
 public final void displayVistBeruSlovo(String sender, int num) {
	//Question.
	SlovoVistBeruOfferWindow convention =
								new SlovoVistBeruOfferWindow(
										getGameId(),
										remoteUser, sender, num,
										((RemoteUser)remoteUser).mainWindow,
										glass,this
									);
	convention.setVisible(true);
	setAsResponseMessage(convention);
 }//-------------------------------------------------
 /**
  * While trading, the widow panel decides whether to accept the card, and an accepted card is
  * removed from the local hand. Otherwise the card-lay setting decides: with "one" only a real
  * drag is passed on; with "two" a double click or a drag is passed on; a plain click is rejected,
  * and so is any other setting.
  */
 public final boolean dropped(PlayerCardPicture card,
															boolean isDoubleClick,
															boolean notDragged)
																	throws Exception {
	if (trading) {
	 boolean ret = widow.dropped(card);
	 if (ret) {
			CardPlayer pl = (CardPlayer)this.gameUser;
			pl.removeFromHand(card.card, remoteUser.getId(), this);
	 }
	 return ret;
	} else {
	 // The selected key must not be null, since equals is called on it directly.
	 String numberOfClicks =
		(String)((RemoteUser)remoteUser).mainWindow.playerInfo.card.
						cmbCardLay.
								getSelectedKey();
	 if (numberOfClicks.equals("one")) {
			if (isDoubleClick || notDragged) {
				return false;
			} else {
				return super.dropped(card, isDoubleClick, notDragged);
			}
	 } else if (numberOfClicks.equals("two")) {
			// a single click without dragging is not enough
			if (isDoubleClick || (!notDragged)) {
				return super.dropped(card, isDoubleClick, notDragged);
			} else {
				return false;
			}
	 } else {
			return false;
	 }
	}
 }//-------------------------------------------------
 /**
  * Gusarik games use the four-seat array and look up the opponent's nonStandartCardLocation;
  * fromUser 0 stands for the bolvan seat. If no case matches, the lookup falls through to seat
  * numbers. For example, an opponent with location 1 gets in[1] = 0, the first point.
  */
 public final Point getCardLocation(int cardsOnTable, long fromUser) {
	if (PrefConvention.isAnyGusarikGame(convention)) {
	 int[] in = (int[])cardLocations.get(new Integer(4));
	 if (fromUser == 0) {
			Enumeration e = getOpponents().playerInfo.elements();
			while (e.hasMoreElements()) {
				Opponent opponent = (Opponent)e.nextElement();
				if (opponent.isBolvan()) {
					switch (opponent.nonStandartCardLocation) {
						case 3 :
							return (java.awt.Point)tableCardLocations.elementAt(in[2]);
						case 4 :
							return (java.awt.Point)tableCardLocations.elementAt(in[0]);
					}
				}
			}
	 } else {
			Enumeration e = getOpponents().playerInfo.elements();
			while (e.hasMoreElements()) {
				Opponent opponent = (Opponent)e.nextElement();
				if (opponent.getUserId() == fromUser) {
					switch (opponent.nonStandartCardLocation) {
						case -1 :
							return (java.awt.Point)tableCardLocations.elementAt(in[3]);
						case 1 :
							return (java.awt.Point)tableCardLocations.elementAt(in[1]);
						case 3 :
							return (java.awt.Point)tableCardLocations.elementAt(in[0]);
						case 4 :
							return (java.awt.Point)tableCardLocations.elementAt(in[2]);
						case 5 :
							return (java.awt.Point)tableCardLocations.elementAt(in[3]);
					}
				}
			}
	 }
	}
	// The player count must be 2, 3 or 4, otherwise the array is null; an opponent not found keeps
	// seat 3, and the local user always gets seat length-2.
	int[] in = (int[])cardLocations.get(new Integer(players.playerInfo.size()));
	CardOpponent opo = players.findPlayer(fromUser);
	int numb = 3;
	if (opo != null) {
	 numb = opo.numberInTable;
	}
	if (remoteUser.getId() == fromUser) {
	 numb = in.length-2;
	}
	Logger.log(4,"card location: from-"+fromUser+" "+in+" "+players.playerInfo.size());
	Logger.log(4,"numb-"+numb+", in.size-"+in.length+" in[numb]-"+in[numb]+" "+(tableCardLocations == null));
	Point p = (java.awt.Point)tableCardLocations.elementAt(in[numb]);
	return p;
 }//-------------------------------------------------
 public final boolean isTrading() { return trading; }
 /**
  * Unlike the display methods, this dialog is not registered through setAsResponseMessage.
  */
 public final void offerMizer(String name, Order mizer) {
	//Question.
	MizerOfferWindow convention =
						new MizerOfferWindow(getGameId(), remoteUser,
													mizer, name,
													((RemoteUser)remoteUser).mainWindow,
													glass,
													this);
	convention.setVisible(true);
 }//-------------------------------------------------
 public final void openUserCards(PlayerCards cards) {
	players.openUserCards(cards);
 }//-------------------------------------------------
 public final void openUserCardsForPlay(PlayerCards cards) {
	players.openUserCardsForPlay(cards);
 }//-------------------------------------------------
 void registerDragWindow(DraggableSubWindow pPuljaWindow) {
	subWindows.add(pPuljaWindow);
 }//---------------------------------------------------
 /**
  * Clears the local player's buttons before telling it that the game has started.
  */
 public final void removeAllButtons() {
	gameUser.setRemoveAllButtons();
	gameUser.gameStarted(this);
 }//-------------------------------------------------
 public final void removeLastTrick() {
	lastTrick.clear();
 }//-------------------------------------------------
 public void removeTricks() {
	gameUser.hideTricks();
	players.hideTricks();
 }//-------------------------------------------------
 public final void setIgrajuBeruState(boolean show) {
	gameUser.setIgrajuBeruState(show);
 }//-------------------------------------------------
 public final void setLeftTricks(int i, int left) {
	gameUser.setLeftTricks(i, left);
 }//-------------------------------------------------
 public final void setMizerBeruState(boolean show) {
	gameUser.setMizerBeruState(show);
 }//-------------------------------------------------
 public final void setMizerOtdajomState(boolean show) {
	gameUser.setMizerOtdajomState(show);
 }//-------------------------------------------------
 public void setPlayerTricks(int val) {
	gameUser.setTricks(val);
 }//-------------------------------------------------
 /**
  * Passes 0 as the third setUserAdd argument, then shows the choosing-hand message over the user.
  */
 public final void setPrikChoosing(long userId, boolean prik) {
	setUserAdd(userId, prik, 0);
	setUserMessage(userId, RS.getString("Vibor ruki"));
 }//-------------------------------------------------
 /**
  * The name is formatted into the "hand {0}" resource text.
  */
 public final void setPrikUser(long userId, String name) {
	setUserMessage(userId, MessageFormat.format(RS.getString("hand {0}"), 
					new String[]{""+name}));
 }//-------------------------------------------------
 public final void setRaspasiState(boolean show) {
	gameUser.setRaspasiState(show);
 }//-------------------------------------------------
 public final void setShowCardsAndVistPlayer(PlayerCards cards, String player,
																Order order) {
	players.openUserCards(cards);
	PrefAnswer info =
					new PrefAnswer( ((RemoteUser)remoteUser).mainWindow,
													getGameId(), remoteUser, false, player,
													order,
													glass,
													this
												);
	info.setVisible(true);
 }//-------------------------------------------------
 public final void setTradingInfo(long userId, FormLabel l) {
	log.insertTrade(userId, l);
 }//-------------------------------------------------
 /**
  * The order is first sent to the server; if sending fails, the stack trace is printed and the
  * local display is updated anyway. For the local user, trading mode ends and the head panel shows
  * the order; every user's bid goes into the log as a label.
  */
 public final void setTradingInfo(long userId, Order order) {
	try {
	 remoteUser.send(Table.saveUserOrder(gameId, userId, order));
	} catch (Exception ex) {
	 ex.printStackTrace();
	}
	players.setUserTrade(userId, order);
	if (userId == remoteUser.getId()) {
	 gameUser.setIsTradingState(false);
	 gameUser.getHeadPanel().setOrder(order);
	}
	log.insertTrade(userId, order.getLabel(false));
 }//-------------------------------------------------
 public final void setTricks(Vector tricks, long fir, int from, int left) {
	players.setTricks(tricks, this, fir, from, left);
 }//-------------------------------------------------
 public final void setTricksNumber(long userId, int number) {
	players.setTricksNumber(userId, number);
 }//-------------------------------------------------
 public final void setVistBeruState(boolean show) {
	gameUser.setVistBeruState(show);
 }//-------------------------------------------------
 /**
  * Updates the display and the log only; unlike setTradingInfo, it sends nothing to the server.
  */
 public final void setVistInfo(long userId, Order order, boolean isLast) {
	players.setUserTrade(userId, order);
	if (userId == remoteUser.getId()) {
	 gameUser.setUserTrade(order);
	}
	log.insertVist(userId, order, isLast);
 }//-------------------------------------------------
 public final void showAnsweringWindow(boolean polv, Order ord, String pl) {
	PrefAnswer info =
					new PrefAnswer( ((RemoteUser)remoteUser).mainWindow,
													getGameId(), remoteUser, polv, pl,
													ord, glass, this
												);
	info.setVisible(true);
 }//-------------------------------------------------
 public final void showIgrajuDoverjajuWindow() {
	PrefIgrajuDoverjaju info =
					new PrefIgrajuDoverjaju(
																			((RemoteUser)remoteUser).mainWindow,
																			getGameId(),
																			remoteUser, glass, this
																		);
	info.setVisible(true);
 }//-------------------------------------------------
 /**
  * Shows the dealer's cards before starting the game with the seated players.
  */
 public void showPlayerLocation(SeatSelection pl) throws Exception {
	showPlayerSdatchikCards(pl);
	startGame(pl.getPlayers());
 }//------------------------------------------------
 /**
  * Creates the pulja with the supervising id when supervised is positive, otherwise with the local
  * user's id. For razbojnik conventions, game type 5 maps to panel type 0, 6 to 1 and 19 to 2, and
  * any other type keeps 0.
  */
 public void startGame(Vector pl) {
	startGame();
	log.setNames(pl);
	pulja = AbstractPulja.create(pl, 0,
															supervised>0?supervised:remoteUser.getId());
	puljaWindow.setData(pulja);
	puljaWindow.setGameRoot(gameName);
	gameUser.setTrickLocation(supDropArea);
	getOpponents().removeKickButtons();
	if (convention.isPrefRazbojnik()) {
	 int type = 0;
	 switch(convention.type.getGameTypeId()) {
			case 5:
				type = 0;
				break;
			case 6:
				type = 1;
				break;
			case 19:
				type = 2;
				break;
	 }
	 playedGamesPanel = new PrefPlayedGamesPanel(type, isAnyGame());
	 playedGamesPanel.setPlayerNames(pl);
	 playedGamesPanel.regeneratePanel();
	 FormScrollPane scroll = new FormScrollPane(playedGamesPanel);
	 playedGamesWindow.setData(scroll);
	}
 }//-------------------------------------------------
 /**
  * Shows the final razbojnik bid window with suit selection on and no partners, then resets the
  * per-hand anyGame flag.
  */
 public final void showRazbojnikLastWindow(NumberOrder tradeOrder, boolean malij) {
	RazbojnikTorgWindow info =
					new RazbojnikTorgWindow(
														((RemoteUser)remoteUser).mainWindow,
														remoteUser,
														getGameId(),
														malij,
														isAnyGame(), true, tradeOrder, 
														new Vector(),
														glass,
														this
														);
	info.setVisible(true);
	setAnyGameFlag(false);
 }//-------------------------------------------------
 public final void showGusarikExtendedLastWindow(NumberOrder tradeOrder) {
	GusarikExtendedTorgWindow info =
					new GusarikExtendedTorgWindow(
														((RemoteUser)remoteUser).mainWindow,
														remoteUser,
														getGameId(),
														tradeOrder, isAnyGame(), new Vector(),
														glass,this );
	info.setVisible(true);
 }//-------------------------------------------------
 /**
  * Blocks the calling thread until the local hand has cards, then opens the trade window and
  * resets the per-hand anyGame flag.
  */
 public final void showRazbojnikTradeWindow(NumberOrder order,
							boolean malij, boolean suitSel, Vector part) {
	final CardPlayer pl = (CardPlayer)this.gameUser;
	this.delay(pl);
	RazbojnikTorgWindow info =
					new RazbojnikTorgWindow(
																		((RemoteUser)remoteUser).mainWindow,
																		remoteUser, getGameId(), malij,
																		isAnyGame(), suitSel, order, 
																		part, glass, this );
	info.setVisible(true);
	setAnyGameFlag(false);
 }//-------------------------------------------------
 public final void showGusarikExtendedTradeWindow(NumberOrder order, Vector part) {
	final CardPlayer pl = (CardPlayer)this.gameUser;
	this.delay(pl);
	GusarikExtendedTorgWindow info =
					new GusarikExtendedTorgWindow(
														((RemoteUser)remoteUser).mainWindow,
																		remoteUser, getGameId(), order,
																		isAnyGame(), part, 
																		glass, this );
	info.setVisible(true);
 }//-------------------------------------------------
 /**
  * Checks once a second until the hand is not empty; an interrupt ends the wait silently and the
  * caller carries on.
  */
 private final void delay(final CardPlayer pl) {
	try {
	 while (pl.cardHand.hand.size() == 0) {
			Thread.sleep(1000);
	 }
	} catch (InterruptedException e) {}
 }//------------------------------------------------
 public final void showRelocatedPlayers(TreeMap sortedUsers) {
	super.showRelocatedPlayers(sortedUsers);
	players.setTricksLocations(this);
 }//-------------------------------------------------
 /**
  * Waits like delay, checking the hand every second, but lets InterruptedException reach the
  * caller. The actions object is linked to the window before it is shown.
  */
 public final void showTradeWindow(Order ord, 
							boolean bez3x, boolean mizerAvailable,
							boolean mizerBPAvailable,
							boolean pasAvailable, boolean selectZakaz,
							boolean mizerBP, boolean mizer12,
							boolean sochi, boolean playerMizer,
							boolean mizer12ava, int raspasCoefficient, 
							boolean extendedPasButton) 
														throws InterruptedException{
	final CardPlayer pl = (CardPlayer)this.gameUser;
	while (pl.cardHand.hand.size() == 0) {
	 Thread.sleep(1000);
	}
	NormalTorgActions actions = new NormalTorgActions(getGameId(), remoteUser);
	TorgWindow info =
					new TorgWindow(
														((RemoteUser)remoteUser).mainWindow,
														getGameId(),
														ord, bez3x, mizerAvailable,
														mizerBPAvailable,
														pasAvailable, selectZakaz,
														mizerBP, mizer12, sochi, 
														playerMizer, mizer12ava,
														actions,
														glass,
														this,
														raspasCoefficient,
														extendedPasButton
														);
	actions.setWindow(info);
	info.setVisible(true);
 }//-------------------------------------------------
 /**
  * Does not wait for cards. It fixes the mizer, mizer BP, pas and mizer-12 availability and the
  * extended pas button to false, and selectZakaz to true.
  */
 public final void showTradeWithTrumpWindow(Order tradeOrder, boolean bez3x,
																							boolean mizerBP, boolean miz12,
																							boolean sochi,
																							boolean playerMizer, int raspasCoefficient) {
	NormalTorgActions actions = new NormalTorgActions(getGameId(), remoteUser);
	TorgWindow info =
					new TorgWindow(
											((RemoteUser)remoteUser).mainWindow,
											getGameId(),
											tradeOrder, bez3x, false, false,
											false, true, mizerBP, miz12,
											sochi, playerMizer, false, 
											actions, glass, this, raspasCoefficient,
											false
										);
	actions.setWindow(info);
	info.setVisible(true);
 }//-------------------------------------------------
 /**
  * pulja must already exist, so this only works after startGame.
  */
 public final void updatePulja(PuljaSnapshot rec) {
	rec.updatePulja(pulja, null);
 }//-------------------------------------------------
 public void displayPuljaGoraSlovo() {
	PuljaGoraWindow convention =
								new PuljaGoraWindow(getGameId(),
																									remoteUser,
																									((RemoteUser)remoteUser).mainWindow,
																									glass,
																									this);
	convention.setVisible(true);
 }//-------------------------------------------------
 public void displayDaveQuestion() {
	DaveQuestionWindow convention =
								new DaveQuestionWindow(getGameId(),
																									remoteUser,
																									((RemoteUser)remoteUser).mainWindow,
																									glass,
																									this);
	convention.setVisible(true);
 }//-------------------------------------------------
 /**
  * Completes the current log row, writes the mizer-12 bid under userId and a centred "Disagree"
  * under prik, then starts a new trade row.
  */
 public void setMizer12DisagreeLog(long userId, Order mizer12order,
																		long prik) {
	log.fillEverytingBeforeThis();
	log.insertTrade(userId, mizer12order.getLabel(false));
	FormLabel lab = new FormLabel(RS.getString("Disagree"));
	lab.setHorizontalAlignment(lab.CENTER);
	log.insertTrade(prik, lab);
	log.startNewTradeLine();
 }//----------------------------------------------------
 /**
  * Standalone preview: a RemoteUser whose send drops every message, one local player with two
  * opponents, and a table subclass whose registerWindow does nothing, because the main window is
  * null.
  */
 public static void main(String[] args) {
	try	{
	 GS_LookAndFeel.init();
	 JDialog frame = new JDialog();
	 frame.setDefaultCloseOperation(frame.DISPOSE_ON_CLOSE);
	 Container contentPane = frame.getContentPane();
	 contentPane.setLayout(new BorderLayout());

	 new MainFrame(null, "", null, null, null);

	 RemoteUser u = new RemoteUser() {
		public void send(ServerMessage mess) {
		}
	 };
	 PrefPlayer player = new PrefPlayer(
												new CompleteClientGameUser(1, "A1", 0, true), 3, null, -1);

   Vector pl = new Vector();
	 pl.add(new ClientGameUser(1, "A2", 1, true, true));
	 pl.add(new ClientGameUser(2, "A3", 2, true, true));

	 PrefConvention conv = new PrefConvention();
	 conv.type = new PiterConventionOptions();

	 new PrefTable(123, u, conv, pl, player, 1, frame.getGlassPane(), -1) {
		protected void registerWindow(SubWindow pWindow) {
		 //Don't do anything (mainWindow is null).
		}
	 };
	 frame.setSize(700, 500);
	 frame.setVisible(true);

	} catch (Exception ex) {
	 ex.printStackTrace();
	}

 }//----------------------------------------------------
 /**
  * Keeps the convention window in step with the table's convention.
  */
 public void setConvention(Convention convention) {
	super.setConvention(convention);
	conventionWindow.setConvention(convention, this);
 }//-------------------------------------------------
 public void showVmorduMessage(long userId) {
	setUserMessage(userId, RS.getString("Brosil"));
 }//----------------------------------------------------
 public void showVzjalMessage(long userId) {
	setUserMessage(userId, RS.getString("Vzjal"));
 }//----------------------------------------------------
 public void showVistVtemnujuMessage(long userId) {
	setUserMessage(userId, RS.getString("Vist v temnuju"));
 }//----------------------------------------------------
 public void showVistVsvetlujuMessage(long userId) {
	setUserMessage(userId, RS.getString("Vist v svetluju"));
 }//-------------------------------------------------
 /**
  * Shows the same choosing-player text over both users.
  */
 public void showViborIgrajushegoMessage(long userId1, long userId2) {
	String vibor = RS.getString("Vibor igrajushego");
	setUserMessage(userId1, vibor);
	setUserMessage(userId2, vibor);
 }//-------------------------------------------------
 /**
  * Marks the user through setUserAdd, then lets the selector show its controls for the local user.
  */
 public final void setUserLeading(long userId, boolean prik,
												boolean mechet, SlovoSelector selector,
												long playedBy, boolean mrdnulSlovo) {
	setUserAdd(userId, prik, playedBy, mrdnulSlovo);
	selector.show(this, mechet, remoteUser.getId());
 }//-------------------------------------------------
 public void clearWidow() {
	widow.removeCards();
 }//-------------------------------------------------
 public void setTricks(CardOpponent info, int tricks) {
	Logger.log(4, "set tricks "+info.getUserId()+" "+tricks+" ("+m_remoteUser.getNick()+")");
	info.setTricks(tricks);
 }//----------------------------------------------------
 /**
  * A value of -1 for userWithoutTimer does nothing. Otherwise every opponent with a real id other
  * than the excluded one gets a clock running at the limit, and the excluded opponent's clock is
  * stopped and hidden. The local player's clock is stopped and hidden in both branches.
  */
 public void setDoubleTimer(int ha_ha_timeLimit, long userWithoutTimer) {
  if (userWithoutTimer != -1) {
   for (Iterator i = getOpponents().getOpponentHashtable().values().iterator(); i.hasNext(); ) {
	 final CardOpponent opp = (CardOpponent)i.next();
	 if (opp.getUserId() != -1) {
		if (opp.getUserId() != userWithoutTimer) {
		 opp.getHeadPanel().setClockTime(ha_ha_timeLimit);
		 opp.getHeadPanel().setClock();
		 opp.getHeadPanel().startClockTimer();
		} else {
		 opp.getHeadPanel().stopTimer();
		 opp.getHeadPanel().hideClock();
		}
	 }
	}
	if (remoteUser.getId() == userWithoutTimer) {
	 getPlayer().getHeadPanel().stopTimer();
	 getPlayer().getHeadPanel().hideClock();
	} else if (getPlayer() != null && getPlayer().getHeadPanel() != null) {
	 getPlayer().getHeadPanel().stopTimer();
	 getPlayer().getHeadPanel().hideClock();
	}
  }
 }//----------------------------------------------------
 /**
  * Only userId's clock runs with the given limit; every other opponent's clock and the local clock
  * are stopped and hidden. A userId of -1 changes nothing.
  */
 public void setUserTimer(long userId, int timeLimit) {
  if (userId != -1) {
   for (Iterator i = getOpponents().getOpponentHashtable().values().iterator(); i.hasNext(); ) {
	 final CardOpponent opp = (CardOpponent)i.next();
	 if (opp.getUserId() != userId) {
		opp.getHeadPanel().stopTimer();
		opp.getHeadPanel().hideClock();
	 } else {
		opp.getHeadPanel().setClockTime(timeLimit);
		opp.getHeadPanel().setClock();
		opp.getHeadPanel().startClockTimer();
	 }
	}
	if (remoteUser.getId() == userId) {
	 getPlayer().getHeadPanel().setClockTime(timeLimit);
	 getPlayer().getHeadPanel().setClock();
	 getPlayer().getHeadPanel().startClockTimer();
	} else if (getPlayer() != null && getPlayer().getHeadPanel() != null) {
	 getPlayer().getHeadPanel().stopTimer();
	 getPlayer().getHeadPanel().hideClock();
	}
  }
 }//----------------------------------------------------
 /**
  * First stops and hides every clock, then starts one for each listed id; ids that are -1 or not
  * found are skipped, so an empty vector leaves all clocks stopped.
  */
 public void setUserTimer(final Vector ids, int timeLimit) {
	if (getPlayer() != null && getPlayer().getHeadPanel() != null) {
	 getPlayer().getHeadPanel().stopTimer();
	 getPlayer().getHeadPanel().hideClock();
	}
   for (Iterator i = getOpponents().getOpponentHashtable().values().iterator(); i.hasNext(); ) {
	 final CardOpponent opp = (CardOpponent)i.next();
	 opp.getHeadPanel().stopTimer();
	 opp.getHeadPanel().hideClock();
	}
   for (int i = 0; i < ids.size(); i++) {
	   Long l = (Long)ids.get(i);
		 long userId = l.longValue();
		 if (remoteUser.getId() == userId) {
			getPlayer().getHeadPanel().setClockTime(timeLimit);
			getPlayer().getHeadPanel().setClock();
			getPlayer().getHeadPanel().startClockTimer();
		 } else {
			CardOpponent opp = (CardOpponent)getOpponents().getOpponentHashtable().get(new Long(userId));
			if (opp != null && userId != -1) {
			 opp.getHeadPanel().setClockTime(timeLimit);
			 opp.getHeadPanel().setClock();
			 opp.getHeadPanel().startClockTimer();
			}
		 }
	 }
 }//----------------------------------------------------
 /**
  * Reads the convention's setting, which is separate from the per-hand anyGame field.
  */
 private boolean isAnyGame() {
	return ((PrefConvention)convention).anyGame;
 }//----------------------------------------------------
 public boolean getAnyGameFlag() {
	return anyGame;
 }//----------------------------------------------------
 public void setAnyGameFlag(boolean anyGameF) {
	this.anyGame = anyGameF;
 }//----------------------------------------------------
 public PrikupCardsPanel getPrikupCardsPanel() {
	return prikupCardsPanel;
 }//----------------------------------------------------
 /**
  * Does nothing before initialize has built the panel; otherwise visibility follows the cards'
  * isShowing before the panel refreshes.
  */
 public void updatePrikupCardsPanel(InternalCards prikupCards) {
	if (prikupCardsPanel == null) {
	 return;
	}
	prikupCardsPanel.setVisible(prikupCards.isShowing());
	prikupCardsPanel.refresh(prikupCards);
 }//----------------------------------------------------
}//-------------------------------------------------
