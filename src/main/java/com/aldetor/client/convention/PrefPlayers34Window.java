/*
 * Builds a wizard step where the user picks the player count for a preference convention, and
 * writes that count back into the convention. The constructor stores the given game type in the
 * convention, builds a radio group whose options depend on the game type id, and lays it out above
 * a row of Previous, Next and Cancel buttons. It then preselects the option that matches the
 * convention's current player count. The Previous and Next actions come from the game type object,
 * which decides where the wizard goes. panelBeingReplaced sets the window header, and
 * updateConvention copies the chosen count back.
 */
package com.aldetor.client.convention;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FixedSizeButton;
import com.aldetor.server.CardConvention;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public final class PrefPlayers34Window extends ReplaceablePanel
{
	private final JPanel buttonPanel;

	private final ElementSelector selector;

	//3 or 4 players; game types 5 and 6 also allow 2

	private final ConventionRadioOptionsGroup players;

	private final ConventionWindow window;

	private final PrefConvention convention;

	public PrefPlayers34Window(PrefConvention convention, ElementSelector selector,
		ConventionActionInitializer init, ConventionWindow window, ConventionInvisibleOptions type)
	{
		this.convention = convention;
		// The convention's type is set here, as a side effect of building the panel, before any
		// option or action is read from it.
		convention.type = type;
		this.selector = selector;
		this.window = window;
		// Game type ids 5 and 6 get an extra first option for two players, while every other id
		// offers only 3 and 4. This is why the option positions, and so the indexes used in
		// updateValues, differ between the two cases.
		if (type.getGameTypeId() == 6 ||
			type.getGameTypeId() == 5)
		{
			players = new ConventionRadioOptionsGroup(RS.getString(
				"Player number:"), new String[]
			{
				"2", "3", "4"}, new int[]
			{
				2, 3, 4}, 2);
		}
		else
		{
			players = new ConventionRadioOptionsGroup(
					RS.getString("Player number:"),
					new String[] {"3", "4"},
					new int[] {3,4}, 2);
		}
        setLayout(new BorderLayout());
        setOpaque(false);
        JPanel optionGroups = new JPanel();
        optionGroups.setOpaque(false);
        optionGroups.setLayout(new BorderLayout());
		JPanel cont = new JPanel(new FlowLayout(FlowLayout.LEFT, 16, 1));
		cont.setOpaque(false);
		JPanel rows = new JPanel();
		rows.setOpaque(false);
		rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
		cont.add(rows);
		optionGroups.add(cont, BorderLayout.CENTER);
		rows.add(selector.getPresentation(players));
		optionGroups.add(new Delimiter(), BorderLayout.SOUTH);
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonPanel.setOpaque(false);
        buttonPanel.setBorder(BUTTONPANEL_BORDER);
        JPanel panelsPanel = new JPanel();
        panelsPanel.setOpaque(false);
        panelsPanel.setLayout(new BorderLayout());
		panelsPanel.add(optionGroups, BorderLayout.CENTER);
		panelsPanel.add(buttonPanel, BorderLayout.SOUTH);
		// removeAll clears any children the panel already has, so panelsPanel ends up as its only
		// child, placed in the center.
		removeAll();
		add(panelsPanel, BorderLayout.CENTER);
		JButton prevButton = FixedSizeButton.create(RS.getString("PREVIOUS"));
		// The Previous and Next listeners are supplied by the game type, so the step this panel
		// leads to is decided there, not here.
		prevButton.addActionListener(
			type.getPrevSecondAction(convention, selector, init, window));
		buttonPanel.add(prevButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		JButton nextButton = FixedSizeButton.create(RS.getString("NEXT"));
		nextButton.addActionListener(
				type.getNextSecondAction(convention, selector, init, window));
		buttonPanel.add(nextButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
        JButton cancelButton = init.getCancelButton(window, selector);
        buttonPanel.add(cancelButton);
        // Runs last, once the players group exists, so the group shows the convention's stored
        // count.
        updateValues(convention, selector, window);
	}

	private void updateValues(CardConvention convention, ElementSelector selector,
		ConventionWindow window)
	{
		// Picks how a player count maps to an option position. When the razbojnik check is true,
		// the position is the count minus 2 (2→0, 4→2); otherwise it is the count minus 3 (3→0,
		// 4→1). A count outside the listed cases matches no branch and leaves the selection as the
		// constructor made it.
		if (convention.isPrefRazbojnik())
		{
			switch (convention.playersNumber)
			{
				case 2:
					players.setSelectedValue(0);
					break;
				case 3:
					players.setSelectedValue(1);
					break;
				case 4:
					players.setSelectedValue(2);
					break;
			}
		}
		else
		{
			switch (convention.playersNumber)
			{
				case 3:
					players.setSelectedValue(0);
					break;
				case 4:
					players.setSelectedValue(1);
					break;
			}
		}
	}

	public final void panelBeingReplaced()
	{
		// Called when the panel is swapped in; sets the header text and shows the localized name
		// of the window's selected item.
		window.setHeaderName(RS.getString("Please select players number"));
		window.setConventionName(RS.getString(window.getSelectedItem().name));
	}

	public final int getPlayersNumber()
	{
		// Reads the selected value from the radio group; updateConvention stores it unchanged as
		// the convention's player count.
		return players.getSelectedValue();
	}

	public final void updateConvention(PrefConvention conv)
	{
		conv.playersNumber = getPlayersNumber();
	}
}
