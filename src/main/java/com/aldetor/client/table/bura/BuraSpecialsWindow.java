/*
 * Builds the tabbed side window for a Bura table, which holds the last-trick, score, convention
 * and info sub-windows. The constructor creates the four sub-windows and stores them in fields of
 * the given table. It then picks the default tab and adds one tab button per window. Finally it
 * registers all four sub-windows, and this window itself, in the main window's commonWindows.
 * setDefaultTab reads those table fields, so they must be assigned before it runs.
 */
package com.aldetor.client.table.bura;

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

public class BuraSpecialsWindow extends WindowTabbedPanelAdapter {

	public BuraSpecialsWindow(BuraTable table, MainWindow pMainWindow, JButton pMenuButton, String pTitle, RemoteUser pRemoteUser) {
		super(pMainWindow, pMenuButton, pTitle, pRemoteUser);

		INIT: {
			table.scoreWindow = new PrefSpecialSubWindow(pRemoteUser.mainWindow, this, 
					HorizontalButton.create(RS.getString("Score"), 5),
					RS.getString("Score"), "score");
			
			table.lastTrickWindow = new BuraLastTrickWindow(pRemoteUser.mainWindow, this,
					HorizontalButton.create(RS.getString("Vzjatka"), 5),
					RS.getString("Vzjatka"), "vzjatka");
			
			table.conventionWindow = new ConventionSubWindow(pRemoteUser.mainWindow,
					HorizontalButton.create(RS.getString("Convention"), 5),
					RS.getString("Convention"), this, "PrefSW/conv");
			table.infoWindow = new TableInfoSubWindow(pRemoteUser.mainWindow, this, 
					HorizontalButton.create(RS.getString("Info"), 5),
					RS.getString("Info"), "info");

			// Runs after all four table fields are set, because it reads each of them, and before
			// the tab buttons are added.
			setDefaultTab(table);
			tabs.addButton(table.lastTrickWindow);
			tabs.addButton(table.scoreWindow);
			tabs.addButton(table.conventionWindow);
			tabs.addButton(table.infoWindow);

			((RemoteUser) table.remoteUser).mainWindow.commonWindows.add(table.lastTrickWindow);
			((RemoteUser) table.remoteUser).mainWindow.commonWindows.add(table.scoreWindow);
			((RemoteUser) table.remoteUser).mainWindow.commonWindows.add(table.conventionWindow);
			((RemoteUser) table.remoteUser).mainWindow.commonWindows.add(table.infoWindow);
			((RemoteUser) table.remoteUser).mainWindow.commonWindows.add(this);
		}

		INIT_UI: {
			// A 24-pixel strut sits above the tab content, and the tab area uses the chat
			// background color.
			tabs.innerPanel.add(Box.createVerticalStrut(24), BorderLayout.NORTH);
			tabs.innerPanel.setBackground(PropertyUtils.getColorProperty("chat.bg.color"));
			getContentPane().setLayout(new BorderLayout());
			InnerBorder inner = new InnerBorder();
			getContentPane().add(inner, BorderLayout.CENTER);
			MainGameArea mainArea = new MainGameArea();
			mainArea.setAllComponents(tabs.component, tabs.innerPanel);
			inner.add(mainArea, BorderLayout.CENTER);
			// If either coordinate is -1, setDefaultLocation places, sizes and docks the window.
			if (getLocation().getX() == -1 || getLocation().getY() == -1) {
				setDefaultLocation();
			}
		}
	}

	/**
	 * Activates the first undocked window, checked in this order: last trick, score, convention,
	 * info. When all four are docked, the convention window's dock button is closed and
	 * restoreButton is called on it before it becomes the default.
	 */
	public void setDefaultTab(BuraTable pt) {
		if (!pt.lastTrickWindow.isDocked()) {
			tabs.setActiveDefault(pt.lastTrickWindow);
		} else if (!pt.scoreWindow.isDocked()) {
			tabs.setActiveDefault(pt.scoreWindow);
		} else if (!pt.conventionWindow.isDocked()) {
			tabs.setActiveDefault(pt.conventionWindow);
		} else if (!pt.infoWindow.isDocked()) {
			tabs.setActiveDefault(pt.infoWindow);
		} else {
			pt.conventionWindow.getTitleBar().dockButton.close();
			restoreButton(pt.conventionWindow);
			tabs.setActiveDefault(pt.conventionWindow);
		}
	}

	@Override
	public void setDefaultLocation() {
		// Fixed default placement: 324 by 350 pixels at (700, 350), after which the window is
		// docked.
		setLocation(700, 350);
		setSize(324, 350);
		getTitleBar().dockButton.dock();
	}

	@Override
	protected String getSubWindowPrefsId() {
		// The id this window returns for its sub-window preferences.
		return "BuraSpec";
	}
}
