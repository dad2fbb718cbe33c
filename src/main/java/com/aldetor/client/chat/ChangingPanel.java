/*
 * A toggle-button entry that shares one special pane of a ChatPanel with its sibling entries,
 * which are held in a shared Vector. Each instance adds itself to that vector when built and owns
 * a small icon button. A click first clears every button in the vector and empties and hides the
 * pane, then restores this button's own state. Only when that state is selected does it run the
 * subclass's execute, which can show a component through pressedSpecialPane.
 */
package com.aldetor.client.chat;

import com.aldetor.gui.common.SimpleToggleButton;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

abstract class ChangingPanel {

    /**
     * Shared list of sibling panels; the constructor appends this instance, and
     * unselectedAllButtons deselects the button of each one.
     */
    protected final Vector panels;
    protected final ChatPanel chatPanel;
    protected final Icon icon;
    protected final boolean visible;
    protected final Box specialPane;
    protected final JComponent specialPaneBorder;
    protected final JToggleButton button;

    protected ChangingPanel(Vector pPanels, ChatPanel pChatPanel, Icon pIcon, boolean pVisible) {
        panels = pPanels;
        chatPanel = pChatPanel;
        icon = pIcon;
        visible = pVisible;
        // The pane and its border are read once here, and every later show or release works on
        // these references.
        specialPane = chatPanel.getSpecialPane();
        specialPaneBorder = chatPanel.getSpecialPaneBorder();
        // createButton reads icon and visible, so both must be assigned before this call.
        button = createButton();
        panels.add(this);
    }

    public JToggleButton getButton() {
        return button;
    }

    private JToggleButton createButton() {
        final JToggleButton button = new SimpleToggleButton(icon);
        button.setIconTextGap(0);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setPreferredSize(new Dimension(17, 17));
        button.setMaximumSize(button.getPreferredSize());
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Swing has already flipped the button before this runs. Clicking an unselected
                // button: it becomes true, everything is cleared, true is restored, and execute
                // runs. Clicking the selected one: it becomes false, the pane is cleared, and
                // execute is skipped, so a second click closes the pane.
                changeButtonStatus();
                if (button.isSelected()) {
                    try {
                        execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        button.setVisible(visible);
        return button;
    }

    protected void changeButtonStatus() {
        // Saved first because releaseSpecialPane deselects this button along with all the others.
        boolean selected = button.isSelected();
        releaseSpecialPane();
        button.setSelected(selected);
    }

    private void unselectedAllButtons() {
        Iterator iterator = panels.iterator();
        while (iterator.hasNext()) {
            ChangingPanel panel = (ChangingPanel) iterator.next();
            panel.getButton().setSelected(false);
        }
    }

    protected void releaseSpecialPane() {
        unselectedAllButtons();
        specialPane.removeAll();
        specialPane.setVisible(false);
        specialPaneBorder.setVisible(false);
    }

    protected synchronized void pressedSpecialPane(JComponent pComponent) {
        // removeAll before add leaves only pComponent in the pane; chatPanel is validated before
        // the pane is made visible, so layout already includes the new component.
        specialPane.removeAll();
        specialPane.add(pComponent);

        chatPanel.validate();
        specialPaneBorder.setVisible(true);
        specialPane.setVisible(true);
        specialPane.repaint();
    }

    protected abstract JComponent getAdditionalPanel(Vector pPanels);

    protected abstract void execute() throws Exception;

}
