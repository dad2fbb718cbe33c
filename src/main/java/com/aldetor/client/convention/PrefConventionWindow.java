/*
 * Wraps an AbstractConventionWindow and forwards display calls to it, while holding the three step
 * panels that together fill a PrefConvention. step1 comes from setFirstPanel, and step3 is created
 * on the first getThirdStep call and then reused. getConvention merges all three steps into a new
 * convention.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Component;

import javax.swing.JDialog;

public final class PrefConventionWindow {
    private final AbstractConventionWindow window;
    private final RemoteUser remoteUser;

    /**
     * step1 and step2 are package-visible, unlike step3.
     */
    TypeWindow step1 = null;
    PrefPlayers34Window step2 = null;
    private ConventionTabbedPane step3 = null;
    private final Component glass;

    public PrefConventionWindow(final PrefConvention conv, final JDialog dialog, final String playersNumber, RemoteUser remoteUser1, ElementSelector selector, ConventionActionInitializer actionInitializer, Component glass1, ModalWindowHolder holder) {
        step1 = null;
        glass = glass1;
        window = new AbstractConventionWindow(conv, dialog, playersNumber, remoteUser1, selector, actionInitializer, null, glass, holder);
        remoteUser = remoteUser1;

        // передадим размер первого окна
        window.setSize(360, 630);

        // relocate is called after setSize, so placement uses the 360 by 630 size.
        window.relocate();
    }

    public final void setVisible(final boolean flag) {
        window.setVisible(flag);
    }

    public final void fillConvention(final Convention conv) {
    }

    public final void dispose() {
        window.dispose();
    }

    public final void replacePanel(final ReplaceablePanel panel) {
        window.replacePanel(panel);
    }

    public final ReplaceablePanel getFirstStep(final Convention conv, final ElementSelector selector,
                                               final ConventionActionInitializer actionInitializer,
                                               ConventionInvisibleOptions invisibleOptions) {
        return step1;
    }

    public final ReplaceablePanel getSecondStep(final Convention conv, final ElementSelector selector,
                                                final ConventionActionInitializer actionInitializer,
                                                ConventionInvisibleOptions invisibleOptions) {
        return step2;
    }

    public final ReplaceablePanel getThirdStep(Convention conv, final ElementSelector selector,
                                               final ConventionActionInitializer actionInitializer,
                                               ConventionInvisibleOptions invisibleOptions) {
        // Only the first call builds the tabbed pane; later calls return it and ignore their
        // arguments.
        if (step3 == null) {
            // conv must be a PrefConvention and invisibleOptions a PrefConventionInvisibleOptions,
            // or the casts throw ClassCastException.
            step3 = new ConventionTabbedPane((PrefConvention) conv, selector, actionInitializer, null, (PrefConventionInvisibleOptions) invisibleOptions, remoteUser, glass);
        }
        return step3;
    }


    /**
     * All three steps must be set before this call, or it throws NullPointerException. Each step
     * writes its own settings into the same new PrefConvention in turn. The defaults from step1's
     * invisible options are applied last, after every step has written its values.
     */
    public final Convention getConvention() {
        final PrefConvention convention = new PrefConvention();
        step1.updateConvention(convention);
        step2.updateConvention(convention);
        step3.updateConvention(convention);

        step1.getInvisibleOptions().setDefaults(convention);
        return convention;
    }

    public final int getPlayersNumber() {
        return 0;
    }

    public final void setHeaderName(final String headerName) {
        window.setHeaderName(headerName);
    }

    public final void setPlayersNumber(final int playersNumber) {
        window.setPlayersNumber(playersNumber);
    }

    public final void setConventionName(final String conventionName) {
        window.setConventionName(conventionName);
    }

    public final void setHeaderInfo(final String headerName, final int playersNumber, final boolean isVisibleButtonsPanel) {
        window.setHeaderInfo(headerName, playersNumber, isVisibleButtonsPanel);
    }


    public final void setFirstPanel(TypeWindow prefTypeWindow) {
        step1 = prefTypeWindow;
    }
}
