/*
 * Second wizard step: a single radio option choosing 2 or 4 players, with Previous and Next
 * buttons whose listeners come from the game type and a cancel button from the initializer. The
 * selected state of the option stands for 2 players and the unselected state for 4;
 * getPlayersNumber and updateConvention read it back in that sense. setPlayersNumber lets the
 * window push a count back into the radio option.
 */
package com.aldetor.client.convention;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FixedSizeButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public final class BelotPlayersWindow extends ReplaceablePanel {
	private final JPanel buttonPanel;
	private final ConventionRadioOption players;
	private final ConventionWindow window;

	public BelotPlayersWindow(Convention convention, ElementSelector selector, ConventionActionInitializer initializer, ConventionWindow window, ConventionInvisibleOptions type) {
		this.window = window;
		players = new ConventionRadioOption(RS.getString("Player number:"), "2", "4", true, 2); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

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
		// The selector decides how the option is presented, so the panel shows whatever component
		// it returns.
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
		removeAll();
		add(panelsPanel, BorderLayout.CENTER);

		JButton prevButton = FixedSizeButton.create(RS.getString("PREVIOUS")); //$NON-NLS-1$
		// Navigation is left to the game type, so each type decides which step Previous and Next
		// lead to.
		prevButton.addActionListener(type.getPrevSecondAction(convention, selector, initializer, window));
		buttonPanel.add(prevButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		JButton nextButton = FixedSizeButton.create(RS.getString("NEXT"));
		nextButton.addActionListener(type.getNextSecondAction(convention, selector, initializer, window));
		buttonPanel.add(nextButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		JButton cancelButton = initializer.getCancelButton(window, selector);
		buttonPanel.add(cancelButton);
		// This runs last, after the radio option and the window are set up.
		updateValues(convention, selector, window);
	}

	private void updateValues(Convention convention, ElementSelector selector,
			ConventionWindow window) {
		// In hall 2 or 3 the count is forced to 2 and the other choice is disabled, so the user
		// cannot pick 4 there. In any other hall the option follows the convention.
		if (selector.getRemoteUser().m_gameHallId == 2 || selector.getRemoteUser().m_gameHallId == 3)  {
			players.setSelected(true);
			players.getNoButton().setEnabled(false);
		}
		else 
			players.setSelected(convention.playersNumber == 2);
		// Only a static selector copies the convention's count into the window header.
		if (selector.isStatic())
		    window.setPlayersNumber(convention.playersNumber);
	}

	public void setPlayersNumber(int playersNumber) {
		// Any count other than 2, such as 4 or 0, clears the selection, which reads back as 4.
		players.setSelected(playersNumber == 2);
	}

	public final void panelBeingReplaced() {
		window.setHeaderName(RS.getString("Please select players number")); //$NON-NLS-1$
		window.setConventionName(RS.getString(window.getSelectedItem().name));
	}

	public final int getPlayersNumber() {
		// Example: a selected option gives 2 and an unselected one gives 4; no other value is
		// returned.
		return players.isSelected() ? 2 : 4;
	}

	public final void updateConvention(BelotConvention conv) {
		conv.playersNumber = getPlayersNumber();
	}
}
