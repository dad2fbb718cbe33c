/*
 * Modal, undecorated dialog owned by another dialog. It shows one localized line naming the player
 * who has the white chips and the first move.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.MessageFormat;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class FirstMoveInfo extends JDialog {
  JPanel rootPanel = null;

  FirstMoveInfo(RemoteUser remoteUser, String name, JDialog pDialog)
      throws InterruptedException {
    super(pDialog, true);
    // Placed 100 px right of and below the owner's corner. The 2 px black border gives the
    // frameless window an outline.
    setLocation(pDialog.getX() + 100, pDialog.getY() + 100);
    rootPanel = new JPanel();
    rootPanel.setLayout(new BorderLayout());
    rootPanel.setBorder(new LineBorder(Color.BLACK, 2));
    JPanel panel = getPanel(name);
    rootPanel.setSize(panel.getPreferredSize());
    rootPanel.add(panel, BorderLayout.CENTER);
    getContentPane().add(rootPanel);
    setUndecorated(true);
    setSize(rootPanel.getPreferredSize());
  }

  private JPanel getPanel(String name) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel(MessageFormat.format(RS.getString("White chips and first move - {0}"), "" + name)));
    return panel;
  }
}
