/*
 * Base for preference convention option sets: it holds the integer option ids, a shared registry
 * of concrete option sets, creates NormalPrefParty objects, and drives a three-step convention
 * window. The second- and third-step panels are built on first request and cached in transient
 * fields, and the first-step panel is stored through setFirstPanel. getThirdStep always builds the
 * second step first, and getConvention and getPlayersNumber read those cached panels, so the
 * window must reach the third step before a convention is read. clearConventionWindow drops all
 * three panels.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.pref.NormalPrefParty;
import com.aldetor.server.pref.PrefGame;
import com.aldetor.server.pref.PrefGameUser;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class PrefConventionInvisibleOptions extends ConventionInvisibleOptions {
    /**
     * Option ids used by pref conventions: 3, 4, 6, then every value from 11 through 40, each id
     * here distinct.
     */
    public static final int VISTZHLOBSKIJ = 3;
    public static final int DLINAVISTA = 4;
    public static final int CENAVISTA = 6;
    public static final int DESJATERNAJA = 11;
    public static final int ZA0 = 12;
    public static final int VMORDU = 13;
    public static final int BISTRIE = 14; // "бистрые"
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
    public static final int SEMESTR = 26; // "Семестр"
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
    public static final int RASPASPOODNOMU = 39;
    public static final int PROGRESSNARASPASAH = 40;
    
    /**
     * One shared instance per concrete convention; getAllPref returns this array itself, so every
     * caller sees the same instances and the window panels they cache.
     */
    private static final ConventionInvisibleOptions[] CONVENTIONS = new ConventionInvisibleOptions[]{
        new PiterConventionOptions(), 
        new BelotBazarConventionOptions(), 
        new BelotDebercConventionOptions(), 
        new ZhpConventionOptions(), 
        new LeningradConventionOptions(), 
        new SochiConventionOptions(),
        new SkakConventionOptions(),
        new GusarikConventionOptions(),
		new RazbojnikConventionOptions(),
		new BolshojRazbojnikConventionOptions()
    };
    
    public static ConventionInvisibleOptions[] getAllPref() {
        return CONVENTIONS;
    }
    
    /**
     * Replaces whatever convention the superclass constructor left with a fresh PrefConvention.
     */
    public PrefConventionInvisibleOptions(String name) {
        super(name);
        convention = new PrefConvention();
    }
	public boolean isSochi() {return false;}

    @Override
    public GameParty createNewParty(AbstractGame game, GameUser firstLead, GameUser prik) throws Exception {
        // Unchecked casts: a game that is not a PrefGame, or users that are not PrefGameUser,
        // throw ClassCastException.
        PrefGame prefGame = (PrefGame)game;
                return new NormalPrefParty(prefGame, (PrefGameUser)firstLead, (PrefGameUser)prik);
    }
    
    @Override
    public GameParty createNewParty(AbstractGame game, Convention convention){
        // Builds the party from the game alone.
        return new NormalPrefParty((PrefGame)game);
    }

    @Override
    public void initialize(AbstractGame g) throws Exception {
    }
    
    @Override
    public final ActionListener getPrevSecondAction(final Convention conv, final ElementSelector selector, 
                                final ConventionActionInitializer initializer, final ConventionWindow window) {
        ActionListener ret = new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                window.replacePanel(window.getFirstStep(conv, selector, initializer, 
                        PrefConventionInvisibleOptions.this));
            }
        };
        return ret;
    }
    
    @Override
    public ActionListener getPrevThirdAction(final Convention conv, final ElementSelector selector, 
            final ConventionActionInitializer initializer, final ConventionWindow window) {
        ActionListener ret = new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                window.replacePanel(window.getSecondStep(conv, selector, initializer, 
                        PrefConventionInvisibleOptions.this));
            }
        };
        return ret;
    }
    
    @Override
    public final ActionListener getNextSecondAction(final Convention conv, final ElementSelector selector, 
            final ConventionActionInitializer initializer, final ConventionWindow window) {
        ActionListener ret = new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                window.replacePanel(window.getThirdStep(conv, selector, initializer, 
                        PrefConventionInvisibleOptions.this));
            }
        };
        return ret;
    }
    
    @Override
    public ActionListener getNextFirstAction(final Convention conv, final ElementSelector selector, 
            final ConventionActionInitializer initializer, final ConventionWindow window) {
        ActionListener ret = new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                window.replacePanel(window.getSecondStep(conv, selector, initializer, 
                        PrefConventionInvisibleOptions.this));
            }
        };
        return ret;
    }
    
    public final void setHeaderInfo(ConventionWindow c, String region, int playerCount, boolean isPref){
        c.setHeaderInfo(region, playerCount, isPref);
    }
    
    /**
     * Builds a new convention on each call, filling it from the second and third step panels and
     * running setDefaults after both; if either panel is null, as after clearConventionWindow,
     * this throws NullPointerException.
     */
    @Override
    public Convention getConvention(){
        PrefConvention conv = new PrefConvention();
        conv.type = this;
        conv.conventionName = name;
        step2.updateConvention(conv);
        step3.updateConvention(conv);
        setDefaults(conv);
        return conv;
    }

    /**
     * Cached wizard panels; transient so they are skipped when this object is serialized.
     */
    transient TypeWindow step1 = null;
    transient PrefPlayers34Window step2 = null;
    private transient ConventionTabbedPane step3 = null;

    @Override
    public ReplaceablePanel getFirstStep(Convention convention, ElementSelector selector, 
                    ConventionActionInitializer initializer, ConventionInvisibleOptions prefTypes){
        // Returns only what setFirstPanel stored, and null before that.
        return step1;
    }

    @Override
    public ReplaceablePanel getSecondStep(Convention c, 
            ElementSelector selector, 
            ConventionActionInitializer initializer, 
            ConventionWindow convWindow, 
            RemoteUser user, 
            Component parent) {
        // Built once from the arguments of the first call; later calls return the same panel and
        // ignore new arguments.
        if (step2 == null)
            step2 = new PrefPlayers34Window((PrefConvention)c, selector, initializer, convWindow, this);
        return step2;
    }
    
    @Override
    public ReplaceablePanel getThirdStep(Convention c, 
            ElementSelector selector, 
            ConventionActionInitializer initializer, 
            ConventionWindow convWindow, 
            RemoteUser user, 
            Component parent) {
        // Guarantees step2 exists as well, since getConvention and getPlayersNumber read it.
        getSecondStep(c, selector, initializer, convWindow, user, parent);
        if (step3 == null)
            step3 = new ConventionTabbedPane((PrefConvention)c, selector, initializer, convWindow, this, user, parent);
        return step3;
    }

    @Override
    public int getPlayersNumber(ConventionWindow window) {
        // Throws NullPointerException if the second step has not been built.
        return step2.getPlayersNumber();
    }

    @Override
    public void setFirstPanel(TypeWindow w) {step1 = w;}
    
    @Override
    public void fillConvention(Convention c){}
    
    @Override
    public void clearConventionWindow(){
        step1 = null;
        step2 = null;
        step3 = null;
    }
}
