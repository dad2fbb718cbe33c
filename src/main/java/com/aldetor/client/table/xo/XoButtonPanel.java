/*
 * Adds draw-offer and resign actions for an xo game to the shared table button panel. Each button
 * opens a ButtonChoice dialog with OK and Cancel over the user's main window. Only OK sends a
 * message, built by XoUtils from this game id and the local user id, through remoteUser. Both
 * buttons start hidden, here and again in showButtonsAtStart, so other code has to make them
 * visible during play.
 */
package com.aldetor.client.table.xo;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.ButtonPanel;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.GreenButton;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.xo.XoUtils;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class XoButtonPanel extends ButtonPanel {

  /**
   * Public and final so owning code can show or hide the buttons directly.
   */
  public final JButton offerDrawButton = new GreenButton(RS.getString("Draw"));
  public final JButton offerGiveUpButton = new GreenButton(RS.getString("Resign"));

  public XoButtonPanel(final long pGameId, final RemoteUser remoteUser, final TimerTask takeTimerTask,
                       Map supervisors, final Convention conv, final boolean isMaster,
                       Component glass, final ModalWindowHolder holder) {
    super(pGameId, remoteUser, takeTimerTask, supervisors, conv, isMaster, glass, holder);
    // Holds both buttons with the inherited constraint c; the holder is then placed with c_first.
    JPanel dummyBox = new JPanel();
    dummyBox.setLayout(new GridBagLayout());
    offerDrawButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ButtonChoice assure = new ButtonChoice(((RemoteUser) remoteUser).mainWindow,
                            RS.getString("Are you sure to offer the draw?"), glass, holder) {
          public Box setupButtons() {
            return createButtons(aOK, aCANCEL, null, null);
          }
          // b is true only when OK was chosen; Cancel sends nothing.
          public void sendMessage(final boolean b) throws Exception {
            if (b) {
              remoteUser.send(XoUtils.createDrawOfferMessage(pGameId, remoteUser.getId()));
            }
          }
        };
        assure.setUsualLocation();
        assure.setVisible(true);
      }
    });
    offerGiveUpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ButtonChoice assure = new ButtonChoice(((RemoteUser) remoteUser).mainWindow,
                            RS.getString("Are you sure you want to resign?"), glass, holder) {
          public Box setupButtons() {
            return createButtons(aOK, aCANCEL, null, null);
          }
          // Resigning is sent as a lose message for this game and user.
          public void sendMessage(final boolean b) throws Exception {
            if (b) {
              remoteUser.send(XoUtils.createLoseMessage(pGameId, remoteUser.getId()));
            }
          }
        };
        assure.setUsualLocation();
        assure.setVisible(true);
      }
    });
    // Hidden at construction; the buttons are only laid out here, not shown.
    offerGiveUpButton.setVisible(false);
    offerDrawButton.setVisible(false);
    dummyBox.add(offerDrawButton, c);
    dummyBox.add(offerGiveUpButton, c);

    add(dummyBox, c_first);
  }

  public void showButtonsAtStart() {
    super.showButtonsAtStart();
    // Field initializers run only after the superclass constructor returns, so if this method is
    // reached during that constructor the buttons are still null and are skipped.
    if (offerDrawButton != null) {
      offerDrawButton.setVisible(false);
    }
    if (offerGiveUpButton != null) {
      offerGiveUpButton.setVisible(false);
    }
  }

}
