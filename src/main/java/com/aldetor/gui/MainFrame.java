/*
 * Zero-size undecorated frame that owns an undecorated dialog and hands both to GameMainWindow
 * along with the connection and server data. Showing or hiding the frame does the same to the
 * dialog first. As a ComponentListener it forces itself back to 0x0 on resize and, on move, places
 * the game window at the frame position shifted 70 left and 10 up; send forwards messages to the
 * window's remote user.
 */
package com.aldetor.gui;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.LightweightConnection;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.AbstractGluedWindow;
import com.aldetor.gui.common.GS_LookAndFeel;
import com.aldetor.server.ServerRuntimeStats;
import com.aldetor.server.messages.ServerMessage;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;

final public class MainFrame extends JFrame implements ComponentListener
{
	final public GameMainWindow window;
	final JDialog dialog;
	public MainFrame(LightweightConnection pConn, String pVersion, ServerRuntimeStats pServerRuntimeStats, Map pNews, Map pRegistrationInfo) throws Exception
	{
		super();
		// Runs before any component here is built, so they are created under that look and feel.
		GS_LookAndFeel.init();

    setResizable(false);
	setUndecorated(true);
	setEnabled(true);
	setBounds(0, 0, 0, 0);
	dialog = new JDialog(this);
	dialog.setUndecorated(true);
    
		window = new GameMainWindow(this, dialog, 
										RS.getString("Alerator"), pConn, pVersion,
											pServerRuntimeStats, pNews, pRegistrationInfo);

		setVisible(true);
	}
	public final void setVisible(boolean v)
	{
		dialog.setVisible(v);
		super.setVisible(v);
	}
	public final void componentHidden(ComponentEvent e) {
	}
	public final void componentMoved(ComponentEvent e) {
		if (window.getX()-70!=getX() || window.getY()-10!=getY()) {
			AbstractGluedWindow.moveWindow(getX()-70, getY()-10, window);
		}
	}
	public final void componentResized(ComponentEvent e) {
		setSize(0, 0);
	}
	public final void componentShown(ComponentEvent e) {
	}
	
	public final void send(ServerMessage mess) throws Exception
	{
		window.remoteUser.send(mess);
	}
}
