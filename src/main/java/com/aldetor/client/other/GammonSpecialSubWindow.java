/*
 * Draggable sub-window whose position, size and visibility come from a preferences node named
 * "GammonSW", or "GammonSW/" plus the window id. The constructor calls loadPrefs(true), which
 * already calls showByPrefs, and then calls showByPrefs again. The second call finds
 * m_currentState set to 2 or 3 and only reapplies visibility.
 */
package com.aldetor.client.other;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.chat.DraggableSubWindow;
import com.aldetor.gui.WindowWithTabbedPanel;

import java.util.prefs.Preferences;

import javax.swing.JButton;

public class GammonSpecialSubWindow extends DraggableSubWindow {

    private String windowID;
    private GameMainWindow mainWindow;
    private JButton tabButton;
    private WindowWithTabbedPanel tabPanel;

    public GammonSpecialSubWindow(GameMainWindow pMainWindow, WindowWithTabbedPanel main, JButton butt, String title, String windowID) {
        super(pMainWindow, butt, title, main);
        this.windowID = windowID;
        this.mainWindow = pMainWindow;
        this.tabButton = butt;
        this.tabPanel = main;
        loadPrefs(true);
        showByPrefs();
    }

    public String getHelpUrlId() {
        return "support/?id=170";
    }

    public JButton getTabButton() {
        return tabButton;
    }

    protected String getSubWindowPrefsId() {
        if (windowID == null) return "GammonSW";
        return "GammonSW/" +  windowID;
    }

    /**
     * Reads X and Y with defaults 350 and 700, and leaves both at 0 if reading fails. With a main
     * window it also sizes the window (default 324 by 350), moves it and glues it. Without one it
     * only sets the location.
     */
    public void loadPrefs(boolean pAutoShow) {
        m_userPrefs = Prefs();
        int anX = 0, anY = 0;
        try {
            anX = m_userPrefs.getInt("X",350);
            anY = m_userPrefs.getInt("Y",700);
        } catch (Exception e) {}
        if (mainWindow != null) {
            setSize(m_userPrefs.getInt("width",324), m_userPrefs.getInt("height",350));
            moveWindow(anX, anY, this);
            gluePermanent();
        } else {
            setLocation (anX,anY);
        }
        if (pAutoShow) {
            showByPrefs();
        }
    }

    /**
     * State 2 means shown and state 3 means hidden. Any other state reads "show", defaulting to
     * the current visibility, and records 2 or 3. When shown with a dock button, the window drops
     * its tab button, docks, and relocates using defaults X 700 and Y 350.
     */
    public void showByPrefs() {
        if (m_currentState == 2)
        {
            setVisible(true);
        } else
        if (m_currentState == 3)
        {
            setVisible(false);
        } else {
            boolean show = m_userPrefs.getBoolean("show", isVisible());
            if (show) {
                m_currentState = 2;
                if (title != null && title.dockButton != null) {
                    setStateOver(false);
                    tabPanel.removePanelButton( tabButton);
                    title.dockButton.dock();
                    setLocation(m_userPrefs.getInt("X", 700), m_userPrefs.getInt("Y", 350));
                }
                setVisible(true);
            } else {
                m_currentState = 3;
            }
        }
    }

    protected Preferences Prefs() {
        return GameMainWindow.Prefs(getSubWindowPrefsId());
    }
}
