/*
 * Builds a floating tabbed window that holds the table's Convention and Info sub-windows. The
 * constructor creates both sub-windows, stores them on the table, and registers them and this
 * window in the main window's common window list. It then picks the default tab and lays out the
 * tabs inside an inner border. When either coordinate of its location is -1, it falls back to a
 * fixed placement and docks itself.
 */
package com.aldetor.prefnew;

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

import javax.swing.Box;
import javax.swing.JButton;

public class PreferanceSpecialsWindow extends WindowTabbedPanelAdapter
{
  public PreferanceSpecialsWindow(final PreferanceTable table,
                                final MainWindow pMainWindow,
                                final JButton pMenuButton,
                                final String pTitle,
                                final RemoteUser pRemoteUser)
  {
    super(pMainWindow, pMenuButton, pTitle, pRemoteUser);

    // Replaces whatever sub-windows the table held, so afterwards the table's fields refer to this
    // window's tabs.
    table.conventionWindow = new ConventionSubWindow(pRemoteUser.mainWindow, HorizontalButton.create(RS.getString("Convention"), 5), RS.getString("Convention"), this, "PrefSW/conv");
    table.infoWindow = new TableInfoSubWindow(pRemoteUser.mainWindow, this, HorizontalButton.create(RS.getString("Info"), 5), RS.getString("Info"), "info");

    // Needs both sub-windows created above, because it reads their docked state.
    setDefaultTab(table);

    tabs.addButton(table.conventionWindow);
    tabs.addButton(table.infoWindow);
    ((RemoteUser) table.remoteUser).mainWindow.commonWindows.add(table.conventionWindow);
    ((RemoteUser) table.remoteUser).mainWindow.commonWindows.add(this);
    tabs.innerPanel.add(Box.createVerticalStrut(24),BorderLayout.NORTH);
    ((RemoteUser) table.remoteUser).mainWindow.commonWindows.add(table.infoWindow);
    tabs.innerPanel.setBackground(PropertyUtils.getColorProperty("chat.bg.color"));

    getContentPane().setLayout(new BorderLayout());

    InnerBorder inner = new InnerBorder();
    getContentPane().add(inner, BorderLayout.CENTER);

    MainGameArea mainArea = new MainGameArea();
    mainArea.setAllComponents(tabs.component, tabs.innerPanel);
    inner.add(mainArea, BorderLayout.CENTER);

    if(getLocation().getX() == -1 || getLocation().getY() == -1)
      setDefaultLocation();
  }

  public void setDefaultTab(PreferanceTable pt)
  {
    // Prefers an undocked convention window, then an undocked info window. When both are docked,
    // it closes the convention window's dock button, restores that window and makes it active.
    if(!pt.conventionWindow.isDocked())
      tabs.setActiveDefault(pt.conventionWindow);
    else if(!pt.infoWindow.isDocked())
      tabs.setActiveDefault(pt.infoWindow);
    else
    {
      pt.conventionWindow.getTitleBar().dockButton.close();
      restoreButton(pt.conventionWindow);
      tabs.setActiveDefault(pt.conventionWindow);
    }
  }

  /**
   * Places a 324 by 350 window at 700, 350, then docks it through its title bar.
   */
  public void setDefaultLocation()
  {
    setLocation(700,350);
    setSize(324,350);
    getTitleBar().dockButton.dock();
  }

  /**
   * The id under which this sub-window's preferences are kept.
   */
  protected String getSubWindowPrefsId()
  {
    return "PreferanceSpec";
  }
}
