/*
 * Drives the steps of the Preferance convention window and builds conventions and player tables
 * from them. Step one is a TypeWindow handed in through setFirstPanel. Steps two and three are
 * created on first request and cached. The next and prev listeners ask the window for a step panel
 * and swap it in. getConvention and getPlayersNumber read the cached panels, so getSecondStep must
 * have run since the last clearConventionWindow, and for getConvention getThirdStep as well. Both
 * createNewParty variants build a PreferanceNormalParty and need a PreferanceGame.
 */
package com.aldetor.prefnew;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ConventionActionInitializer;
import com.aldetor.client.convention.ConventionInvisibleOptions;
import com.aldetor.client.convention.ConventionWindow;
import com.aldetor.client.convention.ElementSelector;
import com.aldetor.client.convention.ReplaceablePanel;
import com.aldetor.client.convention.TypeWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.GameParty;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class PreferanceConventionInvisibleOptions extends ConventionInvisibleOptions {

    /**
     * Record ids; PreferanceConvention.fillSubWindow passes several of these as the third
     * ConventionRecord argument.
     */
    public static final int VISTZHLOBSKIJ = 3;
    public static final int DLINAVISTA = 4;
    public static final int CENAVISTA = 6;
    public static final int DESJATERNAJA = 11;
    public static final int ZA0 = 12;
    public static final int VMORDU = 13;
    public static final int BISTRIE = 14;
    public static final int VISTDLINNIJ = 15;
    public static final int SHOT = 16;
    public static final int VIHODLJUBOJ = 17;

    public static final int STALINGRAD = 18;
    public static final int OTVETSTV2OJ = 19;
    public static final int BEZ3H = 20;
    public static final int MIZERBP = 21;
    public static final int OPENPRIKUP = 22;
    public static final int MIZERPOPOLAM = 23;
    public static final int PLAYERNAMES = 24;
    public static final int BONUSI = 25;
    public static final int SEMESTR = 26;
    public static final int RAZBOJNIKMALIJ = 27;
    public static final int DVAVISTA = 28;
    public static final int VIHOD6OJ = 29;
    public static final int GORANA2 = 30;
    public static final int PRIKUPNARASPASAH = 31;
    public static final int RATINGVALUE = 32;
    public static final int VIHODNEVISTOVANNOJ = 33;
    public static final int MIZERVIHOD = 34;
    public static final int IGRANARATING = 35;
    public static final int ANYGAME = 36;
    public static final int SDACHVSEGO = 37;
    public static final int DLINA_OR_SDACH = 38;
    public static final int VIHODSIGRANNIMMIZEROM = 39;

    /**
     * Transient, so the step panels are left out of Java serialization of this options object.
     * clearConventionWindow resets all three to null.
     */
    transient TypeWindow step1 = null;
    transient PreferancePlayers34Window step2 = null;
    private transient PreferanceConventionTabbedPane step3 = null;


    /**
     * Uses "Leningrad" as the name passed to the superclass.
     */
    public PreferanceConventionInvisibleOptions() {
        this("Leningrad");
    }

    /**
     * Each instance starts with its own new PreferanceConvention in the inherited convention
     * field.
     */
    public PreferanceConventionInvisibleOptions(String aName) {
        super(aName);
        convention = new PreferanceConvention();
    }

    /**
     * Ignores firstLead and prik and builds the party from the game alone. A game that is not a
     * PreferanceGame fails the cast.
     */
    @Override
    public GameParty createNewParty(AbstractGame prefGame, GameUser firstLead, GameUser prik) throws Exception {
        return new PreferanceNormalParty((PreferanceGame)prefGame);
    }

    @Override
    public GameParty createNewParty(AbstractGame pGame, Convention conv) throws Exception {
        return new PreferanceNormalParty((PreferanceGame)pGame);
    }

    /**
     * Back from step two: the window's getFirstStep is asked for the panel, with this options
     * object as the last argument, and the result replaces the current panel.
     */
    @Override
    public final ActionListener getPrevSecondAction(final Convention conv, final ElementSelector selector, final ConventionActionInitializer conventionInitializer,
                                                    final ConventionWindow window) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                window.replacePanel(window.getFirstStep(conv, selector, conventionInitializer, PreferanceConventionInvisibleOptions.this));
            }
        };
    }

    /**
     * Back from step three to the step-two panel, obtained the same way.
     */
    @Override
    public ActionListener getPrevThirdAction(final Convention conv, final ElementSelector selector, final ConventionActionInitializer conventionInitializer,
                                             final ConventionWindow window) {

        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                window.replacePanel(window.getSecondStep(conv, selector, conventionInitializer, PreferanceConventionInvisibleOptions.this));
            }
        };

    }

    /**
     * Forward from step two to the step-three panel.
     */
    @Override
    public final ActionListener getNextSecondAction(final Convention conv, final ElementSelector selector, final ConventionActionInitializer conventionInitializer,
                                                    final ConventionWindow window) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                window.replacePanel(window.getThirdStep(conv, selector, conventionInitializer, PreferanceConventionInvisibleOptions.this));
            }
        };
    }

    /**
     * Forward from step one to the step-two panel.
     */
    @Override
    public ActionListener getNextFirstAction(final Convention conv, final ElementSelector selector, final ConventionActionInitializer conventionInitializer,
                                             final ConventionWindow window) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                window.replacePanel(window.getSecondStep(conv, selector, conventionInitializer, PreferanceConventionInvisibleOptions.this));
            }
        };
    }

    public final void setHeaderInfo(ConventionWindow window, String s, int size, boolean showa) {
        window.setHeaderInfo(s, size, showa);
    }


    /**
     * Builds a new convention on each call. Type and name are set first, then step2 and step3 copy
     * their settings into it in that order. setDefaults runs last and has an empty body in this
     * class. If step2 or step3 is null, because the steps were not opened or clearConventionWindow
     * ran, a NullPointerException is thrown.
     */
    @Override
    public Convention getConvention() {
        PreferanceConvention conv = new PreferanceConvention();
        conv.type = this;
        conv.conventionName = name;
        step2.updateConvention(conv);
        step3.updateConvention(conv);
        setDefaults(conv);
        return conv;
    }

    @Override
    public void fillConvention(Convention pConv) {
    }

    /**
     * Returns the panel stored by setFirstPanel, or null if none was set or after
     * clearConventionWindow. The arguments are not used.
     */
    @Override
    public ReplaceablePanel getFirstStep(Convention conv, ElementSelector selector, ConventionActionInitializer conventionInitializer,
                                         ConventionInvisibleOptions prefConventionInvisibleOptions) {
        return step1;
    }

    @Override
    public void initialize(AbstractGame prefGame) throws Exception {
    }


    /**
     * Creates step2 only on the first call. Later calls return the cached panel and ignore their
     * arguments, so a different conv has no effect until clearConventionWindow.
     */
    @Override
    public ReplaceablePanel getSecondStep(Convention conv, ElementSelector selector, ConventionActionInitializer conventionInitializer,
                                          ConventionWindow window, RemoteUser remoteUser, Component glass) {
        if (step2 == null) {
            step2 = new PreferancePlayers34Window((PreferanceConvention)conv, selector, conventionInitializer, window, this);
        }
        return step2;
    }

    @Override
    public ReplaceablePanel getThirdStep(Convention conv, ElementSelector selector,
                                         ConventionActionInitializer conventionInitializer, ConventionWindow window, RemoteUser remoteUser, Component glass) {
        // Called for its side effect: step2 must exist, because getConvention and getPlayersNumber
        // read it once step three is reached.
        getSecondStep(conv, selector, conventionInitializer, window, remoteUser, glass);
        if (step3 == null) {
            step3 = new PreferanceConventionTabbedPane(
                    (PreferanceConvention)conv, selector, conventionInitializer, window, this, remoteUser, glass);
        }
        return step3;
    }

    /**
     * Throws NullPointerException if step two has not been built.
     */
    @Override
    public int getPlayersNumber(ConventionWindow window) {
        return step2.getPlayersNumber();
    }

    @Override
    public void setDefaults(Convention pConv) {
    }

    @Override
    public void setFirstPanel(TypeWindow typeWindow) {
        step1 = typeWindow;
    }

    @Override
    public int getGameTypeId() {
        return 2;
    }

    @Override
    public void clearConventionWindow() {
        step1 = null;
        step2 = null;
        step3 = null;
    }

    /**
     * Wraps the remote user's id, nick, status and pos into a client game user, then builds the
     * player with num and the table with that player. The player is linked back to the table only
     * afterwards, because the table constructor needs the player to exist first.
     */
    public Table createPlayerTable(long pGameId, RemoteUser rem, Vector pla, long creator, Component glass, int pos, int num, PreferanceConvention conv) throws Exception {
        PreferancePlayer user = new PreferancePlayer(new CompleteClientGameUser(rem.getId(), rem.getNick(), pos, true, rem.getStatus(), true), num, rem);
        PreferanceTable game = new PreferanceTable(pGameId, rem, conv, pla, user, creator, glass);
        user.setTable(game);
        user.addPanel(game);
        return game;
    }
}
