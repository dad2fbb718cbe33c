/*
 * Builds the side window with Score, Convention and Info tabs for a Durak table. The constructor
 * creates the three sub-windows and stores them on the table, so setDefaultTab, which reads them
 * back from the table, must run after that step. Each sub-window and the window itself are
 * registered in the main window's commonWindows list. The tabs are then placed in a MainGameArea
 * inside an InnerBorder.
 */
package com.aldetor.client.table.durak;

import com.aldetor.client.convention.ConventionSubWindow;
import com.aldetor.client.other.InnerBorder;
import com.aldetor.client.other.MainGameArea;
import com.aldetor.client.other.PrefSpecialSubWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableInfoSubWindow;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.MainWindow;
import com.aldetor.gui.common.HorizontalButton;
import com.aldetor.gui.common.WindowTabbedPanelAdapter;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JButton;

public class DurakSpecialsWindow extends WindowTabbedPanelAdapter {

	public DurakSpecialsWindow(DurakTable table, MainWindow pMainWindow, JButton pMenuButton, String pTitle, RemoteUser pRemoteUser) {
		super(pMainWindow, pMenuButton, pTitle, pRemoteUser);

        	table.scoreWindow = new PrefSpecialSubWindow(pRemoteUser.mainWindow, this, HorizontalButton.create(RS.getString("Score"), 5), RS.getString("Score"), "score");
        	table.conventionWindow = new ConventionSubWindow(pRemoteUser.mainWindow, HorizontalButton.create(RS.getString("Convention"), 5), RS.getString("Convention"), this, "PrefSW/conv");
        	table.infoWindow = new TableInfoSubWindow(pRemoteUser.mainWindow, this, HorizontalButton.create(RS.getString("Info"), 5), RS.getString("Info"), "info");
        	
        	setDefaultTab(table);
        
        	tabs.addButton(table.scoreWindow);
        	tabs.addButton(table.conventionWindow);
        	tabs.addButton(table.infoWindow);
        	
        	((RemoteUser)table.remoteUser).mainWindow.commonWindows.add(table.scoreWindow);
    		((RemoteUser)table.remoteUser).mainWindow.commonWindows.add(table.conventionWindow);
    		((RemoteUser)table.remoteUser).mainWindow.commonWindows.add(table.infoWindow);
    		((RemoteUser)table.remoteUser).mainWindow.commonWindows.add(this);	  
    		
    		tabs.innerPanel.add(Box.createVerticalStrut(24), BorderLayout.NORTH);
    			    		
    		tabs.innerPanel.setBackground(PropertyUtils.getColorProperty("chat.bg.color"));
    		
    		getContentPane().setLayout(new BorderLayout());
    		InnerBorder inner = new InnerBorder();
    		getContentPane().add(inner, BorderLayout.CENTER);
    		MainGameArea mainArea = new MainGameArea();
    		mainArea.setAllComponents(tabs.component, tabs.innerPanel);
    		inner.add(mainArea, BorderLayout.CENTER);
    				
    		// If either coordinate is -1, the window falls back to the fixed position 700, 350 and
    		// size 324 x 350, and is docked.
    		if (getLocation().getX() == -1 || getLocation().getY() == -1)
    			setDefaultLocation();
	}
	
	/**
	 * Makes the first sub-window whose isDocked() is false the default, checking score, then
	 * convention, then info. If all three report docked, the convention window's dock button is
	 * closed and its tab button restored so it can serve as the default.
	 */
	public void setDefaultTab(DurakTable pt) {
		if (!pt.scoreWindow.isDocked()) {
			tabs.setActiveDefault(pt.scoreWindow);
			return;
		}
		if (!pt.conventionWindow.isDocked()) {
			tabs.setActiveDefault(pt.conventionWindow);
			return;
		}
		if (!pt.infoWindow.isDocked()) {
			tabs.setActiveDefault(pt.infoWindow);
			return;
		}
		pt.conventionWindow.getTitleBar().dockButton.close();
		restoreButton(pt.conventionWindow);
		tabs.setActiveDefault(pt.conventionWindow);
	}
	
	public void setDefaultLocation() {
		setLocation(700, 350);
		setSize(324,350);
		getTitleBar().dockButton.dock();
	}

	/**
	 * Fixed id returned to the superclass for this window's sub-window preferences.
	 */
	protected String getSubWindowPrefsId() {
		return "DurakSpec";
	}

}
