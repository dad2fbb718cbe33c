/*
 * Abstract base for removal panels: it lays out a purpose text area on top and, below it, a row
 * holding a ban-time panel, an optional subclass panel and a selected-player panel. It also gives
 * subclasses validation helpers that show an error and report failure, and a client message that
 * opens a one-button dialog. Subclasses supply the middle panel and the execute and updating
 * behaviour.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Timestamp;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public abstract class ConsoleRemoveObject extends ConsoleOptionPanel
	{

	protected final ConsolePurposePanel consolePurposePanel;
	protected final ConsoleBanPanel consoleBanPanel;
	protected final ConsoleSelectedPlayerPanel consoleSelectedPlayerPanel;

	protected JPanel dinamicPanel;

	protected ConsoleRemoveObject(RemoteUser remoteUser, Object caption)
		{
		super(remoteUser, caption);
		setLayout(new BorderLayout());

		consolePurposePanel = new ConsolePurposePanel();
		consolePurposePanel.setPreferredSize(new Dimension(consolePurposePanel.getPreferredSize().width, 100));
		add(consolePurposePanel, BorderLayout.NORTH);

		GridBagConstraints c = new GridBagConstraints();
		GridBagLayout layout = new GridBagLayout();

		JPanel southPanel = new JPanel(layout);
		// Negative left and right insets pull the row slightly outward.
		southPanel.setBorder(new EmptyBorder(0, -5, 0, -1));

		c.weighty = 0;
		c.weightx = 0;
		c.insets = new Insets(1, 1, 1, 1);
		c.anchor = GridBagConstraints.NORTH;

		consoleBanPanel = new ConsoleBanPanel();
		consoleBanPanel.setPreferredSize(new Dimension(100, 100));
		layout.setConstraints(consoleBanPanel, c);
		southPanel.add(consoleBanPanel);

		// Called from the base constructor, so it runs before the subclass's own field
		// initializers and constructor body; the subclass must set dinamicPanel without relying on
		// them. If it stays null, the row just has two panels.
		setupDinamicPanel();
		if (dinamicPanel != null)
			{
			layout.setConstraints(dinamicPanel, c);
			southPanel.add(dinamicPanel);
			}

		consoleSelectedPlayerPanel = new ConsoleSelectedPlayerPanel(remoteUser);
		consoleSelectedPlayerPanel.setPreferredSize(new Dimension(137, 60));
		layout.setConstraints(consoleSelectedPlayerPanel, c);
		southPanel.add(consoleSelectedPlayerPanel);

		add(southPanel, BorderLayout.CENTER);
		}

	protected abstract void setupDinamicPanel();

	/**
	 * True only when purpose is null, a player is selected and the ban time is zero. Because of
	 * short-circuiting, ban is read only if the first two tests pass, so a null ban throws only in
	 * that case.
	 */
	protected boolean isAllFieldsEmptyWithoutPlayer(String purpose,
		Timestamp ban, String selectedPlayer)
		{
		return purpose == null && selectedPlayer != null
				&& ban.getTime() == 0;
		}

	/**
	 * Returns true when validation fails, not when it passes. Checks run in a fixed order:
	 * purpose, then player, then ban time. Only the first failure is shown, and ban must be
	 * non-null once the first two checks pass.
	 */
	protected boolean checkStaticFields(String purpose, Timestamp ban,
		String selectedPlayer)
		{

		if (purpose == null)
			{
			showMessage(remoteUser, RS.getString("Field") + " \""
					+ RS.getString("Purpose") + "\" "
					+ RS.getString("is empty"), true);
			return true;
			}

		if (selectedPlayer == null)
			{
			showMessage(remoteUser, RS.getString("Player") + " "
					+ RS.getString("is not selected"), true);
			return true;
			}

		if (ban.getTime() == 0)
			{
			showMessage(remoteUser, RS
					.getString("Banning time is not selected"), true);
			return true;
			}

		return false;
		}

	/**
	 * Builds a client message that, when processed, shows text in a dialog with only an OK button.
	 */
	protected static ClientMessage showBanningMessage(final String text)
		{
		return new ClientMessage()
			{
		public void process(RemoteUser remoteUser) throws Exception
			{
			final ButtonChoice b = new ButtonChoice(remoteUser.mainWindow,
					text, remoteUser.mainWindow.getGlassPane(),
					ModalWindowHolder.SELF)
				{

			public Box setupButtons()
				{
				return createButtons(aOK, null, null, null);
				}

			// Pressing OK ignores the flag and just closes and disposes the dialog.
			public void sendMessage(boolean b)
								throws Exception
							{
							dispose();
							setVisible(false);
							}
						};

			b.setUsualLocation();
			b.setVisible(true);
			}
		};
	}

}
