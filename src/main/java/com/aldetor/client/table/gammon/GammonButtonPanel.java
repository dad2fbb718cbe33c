/*
 * Adds a resign button to the shared table button panel. Clicking it opens a GammonOfferWindow
 * listing the actions supplied by an OfferActionListGetter. The button starts hidden and is hidden
 * again whenever the panel resets.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.ButtonPanel;
import com.aldetor.client.table.GammonOfferWindow;
import com.aldetor.gui.common.GreenButton;
import com.aldetor.gui.common.ModalWindowHolder;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import javax.swing.JButton;

public class GammonButtonPanel extends ButtonPanel {
  public final JButton offerButton = new GreenButton(RS.getString("Resign"));

  public GammonButtonPanel(final long pGameId, final RemoteUser remoteUser, TimerTask takeTimerTask, Map supervisors, Convention convention, boolean isMaster,
                           final OfferActionListGetter pListGetter, final Component glass, final ModalWindowHolder holder) {
    super(pGameId, remoteUser, takeTimerTask, supervisors, convention, isMaster, glass, holder);
    offerButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        List l = pListGetter.getActionList();
        // With an empty action list the click does nothing.
        if(l.size() > 0) {
          GammonOfferWindow offerWindow = new GammonOfferWindow(remoteUser.mainWindow, pGameId, remoteUser, l, glass, holder);
          offerWindow.setVisible(true);
        }
      }
    });
    offerButton.setVisible(false);
    add(offerButton, c_first);
  }

  public void showButtonsAtStart() {
    super.showButtonsAtStart();
    // offerButton is still null if this override runs from the superclass constructor, before this
    // class's field initializers; the check covers that case.
    if(offerButton != null)
      offerButton.setVisible(false);
  }


  /**
   * Supplies the current actions for the offer window; it is asked again at each click.
   */
  public interface OfferActionListGetter {
    List getActionList();
  }

}
