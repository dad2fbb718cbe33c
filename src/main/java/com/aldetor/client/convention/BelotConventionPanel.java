/*
 * Builds and maintains a Swing form that edits a BelotConvention. The constructor works out bet
 * limits and whether money play is offered, based on the selector type and the hall id, then
 * creates every option control. It builds the rows with generatePanel and loads the convention
 * with updateValues. generatePanel rebuilds the whole row list whenever the game type, dave or the
 * money option changes, and it hides rows that do not apply when a fixed number of games is
 * chosen. updateConvention writes the controls back into a convention, turning three-way radio
 * positions into stored constants with getConstant, the reverse of getRamki8Pos.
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

/**
 * Because panelBeingReplaced calls generatePanel, the rows match the current selections whenever
 * this panel is swapped back in.
 */
public final class BelotConventionPanel extends ReplaceablePanel {

    /**
     * Indexed by money-game option id; the static block fills indices 1, 3 and 4, and options 1
     * and 3 use those entries as their labels.
     */
    public static final String[] MONEY_GAME_HEADERS = new String[5];
    private final ConventionListOption gameType;
    private final ConventionListOption matches;
    private final ConventionRadioOption mars;
    private final ConventionRadioOption doezd;
    private final ConventionRadioOption viezd;
    private final ConventionRadioOption polubait;
    private final ConventionRadioOption kapo;
    private final ConventionRadioOption cleanGame;
    private final ConventionRadioOption vk;
    private final ConventionRadio3Option ramki8;
    private final ConventionRadioOption ramki8unsetOpp;
    private final ConventionRadioOption ramki7;
    private final ConventionRadio3Option pas33op;
    private final ConventionRadioOption pas3daob;
    private final ConventionRadioOption pas3danet;
    private final ConventionRadioOption vistKonstr;
    private final ConventionRadioOption dave;
    private final ConventionRadioOption debercMaxScore;
    private final ConventionRadio3Option beru;
    private final ConventionListOption vkRange;
    private final ConventionTextOption partyLimit;
    private final JPanel buttonPanel;
    private final ElementSelector selector;
    private final ConventionWindow window;
    /**
     * statusId, subtype and hallId are all -1 when the selector is not a DynamicElementSelector;
     * hallId -1, hallId 1 and any other hall lead to different money setups.
     */
    private final long statusId;
    private final long subtype;
    private final long hallId;
    private final RemoteUser remoteUser;
    /**
     * Decides in the constructor whether money_game is created; generatePanel reads it again to
     * choose which money options are shown.
     */
    public boolean isMoneyGame;
    private ConventionCombinedComboOption maxdouble;
    private BelotConventionTabbedPane parent;
    /**
     * The position in this array is the value stored in convention.game_type; generatePanel and
     * updateConvention find that position by comparing the selected list string with each entry.
     */
    public static final String[] gameNames;
    /**
     * Null exactly when isMoneyGame was false at construction; every later use checks for null
     * first.
     */
    private ConventionGammonLimits money_game;

    static {
        MONEY_GAME_HEADERS[1] = RS.getString("Match price:");
        MONEY_GAME_HEADERS[3] = RS.getString("Party price:");
        MONEY_GAME_HEADERS[4] = RS.getString("No money game");
        gameNames = new String[2];
        gameNames[0] = RS.getString("Single games");
        gameNames[1] = RS.getString("Fixed number of games");
    }

    public BelotConventionPanel(BelotConventionTabbedPane pParent,
            BelotConvention convention, ElementSelector selector,
            ConventionWindow window) {
        this.window = window;
        this.parent = pParent;
        // All six limits stay 0 unless a bet level is read, which happens in the hallId -1 money
        // path and for halls other than 1.
        double pointLow = 0;
        double pointHigh = 0;
        double gameLow = 0;
        double gameHigh = 0;
        double matchLow = 0;
        double matchHigh = 0;
        if (selector instanceof DynamicElementSelector) {
            remoteUser = ((DynamicElementSelector) selector).getRemoteUser();
            statusId = remoteUser.getStatusId();
            subtype = selector.getInvisibleOptions().getGameTypeId();
            hallId = window.getRemoteUserHallId();
            if (hallId == -1) {
                long playerBetLevel = remoteUser.getBetLevelForPlayer(statusId);
                playerBetLevel = 2;
                if (playerBetLevel == 0) {
                    isMoneyGame = false;
                } else {
                    BetLevelForGame betLevel = remoteUser.getBetLevelForGame(playerBetLevel, subtype);
                    pointLow = betLevel.getPointMin();
                    pointHigh = betLevel.getPointMax();
                    gameLow = betLevel.getGameMin();
                    gameHigh = betLevel.getGameMax();
                    matchLow = betLevel.getMatchMin();
                    matchHigh = betLevel.getMatchMax();
                    isMoneyGame = true;
                }
                // Even with bet limits read, money play in the hallId -1 case also needs the
                // privateMoneyGame flag of the room buttons.
                isMoneyGame = isMoneyGame && ((RemoteUser) remoteUser).mainWindow.room.roomButtons.privateMoneyGame;
            } else {
                // Hall 1 never offers money play; any other hall reads limits for the user's
                // status, that hall and the game subtype.
                if (hallId != 1) {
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
            }
        } else {
            // A non-dynamic selector has no remote user, so money play is switched on with all
            // limits left at 0.
            statusId = -1;
            hallId = -1;
            subtype = -1;
            remoteUser = null;
            isMoneyGame = true;
        }
        // Any change in this list runs generatePanel, because several rows are shown or hidden
        // depending on the game type.
        gameType =
                new ConventionListOption(424,
                RS.getString("Vid:"));
        for (int i = 0; i < gameNames.length; i++) {
            gameType.add(gameNames[i]);
        }
        gameType.valuesList.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                generatePanel();
            }
        });
        gameType.increaceSize(20);
        matches = new ConventionListOption(421,
                RS.getString("Parties count:"));
        matches.increaceSize(20);
        // Fills the party counts with the odd numbers from 3 to 15: 3, 5, 7, 9, 11, 13, 15.
        createMatchesList(matches);
        vkRange =
                new ConventionListOption(419, RS.getString("VK s:"));
        vkRange.increaceSize(20);
        createVKList(vkRange);
        // Defaults to 30; FromToNumberFormat limits input to 5 through 90.
        partyLimit = new ConventionTextOption(RS.getString("Limit na partiju:"),
                "30",
                " (5-90)", 412,
                new FromToNumberFormat(5, 90));
        mars = new ConventionRadioOption(RS.getString("Mars:"), RS.getString("Da"), RS.getString("Net"), false, 401);
        doezd = new ConventionRadioOption(RS.getString("Doezd:"), RS.getString("Da"), RS.getString("Net"), true, 402);
        viezd = new ConventionRadioOption(RS.getString("Viezd:"), RS.getString("Da"), RS.getString("Net"), false, 403);
        polubait = new ConventionRadioOption(RS.getString("Polubait:"), RS.getString("Da"), RS.getString("Net"), false, 404);
        kapo = new ConventionRadioOption(RS.getString("Kapo:"), RS.getString("Da"), RS.getString("Net"), false, 405);
        cleanGame = new ConventionRadioOption(RS.getString("Chistaja:"), RS.getString("Da"), RS.getString("Net"), false, 413);
        debercMaxScore = new ConventionRadioOption(RS.getString("Max score:"), "301", "501", false, 101);
        // Shared by mars and doezd, because the enabled state of viezd and polubait depends on
        // both of them.
        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                unblockViezd();
                unblockPolubait();
            }
        };
        mars.addActionListener(listener);
        doezd.addActionListener(listener);
        vk = new ConventionRadioOption(RS.getString("Vse koziri:"), RS.getString("Da"), RS.getString("Net"), false, 406);
        ramki8 =
                new ConventionRadio3Option(RS.getString("Ramki 8:"),
                RS.getString("Kak 7ki"),
                RS.getString("Unset opponent constructions"),
                RS.getString("Net"), 0, 407);
        ramki8unsetOpp =
                new ConventionRadioOption(RS.getString("Ramki 8 unset opp:"),
                RS.getString("Da"),
                RS.getString("Net"), true, 423);
        ramki7 = new ConventionRadioOption(RS.getString("Ramki 7:"), RS.getString("Da"), RS.getString("Net"), false, 408);
        pas33op =
                new ConventionRadio3Option(RS.getString("Pasi:"),
                RS.getString("Da"),
                RS.getString("Net"),
                RS.getString("Objazon"), 0, 409);
        pas3daob = new ConventionRadioOption(RS.getString("4 pasa, peresdacha:"), RS.getString("Da"), RS.getString("Objazon"), false, 417);
        pas3danet = new ConventionRadioOption(RS.getString("4 pasa, peresdacha:"), RS.getString("Da"), RS.getString("Net"), false, 418);
        vistKonstr =
                new ConventionRadioOption(RS.getString("Konstrukcii vistujushim:"), RS.getString("Da"), RS.getString("Net"), false, 410);
        beru =
                new ConventionRadio3Option(RS.getString("Beru:"),
                RS.getString("Oppi"),
                RS.getString("bt/tt"),
                RS.getString("Net"),
                0, 415);
        dave = new ConventionRadioOption(RS.getString("Dave:"), RS.getString("Da"), RS.getString("Net"), false, 411);
        // Toggling dave rebuilds the rows, since the maxdouble row appears only while dave is
        // selected.
        dave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                generatePanel();
            }
        });
        // Starts at "8" with its check box hidden; the choices come from
        // GammonConventionPanel.DAVEVALUES.
        maxdouble = new ConventionCombinedComboOption(RS.getString("MaxDoubleTo:"),
                "8", "",
                true, 57,
                GammonConventionPanel.DAVEVALUES);
        maxdouble.setCheckBoxVisible(false);
        // The five-argument constructor (extra flag true) is used unless hallId is -1 and the
        // selector reports a player count other than 4.
        if (isMoneyGame) {
            if (hallId == -1 && selector.getPlayersNumber(window) != 4) {
                money_game =
                        new ConventionGammonLimitsWithMoney(56, RS.getString("Money game"), 2, null);
            } else {
                money_game =
                        new ConventionGammonLimitsWithMoney(56, RS.getString("Money game"), 2, null, true);
            }
            // Option 1 takes a match price within matchLow to matchHigh; its label shows both
            // limits through MoneyFormat and its default text is matchLow.
            money_game.add(new ConventionGammonLimits.Option(1,
                    MONEY_GAME_HEADERS[1],
                    " (" + MoneyFormat.format(matchLow) + "-"
                    + MoneyFormat.format(matchHigh)
                    + ")", new FromToNumberFormat(matchLow, matchHigh), true,
                    String.valueOf(matchLow)));
            money_game.add(new ConventionGammonLimits.Option(3,
                    MONEY_GAME_HEADERS[3],
                    " (" + MoneyFormat.format(pointLow) + "-"
                    + MoneyFormat.format(pointHigh)
                    + ")",
                    new FromToNumberFormat(pointLow, pointHigh), true,
                    String.valueOf(pointLow)));
            money_game.addListener(new ConventionGammonLimits.GammonLimitsListener() {
                @Override
                public void optionSelected(int pOptionId) {
                    generatePanel();
                }
            });
            // Selects the stored money type before the price check and before option 4 is possibly
            // added.
            money_game.setSelectedOption(convention.moneyGameType);
            // A price that is zero (magnitude below 0.00001) or negative is replaced with
            // pointLow. updateValues later overwrites the gameLow text with this formatted price,
            // so the field ends up showing pointLow.
            if (Math.abs(convention.gamePrice()) < 0.00001 || convention.gamePrice() < 0) {
                convention.setGamePrice(pointLow);
                money_game.setText(String.valueOf(gameLow));
            }
            // With hallId -1 an extra "no money" option 4 is appended and selected, so the form
            // starts without money play in that case.
            if (hallId == -1) {
                money_game.add(new ConventionGammonLimits.Option(4,
                        GammonConventionPanel.MONEY_GAME_HEADERS[4],
                        null, null, false));
                money_game.setSelectedOption(4);
            }
        } else {
            money_game = null;
        }

        this.selector = selector;
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));

        setOpaque(false);

        // Created once; every rebuild places it under the option rows again.
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonPanel.setOpaque(false);
        buttonPanel.setBorder(BUTTONPANEL_BORDER);

        // Builds the rows from the list's current selection first; updateValues then copies the
        // convention values into the controls.
        generatePanel();
        updateValues(convention);
    }

    /**
     * Odd counts from 3 to 15, seven entries.
     */
    private void createMatchesList(ConventionListOption parties) {
        for (int i = 3; i <= 15; i += 2) {
            parties.add(new PartiesOption(i));
        }
    }

    /**
     * Odd counts from 1 to 25, thirteen entries.
     */
    private void createPartyList(ConventionListOption parties) {
        for (int i = 1; i <= 25; i += 2) {
            parties.add(new PartiesOption(i));
        }
    }

    /**
     * Every value from 17 to 25 inclusive, nine entries.
     */
    private void createVKList(ConventionListOption parties) {
        for (int i = 17; i <= 25; i++) {
            parties.add(new PartiesOption(i));
        }
    }

    /**
     * Builds a new rows panel on every call and replaces all current children with it, so calls
     * can repeat without rows piling up.
     */
    private void generatePanel() {
        JPanel rows = new JPanel();
        rows.setOpaque(false);
        rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
        rows.add(selector.getPresentation(gameType));
        int selectedGameType = -1;
        String gt = null;
        // The game type list needs a selected item; a null selection would make equals throw. If
        // no name matches, selectedGameType stays -1, which counts as neither mode below.
        for (int i = 0; i < gameNames.length; i++) {
            gt = (String) gameType.getSelectedObject();
            if (gt.equals(gameNames[i])) {
                selectedGameType = i;
                break;
            }
        }
        // Single games (0) hide money option 0 and show option 1; a fixed number of games (1) does
        // the reverse. The current visible value is set to 6 or 5 respectively.
        if (isMoneyGame) {
            switch (selectedGameType) {
                case 0:
                    money_game.hideOption(0);
                    money_game.showOption(1);
                    money_game.setCurrentVisible(6);
                    break;
                case 1:
                    money_game.showOption(0);
                    money_game.hideOption(1);
                    money_game.setCurrentVisible(5);
                    rows.add(selector.getPresentation(matches));
                    break;
            }
        }
        if (selectedGameType == 1) {
            rows.add(selector.getPresentation(matches));
        }
        rows.add(selector.getPresentation(partyLimit));
        // Full supervision is enabled when money play is unavailable or the "no money" option 4 is
        // selected, and disabled for any priced option.
        if (money_game != null) {
            rows.add(selector.getPresentation(money_game));
            if (money_game.getSelectedOption() == 4) {
                parent.setFullSupervisionEnabled(true, hallId);
            } else {
                parent.setFullSupervisionEnabled(false, hallId);
            }
        } else {
            parent.setFullSupervisionEnabled(true, hallId);
        }
        // In fixed mode mars is cleared and its row hidden; because mars is then off, the unblock
        // calls disable viezd and polubait.
        if (selectedGameType == 1) {
            mars.setSelected(false);
            unblockViezd();
            unblockPolubait();
        } else {
            rows.add(selector.getPresentation(mars));
        }

        rows.add(selector.getPresentation(doezd));
        rows.add(selector.getPresentation(viezd));
        // Polubait is likewise cleared and hidden in fixed mode.
        if (selectedGameType == 1) {
            polubait.setSelected(false);
        } else {
            rows.add(selector.getPresentation(polubait));
        }
        rows.add(selector.getPresentation(kapo));
        rows.add(selector.getPresentation(cleanGame));
        rows.add(selector.getPresentation(vk));
        rows.add(selector.getPresentation(vkRange));
        rows.add(selector.getPresentation(ramki8));
        rows.add(selector.getPresentation(ramki8unsetOpp));
        rows.add(selector.getPresentation(ramki7));
        rows.add(selector.getPresentation(beru));
        rows.add(selector.getPresentation(pas33op));
        rows.add(selector.getPresentation(pas3daob));
        rows.add(selector.getPresentation(pas3danet));
        rows.add(selector.getPresentation(vistKonstr));
        rows.add(selector.getPresentation(debercMaxScore));
        // Dave is offered only outside fixed mode, and maxdouble only while dave is selected.
        if (selectedGameType != 1) {
            rows.add(selector.getPresentation(dave));
            if (dave.isSelected()) {
                rows.add(selector.getPresentation(maxdouble));
            }
        }
        rows.setBorder(new EmptyBorder(0, 15, 0, 0));

        JPanel panelsPanel = new JPanel();
        panelsPanel.setOpaque(false);

        panelsPanel.setLayout(new BoxLayout(panelsPanel, BoxLayout.Y_AXIS));

        panelsPanel.add(rows);

        panelsPanel.add(buttonPanel);

        removeAll();
        add(panelsPanel, BorderLayout.NORTH);

        // The width is pinned to 330 while the height follows the preferred size of the new rows.
        Dimension dim = getPreferredSize();
        dim.width = 330;
        setSize(dim);

    }

    /**
     * Copies a convention into the controls; the constructor calls it, and other classes in the
     * package can call it to reload values.
     */
    void updateValues(BelotConvention convention) {
        matches.setSelectedItem(convention.matches.toString());
        // convention.game_type must be 0 or 1 to index gameNames.
        gameType.setSelectedItem(gameNames[convention.game_type]);
        mars.setSelected(convention.mars);
        doezd.setSelected(convention.doezd);
        viezd.setSelected(convention.viezd);
        polubait.setSelected(convention.polubait);
        kapo.setSelected(convention.kapo);
        vk.setSelected(convention.vk);
        vkRange.setSelectedItem(convention.vkRange.toString());
        cleanGame.setSelected(convention.cleanGame);
        if (money_game != null) {
            // Uses the same condition as the constructor: the stored money type is shown only for
            // hallId -1 with a player count other than 4, and otherwise option 4 is forced.
            if (hallId == -1 && selector.getPlayersNumber(window) != 4) {
                money_game.setSelectedOption(convention.moneyGameType);
            } else {
                money_game.setSelectedOption(4);
            }
            money_game.setText(MoneyFormat.format(convention.gamePrice(), false, false));

        }
        // ramki8 is stored as 1, 2 or 3; the separate yes/no control is checked only for 2. For
        // example, ramki8 = 2 gives radio position 1 and a checked ramki8unsetOpp.
        ramki8unsetOpp.setSelected(convention.ramki8 == 2);
        ramki8.setSelected(getRamki8Pos(convention.ramki8, 1, 2, 3));
        beru.setSelected(getRamki8Pos(convention.beru, 1, 2, 3));
        ramki7.setSelected(convention.ramki7);
        // pas3 uses 31, 32 and 33, so 32 maps to position 1.
        pas33op.setSelected(getRamki8Pos(convention.pas3, 31, 32, 33));
        pas3daob.setSelected(convention.pas3 == 31);
        pas3danet.setSelected(convention.pas3 == 31);
        vistKonstr.setSelected(convention.vistKonstr);
        dave.setSelected(convention.dave);
        // A maxDoubleTo of zero or below shows the "No dave" text instead of a number.
        maxdouble.setText(convention.maxDoubleTo > 0 ? String.valueOf(convention.maxDoubleTo) : RS.getString("No dave"));
        partyLimit.setText(String.valueOf(convention.partyLimit));
        // A stored 1 selects the first choice (labelled 301); any other value selects the second.
        if (convention.debercMaxScore == 1) {
            debercMaxScore.setSelected(true);
        } else {
            debercMaxScore.setSelected(false);
        }
        // The enabled states must be refreshed after mars and doezd are loaded, since setting them
        // here goes through no listener logic in this class.
        unblockViezd();
        unblockPolubait();
    }

    /**
     * Turns a stored constant back into a radio position, the reverse of getConstant. A value that
     * matches none of the three falls back to position 0.
     */
    private int getRamki8Pos(int sramki8, int kak7ki, int cancelOpponentConstruction, int net) {
        if (sramki8 == kak7ki) {
            return 0;
        }
        if (sramki8 == cancelOpponentConstruction) {
            return 1;
        }
        if (sramki8 == net) {
            return 2;
        }
        return 0;
    }

    @Override
    public final void panelBeingReplaced() {
        generatePanel();
    }

    /**
     * Polubait, like viezd below, stays enabled only while both mars and doezd are selected.
     */
    private void unblockPolubait() {
        if (mars.isSelected() && doezd.isSelected()) {
            polubait.setEnabled(true);
        } else {
            polubait.setEnabled(false);
        }
    }

    private void unblockViezd() {
        if (mars.isSelected() && doezd.isSelected()) {
            viezd.setEnabled(true);
        } else {
            viezd.setEnabled(false);
        }
    }

    /**
     * Writes the controls into the given convention, reading the game type the same way
     * generatePanel does.
     */
    public final void updateConvention(BelotConvention convention) {
        int selectedGameType = -1;
        for (int i = 0; i < gameNames.length; i++) {
            String gt = (String) gameType.getSelectedObject();
            if (gt.equals(gameNames[i])) {
                selectedGameType = i;
                break;
            }
        }
        convention.game_type = selectedGameType;
        // Single games always store one party; fixed mode stores the selected PartiesOption.
        if (selectedGameType == 0) {
            convention.matches = new PartiesOption(1);
        } else {
            convention.matches = (PartiesOption) matches.getSelectedObject();
        }
        // Fixed mode clears dave and mars in the controls before they are read, so both are stored
        // as false.
        if (selectedGameType == 1) {
            dave.setSelected(false);
            mars.setSelected(false);
        }

        convention.vkRange = (PartiesOption) vkRange.getSelectedObject();
        convention.partyLimit = partyLimit.getInt();
        convention.mars = mars.isSelected();
        convention.doezd = doezd.isSelected();
        convention.viezd = viezd.isSelected();
        convention.polubait = polubait.isSelected();
        convention.kapo = kapo.isSelected();
        convention.cleanGame = cleanGame.isSelected();
        convention.vk = vk.isSelected();
        // Both ramki8 controls write the same field; if both are visible the later one wins,
        // storing 2 when checked and 3 otherwise.
        if (ramki8.isVisible()) {
            convention.ramki8 = getConstant(ramki8.getSelected(), 1, 2, 3);
        }
        if (ramki8unsetOpp.isVisible()) {
            convention.ramki8 = ramki8unsetOpp.isSelected() ? 2 : 3;
        }
        convention.beru = getConstant(beru.getSelected(), 1, 2, 3);
        convention.ramki7 = ramki7.isSelected();
        // pas3 is written by up to three controls in order, and the last visible one wins:
        // pas3daob gives 31 or 33, pas3danet gives 31 or 32.
        if (pas33op.isVisible()) {
            convention.pas3 =
                    getConstant(pas33op.getSelected(), 31, 32, 33);
        }
        if (pas3daob.isVisible()) {
            convention.pas3 =
                    pas3daob.isSelected() ? 31 : 33;
        }
        if (pas3danet.isVisible()) {
            convention.pas3 =
                    pas3danet.isSelected() ? 31 : 32;
        }
        convention.vistKonstr = vistKonstr.isSelected();

        // Money play is on unless option 4 is selected, but a zero or negative price also turns it
        // off. For example, a price of 0.000001 has magnitude below 0.00001, so money play is set
        // to false.
        if (money_game != null) {
            convention.setMoneyGame(money_game.getSelectedOption() != 4);
            convention.setGamePrice(money_game.getFloat());
            if (Math.abs(convention.gamePrice()) < 0.00001 || convention.gamePrice() < 0) {
                convention.setMoneyGame(false);
            }
        } else {
            convention.setMoneyGame(false);
            convention.setGamePrice(0);
        }

        // Fixed mode always stores type 1. Single games convert option 1 to 2 before storing the
        // selection. With no money panel the type is 4.
        if (money_game != null) {
            if (selectedGameType == 1) {
                convention.moneyGameType = 1;
            } else {
                if (money_game.getSelectedOption() == 1) {
                    money_game.setSelectedOption(2);
                }
                convention.moneyGameType = money_game.getSelectedOption();
            }
        } else {
            convention.moneyGameType = 4;
        }
        convention.dave = dave.isSelected();
        // With dave off, maxDoubleTo keeps its previous value and only the type's max dave is set
        // to -1.
        if (dave.isSelected()) {
            convention.maxDoubleTo = maxdouble.getInt();
            convention.type.setMaxDave(convention.maxDoubleTo);
        } else {
            convention.type.setMaxDave(-1);
        }
        // These rules enforce the same dependencies as the enable rules even if a disabled option
        // still holds a checked state. Polubait and viezd both need mars and doezd.
        if (!mars.isSelected() || !doezd.isSelected()) {
            convention.polubait = false;
        }
        if (!mars.isSelected() || !doezd.isSelected()) {
            convention.viezd = false;
        }

        // Stores 1 for the first choice and 2 otherwise, matching how updateValues reads the field
        // back.
        if (debercMaxScore.isSelected()) {
            convention.debercMaxScore = 1;
        } else {
            convention.debercMaxScore = 2;
        }
    }

    /**
     * Turns radio position 0, 1 or 2 into the matching constant; any other position yields 0. For
     * example, getConstant(1, 31, 32, 33) returns 32.
     */
    private int getConstant(int selected, int kak7ki, int cancelOpponentConstruction, int net) {
        if (selected == 0) {
            return kak7ki;
        }
        if (selected == 1) {
            return cancelOpponentConstruction;
        }
        if (selected == 2) {
            return net;
        }
        return 0;
    }
}
