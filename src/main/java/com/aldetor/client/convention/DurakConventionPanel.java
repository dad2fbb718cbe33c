/*
 * Edits the conventions tab of the Durak settings: match type, number of parties, per-party time
 * limit and, where allowed, a priced game. The constructor decides from the selector and hall
 * whether money play is offered and which price range applies. It then builds the widgets, lays
 * them out with generatePanel and loads them from the convention. generatePanel runs again
 * whenever the match type or money option changes, rebuilding the rows and telling the parent
 * tabbed pane whether full supervision is on. updateConvention writes the widget state back.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FromToNumberFormat;
import com.aldetor.server.BetLevelForGame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class DurakConventionPanel extends ReplaceablePanel {

    /**
     * Indexed by money option id. Only slots 1, 2 and 4 are filled, and ids 2 (priced game) and 4
     * (no money game) are used below; slots 0 and 3 stay null.
     */
    public static final String[] MONEY_GAME_HEADERS;

    static {
        MONEY_GAME_HEADERS = new String[5];
        MONEY_GAME_HEADERS[1] = RS.getString("Match price:");
        MONEY_GAME_HEADERS[2] = RS.getString("Party price:");
        MONEY_GAME_HEADERS[4] = RS.getString("No money game");
    }

    private final ConventionListOption gameType;
    private final ConventionListOption matches;
    private final ConventionTextOption partyLimit;
    private final JPanel buttonPanel;

    private final ElementSelector selector;
    private final ConventionWindow window;
    private final long statusId;
    private final long subtype;
    private final long hallId;
    private final RemoteUser remoteUser;

    public boolean isMoneyGame;
    private DurakConventionTabbedPane parent;

    /**
     * The index of each name is the match type stored in the convention: 0 is single games, 1 is a
     * fixed number of games.
     */
    public static final String[] gameNames;
    static {
        gameNames = new String[2];
        gameNames[0] = RS.getString("Single games");
        gameNames[1] = RS.getString("Fixed number of games");
    }

    private ConventionGammonLimits money_game;

    public DurakConventionPanel(DurakConventionTabbedPane pParent, DurakConvention convention, ElementSelector selector, ConventionWindow window) {
        this.window = window;
        parent = pParent;
        double pointLow = 0;
        double pointHigh = 0;
        double gameLow = 0;
        double gameHigh = 0;
        double matchLow = 0;
        double matchHigh = 0;

        // Only a dynamic selector carries a remote user. A hall id of -1 takes limits from the
        // player's bet level and also needs the room's private money flag. Hall 1 offers no money
        // game, and any other hall takes limits for that hall.
        if (selector instanceof DynamicElementSelector) {
            remoteUser = ((DynamicElementSelector) selector).getRemoteUser();
            statusId = remoteUser.getStatusId();
            subtype = selector.getInvisibleOptions().getGameTypeId();
            hallId = window.getRemoteUserHallId();

            if (hallId == -1 ) {
                long playerBetLevel = remoteUser.getBetLevelForPlayer(statusId);
                playerBetLevel = 2;
                if (playerBetLevel == 0) {
                    isMoneyGame = false;
                } else {
                    // Of these bounds only the game range, gameLow to gameHigh, is used below, as
                    // the price range.
                    BetLevelForGame betLevel = remoteUser.getBetLevelForGame(playerBetLevel, subtype);
                    pointLow = betLevel.getPointMin();
                    pointHigh = betLevel.getPointMax();
                    gameLow = betLevel.getGameMin();
                    gameHigh = betLevel.getGameMax();
                    matchLow = betLevel.getMatchMin();
                    matchHigh = betLevel.getMatchMax();
                    isMoneyGame = true;
                }

                isMoneyGame = isMoneyGame && ((RemoteUser)remoteUser).mainWindow.room.roomButtons.privateMoneyGame;
            } else if (hallId != 1) {
                BetLevelForGame betLevel = remoteUser.getBetLevelForGameWithPlayer(statusId, hallId, subtype);
                pointLow = betLevel.getPointMin();
                pointHigh = betLevel.getPointMax();
                gameLow = betLevel.getGameMin();
                gameHigh = betLevel.getGameMax();
                matchLow = betLevel.getMatchMin();
                matchHigh = betLevel.getMatchMax();
                isMoneyGame = true;
            } else {
                isMoneyGame = false;
            }
        } else {
            // Without a remote user money play is offered, but every bound stays 0, so the price
            // range is 0 to 0.
            remoteUser = null;
            statusId = -1;
            subtype = -1;
            hallId = -1;
            isMoneyGame = true;
        }


        gameType = new ConventionListOption(424, RS.getString("Vid:"));
        for (int i = 0; i < gameNames.length; ++i) {
            gameType.add(gameNames[i]);
        }

        // Switching match type rebuilds the rows, so the parties-count list shows only for a fixed
        // number of games.
        gameType.valuesList.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                generatePanel();
            }
        });
        gameType.increaceSize(20);

        matches = new ConventionListOption(421, RS.getString("Parties count:"));
        matches.increaceSize(20);
        // Offers parties counts 1 to 15, which is 15 options.
        createMatchesList(matches);

        // Starts at 30, and the format limits input to 5 through 90.
        partyLimit = new ConventionTextOption(RS.getString("Limit na partiju:"), "30", " (5-90)", 412, new FromToNumberFormat(5, 90));

        if (isMoneyGame) {
            // Option 2 is the priced game. Its hint shows gameLow and gameHigh as formatted by
            // MoneyFormat, its field accepts that range, and it starts at gameLow.
            money_game = new ConventionGammonLimitsWithMoney(56, RS.getString("Money game"), 2, null);
            money_game.add(new ConventionGammonLimits.Option(2, MONEY_GAME_HEADERS[2], " (" + MoneyFormat.format(gameLow) + "-" + MoneyFormat.format(gameHigh) + ")", new FromToNumberFormat(gameLow, gameHigh), true, String.valueOf(gameLow)));
            // Choosing another money option rebuilds the panel, which re-sends the
            // full-supervision state to the parent.
            money_game.addListener(new ConventionGammonLimits.GammonLimitsListener() {
                @Override
                public void optionSelected(int pOptionId) {
                    generatePanel();
                }
            });

            // A zero, near-zero or negative stored price is replaced. Both the convention and the
            // text field get gameLow.
            if (Math.abs(convention.gamePrice()) < 1.e-5 || convention.gamePrice() < 0) {
                convention.setGamePrice(gameLow);
                money_game.setText(String.valueOf(gameLow));
            }
            // Only without a hall is a no-money option added. It starts selected, so money play
            // must be picked, though updateValues below may still select option 2 for a money
            // convention.
            if (hallId == -1 ) {
                money_game.add(new ConventionGammonLimits.Option(4, MONEY_GAME_HEADERS[4], null, null, false));
                money_game.setSelectedOption(4);
            }
        } else {
            money_game = null;
        }

        this.selector = selector;

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
        setOpaque(false);

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonPanel.setOpaque(false);
        buttonPanel.setBorder(BUTTONPANEL_BORDER);

        generatePanel();
        updateValues(convention);

    }

    private void createMatchesList(ConventionListOption parties) {
        for (int i = 1; i <= 15; ++i) {
            parties.add(new PartiesOption(i));
        }
    }

    /**
     * Adds odd counts 1, 3, ..., 25, which is thirteen options.
     */
    private void createPartyList(ConventionListOption parties) {
        for (int i = 1 ; i <= 25; i+=2) {
            parties.add(new PartiesOption(i));
        }
    }

    /**
     * Adds counts 17 to 25, which is nine options.
     */
    private void createVKList(ConventionListOption parties) {
        for (int i = 17; i <= 25; ++i) {
            parties.add(new PartiesOption(i));
        }
    }

    /**
     * Rebuilds the layout from scratch on each call; removeAll drops the previous rows before the
     * new stack is added.
     */
    private void generatePanel() {
        JPanel rows = new JPanel();
        rows.setOpaque(false);
        rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
        rows.add(selector.getPresentation(gameType));

        // Finds the index of the selected name in gameNames. It stays -1 if no name matches, and
        // then the parties row is hidden.
        int selectedGameType = -1;
        for (int i = 0; i < gameNames.length; ++i) {
            String gt = (String) gameType.getSelectedObject();
            if (gt.equals(gameNames[i])) {
                selectedGameType = i;
                break;
            }
        }


        if (isMoneyGame) {
        }


        if (selectedGameType == 1) {
            rows.add(selector.getPresentation(matches));
        }

        rows.add(selector.getPresentation(partyLimit));
        // Full supervision is enabled when no money is at stake, meaning option 4 or no money
        // option at all, and disabled for a priced game. The parent ignores this while its
        // supervisor tab is not built.
        if (money_game != null) {
            rows.add(selector.getPresentation(money_game));
            if ( money_game.getSelectedOption() == 4) {
                parent.setFullSupervisionEnabled(true, hallId);
            } else {
                parent.setFullSupervisionEnabled(false, hallId);
            }
        } else {
            parent.setFullSupervisionEnabled(true, hallId);
        }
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


    /**
     * getMatchType must be 0 or 1 to index gameNames. The money option is set to 2 only for money
     * games; otherwise the current selection stays, and the price text is refreshed either way.
     */
    void updateValues(DurakConvention convention) {

        gameType.setSelectedItem(gameNames[convention.getMatchType()]);
        matches.setSelectedItem(convention.getPartiesCount().toString());

        if (money_game != null) {
            if (convention.isMoneyGame()) {
                money_game.setSelectedOption(2);
            }
            money_game.setText(MoneyFormat.format(convention.gamePrice(), false, false));
        }

        partyLimit.setText(String.valueOf(convention.getPartyTimeLimit()));
    }


    /**
     * A single-games type always stores one party. Any other value, including -1 when no name
     * matched, stores the selected list entry. A money game means any option but 4; without a
     * money option the convention gets no money game, price 0 and money type 4.
     */
    public final void updateConvention(DurakConvention convention) {

        int selectedGameType = -1;
        for (int i = 0; i < gameNames.length; ++i) {
            String gt = (String) gameType.getSelectedObject();
            if (gt.equals(gameNames[i])) {
                selectedGameType = i;
                break;
            }
        }
        convention.setMatchType(selectedGameType);
        if (selectedGameType == 0) {
            convention.setPartiesCount(new PartiesOption(1));
        } else {
            convention.setPartiesCount((PartiesOption) matches.getSelectedObject());
        }


        if (money_game != null) {
            convention.setMoneyGame(money_game.getSelectedOption() != 4);
            convention.setGamePrice(money_game.getFloat());
        } else {
            convention.setMoneyGame(false);
            convention.setGamePrice(0);
        }
        if (money_game != null) {
            convention.setMoneyGameType(money_game.getSelectedOption());
        } else {
            convention.setMoneyGameType(4);
        }

        convention.setPartyTimeLimit(partyLimit.getInt());
    }


    @Override
    public void panelBeingReplaced() {
        generatePanel();
    }

}
