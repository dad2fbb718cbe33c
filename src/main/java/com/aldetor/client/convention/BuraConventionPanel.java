/*
 * Builds the Bura-specific settings tab of the convention tabbed pane. The constructor first
 * decides whether a money game applies and what price range is allowed, using the selector type,
 * the window's hall id and the remote user's bet levels. It then creates the option widgets.
 * Changing the game type, the dave option or the money option calls generatePanel, which rebuilds
 * every row from scratch and tells the parent pane whether full supervision is enabled.
 * updateValues copies a BuraConvention into the widgets, and updateConvention copies them back in
 * the same field order.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FromToNumberFormat;
import com.aldetor.server.BetLevelForGame;
import com.aldetor.server.db.CollectionUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class BuraConventionPanel extends ReplaceablePanel {
	/**
	 * Indices are the option ids used for money_game: 2 is the price option and 4 is the no-money
	 * option; the other slots stay null.
	 */
	public static final String MONEY_GAME_HEADERS[] = new String[5];
	static {
		BuraConventionPanel.MONEY_GAME_HEADERS[2] = RS.getString("Party price:");
		BuraConventionPanel.MONEY_GAME_HEADERS[4] = RS.getString("No money game");
	}

	private final ConventionListOption gameType;
	private final ConventionTextOption partyLimit;
	private final ConventionRadioOption molodka;
	private final ConventionRadioOptionsGroup trumpBuraWin;
	private final ConventionRadioOptionsGroup wrongDoezdWin;
	private final ConventionRadioOption dave;
	/**
	 * Shown only while dave is selected; its value is saved either way.
	 */
	private ConventionCombinedComboOption maxdouble;
	private final JPanel buttonPanel;
	private final ElementSelector selector;
	private final ConventionWindow window;
	private final long statusId, subtype, hallId;
	private final RemoteUser remoteUser;
	/**
	 * Fixed in the constructor; when false, money_game stays null and the money rows are never
	 * shown.
	 */
	public boolean isMoneyGame;
	private BuraConventionTabbedPane parent;
	/**
	 * The index into this array is the match type stored in the convention, so only 0 and 1 are
	 * valid.
	 */
	public static final String gameNames[] = new String[2];// single,series
	static {
		BuraConventionPanel.gameNames[0] = RS.getString("Single games");
		BuraConventionPanel.gameNames[1] = RS.getString("Series of games");
	}
	private ConventionGammonLimits money_game;

	public BuraConventionPanel(BuraConventionTabbedPane p, final BuraConvention convention, ElementSelector selector,
			ConventionWindow window) {
		// prerequisites
		this.window = window;
		parent = p;

		// Allowed game-price range; both stay 0 unless a bet level is looked up.
		double pointLow = 0, pointHigh = 0;
		// Only a dynamic selector carries a remote user; every other selector falls to the last
		// branch, with ids of -1 and money game on.
		if (selector instanceof DynamicElementSelector) {
			remoteUser = ((DynamicElementSelector) selector).getRemoteUser();
			this.statusId = remoteUser.getStatusId();
			this.subtype = selector.getInvisibleOptions().getGameTypeId();
			this.hallId = window.getRemoteUserHallId();
			// With no hall, the range comes from the remote user's bet level for the game subtype.
			if (hallId == -1) {
				long playerBetLevel = remoteUser.getBetLevelForPlayer(this.statusId);
				playerBetLevel = 2;
				if (playerBetLevel == 0) {
					this.isMoneyGame = false;
				} else {
					BetLevelForGame betLevel = remoteUser.getBetLevelForGame(playerBetLevel, subtype);
					pointLow = betLevel.getPointMin();
					pointHigh = betLevel.getPointMax();
					this.isMoneyGame = true;
				}
				// A no-hall money game also needs the room's privateMoneyGame flag.
				this.isMoneyGame = this.isMoneyGame
						&& ((RemoteUser) remoteUser).mainWindow.room.roomButtons.privateMoneyGame;
			} else {
				// Hall 1 never allows a money game; any other hall takes its range from the
				// player's status, the hall and the subtype.
				if (hallId == 1) {
					isMoneyGame = false;
				} else {
					BetLevelForGame betLevel = remoteUser.getBetLevelForGameWithPlayer(this.statusId, hallId, subtype);
					pointLow = betLevel.getPointMin();
					pointHigh = betLevel.getPointMax();
					this.isMoneyGame = true;
				}
			}
		} else {
			// Without a remote user, the money widgets are built with a 0 to 0 range, and because
			// hallId is -1 the no-money option is added and selected.
			this.hallId = -1;
			statusId = -1;
			subtype = -1;
			remoteUser = null;
			isMoneyGame = true;
		}
		gameType = new ConventionListOption(424, RS.getString("Vid:"));
		for (int i = 0; i < BuraConventionPanel.gameNames.length; i++)
			gameType.add(BuraConventionPanel.gameNames[i]);
		// A new game type rebuilds the layout.
		gameType.valuesList.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				generatePanel();
			}
		});
		gameType.increaceSize(20);

		// Starts at "15"; accepted input is limited by FromToNumberFormat(5, 90).
		partyLimit = new ConventionTextOption(RS.getString("Limit na partiju:"), "15", " (5-30)",
				412, new FromToNumberFormat(5, 90));
		molodka = new ConventionRadioOption(RS.getString("Molodka out of turn:"), RS.getString("Da"),
				RS.getString("Net"), true, -1);
		trumpBuraWin = new ConventionRadioOptionsGroup(RS.getString("Tuzovaja bura win:"),
				new String[] { RS.getString("single win"), RS.getString("double win"), RS.getString("triple win") },
				new int[] { 1, 2, 3 }, 1);
		wrongDoezdWin = new ConventionRadioOptionsGroup(RS.getString("Wrong doezd:"),
				new String[] { RS.getString("single win"), RS.getString("double win") }, new int[] { 1, 2 }, 1);
		dave = new ConventionRadioOption(RS.getString("Dave:"), RS.getString("Da"), RS.getString("Net"), false,
				411);
		// Rebuilding on toggle makes the maxdouble row appear or disappear.
		dave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				generatePanel();
			}
		});

		// Offers 2, 4 or 8 with "2" preselected; its check box is hidden.
		maxdouble = new ConventionCombinedComboOption(RS.getString("MaxDoubleTo:"), "2", "", true,
				57, CollectionUtils.getVector(new String[] { "2", "4", "8" }));
		maxdouble.setCheckBoxVisible(false);
		if (isMoneyGame) {
			// Option 2 shows the formatted range in its label, restricts input to pointLow through
			// pointHigh, and starts with pointLow as its text.
			money_game = new ConventionGammonLimitsWithMoney(56, RS
					.getString("Money game"),
					2, null);
			money_game.add(new ConventionGammonLimits.Option(2,
					BuraConventionPanel.MONEY_GAME_HEADERS[2], " ("
							+ MoneyFormat.format(pointLow) + "-" + MoneyFormat.format(pointHigh)
							+ ")", new FromToNumberFormat(pointLow, pointHigh), true,
					String.valueOf(pointLow)));
			money_game.addListener(new ConventionGammonLimits.GammonLimitsListener() {
				@Override
				public void optionSelected(int optionId) {
					generatePanel();
				}
			});
			// A price within 0.00001 of zero, or below zero, is replaced by the range minimum; for
			// example, a price of 0 with pointLow 5 becomes 5 in both the convention and the
			// field.
			if (Math.abs(convention.gamePrice()) < 0.00001 || convention.gamePrice() < 0)
			{
				convention.setGamePrice(pointLow);
				money_game.setText(String.valueOf(pointLow));
			}
			// Only with no hall is the no-money option 4 offered and preselected; hall games offer
			// only the price option.
			if (hallId == -1)
			{
				money_game.add(new ConventionGammonLimits.Option(4,
						BuraConventionPanel.MONEY_GAME_HEADERS[4], null, null, false));
				money_game.setSelectedOption(4);
			}
		} else
			money_game = null;
		this.selector = selector;

		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
		setOpaque(false);
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		buttonPanel.setOpaque(false);
		buttonPanel.setBorder(BUTTONPANEL_BORDER);
		// generatePanel runs before updateValues and calls the parent, so p must be non-null; at
		// this point the parent's supervisor tab does not yet exist, and setFullSupervisionEnabled
		// skips it.
		generatePanel();
		updateValues(convention);
	}

	private void createMatchesList(ConventionListOption parties) {
		for (int i = 1; i <= 15; i++)
			parties.add(new PartiesOption(i));
	}

	/**
	 * Each call builds a new row panel and replaces the old content, so widget state persists
	 * while layout and visibility are recomputed.
	 */
	private void generatePanel() {
		JPanel rows = new JPanel();
		rows.setOpaque(false);
		rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
		rows.add(selector.getPresentation(gameType));
		int selectedGameType = -1;
		for (int i = 0; i < BuraConventionPanel.gameNames.length; i++) {
			String gt = (String) gameType.getSelectedObject();
			if (gt.equals(BuraConventionPanel.gameNames[i])) {
				selectedGameType = i;
				break;
			}
		}
		if (isMoneyGame)
		{
		}
		rows.add(selector.getPresentation(partyLimit));
		rows.add(selector.getPresentation(molodka));
		rows.add(selector.getPresentation(trumpBuraWin));
		rows.add(selector.getPresentation(wrongDoezdWin));
		rows.add(selector.getPresentation(dave));
		if (dave.isSelected()) {
			rows.add(selector.getPresentation(maxdouble));
		}
		// Full supervision is enabled when there is no money widget or option 4 is chosen, and
		// disabled while the price option is chosen.
		if (money_game != null) {
			rows.add(selector.getPresentation(money_game));
			if (money_game.getSelectedOption() == 4) {
				parent.setFullSupervisionEnabled(true, hallId);
			} else {
				parent.setFullSupervisionEnabled(false, hallId);
			}
		} else
			parent.setFullSupervisionEnabled(true, hallId);
		rows.setBorder(new EmptyBorder(0, 15, 0, 0));
		JPanel panelsPanel = new JPanel();
		panelsPanel.setOpaque(false);
		panelsPanel.setLayout(new BoxLayout(panelsPanel, BoxLayout.Y_AXIS));
		panelsPanel.add(rows);
		panelsPanel.add(buttonPanel);
		removeAll();
		add(panelsPanel, BorderLayout.NORTH);
		// Keeps the preferred height but pins the width to 330.
		Dimension dim = getPreferredSize();
		dim.width = 330;
		setSize(dim);
	}

	void updateValues(BuraConvention convention)
	{
		// getMatchType must return 0 or 1, or the array lookup throws.
		gameType.setSelectedItem(BuraConventionPanel.gameNames[convention.getMatchType()]);
		if (money_game != null) {
			// Option 2 is selected only for money games; otherwise the current selection stays,
			// while the price text is refreshed in both cases.
			if (convention.isMoneyGame())
				money_game.setSelectedOption(2);
			money_game.setText(MoneyFormat.format(convention.gamePrice(), false, false));
		}
		partyLimit.setText(String.valueOf(convention.getPartyTimeLimit()));
		molodka.setSelected(convention.isMolodkaOutOfTurn());
		trumpBuraWin.setSelectedValue(convention.getTuzovajaBura() - 1);
		wrongDoezdWin.setSelectedValue(convention.getWrongDoezd() - 1);
		dave.setSelected(convention.isDave());
		maxdouble.setText(String.valueOf(convention.getMaxDave()));
	}

	public final void updateConvention(BuraConvention convention) {
		int selectedGameType = -1;
		// Maps the selected label back to its index; if no label matches, the match type stays -1.
		for (int i = 0; i < BuraConventionPanel.gameNames.length; i++) {
			String gt = (String) gameType.getSelectedObject();
			if (gt.equals(BuraConventionPanel.gameNames[i])) {
				selectedGameType = i;
				break;
			}
		}
		convention.setMatchType(selectedGameType);
		if (money_game != null) {
			// Any option other than 4 counts as a money game, and the price is read from the field
			// even when option 4 is chosen.
			convention.setMoneyGame(money_game.getSelectedOption() != 4);
			convention.setGamePrice(money_game.getFloat());
		} else {
			convention.setMoneyGame(false);
			convention.setGamePrice(0);
		}
		// Stores the option id itself as the money game type, using 4 when there is no money
		// widget.
		if (money_game != null) {
			convention.setMoneyGameType(money_game.getSelectedOption());
		} else {
			convention.setMoneyGameType(4);
		}
		convention.setPartyTimeLimit(partyLimit.getInt());
		convention.setMolodkaOutOfTurn(molodka.isSelected());
		convention.setTuzovajaBura(trumpBuraWin.getSelectedValue());
		convention.setWrongDoezd(wrongDoezdWin.getSelectedValue());
		convention.setDave(dave.isSelected());
		convention.setMaxDave(maxdouble.getInt());
	}

	@Override
	public void panelBeingReplaced() {
		generatePanel();
	}

}
