/*
 * Holds the Durak wizard's settings step: four tabs over one DurakConvention plus Previous, submit
 * and Cancel buttons. The constructor builds the common, conventions, supervisor and reservation
 * tabs in that order. It then wires the buttons from the initializer and the window's selected
 * options item, and loads every tab from the convention. updateConvention collects each tab's
 * values into a given convention, and panelBeingReplaced refreshes every tab and the window
 * header.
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

public final class DurakConventionTabbedPane extends ReplaceablePanel {

    private final JTabbedPane tabs;
    private final JPanel buttonPanel;
    private final ElementSelector selector;
    private final RemoteUser remoteUser;
    private final Component glass;

    private CardSupervisorConventionPanel supervisor;
    private DurakConventionPanel pref;
    private BelotCommonConventionPanel common;
    private ReservationWindow reservation;

    private final ConventionWindow window;
    private final DurakConvention convention;

    public DurakConventionTabbedPane(DurakConvention convention, ElementSelector selector, ConventionActionInitializer initializer,
                                     ConventionWindow window, DurakConventionInvisibleOptions type, RemoteUser remoteUser, Component glass) {
        this.convention = convention;
        this.remoteUser = remoteUser;
        this.glass = glass;
        tabs = new JTabbedPane();

        this.window = window;
        setLayout(new BorderLayout());
        // The conventions tab is built before the supervisor tab, so its early full-supervision
        // calls hit the null check in setFullSupervisionEnabled. updateValues at the end needs all
        // four tabs built.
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

        JPanel panelsPanel = new JPanel();
        panelsPanel.setOpaque(false);
        panelsPanel.setLayout(new BorderLayout());
        panelsPanel.add(tabs, BorderLayout.CENTER);
        panelsPanel.add(buttonPanel, BorderLayout.SOUTH);
        removeAll();
        add(panelsPanel, BorderLayout.CENTER);

        // Previous is shown only when the selector asks for it; its listener comes from the
        // selected options item's getPrevThirdAction.
        if (selector.isPrevNecessary()) {
            JButton prevButton = FixedSizeButton.create(RS.getString("PREVIOUS"));
            prevButton.addActionListener(window.getSelectedItem().getPrevThirdAction(convention, selector, initializer, window));
            buttonPanel.add(prevButton);
            buttonPanel.add(Box.createHorizontalStrut(5));
        }

        Component nextButton = initializer.getSubmitButton(window, selector, window.getSelectedItem());
        buttonPanel.add(nextButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        JButton cancelButton = initializer.getCancelButton(window, selector);
        buttonPanel.add(cancelButton);

        updateValues(convention, selector);
    }

    public BelotCommonConventionPanel getCommon() {
        return common;
    }

    private void updateValues(DurakConvention convention, ElementSelector selector) {
        supervisor.updateValues(convention, selector);
        pref.updateValues(convention);
        common.updateValues(convention, selector);
        reservation.updateValues(convention);
    }

    @Override
    public final void panelBeingReplaced() {
        supervisor.panelBeingReplaced();
        pref.panelBeingReplaced();
        common.panelBeingReplaced();
        reservation.panelBeingReplaced();
        window.setHeaderName(RS.getString("Settings"));
        // The header shows the selected item's name and the player count held by the window.
        window.setHeaderInfo(RS.getString(window.getSelectedItem().name), window.getPlayersNumber(), isShowPlayersNumber());
    }

    private boolean isShowPlayersNumber() {
        return true;
    }


    private void addCommonTab(ElementSelector selector) {
        // The common tab gets a flag that is true only for two-player conventions.
        common = new BelotCommonConventionPanel(convention, selector, window, convention.playersNumber == 2);
        BelotConventionTabbedPane.addBorderToPanel(common);
        tabs.addTab(RS.getString("Common Data"), common);
    }

    private void addPrefTab(ElementSelector selector) {
        pref = new DurakConventionPanel(this, convention, selector, window);
        BelotConventionTabbedPane.addBorderToPanel(pref);
        tabs.addTab(RS.getString("Conventions"), pref);
    }

    private void addSupervisorTab(ElementSelector selector) {
        supervisor = new CardSupervisorConventionPanel(convention, selector, true);
        BelotConventionTabbedPane.addBorderToPanel(supervisor);
        tabs.addTab(RS.getString("Supervisor"), supervisor);
    }

    private void addReservationTab(ElementSelector selector) {
        Vector v = new Vector();
        // The reservation tab is seeded with the players of the current table's convention. If
        // that lookup throws for any reason, it starts from an empty list.
        try {
            v = remoteUser.getTable(selector.getGameId()).convention.players;
        } catch (Exception e) {

        }
        // remoteUser is never null here: every caller passes a real user.
        reservation = new ReservationWindow(selector, remoteUser.getNick(), remoteUser, convention, window, glass, v);
        BelotConventionTabbedPane.addBorderToPanel(reservation);
        tabs.addTab(RS.getString("Reservation"), reservation);
    }

    /**
     * Called by the conventions tab whenever it rebuilds; the null check covers calls made before
     * the supervisor tab exists.
     */
    public void setFullSupervisionEnabled(boolean b, long hallId) {
        if (supervisor!=null) supervisor.setFullSupervisionEnabled(b, hallId);

    }

    public final void updateConvention(DurakConvention conv) {
            // Each tab writes its own fields. The conventions tab runs before the check below, so
            // isMoneyGame reflects the choice made in this dialog.
            common.updateConvention(conv);
            pref.updateConvention(conv);
            supervisor.updateConvention(conv);
            reservation.updateConvention(conv);

        // A money game has zamena switched off, whatever a tab stored.
        if (conv.isMoneyGame()) {
            conv.zamena = false;
        }

    }


}
