/*
 * Builds the tabbed side window of a PrefTable. The constructor creates six sub-windows, stores
 * each into a field of the given PrefTable, and adds their tab buttons. It then registers them and
 * itself in the main window's commonWindows list and assembles the content pane. The played-games
 * sub-window is added as a tab and registered only when the table's convention reports
 * isPrefRazbojnik.
 */
package com.aldetor.client.table;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.convention.ConventionSubWindow;
import com.aldetor.client.other.InnerBorder;
import com.aldetor.client.other.MainGameArea;
import com.aldetor.client.other.PrefSpecialSubWindow;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableInfoSubWindow;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.HorizontalButton;
import com.aldetor.gui.common.WindowTabbedPanelAdapter;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JButton;

final class PrefSpecialsWindow extends WindowTabbedPanelAdapter {

	PrefSpecialsWindow(PrefTable prefTable, GameMainWindow mainWindow, JButton but, String title) {
		super(mainWindow, but, title, prefTable.remoteUser);
		prefTable.puljaWindow = new PrefSpecialSubWindow(((RemoteUser) prefTable.remoteUser).mainWindow, this, HorizontalButton.create(RS.getString("Pulja"), 5), RS.getString("Pulja"), "pulja");
		prefTable.logWindow = new PrefSpecialSubWindow(((RemoteUser) prefTable.remoteUser).mainWindow, this, HorizontalButton.create(RS.getString("Log"), 5), RS.getString("Log"), "log");
		prefTable.vzjatkaWindow = new PrefSpecialSubWindow(((RemoteUser) prefTable.remoteUser).mainWindow, this, HorizontalButton.create(RS.getString("Vzjatka"), 5), RS.getString("Vzjatka"), "vzjatka");
		prefTable.conventionWindow = new ConventionSubWindow(((RemoteUser) prefTable.remoteUser).mainWindow, HorizontalButton.create(RS.getString("Convention"), 5), RS.getString("Convention"), this, "PrefSW/conv");
		prefTable.playedGamesWindow = new PrefSpecialSubWindow(((RemoteUser) prefTable.remoteUser).mainWindow, this, HorizontalButton.create(RS.getString("Played games"), 5), RS.getString("Played games"), "played");
		prefTable.infoWindow = new TableInfoSubWindow(((RemoteUser) prefTable.remoteUser).mainWindow, this, HorizontalButton.create(RS.getString("Info"), 5), RS.getString("Info"), "info");

		// The starting tab is chosen before any tab button is added.
		setDefaultTab(prefTable);
		tabs.addButton(prefTable.vzjatkaWindow);
		tabs.addButton(prefTable.puljaWindow);
		tabs.addButton(prefTable.logWindow);
		if (prefTable.convention.isPrefRazbojnik()) {
			tabs.addButton(prefTable.playedGamesWindow);
		} else {
			// Still created and stored in PrefTable, so the field is set for every convention, but
			// hidden and given no tab.
			prefTable.playedGamesWindow.setVisible(false);
		}
		tabs.addButton(prefTable.conventionWindow);
		tabs.addButton(prefTable.infoWindow);
		((RemoteUser) prefTable.remoteUser).mainWindow.commonWindows.add(prefTable.vzjatkaWindow);
		((RemoteUser) prefTable.remoteUser).mainWindow.commonWindows.add(prefTable.puljaWindow);
		((RemoteUser) prefTable.remoteUser).mainWindow.commonWindows.add(prefTable.logWindow);
		if (prefTable.convention.isPrefRazbojnik()) {
			((RemoteUser) prefTable.remoteUser).mainWindow.commonWindows.add(prefTable.playedGamesWindow);
		}
		((RemoteUser) prefTable.remoteUser).mainWindow.commonWindows.add(prefTable.conventionWindow);
		((RemoteUser) prefTable.remoteUser).mainWindow.commonWindows.add(prefTable.infoWindow);
		((RemoteUser) prefTable.remoteUser).mainWindow.commonWindows.add(this);

		// A 24-pixel strut takes the top of the inner panel above the tab content.
		tabs.innerPanel.add(Box.createVerticalStrut(24), BorderLayout.NORTH);
		tabs.innerPanel.setBackground(PropertyUtils.getColorProperty("chat.bg.color"));
		getContentPane().setLayout(new BorderLayout());
		InnerBorder inner = new InnerBorder();
		getContentPane().add(inner, BorderLayout.CENTER);
		MainGameArea mainArea = new MainGameArea();
		mainArea.setAllComponents(tabs.component, tabs.innerPanel);
		inner.add(mainArea, BorderLayout.CENTER);

		// A coordinate of -1 is treated as no stored position, so the fixed default placement
		// applies.
		if (getLocation().getX() == -1.0 || getLocation().getY() == -1.0) {
			setDefaultLocation();
		}
	}

	/**
	 * Selects the first sub-window whose isDocked returns false, in the order vzjatka, pulja, log,
	 * convention, played games, info; played games is checked even when it has no tab. If all
	 * report docked, the convention window's dock button closes it, its tab button is restored and
	 * it becomes the default.
	 */
	public void setDefaultTab(PrefTable pt) {
		if (!pt.vzjatkaWindow.isDocked()) {
			tabs.setActiveDefault(pt.vzjatkaWindow);
		} else if (!pt.puljaWindow.isDocked()) {
			tabs.setActiveDefault(pt.puljaWindow);
		} else if (!pt.logWindow.isDocked()) {
			tabs.setActiveDefault(pt.logWindow);
		} else if (!pt.conventionWindow.isDocked()) {
			tabs.setActiveDefault(pt.conventionWindow);
		} else if (!pt.playedGamesWindow.isDocked()) {
			tabs.setActiveDefault(pt.playedGamesWindow);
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
		// Fixed fallback of 324 by 350 pixels at (700, 350); the window's own title bar then docks
		// it.
		setLocation(700, 350);
		setSize(324, 350);
		getTitleBar().dockButton.dock();
	}

	@Override
	protected String getSubWindowPrefsId() {
		// Constant identifier handed to the base class for this window type.
		return "PrefSpec";
	}
}
