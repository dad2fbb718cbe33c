/*
 * Dialog for finding a player by the first letters of a nick. Typed text goes out as a
 * RequestNicksMessage through the RemoteUser's message queue, and the NicksMessage reply fills a
 * table of status icon, nick and group name. The constructor flattens the given groups into a
 * UIN-to-group-name map for that table, then registers with the queue manager. The returned
 * queueID tags every request and is unregistered in processSelect. Choosing OK with a row selected
 * hands that UserData to the listener.
 */
package com.aldetor.client.other;

import com.aldetor.client.messages.RequestNicksMessage;
import com.aldetor.client.messages.queue.QueueManager;
import com.aldetor.client.messages.queue.QueueRegistrant;
import com.aldetor.client.messages.queue.SynchronousMessageReply;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.AbstractHashTableModel;
import com.aldetor.gui.common.AskChoice;
import com.aldetor.gui.common.DTable;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.FormScrollPane2;
import com.aldetor.gui.common.FormTextField;
import com.aldetor.gui.common.GS_LookAndFeel;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.gui.common.SimpleButton;
import com.aldetor.server.UserData;
import com.aldetor.server.messages.NicksMessage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;

public class PlayerNickSelector extends AskChoiceAdapter implements
        QueueRegistrant {

  private FormTextField tfName;

  private JScrollPane scNames;
  private DTable tbNames;

  /**
   * Maps Long UIN to group name. A user found in several groups keeps the name of the last group
   * iterated.
   */
  private final Map hashPlayerGroups;

  private final QueueManager queueManager;
  private final PlayerNickSelectorListener ParentListener;

  private Timer tmr;
  private JButton btFind;
    
  private final Long queueID;
  /**
   * Passed unchanged with every nick request.
   */
  private final Vector badLogins;

  public PlayerNickSelector(JDialog pOwner, RemoteUser pRemoteUser, Map pPlayerGroups,
          PlayerNickSelectorListener pListener, Component comp, Vector pBadLogins) {
    super(pOwner, comp, ModalWindowHolder.SELF);
    badLogins = pBadLogins;
    ParentListener = pListener;
    queueManager = pRemoteUser;
    hashPlayerGroups = new HashMap();
    for (Iterator pg_enum = pPlayerGroups.values().iterator(); pg_enum.hasNext(); ) {
      PlayerGroup group = (PlayerGroup) pg_enum.next();
      for (Iterator g_enum = group.hashPlayers.values().iterator(); g_enum.hasNext(); ) {
        UserData dataShort = (UserData) g_enum.next();
        hashPlayerGroups.put(new Long(dataShort.UIN), group.Name);
      }
    }
    
    doConstruct();
    // queueID identifies this selector both when sending requests and when unregistering.
    queueID = queueManager.addRegistrant(this);
    tfName.requestFocus(true);
  }

  /**
   * For BUTTON_1 with nothing selected it returns false and neither notifies nor unregisters.
   * Every other case unregisters, and only BUTTON_1 reports the chosen player.
   */
  public boolean processSelect(Object selectedObject,Object buttonID) {
    if (buttonID.equals(BUTTON_1)) {
      if (selectedObject == null) return false;
      ParentListener.PlayerSelected((UserData) selectedObject);
    }
    queueManager.removeRegistrant(queueID);      
    return true;    
  }


  public Box setupButtons() {
    return createButtons(aOK, RS.getString("CANCEL"), null, null);
  }

  public Box setupSelector() {
    Box selector = new Box(BoxLayout.PAGE_AXIS);
        
    Box inputBox = new Box(BoxLayout.PAGE_AXIS);
    inputBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 8, 10));
    tfName = new FormTextField();
    // search is started one second after the last keystroke
    tfName.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        if (tmr != null) {
          tmr.cancel();
        }
        // Each keystroke cancels the pending timer and creates a new daemon Timer, so typing "ab"
        // within a second sends a single request for "ab". The search then runs on the timer
        // thread.
        tmr = new Timer(true);
        tmr.schedule(new TimerTask() {
          public void run() {
            PlayerNickSelector.this.doFind();
          }
        }, 1000);
      }
    });
    btFind = new SimpleButton(RS.getString("Find..."));
    btFind.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
          doFind();
      }
    });

    Box labelBox = new Box(BoxLayout.LINE_AXIS);
    labelBox.add(new FormLabel(RS.getString("Please enter first letters...")));
    labelBox.add(Box.createHorizontalGlue());

    inputBox.add(labelBox);
    GS_LookAndFeel.VSpacer(inputBox, 10);

    Box fieldBox = new Box(BoxLayout.LINE_AXIS);
    fieldBox.add(tfName);
    fieldBox.add(GS_LookAndFeel.Blank(10));
    fieldBox.add(btFind);

    inputBox.add(fieldBox);

    tbNames = new DTable(new PlayersWithGroupModel());
    tbNames.setWatchChanges(false);
    // Widths of 15 and 90 for the icon and nick columns, inside a 226 by 108 scroll area.
    tbNames.getColumnModel().getColumn(0).setPreferredWidth(15);
    tbNames.getColumnModel().getColumn(1).setPreferredWidth(90);

    scNames = new FormScrollPane2(tbNames);
    scNames.setPreferredSize(new Dimension(226, 108));
    selector.add(inputBox);
    selector.add(scNames);

    return selector;
  }

  private void doFind() {
    // Empty text sends nothing; results arrive later through processReply.
    if (tfName.getText().length() > 0) {
      queueManager.sendMessageOnBehalf(queueID,new RequestNicksMessage(tfName.getText(), badLogins));
    }
  }

  public AskChoice.ValueReturner setupSelectorValue() {
    return new AskChoice.ValueReturner() {
      public Object returnValue() {
        // Returns the row object at the selected row, which is the UserData that processSelect
        // passes on.
        return tbNames.getClassAt(tbNames.getSelectedRow());
      }
    };
  }

  private class PlayersWithGroupModel extends AbstractHashTableModel {

    public PlayersWithGroupModel() {
      setColumnNames(new String[]{"", RS.getString("Player"), RS.getString("Group")});
    }

    /**
     * Column 0 is the status icon, 1 the nick, and 2 the group name looked up by UIN, which is
     * null for players in no group.
     */
    public Object getValueAt(int row, int col) {
      switch (col) {
        case 0:
          return ((UserData) getClassAt(row)).Status.getSmallStatusIcon();
        case 1:
          return ((UserData) getClassAt(row)).Nick;
        case 2:
          return hashPlayerGroups.get(new Long(((UserData) getClassAt(row)).UIN));
      }
      return null;
    }
  }

  /**
   * The reply is cast to NicksMessage, and its players replace all table rows.
   */
  public void processReply(SynchronousMessageReply pReply) {
    tbNames.setData(((NicksMessage) pReply).getPlayers());
  }
}
