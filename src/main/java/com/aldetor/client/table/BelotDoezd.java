/*
 * Shows one caption button at the table that opens a list of bidding words for the player.
 * setValues stores the current flags, disposes the previous list window and builds a new
 * BelotDoezdWindow from them, then shows this panel only when that window has something to choose.
 * The button only makes the latest window visible, and hideDoezdWindow is the shared way to take
 * that window down.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.common.GreenButton;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class BelotDoezd  extends JPanel
{
	/**
	 * Last flags passed to setValues; the first three are forced false while raspasi is true, the
	 * other three are kept as given.
	 */
	boolean doezd = false;
	boolean polubait = false;
	boolean viezd = false;
	boolean beru = false;
	boolean otdajom = false;
	boolean dave = false;

	BelotDoezdWindow doezdWindow;

	private final RemoteUser remoteUser;
	private final long gameId;
	private final Component glass;
	private final ModalWindowHolder holder;

	
	public BelotDoezd(String caption, long pGameId, RemoteUser pRemoteUser, Component pGlass, ModalWindowHolder pModalHolder)
	{
		remoteUser = pRemoteUser;
		gameId = pGameId;
		glass = pGlass;
		holder = pModalHolder;
		
		setLayout(new BorderLayout());
		setOpaque(false);
		GreenButton button = new GreenButton(caption);
		button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Opens the window built by the most recent setValues call.
				doezdWindow.setVisible(true);
			}
		});
		add(button);
	}

	public void hideDoezdWindow()
	{
		if (doezdWindow!=null)
		{
			doezdWindow.setVisible(false);
			doezdWindow.dispose();
		}
	}

	public void setValues(boolean trump7, boolean ramki7, boolean ramki8, boolean beru, boolean otdajom, boolean dave, boolean raspasi)
	{
		doezd = trump7 && !raspasi;
		polubait = ramki7 && !raspasi;
		viezd = ramki8 && !raspasi;
		this.beru = beru;
		this.otdajom = otdajom;
		this.dave = dave;
		
		// Disposes the old window first so only the newest one can be opened.
		hideDoezdWindow();
		
		doezdWindow = new BelotDoezdWindow(((RemoteUser)remoteUser).mainWindow, gameId, remoteUser, doezd, polubait, viezd, 
				beru, otdajom, this, dave, glass, holder);
		doezdWindow.setVisible(false);
		// Visibility follows the new window's selection size: zero hides the whole panel, button
		// included.
		if (doezdWindow.getSelectionSize()>0)
		{
			setVisible(true);
		}
		else
		{
			setVisible(false);
		}
	}
}
