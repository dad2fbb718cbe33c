/*
 * Filter panel for the find window: addGroup adds a FilterCheckBox per player group, each wired
 * back to this panel, and refreshUserList passes refresh requests on to the owning FindSubWindow.
 */
package com.aldetor.client.chat;

import com.aldetor.client.other.PlayerGroup;
import com.aldetor.client.other.RemoteUser;

final class FindFilterPanel extends FilterPanel {

  private final FindSubWindow m_findSubWindow;

  /**
   * Takes its width from the find window; the other constructor also takes a user and an explicit
   * width.
   */
  public FindFilterPanel(FindSubWindow pFindSubWindow) {
    super (pFindSubWindow.getWidth());
    m_findSubWindow = pFindSubWindow;
  }

  public FindFilterPanel(FindSubWindow pFindSubWindow, RemoteUser pUser, int pWidth) {
    super (pUser, pWidth);
    m_findSubWindow = pFindSubWindow;
  }

  public final void addGroup (PlayerGroup group) {
    FilterCheckBox cbGroup = new FilterCheckBox (group, this);
    add (cbGroup);
  }

  public void refreshUserList () {
    m_findSubWindow.refreshUserList();
  }
}
