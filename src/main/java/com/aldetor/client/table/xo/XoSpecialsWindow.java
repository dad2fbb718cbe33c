/*
 * Creates the side window with tabs for an xo table, holding the convention and info sub-windows.
 * Both sub-windows are stored on the table, registered with the main window's commonWindows along
 * with this window, and added as tabs. The tabs are shown inside an InnerBorder and a
 * MainGameArea. setDefaultTab activates the convention tab if it is not docked, otherwise the info
 * tab. If both are docked, it closes the convention window's dock and restores its tab button
 * first.
 */
package com.aldetor.client.table.xo;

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

public class XoSpecialsWindow extends WindowTabbedPanelAdapter {

  public XoSpecialsWindow(final XoTable table, final MainWindow pMainWindow,
                          final JButton pMenuButton,
                          final String pTitle, RemoteUser pRemoteUser) {
    super(pMainWindow, pMenuButton, pTitle, pRemoteUser);

    // The table fields must be set here, before setDefaultTab reads them.
    table.conventionWindow = new ConventionSubWindow(pRemoteUser.mainWindow,
             HorizontalButton.create(RS.getString("Convention"),
           5),
           RS.getString("Convention")
             ,this, "PrefSW/conv");
    table.infoWindow = new TableInfoSubWindow(pRemoteUser.mainWindow,
        this,
        HorizontalButton.create(RS.getString("Info"), 5),
        RS.getString("Info"), "info");
    setDefaultTab(table);
    this.tabs.addButton(table.conventionWindow);
    this.tabs.addButton(table.infoWindow);
    ((RemoteUser) table.remoteUser).mainWindow.commonWindows.add(table.conventionWindow);
    ((RemoteUser) table.remoteUser).mainWindow.commonWindows.add(this);
    // Puts a 24 px gap at the top of the tab area.
    this.tabs.innerPanel.add(Box.createVerticalStrut(24), BorderLayout.NORTH);
    ((RemoteUser) table.remoteUser).mainWindow.commonWindows.add(table.infoWindow);
    tabs.innerPanel.setBackground(PropertyUtils.getColorProperty("chat.bg.color"));
    getContentPane().setLayout(new BorderLayout());
    InnerBorder inner = new InnerBorder();
    getContentPane().add(inner, BorderLayout.CENTER);

    MainGameArea mainArea = new MainGameArea();
    mainArea.setAllComponents(tabs.component, tabs.innerPanel);
    inner.add(mainArea, BorderLayout.CENTER);

    // An X or Y of -1 is taken to mean no stored position; the window then gets its default place
    // and size and is docked.
    if (getLocation().getX() == -1 || getLocation().getY() == -1) {
      setDefaultLocation();
    }


  }

  public void setDefaultTab(final XoTable pt) {
    if (!pt.conventionWindow.isDocked()) {
      tabs.setActiveDefault(pt.conventionWindow);
    }  else {
      if (!pt.infoWindow.isDocked()) {
        tabs.setActiveDefault(pt.infoWindow);
      } else {
        // both sub-windows are docked: bring the convention tab back
        pt.conventionWindow.getTitleBar().dockButton.close();
        restoreButton(pt.conventionWindow);
        tabs.setActiveDefault(pt.conventionWindow);
      }
    }
  }

  public void setDefaultLocation() {
    // Default placement is 700,350 with a size of 324×350, after which the window is docked.
    setLocation(700, 350);
    setSize(324, 350);
    getTitleBar().dockButton.dock();
  }

  /**
   * Key under which this window's sub-window preferences are kept.
   */
  protected String getSubWindowPrefsId() {
    return "XoSpec";
  }

}
