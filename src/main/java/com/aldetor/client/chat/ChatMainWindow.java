/*
 * Builds a dockable tabbed chat window with four sub-windows (room, table, private and user
 * search), a ClientChat tied to the private tab's button, and a small cursor window. The
 * constructor creates these in order, picks the default tab, adds the tab buttons, wraps the tab
 * area in InnerBorder and MainGameArea, places the window at a default spot when its location is
 * (-1,-1), and finally hands the table window to clientChat. On first run, showByPrefs stores
 * preferences and places the window beside the main window before deferring to the superclass.
 * Each paint refreshes the private tab while it is docked.
 */
package com.aldetor.client.chat;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.other.InnerBorder;
import com.aldetor.client.other.MainGameArea;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TabbedFrame;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.HorizontalButton;
import com.aldetor.gui.common.NotificationButton;
import com.aldetor.gui.common.TabbedPanel;
import com.aldetor.gui.common.WindowTabbedPanelAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JWindow;

public final class ChatMainWindow extends WindowTabbedPanelAdapter {

    /**
     * Not final and starts as null, but the constructor assigns it before any use in this class.
     */
    public ChatSubWindow tableWindow = null;
    public final ChatSubWindow privateWindow;
    public final ChatSubWindow allWindow;
    public final FindSubWindow findWindow;

    public final Vector m_IgnoreList = new Vector();

    public final ClientChat clientChat;
/**
 * The two icons are loaded from properties by field initializers, which run before the constructor
 * body.
 */
final JWindow cursorImage;
final ImageIcon overWindow = PropertyUtils.getImageIconProperty("win.icon.dock");
final ImageIcon outsideWindow = PropertyUtils.getImageIconProperty("win.icon.close");
final JLabel iconLabel = new JLabel();

    public ChatMainWindow(GameMainWindow pMainWindow, JButton pTabButton, String pTitle, RemoteUser pRemoteUser, boolean pChatColor) {
        super(pMainWindow, pTabButton, pTitle, pRemoteUser);

// A 20x20 window owned by this one, with a green background and iconLabel as its only content.
cursorImage = new JWindow(ChatMainWindow.this);
cursorImage.setBackground(Color.GREEN);
cursorImage.setSize(20,20);
cursorImage.getContentPane().add(iconLabel);


        // Each sub-window gets its own title, numeric code, tab button and string key. Only the
        // private window gets true and a notifying button, and only the room button uses the
        // main.tabs offset rather than the chat.toolbar one.
        allWindow = new ChatSubWindow(this, pMainWindow, this, RS.getString("Room"), 1, -1,
                HorizontalButton.create( RS.getString("Room"), PropertyUtils.getIntProperty("main.tabs.left.offset") ), false, "all", "support/?id=171");
        tableWindow = new ChatSubWindow(this, pMainWindow, this, RS.getString("Table"), 2, -1,
                HorizontalButton.create( RS.getString("Table"), PropertyUtils.getIntProperty("chat.toolbar.left.offset") ), false, "table", "support/?id=171");
        privateWindow = new ChatSubWindow(this, pMainWindow, this, RS.getString("Private"), 4, -1,
                NotificationButton.createNotified( RS.getString("Private"), PropertyUtils.getIntProperty("chat.toolbar.left.offset") ), true, "private", "support/?id=171");
        findWindow = new FindSubWindow(pMainWindow, this, RS.getString("Users"), pRemoteUser,
                HorizontalButton.create( RS.getString("Users"), PropertyUtils.getIntProperty("chat.toolbar.left.offset") ), "support/?id=171");
        // Must come after privateWindow exists, because it takes that window's tab button; the
        // font size is read from the main window at this moment.
        clientChat = new ClientChat(pRemoteUser, pMainWindow.fontSize, privateWindow.getTabButton(), pChatColor);

        // Runs before the buttons are added to tabs below.
        setActiveTab();

        // The order of these calls sets the tab order.
        tabs.addButton(allWindow);
        tabs.addButton(tableWindow);
        tabs.addButton(privateWindow);
        tabs.addButton(findWindow);
        tabs.innerPanel.add(Box.createVerticalStrut(24), BorderLayout.NORTH);
        getContentPane().setLayout(new BorderLayout());
        InnerBorder inner = new InnerBorder();
        getContentPane().add(inner, BorderLayout.CENTER);
        MainGameArea mainArea = new MainGameArea();
        mainArea.setAllComponents(tabs.component, tabs.innerPanel);
        inner.add(mainArea, BorderLayout.CENTER);

        // The comparison is exact, so only a location of exactly (-1,-1) triggers the default
        // placement.
        if (getLocation().getX() == -1 && getLocation().getY() == -1)
            setDefaultLocation();

        // Runs last, once every sub-window has been built.
        clientChat.updateInfoAboutTableWindow(tableWindow);
    }

    public void setActiveTab() {
        // Picks the first window in the order room, table, private, search whose isDocked is
        // false; when all four are docked, the default tab is left unchanged.
        if (!allWindow.isDocked()) {
            tabs.setActiveDefault(allWindow);
        } else if (!tableWindow.isDocked()) {
            tabs.setActiveDefault(tableWindow);
        } else if (!privateWindow.isDocked()) {
            tabs.setActiveDefault(privateWindow);
        } else if (!findWindow.isDocked()) {
            tabs.setActiveDefault(findWindow);
        }
    }

    public void setDefaultLocation() {
        // Fixed spot and size of 324x350, which is above the minimum of 315x213; the window is
        // then docked and put into the hidden state.
        setLocation(700, 0);
        setSize(324, 350);
        getTitleBar().dockButton.dock();
        setHiddenState();
    }

    protected int getMinHeight() {
        return 213;
    }

    protected int getMinWidth() {
        return 315;
    }

    public void makePanelActive(TabbedFrame frame) {
        super.makePanelActive(frame);
    }

    public final void setActiveTab(ChatSubWindow pPrivateWindow) {
        // Works for any ChatSubWindow despite the parameter name; its button must be a JButton, or
        // the cast throws ClassCastException.
        tabs.setActiveTab(pPrivateWindow, (JButton)pPrivateWindow.getButton(), true);
    }

    public void showByPrefs() {
        // firstrun defaults to true when the key is absent, so only the first call on a fresh
        // preference store takes this branch, and it writes false for later runs. For example, a
        // main window at x=100, y=50 and 800 wide puts the chat at (900,50), sized 320x350.
        boolean firstRun = m_userPrefs.getBoolean("firstrun", true);
        if (firstRun) {
            m_userPrefs.putBoolean("firstrun", false);
            m_userPrefs.putBoolean("show", true);
            setLocation(((RemoteUser) remoteUser).mainWindow.getX() + ((RemoteUser) remoteUser).mainWindow.getWidth(), ((RemoteUser) remoteUser).mainWindow.getY());
            setSize(320, 350);
            m_userPrefs.putInt("width", 320);
            m_userPrefs.putInt("height", 350);
            getTitleBar().dockButton.dock();
            open();
        }
        // Reached on both paths, so on first run the superclass acts on the preferences just
        // written.
        super.showByPrefs();
    }

    protected String getSubWindowPrefsId() {
        return "Chat";
    }

    public void paint(Graphics g) {
        // Runs on every repaint: while the private window is docked it is revalidated, activated,
        // repainted and its over state is cleared, before tabs.refresh and the superclass paint.
        if (privateWindow.isDocked()) {
            validate();
            privateWindow.activate();
            privateWindow.validate();
            privateWindow.repaint();
            privateWindow.setStateOver(false);
        }
        tabs.refresh();
        super.paint(g);
    }

    public TabbedPanel getTabbedPanel() {
        return tabs;
    }
}
