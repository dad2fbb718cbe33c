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

/**
 * Four-tab Bura settings page (common, conventions, supervisor, reservation) with previous, submit
 * and cancel buttons, reused across visits to the third step.
 */
public class BuraConventionTabbedPane extends ReplaceablePanel {

	/** The tabs. */
	private final JTabbedPane tabs;

	/** The button panel. */
	private final JPanel buttonPanel;

	private final ElementSelector selector;

	private final RemoteUser remoteUser;

	private final Component glass;

	/** The supervisor. */
	private CardSupervisorConventionPanel supervisor;

	/** The pref. */
	private BuraConventionPanel pref;

	/** The common. */
	private BelotCommonConventionPanel common;

	/** The reservation. */
	private ReservationWindow reservation;

	/** The window. */
	private final ConventionWindow window;
	private final BuraConvention convention;

	/**
	 * Instantiates a new BuraConventionTabbedPane.
	 * 
	 * @param convention the convention
	 * @param selector the selector
	 * @param initializer the initializer
	 * @param window the window
	 * @param type the type
	 * @param remoteUser the remote user
	 * @param glass the glass component
	 */
	public BuraConventionTabbedPane(BuraConvention convention, ElementSelector selector, ConventionActionInitializer initializer, ConventionWindow window,
			BuraConventionInvisibleOptions type, RemoteUser remoteUser, Component glass) {
		this.convention = convention;
		this.remoteUser = remoteUser;
		this.glass = glass;
		tabs = new JTabbedPane();
		this.window = window;
		setLayout(new BorderLayout());
		// The tabs must exist before updateValues at the end, and the pref tab calls
		// setFullSupervisionEnabled while it is being built; the supervisor tab is created after
		// it, which is why that method checks for null.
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
		// add the buttons at south
		{
			if (selector.isPrevNecessary()) {
				JButton prevButton = FixedSizeButton.create(RS.getString("PREVIOUS"));
				// Previous goes back to the first step, since Bura has no second step.
				prevButton.addActionListener(window.getSelectedItem().getPrevThirdAction(convention, selector, initializer, window));
				buttonPanel.add(prevButton);
				buttonPanel.add(Box.createHorizontalStrut(5));
			}

			Component nextButton = initializer.getSubmitButton(window, selector, window.getSelectedItem());
			buttonPanel.add(nextButton);
			buttonPanel.add(Box.createHorizontalStrut(5));
			JButton cancelButton = initializer.getCancelButton(window, selector);
			buttonPanel.add(cancelButton);
		}
		updateValues(convention, selector);
	}

	/**
	 * Returns common.
	 * 
	 * @return the BelotCommonConventionPanel
	 */
	public BelotCommonConventionPanel getCommon() {
		return common;
	}

	/**
	 * Update values.
	 * 
	 * @param convention the BuraConvention
	 * @param selector the ElementSelector
	 */
	private void updateValues(BuraConvention convention, ElementSelector selector) {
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
		window.setHeaderInfo(RS.getString(window.getSelectedItem().name), window.getPlayersNumber(), this.isShowPlayersNumber());
	}

	/**
	 * Checks if the players number must be present on the header.
	 * 
	 * @return if the players number must be present on the header
	 */
	private boolean isShowPlayersNumber() {
		return true;
	}

	/**
	 * Adds the common tab.
	 * 
	 * @param selector the selector
	 */
	private void addCommonTab(ElementSelector selector) {
		common = new BelotCommonConventionPanel(convention, selector, window, true);
		BelotConventionTabbedPane.addBorderToPanel(common);
		tabs.addTab(RS.getString("Common Data"), common);
	}

	/**
	 * Adds the pref tab.
	 * 
	 * @param selector the selector
	 */
	private void addPrefTab(ElementSelector selector) {
		pref = new BuraConventionPanel(this, convention, selector, window);
		BelotConventionTabbedPane.addBorderToPanel(pref);
		tabs.addTab(RS.getString("Conventions"), pref);
	}

	/**
	 * Adds the supervisor tab.
	 * 
	 * @param selector the selector
	 */
	private void addSupervisorTab(ElementSelector selector) {
		supervisor = new CardSupervisorConventionPanel(convention, selector, true);
		BelotConventionTabbedPane.addBorderToPanel(supervisor);
		tabs.addTab(RS.getString("Supervisor"), supervisor);
	}

	/**
	 * Adds the reservation tab.
	 * 
	 * @param selector the selector
	 */
	private void addReservationTab(ElementSelector selector) {
		Vector v = new Vector();
		try {
			// An empty player list is used if the table lookup fails for any reason, so no error
			// surfaces here; remoteUser itself must not be null, because it is dereferenced on the
			// next line.
			v = remoteUser.getTable(selector.getGameId()).convention.players;
		} catch (Exception ex) {
		}
		reservation = new ReservationWindow(selector, remoteUser.getNick(), remoteUser, convention, window, glass, v);
		BelotConventionTabbedPane.addBorderToPanel(reservation);
		tabs.addTab(RS.getString("Reservation"), reservation);
	}

	public void setFullSupervisionEnabled(boolean b, long hallId) {
		if (supervisor != null)
			supervisor.setFullSupervisionEnabled(b, hallId);
	}

	/**
	 * Updates the given BuraConvention with the values set in common, pref, supervisor and reservation panels.
	 * 
	 * @param conv the BuraConvention
	 */
	public final void updateConvention(BuraConvention conv) {
		// The order matters: later panels overwrite fields set by earlier ones, and the money
		// check below must read the value the pref panel stored.
		common.updateConvention(conv);
		pref.updateConvention(conv);
		supervisor.updateConvention(conv);
		reservation.updateConvention(conv);
		if (conv.isMoneyGame()) {
			conv.zamena = false;// no replacement in money games
		}
	}
}
