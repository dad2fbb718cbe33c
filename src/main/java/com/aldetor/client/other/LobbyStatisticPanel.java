/*
 * Builds a lobby table of player and table counts and wires it to hall and room navigation: one
 * row per game (Preferance, Debelots, Gammon, Undervodka) and one count column per hall (cheese,
 * coins, gold). The constructor lays out the grid, fills every count cell with a "0/0" placeholder
 * and gives each game a local HTML info pane. setMouseListeners must be called afterwards to make
 * the hall icons and count cells clickable. The two static factories return ClientMessage objects
 * whose process method writes new counts into the lobby's statisticPanel labels. When a room panel
 * exists, process also updates the hall and room buttons of both the room and the lobby. The int
 * hall ids and long game ids below are the keys shared by all these lookups and by the enter-hall
 * messages.
 */
package com.aldetor.client.other;

import com.Ostermiller.util.Browser;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.HallsRoomsMessageFactory;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.PainterBorder;
import com.aldetor.server.GamesPlayersHallsRoomsStatistics;
import com.aldetor.server.TotalStatisticsElement;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.messages.StatisticMessage;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A vertical Box holding a header row followed by one horizontal row per game. Its height is
 * capped at 300 pixels, but it may widen freely.
 */
public class LobbyStatisticPanel extends Box {

	/**
	 * Hall icons in the header's last column; each becomes a button into its hall once
	 * setMouseListeners runs.
	 */
	public JLabel	cheese;

	public JLabel	coins;

	public JLabel	gold;

	/**
	 * Count cells are named hall plus game, such as cheesePref for hall CHEESE and game
	 * PREFERANCE, and each shows "players/tables". They are public because the static message
	 * processors reach them through remoteUser.mainWindow.lobby.statisticPanel.
	 */
	public JLabel	cheesePref;

	public JLabel	cheeseBelot;

	public JLabel	cheeseGammon;

	public JLabel	cheeseUnderVodka;

	public JLabel	coinsPref;

	public JLabel	coinsBelot;

	public JLabel	coinsGammon;

	public JLabel	coinsUnderVodka;

	public JLabel	goldPref;

	public JLabel	goldBelot;

	public JLabel	goldGammon;

	public JLabel	goldUnderVodka;

	/**
	 * Connection used by the click handlers to send enter messages and to switch the main window's
	 * active tab.
	 */
	private RemoteUser	m_RemoteUser;

	public static long	lastUserRefresh	= 0;

	/**
	 * Width of the hall column. The header block gets one extra pixel so that three 37-pixel cells
	 * fit: 3 × 37 = 111 = 110 + 1.
	 */
	private final int lastColumnWidth = 110;

	private static final int PRIVATE_ROOM	= 0;

	/**
	 * Passed as the first argument of every enter-hall-and-room message sent from this panel's
	 * count cells.
	 */
	private static final int LOBBY			= -1;

	/**
	 * Hall ids are int, so map lookups with them box to Integer keys. TOURNAMENTS has hall buttons
	 * and statistics but no column in this panel's grid.
	 */
	private static final int CHEESE			= 1;

	private static final int COINS			= 2;

	private static final int GOLD			= 3;

	public static final int TOURNAMENTS = 4;

	/**
	 * Game ids are declared long, so lookups such as get(PREFERANCE) box to Long keys, and a map
	 * keyed by Integer 1 will not match Long 1. The calls into GamesPlayersHallsRoomsStatistics
	 * cast these ids to int instead.
	 */
	private static final long PREFERANCE			= 1;

	private static final long DEBELOTS	= 2;

	private static final long GAMMON				= 3;

	private static final long UNDERVODKA			= 4;

	/**
	 * Builds the header and then the four game rows. Each row takes its hall columns from
	 * makeBoxWithLabel, so the count cells sit under the header's hall icons in the same
	 * left-to-right order. No click handlers are attached here.
	 */
	public LobbyStatisticPanel(RemoteUser pRemoteUser) {
		super(BoxLayout.PAGE_AXIS);
		// PAGE_AXIS stacks the rows top to bottom; the width is unbounded but the height stops at
		// 300.
		this.setMaximumSize(new Dimension(Integer.MAX_VALUE, 300));
		this.m_RemoteUser = pRemoteUser;
		setBorder(new LineBorder(Color.GRAY));
		// Header row: the "Rooms" caption, the "Games titles" caption between glue, and the hall
		// block with its icons.
		Box head = Box.createHorizontalBox();
		head
				.setBorder(new PainterBorder(Color.GRAY, null, null, null));
		Box h1 = Box.createVerticalBox();
		h1.setOpaque(false);
		h1
				.setBorder(new PainterBorder(null, Color.GRAY, null, null));
		// setSize followed by setPreferredSize(getSize()) copies 70x40 into the preferred size.
		// The minimum and maximum pin the width so this column matches the 70-pixel name cell of
		// every game row.
		h1.setSize(new Dimension(70, 40));
		h1.setPreferredSize(h1.getSize());
		h1.setMaximumSize(new Dimension(70, 40));
		h1.setMinimumSize(new Dimension(70, 40));
		JPanel p1 = new JPanel();
		p1.setOpaque(false);
		p1.add(new JLabel(RS.getString("Rooms")));
		h1.add(Box.createVerticalGlue());
		h1.add(p1);
		h1.add(Box.createVerticalGlue());
		head.add(h1);
		// Glue on both sides of the title column lets it take any extra width while the first and
		// last columns stay fixed.
		head.add(Box.createHorizontalGlue());
		Box h2 = Box.createVerticalBox();
		h2.setOpaque(false);
		h2.add(Box.createVerticalGlue());
		h2.add(new JLabel(RS.getString("Games titles")));
		h2.add(Box.createVerticalGlue());
		head.add(h2);
		head.add(Box.createHorizontalGlue());
		Box h3 = Box.createVerticalBox();
		h3.setOpaque(false);
		h3
				.setBorder(new PainterBorder(null, null, null, Color.GRAY));
		// These first size limits on the hall block are replaced by the calls made after the icons
		// are added. Only the minimum keeps lastColumnWidth + 1.
		h3.setSize(new Dimension(lastColumnWidth+1, 40));
		h3.setPreferredSize(h1.getSize());
		h3.setMaximumSize(new Dimension(lastColumnWidth+1, Integer.MAX_VALUE));
		h3.setMinimumSize(new Dimension(lastColumnWidth+1, 40));
		// Caption row of the hall block, centred between glue above the row of hall icons.
		Box hallLabel = Box.createHorizontalBox();
		hallLabel.setBorder(new PainterBorder(Color.GRAY,
				null, null, null));
		// getHeight() is still 0 here because the box has not been laid out yet, so the preferred
		// and minimum heights passed are 0.
		hallLabel.setSize(new Dimension(lastColumnWidth+1,hallLabel.getHeight()));
		hallLabel.setPreferredSize(hallLabel.getSize());
		hallLabel.setMaximumSize(new Dimension(lastColumnWidth+1,Integer.MAX_VALUE));
		hallLabel.setMinimumSize(new Dimension(lastColumnWidth+1,hallLabel.getHeight()));
		hallLabel.add(Box.createHorizontalGlue());
		hallLabel.add(new JLabel(RS.getString("Online in halls")));
		hallLabel.add(Box.createHorizontalGlue());
		h3.add(hallLabel);
		// Icons are added as cheese, coins, gold; the count columns of every game row follow the
		// same order.
		Box halls = Box.createHorizontalBox();
		// Each icon is first sized 39x40 and then reset below to 37x27, which lines it up with the
		// 37-pixel count cells.
		cheese = new JLabel(PropertyUtils
				.getImageIcon("sys/room_g_1.gif"));
		cheese.setSize(39, 40);
		cheese.setPreferredSize(cheese.getSize());
		cheese.setMaximumSize(new Dimension(39, Integer.MAX_VALUE));
		coins = new JLabel(PropertyUtils
				.getImageIcon("sys/room_a_1.gif"));
		coins.setSize(39, 40);
		coins.setPreferredSize(coins.getSize());
		coins.setMaximumSize(new Dimension(39, Integer.MAX_VALUE));
		gold = new JLabel(PropertyUtils
				.getImageIcon("sys/room_m_1.gif"));
		gold.setSize(39, 40);
		gold.setPreferredSize(gold.getSize());
		gold.setMaximumSize(new Dimension(39, Integer.MAX_VALUE));
		// Coins and gold copy cheese's 37x27 size, so the three icons share one width of 37.
		cheese.setSize(37, 27);
		cheese.setPreferredSize(cheese.getSize());
		cheese.setMaximumSize(cheese.getSize());
		cheese.setMinimumSize(cheese.getSize());
		cheese.setBorder(new PainterBorder(null, Color.GRAY, null,
				null));
		coins.setSize(37,27);
		coins.setPreferredSize(cheese.getSize());
		coins.setMaximumSize(cheese.getSize());
		coins.setMinimumSize(cheese.getSize());
		coins
				.setBorder(new PainterBorder(null, Color.GRAY, null, null));
		gold.setSize(37,27);
		gold.setPreferredSize(cheese.getSize());
		gold.setMaximumSize(cheese.getSize());
		gold.setMinimumSize(cheese.getSize());
		halls.add(cheese);
		halls.add(coins);
		halls.add(gold);
		h3.add(halls);
		// Final size of the hall block: preferred lastColumnWidth x 40, and both setMaximumSize
		// calls set the same 110x40.
		h3.setSize(new Dimension(110, 40));
		h3.setPreferredSize(new Dimension(lastColumnWidth, 40));
		h3.setMaximumSize(new Dimension(110, 40));
		h3.setMaximumSize(new Dimension(110, 40));
		head.setOpaque(false);
		head.add(h3);
		// Preferance row: a name cell, an HTML info pane, then count cells for cheese, coins and
		// gold.
		Box pref = Box.createHorizontalBox();
		Box b11 = Box.createVerticalBox();
		b11.setOpaque(false);
		b11.setBorder(new PainterBorder(null, Color.GRAY, null,
				null));
		JPanel p3 = new JPanel();
		p3.setOpaque(false);
		p3.add(new JLabel(RS.getString("Preferance")));
		b11.add(Box.createVerticalGlue());
		b11.add(p3);
		b11.add(Box.createVerticalGlue());
		b11.setSize(new Dimension(70, 30));
		b11.setPreferredSize(new Dimension(70, 30));
		b11.setMaximumSize(new Dimension(70, Integer.MAX_VALUE));
		b11.setMinimumSize(new Dimension(70, 30));
		pref.add(b11);
		Box b12 = Box.createVerticalBox();
		b12.setOpaque(false);
		// Read-only HTML pane with information about the game; links in it open in the system
		// browser.
		JTextPane tp1 = new UnselectableTextPane();
		tp1.setOpaque(false);
		tp1.setEditable(false);
		tp1.setContentType("text/html; charset=utf-8");
		tp1.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only ACTIVATED events (clicks) open a link; hover events are ignored. The link
				// text from getDescription goes to Browser.displayURL, and any failure is only
				// printed.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try { Browser.displayURL(e.getDescription()); } catch (java.io.IOException ex) { ex.printStackTrace(); }
				}
			}
		});
		// A file URL with no host and the relative path of the game's info page. If building or
		// loading it fails, the exception is printed and the row is still built.
		URL prefUrl = null;
		try {
			prefUrl = new URL("file", "", "sys/info/pref_lobby.dat");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			tp1.setPage(prefUrl);
		} catch (IOException e) {
			e.printStackTrace();
		}
		b12.add(tp1);
		pref.add(b12);
		// Each count starts at "0/0" until a statistics message writes real players/tables.
		cheesePref = new JLabel("0/0");
		pref.add(makeBoxWithLabel(cheesePref));
		coinsPref = new JLabel("0/0");
		pref.add(makeBoxWithLabel(coinsPref));
		goldPref = new JLabel("0/0");
		pref.add(makeBoxWithLabel(goldPref));
		// Debelots row, built the same way as the Preferance row with its own info page and count
		// labels.
		Box belot = Box.createHorizontalBox();
		Box b21 = Box.createVerticalBox();
		b21.setOpaque(false);
		b21.setBorder(new PainterBorder(null, Color.GRAY, null,
				null));
		JPanel p4 = new JPanel();
		p4.setOpaque(false);
		p4.add(new JLabel(RS.getString("Debelots")));
		b21.add(Box.createVerticalGlue());
		b21.add(p4);
		b21.add(Box.createVerticalGlue());
		b21.setSize(new Dimension(70, 30));
		b21.setPreferredSize(new Dimension(70, 30));
		b21.setMaximumSize(new Dimension(70, Integer.MAX_VALUE));
		b21.setMinimumSize(new Dimension(70, 30));
		belot.add(b21);
		Box b22 = Box.createVerticalBox();
		b22.setOpaque(false);
		JTextPane tp2 = new UnselectableTextPane();
		tp2.setOpaque(false);
		tp2.setEditable(false);
		tp2.setContentType("text/html; charset=utf-8");
		tp2.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try { Browser.displayURL(e.getDescription()); } catch (java.io.IOException ex) { ex.printStackTrace(); }
				}
			}
		});
		URL belotUrl = null;
		try {
			belotUrl = new URL("file", "","sys/info/belot_lobby.dat");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			tp2.setPage(belotUrl);
		} catch (IOException e) {
			e.printStackTrace();
		}
		b22.add(tp2);
		belot.add(b22);
		cheeseBelot = new JLabel("0/0");
		belot.add(makeBoxWithLabel(cheeseBelot));
		coinsBelot = new JLabel("0/0");
		belot.add(makeBoxWithLabel(coinsBelot));
		goldBelot = new JLabel("0/0");
		belot.add(makeBoxWithLabel(goldBelot));
		// Gammon row, built the same way with its own info page and count labels.
		Box gammon = Box.createHorizontalBox();
		Box b31 = Box.createVerticalBox();
		b31.setOpaque(false);
		b31.setBorder(new PainterBorder(null, Color.GRAY, null,
				null));
		JPanel p5 = new JPanel();
		p5.setOpaque(false);
		p5.add(new JLabel(RS.getString("Gammon")));
		b31.add(Box.createVerticalGlue());
		b31.add(p5);
		b31.add(Box.createVerticalGlue());
		b31.setSize(new Dimension(70, 30));
		b31.setPreferredSize(new Dimension(70, 30));
		b31.setMaximumSize(new Dimension(70, Integer.MAX_VALUE));
		b31.setMinimumSize(new Dimension(70, 30));
		gammon.add(b31);
		Box b32 = Box.createVerticalBox();
		b32.setOpaque(false);
		JTextPane tp3 = new UnselectableTextPane();
		tp3.setOpaque(false);
		tp3.setEditable(false);
		tp3.setContentType("text/html; charset=utf-8");
		tp3.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try { Browser.displayURL(e.getDescription()); } catch (java.io.IOException ex) { ex.printStackTrace(); }
				}
			}
		});
		URL gammonUrl = null;
		try {
			gammonUrl = new URL("file", "", "sys/info/gammon_lobby.dat");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			tp3.setPage(gammonUrl);
		} catch (IOException e) {
			e.printStackTrace();
		}
		b32.add(tp3);
		gammon.add(b32);
		cheeseGammon = new JLabel("0/0");
		gammon.add(makeBoxWithLabel(cheeseGammon));
		coinsGammon = new JLabel("0/0");
		gammon.add(makeBoxWithLabel(coinsGammon));
		goldGammon = new JLabel("0/0");
		gammon.add(makeBoxWithLabel(goldGammon));
        // Undervodka row, built the same way with its own info page and count labels.
        Box underVodka = Box.createHorizontalBox();
		Box b41 = Box.createVerticalBox();
		b41.setOpaque(false);
		b41.setBorder(new PainterBorder(null, Color.GRAY, null,
				null));
		JPanel p6 = new JPanel();
		p6.setOpaque(false);
		p6.add(new JLabel(RS.getString("Undervodka")));
		b41.add(Box.createVerticalGlue());
		b41.add(p6);
		b41.add(Box.createVerticalGlue());
		b41.setSize(new Dimension(70, 30));
		b41.setPreferredSize(new Dimension(70, 30));
		b41.setMaximumSize(new Dimension(70, Integer.MAX_VALUE));
		b41.setMinimumSize(new Dimension(70, 30));
		underVodka.add(b41);
		Box b42 = Box.createVerticalBox();
		b42.setOpaque(false);
		JTextPane tp4 = new UnselectableTextPane();
		tp4.setOpaque(false);
		tp4.setEditable(false);
		tp4.setContentType("text/html; charset=utf-8");
		tp4.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try { Browser.displayURL(e.getDescription()); } catch (java.io.IOException ex) { ex.printStackTrace(); }
				}
			}
		});
		URL underVodkaUrl = null;
		try {
			underVodkaUrl = new URL("file", "", "sys/info/undervodka_lobby.dat");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			tp4.setPage(underVodkaUrl);
		} catch (IOException e) {
			e.printStackTrace();
		}
		b42.add(tp4);
		underVodka.add(b42);
		cheeseUnderVodka = new JLabel("0/0");
		underVodka.add(makeBoxWithLabel(cheeseUnderVodka));
		coinsUnderVodka = new JLabel("0/0");
		underVodka.add(makeBoxWithLabel(coinsUnderVodka));
		goldUnderVodka = new JLabel("0/0");
		underVodka.add(makeBoxWithLabel(goldUnderVodka));
		
		// Row separators use the same PainterBorder arguments as the header.
		pref.setBorder(new PainterBorder(Color.GRAY, null, null,
				null));
		belot.setBorder(new PainterBorder(Color.GRAY, null, null,
				null));
		gammon.setBorder(new PainterBorder(Color.GRAY, null, null,
				null));
		setOpaque(false);
		// The order of these add calls fixes the on-screen row order: header, Preferance,
		// Debelots, Gammon, Undervodka.
		add(head);
		add(pref);
		add(belot);
		add(gammon);
		add(underVodka);
		// revalidate and repaint make Swing lay out and draw the children added above.
		revalidate();
		repaint();
	}

	/**
	 * Wraps a count label in a vertical cell. Glue above and below centres the label's JPanel
	 * vertically. The width is fixed at 37 by the minimum and maximum so each column aligns with a
	 * 37x27 hall icon, while the height may grow with the row; the preferred and minimum sizes are
	 * 37x30.
	 */
	private Box makeBoxWithLabel(JLabel lab) {
		Box b = Box.createVerticalBox();
		b.setOpaque(false);
		b.setBorder(new PainterBorder(null, null, null, Color.GRAY));
		b.add(Box.createVerticalGlue());
		JPanel p = new JPanel();
		p.setOpaque(false);
		p.add(lab);
		b.add(p);
		b.add(Box.createVerticalGlue());
		b.setSize(37, 30);
		b.setPreferredSize(b.getSize());
		b
				.setMaximumSize(new Dimension(37, Integer.MAX_VALUE));
		b.setMinimumSize(b.getSize());
		return b;
	}

	/**
	 * Builds the statistics request object; sending it is left to the caller.
	 */
	public static ServerMessage getStatisticInfoFromServer() {
		return new StatisticMessage();
	}

	/**
	 * Returns a message whose process method fills the lobby panel from the pStats object captured
	 * by the closure. Each cell is getPlayersCount + "/" + getTableCount for its hall and game.
	 * For example, 5 players at 2 tables in hall COINS, game GAMMON give coinsGammon the text
	 * "5/2". Being static, it reaches the labels only through
	 * remoteUser.mainWindow.lobby.statisticPanel, so that path must be set when the message is
	 * processed.
	 */
	public static ClientMessage StatisticInfoPlayersTablesClientMessage(final GamesPlayersHallsRoomsStatistics pStats) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				// Twelve cells are filled hall by hall: CHEESE, then COINS, then GOLD, each across
				// the four games.
				remoteUser.mainWindow.lobby.statisticPanel.cheesePref
						.setText(pStats.getPlayersCount(CHEESE, (int) PREFERANCE)
								+ "/" + pStats
								.getTableCount(CHEESE, (int) PREFERANCE));
				remoteUser.mainWindow.lobby.statisticPanel.cheeseBelot
						.setText(pStats.getPlayersCount(CHEESE, (int) DEBELOTS) + "/"
								+ pStats
										.getTableCount(CHEESE, (int) DEBELOTS));
				remoteUser.mainWindow.lobby.statisticPanel.cheeseGammon
						.setText(pStats.getPlayersCount(CHEESE, (int) GAMMON) + "/"
								+ pStats.getTableCount(CHEESE, (int) GAMMON));
				remoteUser.mainWindow.lobby.statisticPanel.cheeseUnderVodka
				.setText(pStats.getPlayersCount(CHEESE, (int) UNDERVODKA) + "/"
						+ pStats.getTableCount(CHEESE, (int) UNDERVODKA));
				remoteUser.mainWindow.lobby.statisticPanel.coinsPref
				.setText(pStats.getPlayersCount(COINS, (int) PREFERANCE) + "/"
						+ pStats.getTableCount(COINS, (int) PREFERANCE));
				remoteUser.mainWindow.lobby.statisticPanel.coinsBelot
						.setText(pStats.getPlayersCount(COINS, (int) DEBELOTS) + "/"
								+ pStats
										.getTableCount(COINS, (int) DEBELOTS));
				remoteUser.mainWindow.lobby.statisticPanel.coinsGammon
						.setText(pStats.getPlayersCount(COINS, (int) GAMMON) + "/"
								+ pStats.getTableCount(COINS, (int) GAMMON));
				remoteUser.mainWindow.lobby.statisticPanel.coinsUnderVodka
				.setText(pStats.getPlayersCount(COINS, (int) UNDERVODKA) + "/"
						+ pStats.getTableCount(COINS, (int) UNDERVODKA));
				remoteUser.mainWindow.lobby.statisticPanel.goldPref
				.setText(pStats.getPlayersCount(GOLD, (int) PREFERANCE) + "/"
						+ pStats.getTableCount(GOLD, (int) PREFERANCE));
				remoteUser.mainWindow.lobby.statisticPanel.goldBelot
						.setText(pStats.getPlayersCount(GOLD, (int) DEBELOTS) + "/"
								+ pStats
										.getTableCount(GOLD, (int) DEBELOTS));
				remoteUser.mainWindow.lobby.statisticPanel.goldGammon
						.setText(pStats.getPlayersCount(GOLD, (int) GAMMON) + "/"
								+ pStats.getTableCount(GOLD, (int) GAMMON));
				remoteUser.mainWindow.lobby.statisticPanel.goldUnderVodka
				.setText(pStats.getPlayersCount(GOLD, (int) UNDERVODKA) + "/"
						+ pStats.getTableCount(GOLD, (int) UNDERVODKA));		
				
				// Buttons are refreshed only when a room panel exists. The room's and the lobby's
				// button maps are both updated inside this branch, so when room is null the lobby
				// buttons also keep their old text.
				if (remoteUser.mainWindow.room != null){
					// Hall button maps are looked up with int hall ids and room button maps with
					// long game ids, so their keys must be Integer and Long respectively. A
					// missing key yields null, and the setText call then throws
					// NullPointerException out of process.
					Map roomHallsButtons = remoteUser.mainWindow.room.roomButtons.getGamesHallsPanel().getStatButtons();
					Map roomRoomsButtons = remoteUser.mainWindow.room.roomButtons.getGamesRoomsPanel().getStatButtons();	
					Map lobbyHallsButtons = remoteUser.mainWindow.lobby.getGamesHallsPanel().getStatButtons();
					Map lobbyRoomsButtons = remoteUser.mainWindow.lobby.getGamesRoomsPanel().getStatButtons();
					
					((AbstractButton) roomHallsButtons.get(CHEESE)).setText("[" + String.valueOf(pStats.getHallPlayersCount(CHEESE)) + "]");
					((AbstractButton) lobbyHallsButtons.get(CHEESE)).setText("[" + String.valueOf(pStats.getHallPlayersCount(CHEESE)) + "]");
					((AbstractButton) roomHallsButtons.get(COINS)).setText("[" + String.valueOf(pStats.getHallPlayersCount(COINS)) + "]");
					((AbstractButton) lobbyHallsButtons.get(COINS)).setText("[" + String.valueOf(pStats.getHallPlayersCount(COINS)) + "]");
					((AbstractButton) roomHallsButtons.get(GOLD)).setText("[" + String.valueOf(pStats.getHallPlayersCount(GOLD)) + "]");
					((AbstractButton) lobbyHallsButtons.get(GOLD)).setText("[" + String.valueOf(pStats.getHallPlayersCount(GOLD)) + "]");
					
					((AbstractButton) roomHallsButtons.get(TOURNAMENTS)).setText("[" + String.valueOf(pStats.getHallPlayersCount(TOURNAMENTS)) + "]");
					((AbstractButton) lobbyHallsButtons.get(TOURNAMENTS)).setText("[" + String.valueOf(pStats.getHallPlayersCount(TOURNAMENTS)) + "]");
					
					((AbstractButton) roomRoomsButtons.get(PREFERANCE)).setText(String.valueOf(pStats.getRoomPlayersCount((int) PREFERANCE)) + "/" +
									String.valueOf(pStats.getRoomTableCount((int) PREFERANCE)));
					((AbstractButton) lobbyRoomsButtons.get(PREFERANCE)).setText(String.valueOf(pStats.getRoomPlayersCount((int) PREFERANCE)) + "/" +
									String.valueOf(pStats.getRoomTableCount((int) PREFERANCE)));
					((AbstractButton) roomRoomsButtons.get(DEBELOTS)).setText(String.valueOf(pStats.getRoomPlayersCount((int) DEBELOTS)) + "/" +
									String.valueOf(pStats.getRoomTableCount((int) DEBELOTS)));
					((AbstractButton) lobbyRoomsButtons.get(DEBELOTS)).setText(String.valueOf(pStats.getRoomPlayersCount((int) DEBELOTS)) + "/" +
									String.valueOf(pStats.getRoomTableCount((int) DEBELOTS)));
					((AbstractButton) roomRoomsButtons.get(GAMMON)).setText(String.valueOf(pStats.getRoomPlayersCount((int) GAMMON)) + "/" +
									String.valueOf(pStats.getRoomTableCount((int) GAMMON)));
					((AbstractButton) lobbyRoomsButtons.get(GAMMON)).setText(String.valueOf(pStats.getRoomPlayersCount((int) GAMMON)) + "/" +
									String.valueOf(pStats.getRoomTableCount((int) GAMMON)));
					((AbstractButton) roomRoomsButtons.get(UNDERVODKA)).setText(String.valueOf(pStats.getRoomPlayersCount((int) UNDERVODKA)) + "/" +
							String.valueOf(pStats.getRoomTableCount((int) UNDERVODKA)));
					((AbstractButton) lobbyRoomsButtons.get(UNDERVODKA)).setText(String.valueOf(pStats.getRoomPlayersCount((int) UNDERVODKA)) + "/" +
							String.valueOf(pStats.getRoomTableCount((int) UNDERVODKA)));
				}	
			}
		};
	}

	/**
	 * Performs the same display update as StatisticInfoPlayersTablesClientMessage but reads a
	 * nested HashMap. pStats maps an Integer hall id to a HashMap that maps a Long game id to a
	 * TotalStatisticsElement. The labels need halls CHEESE, COINS and GOLD with all four games,
	 * and the room branch also needs TOURNAMENTS. Otherwise a lookup yields null and the call on
	 * it throws.
	 */
	public static ClientMessage StatisticInfoClientMessage(
			final HashMap pStats) {
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				// players and tables are reused for each of the twelve cells; each pair is read
				// from the same element just before its label is set.
				int players = ((TotalStatisticsElement) ((HashMap) pStats.get(CHEESE))
						.get(PREFERANCE)).getPlayersCount();
				int tables = ((TotalStatisticsElement) ((HashMap) pStats
						.get(CHEESE)).get(PREFERANCE)).getTableCount();
				remoteUser.mainWindow.lobby.statisticPanel.cheesePref
						.setText(players + "/" + tables);
				players = ((TotalStatisticsElement) ((HashMap) pStats
						.get(CHEESE)).get(DEBELOTS)).getPlayersCount();
				tables = ((TotalStatisticsElement) ((HashMap) pStats.get(CHEESE))
						.get(DEBELOTS)).getTableCount();
				remoteUser.mainWindow.lobby.statisticPanel.cheeseBelot
						.setText(players + "/" + tables);
				players = ((TotalStatisticsElement) ((HashMap) pStats.get(CHEESE))
						.get(GAMMON)).getPlayersCount();
				tables = ((TotalStatisticsElement) ((HashMap) pStats.get(CHEESE))
						.get(GAMMON)).getTableCount();
				remoteUser.mainWindow.lobby.statisticPanel.cheeseGammon
						.setText(players + "/" + tables);
				players = ((TotalStatisticsElement) ((HashMap) pStats.get(CHEESE))
						.get(UNDERVODKA)).getPlayersCount();
				tables = ((TotalStatisticsElement) ((HashMap) pStats.get(CHEESE))
						.get(UNDERVODKA)).getTableCount();
				remoteUser.mainWindow.lobby.statisticPanel.cheeseUnderVodka
						.setText(players + "/" + tables);
				players = ((TotalStatisticsElement) ((HashMap) pStats.get(COINS))
						.get(PREFERANCE)).getPlayersCount();
				tables = ((TotalStatisticsElement) ((HashMap) pStats.get(COINS))
						.get(PREFERANCE)).getTableCount();
				remoteUser.mainWindow.lobby.statisticPanel.coinsPref
						.setText(players + "/" + tables);
				players = ((TotalStatisticsElement) ((HashMap) pStats.get(COINS))
						.get(DEBELOTS)).getPlayersCount();
				tables = ((TotalStatisticsElement) ((HashMap) pStats.get(COINS))
						.get(DEBELOTS)).getTableCount();
				remoteUser.mainWindow.lobby.statisticPanel.coinsBelot
						.setText(players + "/" + tables);
				players = ((TotalStatisticsElement) ((HashMap) pStats.get(COINS))
						.get(GAMMON)).getPlayersCount();
				tables = ((TotalStatisticsElement) ((HashMap) pStats.get(COINS))
						.get(GAMMON)).getTableCount();
				remoteUser.mainWindow.lobby.statisticPanel.coinsGammon
						.setText(players + "/" + tables);
				players = ((TotalStatisticsElement) ((HashMap) pStats.get(COINS))
						.get(UNDERVODKA)).getPlayersCount();
				tables = ((TotalStatisticsElement) ((HashMap) pStats.get(COINS))
						.get(UNDERVODKA)).getTableCount();
				remoteUser.mainWindow.lobby.statisticPanel.coinsUnderVodka
						.setText(players + "/" + tables);	
				players = ((TotalStatisticsElement) ((HashMap) pStats.get(GOLD))
						.get(PREFERANCE)).getPlayersCount();
				tables = ((TotalStatisticsElement) ((HashMap) pStats.get(GOLD))
						.get(PREFERANCE)).getTableCount();
				remoteUser.mainWindow.lobby.statisticPanel.goldPref
						.setText(players + "/" + tables);
				players = ((TotalStatisticsElement) ((HashMap) pStats.get(GOLD))
						.get(DEBELOTS)).getPlayersCount();
				tables = ((TotalStatisticsElement) ((HashMap) pStats.get(GOLD))
						.get(DEBELOTS)).getTableCount();
				remoteUser.mainWindow.lobby.statisticPanel.goldBelot
						.setText(players + "/" + tables);
				players = ((TotalStatisticsElement) ((HashMap) pStats.get(GOLD))
						.get(GAMMON)).getPlayersCount();
				tables = ((TotalStatisticsElement) ((HashMap) pStats.get(GOLD))
						.get(GAMMON)).getTableCount();
				remoteUser.mainWindow.lobby.statisticPanel.goldGammon
						.setText(players + "/" + tables);	
				players = ((TotalStatisticsElement) ((HashMap) pStats.get(GOLD))
						.get(UNDERVODKA)).getPlayersCount();
				tables = ((TotalStatisticsElement) ((HashMap) pStats.get(GOLD))
						.get(UNDERVODKA)).getTableCount();
				remoteUser.mainWindow.lobby.statisticPanel.goldUnderVodka
						.setText(players + "/" + tables);
				
				// Hall buttons show, in brackets, the sum over the hall's four games. Room buttons
				// show players/tables summed over all four halls, TOURNAMENTS included, whereas
				// the lobby labels cover only three halls.
				if (remoteUser.mainWindow.room != null){
					Map roomHallsButtons = remoteUser.mainWindow.room.roomButtons.getGamesHallsPanel().getStatButtons();
					Map roomRoomsButtons = remoteUser.mainWindow.room.roomButtons.getGamesRoomsPanel().getStatButtons();	
					Map lobbyHallsButtons = remoteUser.mainWindow.lobby.getGamesHallsPanel().getStatButtons();
					Map lobbyRoomsButtons = remoteUser.mainWindow.lobby.getGamesRoomsPanel().getStatButtons();
					// For example, if hall CHEESE holds 3, 0, 2 and 1 players across the four
					// games, both CHEESE hall buttons read "[6]".
					players = getPlayersCountForHall(pStats, CHEESE);
					((AbstractButton) roomHallsButtons.get(CHEESE)).setText("[" + String.valueOf(players) + "]");
					((AbstractButton) lobbyHallsButtons.get(CHEESE)).setText("[" + String.valueOf(players) + "]");
					players = getPlayersCountForHall(pStats, COINS);
					((AbstractButton) roomHallsButtons.get(COINS)).setText("[" + String.valueOf(players) + "]");
					((AbstractButton) lobbyHallsButtons.get(COINS)).setText("[" + String.valueOf(players) + "]");
					players = getPlayersCountForHall(pStats, GOLD);
					((AbstractButton) roomHallsButtons.get(GOLD)).setText("[" + String.valueOf(players) + "]");
					((AbstractButton) lobbyHallsButtons.get(GOLD)).setText("[" + String.valueOf(players) + "]");
					players = getPlayersCountForHall(pStats, TOURNAMENTS);
					((AbstractButton) roomHallsButtons.get(TOURNAMENTS)).setText("[" + String.valueOf(players) + "]");
					((AbstractButton) lobbyHallsButtons.get(TOURNAMENTS)).setText("[" + String.valueOf(players) + "]");

					// For example, if game PREFERANCE has 4, 2, 0 and 1 tables across the four
					// halls, tables is 7. players is summed the same way, so both PREFERANCE
					// buttons read players + "/7".
					players = getPlayersCountForRoom(pStats, PREFERANCE);
					tables = getTablesCountForRoom(pStats, PREFERANCE);
					((AbstractButton) roomRoomsButtons.get(PREFERANCE)).setText(String.valueOf(players) + "/" + String.valueOf(tables));
					((AbstractButton) lobbyRoomsButtons.get(PREFERANCE)).setText(String.valueOf(players) + "/" + String.valueOf(tables));
					players = getPlayersCountForRoom(pStats, DEBELOTS);
					tables = getTablesCountForRoom(pStats, DEBELOTS);
					((AbstractButton) roomRoomsButtons.get(DEBELOTS)).setText(String.valueOf(players) + "/" + String.valueOf(tables));
					((AbstractButton) lobbyRoomsButtons.get(DEBELOTS)).setText(String.valueOf(players) + "/" + String.valueOf(tables));
					players = getPlayersCountForRoom(pStats, GAMMON);
					tables = getTablesCountForRoom(pStats, GAMMON);
					((AbstractButton) roomRoomsButtons.get(GAMMON)).setText(String.valueOf(players) + "/" + String.valueOf(tables));
					((AbstractButton) lobbyRoomsButtons.get(GAMMON)).setText(String.valueOf(players) + "/" + String.valueOf(tables));
					players = getPlayersCountForRoom(pStats, UNDERVODKA);
					tables = getTablesCountForRoom(pStats, UNDERVODKA);
					((AbstractButton) roomRoomsButtons.get(UNDERVODKA)).setText(String.valueOf(players) + "/" + String.valueOf(tables));
					((AbstractButton) lobbyRoomsButtons.get(UNDERVODKA)).setText(String.valueOf(players) + "/" + String.valueOf(tables));
				}
			}
		};
	}
	
	/**
	 * Player count of one hall: the sum of getPlayersCount over games PREFERANCE, DEBELOTS, GAMMON
	 * and UNDERVODKA in pStats.get(hallId). The inner map is looked up with Long keys because the
	 * game ids are long. A missing entry makes the cast yield null and the call on it throw
	 * NullPointerException.
	 */
	private static int getPlayersCountForHall(HashMap pStats, int hallId){
		int playersCount = ((TotalStatisticsElement) ((HashMap) pStats.get(hallId))
				.get(PREFERANCE)).getPlayersCount()+
				((TotalStatisticsElement) ((HashMap) pStats.get(hallId))
				.get(DEBELOTS)).getPlayersCount()+
				((TotalStatisticsElement) ((HashMap) pStats.get(hallId))
				.get(GAMMON)).getPlayersCount()+
				((TotalStatisticsElement) ((HashMap) pStats.get(hallId))
				.get(UNDERVODKA)).getPlayersCount();
		return playersCount;
	}
	
	/**
	 * Table count of one game, summed over halls CHEESE, COINS, GOLD and TOURNAMENTS. roomId is a
	 * long parameter, so even an int argument is widened and boxed to a Long key for the inner
	 * lookup.
	 */
	private static int getTablesCountForRoom(HashMap pStats, long roomId){
		int tablesCount = ((TotalStatisticsElement) ((HashMap) pStats.get(CHEESE))
				.get(roomId)).getTableCount()+
				((TotalStatisticsElement) ((HashMap) pStats.get(COINS))
				.get(roomId)).getTableCount()+
				((TotalStatisticsElement) ((HashMap) pStats.get(GOLD))
				.get(roomId)).getTableCount()+
				((TotalStatisticsElement) ((HashMap) pStats.get(TOURNAMENTS))
				.get(roomId)).getTableCount();
		return tablesCount;
	}
	
	/**
	 * Player count of one game, summed over the same four halls as getTablesCountForRoom and
	 * following the same key rules.
	 */
	private static int getPlayersCountForRoom(HashMap pStats, long roomId){
		int playersCount = ((TotalStatisticsElement) ((HashMap) pStats.get(CHEESE))
				.get(roomId)).getPlayersCount()+
				((TotalStatisticsElement) ((HashMap) pStats.get(COINS))
				.get(roomId)).getPlayersCount()+
				((TotalStatisticsElement) ((HashMap) pStats.get(GOLD))
				.get(roomId)).getPlayersCount()+
				((TotalStatisticsElement) ((HashMap) pStats.get(TOURNAMENTS))
				.get(roomId)).getPlayersCount();
		return playersCount;
	}
	
	/**
	 * Attaches a hand cursor and a click handler to the three hall icons and all twelve count
	 * cells. It reads fields the constructor sets, so it must run after construction. Calling it
	 * twice would add a second listener to each component, and every click would then send its
	 * message twice.
	 */
	public void setMouseListeners() {
		cheese.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// A click on a hall icon sends an enter-hall message for that hall and then shows the room
		// tab. Both steps share one try block, so if send throws, the tab does not change and the
		// exception is only printed.
		cheese.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						try {
						((RemoteUser) m_RemoteUser)
								.send(HallsRoomsMessageFactory
										.createEnterHallMessage(((RemoteUser) m_RemoteUser), CHEESE));
						((RemoteUser) m_RemoteUser).mainWindow.setActiveTabPanel(((RemoteUser) m_RemoteUser).mainWindow.room);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
		// Same handler as cheese, for hall COINS.
		coins.setCursor(new Cursor(Cursor.HAND_CURSOR));
		coins.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						try {
						((RemoteUser) m_RemoteUser)
								.send(HallsRoomsMessageFactory
										.createEnterHallMessage(((RemoteUser) m_RemoteUser), COINS));
						((RemoteUser) m_RemoteUser).mainWindow.setActiveTabPanel(((RemoteUser) m_RemoteUser).mainWindow.room);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
		// Same handler as cheese, for hall GOLD.
		gold.setCursor(new Cursor(Cursor.HAND_CURSOR));
		gold.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						try {
						((RemoteUser) m_RemoteUser)
								.send(HallsRoomsMessageFactory
										.createEnterHallMessage(((RemoteUser) m_RemoteUser), GOLD));
						((RemoteUser) m_RemoteUser).mainWindow.setActiveTabPanel(((RemoteUser) m_RemoteUser).mainWindow.room);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

		// A count cell sends an enter-hall-and-room message with LOBBY, the cell's hall, its game
		// and an empty string, then shows the room tab. As with the hall icons, a failed send
		// skips the tab switch.
		cheeseGammon.setCursor(new Cursor(Cursor.HAND_CURSOR));
		cheeseGammon.addMouseListener(new MouseAdapter(){
							public void mouseClicked(MouseEvent e) {
								try {
								((RemoteUser) m_RemoteUser)
										.send(HallsRoomsMessageFactory
											.createEnterHallAndRoomMessage(
													((RemoteUser) m_RemoteUser), LOBBY, CHEESE, GAMMON, ""));
								((RemoteUser) m_RemoteUser).mainWindow.setActiveTabPanel(((RemoteUser) m_RemoteUser).mainWindow.room);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
		coinsGammon.setCursor(new Cursor(Cursor.HAND_CURSOR));
		coinsGammon.addMouseListener(new MouseAdapter(){
							public void mouseClicked(MouseEvent e) {
								try {
								((RemoteUser) m_RemoteUser)
										.send(HallsRoomsMessageFactory
											.createEnterHallAndRoomMessage(
													((RemoteUser) m_RemoteUser), LOBBY, COINS, GAMMON, ""));
								((RemoteUser) m_RemoteUser).mainWindow.setActiveTabPanel(((RemoteUser) m_RemoteUser).mainWindow.room);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
		goldGammon.setCursor(new Cursor(Cursor.HAND_CURSOR));
		goldGammon.addMouseListener(new MouseAdapter(){
							public void mouseClicked(MouseEvent e) {
								try {
								((RemoteUser) m_RemoteUser)
										.send(HallsRoomsMessageFactory
											.createEnterHallAndRoomMessage(
													((RemoteUser) m_RemoteUser), LOBBY, GOLD, GAMMON, ""));
								((RemoteUser) m_RemoteUser).mainWindow.setActiveTabPanel(((RemoteUser) m_RemoteUser).mainWindow.room);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
		// Same handlers for the Preferance row, one per hall.
		cheesePref.setCursor(new Cursor(Cursor.HAND_CURSOR));
		cheesePref.addMouseListener(new MouseAdapter() {
							public void mouseClicked(MouseEvent e) {
								try {
								((RemoteUser) m_RemoteUser)
										.send(HallsRoomsMessageFactory
												.createEnterHallAndRoomMessage(
														((RemoteUser) m_RemoteUser), LOBBY, CHEESE,
														PREFERANCE, ""));
								((RemoteUser) m_RemoteUser).mainWindow.setActiveTabPanel(((RemoteUser) m_RemoteUser).mainWindow.room);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
		coinsPref.setCursor(new Cursor(Cursor.HAND_CURSOR));
		coinsPref.addMouseListener(new MouseAdapter() {
							public void mouseClicked(MouseEvent e) {
								try {
								((RemoteUser) m_RemoteUser)
										.send(HallsRoomsMessageFactory
												.createEnterHallAndRoomMessage(
														((RemoteUser) m_RemoteUser), LOBBY, COINS,
														PREFERANCE, ""));
								((RemoteUser) m_RemoteUser).mainWindow.setActiveTabPanel(((RemoteUser) m_RemoteUser).mainWindow.room);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
		goldPref.setCursor(new Cursor(Cursor.HAND_CURSOR));
		goldPref.addMouseListener(new MouseAdapter() {
							public void mouseClicked(MouseEvent e) {
								try {
								((RemoteUser) m_RemoteUser)
										.send(HallsRoomsMessageFactory
												.createEnterHallAndRoomMessage(
														((RemoteUser) m_RemoteUser), LOBBY, GOLD,
														PREFERANCE, ""));
								((RemoteUser) m_RemoteUser).mainWindow.setActiveTabPanel(((RemoteUser) m_RemoteUser).mainWindow.room);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
		// Same handlers for the Debelots row, one per hall.
		cheeseBelot.setCursor(new Cursor(Cursor.HAND_CURSOR));
		cheeseBelot.addMouseListener(new MouseAdapter() {
							public void mouseClicked(MouseEvent e) {
								try {
								((RemoteUser) m_RemoteUser)
										.send(HallsRoomsMessageFactory
												.createEnterHallAndRoomMessage(
														((RemoteUser) m_RemoteUser), LOBBY, CHEESE,
														DEBELOTS, ""));
								((RemoteUser) m_RemoteUser).mainWindow.setActiveTabPanel(((RemoteUser) m_RemoteUser).mainWindow.room);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
		coinsBelot.setCursor(new Cursor(Cursor.HAND_CURSOR));
		coinsBelot.addMouseListener(new MouseAdapter() {
							public void mouseClicked(MouseEvent e) {
								try {
								((RemoteUser) m_RemoteUser)
										.send(HallsRoomsMessageFactory
												.createEnterHallAndRoomMessage(
														((RemoteUser) m_RemoteUser), LOBBY, COINS,
														DEBELOTS, ""));
								((RemoteUser) m_RemoteUser).mainWindow.setActiveTabPanel(((RemoteUser) m_RemoteUser).mainWindow.room);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
		goldBelot.setCursor(new Cursor(Cursor.HAND_CURSOR));
		goldBelot.addMouseListener(new MouseAdapter() {
							public void mouseClicked(MouseEvent e) {
								try {
								((RemoteUser) m_RemoteUser)
										.send(HallsRoomsMessageFactory
												.createEnterHallAndRoomMessage(
														((RemoteUser) m_RemoteUser), LOBBY, GOLD,
														DEBELOTS, ""));
								((RemoteUser) m_RemoteUser).mainWindow.setActiveTabPanel(((RemoteUser) m_RemoteUser).mainWindow.room);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
		// Same handlers for the Undervodka row, one per hall.
		cheeseUnderVodka.setCursor(new Cursor(Cursor.HAND_CURSOR));
		cheeseUnderVodka.addMouseListener(new MouseAdapter() {
							public void mouseClicked(MouseEvent e) {
								try {
								((RemoteUser) m_RemoteUser)
										.send(HallsRoomsMessageFactory
												.createEnterHallAndRoomMessage(
														((RemoteUser) m_RemoteUser), LOBBY, CHEESE,
														UNDERVODKA, ""));
								((RemoteUser) m_RemoteUser).mainWindow.setActiveTabPanel(((RemoteUser) m_RemoteUser).mainWindow.room);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
		coinsUnderVodka.setCursor(new Cursor(Cursor.HAND_CURSOR));
		coinsUnderVodka.addMouseListener(new MouseAdapter() {
							public void mouseClicked(MouseEvent e) {
								try {
								((RemoteUser) m_RemoteUser)
										.send(HallsRoomsMessageFactory
												.createEnterHallAndRoomMessage(
														((RemoteUser) m_RemoteUser), LOBBY, COINS,
														UNDERVODKA, ""));
								((RemoteUser) m_RemoteUser).mainWindow.setActiveTabPanel(((RemoteUser) m_RemoteUser).mainWindow.room);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
		goldUnderVodka.setCursor(new Cursor(Cursor.HAND_CURSOR));
		goldUnderVodka.addMouseListener(new MouseAdapter() {
							public void mouseClicked(MouseEvent e) {
								try {
								((RemoteUser) m_RemoteUser)
										.send(HallsRoomsMessageFactory
												.createEnterHallAndRoomMessage(
														((RemoteUser) m_RemoteUser), LOBBY, GOLD,
														UNDERVODKA, ""));
								((RemoteUser) m_RemoteUser).mainWindow.setActiveTabPanel(((RemoteUser) m_RemoteUser).mainWindow.room);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
	}
}
