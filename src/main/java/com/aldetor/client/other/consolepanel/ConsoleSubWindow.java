/*
 * A sub-window that hosts a ConsolePanel inside an inner bordered panel filling the content pane.
 * It centres itself when no location is set, and it reports a minimum size of 400x360 and the
 * preference id "Console".
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.other.InnerBorderWithUpperLine;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.MainWindow;
import com.aldetor.gui.common.SubWindow;

import java.awt.BorderLayout;

import javax.swing.JButton;

/**
 *  Консоль управления сайтом
 */

public class ConsoleSubWindow extends SubWindow
{
    InnerBorderWithUpperLine inner = null;
    public ConsolePanel consolePanel = null;

    public ConsoleSubWindow(MainWindow frame, JButton button, String title, RemoteUser remoteUser)
    {
        super(frame, button, title, remoteUser);

        inner = new InnerBorderWithUpperLine();
        inner.setOpaque(false);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(inner, BorderLayout.CENTER);
        consolePanel = new ConsolePanel(remoteUser);
        inner.add(consolePanel, BorderLayout.CENTER);
        // A coordinate of -1 means no position was set, so the window is centred.
        if (getLocation().getX() == -1 || getLocation().getY() == -1)
        {
            setDefaultLocation();
        }
    }

    public String getHelpUrlId()
    {
        // Returns an empty help id.
        return "";
    }

    public void setDefaultLocation()
    {
        // Centring example: a 1920-pixel-wide screen and a 400-pixel window give x = 760.
        int centerx = (int)(getToolkit().getScreenSize().getWidth() - getWidth()) / 2;
        int centery = (int)(getToolkit().getScreenSize().getHeight() - getHeight()) / 2;
        setLocation(centerx, centery);
    }

    protected int getMinHeight()
    {
        return 360;
    }

    protected int getMinWidth()
    {
        return 400;
    }

    public void open()
    {
        super.open();
    }

    protected String getSubWindowPrefsId()
    {
        return "Console";
    }

}
