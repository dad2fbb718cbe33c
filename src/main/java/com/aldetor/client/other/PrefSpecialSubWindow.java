/*
 * Draggable sub-window that keeps its position, size and visibility in Preferences, under a node
 * named "PrefSW" or "PrefSW/" followed by the window id. The constructor loads the saved position
 * and size and then shows or hides the window from the stored state. showByPrefs reads the "show"
 * preference only while the state is neither 2 nor 3; it then fixes the state at 2 when shown or 3
 * when hidden, so later calls just repeat that state.
 */
package com.aldetor.client.other;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.chat.DraggableSubWindow;
import com.aldetor.gui.WindowWithTabbedPanel;

import java.util.prefs.Preferences;

import javax.swing.JButton;

public class PrefSpecialSubWindow extends DraggableSubWindow
{
    private String windowID;

    private GameMainWindow mainWindow;

    private JButton tabButton;

    private WindowWithTabbedPanel tabPanel;

    public PrefSpecialSubWindow(GameMainWindow pMainWindow, WindowWithTabbedPanel main, JButton butt, String title, String windowID)
    {
        super(pMainWindow, butt, title, main);
        this.windowID = windowID;
        this.mainWindow = pMainWindow;
        this.tabButton = butt;
        this.tabPanel = main;
        // Loading with auto-show already calls showByPrefs, so the next line runs it a second time
        // with the state already decided.
        loadPrefs(true);
        this.showByPrefs();
    }

    public String getHelpUrlId()
    {
        return "support/?id=" + "170";
    }

    public JButton getTabButton()
    {
        return tabButton;
    }

    /**
     * A null windowID makes all such windows share one preferences node.
     */
    protected String getSubWindowPrefsId()
    {
        if (windowID == null)
        {
            return "PrefSW";
        }
        return "PrefSW/" + windowID;
    }

    /**
     * If reading X or Y throws, the window falls back to 0,0. The defaults are X 350 and Y 700,
     * with a size of 324 by 350. With a main window the size is applied and the window is moved
     * and glued through the parent class; without one, it is only placed.
     */
    public void loadPrefs(boolean pAutoShow)
    {
        m_userPrefs = Prefs();
        int anX = 0;
        int anY = 0;
        try
        {
            anX = m_userPrefs.getInt("X", 350);
            anY = m_userPrefs.getInt("Y", 700);
        }
        catch (Exception e)
        {
        }
        if (mainWindow != null)
        {
            this.setSize(m_userPrefs.getInt("width", 324), m_userPrefs.getInt("height", 350));
            moveWindow(anX, anY, this);
            gluePermanent();
        }
        else
        {
            this.setLocation(anX, anY);
        }
        if (pAutoShow)
        {
            showByPrefs();
        }
    }

    public void showByPrefs()
    {
        if (m_currentState == 2)
        {
            setVisible(true);
        }
        else if (m_currentState == 3)
        {
            setVisible(false);
        }
        else
        {
            // The stored flag defaults to the current visibility.
            boolean show = m_userPrefs.getBoolean("show", this.isVisible());
            if (show)
            {
                m_currentState = 2;
                // When shown with a dock button, the window takes its button off the tab panel,
                // docks, and is placed at X and Y, which here default to 700 and 350.
                if (title != null && title.dockButton != null)
                {
                    this.setStateOver(false);
                    tabPanel.removePanelButton(tabButton);
                    title.dockButton.dock();
                    this.setLocation(m_userPrefs.getInt("X", 700), m_userPrefs.getInt("Y", 350));
                }
                setVisible(true);
            }
            else
            {
                m_currentState = 3;
            }
        }
    }

    protected Preferences Prefs()
    {
        return GameMainWindow.Prefs(getSubWindowPrefsId());
    }
}
