/*
 * Builds a form panel that lists the local user as player one, adds one ConventionUserSelector row
 * for each further seat, and puts a delimiter and a button row below. The constructor creates the
 * button panel first so that generateContent can place it, and then reads the game id from the
 * selector. addButtons fills that shared button panel from an AbstractConventionWindow.
 * panelBeingReplaced rebuilds the rows each time the panel is swapped out. fillConvention writes
 * the player list into a Convention.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.GridDataPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class BoardStep3PlayerSelectorPanel extends ReplaceablePanel {
	private Vector playersNames = null;
	private final String userName;

	private final JPanel buttonPanel;
	private final int players;
	private final ElementSelector selector;

	private final RemoteUser remoteUser;
	private final Component glass;
	public ConventionUserSelector[] playersNicks;
	public final long gameId;

	public BoardStep3PlayerSelectorPanel(final ElementSelector pSelector, String pUserName, int pPlayers, Convention conv, RemoteUser pRemoteUser, Component glass) {
		this.selector = pSelector;
		this.players = pPlayers;
		this.userName = pUserName;
		this.remoteUser = pRemoteUser;
		this.glass = glass;
		this.setLayout(new BorderLayout());
		this.setOpaque(false);

		buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		buttonPanel.setOpaque(false);
		buttonPanel.setBorder(BUTTONPANEL_BORDER);
		// buttonPanel must exist before this call, because generateContent adds it to the layout.
		this.generateContent();
		updateValues(conv);

		this.gameId = selector.getGameId();
	}

	private void generateContent() {
		GridDataPanel rows = new GridDataPanel();
		rows.setOpaque(false);

		JLabel conventionNameLabel = new FormLabel(RS.getString("Player 1:"));
		rows.addLabel(conventionNameLabel);

		JLabel player1Label = new FormLabel(userName);
		JPanel panself = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 10));
		panself.setOpaque(false);
		panself.add(player1Label);

		rows.addData(panself);

		playersNames = new Vector();
		// Seat 0 is the local user shown above, so the loop starts at 1; with players = 4 it
		// creates selectors for seats 1, 2 and 3, and with players of 1 or less it creates none.
		for (int i = 1; i < players; i++) {
			ConventionUserSelector simp = new ConventionUserSelector(40, remoteUser, i, glass, this, players);
			rows.addData(selector.getPresentation(simp));
		}
		JPanel newrows = new JPanel(new FlowLayout(FlowLayout.LEFT, 17, 0));
		newrows.setOpaque(false);
		newrows.add(rows);

		JPanel panelsPanel = new JPanel();
		panelsPanel.setOpaque(false);
		panelsPanel.setLayout(new BoxLayout(panelsPanel, BoxLayout.Y_AXIS));
		panelsPanel.add(newrows);
		panelsPanel.add(new Delimiter());
		panelsPanel.add(buttonPanel);

		// Clearing first lets panelBeingReplaced call this again without stacking a second copy of
		// the content; buttonPanel is reused, so the buttons it already holds are kept.
		removeAll();
		add(panelsPanel, BorderLayout.CENTER);
		// The computed preferred height is kept, the width is fixed at 330 pixels, and that size
		// becomes the preferred size.
		Dimension dim = this.getPreferredSize();
		dim.width = 330;

		this.setSize(dim);
		this.setPreferredSize(this.getSize());

	}

	@SuppressWarnings("boxing")
	private void updateValues(Convention convention) {

	}

	public final void fillConvention(Convention convention) {
		convention.players = getPlayers(playersNames);
	}

	/**
	 * Builds a new list whose only entry is userName.
	 */
	private Vector getPlayers(Vector players) {
		Vector names = new Vector();
		names.add(userName);
		return names;
	}

	/**
	 * pan1 and pan2 become the targets of the previous and next buttons; the buttons are added in
	 * the order previous, next, submit, cancel.
	 */
	public final void addButtons(AbstractConventionWindow window, ReplaceablePanel pan1, ReplaceablePanel pan2, JButton submitButton, JButton cancelButton) {
		window.addPrevButton(buttonPanel, pan1);
		window.addNextButton(buttonPanel, pan2);
		window.addButton(buttonPanel, submitButton);
		window.addButton(buttonPanel, cancelButton);
	}

	@Override
	public final void panelBeingReplaced() {
		generateContent();
	}
}
