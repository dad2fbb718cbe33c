/*
 * Client-side Belot table built on the preference table. Its methods are called with game events
 * and show bidding and declaration dialogs, draw the trump and deck, post per-player messages, and
 * keep the score sheet and clocks current. Play-or-pass and trading windows are registered with
 * the table, so setTradingWindowsBlocked can later toggle their buttons. tradeWindow holds only
 * the latest bazar dialog, which is the one hideTradeWindow closes. The score table is created
 * once by setupBelotPulja, and the update and score methods write into it afterwards. showTrump
 * builds the trump pane, which setFreza and replaceTrump then draw into.
 */
package com.aldetor.client.table;

import com.aldetor.client.SoundPlayer;
import com.aldetor.client.chat.DraggableSubWindow;
import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormScrollPane2;
import com.aldetor.gui.common.ModalWindow;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.Card;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.Logger;
import com.aldetor.server.belot.BelotBellaConstruction;
import com.aldetor.server.belot.BelotConstruction;
import com.aldetor.server.belot.BelotPulja;
import com.aldetor.server.belot.BelotScoreClientView;
import com.aldetor.server.pref.NumberOrder;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.TrickTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public class BelotTable extends PrefTable implements TrickTable,
		TimedTable
	{

	/**
	 * Score sheet shown in the pulja window; it stays null until setupBelotPulja runs, and every
	 * method that updates scores dereferences it.
	 */
	public BelotScoreTable belotPulja;

	/**
	 * Each new bazar dialog overwrites this reference, so only the most recent one can be closed
	 * through hideTradeWindow.
	 */
	private ClosableWindow tradeWindow;

	/**
	 * Created by showTrump and refilled by replaceTrump, so replaceTrump depends on showTrump
	 * having run.
	 */
	JPanel trumpLocation;

	private HashMap orderedSuit = new HashMap();

	private HashMap toldConstruction = new HashMap();

	/**
	 * Name of the player holding the dave marker, or null when nobody holds it; moveDave compares
	 * it with the bottom player's name label.
	 */
	private String m_daveHolder = null;

	private int m_daveValue = 1;

	public BelotTable(long id,

			RemoteUser remote, Convention convention,
			Vector playerList, PrefPlayerInterface userInterface,
			long creatorId, Component glass) throws Exception
		{
		super(id, remote, convention, playerList,
				userInterface, creatorId, glass, -1);

		// Applies this class's dave panel visibility rule to the initial convention.
		setConvention(convention);
		}

	/**
	 * The panel position comes from the owner's name: a null owner gives 0, the bottom player's
	 * own name gives 1, and any other name gives 2. For a Supervisor with a named owner the panel
	 * is not moved, though the holder and value are still stored. Example: an owner equal to the
	 * label text with value 4 calls moveDave(1, 4).
	 */
	public void moveDave(String daveOwner, int daveValue)
		{
		this.m_daveHolder = daveOwner;
		this.m_daveValue = daveValue;
		if (daveOwner == null)
			{
			davePanel.moveDave(0, daveValue);
			}
		else
			{
			if (!(getPlayer() instanceof Supervisor))
				{
				String bottomPlayer = getPlayer().getHeadPanel()
						.getNameLabel().getText();
				if (daveOwner.equals(bottomPlayer))
					{
					davePanel.moveDave(1,
							m_daveValue);
					}
				else
					{
					davePanel.moveDave(2,
							m_daveValue);
					}

				}
			}
		}

	public String getDaveHolder()
		{
		return this.m_daveHolder;
		}

	public void setConvention(Convention convention)
		{
		super.setConvention(convention);
		// The dave panel is shown only when the game type id is 9 and the convention, cast to
		// BelotConvention in that branch only, has dave enabled. Any other type id hides the panel
		// without the cast.
		if (convention.type.getGameTypeId() != 9)
			davePanel.setVisible(false);
		else
			{
			if (((BelotConvention) convention).dave)
				{
				davePanel.setVisible(true);
				}
			else
				{
				davePanel.setVisible(false);
				}
			}

		}

	public void activate()
		{
		super.activate();
		// Only a BelotPlayer has doezd controls to hide; other user types skip this step.
		if (gameUser instanceof BelotPlayer)
			((BelotPlayer) gameUser).hideBelotDoezd();
		}

	public void showVskrishkaTrade(final Order order,
			final Vector hide, final boolean haveToSay,
			final boolean bk, final boolean vk, final boolean pas)
			throws InterruptedException
		{
		CardPlayer pl = ((CardPlayer) gameUser);
		// first of all lets make sure cards are in hand
		// not up in air, or wherever
		while (pl.cardHand.hand.size() == 0)
			{
			Thread.sleep(1000);
			}
		// A player who must speak gets the full trading window, and its inner TorgWindow is
		// registered so setTradingWindowsBlocked can reach it. Otherwise the play-or-pass window
		// is shown, which requires order to be a NumberOrder.
		if (haveToSay)
			{
			BelotTorgWindow info = new BelotTorgWindow(
					((RemoteUser) this.remoteUser).mainWindow, this.remoteUser,
					this.gameId, hide,
					((RemoteUser) this.remoteUser).mainWindow.root.getGlassPane(), bk,
					vk, pas, this);
			info.setVisible(true);
			this.register(info.getTorgWindow());
			}
		else
			{
			showIgrajuPasWindow((NumberOrder) order);
			}
		}

	/**
	 * Passing true unblocks: each registered BelotIgrajuPas or TorgWindow gets
	 * setButtonsBlocked(!is), so is=true calls setButtonsBlocked(false). Registered windows of any
	 * other type are left untouched.
	 */
	public void setTradingWindowsBlocked(boolean is)
		{
		for (int i = 0; i < windowRegister.size(); i++)
			{
			ModalWindow w = (ModalWindow) windowRegister.get(i);
			if (w instanceof BelotIgrajuPas)
				{
				BelotIgrajuPas belotIgrajuPas = (BelotIgrajuPas) w;
				belotIgrajuPas.setButtonsBlocked(!is);
				}
			else if (w instanceof TorgWindow)
				{
				TorgWindow torgWindow = (TorgWindow) w;
				torgWindow.setButtonsBlocked(!is);
				}
			}
		}

	/**
	 * create dialog, which allowes player to stay in
	 */
	private void showIgrajuPasWindow(NumberOrder order)
		{
		BelotIgrajuPas info = new BelotIgrajuPas(((RemoteUser) this.remoteUser).mainWindow,
				this.getGameId(), this.remoteUser, order,
				((RemoteUser) this.remoteUser).mainWindow.root.getGlassPane(), ModalWindowHolder.EMPTY);
		info.setVisible(true);
		// Registered so that setTradingWindowsBlocked can toggle its buttons later.
		register(info);
		}

	public void startGame(Vector pl)
		{
		// The base start runs first; after it, the log gets the player names, tricks go to the
		// supervisor drop area, and the convention and ready buttons are removed.
		startGame();
		log.setNames(pl);
		gameUser.setTrickLocation(supDropArea);
		gameUser.removeChangeConventionButton();
		gameUser.removeReadyButton();
		}

	/**
	 * Creates the score table only on the first call; later calls reuse it and just reattach it to
	 * the pulja window. In money games each proscheti entry is routed by user id to index 0 when
	 * the pulja reports that user as first, and to index 1 when second. An id that is neither is
	 * logged but not applied.
	 */
	public void setupBelotPulja(BelotPulja belotPulja)
		{
		if (this.belotPulja == null)
			this.belotPulja = new BelotScoreTable(belotPulja, this.convention
					.isMoneyGame(), (BelotConvention) this.convention);
		if (this.convention.isMoneyGame() && belotPulja != null)
			{
			for (Iterator it = this.convention.getProscheti().keySet()
					.iterator(); it.hasNext();)
				{
				Long userId = (Long) it.next();
				double d = ((Double) this.convention.getProscheti().get(
						userId)).doubleValue();
				Logger.log(4,
						"setupBelotPulja  "
								+ userId.longValue()
								+ " "
								+ d);
				if (belotPulja.isFirst(userId))
					this.belotPulja.updateProschet(
							0, d);
				if (belotPulja.isSecond(userId))
					this.belotPulja.updateProschet(
							1, d);
				}
			}
		FormScrollPane2 scroll = new FormScrollPane2(
				this.belotPulja);
		puljaWindow.setData(scroll);
		puljaWindow.setGameRoot("cardPref");
		}

	public void prepareBelotSlovo(BelotConstruction cons,
			boolean trump7, boolean ramki7, boolean ramki8)
		{
		((BelotPlayer) gameUser).setBelotSlovo(cons, trump7, ramki7,
				ramki8);
		}

	public void disposeSlovoButton()
		{
		if (gameUser instanceof BelotPlayer)
			((BelotPlayer) gameUser).disposeBelotSlovo();

		}

	/**
	 * @param userId
	 * @param cons
	 */
	public void setUserMessageForConstructions(long userId,
			BelotConstruction cons)
		{
		setUserMessage(userId, cons.getConstructionName());
		}

	/**
	 * @param userId
	 * @param cons
	 */
	public void setUserMessageForConstructions(long userId,
			BelotConstruction cons, BelotConstruction first)
		{
		// With no earlier construction the message is just this construction's name. Otherwise
		// both names are joined, first then cons, separated by ", ".
		if (first == null)
			setUserMessageForConstructions(userId, cons);
		else

			setUserMessage(userId, first.getConstructionName() + ", "
					+ cons.getConstructionName());
		}

	public void tellConstruction(long userId,
			BelotConstruction cons, BelotConstruction first, boolean full)
		{
		// The user message names both constructions, but the log entry uses only cons's label;
		// full chooses between its full and short label.
		if (first == null)
			tellConstruction(userId, cons, full);
		else
			{
			setUserMessageForConstructions(userId, cons, first);
			JComponent label;
			if (full)
				label = cons.getFullLabel();
			else
				label = cons.getLabel();

			log.setConstruction(userId, label, full);
			}
		}

	public void tellConstruction(long userId, BelotConstruction cons,
			boolean full)
		{
		setUserMessageForConstructions(userId, cons);
		JComponent label;
		if (full)
			label = cons.getFullLabel();
		else
			label = cons.getLabel();

		// The same full flag that picked the label is passed to the log.
		log.setConstruction(userId, label, full);
		}

	public void tellConstructionHeight(long userId,
			BelotConstruction usco)
		{
		setUserMessage(userId, usco.getConstructionNameHeight());
		}

	public void tellConstructionMladshe(long userId)
		{
		setUserMessage(userId, RS.getString("mladshe"));
		}

	public void openUserCardsPartly(long userId,
			Vector cards, int total)
		{
		players.openUserCardsPartly(userId, cards, total);
		}

	public void offerDeclareBella(int suit)
		{
		BelotOfferDeclareBella info = new BelotOfferDeclareBella(((RemoteUser) this.remoteUser).mainWindow,
				this.getGameId(), this.remoteUser,
				suit, this.glass, this);
		info.setVisible(true);
		}

	public void showDoezdButton(boolean doezd, boolean polubait,
			boolean viezd, boolean beru, boolean otdajom, boolean dave,
			boolean raspasi)
		{
		((BelotPlayer) gameUser).setBelotDoezd(doezd, polubait, viezd,
				beru, otdajom, dave, raspasi);
		}

	/**
	 * @param players
	 *            List of user id's (Long)
	 */
	public void setCountdownClock(int timeLeft, List players)
		{
		// Every id in the list gets the same timeLeft.
		for (int i = 0; i < players.size(); i++)
			{
			Long s = (Long) players.get(i);
			setPlayerClocks(s.longValue(), timeLeft);
			}
		}

	/**
	 * @param userId
	 * @param timeLeft
	 */
	private void setPlayerClocks(long userId, int timeLeft)
		{
		// This client's own id goes to the local player's clock; any other id is looked up among
		// the opponents by user id.
		if (this.remoteUser.getId() == userId)
			{
			this.gameUser.setClocks(timeLeft);
			}
		else
			{

			CardOpponent opp = this.players.findPlayer(userId);
			opp.setClocks(timeLeft);
			}

		}

	/**
	 * @param players
	 *            List of user id's (Long)
	 */
	public void setSuspendClock(int timeLeft, List players)
		{
		for (int i = 0; i < players.size(); i++)
			{
			Long s = (Long) players.get(i);
			setSuspendClocks(s.longValue(), timeLeft);
			}

		}

	/**
	 * @param userId
	 * @param timeLeft
	 */
	private void setSuspendClocks(long userId, int timeLeft)
		{
		// Routes ids the same way as setPlayerClocks, but an id not found among the opponents is
		// skipped.
		if (this.remoteUser.getId() == userId)
			{
			this.gameUser.setSuspendClocks(timeLeft);
			}
		else
			{
			CardOpponent opp = this.players.findPlayer(userId);
			if (opp != null)
				opp.setSuspendClocks(timeLeft);

			}

		}

	/**
	 * Places the card at x=20 on layer 3, above the layers 0 and 1 that showTrump uses, so it
	 * paints over the deck. The absolute location relies on the null layout that showTrump sets on
	 * trumpPane.
	 */
	public void setFreza(Card freza)
		{
		LockedCardPicture pic = new LockedCardPicture(freza);
		pic.setSize(pic.getPreferredSize());
		int out = 20;
		pic.setLocation(out, 0);
		pic.setVisible(true);
		trumpPane.setLayer(pic, 3);
		trumpPane.add(pic);
		trumpPane.repaint();
		}

	/**
	 * Clears and rebuilds the pane on every call. The trump goes at x=0 on the default layer, and
	 * a card back sits 20 pixels to the right one layer higher, so the deck overlaps the trump.
	 * The pane is sized to the deck width plus 20 by the deck height.
	 */
	public void showTrump(Card card)
		{
		trumpPane.setVisible(true);
		trumpPane.setOpaque(false);
		trumpPane.setLayout(null);
		trumpPane.removeAll();

		trumpLocation = new JPanel(new BorderLayout());
		LockedCardPicture lockedTrump = new LockedCardPicture(card);
		CardPicture trump = lockedTrump;
		trump.setVisible(true);
		trumpLocation.add(trump);
		BackCardPicture deck = BackCardPicture.create();
		deck.setSize(deck.getPreferredSize());
		trumpLocation.setSize(trumpLocation.getPreferredSize());
		int out = 20;
		trumpPane.setSize(deck.getWidth() + out, deck.getHeight());
		trumpPane.setPreferredSize(trumpPane.getSize());
		deck.setLocation(out, 0);
		trumpLocation.setLocation(0, 0);
		trumpPane.setLayer(trumpLocation, JLayeredPane.DEFAULT_LAYER
				.intValue());
		trumpPane.setLayer(deck, JLayeredPane.DEFAULT_LAYER
				.intValue()
				+ 1);
		trumpPane.add(trumpLocation);
		trumpPane.add(deck);
		// The placement string comes from two properties; for example, y 10 and x 30 give
		// "south10;east30;".
		String trumpCoordinates = "south"
				+ PropertyUtils.getIntProperty("table.trump.pos.y") + ";east"
				+ PropertyUtils.getIntProperty("table.trump.pos.x") + ";";

		// Adds the pane only if it is not already a child of tableLevel, so repeated calls do not
		// attach it twice.
		if (trumpPane.getParent() != this.tableLevel)
			this.tableLevel.add(trumpPane, trumpCoordinates);
		deck.setVisible(true);

		}

	public void hideVskrishka()
		{
		trumpPane.setVisible(false);
		}

	/**
	 * @param seven
	 */
	public void replaceTrump(Card seven)
		{
		// Only the card inside trumpLocation is swapped; the deck and the pane layout from
		// showTrump stay as they are.
		trumpLocation.removeAll();
		LockedCardPicture lockedTrump = new LockedCardPicture(seven);
		lockedTrump.setVisible(true);
		trumpLocation.add(lockedTrump);

		trumpLocation.repaint();

		}

	void registerDragWindow(DraggableSubWindow pPuljaWindow)
		{
		subWindows.add(pPuljaWindow);
		}

	/**
	 * A null pulja is ignored. The flag passed to updatePulja is true only when the convention's
	 * game_type is 1. Proscheti routing matches setupBelotPulja without the log line, and this
	 * method needs the score table to exist already.
	 */
	public void updateBelotPulja(BelotPulja belotPulja)
		{
		if (belotPulja == null)
			return;
		this.belotPulja.updatePulja(belotPulja,
				((BelotConvention) this.convention).game_type == 1);
		if (this.convention.isMoneyGame())
			{
			for (Iterator it = this.convention.getProscheti().keySet()
					.iterator(); it.hasNext();)
				{
				Long userId = (Long) it.next();
				double d = ((Double) this.convention.getProscheti().get(
						userId)).doubleValue();
				if (belotPulja.isFirst(userId))
					this.belotPulja.updateProschet(
							0, d);
				if (belotPulja.isSecond(userId))
					this.belotPulja.updateProschet(
							1, d);
				}
			}
		}

	public void showBazarTrading(NumberOrder suit,
			boolean kontra, boolean pas, boolean isVK, int minVK)
		{
		this.tradeWindow = new BelotBazarTorgWindow(((RemoteUser) this.remoteUser).mainWindow,
				this.remoteUser, this.gameId, suit, kontra, pas, this.glass,
				isVK, minVK, this);
		this.tradeWindow.setVisible(true);
		}

	public void showBazarPartnerTrading(NumberOrder suit,
			boolean kontra, boolean rekontra, boolean pas)
		{
		this.tradeWindow = new BelotBazarOtherTorgWindow(((RemoteUser) this.remoteUser).mainWindow,
				this.remoteUser, this.getGameId(), kontra, rekontra, pas,
				suit, this.glass, this);
		this.tradeWindow.setVisible(true);

		}

	public void hideTradeWindow()
		{
		// Closes only the latest bazar dialog, and nothing at all if none was opened.
		if (tradeWindow != null)
			this.tradeWindow.close();
		}

	public void displayBelotBeruSlovo(String name)
		{
		SlovoBelotBeruOfferWindow convention = new SlovoBelotBeruOfferWindow(
				this.getGameId(), this.remoteUser, name, ((RemoteUser) this.remoteUser).mainWindow,
				this.glass, this);
		convention.setVisible(true);
		this.setAsResponseMessage(convention);
		}

	public void displayBelotOtdajomSlovo(String name)
		{
		SlovoBelotOtdajomOfferWindow convention = new SlovoBelotOtdajomOfferWindow(
				this.getGameId(), this.remoteUser, name, ((RemoteUser) this.remoteUser).mainWindow,
				this.glass, this);
		convention.setVisible(true);
		this.setAsResponseMessage(convention);
		}

	public final void setPlayerTricks(int val)
		{
		this.gameUser.setTricks(val);
		}

	public void setTricks(CardOpponent info, int i)
		{
		// An opponent's trick count is stored on the local player under that opponent's user id.
		this.gameUser.setUserTricks(info.getUserId(), i);
		}

	/**
	 * Each score view that includes this client's user id is handed to the player as its
	 * partnership; if several match, the last one is the one that stays.
	 */
	public void setPartners(Vector vec)
		{
		for (int i = 0; i < vec.size(); i++)
			{
			BelotScoreClientView score = (BelotScoreClientView) vec
					.elementAt(i);
			if (score.includes(this.remoteUser.getId()))
				{
				this.gameUser.setParners(score);
				}
			}
		}

	public final void finishGame(BelotPulja rec, Vector v,
			int tourId)
		{
		// Timers are hidden before the report opens. The same transfer vector fills both the
		// report and the score sheet. The sound depends on whether the party winner id equals this
		// user's id.
		hideAllTimers();
		this.finishWindow = new BelotFinishReportWindow(
				((RemoteUser) this.remoteUser).mainWindow, this.remoteUser, this.getGameId(), rec,
				tourId, this, this.glass, this.convention.isMoneyGame(),
				(BelotConvention) convention);
		((BelotFinishReportWindow) this.finishWindow).updateMoneyTransfers(v);

		updatePuljaScores(v, rec);
		this.finishWindow.setUsualLocation();
		this.finishWindow.setVisible(true);
		if (rec.getPartyWinner() == this.remoteUser.getId())
			{
			SoundPlayer.play("sound.won_game");

			}
		else
			{
			SoundPlayer.play("sound.lost_game");

			}

		}

	public void updatePuljaScores(Vector v, BelotPulja rec)
		{
		// Requires the score table created by setupBelotPulja.
		this.belotPulja.updateScore(v);
		this.belotPulja.updatePlayed(rec.getSigranno());

		}

	/**
	 * @param played
	 */
	public void updatePuljaScores(String firstPair, int firstParty,
			int firstMatch, String secondPair, int secondParty,
			int secondMatch, int played)
		{
		// Row 0 holds the first pair and row 1 the second, each with its party and match totals.
		this.belotPulja.updatePlayed(played);
		this.belotPulja.updateLine(0, firstPair, firstParty, firstMatch);
		this.belotPulja.updateLine(1, secondPair, secondParty, secondMatch);
		}

	public final void showPlayerLocation(SeatSelection pl)
			throws Exception
		{
		// at this point players already know who is masters in thier
		// dealt cards
		// so we can show them now
		showPlayerSdatchikCards(pl);
		startGame(pl.getPlayers());

		}

	public void offerDeclareAllBellas()
		{
		BelotOfferDeclareAllBellas info = new BelotOfferDeclareAllBellas(
				((RemoteUser) this.remoteUser).mainWindow, this.getGameId(), this.remoteUser,
				this.glass, this);
		info.setVisible(true);
		}

	public void showPlayerSelection(SeatSelection seats)
			throws InterruptedException
		{
		// Buttons are cleared before the base class shows the seat selection.
		removeAllButtons();
		super.showPlayerSelection(seats);
		}

	public void userDeclaresBella(long userId,
			BelotBellaConstruction bellaConstr, BelotConstruction first)
		{
		log.declareBella(userId, bellaConstr);
		setUserMessageForConstructions(userId, bellaConstr, first);
		}

	public void setMessageForUsers(Vector playerNames, String message)
		{
		for (int i = 0; i < playerNames.size(); i++)
			{
			ClientGameUser name = (ClientGameUser) playerNames
					.elementAt(i);
			// Each message is resolved as a resource key through RS before it is shown, and every
			// element must be a ClientGameUser.
			setUserMessage(name.getUserId(), RS.getString(message));
			}

		}

	public void showTimers(boolean started, Vector vec)
		{
		// Nothing happens when started is false. Otherwise each score view sets a countdown for
		// its players, and a view that is not running also puts those same clocks into suspend
		// with the same time.
		if (started)
			{
			for (int i = 0; i < vec.size(); i++)
				{
				BelotScoreClientView score = (BelotScoreClientView) vec
						.elementAt(i);
				this.setCountdownClock(score.getTimeLeft(), score
						.getPlayerNamess());
				if (!score.isRunning())
					this.setSuspendClock(score.getTimeLeft(),
							score.getPlayerNamess());
				}
			}

		}

	public void hideAllTimers()
		{
		// Opponent clocks are hidden through the opponent table; the local clock is hidden only
		// when the local view is a Player.
		for (Iterator it = this.getOpponents().getOpponentHashtable()
				.values().iterator(); it.hasNext();)
			{
			Opponent opp = (Opponent) it.next();
			opp.getHeadPanel().hideClock();
			}
		if (this.getPlayer() instanceof Player)
			{
			this.getPlayer().getHeadPanel().hideClock();
			}
		}

	}
