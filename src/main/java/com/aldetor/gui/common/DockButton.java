/*
 * A 17-pixel icon button that toggles its AbstractGluedWindow between a dock state and a close
 * state. The first click only switches the icon and tooltip to Close; the next click closes the
 * window and switches back to Dock.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class DockButton extends JButton implements ActionListener
	{

	protected AbstractGluedWindow window = null;
	boolean docked = false;
	private final ImageIcon dock;
	protected final ImageIcon close;

	protected DockButton(AbstractGluedWindow dockWindow)
		{
		window = dockWindow;
		dock = PropertyUtils.getImageIconProperty("win.icon.dock");
		close = PropertyUtils.getImageIconProperty("win.icon.close");
		setPreferredSize(new Dimension(17, 17));
		setToolTipText("Dock");
		setIcon(dock);
		addActionListener(this);
		setBorder(BorderFactory.createEmptyBorder());

		}

	public void actionPerformed(ActionEvent e)
		{
		if( docked )
			close();
		else
			dock();
		}

	public boolean isDocked()
		{
		return docked;
		}
	/**
	 * Changes only the flag; the icon and tooltip keep their current state.
	 */
	public void setDocked(boolean docked)
		{
		this.docked=docked;
		}

	public final void close()
		{
		// The window is closed first, then the button returns to the Dock state.
		window.close();
		setIcon(dock);
		setToolTipText("Dock");
		docked = false;
		}

	public final void dock()
		{
		setIcon(close);
		setToolTipText("Close");
		docked = true;
		}

	} //DockButton
