/*
 * Holds the option set shared by the Belot convention variants and drives a three-step convention
 * window made of a type panel supplied from outside, a players panel and a tabbed options pane.
 * The navigation listeners swap the window's panel by calling back into the window's step getters
 * with this object. The second and third panels are created lazily, then cached in transient
 * fields until clearConventionWindow resets all three. getConvention builds a fresh
 * BelotConvention from the players and options panels, so both must exist before it is called.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.belot.BelotParty;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

public abstract class BelotConventionInvisibleOptions extends ConventionInvisibleOptions implements Serializable {
    public static final int MARS = 401;
    public static final int DOEZD = 402;
    public static final int VIEZD = 403;
    public static final int POLUBAIT = 404;
    public static final int KAPO = 405;
    public static final int VSEKOZIRI = 406;
    public static final int RAMKI8 = 407;
    public static final int RAMKI7 = 408;
    public static final int TRIPASA = 409;
    public static final int KONSTRVIST = 410;
    public static final int DAVE = 411;
    public static final int PARTYLIMIT = 412;
    public static final int CHISTAJA = 413;
    public static final int BERU = 415;
    public static final int TRIPASADAOB = 417;
    public static final int TRIPASADANET = 418;
    public static final int VKRANGE = 419;
    public static final int IGRANA = 420;
    public static final int MACHES = 421;
    public static final int PARTIES = 422;
    public static final int RAMKI8UNSETOPP = 423;
    public static final int GAME_TYPE = 424;
    public static final int DEBERC_SCORE = 101;
    /**
     * One shared static array; getAllBelot hands out this same instance, so a caller that writes
     * into it changes the result for every later caller.
     */
    private static final ConventionInvisibleOptions[] CONVENTIONS = new ConventionInvisibleOptions[]{
            new BelotClassicConventionOptions(), new BelotBazarConventionOptions()
            , new BelotDebercConventionOptions(), new BelotRazbojnikConventionOptions()};

    /**
     * Transient, so Java serialization skips the panels and a deserialized instance starts with
     * every step null.
     */
    transient TypeWindow step1 = null;
    transient BelotPlayersWindow step2 = null;

    private transient BelotConventionTabbedPane step3 = null;

    public BelotConventionInvisibleOptions(String conventionName) {
        super(conventionName);
        // Every instance starts with DEBERC_SCORE in the invisible set.
        invisible.add(DEBERC_SCORE);
        convention = new BelotConvention();
    }

    public static ConventionInvisibleOptions[] getAllBelot() {
        return CONVENTIONS;
    }

    public final boolean isSochi() {
        return false;
    }

    public final ActionListener getPrevSecondAction(final Convention conv, final ElementSelector selector
            , final ConventionActionInitializer initializer, final ConventionWindow window) {
        // Going back from the second step re-shows whatever the window returns as its first step.
        ActionListener action = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                window.replacePanel(window.getFirstStep(conv , selector, initializer,BelotConventionInvisibleOptions.this));
            }
        };
        return action;
    }

    /**
     * Going back from the third step re-shows the second step.
     */
    public ActionListener getPrevThirdAction(final Convention conv, final ElementSelector selector
            , final ConventionActionInitializer initializer, final ConventionWindow window) {
        ActionListener action = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                window.replacePanel(window.getSecondStep(conv, selector, initializer,BelotConventionInvisibleOptions.this));
            }
        };
        return action;
    }

    public final ActionListener getNextSecondAction(final Convention conv, final ElementSelector selector
            , final ConventionActionInitializer initializer, final ConventionWindow window) {
        ActionListener action = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                window.replacePanel(window.getThirdStep(conv,selector,initializer,BelotConventionInvisibleOptions.this));
            }
        };
        return action;
    }

    /**
     * Going forward from the first step shows the second step.
     */
    public ActionListener getNextFirstAction(final Convention conv, final ElementSelector selector
            , final ConventionActionInitializer initializer, final ConventionWindow window) {
        ActionListener action = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                window.replacePanel(window.getSecondStep(conv, selector, initializer, BelotConventionInvisibleOptions.this));
            }
        };
        return action;
    }

    /**
     * The window argument is ignored; the count comes from the players panel, which must already
     * exist or this throws NullPointerException.
     */
    public int getPlayersNumber(ConventionWindow window) {
        return step2.getPlayersNumber();
    }

    public final void setHeaderInfo(ConventionWindow window, String gameName, int playersNumber, boolean sochi) {
        window.setHeaderInfo(gameName, playersNumber, sochi);
    }

    public abstract GameUser getNextFirst(BelotParty party, BelotGameUser me, int myPosition, BelotGameUser partner
            , BelotGameUser opposite, boolean myPartySet);

    public boolean isBazar() {
        return false;
    }

    @Override
    public ReplaceablePanel getFirstStep(Convention conv, ElementSelector selector
            , ConventionActionInitializer initializer, ConventionInvisibleOptions prefConventionInvisibleOptions) {
        // Returns the panel stored by setFirstPanel; it is null before that call and after
        // clearConventionWindow.
        return step1;
    }

    public ReplaceablePanel getSecondStep(Convention conv, ElementSelector selector
            , ConventionActionInitializer initializer, ConventionWindow window, RemoteUser rem, Component copy) {
        // The panel is built once and reused on later visits, so choices made in it survive moving
        // between steps.
        if (step2 == null) {
            step2 = new BelotPlayersWindow(conv,selector,initializer,window,this);
        }
        return step2;
    }

    public ReplaceablePanel getThirdStep(Convention conv, ElementSelector selector
            , ConventionActionInitializer initializer, ConventionWindow window, RemoteUser rem, Component copy) {
        // This call makes sure step2 exists, because getPlayersNumber below reads it.
        getSecondStep(conv,selector,initializer,window,rem,copy);//это чтоб значение players number insurer
        if (step3 == null) {
            int subtype = selector.getInvisibleOptions().getGameTypeId();
            // Runs only when the options pane is first built. For example, subtype 12 with four
            // players sets partyLimit to 60, while subtype 12 with three players leaves it
            // unchanged. The change is made before the pane is constructed from conv.
            if ((subtype == 11 || subtype == 12) && getPlayersNumber(window) == 4) {
                ((BelotConvention)conv).partyLimit = 60;
            }
            step3 = new BelotConventionTabbedPane((BelotConvention)conv,selector,initializer,window,this,rem,copy);
        }
        return step3;
    }

    @Override
    public void clearConventionWindow() {
        // Dropping the cached panels makes the next visit to the second and third steps build new
        // ones from the convention then given.
        step1 = null;
        step2 = null;
        step3 = null;
    }

    @Override
    public final void setFirstPanel(TypeWindow prefTypeWindow) {
          step1 = prefTypeWindow;
    }

    public Convention getConvention() {
        // A new BelotConvention is filled each time, so later edits in the panels do not change a
        // convention already returned.
        Convention ret = new BelotConvention();
        ret.type = this;
        ret.conventionName = name;
        // The players panel fills it first, then the options pane, and setDefaults runs last. Both
        // panels must be non-null here, or this throws NullPointerException.
        step2.updateConvention((BelotConvention) ret);
        step3.updateConvention((BelotConvention) ret);
        setDefaults((BelotConvention) ret);
        return ret;
    }



}
