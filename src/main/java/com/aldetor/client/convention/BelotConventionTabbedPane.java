/*
 * Builds the last settings step for a Belot convention: four tabs (common data, conventions,
 * supervisor, reservation) above a button row with an optional Previous, a submit and a cancel
 * button. The constructor creates the tab panels first, then the buttons, and finally pushes the
 * convention's values into every panel, so updateValues must stay after the four add*Tab calls
 * because it uses each panel field. Later, updateConvention copies the tab contents back into a
 * convention, and panelBeingReplaced forwards the replacement to each tab and resets the window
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
import javax.swing.border.EmptyBorder;

public final class BelotConventionTabbedPane extends ReplaceablePanel {
	private final JTabbedPane tabs;
	private final JPanel buttonPanel;
	private final ElementSelector selector;
	private final RemoteUser remoteUser;
	private final Component glass;
	private CardSupervisorConventionPanel supervisor;
	private BelotConventionPanel pref;
	private BelotCommonConventionPanel common;
	private ReservationWindow reservation;
	private final ConventionWindow window;
	private final BelotConvention convention;

	public BelotConventionTabbedPane(BelotConvention convention, ElementSelector selector, ConventionActionInitializer initializer, ConventionWindow parent, final BelotConventionInvisibleOptions type,
			RemoteUser user, Component g) {
		this.convention = convention;
		remoteUser = user;
		this.glass = g;

		tabs = new JTabbedPane();

		window = parent;
		setLayout(new BorderLayout());
		// These calls use the convention and window fields assigned above, and they take the
		// selector as a parameter because the selector field is only set after them. Their order
		// is the order the tabs appear in.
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
		// Any children already on this panel are discarded, so panelsPanel, holding the tabs and
		// the button row, is its only child.
		removeAll();
		add(panelsPanel, BorderLayout.CENTER);

		// The Previous button is added only when the selector asks for it, and its listener comes
		// from the game type currently selected in the window.
		if (selector.isPrevNecessary()) {
			JButton prevButton = FixedSizeButton.create(RS.getString("PREVIOUS")); //$NON-NLS-1$
			prevButton.addActionListener( window.getSelectedItem().getPrevThirdAction(convention, selector, initializer, window));
			buttonPanel.add(prevButton);
			buttonPanel.add(Box.createHorizontalStrut(5));
		}
		// The submit and cancel buttons come from the initializer, so this panel serves both for
		// creating and for editing a convention.
		Component nextButton = initializer.getSubmitButton(window, selector, window.getSelectedItem());
		buttonPanel.add(nextButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		JButton cancelButton = initializer.getCancelButton(window, selector);
		buttonPanel.add(cancelButton);
		updateValues(convention, selector);
	}

	private void updateValues(BelotConvention convention, ElementSelector selector) {
		supervisor.updateValues(convention, selector);
		pref.updateValues(convention);
		common.updateValues(convention, selector);
		reservation.updateValues(convention);
	}

	public final void panelBeingReplaced() {
		supervisor.panelBeingReplaced();
		pref.panelBeingReplaced();
		common.panelBeingReplaced();
		reservation.panelBeingReplaced();
		window.setHeaderName(RS.getString("Settings")); //$NON-NLS-1$
		window.setHeaderInfo(RS.getString(window.getSelectedItem().name), window.getPlayersNumber(), isShowPlayersNumber());
	}

	/**
	 * The header hides the player count for the Deberc and Bazar types and shows it for any other
	 * type.
	 */
	private boolean isShowPlayersNumber() {
		if (window.getSelectedItem() instanceof BelotDebercConventionOptions)
			return false;
		if (window.getSelectedItem() instanceof BelotBazarConventionOptions)
			return false;
		return true;
	}

	private void addCommonTab(ElementSelector selector) {
		common = new BelotCommonConventionPanel(convention, selector, window, true);
		addBorderToPanel(common);
		tabs.addTab(RS.getString("Common Data"), common); //$NON-NLS-1$
	}

	private void addPrefTab(ElementSelector selector) {
		pref = new BelotConventionPanel(this, convention, selector, window);
		addBorderToPanel(pref);
		tabs.addTab(RS.getString("Conventions"), pref); //$NON-NLS-1$
	}

	private void addSupervisorTab(ElementSelector selector) {
		supervisor = new CardSupervisorConventionPanel(convention, selector, true);
		addBorderToPanel(supervisor);
		tabs.addTab(RS.getString("Supervisor"), supervisor); //$NON-NLS-1$
	}
	
	private void addReservationTab(ElementSelector selector) {
		Vector v = new Vector();
		try {
			// If looking up the table's players throws, the empty Vector created above is kept, so
			// the reservation panel starts with no players.
			v = remoteUser.getTable(selector.getGameId()).convention.players;
		} catch (Exception e) {
			
		}
		reservation = new ReservationWindow(selector, remoteUser.getNick(), remoteUser, convention, window, glass, v);
		addBorderToPanel(reservation);
		tabs.addTab(RS.getString("Reservation"), reservation); //$NON-NLS-1$
	}	
	
	
	public void setFullSupervisionEnabled(boolean b, long hallId) {
		if (supervisor != null)
		supervisor.setFullSupervisionEnabled(b,hallId);
	}
	/**
	 * Each tab writes its fields into conv in turn: common, conventions, supervisor, then
	 * reservation.
	 */
	public final void updateConvention(BelotConvention conv) {
		common.updateConvention(conv);
		pref.updateConvention(conv);
		supervisor.updateConvention(conv);
		reservation.updateConvention(conv);
		// This runs after all the tabs have written, so a money game ends with zamena false
		// whatever the tabs set.
		if (conv.isMoneyGame()) {
			conv.zamena = false;

		}
	}

	/**
	 * Gives every tab a 10-pixel gap above its content and no other margin.
	 */
	public static final void addBorderToPanel(JPanel pan) {
		pan.setBorder(new EmptyBorder(10, 0, 0, 0));
	}
}
