/*
 * Assembles the convention set-up screen for a PrefConvention as four tabs (common data,
 * conventions, supervisor and reservation) above a row of navigation buttons. The constructor
 * builds the tabs, adds an optional previous button and then the submit and cancel buttons from
 * the initializer, and finally loads the convention into all four panels. Later calls go out to
 * the same four panels: updateConvention for new values, and panelBeingReplaced before the screen
 * is swapped out.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FixedSizeButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public final class ConventionTabbedPane extends ReplaceablePanel {

    private final JTabbedPane tabs;
    private final JPanel buttonPanel;
    private final ElementSelector selector;
    private final PrefConventionInvisibleOptions type;
    private final RemoteUser remoteUser;
    private final Component glass;

    private CardSupervisorConventionPanel supervisor;
    private PrefConventionPanel pref;
    private CommonConventionPanel common;
    private ReservationWindow reservation;
    private final ConventionWindow window;
    private final PrefConvention convention;

    public ConventionTabbedPane(PrefConvention convention,
            ElementSelector selector, ConventionActionInitializer initializer,
            ConventionWindow window, PrefConventionInvisibleOptions type,
            RemoteUser remoteUser, Component glass) {
        this.convention = convention;
        this.type = type;
        this.remoteUser = remoteUser;
        this.glass = glass;
        tabs = new JTabbedPane();
        this.window = window;
        setLayout(new BorderLayout());
        // The order matters: the supervisor tab reads pref.isMoneyGame, so the conventions tab
        // must exist first, and updateValues at the end needs all four panels.
        addCommonTab(selector);
        addPrefTab(selector);
        addSupervisorTab(selector);
        addReservationTab(selector);
        this.selector = selector;
        setLayout(new BorderLayout());
        setOpaque(false);
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonPanel.setOpaque(false);
        buttonPanel.setBorder(BUTTONPANEL_BORDER);
        final JPanel panelsPanel = new JPanel();
        panelsPanel.setOpaque(false);
        panelsPanel.setLayout(new BorderLayout());
        panelsPanel.add(tabs, BorderLayout.CENTER);
        panelsPanel.add(buttonPanel, BorderLayout.SOUTH);
        // Clears this pane so the panel holding the tabs and the buttons is its only child.
        removeAll();
        add(panelsPanel, BorderLayout.CENTER);

        // The previous button appears only when the selector reports an earlier step, and its
        // action comes from the invisible-options type.
        if(selector.isPrevNecessary()) {
            JButton prevButton = FixedSizeButton.create(RS.getString(
                "PREVIOUS"));
            prevButton.addActionListener(type.getPrevThirdAction(convention,
                selector, initializer, window));
            buttonPanel.add(prevButton);
            buttonPanel.add(Box.createHorizontalStrut(5));
        }

        final Component nextButton = initializer.getSubmitButton(window,
                selector, type);
        buttonPanel.add(nextButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        JButton cancelButton = initializer.getCancelButton(window, selector);
        buttonPanel.add(cancelButton);
        updateValues(convention, selector);
    }

    public void setFullSupervisionEnabled(boolean b, long hallId) {
        if(supervisor != null)
            supervisor.setFullSupervisionEnabled(b, hallId);
    }

    private void updateValues(PrefConvention convention, ElementSelector
            selector) {
        supervisor.updateConvention(convention);
        pref.updateConvention(convention);
        common.updateConvention(convention);
        reservation.updateConvention(convention);
    }

    /**
     * After notifying the four panels, this resets the window header and fills in the selected
     * item's localized name and the player count. The player count is hidden for
     * GusarikConventionOptions.
     */
    public final void panelBeingReplaced() {
        supervisor.panelBeingReplaced();
        pref.panelBeingReplaced();
        common.panelBeingReplaced();
        reservation.panelBeingReplaced();
        window.setHeaderName(RS.getString("Please select options"));
        type.setHeaderInfo(window, RS.getString
            (window.getSelectedItem().name),
                window.getPlayersNumber(), isShowPlayersNumber());
    }

    private boolean isShowPlayersNumber() {
        if(window.getSelectedItem() instanceof GusarikConventionOptions) {
            return false;
        }
        return true;
    }

    private void addCommonTab(ElementSelector selector) {
        common = new CommonConventionPanel(convention, selector, window);
        BelotConventionTabbedPane.addBorderToPanel(common);
        tabs.addTab(RS.getString("Common Data"), common);
    }

    private void addPrefTab(ElementSelector selector) {
        pref = new PrefConventionPanel(this, convention, selector, window,
                remoteUser);
        BelotConventionTabbedPane.addBorderToPanel(pref);
        tabs.addTab(RS.getString("Conventions"), pref);
    }

    private void addSupervisorTab(ElementSelector selector) {
        supervisor = new CardSupervisorConventionPanel(convention, selector,
                pref.isMoneyGame);
        BelotConventionTabbedPane.addBorderToPanel(supervisor);
        tabs.addTab(RS.getString("Supervisor"), supervisor);
    }

    /**
     * Starts with an empty list and tries to take the players from the convention of the table for
     * the selector's game id. Any exception on the way, such as a missing table, leaves the list
     * empty.
     */
    private void addReservationTab(ElementSelector selector) {
        Vector v = new Vector();
        try {
            v = remoteUser.getTable(selector.
                getGameId()).convention.players;
        }
        catch(Exception e) {
        }
        reservation = new ReservationWindow(selector, remoteUser.getNick(),
            remoteUser, convention, window, glass, v);
        BelotConventionTabbedPane.addBorderToPanel(reservation);
        tabs.addTab(RS.getString("Reservation"), reservation);
    }

    /**
     * For a money game, zamena is forced off on conv, and this happens only after the four panels
     * have received conv.
     */
    public final void updateConvention(PrefConvention conv) {
        common.updateConvention(conv);
        pref.updateConvention(conv);
        supervisor.updateConvention(conv);
        reservation.updateConvention(conv);

        if(conv.isMoneyGame()) {
            conv.zamena = false;
        }
    }
}
