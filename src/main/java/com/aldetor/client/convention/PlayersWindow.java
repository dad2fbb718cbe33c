/*
 * Builds one step of a convention window, a panel where the user picks a player count of 3 or 4
 * from a radio option and moves on with Previous, Next or Cancel buttons. What Next does comes
 * from the given options type, and Cancel closes the window. The enclosing window is also where
 * this step sets its header text.
 */
package com.aldetor.client.convention;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FixedSizeButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public final class PlayersWindow extends ReplaceablePanel
{
    private final ConventionRadioOption players;   // Either 3 or 4
    /**
     * Shared enclosing window; this panel sets its header and disposes it on cancel.
     */
    private final ConventionWindow window;
    private final JPanel buttonPanel;
    
    public PlayersWindow(final ConventionWindow window, final ConventionInvisibleOptions type)
    {
        this.window = window;
        this.players = new ConventionRadioOption(RS.getString("Player number:"), "3", "4", true, 2);
        
        setLayout(new BorderLayout());
        setOpaque(false);
        final JPanel optionGroups = new JPanel();
        optionGroups.setOpaque(false);
        optionGroups.setLayout(new BorderLayout());
        // A left-aligned FlowLayout keeps the option rows at their preferred width instead of
        // letting the BorderLayout centre stretch them.
        final JPanel cont = new JPanel(new FlowLayout(FlowLayout.LEFT, 16, 1));
        cont.setOpaque(false);
        final JPanel rows = new JPanel();
        rows.setOpaque(false);
        rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
        cont.add(rows);
        optionGroups.add(cont, BorderLayout.CENTER);
        rows.add(players.getDynamicContent());
        // Placed south, the delimiter sits between the option area and the button row.
        optionGroups.add(new Delimiter(), BorderLayout.SOUTH);
        this.buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonPanel.setOpaque(false);
        buttonPanel.setBorder(BUTTONPANEL_BORDER);
        final JPanel panelsPanel = new JPanel();
        panelsPanel.setOpaque(false);
        panelsPanel.setLayout(new BorderLayout());
        panelsPanel.add(optionGroups, BorderLayout.CENTER);
        panelsPanel.add(buttonPanel, BorderLayout.SOUTH);
        // Clearing first leaves panelsPanel as the only child in the centre.
        removeAll();
        add(panelsPanel, BorderLayout.CENTER);

        final JButton prevButton = FixedSizeButton.create(RS.getString("PREVIOUS"));
        buttonPanel.add(prevButton);
        final JButton nextButton = FixedSizeButton.create(RS.getString("NEXT"));
        // The Next behaviour is supplied by the options type, which builds its listener from the
        // window.
        nextButton.addActionListener(type.getConventionAction(window));
        buttonPanel.add(nextButton);
        final JButton cancelButton = FixedSizeButton.create(RS.getString("CANCEL"));
        // Cancel closes the whole enclosing window, not just this panel.
        cancelButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(final ActionEvent event)
                {
                    dispose();
                }
            });      
        buttonPanel.add(cancelButton);
    }
    
    private void dispose()
    {
        window.dispose();
    }

    /**
     * Sets the shared window header to this step's prompt.
     */
    @Override
    public final void panelBeingReplaced()
    {
        window.setHeaderName(RS.getString("Please select players number"));
    }    
}
