/*
 * Second wizard step, where a player count of 2, 3 or 4 is picked from a radio group. The
 * constructor lays out the group with Previous, Next and Cancel buttons, whose listeners come from
 * the options type, then preselects the convention's count. getPlayersNumber and updateConvention
 * expose the choice, and a Durak type's Next listener reads it to fill in the convention.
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

public class DurakPlayersWindow extends ReplaceablePanel {

    private final JPanel buttonPanel;


    private final ConventionRadioOptionsGroup players;


    private final ConventionWindow window;

    public DurakPlayersWindow(Convention convention, ElementSelector selector, ConventionActionInitializer initializer, ConventionWindow window, ConventionInvisibleOptions type) {
        this.window = window;

        // Labels and values run in parallel: position 0 is 2 players, 1 is 3 players and 2 is 4
        // players.
        players = new ConventionRadioOptionsGroup(RS.getString("Player number:"), new String[]{"2", "3", "4"}, new int[]{2, 3, 4}, 2);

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
        removeAll();
        add(panelsPanel, BorderLayout.CENTER);

        JButton prevButton = FixedSizeButton.create(RS.getString("PREVIOUS"));
        // Previous returns to the first step and Next moves to the settings step through the
        // type's listeners; for a Durak type, Next also copies the count into the convention.
        prevButton.addActionListener(type.getPrevSecondAction(convention, selector, initializer, window));
        buttonPanel.add(prevButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        JButton nextButton = FixedSizeButton.create(RS.getString("NEXT"));
        nextButton.addActionListener(type.getNextSecondAction(convention, selector, initializer, window));
        buttonPanel.add(nextButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        JButton cancelButton = initializer.getCancelButton(window, selector);
        buttonPanel.add(cancelButton);

        updateValues(convention, selector, window);
    }

    /**
     * Maps the count to a radio position, so 3 players selects position 1; any other count leaves
     * the group's initial selection. A static selector also pushes the count to the window.
     */
    private void updateValues(Convention convention, ElementSelector selector, ConventionWindow window) {
        switch (convention.playersNumber) {
            case 2:
                players.setSelectedValue(0);
                break;
            case 3:
                players.setSelectedValue(1);
                break;
            case 4:
                players.setSelectedValue(2);
                break;
            default:
                break;
        }
        if (selector.isStatic()) {
            window.setPlayersNumber(convention.playersNumber);
        }
    }

    /**
     * Uses the same count-to-position mapping as updateValues, without notifying the window.
     */
    public void setPlayersNumber(int playersNumber) {
        switch (playersNumber) {
            case 2:
                players.setSelectedValue(0);
                break;
            case 3:
                players.setSelectedValue(1);
                break;
            case 4:
                players.setSelectedValue(2);
                break;
            default:
                break;
        }
    }

    @Override
    public final void panelBeingReplaced() {
        // Each time the panel is shown, it sets the header prompt and the convention name from the
        // selected item.
        window.setHeaderName(RS.getString("Please select players number"));
        window.setConventionName(RS.getString(window.getSelectedItem().name));
    }


    /**
     * The group's selected value is used directly as the player count.
     */
    public final int getPlayersNumber() {
        return players.getSelectedValue();
    }


    public final void updateConvention(Convention conv) {
        conv.playersNumber = getPlayersNumber();
    }

}
