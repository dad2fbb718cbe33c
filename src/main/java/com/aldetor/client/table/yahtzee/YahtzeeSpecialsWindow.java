/*
 * Tabbed side window for a Yahtzee table with a convention tab and an info tab. The constructor
 * creates both sub-windows and stores them on the table, registers them and itself in the main
 * window's list of common windows, then builds the tab bar and content area. setDefaultTab picks
 * the tab that starts active: the convention tab if it is not docked, else the info tab if that is
 * not docked; if both are docked, it first closes the convention dock button and restores its
 * button. A stored position of -1 on either axis makes the window fall back to its default place
 * and size.
 */
package com.aldetor.client.table.yahtzee;

import com.aldetor.client.convention.ConventionSubWindow;
import com.aldetor.client.other.InnerBorder;
import com.aldetor.client.other.MainGameArea;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableInfoSubWindow;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.MainWindow;
import com.aldetor.gui.common.HorizontalButton;
import com.aldetor.gui.common.WindowTabbedPanelAdapter;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.Box;
import javax.swing.JButton;

public class YahtzeeSpecialsWindow extends WindowTabbedPanelAdapter
{

    public YahtzeeSpecialsWindow(YahtzeeTable table, MainWindow pMainWindow, JButton pMenuButton, String pTitle, RemoteUser pRemoteUser)
    {
        super(pMainWindow, pMenuButton, pTitle, pRemoteUser);

        // These assignments must come before setDefaultTab, which reads both sub-windows from the
        // table fields.
        table.conventionWindow = new ConventionSubWindow(pRemoteUser.mainWindow, HorizontalButton.create(RS.getString("Convention"), 5), RS.getString("Convention"), this, "PrefSW/conv");
        table.infoWindow = new TableInfoSubWindow(pRemoteUser.mainWindow, this, HorizontalButton.create(RS.getString("Info"), 5), RS.getString("Info"), "info");

        setDefaultTab(table);

        tabs.addButton(table.conventionWindow);
        tabs.addButton(table.infoWindow);

        ((RemoteUser) table.remoteUser).mainWindow.commonWindows.add(table.conventionWindow);
        ((RemoteUser) table.remoteUser).mainWindow.commonWindows.add(this);

        // A 24-pixel strut fills the top of the tab content area.
        tabs.innerPanel.add(Box.createVerticalStrut(24), BorderLayout.NORTH);
        ((RemoteUser) table.remoteUser).mainWindow.commonWindows.add(table.infoWindow);
        tabs.innerPanel.setBackground(PropertyUtils.getColorProperty("chat.bg.color"));
        Container container = getContentPane();
        container.setLayout(new BorderLayout());

        InnerBorder inner = new InnerBorder();
        container.add(inner, BorderLayout.CENTER);
        MainGameArea mainArea = new MainGameArea();
        mainArea.setAllComponents(tabs.component, tabs.innerPanel);
        inner.add(mainArea, BorderLayout.CENTER);

        // A location of -1 on either axis is treated as unset, so the default place, size and
        // docking apply.
        if ((getLocation().getX() == -1) || (getLocation().getY() == -1))
        {
            setDefaultLocation();
        }
    }

    public void setDefaultTab(YahtzeeTable pt)
    {
        if (!pt.conventionWindow.isDocked())
        {
            tabs.setActiveDefault(pt.conventionWindow);
            return;
        }
        if (!pt.infoWindow.isDocked())
        {
            tabs.setActiveDefault(pt.infoWindow);
            return;
        }
        // With both sub-windows docked, the convention dock button is closed and its button
        // restored to the tab bar before it becomes the default tab.
        pt.conventionWindow.getTitleBar().dockButton.close();
        restoreButton(pt.conventionWindow);
        tabs.setActiveDefault(pt.conventionWindow);
    }

    @Override
	public void setDefaultLocation()
    {
        // Defaults to 324 by 350 pixels at (700, 350), and is then docked through its title bar.
        setLocation(700, 350);
        setSize(324, 350);
        getTitleBar().dockButton.dock();

    }

    @Override
	protected String getSubWindowPrefsId()
    {
        // Fixed id string handed to the base class through getSubWindowPrefsId.
        return "YahtzeeSpec";
    }
}
