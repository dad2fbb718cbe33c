/*
 * Builds a dockable child window that remembers its position, size and visibility in per-window
 * Preferences. The constructor loads the stored geometry without showing the window and registers
 * it with the main window. setGameRoot reloads the preferences and also applies the stored
 * visibility through showByPrefs. storePosition writes everything back under the same keys, and
 * close hides the window and replays windowClosed to every listener so that the dock button
 * resets.
 */
package com.aldetor.gui.common;

import com.aldetor.client.GameMainWindow;
import com.aldetor.gui.MainWindow;
import com.aldetor.server.Logger;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.prefs.Preferences;

public abstract class ButtonlessSubWindow extends AbstractGluedWindow
{
    protected Preferences m_userPrefs;
    private String gameRoot = "";
    /**
     * Lets storePosition save "show" as true for a window that is hidden at the moment but should
     * reappear.
     */
    private boolean wasHidden = false;
    public ButtonlessSubWindow(MainWindow f, String caption)
    {
        super(f, caption);
        title.addExtButton(new HelpButton());

        setMainWindow(f);
        loadPrefs(false);
        f.addSubWindow(this);

        // Closing or closed events both reset the title's dock button, so it never stays in a
        // docked state for a window that has gone.
        addWindowListener(new WindowAdapter()
                          {
                              public void windowClosed(WindowEvent e)
                              {
                                  title.dockButton.close();
                              }

                              public void windowClosing(WindowEvent e)
                              {
                                  title.dockButton.close();
                              }
                          });
    }

    public void setWasHidden(boolean b)
    {
        wasHidden = b;
    }

    public boolean isWasHidden()
    {
        return wasHidden;
    }

    public final MenuButton getMenuButton()
    {
        return new SubMenuButton(this);
    }

    public DockButton getDockButton()
    {
        return new DockButton(this);
    }

    public void close()
    {
        if (isVisible())
        {
            setVisible(false);
            // Hiding the window does not fire windowClosed, so a synthetic event is built and
            // delivered by hand to every registered listener, including the dock-reset one added
            // in the constructor.
            WindowListener[] listeners = getWindowListeners();
            WindowEvent windowEvent = new WindowEvent(this, 100);
            for(int i=0;i<listeners.length;i++)
            {
                listeners[i].windowClosed(windowEvent);
            }
            setWasHidden(false);
        }
    }
    public final boolean isDocked()
    {
        return title.dockButton.docked;
    }
    public final void setGameRoot(String pGame)
    {
        // A null or empty name clears the root; any other name is stored with a leading slash, so
        // "abc" becomes "/abc".
        if ((pGame != null) && (pGame.length() > 0))
        {
            gameRoot = "/" + pGame;
        }
        else
        {
            gameRoot = "";
        }
        loadPrefs(true);

    }
    public void loadPrefs(boolean pAutoShow)
    {
        // The preference node comes from getSubWindowPrefsId, which defaults to the class name, so
        // each subclass gets its own stored values.
        m_userPrefs = Prefs();

        int anX=0,anY=0;
        try
        {
            anX = m_userPrefs.getInt("X", getX());
            anY = m_userPrefs.getInt("Y", getY());
        }
        catch (Exception e)
        {
        }
        // Size and glue are restored only when a main window is attached; without one, only the
        // location is applied.
        if (mainWindow != null)
        {
            setSize(m_userPrefs.getInt("width", getWidth()), m_userPrefs.getInt("height", getHeight()));
            moveWindow(anX, anY,this);
            setLocation(anX,anY);
            gluePermanent();
        }
        else
        {
            setLocation(anX,anY);
        }
        if (pAutoShow)
        {
            showByPrefs();
        }
        Logger.log(4, "show subwindow {" + getSubWindowPrefsId()+", autoshow="+pAutoShow+"}");
    }

    public void showByPrefs()
    {
        // State 2 forces the window shown and state 3 forces it hidden. Only when neither is set
        // yet does the stored "show" flag decide, and the result is recorded as 2 or 3 so later
        // calls skip the preference lookup.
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
            boolean show = m_userPrefs.getBoolean("show", isVisible());
            if (show)
            {
                m_currentState = 2;
                setVisible(true);
                if ((title != null)&&(title.dockButton != null))
                    title.dockButton.dock();
            }
            else
                m_currentState = 3;
        }
    }

    public final void storePosition()
    {
        // A coordinate of -1 is clamped to 0 before saving, so it is never written to the
        // preferences.
        if (getX() == -1) setLocation(0, getY());
        if (getY() == -1) setLocation(getX(), 0);
        m_userPrefs.putInt("X", getX());
        m_userPrefs.putInt("Y", getY());
        m_userPrefs.putInt("width", getWidth());
        m_userPrefs.putInt("height", getHeight());
        // The window counts as shown if it is visible now or is marked as hidden for the moment.
        m_userPrefs.putBoolean("show", isVisible() || wasHidden);
    }
    protected Preferences Prefs()
    {
        Logger.log(4, getSubWindowPrefsId());
        return GameMainWindow.Prefs(getSubWindowPrefsId());
    }

    protected String getSubWindowPrefsId()
    {
        return getClass().getName();
    }
}
