/*
 * Top-level console content: a tabbed pane with a messages tab and a management tab, built once
 * and exposed through getters so client messages can reach the subpanels. addComponent is a shared
 * helper that adds a component to a GridBagLayout container under the given constraints.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ConsolePanel extends JPanel {

   private final ConsoleManagementPanel consoleManagementPanel;
   private final ConsoleMessagePanel consoleMessagePanel;

   public ConsolePanel(RemoteUser remoteUser) {
      JTabbedPane console = new JTabbedPane();
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      // ConsoleMessagePanel places its parts with addComponent, so it must be given a
      // GridBagLayout here.
      consoleMessagePanel = new ConsoleMessagePanel(remoteUser, new GridBagLayout());
      console.add(RS.getString("MESSAGES"), consoleMessagePanel);
      consoleManagementPanel = new ConsoleManagementPanel(remoteUser, new BorderLayout());
      console.add(RS.getString("MANAGEMENT"), consoleManagementPanel);
      add(console);
   }

   public final ConsoleMessagePanel getConsoleMessagePanel() {
      return consoleMessagePanel;
   }

   public final ConsoleManagementPanel getConsoleManagementPanel() {
      return consoleManagementPanel;
   }

   public static void addComponent(JComponent component, JComponent layout, int gridx, int gridy
         , int gridwidth, int gridheight, double weightx, double weighty, int gridFill) {
      GridBagConstraints constraint = new GridBagConstraints();
      constraint.fill = gridFill;
      constraint.weightx = weightx;
      constraint.weighty = weighty;
      constraint.gridx = gridx;
      constraint.gridy = gridy;
      constraint.gridwidth = gridwidth;
      constraint.gridheight = gridheight;
      ((GridBagLayout) layout.getLayout()).setConstraints(component, constraint);
      layout.add(component);
   }
}
