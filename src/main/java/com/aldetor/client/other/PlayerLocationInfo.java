/*
 * Modal, undecorated dialog that lists players by seat. It opens 100 pixels right of and below the
 * main window's dialog, and each name sits beside a localized North, East, South or West label at
 * the matching edge of a BorderLayout.
 */
package com.aldetor.client.other;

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

  PlayerLocationInfo(RemoteUser u, Vector players) throws InterruptedException {
   super(u.mainWindow.dialog, true);
   setLocation(u.mainWindow.dialog.getX()+100, u.mainWindow.dialog.getY()+100);
   rootPanel = new JPanel();
    rootPanel.setLayout(new BorderLayout());
    rootPanel.setBorder(new LineBorder(Color.BLACK, 2));
    JPanel panel = getPanel(players);
    rootPanel.setSize(panel.getPreferredSize());
   rootPanel.add(panel, BorderLayout.CENTER);
   
   // The dialog is made undecorated while it is being built, and its size comes from the root
   // panel's preferred size, which includes the 2-pixel black border.
   getContentPane().add(rootPanel);
   setUndecorated(true);
   setSize(rootPanel.getPreferredSize());
   }
 
   /**
    * Names are placed in vector order: first at North, then East, South and West. The vector is
    * read as at most four String names, and any missing ones leave their edges empty.
    */
   private JPanel getPanel(Vector players) {
     JPanel panel = new JPanel(new BorderLayout());
     String[] cons = { BorderLayout.NORTH, BorderLayout.EAST, BorderLayout.SOUTH, BorderLayout.WEST };
     String[] names = {RS.getString("North"),
                       RS.getString("East"),
                       RS.getString("South"),
                       RS.getString("West")};
     
     int i = 0;
     for (Enumeration e = players.elements(); e.hasMoreElements(); ) {
       String n = (String) e.nextElement();
       JPanel info = new JPanel();
       info.setLayout(new BoxLayout(info, BoxLayout.X_AXIS));
       info.add(new JLabel(names[i]));
       info.add(new JLabel(n));
       panel.add(info, cons[i]);
       i++;
     }

     return panel;
   }
  
}
