/*
 * Panel for picking one player by nick: it shows the current choice in a label and opens a
 * PlayerNickSelector when Choose is pressed. The selector's listener writes the picked nick into
 * the label, and getSelectedPlayer reads it back, returning null while nothing is chosen.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.other.PlayerNickSelector;
import com.aldetor.client.other.PlayerNickSelectorListener;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormButton;
import com.aldetor.server.UserData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ConsoleSelectedPlayerPanel extends JPanel {
	private final JLabel nameOfPlayer = new JLabel("");

	public ConsoleSelectedPlayerPanel(final RemoteUser remoteUser) {
		super(new BorderLayout());
		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		// The negative top inset pulls the name row up against the titled border.
		p1.setBorder(new EmptyBorder(-6, 0, 0, 0));
		p1.add(new JLabel(RS.getString("Name:")));
		p1.add(nameOfPlayer);
		add(p1, BorderLayout.CENTER);

		JPanel p2 = new JPanel(new BorderLayout());
		FormButton button = new FormButton(RS.getString("Choose"));
		button.setPreferredSize(new Dimension(100, 20));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Vector badLogins = new Vector();
				// The console user's own nick goes into the list passed to the selector as
				// badLogins.
				badLogins.add(remoteUser.getNick());
				ConsoleSubWindow window = ((RemoteUser) remoteUser).mainWindow.consoleInfo;
				PlayerNickSelector nickSelect = new PlayerNickSelector(window, remoteUser,
				        ((RemoteUser) remoteUser).groups, new PlayerNickSelectorListener() {
					        public void PlayerSelected(UserData pData) {
						        nameOfPlayer.setText(pData.Nick);
					        }
				        }, window.getGlassPane(), badLogins) {
					public Box setupButtons() {
						// The selector's buttons are labelled ADD and CANCEL.
						return createButtons(RS.getString("ADD"), RS.getString("CANCEL"), null, null);
					}
				};

				nickSelect.setVisible(true);
				nickSelect = null;
				// Revalidating after the selector is shown lets the layout adjust to the new label
				// text.
				revalidate();
				repaint();
			}
		});
		p2.add(button, BorderLayout.CENTER);
		p2.setBorder(new EmptyBorder(0, 10, 0, 10));
		add(p2, BorderLayout.SOUTH);
		setBorder(new ConsoleTitleBorder(RS.getString("Player choosing")));
	}

	public String getSelectedPlayer() {
		String player = nameOfPlayer.getText();
		// An empty label means no choice yet, reported as null.
		return (player.length() == 0) ? null : player;
	}
}
