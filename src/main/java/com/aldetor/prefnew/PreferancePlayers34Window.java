/*
 * Shows one step of a convention wizard in which the user picks 3 or 4 players. The constructor
 * records the invisible options type on the convention and builds a radio group. It adds a row of
 * previous, next and cancel buttons whose actions come from that type and from the initializer.
 * Last, it selects the radio that matches the convention's current player count. updateConvention
 * later copies the chosen count back into a convention, and panelBeingReplaced retitles the host
 * window when this step is shown.
 */
package com.aldetor.prefnew;

import com.aldetor.client.convention.ConventionActionInitializer;
import com.aldetor.client.convention.ConventionInvisibleOptions;
import com.aldetor.client.convention.ConventionRadioOptionsGroup;
import com.aldetor.client.convention.ConventionWindow;
import com.aldetor.client.convention.ElementSelector;
import com.aldetor.client.convention.ReplaceablePanel;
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

public final class PreferancePlayers34Window extends ReplaceablePanel
{
	private final JPanel					buttonPanel;
	private final ElementSelector selector;
	private final ConventionRadioOptionsGroup players;
	private final ConventionWindow window;
	private final PreferanceConvention convention;

	public PreferancePlayers34Window(final PreferanceConvention pConvention,
			                               final ElementSelector pSelector,
			                               final ConventionActionInitializer pInitializer,
			                               final ConventionWindow pWin,
			                               final ConventionInvisibleOptions type)
  {
    convention = pConvention;
    // Writes into the passed convention, so the caller's object carries this type from here on.
    convention.type=type;
    selector = pSelector;
    window = pWin;

    // Labels and values are paired by index: the first option yields 3 and the second yields 4.
    players = new ConventionRadioOptionsGroup(RS.getString("Player number:"), new String[] {"3", "4"}, new int[] {3, 4}, 2);

		setLayout(new BorderLayout());
    setOpaque(false);

    final JPanel optionGroups = new JPanel();
    optionGroups.setOpaque(false);
    optionGroups.setLayout(new BorderLayout());

    final JPanel conttt = new JPanel(new FlowLayout(FlowLayout.LEFT, 16, 1));
    conttt.setOpaque(false);

    final JPanel gb = new JPanel();
    gb.setOpaque(false);
    gb.setLayout(new BoxLayout(gb, BoxLayout.Y_AXIS));

    conttt.add(gb);
    optionGroups.add(conttt, BorderLayout.CENTER);

    // The selector supplies the component that displays the group; the group itself is not added.
    gb.add(pSelector.getPresentation(players));
    optionGroups.add(new Delimiter(), BorderLayout.SOUTH);

		buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		buttonPanel.setOpaque(false);
		buttonPanel.setBorder(BUTTONPANEL_BORDER);

    final JPanel panelsPanel = new JPanel();
    panelsPanel.setOpaque(false);
    panelsPanel.setLayout(new BorderLayout());

    panelsPanel.add(optionGroups, BorderLayout.CENTER);
    panelsPanel.add(buttonPanel, BorderLayout.SOUTH);

    // Leaves panelsPanel as the only child before the buttons are filled in.
    removeAll();
    add(panelsPanel, BorderLayout.CENTER);

    final JButton prevButton = FixedSizeButton.create(RS.getString("PREVIOUS"));
    // Both navigation actions come from the type, so the step order is decided there and not by
    // this panel.
    prevButton.addActionListener(type.getPrevSecondAction(convention, selector, pInitializer, pWin));
    buttonPanel.add(prevButton);
    buttonPanel.add(Box.createHorizontalStrut(5));

    final JButton nextButton = FixedSizeButton.create(RS.getString("NEXT"));
    nextButton.addActionListener(type.getNextSecondAction(convention, selector, pInitializer, pWin));
    buttonPanel.add(nextButton);
    buttonPanel.add(Box.createHorizontalStrut(5));

		final JButton cancelButton = pInitializer.getCancelButton(window, pSelector);
		buttonPanel.add(cancelButton);
		// Runs last, once the radio group exists, so the group shows the stored count.
		updateValues(pConvention, pSelector, pWin);
	}
	
  private void updateValues(final CardConvention convention,
                            final ElementSelector selector,
                            final ConventionWindow window)
  {
    // Maps a count to a radio index, 3 to 0 and 4 to 1; any other count leaves the group's
    // selection unchanged.
    switch(convention.playersNumber)
    {
      case 3:
        players.setSelectedValue(0);
        break;
      case 4:
        players.setSelectedValue(1);
        break;
      default:
        break;
    }
  }

  public final void panelBeingReplaced()
  {
    window.setHeaderName(RS.getString("Please select players number"));
    window.setConventionName(RS.getString(window.getSelectedItem().name));

  }

  /**
   * Returns the value of the chosen option, for example 4 when the second button is selected.
   */
  public final int getPlayersNumber()
  {
    return players.getSelectedValue();
  }

  public final void updateConvention(PreferanceConvention conv)
  {
    conv.playersNumber = getPlayersNumber();
  }
}
