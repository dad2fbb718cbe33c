/*
 * Modal, undecorated dialog placed 100 pixels right of and below its parent, showing where players
 * sit. Each name from the vector is paired with a localized compass label and placed in the
 * matching BorderLayout region.
 */
package com.aldetor.client.table;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class PlayerLocationInfo extends JDialog {

	JPanel rootPanel = null;

	PlayerLocationInfo(RemoteUser u, Vector players, JDialog pDialog) throws InterruptedException {
		super(pDialog, true);
		setLocation(pDialog.getX() + 100, pDialog.getY() + 100);

		rootPanel = new JPanel();
		rootPanel.setLayout(new BorderLayout());
		rootPanel.setBorder(new LineBorder(Color.BLACK, 2));
		
		JPanel panel = getPanel(players);
		
		rootPanel.setSize(panel.getPreferredSize());
		rootPanel.add(panel, BorderLayout.CENTER);
		getContentPane().add(rootPanel);
		// The dialog takes the root panel's preferred size, which comes from the seat panels added
		// above.
		setUndecorated(true);
		setSize(rootPanel.getPreferredSize());
	}

	private JPanel getPanel(Vector players) {
		JPanel panel = new JPanel(new BorderLayout());

		// The i-th name goes to the i-th region in North, East, South, West order, so players must
		// hold at most four Strings.
		String cons[] = { BorderLayout.NORTH, BorderLayout.EAST, BorderLayout.SOUTH, BorderLayout.WEST };
		String names[] = { RS.getString("North"), RS.getString("East"), RS.getString("South"), RS.getString("West") };
		int i = 0;
		for (Enumeration e = players.elements(); e.hasMoreElements();) {
			String n = (String) e.nextElement();
			JPanel info = new JPanel();
			info.setLayout(new BoxLayout(info, BoxLayout.X_AXIS));
			info.add(new JLabel(names[i]));
			info.add(new JLabel(n));
			panel.add(info, cons[i]);
			++i;
		}

		return panel;
	}

}
