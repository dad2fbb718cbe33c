/*
 * Builds the Swing panel for Yahtzee convention options: game type (series or fixed number of
 * wins), number of wins, party time limit, Dave with a maximum double, and an optional money-game
 * block with match, party and point prices. The constructor works out the price bounds and whether
 * money play is offered from the selector kind, the hall id and the player count, and only then
 * builds the option widgets. generatePanel rebuilds the visible rows from the current selections
 * and is called again by each option listener. updateValues copies a convention into the controls,
 * and updateConvention writes them back. isMoneyGame, isDaveEnabled and the six price bounds are
 * shared by all of these.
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

public class YahtzeeConventionPanel extends ReplaceablePanel {
	
	
	protected final JPanel buttonPanel;
	protected final ElementSelector selector;
    protected final ConventionWindow window;
    /**
     * statusId, subtype and hallId are all -1 when the selector is not a DynamicElementSelector.
     */
    protected final long statusId;
    protected final long subtype;
    protected final long hallId;
    protected final RemoteUser remoteUser;


    protected boolean isMoneyGame;
    protected final ConventionListOption gameType;
    protected final ConventionListOption matches;
    protected final ConventionTextOption partyLimit;
    protected ConventionGammonLimits money_game;
    protected final ConventionRadioOption dave;
    protected ConventionCombinedComboOption maxdouble;

    /**
     * The index of each entry is the match type stored in the convention: 0 is a series and 1 is a
     * fixed number of wins.
     */
    public static final String[] gameNames = new String[2];

    /**
     * Indices 1 to 4 match the money_game option ids, with 4 meaning no money game; index 0 is
     * never filled.
     */
    public static final String[] MONEY_GAME_HEADERS = new String[5];

    static {
        gameNames[0] = RS.getString("Series of games");
        gameNames[1] = RS.getString("Fixed number of wins");
        MONEY_GAME_HEADERS[1] = RS.getString("Match price:");
        MONEY_GAME_HEADERS[2] = RS.getString("Party price:");
        MONEY_GAME_HEADERS[3] = RS.getString("Point price:");
        MONEY_GAME_HEADERS[4] = RS.getString("No money game");

    }


    /**
     * The bounds stay 0 when no bet level is read, for example in hall 1 or with a non-dynamic
     * selector.
     */
    private double pointLow = 0;
    private double pointHigh = 0;
    private double gameLow = 0;
    private double gameHigh = 0;
    private double matchLow = 0;
    private double matchHigh = 0;

    protected YahtzeeConventionTabbedPane parent;
    protected boolean isDaveEnabled = true;
    protected final int playersNumber;

    public YahtzeeConventionPanel(YahtzeeConventionTabbedPane pParent, YahtzeeConvention convention, ElementSelector selector, ConventionWindow window) {
        super();
        this.window = window;
        parent = pParent;
        if (selector instanceof DynamicElementSelector) {
            remoteUser = selector.getRemoteUser();
            statusId = remoteUser.getStatusId();
            subtype = selector.getInvisibleOptions().getGameTypeId();
            hallId = window.getRemoteUserHallId();
            // With no hall, limits come from the player's bet level; in any hall other than 1 they
            // come from the player, hall and game type together; in hall 1 money play is off.
            if (hallId == -1) {
            	long playerBetLevel = remoteUser.getBetLevelForPlayer(statusId);
                // the looked-up level is overridden with a fixed one
                playerBetLevel = 2;
            	
                if (playerBetLevel == 0) {
                    //player has no money
                    isMoneyGame = false;
                } else {
                    BetLevelForGame betLevel = remoteUser.getBetLevelForGame(playerBetLevel, subtype);
                    pointLow = betLevel.getPointMin();
                    pointHigh = betLevel.getPointMax();
                    gameLow = betLevel.getGameMin();
                    gameHigh = betLevel.getGameMax();
                    matchLow = betLevel.getMatchMin();
                    matchHigh = betLevel.getMatchMax();
                    isMoneyGame = true; //just default
                }
                isMoneyGame = isMoneyGame && ((RemoteUser) remoteUser).mainWindow.room.roomButtons.privateMoneyGame;//if allowed in hall options and allowed for player too, then allow
            } else if (hallId != 1) {
                BetLevelForGame betLevel = remoteUser.getBetLevelForGameWithPlayer(statusId, hallId, subtype);
                pointLow = betLevel.getPointMin();
                pointHigh = betLevel.getPointMax();
                gameLow = betLevel.getGameMin();
                gameHigh = betLevel.getGameMax();
                matchLow = betLevel.getMatchMin();
                matchHigh = betLevel.getMatchMax();
                isMoneyGame = true;//just default
            } else {
                isMoneyGame = false;
            }
        } else {
            hallId = -1;
            statusId = -1;
            subtype = -1;
            remoteUser = null;
            isMoneyGame = true;
        }

        playersNumber = convention.playersNumber;

        // Money play needs exactly two players, and this overrides every branch above, including
        // the default of true for a non-dynamic selector.
        if (convention.playersNumber != 2) {
            isMoneyGame = false;
        }

        gameType = new ConventionListOption(424, RS.getString("Vid:"));
        // With more than two players only the series is offered, so a fixed number of wins is
        // possible only for two or fewer players.
        if (playersNumber > 2) {
            gameType.add(gameNames[0]);
        } else {
            for (int i = 0; i < gameNames.length; i++) {
                gameType.add(gameNames[i]);
            }
        }
        gameType.valuesList.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                YahtzeeConventionPanel.this.generatePanel();
            }
        });
        gameType.increaceSize(20);

        matches = new ConventionListOption(421, RS.getString("Number of wins:"));
        matches.increaceSize(20);
        createMatchesList(matches);

        // The party limit defaults to "20", and its input is bounded by FromToNumberFormat(1, 60).
        partyLimit = new ConventionTextOption(RS.getString("Limit na partiju:"), "20", " (10-60)", 412, new FromToNumberFormat(1, 60));

        if (isMoneyGame) {
            money_game = new ConventionGammonLimitsWithMoney(56, RS.getString("Money game"), 2, null);

            // Option ids 1 to 3 are the match, party and point prices; each field is bounded by
            // its low and high values and starts at its low value.
            money_game.add(new ConventionGammonLimits.Option(1, MONEY_GAME_HEADERS[1], " (" + MoneyFormat.format(matchLow) + "-" + MoneyFormat.format(matchHigh) + ")", new FromToNumberFormat(matchLow, matchHigh), true, String.valueOf(matchLow)));
            money_game.add(new ConventionGammonLimits.Option(2, MONEY_GAME_HEADERS[2], " (" + MoneyFormat.format(gameLow) + "-" + MoneyFormat.format(gameHigh) + ")", new FromToNumberFormat(gameLow, gameHigh), true, String.valueOf(gameLow)));
            money_game.add(new ConventionGammonLimits.Option(3, MONEY_GAME_HEADERS[3], " (" + MoneyFormat.format(pointLow) + "-" + MoneyFormat.format(pointHigh) + ")", new FromToNumberFormat(pointLow, pointHigh), true, String.valueOf(pointLow)));

            money_game.addListener(new ConventionGammonLimits.GammonLimitsListener() {
                @Override
                public void optionSelected(int pOptionId) {
                    generatePanel();
                }
            });

            // A stored price within 0.00001 of zero, or below zero, is replaced by pointLow in the
            // convention, while the field text is set to gameLow.
            if (Math.abs(convention.gamePrice()) < 0.00001 || convention.gamePrice() < 0) {
                convention.setGamePrice(pointLow);
                money_game.setText(String.valueOf(gameLow));
            }

            // The "no money game" option (id 4) exists only when there is no hall (-1), and in
            // that case it starts selected.
            if (hallId == -1) {
                money_game.add(new ConventionGammonLimits.Option(4, MONEY_GAME_HEADERS[4], null, null, false));
                money_game.setSelectedOption(4);
            }

            // This second listener runs alongside the regenerating one and enables Dave only while
            // the party price option (id 2) is selected.
            money_game.addListener(new ConventionGammonLimits.GammonLimitsListener() {
                @Override
                public void optionSelected(int pOptionId) {
                    setDaveEnabled(pOptionId == 2);
                }
            });

        } else {
            money_game = null;
        }
        dave = new ConventionRadioOption(RS.getString("Dave:"), RS.getString("Da"), RS.getString("Net"), false, 411);
        dave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                generatePanel();
            }
        });
        // The maximum double offers 2, 4, 8, 16 or 32, defaults to "2", and has its checkbox
        // hidden.
        maxdouble = new ConventionCombinedComboOption(RS.getString("MaxDoubleTo:"), "2", "", true, 57, CollectionUtils.getVector(new String[]{"2", "4", "8", "16", "32"}));
        maxdouble.setCheckBoxVisible(false);
        this.selector = selector;
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
        setOpaque(false);
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonPanel.setOpaque(false);
        buttonPanel.setBorder(BUTTONPANEL_BORDER);

        // Without a money block Dave starts enabled, although setDaveEnabled still turns it off
        // unless there are exactly two players.
        if (money_game != null) {
            setDaveEnabled(money_game.getSelectedOption() == 2);
        } else {
            setDaveEnabled(true);
        }
        // The first build uses the defaults; updateValues then loads the convention and rebuilds
        // again through setDaveEnabled.
        generatePanel();

        updateValues(convention);


    }
    

    /**
     * Dave is always forced off unless there are exactly two players, and the panel is rebuilt on
     * every call.
     */
    public void setDaveEnabled(boolean is) {
        isDaveEnabled = is;
        if (playersNumber != 2) {
            isDaveEnabled = false;
        }
        generatePanel();
    }

    private void createMatchesList(ConventionListOption parties) {
        // The number of wins can be 2, 3, 5 or 7.
        parties.add(new PartiesOption(2));
        parties.add(new PartiesOption(3));
        parties.add(new PartiesOption(5));
        parties.add(new PartiesOption(7));
    }

    /**
     * Subclasses can add rows here; they appear directly under the game type row.
     */
    protected void addAdditionalPanel(JPanel rows) {
    }

    protected void generatePanel() {


        final JPanel rows = new JPanel();

        rows.setOpaque(false);
        rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));

        rows.add(selector.getPresentation(gameType));

        addAdditionalPanel(rows);
        
        // The selected game type string is mapped to its index in gameNames, and the result stays
        // -1 if nothing matches.
        int selectedGameType = -1;
        for (int i = 0; i < gameNames.length; i++) {
            String gt = (String)gameType.getSelectedObject();
            if (gt.equals(gameNames[i])) {
                selectedGameType = i;
                break;
            }
        }

        if (isMoneyGame) {
            // For a series, option 0 is hidden, options 1 and 2 are shown and the visible count is
            // 14. For a fixed number of wins, option 0 is shown, options 1 and 2 are hidden and
            // the count is 9.
            switch (selectedGameType) {
                case 0:
                    money_game.hideOption(0);
                    money_game.showOption(1);
                    money_game.showOption(2);
                    money_game.setCurrentVisible(14);
                    break;
                case 1:
                    money_game.showOption(0);
                    money_game.hideOption(1);
                    money_game.hideOption(2);
                    money_game.setCurrentVisible(9);
                    break;
                default:
                    break;
            }
        }

        // The number-of-wins row appears only for a fixed number of wins.
        if (selectedGameType == 1) {
            rows.add(selector.getPresentation(matches));
        }
            rows.add(selector.getPresentation(partyLimit));

        // The maximum double row appears only when Dave is both enabled and selected.
        if (isDaveEnabled) {
            rows.add(selector.getPresentation(dave));
            if (dave.isSelected()) {
                rows.add(selector.getPresentation(maxdouble));
            }
        }

        if (isMoneyGame) {
            rows.add(selector.getPresentation(money_game));
            }
        // Supervision defaults for the hall are applied again on every rebuild, except when the
        // selector is a StaticElementSelector.
        if (!(selector instanceof StaticElementSelector)) {
            parent.setSupervisionDefaults(hallId);
        }
        rows.setBorder(new EmptyBorder(0, 15, 0, 0));


        final JPanel panelsPanel = new JPanel();
        panelsPanel.setOpaque(false);
        panelsPanel.setLayout(new BoxLayout(panelsPanel, BoxLayout.Y_AXIS));
        panelsPanel.add(rows);
        panelsPanel.add(buttonPanel);

        // The previous content is removed before the new one is added, and the width is fixed at
        // 330 while the preferred height is kept.
        removeAll();
        add(panelsPanel, BorderLayout.NORTH);
        final Dimension dim = getPreferredSize();
        dim.width = 330;
        setSize(dim);

    }

    void updateValues(YahtzeeConvention convention) {

        // The match type must be 0 or 1, because it indexes gameNames directly.
        gameType.setSelectedItem(gameNames[convention.getMatchType()]);
        // The wins item is chosen by the string form of the stored PartiesOption.
        matches.setSelectedItem(convention.getPartiesCount().toString());
        if (money_game != null) {
            // The option is restored only for a money game, but the price text is always written.
            if (convention.isMoneyGame()) {
                money_game.setSelectedOption(convention.getMoneyGameType());
            } 
        	money_game.setText(MoneyFormat.format(convention.gamePrice(), false, false));
        }
        partyLimit.setText(String.valueOf(convention.getPartyTimeLimit()));
        

        // Dave settings are loaded only for money type 2; for any other type Dave is disabled,
        // even when there is no money block.
        if (convention.getMoneyGameType() == 2) {
            dave.setSelected(convention.isDave());
            maxdouble.setText(String.valueOf(convention.getDaveLimit()));
            setDaveEnabled(true);
        } else {
            setDaveEnabled(false);
        }

    }

    public void updateConvention(YahtzeeConvention convention) {
    	int selectedGameType = -1;
        for (int i = 0; i < gameNames.length; i++) {
            String gt = (String)gameType.getSelectedObject();
            if (gt.equals(gameNames[i])) {
                selectedGameType = i;
                break;
            }
        }
        convention.setMatchType(selectedGameType);
        if (selectedGameType == 0) {
            // A series always stores one party; a fixed number of wins stores the selected
            // PartiesOption.
            convention.setPartiesCount(new PartiesOption(1));
        } else {
            convention.setPartiesCount((PartiesOption)matches.getSelectedObject());
        }
        if (money_game != null) {
            convention.setMoneyGame(money_game.getSelectedOption() != 4);
            double min = 0.0;
            // The minimum price depends on the selected option, and option 4 leaves it at 0. For
            // example, with option 2, gameLow 1.5 and a typed value of 1.0, the text is reset to
            // 1.5.
            switch (money_game.getSelectedOption()) {
                case 1:
                    min = matchLow;
                    break;
                case 2:
                    min = gameLow;
                    break;
                case 3:
                    min = pointLow;
                    break;
            }
            if (money_game.getFloat() < min) {
                money_game.setText(MoneyFormat.format(min, false, false));
            }
            // The price is read after clamping, so the stored price is never below the minimum for
            // the selected option.
            convention.setGamePrice(money_game.getFloat());
            convention.setMoneyGameType(money_game.getSelectedOption());
        } else {
            convention.setMoneyGame(false);
            convention.setGamePrice(0);
        }
        convention.setPartyTimeLimit(partyLimit.getInt());
        
      // When Dave is disabled, only the flag is cleared and the stored Dave limit is left
      // unchanged.
      if (!isDaveEnabled) {
            convention.setDave(false);
        } else {
            convention.setDave(dave.isSelected());
            convention.setDaveLimit(maxdouble.getInt());
        }
    }

    @Override
    public void panelBeingReplaced() {
        // Rebuilding here makes the rows match the current state whenever the panel is shown
        // again.
        generatePanel();
    }

}
