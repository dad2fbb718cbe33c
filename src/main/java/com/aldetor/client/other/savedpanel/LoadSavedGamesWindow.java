/*
 * Shows the saved-games panel in a sub-window, either at the last stored location or centred on
 * the screen. It passes table data and record removals through to that panel. On close it
 * re-enables and deselects its toggle button and stores its location in the remote user's
 * right-button data. It also clears the main window's reference to this window and deselects the
 * main window's saved-games control.
 */
package com.aldetor.client.other.savedpanel;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.MainWindow;
import com.aldetor.gui.common.SubWindow;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JButton;

public class LoadSavedGamesWindow extends SubWindow {
             
	LoadSavedGamesPanel savedGames;
    
    public LoadSavedGamesWindow(MainWindow pMainWindow, JButton but, String title, RemoteUser pRemoteUser) {
        super(pMainWindow, but, title, pRemoteUser);
        savedGames = new LoadSavedGamesPanel(pRemoteUser, this);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(savedGames);        

        // A stored location of (0,0) is treated as unset, so the window is centred instead. A
        // window the user left exactly at the top-left corner is therefore re-centred too.
        if (pRemoteUser.rightButtonsData.location.x == 0 && pRemoteUser.rightButtonsData.location.y == 0)
            setDefaultLocation();
        else
            setLocation(pRemoteUser.rightButtonsData.location);
        open();
    }

    public String getHelpUrlId() {
        return savedGames.getHelpUrlId();
    }
    
    public final void close() {
        if (isVisible()) {
            getButton().setEnabled(true);
            getButton().setSelected(false);
                
	        super.close();

	        // The location is stored after the window closes, so the next window built with this
	        // remote user opens at the same spot.
	        remoteUser.rightButtonsData.location = getLocation();
	        ((RemoteUser)remoteUser).mainWindow.savedGamesWindow = null;
	        ((RemoteUser)remoteUser).mainWindow.mySavedGames.setSelected(false);
        }
    }

    public void setDefaultLocation() {
        // The whole difference is cast to int before halving. For example, a 1920-pixel-wide
        // screen and a 600-pixel-wide window give (1920 - 600) / 2 = 660.
        int centerx = (int) (getToolkit().getScreenSize().getWidth() - getWidth()) / 2;
        int centery = (int) (getToolkit().getScreenSize().getHeight() - getHeight()) / 2;
        setLocation(centerx, centery);
    }

    public void updateSavedGamesList(Map m) {
    	savedGames.getSavedGamesTable().setData(m);
    }

    public void updateArbitratedGamesList(Map m) {
    	savedGames.getArbitratedGamesTable().setData(m);
    }

    public void removeRecordFromList(long gameId) {
    	savedGames.removeSavedGameFromList(gameId);
    }    
        
    protected int getMinHeight() {
    	return 300;
    }
        
    protected int getMinWidth() {
    	return 600;
    } 
    
    protected String getSubWindowPrefsId() {
    	return "SGames";
    }
    
}
