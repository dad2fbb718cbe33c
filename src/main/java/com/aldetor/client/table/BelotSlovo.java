/*
 * Wraps a single gold button that opens a BelotSlovoSelection dialog listing what the player may
 * declare, using the values last stored through setValues. A click does nothing while nothing is
 * stored. The construction and the three flags are read when the button is clicked, so setValues
 * must run before the click for its values to count.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.common.GoldButton;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.belot.BelotConstruction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class BelotSlovo extends JPanel
	{
	BelotConstruction cons;

	boolean isTrump7 = false;

	boolean isRamki7 = false;

	boolean isramki8 = false;

	public BelotSlovo(String text, final long gameId,
			final RemoteUser remoteUser, final Component glass,
			final ModalWindowHolder holder)
		{
		setLayout(new BorderLayout());
		setOpaque(false);
		GoldButton button = new GoldButton(text);
		add(button);

		button.addActionListener(new ActionListener()
			{
				public void actionPerformed(
						ActionEvent event)
					{
					if (isHasSomethingToSay())
						{
						BelotSlovoSelection info = new BelotSlovoSelection(
								remoteUser.mainWindow, gameId, remoteUser,
								cons, isTrump7, isRamki7, isramki8,
								BelotSlovo.this, glass, holder);
						info.setVisible(true);
						}
					}
			});
		}

	/**
	 * True when any of the three flags is set or any construction is stored. The construction's
	 * validity is only checked later, by the dialog. So a stored but invalid construction with all
	 * flags false still opens a dialog, and its list is empty.
	 */
	private boolean isHasSomethingToSay()
		{
		if ((isTrump7 || isRamki7 || isramki8))
			return true;
		if (cons != null)
			return true;
		return false;

		}

	public void setValues(BelotConstruction cons, boolean trump7,
			boolean ramki7, boolean ramki8)
		{
		this.cons = cons;
		this.isTrump7 = trump7;
		this.isRamki7 = ramki7;
		this.isramki8 = ramki8;

		}

	}
