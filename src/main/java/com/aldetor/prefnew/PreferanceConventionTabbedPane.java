/*
 * Combines four convention panels (common data, game rules, supervisor and reservation) into a
 * tabbed settings view with previous, submit and cancel buttons underneath. All four panels share
 * one PreferanceConvention. The constructor fills them from it, updateConvention collects them
 * back into a given convention, and panelBeingReplaced forwards the swap to each panel before
 * refreshing the window header.
 */
package com.aldetor.prefnew;

import com.aldetor.client.convention.BelotConventionTabbedPane;
import com.aldetor.client.convention.ConventionActionInitializer;
import com.aldetor.client.convention.ConventionWindow;
import com.aldetor.client.convention.ElementSelector;
import com.aldetor.client.convention.ReplaceablePanel;
import com.aldetor.client.convention.ReservationWindow;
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

public class PreferanceConventionTabbedPane extends ReplaceablePanel {
	protected final JTabbedPane tabs;
	protected final JPanel buttonPanel;
	protected final ElementSelector selector;
	protected final RemoteUser remoteUser;
	protected final Component glass;
	protected PreferanceSupervisorConventionPanel supervisor;
	protected PreferanceConventionPanel pref;
	protected PreferanceCommonConventionPanel common;
	protected ReservationWindow reservation;
	protected final ConventionWindow window;
	protected final PreferanceConvention convention;

	public PreferanceConventionTabbedPane(PreferanceConvention pConvention, ElementSelector pSelector,
			ConventionActionInitializer initializer, ConventionWindow pWindow,
			PreferanceConventionInvisibleOptions type, RemoteUser pRemoteUser, Component pGlass) {
		convention = pConvention;
		remoteUser = pRemoteUser;
		glass = pGlass;
		tabs = new JTabbedPane();
		window = pWindow;
		setLayout(new BorderLayout());
		// Tabs appear in call order; the panels use the convention and window fields, so those are
		// assigned before these calls.
		addCommonTab(pSelector);
		addPrefTab(pSelector);
		addSupervisorTab(pSelector);
		addReservationTab(pSelector);
		selector = pSelector;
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
		// removeAll clears any earlier content before the tabs and the button row are added.
		removeAll();
		add(panelsPanel, BorderLayout.CENTER);
		// The previous button is added only when the selector asks for it, and its action comes
		// from the window's selected item.
		if (pSelector.isPrevNecessary()) {
			JButton prevButton = FixedSizeButton.create(RS.getString("PREVIOUS"));
			prevButton.addActionListener(
					pWindow.getSelectedItem().getPrevThirdAction(pConvention, pSelector, initializer, pWindow));
			buttonPanel.add(prevButton);
			buttonPanel.add(Box.createHorizontalStrut(5));
		}
		Component nextButton = initializer.getSubmitButton(pWindow, pSelector, pWindow.getSelectedItem());
		buttonPanel.add(nextButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		JButton cancelButton = initializer.getCancelButton(pWindow, pSelector);
		buttonPanel.add(cancelButton);
		// Loads all four panels from the convention once every panel exists, since updateValues
		// calls each one.
		updateValues(pConvention, pSelector);
	}

	public PreferanceCommonConventionPanel getCommon() {
		return common;
	}

	private void updateValues(PreferanceConvention pConvention, ElementSelector pSelector) {
		supervisor.updateValues(pConvention, pSelector);
		pref.updateValues(pConvention);
		common.updateValues(pConvention, pSelector);
		reservation.updateValues(pConvention);
	}

	@Override
	public final void panelBeingReplaced() {
		supervisor.panelBeingReplaced();
		pref.panelBeingReplaced();
		common.panelBeingReplaced();
		reservation.panelBeingReplaced();
		window.setHeaderName(RS.getString("Settings"));
		// Refreshes the header with the selected item's localized name and the player count;
		// isShowPlayersNumber returns true, so the count is always shown.
		window.setHeaderInfo(RS.getString(window.getSelectedItem().name), window.getPlayersNumber(),
				isShowPlayersNumber());
	}

	private boolean isShowPlayersNumber() {
		return true;
	}

	private void addCommonTab(ElementSelector pSelector) {
		common = new PreferanceCommonConventionPanel(convention, pSelector, window);
		BelotConventionTabbedPane.addBorderToPanel(common);
		tabs.addTab(RS.getString("Common Data"), common);
	}

	protected void addPrefTab(ElementSelector pSelector) {
		pref = new PreferanceConventionPanel(convention, pSelector, window, pSelector.getRemoteUser());
		BelotConventionTabbedPane.addBorderToPanel(pref);
		tabs.addTab(RS.getString("Conventions"), pref);
	}

	private void addSupervisorTab(ElementSelector pSelector) {
		supervisor = new PreferanceSupervisorConventionPanel(convention, pSelector);
		BelotConventionTabbedPane.addBorderToPanel(supervisor);
		tabs.addTab(RS.getString("Supervisor"), supervisor);
	}

	private void addReservationTab(ElementSelector pSelector) {
		Vector v = new Vector();
		reservation = new ReservationWindow(pSelector, remoteUser.getNick(), remoteUser, convention, window, glass, v);
		BelotConventionTabbedPane.addBorderToPanel(reservation);
		tabs.addTab(RS.getString("Reservation"), reservation);
	}

	/**
	 * When the supervisor tab exists, open supervision is set exactly when hallId is 1 and cleared
	 * for any other hall.
	 */
	public void setSupervisionDefaults(long hallId) {
		if (supervisor != null)
			convention.otkritoeNabljudenie = hallId == 1;
	}

	/**
	 * Panels write in the order common, rules, supervisor, reservation, so a later panel
	 * overwrites any field an earlier one also set; a money game then forces zamena to false
	 * whatever the panels wrote.
	 */
	public final void updateConvention(PreferanceConvention pConvention) {
		common.updateConvention(pConvention);
		pref.updateConvention(pConvention);
		supervisor.updateConvention(pConvention);
		reservation.updateConvention(pConvention);
		if (pConvention.isMoneyGame())
			pConvention.zamena = false;
	}
}
