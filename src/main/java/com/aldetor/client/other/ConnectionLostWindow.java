package com.aldetor.client.other;

import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.SubWindow;

import java.awt.Component;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;

public class ConnectionLostWindow extends ButtonChoice {
	private RemoteUser m_remoteUser;
	private Vector m_allWindows; // windows hidden when the connection was lost
	private boolean[] m_allButtons = new boolean[100]; // enabled state of the tab buttons before disabling them
	
	// saved windows type
	public static final int UNKNOWN_WINDOW =	0;
	public static final int LOG_WINDOW =		1;
	public static final int SCORE_WINDOW =		2;
	public static final int VZJATKA_WINDOW =	3;
	public static final int CONVENTION_WINDOW =	4;
	
	/**
	 * Window shown when the connection to the server is lost
	 * @param remoteUser - RemoteUser
	 */
	public ConnectionLostWindow(RemoteUser remoteUser) {
		super(remoteUser.mainWindow, 
				RS.getString("Connection to server lost"),
				remoteUser.mainWindow.getGlassPane(), // is blocked always
				ModalWindowHolder.EMPTY);
		m_remoteUser = remoteUser;
		m_allWindows = new Vector();
	}

	public void setStartAfter() {
		((RemoteUser)m_remoteUser).mainWindow.getGlassPane().setVisible(true); // glass pane
		((RemoteUser)m_remoteUser).mainWindow.rightButtons.setVisible(false); // right side buttons
		saveAllWindows(); // hide and remember the open sub windows
		// disable all tab buttons of the main window while the connection is lost
		Component[] c = ((RemoteUser)m_remoteUser).mainWindow.tabs.buttons.getComponents();
		// The array holds 100 entries, so more than 100 tab buttons would throw
		// ArrayIndexOutOfBoundsException here.
		for (int i=0; i<c.length; i++) {
			m_allButtons[i] = c[i].isEnabled();
			c[i].setEnabled(false);
		}
		((RemoteUser)m_remoteUser).mainWindow.tabs.setActiveTab(((RemoteUser)m_remoteUser).mainWindow.lobby, (JButton)((RemoteUser)m_remoteUser).mainWindow.tabs.buttons.getComponent(0), false); // activate lobby
		((RemoteUser)m_remoteUser).mainWindow.lobby.setHallsRoomsPanelVisible(false); // hide halls and rooms panel
		((RemoteUser)m_remoteUser).mainWindow.lobby.setInfoMessage(RS.getString("Connection lost!")); // set info message
		setUsualLocation();
	}
	
	public boolean processButtonSelect(Object buttonID) {
		try {
			// Any button other than BUTTON_1, or a null ID, takes the "no" branch, but both
			// branches end in sendMessage and so exit the client.
			if (buttonID != null && buttonID.equals(BUTTON_1)) { // "yes" 
				sendMessage(true);
			}
			else { // "no"
				sendMessage(false);
			}
		} 
		catch (Exception e) {
			// the client is being closed, no message needed
		}
		// Returning false is reached only when sendMessage returns, which System.exit never does.
		return false;
	}

	public void sendMessage(boolean b) throws Exception {
		System.exit(0);	
	}

	/**
	 * Restores the main window when hidden and the connection is no longer lost
	 */
	public void setVisible(boolean b) {
		super.setVisible(b);
		if (!b) { // hidden
			// The status is cleared only here, so hiding the window while the user is still
			// flagged as disconnected leaves the main window blocked.
			if (!m_remoteUser.getConnectionLostStatus()) // if connection is in fact lost status will be unchanged
				removeWindow(true);
		}
		else {
			button1.setEnabled(true);
		}
	}
	
	/**
	 * UI operation and repair after closing window.
	 */
	private void removeWindow(boolean isRestored) {
		// Windows come back first, before the glass pane is hidden, because they were hidden
		// before it is shown.
		restoreAllWindows();
		((RemoteUser)m_remoteUser).mainWindow.getGlassPane().setVisible(false); // hide glassPane
		((RemoteUser)m_remoteUser).mainWindow.rightButtons.setVisible(true);  // show right side buttons
		// Restores each tab button to the state saved in setStartAfter, so the tab count must not
		// change between the two calls and must stay at 100 or fewer.
		for (int i=0; i<((RemoteUser)m_remoteUser).mainWindow.tabs.buttons.getComponents().length; i++) // restoring enable state of main buttons
			((RemoteUser)m_remoteUser).mainWindow.tabs.buttons.getComponent(i).setEnabled(m_allButtons[i]);
		((RemoteUser)m_remoteUser).mainWindow.lobby.setHallsRoomsPanelVisible(true); // show halls and rooms panel
		((RemoteUser)m_remoteUser).mainWindow.lobby.setInfoMessage(""); // clear info message
		((RemoteUser)m_remoteUser).mainWindow.root.setExtendedState(JFrame.NORMAL); // set normal window state

		if (isRestored) {
			m_remoteUser.setConnectionLostStatus(false); // reset connection lost status
		}
	}
	
	// hides the open sub windows of the main window and of all tables
	private void saveAllWindows() {
		// main windows - chat and consoles
		if (m_allWindows.size()==0) {
			saveSpecifiedWindow(((RemoteUser)m_remoteUser).mainWindow.chatWindow);
			if (((RemoteUser)m_remoteUser).mainWindow.chatWindow != null) {
				saveSpecifiedWindow(((RemoteUser)m_remoteUser).mainWindow.chatWindow.allWindow);
				saveSpecifiedWindow(((RemoteUser)m_remoteUser).mainWindow.chatWindow.privateWindow);
				saveSpecifiedWindow(((RemoteUser)m_remoteUser).mainWindow.chatWindow.tableWindow);
				saveSpecifiedWindow(((RemoteUser)m_remoteUser).mainWindow.chatWindow.findWindow);
			}
			saveSpecifiedWindow(((RemoteUser)m_remoteUser).mainWindow.playerInfo);
			saveSpecifiedWindow(((RemoteUser)m_remoteUser).mainWindow.financeInfo);
			saveSpecifiedWindow(((RemoteUser)m_remoteUser).mainWindow.savedGamesWindow);
			saveSpecifiedWindow(((RemoteUser)m_remoteUser).mainWindow.consoleInfo);
		}
		// table windows
		m_remoteUser.subwindowSaver = new GameSubwindowSaver();
        for (Iterator it=((RemoteUser)m_remoteUser).games.values().iterator(); it.hasNext();) {
        	Table table = (Table)it.next();
			table.cleanUpWindows(true, false);
        }
	}
	
	// hides a visible window and remembers it
	private void saveSpecifiedWindow(SubWindow wnd) {
		if (wnd == null)
			return;
		// Only windows that are visible are remembered, so a hidden window is not opened on
		// restore.
		if (wnd.isVisible()) {
			wnd.setVisible(false);
			m_allWindows.add(wnd);
		}
	}

	// shows the remembered windows again
	private void restoreAllWindows() {
		for (int i=0; i<m_allWindows.size(); i++) {
			Object o = m_allWindows.elementAt(i);
			// Every element added by saveSpecifiedWindow is a SubWindow, so this check always
			// passes.
			if (o instanceof SubWindow) {
				SubWindow subWindow = (SubWindow)o;
				subWindow.setVisible(true);
			}
		}
		// The list is emptied so the next connection loss records its windows afresh.
		m_allWindows.clear();
	}

	
	public Box setupButtons() {
		// A single button is created, and it closes the client.
		return createButtons(RS.getString("Close client"), null, null, null);
	}
}
