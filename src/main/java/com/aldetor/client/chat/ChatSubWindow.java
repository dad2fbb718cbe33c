/*
 * Hosts one ChatPanel in a draggable sub-window and restores its size, position and visibility
 * from a per-window Preferences node. The constructor builds the panel from the main window's
 * remote user and then calls loadPrefs(true), which places the window and then calls showByPrefs.
 * setChatPanel swaps the hosted panel later.
 */
package com.aldetor.client.chat;

import com.aldetor.client.GameMainWindow;
import com.aldetor.gui.WindowWithTabbedPanel;

import java.awt.BorderLayout;
import java.util.prefs.Preferences;

import javax.swing.JButton;

public class ChatSubWindow extends DraggableSubWindow
{
	public ChatPanel chat=null;
	private final String windowID;
	private final GameMainWindow mainWindow;
	private JButton tabButton;
	private WindowWithTabbedPanel tabPanel;
	public final ChatMainWindow parent;
	private final String helpUrl;

	ChatSubWindow(ChatMainWindow pParent, GameMainWindow pWindow, WindowWithTabbedPanel pTabPanel,
			String title, int pChatType, int pRecipientId,
			JButton pTabButton, boolean visible, String windowID,String helpUrl)
	{
		super(pWindow, pTabButton, title, pTabPanel);
		this.helpUrl = helpUrl;
		parent=pParent;
		this.windowID = windowID;			
		tabButton = pTabButton;
		mainWindow = pWindow;
		tabPanel = pTabPanel;
		chat = new ChatPanel(pWindow.remoteUser, pRecipientId, pChatType, title);
		addChatPanel(chat);
		loadPrefs(true);
	}

	public WindowWithTabbedPanel getTabs()
	{
		return tabPanel; 
	}

	public void setChatPanel(ChatPanel cp)
	{
		m_contentPane.remove(chat);
		addChatPanel(cp);
		chat=cp;
		// Revalidates after the swap so the new panel is laid out and painted.
		m_contentPane.validate();
		m_contentPane.repaint();
	}

	protected void addChatPanel(ChatPanel cp)
	{
		m_contentPane.add(cp, BorderLayout.CENTER);
	}

	protected String getWindowId()
	{
		return windowID;
	}
	
	public String getHelpUrlId() {
		return helpUrl;
	}
	public String getHelpUrl() {
		return "http://www.chat-help.example/"+helpUrl;
	}
	
	protected String getSubWindowPrefsId()
	{
		// A null id uses the plain "ChatSW" node; otherwise each id gets its own child node.
		if (windowID==null)
			return "ChatSW";
		else
			return "ChatSW/" + windowID;
	}

	public void loadPrefs(boolean pAutoShow)
	{
		m_userPrefs = Prefs();
		int anX=0,anY=0;
		try {
			// A missing X or Y becomes -1, which is passed on to moveWindow or setLocation; an
			// exception while reading leaves both at 0.
			if (m_userPrefs.get("X", null) != null) anX= m_userPrefs.getInt("X", getX());
			else anX = -1;
			// The default for Y reads getX(), but it applies only when the key is absent after
			// the presence check succeeded.
			if (m_userPrefs.get("Y", null) != null) anY= m_userPrefs.getInt("Y", getX());
			else anY = -1;
		} catch (Exception e) {
		}
		if (mainWindow!=null)
		{
			// Width and height fall back to the current size.
			setSize(m_userPrefs.getInt("width", getWidth()),
				m_userPrefs.getInt("height", getHeight()));
			moveWindow(anX, anY, this);
			gluePermanent();
		}
		else
		{
			setLocation(anX, anY);
		}

		if (pAutoShow)
		{
			showByPrefs();
		}
	}

	public void showByPrefs()
	{
		// state 2 is open, state 3 is closed
		if (m_currentState == 2)
			setVisible(true);
		else if (m_currentState == 3)
			setVisible(false);
		else
		{
			// The stored "show" flag is read only when the state is neither open nor closed, and
			// it defaults to the current visibility. Showing a window with a dock button removes
			// its tab button, docks it and restores X and Y, which default to 700 and 350.
			boolean show = m_userPrefs.getBoolean("show", isVisible());
			if (show)
			{
				m_currentState = 2;
				if (title != null && (title.dockButton != null))
				{
					setStateOver(false);
					tabPanel.removePanelButton(tabButton);
					title.dockButton.dock();
					setLocation(m_userPrefs.getInt("X", 700), m_userPrefs
							.getInt("Y", 350));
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

	public void repaint()
	{
		// Revalidates the content pane before each repaint.
		m_contentPane.validate();
		m_contentPane.repaint();
		super.repaint();
	}
	
	public JButton getTabButton()
	{
		return tabButton;
	}
}
