/*
 * Drives the Durak convention wizard's three steps and turns their input into a DurakConvention.
 * Each step panel is cached in a field. The first panel is handed in through setFirstPanel. The
 * player-count panel and the tabbed settings panel are built lazily on first request and reused
 * until clearConventionWindow drops them. The prev/next listeners only swap panels in the
 * ConventionWindow, except that leaving the player step copies the chosen count into the
 * convention. getConvention reads a fresh convention from the second and third panels, so both
 * must have been built first.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.BelotGameUser;
import com.aldetor.server.belot.BelotParty;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class DurakConventionInvisibleOptions extends ConventionInvisibleOptions {

    /**
     * Shared array returned by getAllDurak; it holds one entry, and the same instance is handed
     * out on every call.
     */
    private static final ConventionInvisibleOptions[] CONVENTIONS = new ConventionInvisibleOptions[]{
            new DurakPodkidnojConventionInvisibleOptions()
    };

    /**
     * Cached wizard panels. They are transient, so Java serialization skips them, and they stay
     * null until built or after clearConventionWindow.
     */
    transient TypeWindow step1 = null;
    transient DurakPlayersWindow step2 = null;
    private transient DurakConventionTabbedPane step3 = null;

    public DurakConventionInvisibleOptions(String s) {
        super(s);
        convention = new DurakConvention();
    }

    public static ConventionInvisibleOptions[] getAllDurak() {
        return CONVENTIONS;
    }

    @Override
    public final ActionListener getPrevSecondAction(final Convention conv, final ElementSelector selector, final ConventionActionInitializer initializer, final ConventionWindow window) {
        ActionListener action = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Back from the player step: the window builds the first step for this options
                // object and swaps it in.
                window.replacePanel(window.getFirstStep(conv, selector, initializer, DurakConventionInvisibleOptions.this));
            }
        };
        return action;
    }

    @Override
    public ActionListener getPrevThirdAction(final Convention conv, final ElementSelector selector, final ConventionActionInitializer initializer, final ConventionWindow window) {
        ActionListener action = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                window.replacePanel(window.getSecondStep(conv, selector, initializer, DurakConventionInvisibleOptions.this));
            }
        };
        return action;
    }

    @Override
    public final ActionListener getNextSecondAction(final Convention conv, final ElementSelector selector, final ConventionActionInitializer initializer, final ConventionWindow window) {
        ActionListener action = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The count comes from the cached player panel, which exists because this listener
                // sits on that panel's Next button. Two-player games are then forced off rating
                // before the settings step is shown.
                conv.playersNumber = step2.getPlayersNumber();
                if (conv.playersNumber == 2) {
                    ((DurakConvention) conv).igraNaRating = false;
                }
                window.replacePanel(window.getThirdStep(conv, selector, initializer, DurakConventionInvisibleOptions.this));
            }
        };
        return action;
    }

    @Override
    public ActionListener getNextFirstAction(final Convention conv, final ElementSelector selector, final ConventionActionInitializer initializer, final ConventionWindow window) {
        ActionListener action = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                window.replacePanel(window.getSecondStep(conv, selector, initializer, DurakConventionInvisibleOptions.this));
            }
        };
        return action;
    }

    /**
     * Delegates to the player panel, so getSecondStep or getThirdStep must have run first.
     */
    @Override
    public int getPlayersNumber(ConventionWindow window) {
        return step2.getPlayersNumber();
    }


    public final void setHeaderInfo(ConventionWindow window, String name, int playersNumber, boolean showPlayers) {
        window.setHeaderInfo(name, playersNumber, showPlayers);
    }

    public abstract GameUser getNextFirst(BelotParty party, BelotGameUser firstLead, int playersNumber, BelotGameUser prik, BelotGameUser farby, boolean zakazNull);

    public boolean isBazar() {
        return false;
    }


    @Override
    public ReplaceablePanel getFirstStep(Convention conv, ElementSelector selector, ConventionActionInitializer initializer, ConventionInvisibleOptions prefConventionInvisibleOptions) {
        // Returns only what setFirstPanel stored, which is null before that call or after
        // clearConventionWindow.
        return step1;
    }

    @Override
    public ReplaceablePanel getSecondStep(Convention conv, ElementSelector selector, ConventionActionInitializer initializer, ConventionWindow window, RemoteUser remoteUser, Component glass) {
        if (step2 == null) {
            step2 = new DurakPlayersWindow(conv, selector, initializer, window, this);
        }
        return step2;
    }


    @Override
    public ReplaceablePanel getThirdStep(Convention conv, ElementSelector selector, ConventionActionInitializer initializer, ConventionWindow window, RemoteUser remoteUser, Component glass) {
        // Makes sure the player panel exists even when this step is reached directly, since
        // getPlayersNumber and getConvention read it.
        getSecondStep(conv, selector, initializer, window, remoteUser, glass);
        if (step3 == null) {
            step3 = new DurakConventionTabbedPane((DurakConvention) conv, selector, initializer, window, this, remoteUser, glass);
        } else {
            // On reuse, only the common tab is regenerated for the passed convention; the other
            // tabs keep their widget state.
            step3.getCommon().regeneratePanel(conv);
        }
        return step3;
    }

    @Override
    public void clearConventionWindow() {
        // With all three panels dropped, the next getSecondStep and getThirdStep build fresh
        // panels from whatever convention is passed then.
        step1 = null;
        step2 = null;
        step3 = null;
    }

    @Override
    public final void setFirstPanel(TypeWindow prefTypeWindow) {
        step1 = prefTypeWindow;
    }


    @Override
    public Convention getConvention() {
        // Builds a new convention rather than editing the one the panels were built from. The
        // player panel writes the count, the tab panel writes every tab's values, and setDefaults
        // runs last on the filled object; both panels must exist.
        DurakConvention conv = new DurakConvention();
        conv.type = this;
        conv.conventionName = name;

        step2.updateConvention(conv);
        step3.updateConvention(conv);

        setDefaults(conv);

        return conv;
    }
}
