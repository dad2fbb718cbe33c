/*
 * Base for layered panes that own a set of sub-windows, each with a button in the main window's
 * right-hand button bar. registerWindow adds a window to the list and puts its button into that
 * bar. activate shows each window according to its stored preferences and shows its button, while
 * deactivate hides both. cleanUpWindows removes the buttons, records the hidden state and disposes
 * the windows. remoteUser must be set before registerWindow or cleanUpWindows is called, because
 * both reach its main window.
 */
package com.aldetor.client.other;

import com.aldetor.gui.common.SubWindow;
import com.aldetor.server.Logger;

import java.util.ArrayList;

import javax.swing.JLayeredPane;

public abstract class TabbedFrameAdapter extends JLayeredPane  {

    public RemoteUser remoteUser;
    
    /**
     * Holds SubWindow entries; every loop here skips null entries.
     */
    protected final ArrayList subWindows = new ArrayList(5);

    public void activate() {
        Logger.log(1, "Reapint window!!!");
        for (int i = 0; i < subWindows.size(); i++) {
            SubWindow gameWindow = (SubWindow)subWindows.get(i);
            if (gameWindow != null) {
                gameWindow.showByPrefs();
                gameWindow.getButton().setVisible(true);
            }
        }
    }

    public void deactivate() {
        for (int i = 0; i < subWindows.size(); i++) {
            SubWindow gameWindow = (SubWindow)subWindows.get(i);
            if (gameWindow != null) {
                gameWindow.setHiddenState();
                gameWindow.getButton().setVisible(false);
            }
        }
    }



    /**
     * Removes and disposes each window in turn, first saving its position when storePosition is
     * true. When isNeedMessageToServer is true, a statistics request is sent once per non-null
     * window; a failed send is printed and the loop goes on. The list itself is not cleared.
     */
    public void cleanUpWindows(boolean storePosition, boolean isNeedMessageToServer) {

        for (int i = 0; i < subWindows.size(); i++) {
            SubWindow gameWindow = (SubWindow)subWindows.get(i);
            if (gameWindow != null) {
                if (storePosition) gameWindow.storePosition();
                ((RemoteUser)remoteUser).mainWindow.rightButtons.remove(gameWindow.getButton());
                ((RemoteUser)remoteUser).mainWindow.rightButtons.validate();
                ((RemoteUser)remoteUser).mainWindow.rightButtons.repaint();
                // The hidden flag is set for windows that are showing now or were already marked
                // hidden, and left unchanged for the others.
                if (gameWindow.isVisible() || gameWindow.isWasHidden()) {
                    gameWindow.setWasHidden(true);
                }
                gameWindow.setVisible(false);
                gameWindow.dispose();
                if (isNeedMessageToServer) {
                    try {
                        remoteUser.send(LobbyStatisticPanel.getStatisticInfoFromServer());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    protected void registerWindow(SubWindow pWindow) {
        // Index 1 puts the button just after the first component of the bar.
        subWindows.add(pWindow);
        ((RemoteUser)remoteUser).mainWindow.rightButtons.add(pWindow.getButton(), 1);
    }

}
