/*
 * Hosts a tabbed panel inside a sub window and passes tab operations on to it, so a draggable sub
 * window's tab can be made active, hidden or restored. Buttons are hidden rather than removed, and
 * the number of visible buttons decides whether a tab may be dragged out.
 */
package com.aldetor.gui.common;

import com.aldetor.client.chat.DraggableSubWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TabbedFrame;
import com.aldetor.gui.MainWindow;
import com.aldetor.gui.WindowWithTabbedPanel;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JButton;

public class WindowTabbedPanelAdapter extends SubWindow implements WindowWithTabbedPanel {

    protected final TabbedPanel tabs;

    public WindowTabbedPanelAdapter(final MainWindow pMainWindow, final JButton pMenuButton, final String pTitle, final RemoteUser pRemoteUser) {
        super(pMainWindow, pMenuButton, pTitle, pRemoteUser);

        tabs = new TabbedPanel(this, pRemoteUser);
    }

    /**
     * Returns true as soon as a second visible tab button is found, so a tab can leave only while
     * another stays behind; e.g. three buttons with one hidden gives true, one visible gives
     * false. The argument is not consulted.
     */
    public boolean canDragOutWindow(final DraggableSubWindow pDraggableSubWindow) {
        boolean hasOne = false;
        for (int i = 0; i < tabs.buttons.getComponents().length; i++) {
            final Component component = tabs.buttons.getComponents()[i];
            if (component.isVisible()) {
                if (hasOne)
                    return true;
                hasOne = true;
            }
        }
        return false;
    }

    public String getHelpUrlId() {
        return "support/?id=170"; //$NON-NLS-1$
    }

    public void makePanelActive(TabbedFrame frame) {
        tabs.makePanelActive(frame, true);
    }

    public void hidePanel(DraggableSubWindow chatSubWindow) {
        tabs.hidePanel(chatSubWindow);
    }

    public void restoreButton(final DraggableSubWindow chatSubWindow) {
        tabs.restoreButton(chatSubWindow.getButton());
    }

    /**
     * Hides the button instead of removing it, so restoreButton can show it again, and it no
     * longer counts in canDragOutWindow.
     */
    public void removePanelButton(AbstractButton button) {
        button.setVisible(false);
        tabs.buttons.repaint();
    }

    public void refresh() {
        tabs.refresh();
    }

}
