/*
 * Builds the Swing settings panel for a PrefConvention. The constructor works out from the
 * selector type and hall id whether a money option exists and what price range it allows. It then
 * creates one control per convention setting, loads the convention into them with updateValues,
 * and lays them out with generatePanel. generatePanel rebuilds the whole layout on every call, and
 * it runs again when the money option fires or the panel is swapped back in. updateConvention
 * copies the controls back into a PrefConvention. The deal-length controls and the money control
 * can be null, so each method checks them before use.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.MoneyFormat;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.DoubleFromToNumberFormat;
import com.aldetor.gui.common.FromToNumberFormat;
import com.aldetor.server.BetLevelForGame;
import com.aldetor.server.db.PrefConstantsDB;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class PrefConventionPanel extends ReplaceablePanel {
    private final ConventionRadioOption zhlobskij;
    private final ConventionRadioOption desjaternaja;
    private final ConventionRadioOption za0;
    private final ConventionRadioOption vmordu;
    private final ConventionRadioOption bistrie;
    private final ConventionRadioOption shot;
    private final ConventionRadioOption vihodIzRaspasov;
    private final ConventionRadioOption stalingrad;
    private final ConventionRadioOption otvetstv2oj;
    private final ConventionRadioOption bez3h;
    private final ConventionRadioOption mizerBP;
    private final ConventionRadioOption openPrikup;
    private final ConventionRadioOption mizerPopolam;
    private final ConventionRadioOption raspasPoOdnomu;
    private final ConventionRadioOption progressNaRaspasah;
    private final ConventionRadioOption vistDlinnij;
    private final ConventionRadioOption razbojnikMalij;
    private final ConventionRadioOption razbojnik2Vista;
    /**
     * Three-choice controls; their choice is read with getSelected instead of isSelected, unlike
     * the two-choice options above.
     */
    private final ConventionRadio3Option bonusi;
    private final ConventionRadio3Option semestr;
    private final ConventionRadioOption vihodLjuboj;
    private final ConventionRadioOption goraNa2;
    private final ConventionRadioOption anyGame;
    private final ConventionRadioOption prikupNaRaspasah;
    private final ConventionRadioOption vihodNevistovannoj;
    private final ConventionRadioOption mizerVihod;

    /**
     * When isFinka is true for the game type, the pool length field is pinned to this value and
     * disabled.
     */
    public static final String PULJA_FINKA_VALUE = "40";
    public static final String GORA_FINKA_VALUE = "20";

    /**
     * Created only when isMoneyGame is true by the end of the money checks in the constructor;
     * null otherwise.
     */
    private final ConventionCombinedOption nadengi;
    /**
     * dlina, sdach and dlina_or_sdach are either all created or all null. They are null when any
     * of min, max or default deal is 0.
     */
    private final FixedConventionTextOption dlina;
    private final FixedConventionComboBoxOption sdach;
    /**
     * Its yes button is bound to dlina and its no button to sdach, so the two values share one
     * radio choice.
     */
    private final ConventionRadioOption dlina_or_sdach;

    private final JPanel buttonPanel;
    private final ElementSelector selector;

    private final ConventionWindow window;
    private final PrefConvention convention;
    /**
     * Assigned only when the selector is a DynamicElementSelector, otherwise it keeps the default
     * 0. It is passed to the parent with each full-supervision update.
     */
    private long hallId;
    /**
     * Decides whether nadengi is built; it is reset to false and then recomputed in the
     * constructor.
     */
    public boolean isMoneyGame = false;
    public boolean isFullSupervisionEnabled = true;

    private ConventionTabbedPane parent;

    /**
     * Steps must run in this order: the money decision and the price range are needed before
     * nadengi is built, and every control must exist before updateValues and generatePanel read or
     * place it.
     */
    public PrefConventionPanel(ConventionTabbedPane parent, PrefConvention conv, ElementSelector selector, ConventionWindow window, RemoteUser remoteUser) {
        this.parent = parent;
        this.window = window;
        convention = conv;

        double defaultCenaMin = 0.0;
        double defaultCenaMax = 0.0;

        this.isMoneyGame = false;
        this.isFullSupervisionEnabled = true;

        // Only a dynamic selector looks up hall and bet levels. Any other selector counts as a
        // money game with the range left at 0.0 to 0.0.
        if (selector instanceof DynamicElementSelector) {
            final RemoteUser remoteUser1 = selector.getRemoteUser();
            final long playerId = remoteUser1.getStatusId();
            final long gameTypeId = selector.getInvisibleOptions().getGameTypeId();

            hallId = window.getRemoteUserHallId(); // инициализация параметра

            if (hallId == -1) {// mainhall
                final long betLevelForPlayer = remoteUser1.getBetLevelForPlayer(playerId);

                long betLev = 2;

                if (betLev == 0) {// бесплатный игрок
                    this.isMoneyGame = false;
                } else {
                    // иначе узнаем цену в соответствии с кронштейном и типом игры

                    final BetLevelForGame betLevelForGame = remoteUser1.getBetLevelForGame(betLev, gameTypeId);

                    // The allowed price per point comes from the bet level for this game type.
                    defaultCenaMin = betLevelForGame.getPointMin();
                    defaultCenaMax = betLevelForGame.getPointMax();
                    isMoneyGame = true;
                }
                // In the main hall, money play also needs the privateMoneyGame flag on the room
                // buttons. When that flag is false, no money control is built.
                isMoneyGame = isMoneyGame && remoteUser1.mainWindow.room.roomButtons.privateMoneyGame;

            } else if (hallId != 1) {// несколько сеток
                // узнаем данные стола

                final BetLevelForGame gameWithParameters = remoteUser1.getBetLevelForGameWithPlayer(playerId, hallId, gameTypeId);
                // For any hall id other than -1 and 1, the range comes from the player's table in
                // that hall, and money play is switched on.
                defaultCenaMin = gameWithParameters.getPointMin();
                defaultCenaMax = gameWithParameters.getPointMax();

                isMoneyGame = true;
            }
        } else {
            // A StaticElementSelector lands here, and the money branch below handles it
            // separately.
            isMoneyGame = true;
        }

        // The same resource string labels both zhlobskij and vistDlinnij.
        String header = RS.getString("Vist:");
        zhlobskij = new ConventionRadioOption(header, RS.getString("Zhlobskij"), RS.getString("Dzhentelmenskij"), false, 3);
        desjaternaja = new ConventionRadioOption(RS.getString("10naja vistuetsja:"), RS.getString("Da"), RS.getString("Net"), true, 11);
        za0 = new ConventionRadioOption(RS.getString("Prikupnoj pishet za 0:"), RS.getString("Da"), RS.getString("Net"), true, 12);
        vmordu = new ConventionRadioOption(RS.getString("Prikup v mordu:"), RS.getString("Da"), RS.getString("Net"), false, 13);
        bistrie = new ConventionRadioOption(RS.getString("Bistrie vzjatki:"), RS.getString("Da"), RS.getString("Net"), false, 14);
        vistDlinnij = new ConventionRadioOption(RS.getString("Vist:"), RS.getString("Dlinnij"), RS.getString("Korotkij"), true, 15);
        shot = new ConventionRadioOption(RS.getString("Otobrazhenie shota:"), RS.getString("Da"), RS.getString("Net"), true, 16);
        vihodLjuboj = new ConventionRadioOption(RS.getString("Vihod is raspasov:"), RS.getString("Ljuboj"), RS.getString("Sigrannoj"), true, 17);
        stalingrad = new ConventionRadioOption(RS.getString("Stalingrad:"), RS.getString("Da"), RS.getString("Net"), false, 18);
        otvetstv2oj = new ConventionRadioOption(RS.getString("Otvetstvennij na vistovanii 8/9/10:"), RS.getString("2oj"), RS.getString("Oba"), false, 19);
        bez3h = new ConventionRadioOption(RS.getString("Uhod bez 3h bez vistov:"), RS.getString("Da"), RS.getString("Net"), false, 20);
        mizerBP = new ConventionRadioOption(RS.getString("Mizer bez prikupa:"), RS.getString("Da"), RS.getString("Net"), false, 21);
        openPrikup = new ConventionRadioOption(RS.getString("Prikup otkrivaetsja pri mizere:"), RS.getString("Da"), RS.getString("Net"), false, 22);
        mizerPopolam = new ConventionRadioOption(RS.getString("Mizer popolam:"), RS.getString("Da"), RS.getString("Net"), true, 23);
        raspasPoOdnomu = new ConventionRadioOption(RS.getString("Raspas po odnomu:"), RS.getString("Po odnomu"), RS.getString("Po dva"), true, 39);
        // These two choice labels are literal strings and are not looked up through RS.
        progressNaRaspasah = new ConventionRadioOption(RS.getString("Progress na raspasah:"), "2-2-2", "2-4-4", true, 40);

        razbojnikMalij = new ConventionRadioOption(RS.getString("Malij razbojnik:"), RS.getString("Da"), RS.getString("Net"), true, 27);
        razbojnik2Vista = new ConventionRadioOption(RS.getString("2 vista objazateljno:"), RS.getString("Da"), RS.getString("Net"), true, 28);

        semestr = new ConventionRadio3Option(RS.getString("Semestr:"), "4x22", "4x26", "4x30", 0, 26);
        bonusi = new ConventionRadio3Option(RS.getString("Bonusi:"), "300-200", "200-130", "150-100", 0, 25);

        vihodIzRaspasov = new ConventionRadioOption(RS.getString("Vihod is raspasov:"), RS.getString("6oj"), RS.getString("7oj"), true, 29);
        vihodNevistovannoj = new ConventionRadioOption(RS.getString("Vihod nevistovannoj:"), RS.getString("Da"), RS.getString("Net"), true, 33);
        goraNa2 = new ConventionRadioOption(RS.getString("Gora delitsja na 2:"), RS.getString("Da"), RS.getString("Net"), true, 30);
        anyGame = new ConventionRadioOption(RS.getString("Any game:"), RS.getString("Da"), RS.getString("Net"), true, 36);
        prikupNaRaspasah = new ConventionRadioOption(RS.getString("Prikup otkrivaetsja na raspasah:"), RS.getString("Da"), RS.getString("Net"), true, 31);
        mizerVihod = new ConventionRadioOption(RS.getString("Mizer vihod s raspasov:"), RS.getString("Da"), RS.getString("Net"), true, 34);

        // The deal limits come from the PREF_CONSTANTS entry that matches this game subtype and
        // player count.
        PrefConstantsDB.PrefConstants prefConstants = getPrefConstants(remoteUser);

        final int minDeal = prefConstants.getMinDeal();
        final int maxDeal = prefConstants.getMaxDeal();
        final int defaultDeal = prefConstants.getDefaultDeal();
        final int step = prefConstants.getStep();

        final String dlinaTip = "  (10-100)";
        // With minDeal 10 and maxDeal 50, the hint reads "  (10-50)". The same limits bound
        // sdachFormat.
        final String sdachTip = "  (" + minDeal + "-" + maxDeal + ")";

        final FromToNumberFormat sdachFormat = new FromToNumberFormat(minDeal, maxDeal);
        // A zero limit leaves all three deal controls null. Later methods then skip them, and the
        // convention keeps its own deal values.
        if (minDeal == 0 || maxDeal == 0 || defaultDeal == 0) {
            dlina_or_sdach = null;
            sdach = null;
            dlina = null;
        } else {
            dlina_or_sdach = new ConventionRadioOption("", "", "", true, 38);

            // For isFinka types, the yes button is disabled and dlina overrides setText. Any text
            // pushed in, including the one from updateValues, is replaced by PULJA_FINKA_VALUE and
            // the value field is disabled.
            if (PrefConvention.isFinka(conv.type.getGameTypeId())) {
                dlina_or_sdach.nadengiYes.setEnabled(false);

                dlina = new FixedConventionTextOption(RS.getString("Dlina puli:"), PULJA_FINKA_VALUE, "  (40)", 4, new FromToNumberFormat(10, 100), dlina_or_sdach.getYesButton()) {
                    @Override
                    public void setText(String text) {
                        cenaVistaValue.setText(PULJA_FINKA_VALUE);
                        cenaVistaText.setText(PULJA_FINKA_VALUE);
                        cenaVistaValue.setEnabled(false);
                    }
                };
            } else {
                // Other types start at 10, and input is validated to the range 10 to 100.
                dlina = new FixedConventionTextOption(RS.getString("Dlina puli:"), "10", dlinaTip, 4, new FromToNumberFormat(10, 100), dlina_or_sdach.getYesButton());
            }

            // The combo box is given minDeal, maxDeal, step and defaultDeal, and its input is
            // checked by sdachFormat.
            sdach = new FixedConventionComboBoxOption(RS.getString("Sdach vsego:"), "10", sdachTip, 37, sdachFormat, dlina_or_sdach.getNoButton(), minDeal, maxDeal, step, defaultDeal);
        }

        // This runs even when the deal controls are null. It has to run before updateValues, which
        // writes sdachVsego into sdach.
        if (convention.sdachVsego == -1) {
            // значит, первый вход в конвенции
            convention.sdachVsego = defaultDeal;
        }

        /******** деньги ********/

        if (isMoneyGame) {
            // The field starts at the minimum price, shows the formatted min-max range as a hint,
            // and validates input between those bounds.
            nadengi = new ConventionCombinedOptionWithMoney(RS.getString("Na dengi:"), "" + defaultCenaMin, "  (" + MoneyFormat.format(defaultCenaMin) + "-" + MoneyFormat.format(defaultCenaMax) + ")", false, new DoubleFromToNumberFormat(defaultCenaMin, defaultCenaMax), 6);

            // Toggling the money option rebuilds the layout. generatePanel then tells the parent
            // again whether full supervision is allowed.
            nadengi.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    generatePanel();
                }
            });

            // A price within 0.00001 of zero, or a negative one, counts as not yet set.
            if (Math.abs(convention.gamePrice()) < 0.00001 || convention.gamePrice() < 0.0) {// если первый вход в конвенцию, запись здесь (также для первого введения админом)
                // With a static selector, money is switched off and the price cleared. Any other
                // selector keeps the money flag as it is and gets the minimum price.
                if (selector instanceof StaticElementSelector) {
                    convention.setMoneyGame(false);
                    convention.setGamePrice(0.0);
                    nadengi.setSelected(false);
                } else {
                    convention.setGamePrice(defaultCenaMin);
                }
               // In both cases the field text becomes the minimum, for example "0.5" when
               // defaultCenaMin is 0.5.
               nadengi.setText(String.valueOf(defaultCenaMin));
            } else {
                nadengi.setText(String.valueOf(convention.gamePrice()));
            }

            // For any hall id other than -1 and 0, money play is forced on and the user cannot
            // turn it off.
            if (hallId != -1 && hallId != 0) {// несколько сеток
                convention.setMoneyGame(true);
                nadengi.setSelected(true);
                nadengi.disableSelector();
            }

        } else {
            // Without a money control, the convention is forced to non-money with price 0.0, so
            // updateConvention and the panel agree.
            nadengi = null;
            convention.setGamePrice(0.0);
            convention.setMoneyGame(false);
        }


        this.selector = selector;
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
        setOpaque(false);
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonPanel.setOpaque(false);
        buttonPanel.setBorder(BUTTONPANEL_BORDER);
        // updateValues overwrites the money control's selection and text with what the convention
        // now holds.
        updateValues(conv);
        generatePanel();
    }

    /**
     * Each call builds a new column and then replaces all children. Repeated calls therefore never
     * stack controls, and changes in player count or money selection take effect. Each control is
     * added as the form that selector.getPresentation returns for it.
     */
    private void generatePanel() {
        final JPanel radiobuttonsPanel = new JPanel();
        radiobuttonsPanel.setOpaque(false);
        radiobuttonsPanel.setLayout(new BoxLayout(radiobuttonsPanel, BoxLayout.Y_AXIS));

        radiobuttonsPanel.add(selector.getPresentation(desjaternaja));


        if ((dlina != null) && (sdach != null) && (dlina_or_sdach != null)) {

            // For isFinka types, the shared choice is set to false on every rebuild, which is the
            // side bound to sdach.
            if (PrefConvention.isFinka(convention.type.getGameTypeId())) {
                dlina_or_sdach.setSelected(false);
            }

            radiobuttonsPanel.add(selector.getPresentation(dlina));
            radiobuttonsPanel.add(selector.getPresentation(sdach));
        }

        if (nadengi != null) {
            radiobuttonsPanel.add(selector.getPresentation(nadengi));
            // Full supervision in the parent is enabled only while money play is not selected.
            // Without a money control it is always enabled.
            parent.setFullSupervisionEnabled(!nadengi.isSelected(), hallId);
        } else {
            parent.setFullSupervisionEnabled(true, hallId);
        }

        // These four options appear only for four players.
        if (4 == window.getPlayersNumber()) {
            radiobuttonsPanel.add(selector.getPresentation(za0));
            radiobuttonsPanel.add(selector.getPresentation(vmordu));
            radiobuttonsPanel.add(selector.getPresentation(bistrie));
            radiobuttonsPanel.add(selector.getPresentation(mizerPopolam));
        }

        radiobuttonsPanel.add(selector.getPresentation(zhlobskij));
        radiobuttonsPanel.add(selector.getPresentation(vistDlinnij));
        radiobuttonsPanel.add(selector.getPresentation(shot));
        radiobuttonsPanel.add(selector.getPresentation(vihodIzRaspasov));
        radiobuttonsPanel.add(selector.getPresentation(raspasPoOdnomu));
        radiobuttonsPanel.add(selector.getPresentation(progressNaRaspasah));
        radiobuttonsPanel.add(selector.getPresentation(stalingrad));
        radiobuttonsPanel.add(selector.getPresentation(otvetstv2oj));

        radiobuttonsPanel.add(selector.getPresentation(bez3h));
        radiobuttonsPanel.add(selector.getPresentation(mizerBP));
        radiobuttonsPanel.add(selector.getPresentation(openPrikup));
        radiobuttonsPanel.add(selector.getPresentation(vihodLjuboj));
        radiobuttonsPanel.add(selector.getPresentation(vihodNevistovannoj));


        // goraNa2 appears only for two players.
        if (2 == window.getPlayersNumber()) {
            radiobuttonsPanel.add(selector.getPresentation(goraNa2));
        }

        radiobuttonsPanel.add(selector.getPresentation(prikupNaRaspasah));
        radiobuttonsPanel.add(selector.getPresentation(mizerVihod));
        radiobuttonsPanel.add(selector.getPresentation(semestr));
        radiobuttonsPanel.add(selector.getPresentation(bonusi));
        radiobuttonsPanel.add(selector.getPresentation(razbojnik2Vista));
        // This is decided from the convention stored in this panel, not from the current control
        // states.
        if (PrefConvention.isAnyRazbojnikGame(convention)) {
            radiobuttonsPanel.add(selector.getPresentation(anyGame));
        }


        radiobuttonsPanel.setBorder(new EmptyBorder(0, 15, 0, 0));

        final JPanel panelsPanel = new JPanel();
        panelsPanel.setOpaque(false);
        panelsPanel.setLayout(new BoxLayout(panelsPanel, BoxLayout.Y_AXIS));
        panelsPanel.add(radiobuttonsPanel);
        panelsPanel.add(buttonPanel);

        // Old children are removed only after the new column is built, just before it is added.
        removeAll();

        add(panelsPanel, BorderLayout.NORTH);
        // The preferred height is kept, while the width is fixed at 330.
        final Dimension dim = getPreferredSize();
        dim.width = 330;
        setSize(dim);
    }

    /**
     * The reverse of updateConvention: it loads each convention field into its control. The raspas
     * options are read through getters on convention.raspas.
     */
    private void updateValues(PrefConvention convention) {
        semestr.setSelected(convention.semestr);
        bonusi.setSelected(convention.bonusi);
        razbojnik2Vista.setSelected(convention.razbojnik2Vista);
        razbojnikMalij.setSelected(convention.razbojnikMalij);
        vihodLjuboj.setSelected(convention.raspas.getVihodLjuboj());
        goraNa2.setSelected(convention.goraNa2);
        anyGame.setSelected(convention.anyGame);
        prikupNaRaspasah.setSelected(convention.prikupNaRaspasah);
        vihodIzRaspasov.setSelected(convention.raspas.getVihod6oj());
        vihodNevistovannoj.setSelected(convention.raspas.getVihodNevistovannoj());
        zhlobskij.setSelected(convention.vistZhlobskij);
        desjaternaja.setSelected(convention.desjaternaja);
        za0.setSelected(convention.za0);
        vmordu.setSelected(convention.vmordu);
        bistrie.setSelected(convention.bistrie);
        vistDlinnij.setSelected(convention.vistDlinnij);
        shot.setSelected(convention.shot);
        stalingrad.setSelected(convention.stalingrad);
        otvetstv2oj.setSelected(convention.otvetstv2oj);
        bez3h.setSelected(convention.bez3h);
        mizerBP.setSelected(convention.mizerBP);
        openPrikup.setSelected(convention.openPrikup);

        mizerPopolam.setSelected(convention.mizerPopolam);
        raspasPoOdnomu.setSelected(convention.raspasPoOdnomu);
        progressNaRaspasah.setSelected(convention.progressNaRaspasah);

        mizerVihod.setSelected(convention.raspas.getMizerVihod());


        // The null guard covers deal limits of zero, where these controls were never created.
        if ((dlina != null) && (sdach != null) && (dlina_or_sdach != null)) {
            dlina_or_sdach.setSelected(convention.dlina_or_sdach);

            dlina.setText(String.valueOf(convention.dlinaVista));
            sdach.setText(String.valueOf(convention.sdachVsego));
        }

        if (nadengi != null) {
            nadengi.setSelected(convention.isMoneyGame());
            // The price is shown through MoneyFormat with both flags false, replacing the plain
            // text the constructor set.
            nadengi.setText(MoneyFormat.format(convention.gamePrice(), false, false));
            // The price field is visible only while money play is selected.
            nadengi.setTextVisible(nadengi.isSelected());
        }
    }

    /**
     * Swapping this panel back in rebuilds it, so it picks up the current player count and money
     * selection.
     */
    @Override
    public final void panelBeingReplaced() {
        generatePanel();
    }


    /**
     * The parameter hides the field of the same name, so the values go into the convention passed
     * in, which need not be the panel's own.
     */
    public final void updateConvention(final PrefConvention convention) {
        convention.vistZhlobskij = zhlobskij.isSelected();
        convention.razbojnikMalij = razbojnikMalij.isSelected();
        convention.razbojnik2Vista = razbojnik2Vista.isSelected();
        // The four raspas flags are stored together in a single call, matching the four getters
        // updateValues reads.
        convention.setRaspas(vihodIzRaspasov.isSelected(),
                vihodLjuboj.isSelected(),
                vihodNevistovannoj.isSelected(),
                mizerVihod.isSelected());
        convention.goraNa2 = goraNa2.isSelected();
        convention.anyGame = anyGame.isSelected();
        convention.prikupNaRaspasah = prikupNaRaspasah.isSelected();
        convention.desjaternaja = desjaternaja.isSelected();
        convention.za0 = za0.isSelected();
        convention.vmordu = vmordu.isSelected();
        convention.bistrie = bistrie.isSelected();
        convention.vistDlinnij = vistDlinnij.isSelected();
        convention.shot = shot.isSelected();
        convention.stalingrad = stalingrad.isSelected();
        convention.otvetstv2oj = otvetstv2oj.isSelected();
        convention.bez3h = bez3h.isSelected();
        convention.mizerBP = mizerBP.isSelected();
        convention.openPrikup = openPrikup.isSelected();
        convention.mizerPopolam = mizerPopolam.isSelected();
        convention.raspasPoOdnomu = raspasPoOdnomu.isSelected();
        convention.progressNaRaspasah = progressNaRaspasah.isSelected();
        convention.semestr = semestr.getSelected();
        convention.bonusi = bonusi.getSelected();
        // When the deal controls are null, the target convention keeps its existing deal values.
        if ((dlina != null) && (sdach != null) && (dlina_or_sdach != null)) {
            convention.dlina_or_sdach = dlina_or_sdach.isSelected();
            convention.dlinaVista = dlina.getInt();
            convention.sdachVsego = sdach.getInt();
        }

        if (nadengi != null) {
            convention.setMoneyGame(nadengi.isSelected());
            // The price is stored even if money play is not selected.
            convention.setGamePrice(nadengi.getFloat());
            // A price that is effectively zero or negative, such as 0.000001 or -1, clears the
            // money flag even if the option is ticked. The price itself is kept.
            if (Math.abs(convention.gamePrice()) < 0.00001 || convention.gamePrice() < 0.0) { // если нет суммы
                convention.setMoneyGame(false);
            }
        } else {
            convention.setMoneyGame(false);
            convention.setGamePrice(0.0);
        }
    }

    /**
     * Scans the values of the PREF_CONSTANTS map in registrationInfo, ignoring the keys. It
     * returns the first entry whose subtype id and player count both match, or null if none does.
     */
    public PrefConstantsDB.PrefConstants getPrefConstants(RemoteUser remoteUser) {
        final long gameSubTypeId = convention.type.getGameTypeId();
        // The player count comes from the convention type, evaluated against the window.
        final long playersCount = convention.type.getPlayersNumber(window);

        final Map<Long, PrefConstantsDB.PrefConstants> list = (Map<Long, PrefConstantsDB.PrefConstants>) remoteUser.mainWindow.registrationInfo.get("PREF_CONSTANTS");
        Iterator<PrefConstantsDB.PrefConstants> iterator = list.values().iterator();
        while (iterator.hasNext()) {
            PrefConstantsDB.PrefConstants prefConstants = iterator.next();
            if (prefConstants.getGameSubTypeId() == gameSubTypeId && playersCount == prefConstants.getPlayersCount()) {
                return prefConstants;
            }
        }
        return null;
    }
}
