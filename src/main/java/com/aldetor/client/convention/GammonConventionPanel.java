/*
 * Builds a Swing form for gammon game conventions and copies values both ways between its option
 * widgets and a GammonConvention. The constructor works out price ranges and whether money games
 * are offered from the remote user and hall id. It then creates and wires every option, builds the
 * rows once and loads the convention through updateValues. Listeners and panelBeingReplaced keep
 * m_invisible current through regeneratePanel, which merges several sources of hidden option ids
 * before generatePanel rebuilds every row. updateConvention reads the widgets back, clamps some
 * values and forces hidden options off.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.SelectableContent;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.FromToNumberFormat;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.BetLevelForGame;
import com.aldetor.server.db.CollectionUtils;
import com.aldetor.server.gammon.GammonConvention;
import com.aldetor.server.gammon.GammonConventionInvisibleOptions;
import com.aldetor.server.gammon.GammonMatchType;
import com.aldetor.server.gammon.GammonMatchTypeFactory;
import com.aldetor.server.gammon.HachapuriNumPartiesMatch;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The static tables below are shared by all instances, and each instance's options read their
 * combo values and row headers from them.
 */
@SuppressWarnings({"UnusedDeclaration"})
public final class GammonConventionPanel extends ReplaceablePanel {
    // Holds the strings "2" to "64" that fill the max-double combo.
    public final static java.util.Vector DAVEVALUES;
    // Holds the same power-of-two strings as DAVEVALUES, with the localized "No dave" entry placed
    // first.
    public final static java.util.Vector AUTODOUBLEVALUES;
    public final static java.util.List MATCH_TYPES;
    // Indexed by option id, so index 0 is left null and ids start at 1.
    public final static String[] TIME_LIMIT_HEADERS;
    // Indexed by option id like TIME_LIMIT_HEADERS; entry 3 is rewritten by each money-enabled
    // instance, so the latest panel decides it for everyone.
    public final static String[] MONEY_GAME_HEADERS;
    static {
        DAVEVALUES = new java.util.Vector();
        AUTODOUBLEVALUES = new java.util.Vector();

        // Added before the loop so that "No dave" is the first autodouble choice.
        AUTODOUBLEVALUES.add(RS.getString("No dave"));

        // Since 2 << i doubles each time, i running from 0 to 5 gives 2, 4, 8, 16, 32 and 64.
        for (int i = 0; i < 6; i++) {
            DAVEVALUES.add("" + (2 << i));
            AUTODOUBLEVALUES.add("" + (2 << i));
        }

        TIME_LIMIT_HEADERS = new String[4];
        TIME_LIMIT_HEADERS[1] = RS.getString("Time per party:");
        TIME_LIMIT_HEADERS[2] = RS.getString("Match time:");
        TIME_LIMIT_HEADERS[3] = RS.getString("No time limit");

        MONEY_GAME_HEADERS = new String[5];
        MONEY_GAME_HEADERS[1] = RS.getString("Match price:");
        MONEY_GAME_HEADERS[2] = RS.getString("Error price:");
        MONEY_GAME_HEADERS[3] = RS.getString("Party price:");
        MONEY_GAME_HEADERS[4] = RS.getString("No money game");

        // The order of this list decides the order of the match-type entries, and it is also the
        // search order used by regeneratePanel and updateConvention.
        MATCH_TYPES = new java.util.ArrayList(5);
        MATCH_TYPES.add(GammonMatchTypeFactory.getTIMED());
        MATCH_TYPES.add(GammonMatchTypeFactory.getSCORE_DIFF());
        MATCH_TYPES.add(GammonMatchTypeFactory.getNUM_PARTIES());
        MATCH_TYPES.add(GammonMatchTypeFactory.getMAX_SCORE());
        MATCH_TYPES.add(GammonMatchTypeFactory.getSINGLE());
    }

    private final ConventionWindow window;
    private GammonConventionTabbedPane parent;

    private final ConventionListOption parties;
    private final ConventionRadioOption smarsom;
    private ConventionRadioOption skoksom;
    private ConventionRadioOption rasstanovka;
    private ConventionRadioOption peredacha_hoda;
    private final ConventionRadioOption sudvoeniem;
    private ConventionRadioOption biver;
    private final ConventionCombinedOption fisher;
    private ConventionCombinedComboOption autoudvoenie;
    private final JPanel buttonPanel;
    private final ConventionTextOption score_diff;
    private final ConventionTextOption max_score;
    private final ConventionRadioOption daveprogression;
    private final ElementSelector selector;
    private final ConventionListOption match_type;
    // Snapshot of the selector's base hidden ids; regeneratePanel clones it so the snapshot itself
    // is never grown.
    private java.util.Vector invisible_copy;
    //local_invisibleOptions are invisible options that somehow depend
    //on choices made throughout the panel
    private final java.util.Vector local_invisibleOptions = new java.util.Vector();
    private final ConventionGammonLimits time_limits;
    private ConventionGammonLimits money_game;
    private ConventionCombinedComboOption maxdouble;
    // Hidden option ids used by the last build; it stays empty until regeneratePanel first runs,
    // so the first generatePanel shows every row.
    private java.util.Vector m_invisible = new java.util.Vector();
    // Stays -1 when the selector is not a DynamicElementSelector, as do subtype and hallId.
    private final long statusId;
    private final long subtype;
    private final long hallId;
    // Stays null without a DynamicElementSelector, and updateConvention then skips the autodouble
    // alert.
    private final RemoteUser m_remoteUser;

    public GammonConventionPanel(GammonConventionTabbedPane pParent, GammonConvention convention, ElementSelector pSelector, ConventionWindow window) {
        this.window = window;
        parent = pParent;
        selector = pSelector;

        // Every branch below sets this to true.
        boolean jobberVisible;

        // The price bounds stay 0 unless a bet level is looked up, so a money game without a
        // lookup gets the range 0-0.
        double minPrice = 0;
        double minMatchPrice = 0;
        double minErrorPrice = 0;
        double maxPrice = 0;
        double maxMatchPrice = 0;
        double maxErrorPrice = 0;

        boolean moneyGame = false;

        // The remote user, game subtype and hall decide the price ranges; hallId -1 is treated as
        // private game creation and 1 as a tournament invitation.
        if (selector instanceof DynamicElementSelector) {
            RemoteUser remoteUser = ((DynamicElementSelector) selector).getRemoteUser();
            statusId = remoteUser.getStatusId();
            subtype = selector.getInvisibleOptions().getGameTypeId();

            hallId = window.getRemoteUserHallId();
            m_remoteUser = remoteUser;
            if (hallId == -1) {
                // The level looked up here is overwritten on the next line, so the branch at 127
                // always takes the bet-level path.
                long playerBetLevel = remoteUser.getBetLevelForPlayer(statusId);
                //the bet level is fixed here regardless of the player's level
                playerBetLevel = 2;
                if (playerBetLevel == 0) {
                    moneyGame = false;
                } else {
                    BetLevelForGame betLevel = remoteUser.getBetLevelForGame(playerBetLevel, subtype);
                    minPrice = betLevel.getPointMin();
                    maxPrice = betLevel.getPointMax();
                    minErrorPrice = betLevel.getGameMin();
                    maxErrorPrice = betLevel.getGameMax();
                    minMatchPrice = betLevel.getMatchMin();
                    maxMatchPrice = betLevel.getMatchMax();

                    moneyGame = true;
                }

                //this was private game creation (not tournament invitation). Activate private money game only if it is activated
                moneyGame = moneyGame && ((RemoteUser) remoteUser).mainWindow.room.roomButtons.privateMoneyGame;
                jobberVisible = true;
            } else if (hallId == 1) {
                //tournament invitation
                jobberVisible = true;
            } else {
                // For any other hall, the bounds come from the player's level in that hall and the
                // money game is always on.
                moneyGame = true;
                BetLevelForGame betLevel = remoteUser.getBetLevelForGameWithPlayer(statusId, hallId, subtype);
                minPrice = betLevel.getPointMin();
                maxPrice = betLevel.getPointMax();
                minErrorPrice = betLevel.getGameMin();
                maxErrorPrice = betLevel.getGameMax();
                minMatchPrice = betLevel.getMatchMin();
                maxMatchPrice = betLevel.getMatchMax();
                jobberVisible = true;
            }
        } else {
            // Without a dynamic selector, no bet level is loaded, so the money game is offered
            // with every bound left at 0.
            statusId = -1;
            subtype = -1;
            jobberVisible = true;
            moneyGame = true;
            hallId = -1;
            m_remoteUser = null;
        }

        // Cloned so that later additions in regeneratePanel do not change the selector's own list.
        invisible_copy = (Vector) pSelector.getInvisibleOptions().invisible.clone();

        match_type = new ConventionListOption(47, RS.getString("Match type:"));
        for (int i = 0; i < MATCH_TYPES.size(); i++) {
            GammonMatchType matchType = (GammonMatchType) MATCH_TYPES.get(i);
            // Skips any entry whose class string matches that of the hachapuri num-parties type,
            // so that type never appears in the list.
            if (!matchType.getClass().toString().equals(GammonMatchTypeFactory.getHACHAPURI_NUM_PARTIES().getClass().toString()))
                match_type.add(RS.getString(matchType.getVisual().name));
        }
        match_type.increaceSize(20);
        // Changing the match type changes which option ids are hidden, so the rows are rebuilt.
        match_type.valuesList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                regeneratePanel();
            }
        });

        parties = new ConventionListOption(51, RS.getString("Partii:"));
        // Offers the odd counts 3, 5, 7, 9, 11, 13 and 15.
        for (int i = 3; i <= 15; i += 2) {
            parties.add(new PartiesOption(i));
        }
        parties.increaceSize(20);

        // Only options 1 and 2 are added here, both limited to 5-90; option id 3 is what the
        // listener at 304 treats as the no-limit case.
        time_limits = new ConventionGammonLimits(52, RS.getString("Time Limits"), 1, "15");
        time_limits.add(new ConventionGammonLimits.Option(1, TIME_LIMIT_HEADERS[1], " (5-90)", new FromToNumberFormat(5, 90), true));
        time_limits.add(new ConventionGammonLimits.Option(2, TIME_LIMIT_HEADERS[2], " (5-90)", new FromToNumberFormat(5, 90), true));

        score_diff = new ConventionTextOption(RS.getString("Winning score difference:"), "15", " (3-30)", 53, new FromToNumberFormat(3, 30));

        max_score = new ConventionTextOption(RS.getString("Winning score:"), "15", " (3-30)", 54, new FromToNumberFormat(3, 30));

        // Option ids 1-3 map to match, error and party (or chip) price, each limited to its own
        // min-max range from the bet level.
        if (moneyGame) {
            //subtype 16 is the hachapuri game
            if (subtype == 16) {
                // Written to the shared static header before it is used as the option 3 label.
                MONEY_GAME_HEADERS[3] = RS.getString("Chip price:");
            } else {
                MONEY_GAME_HEADERS[3] = RS.getString("Party price:");
            }
            money_game = new ConventionGammonLimitsWithMoney(56, RS.getString("Money game"), 2, null);
            money_game.add(new ConventionGammonLimits.Option(1, MONEY_GAME_HEADERS[1], " (" + MoneyFormat.format(minMatchPrice) + "-" + MoneyFormat.format(maxMatchPrice) + ")",
                    new FromToNumberFormat(minMatchPrice, maxMatchPrice), true, String.valueOf(minMatchPrice)));
            money_game.add(new ConventionGammonLimits.Option(2, MONEY_GAME_HEADERS[2], " (" + MoneyFormat.format(minErrorPrice) + "-" + MoneyFormat.format(maxErrorPrice) + ")",
                    new FromToNumberFormat(minErrorPrice, maxErrorPrice), true, String.valueOf(minErrorPrice)));
            money_game.add(new ConventionGammonLimits.Option(3, MONEY_GAME_HEADERS[3], " (" + MoneyFormat.format(minPrice) + "-" + MoneyFormat.format(maxPrice) + ")",
                    new FromToNumberFormat(minPrice, maxPrice), true, String.valueOf(minPrice)));
            // Registered with an empty body, so choosing a money option triggers nothing here.
            money_game.addListener(new ConventionGammonLimits.GammonLimitsListener() {
                public void optionSelected(int pOptionId) {
                }
            });

            // A price of zero, within 0.00001, or a negative price counts as unset and is replaced
            // by the lowest allowed price. For example, with a price of 0 and minErrorPrice 1.5,
            // the convention gets 1.5.
            if (Math.abs(convention.gamePrice()) < 0.00001 || convention.gamePrice() < 0) {
                // For subtype 16, only the price option is left visible and selected, and its
                // minimum becomes the default.
                if (subtype == 16) {
                    money_game.hideOption(1);
                    money_game.hideOption(2);
                    money_game.setSelectedOption(3);
                    convention.setGamePrice(minPrice);
                    money_game.setText(String.valueOf(minPrice));
                } else {
                    convention.setGamePrice(minErrorPrice);
                    money_game.setText(String.valueOf(minErrorPrice));
                }
            }
            // Only private game creation gets the "No money game" choice, and it starts selected;
            // updateValues, which runs at the end of the constructor, may select another option
            // from the convention.
            if (hallId == -1) {
                money_game.add(new ConventionGammonLimits.Option(4, MONEY_GAME_HEADERS[4], null, null, false));
                money_game.setSelectedOption(4);
            }

        } else {
            // A null money_game is how generatePanel, regeneratePanel and updateConvention tell
            // that money games are off.
            money_game = null;
        }

        smarsom = new ConventionRadioOption(RS.getString("Mars:"), RS.getString("Da"), RS.getString("Net"), jobberVisible, 41);
        smarsom.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Koks (id 42) is shown only while Mars is selected. The contains check keeps 42
                // from being added twice, because remove takes out only one copy.
                if (smarsom.isSelected()) {
                    local_invisibleOptions.remove(new Integer(42));
                } else if (!local_invisibleOptions.contains(new Integer(42))) {
                    local_invisibleOptions.add(new Integer(42));
                }
                regeneratePanel();
            }
        });

        skoksom = new ConventionRadioOption(RS.getString("Koks:"), RS.getString("Da"), RS.getString("Net"), jobberVisible, 42);
        daveprogression = new ConventionRadioOption(RS.getString("Dave progression:"), RS.getString("Arithmetic"), RS.getString("Geometric"), jobberVisible, 50);

        sudvoeniem = new ConventionRadioOption(RS.getString("Udvoenie:"), RS.getString("Da"), RS.getString("Net"), jobberVisible, 43);

        rasstanovka = new ConventionRadioOption(RS.getString("Rasstanovka fishek:"), RS.getString("Zerkaljnaja"), RS.getString("Obichnaja"), jobberVisible, 58);

        peredacha_hoda = new ConventionRadioOption(RS.getString("Peredacha hoda:"), RS.getString("Da"), RS.getString("Net"), jobberVisible, 59);

        // Turning doubling off hides ids 44, 46 and 57 and clears biver and autodouble. Turning it
        // on removes those ids again.
        sudvoeniem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (sudvoeniem.isSelected()) {
                    local_invisibleOptions.removeAll(CollectionUtils.getVector(new int[]{44, 46, 57}));
                } else {
                    local_invisibleOptions.addAll(CollectionUtils.getVector(new int[]{44, 46, 57}));
                    // biver and autoudvoenie are created below this listener, but they are
                    // assigned before the constructor ends and before any event can reach it.
                    biver.setSelected(false);
                    autoudvoenie.setSelected(false);
                }
                regeneratePanel();
            }
        });

        biver = new ConventionRadioOption(RS.getString("Biver:"), RS.getString("Da"), RS.getString("Net"), false, 44);

        fisher = new ConventionCombinedOption(RS.getString("Fisher:"), "5", " (1-20 s)", false, new FromToNumberFormat(1, 20), 45);

        autoudvoenie = new ConventionCombinedComboOption(RS.getString("AutoDouble:"), "8", "", true, 46, AUTODOUBLEVALUES);
        autoudvoenie.setCheckBoxVisible(false);

        maxdouble = new ConventionCombinedComboOption(RS.getString("MaxDoubleTo:"), "8", "", true, 57, DAVEVALUES);
        maxdouble.setCheckBoxVisible(false);
        // Keeps autodouble no higher than max double. For example, with max double 8 and
        // autodouble 16, autodouble becomes "8". The listener at 288 applies the same clamp when
        // autodouble changes.
        maxdouble.comboSelector.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int md = maxdouble.getInt();
                int ad = autoudvoenie.getInt();
                if (md < ad) {
                    autoudvoenie.setText("" + md);
                }
            }
        });
        autoudvoenie.comboSelector.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int md = maxdouble.getInt();
                int ad = autoudvoenie.getInt();
                if (md < ad) {
                    autoudvoenie.setText("" + md);
                }
            }
        });

        setLayout(new java.awt.BorderLayout());
        setOpaque(false);
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonPanel.setOpaque(false);
        buttonPanel.setBorder(BUTTONPANEL_BORDER);

        // Any time-limit option other than 3 shows id 45 again; option 3 hides it and clears the
        // fisher box.
        time_limits.addListener(new ConventionGammonLimits.GammonLimitsListener() {
            public void optionSelected(int pOptionId) {
                if (pOptionId != 3) {
                    local_invisibleOptions.removeAll(CollectionUtils.getVector(new int[]{45}));
                } else {
                    local_invisibleOptions.addAll(CollectionUtils.getVector(new int[]{45}));
                    fisher.setSelected(false);
                }
                regeneratePanel();
            }
        });

        // Id 45 starts out hidden, as if the no-limit option were chosen.
        local_invisibleOptions.addAll(CollectionUtils.getVector(new int[]{45}));

        // The rows are built before updateValues, so the first build uses the defaults set above
        // rather than the convention's values.
        generatePanel();

        updateValues(convention);
    }

    private void regeneratePanel() {
        // Rebuilds the hidden id list from scratch each time: the base ids, then the ids of the
        // selected match type, then local_invisibleOptions. Duplicates are harmless because the
        // list is only checked with contains.
        java.util.Vector newInvisible = (Vector) invisible_copy.clone();
        //search for match type
        for (int i = 0; i < MATCH_TYPES.size(); i++) {
            GammonMatchType.Visual gameTypeVisual = ((GammonMatchType) MATCH_TYPES.get(i)).getVisual();
            // The match type is found by comparing its localized name with the selected list text;
            // if nothing matches, only the base and local ids are hidden.
            if (RS.getString(gameTypeVisual.name).equals(match_type.getSelectedObject())) {
                newInvisible.addAll(gameTypeVisual.invisibleOptions);
                time_limits.setCurrentVisible(gameTypeVisual.timeLimitsVisible);
                if (money_game != null) {
                    if (subtype == 16) {
                        // For subtype 16, the value passed to setCurrentVisible is 4, or 12 when
                        // hallId is -1, whatever the match type.
                        byte params = 4;
                        if (hallId == -1) {
                            params += 8;
                        }
                        money_game.setCurrentVisible(params);
                    } else {
                        money_game.setCurrentVisible(gameTypeVisual.moneyGameVisible);
                    }
                }
                break;
            }
        }
        newInvisible.addAll(local_invisibleOptions);
        m_invisible = newInvisible;
        generatePanel();
    }

    // Loads every widget from the convention. Widget setters that fire listeners may call
    // regeneratePanel along the way.
    public void updateValues(GammonConvention convention) {

        match_type.setSelectedItem(RS.getString(convention.match_type.getVisual().name));

        parties.setSelectedItem(convention.parties.toString());
        score_diff.setText(String.valueOf(convention.score_diff));
        max_score.setText(String.valueOf(convention.max_score));

        time_limits.setSelectedOption(convention.time_limit);
        time_limits.setText(String.valueOf(convention.time_limit_value));

        if (money_game != null) {
            money_game.setSelectedOption(convention.moneyGameType);
            money_game.setText(MoneyFormat.format(convention.gamePrice(), false, false));
        }

        smarsom.setSelected(convention.smarsom);
        skoksom.setSelected(convention.skoksom);
        rasstanovka.setSelected(convention.rasstanovka);
        peredacha_hoda.setSelected(convention.peredacha_hoda);
        // Syncs the Koks hidden flag with the Mars value just loaded, using the same rule as the
        // Mars listener.
        if (smarsom.isSelected()) {
            local_invisibleOptions.remove(new Integer(42));
        } else if (!local_invisibleOptions.contains(new Integer(42))) {
            local_invisibleOptions.add(new Integer(42));
        }

        daveprogression.setSelected(convention.daveprogression_arithmetic);

        sudvoeniem.setSelected(convention.sudvoeniem);
        autoudvoenie.setSelected(convention.autodouble);
        // Values of 1 or below are shown as "No dave". The same rule applies to max double at 386.
        autoudvoenie.setText(convention.maxautodouble > 1 ? String.valueOf(convention.maxautodouble) : RS.getString("No dave"));

        biver.setSelected(convention.biver);
        fisher.setSelected(convention.fisher_clock);
        fisher.setText(String.valueOf(convention.fisher_clock_value));
        maxdouble.setSelected(convention.maxdouble);
        maxdouble.setText(convention.maxdoubleto > 1 ? String.valueOf(convention.maxdoubleto) : RS.getString("No dave"));

    }

    /**
     * reloads the selector's invisible options and rebuilds the panel
     */
    public final void panelBeingReplaced() {
        // Takes a fresh snapshot, because the selector's base hidden ids may have changed since
        // construction.
        invisible_copy = (Vector) selector.getInvisibleOptions().invisible.clone();
        // A match type fixed by the selector overrides the user's choice, unless it is NO_MATCH.
        if (((GammonConventionInvisibleOptions) selector.getInvisibleOptions()).getHardcodedMatchType() != GammonMatchTypeFactory.getNO_MATCH()) {
            match_type.setSelectedItem(RS.getString(((GammonConventionInvisibleOptions) selector.getInvisibleOptions()).getHardcodedMatchType().getVisual().name));
        }
        regeneratePanel();
    }

    /**
     * builds the rows of options
     */
    private void generatePanel() {
        // Each call makes a new row panel and replaces the old content through removeAll, so
        // widgets are re-added rather than duplicated.
        JPanel rows = new JPanel();
        rows.setOpaque(false);
        rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));

        rows.add(getPresentationWrapper(match_type));

        // For subtype 16, a fixed label is added under the match-type row.
        if (subtype == 16) {
            JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
            pan.add(new JLabel(RS.getString("Match type:") + " " + RS.getString("Single games")));
            rows.add(pan);
        }
        rows.add(getPresentationWrapper(score_diff));
        rows.add(getPresentationWrapper(max_score));
        rows.add(getPresentationWrapper(parties));

        rows.add(getPresentationWrapper(fisher));
        rows.add(getPresentationWrapper(rasstanovka));
        rows.add(getPresentationWrapper(peredacha_hoda));
        rows.add(getPresentationWrapper(smarsom));
        rows.add(getPresentationWrapper(skoksom));
        rows.add(getPresentationWrapper(daveprogression));
        rows.add(getPresentationWrapper(sudvoeniem));
        // The max double, autodouble and biver rows exist only while doubling is selected,
        // whatever the hidden ids say.
        if (sudvoeniem.isSelected()) {
            rows.add(getPresentationWrapper(maxdouble));
            rows.add(getPresentationWrapper(autoudvoenie));
            rows.add(getPresentationWrapper(biver));
        }
        rows.add(getPresentationWrapper(time_limits));
        // Supervision defaults are set from hallId in both branches, so they are refreshed on
        // every rebuild.
        if (money_game != null) {
            rows.add(getPresentationWrapper(money_game));
            parent.setSupervisionDefaults(hallId);
        } else {
            parent.setSupervisionDefaults(hallId);
        }

        rows.setBorder(new javax.swing.border.EmptyBorder(0, 15, 0, 0));

        JPanel panelsPanel = new JPanel();
        panelsPanel.setOpaque(false);
        panelsPanel.setLayout(new BoxLayout(panelsPanel, BoxLayout.Y_AXIS));
        panelsPanel.add(rows);
        panelsPanel.add(buttonPanel);

        removeAll();
        add(panelsPanel, BorderLayout.NORTH);

        // Width is fixed at 330, and 500 is added to the preferred height.
        java.awt.Dimension dim = this.getPreferredSize();
        dim.width = 330;
        dim.height += 500;
        this.setSize(dim);
    }

    // A hidden option still takes a slot as horizontal glue, so the row order stays the same.
    private Component getPresentationWrapper(SelectableContent pOption) {
        //the fisher option (45) is never hidden here
        if (!m_invisible.contains(new Integer(pOption.getOptionId())) || pOption.getOptionId() == 45) {
            return selector.getPresentation(pOption);
        } else {
            return javax.swing.Box.createHorizontalGlue();
        }
    }

    // Writes the widget state into the convention; the match type is again found by comparing the
    // selected text with each localized name.
    public final void updateConvention(GammonConvention convention) {
        for (int i = 0; i < MATCH_TYPES.size(); i++) {
            GammonMatchType matchType = (GammonMatchType) MATCH_TYPES.get(i);
            if (match_type.getSelectedObject().equals(RS.getString(matchType.getVisual().name))) {
                convention.match_type = matchType;
                break;
            }
        }
        convention.parties = (PartiesOption) parties.getSelectedObject();
        convention.score_diff = score_diff.getInt();
        convention.max_score = max_score.getInt();

        convention.time_limit = time_limits.getSelectedOption();
        convention.time_limit_value = time_limits.getInt();
        // Time limits below 5 are raised to 5; for example, 3 becomes 5.
        if (convention.time_limit_value < 5) {
            convention.time_limit_value = 5;
        }
        if (money_game != null) {
            convention.moneyGameType = money_game.getSelectedOption();
            // For subtype 16, any choice other than "No money game" (4) is stored as party or chip
            // price (3).
            if (subtype == 16 && money_game.getSelectedOption() != 4) {
                convention.moneyGameType = 3;
            }
            convention.setGamePrice(money_game.getFloat());
        } else {
            // Without money games, the convention gets type 4 and a price of 0.
            convention.moneyGameType = 4;
            convention.setGamePrice(0.0);
        }
        //display alert if maxdouble is selected and autodouble > maxdouble or maxdouble is 0 and autodouble != 0
        if (autoudvoenie.isSelected()) {
            int autod = autoudvoenie.getInt();
            if (maxdouble.isSelected()) {
                int maxd = maxdouble.getInt();
                if (autod > maxd || (maxd == 0 && autod != 0)) {
                    maxdouble.setText(String.valueOf(autod));
                    if (m_remoteUser != null) {
                        ButtonChoice b = new ButtonChoice(((RemoteUser) m_remoteUser).mainWindow, MessageFormat.format(RS.getString("Autodouble must be less or equal than maxdouble. New maxdouble is {0}"), new String[]{String.valueOf(autod)}), ((RemoteUser) m_remoteUser).mainWindow.getGlassPane(), ModalWindowHolder.EMPTY) {
                            public void sendMessage(boolean b) throws Exception {
                                setVisible(false);
                            }

                            public Box setupButtons() {
                                return createButtons(aOK, null, null, null);
                            }
                        };
                        b.setUsualLocation();
                        b.setVisible(true);
                    }
                }
            }
        }
        convention.smarsom = smarsom.isSelected();
        // Koks can only be true while Mars is true.
        if (!convention.smarsom) {
            convention.skoksom = false;
        } else {
            convention.skoksom = skoksom.isSelected();
        }
        convention.daveprogression_arithmetic = daveprogression.isSelected();
        convention.sudvoeniem = sudvoeniem.isSelected();
        // Autodouble and max double count as on only when doubling is selected and their value is
        // above 0. The raw numbers are stored either way.
        convention.autodouble = sudvoeniem.isSelected() && autoudvoenie.getInt() > 0;
        convention.maxautodouble = autoudvoenie.getInt();
        convention.biver = biver.isSelected();
        convention.fisher_clock = fisher.isSelected();
        convention.fisher_clock_value = fisher.getInt();
        convention.maxdouble = sudvoeniem.isSelected() && maxdouble.getInt() > 0;
        convention.maxdoubleto = maxdouble.getInt();
        convention.rasstanovka = rasstanovka.isSelected();
        convention.peredacha_hoda = peredacha_hoda.isSelected();

        // Options hidden in the last build are forced off, whatever their widgets show.
        java.util.Vector invisible = m_invisible;
        if (invisible.contains(new Integer(41))) {
            convention.smarsom = false;
        }

        if (invisible.contains(new Integer(42))) {
            convention.skoksom = false;
        }

        if (invisible.contains(new Integer(44))) {
            convention.biver = false;
        }

        if (invisible.contains(new Integer(41))) {
            convention.smarsom = false;
        }

        if (invisible.contains(new Integer(42))) {
            convention.skoksom = false;
        }

        if (invisible.contains(new Integer(46))) {
            convention.autodouble = false;
        }

        // Hiding doubling (43) also clears max double.
        if (invisible.contains(new Integer(43))) {
            convention.sudvoeniem = false;
            convention.maxdouble = false;
        }

        // A game type id of 16 always ends with the hachapuri num-parties match, replacing the
        // type chosen above.
        if (convention.type != null && convention.type.getGameTypeId() == 16) {
            convention.match_type = new HachapuriNumPartiesMatch();
        }
    }
}
