/*
 * Shows the user's player groups as a pick list in a users panel. execute lists every group, while
 * updateGroupsList keeps only names starting with a given prefix, ignoring case; a null or blank
 * prefix keeps all. Null groups are skipped, and when nothing matches no panel is shown and focus
 * is left alone. Prefix "fr" keeps "Friends" and "FRANCE".
 */
package com.aldetor.client.chat;

import com.aldetor.client.other.PlayerGroup;
import com.aldetor.client.other.RemoteUser;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;

class GroupsPanel extends UsersPanel {

  public GroupsPanel( Vector panels, ChatPanel chatPanel, Icon icon, boolean visible ) {
    super(panels, chatPanel, icon, visible);
  }

  protected void execute() throws Exception {
    updateGroupsList (null);
  }

  protected String getSeparator() {
    return "//";
  }

  public void updateGroupsList (String start) {
    Vector groups = new Vector();
    for (Iterator iterator = ((RemoteUser)chatPanel.getRemoteUser()).groups.values().iterator(); iterator.hasNext(); ) {
      final PlayerGroup group = (PlayerGroup)iterator.next();
      if (group == null) { continue; }
      String nextGroupName = group.Name;
      if ((start == null) || (start.trim().length() == 0)) { groups.add(nextGroupName); continue; }
      if (nextGroupName.toLowerCase().startsWith(start.toLowerCase()) == true) { groups.add(nextGroupName); }
    }
    if (groups.size() == 0) { return; }
    pressedSpecialPane (getAdditionalPanel(groups));
    requestListFocus();
  }
}
