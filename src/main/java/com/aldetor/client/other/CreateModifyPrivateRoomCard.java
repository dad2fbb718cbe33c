/*
 * Shows and handles a Swing form where a player or master creates or edits a private room: English
 * and Russian names, a table of members with rights, and Save/Cancel buttons. loadData fills the
 * form from a PrivateRoomData. Save checks that both names are filled, disables itself, and sends
 * a SavePrivateRoom message tagged with this card's registrant id. The nested SavePrivateRoom runs
 * on the server: it adjusts each member's bet flag, writes the room, may charge for months, sends
 * back a SavePrivateRoomAck, and pushes refreshed room lists to affected online players.
 * processReply receives that ack, re-enables Save, and closes the window or reports the failure.
 */
package com.aldetor.client.other;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.queue.QueueRegistrant;
import com.aldetor.client.messages.queue.SynchronousMessage;
import com.aldetor.client.messages.queue.SynchronousMessageReply;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.AbstractHashTableModel;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.DTable;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FormButton;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.FormScrollPane;
import com.aldetor.gui.common.FormTextField;
import com.aldetor.gui.common.GS_LookAndFeel;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.HallsGamesData;
import com.aldetor.server.PrivateRoomData;
import com.aldetor.server.Server;
import com.aldetor.server.UserData;
import com.aldetor.server.db.OwnersPrivateRoomDataDB;
import com.aldetor.server.db.PlayerFinanceStateDB;
import com.aldetor.server.messages.AckMessage;
import com.aldetor.server.money.CreateModifyPrivateRoom;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

class CreateModifyPrivateRoomCard extends LoadableDataComponent
    implements QueueRegistrant
{
  /**
   * English room name, limited to 30 characters in the constructor; the Russian field below has
   * the same limit.
   */
  private final FormTextField     m_roomName;
  private final FormTextField     m_roomNameRu;
  /**
   * Static, so every instance shares these two fields; loadData sets them and
   * SavePrivateRoom.process compares the saved names against them.
   */
  private static String           oldRoomName;
  private static String           oldRoomNameRu;
  /**
   * Each row of this table is a HallsGamesData.PlayerRights, shown and edited through
   * PrivateRoomMembersModel.
   */
  private final DTable            m_roomMembers       = new DTable(new PrivateRoomMembersModel());
  /**
   * A value of 0 marks a new room: loadData then prepares owner rights, and modifyPrivateRoom
   * inserts instead of updating.
   */
  private long                    m_roomId;
  private final FormButton        m_btOk;
  private final ViewInfoSubWindow m_subWindow;
  private final RemoteUser        m_remoteUser;
  /**
   * Set only by loadData for a new room; savePrivateRoomData appends it as a row so the owner goes
   * out with the member changes.
   */
  private HallsGamesData.PlayerRights ownerRights     = null;
  /**
   * Players map from the loaded data, sent back unchanged as data.players; the server adds it to
   * the refresh set when the names change.
   */
  public Map aaa;
  private ButtonChoice roomNameError;
  /**
   * null means a plain edit with no payment, 0 means an edit plus setupMonthsData, and a positive
   * count means a paid extension (see SavePrivateRoom.process); null also lets the Continue button
   * show.
   */
  private Integer                 months;
  /**
   * Passed through SavePrivateRoom to PrivateRoomsUtils.processTransferMoneyFromUserToClub on the
   * paid branch.
   */
  private boolean                 insert;
  private final AbstractButton btAdd;
  private final AbstractButton btRemove;
  private final AbstractButton btContinue;
  /**
   * Id returned when this card registers with the remote user; outgoing messages carry it so
   * replies reach processReply.
   */
  private final Long m_registrantId;

  public CreateModifyPrivateRoomCard(final RemoteUser pRemoteUser, final ViewInfoSubWindow pSubWindow)
  {
    // Registration comes first because the button handlers and savePrivateRoomData all send with
    // this id.
    m_registrantId = pRemoteUser.addRegistrant(this);
    m_remoteUser = pRemoteUser;
    m_subWindow = pSubWindow;

    m_roomName = new FormTextField();
    m_roomNameRu = new FormTextField();
    m_roomName.setMaximumLength(30);
    m_roomNameRu.setMaximumLength(30);
    setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
    setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

    // ==================================================================
    // SETTINGS
    // ==================================================================
    GS_LookAndFeel.Header(this, RS.getString("Settings"));

    JPanel pnSettings = new JPanel(new GridBagLayout());
    pnSettings.setBorder(BorderFactory.createEmptyBorder(4, 5, 8, 3));

    // c1 puts labels in column 0 and c2 puts stretching fields in column 1; with gridy RELATIVE,
    // each add goes to the next row of its column, so label and field pairs line up.
    GridBagConstraints c1 = new GridBagConstraints();
    c1.gridx = 0;
    c1.gridy = GridBagConstraints.RELATIVE;
    c1.anchor = GridBagConstraints.WEST;
    c1.ipadx = 8;

    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridx = 1;
    c2.gridy = GridBagConstraints.RELATIVE;
    c2.weightx = 1.0;
    c2.fill = GridBagConstraints.HORIZONTAL;
    c2.insets = new Insets(3, 0, 3, 0);

    pnSettings.add(new FormLabel(RS.getString("Room name (ENG):") + (" :")), c1);
    pnSettings.add(m_roomName, c2);
    pnSettings.add(new FormLabel(RS.getString("Room name (RU):") + (" :")), c1);
    pnSettings.add(m_roomNameRu, c2);
    // The term row appears only for a player or master whose private rooms panel has a term, shown
    // as "before dd-MM-yyyy".
    if(m_remoteUser.isPlayer() || m_remoteUser.isMaster())
    {
      PrivateRoomsPanel panel = ((RemoteUser)m_remoteUser).mainWindow.room.roomButtons.m_privateRooms;
      if(panel.getTerm() != null)
      {
        pnSettings.add(new FormLabel(RS.getString("Term of room") + (" :")), c1);

        FormLabel label = new FormLabel();
        label.setText(RS.getString("before") + " " +
                              new SimpleDateFormat("dd-MM-yyyy").format(new Date(panel.getTerm().getTime())));

        pnSettings.add(label, c2);
      }
    }

    add(pnSettings);
    add(new Delimiter());

    FormScrollPane scrollPane = new FormScrollPane(m_roomMembers);
    scrollPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(8, 2, 8, 2),
                scrollPane.getBorder()));
    add(scrollPane);

    Box buttonBox = Box.createHorizontalBox();

    btAdd = new FormButton(RS.getString("Add"));
    btRemove = new FormButton(RS.getString("Remove"));
    btContinue = new FormButton(RS.getString("ToContinue"));

    btAdd.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Nicks already in the table and the user's own nick go to the selector as excluded
        // logins, so neither can be added twice.
        Vector badLogins = new Vector();
        for(int i = 0; i < m_roomMembers.getHashModel().getRowCount(); ++i)
          badLogins.add(m_roomMembers.getHashModel().getValueAt(i, 0));
        badLogins.add(m_remoteUser.getNick());

        PlayerNickSelector nickSelect =
            new PlayerNickSelector(((RemoteUser)pRemoteUser).mainWindow.playerInfo,
                                   pRemoteUser, ((RemoteUser)pRemoteUser).groups, new PlayerNickSelectorListener()
        {
          public void PlayerSelected(UserData pData)
          {
            // A picked player starts with rights bits 65535, the same value loadData gives the
            // owner of a new room.
            HallsGamesData.PlayerRights rights = new HallsGamesData.PlayerRights(0);
            rights.playerNick = pData.Nick;
            rights.playerId = pData.UIN;
            rights.setRightBits(65535);
            m_roomMembers.getHashModel().addRow(rights);
          }
        }, pSubWindow.getGlassPane(), badLogins)
        {
          public Box setupButtons()
          {
            return createButtons(RS.getString("ADD"), RS.getString("CANCEL"), null, null);
          }
        };
        nickSelect.setVisible(true);
        nickSelect = null;
      }
    });

    btRemove.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // getSelectedRow returns -1 when nothing is selected, so in that case no row is removed.
        if (m_roomMembers.getSelectedRow() != -1)
          m_roomMembers.getHashModel().removeRow(m_roomMembers.getSelectedRow());
      }
    });

    btContinue.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          // Asks the server for the user's money with the UPDATE mode, tagged with this card's
          // registrant id; a send failure is only printed.
          m_remoteUser.send(PrivateRoomsUtils.getUserMoney(m_registrantId, false, PrivateRoomsUtils.UPDATE));
        }
        catch(Exception exception)
        {
          exception.printStackTrace();
        }
      }
    });

    buttonBox.add(btAdd);
    buttonBox.add(Box.createHorizontalStrut(3));
    buttonBox.add(btRemove);
    buttonBox.add(Box.createHorizontalStrut(3));
    buttonBox.add(btContinue);
    add(buttonBox);
    add(Box.createVerticalStrut(8));
    add(new Delimiter());
    add(Box.createVerticalStrut(8));

    // ==================================================================
    // BUTTONS
    // ==================================================================
    Box buttonBox1 = Box.createHorizontalBox();

    m_btOk = new FormButton(RS.getString("SAVE"));
    final AbstractButton btCancel = new FormButton(RS.getString("CANCEL"));
    m_btOk.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        savePrivateRoomData();
      }
    });

    btCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Cancel only hides the sub-window; entered data and the registration stay in place.
        pSubWindow.setVisible(false);
      }
    });
    buttonBox1.add(m_btOk);
    buttonBox1.add(Box.createHorizontalStrut(3));
    buttonBox1.add(btCancel);
    add(buttonBox1);

    setPreferredSize(new Dimension(300, 300));
  }

  public void savePrivateRoomData()
  {
    // The checks use trimmed text, so names made only of spaces are rejected; saveData still sends
    // the text as typed.
    String roomName = m_roomName.getText().trim();
    String roomNameRu = m_roomNameRu.getText().trim();
    if(roomName.length() == 0 || roomNameRu.length()==0)
    {
      // The previous error dialog is hidden first, so repeated clicks on Save do not stack several
      // dialogs.
      if (this.roomNameError != null)
      {
        this.roomNameError.setVisible(false);
      }
      roomNameError = new ButtonChoice(this.m_subWindow,
          RS.getString("You must fill in both room names!"),
          m_subWindow.getGlassPane(), ModalWindowHolder.SELF)
      {
        public void sendMessage(boolean b) throws Exception
        {
          setVisible(false);
          dispose();
        }

        public Box setupButtons()
        {
          return createButtons(aOK, null, null, null);
        }
      };
      roomNameError.setVisible(true);
      return;
    }

    // Save stays disabled until processReply receives the SavePrivateRoomAck, which blocks a
    // second send while one is pending.
    m_btOk.setEnabled(false);
    // Only a new room has ownerRights, so only then is the owner added as a row and reported
    // through the table's changes.
    if(ownerRights != null)
    {
      m_roomMembers.setRowHeight(0);
      m_roomMembers.addRow(ownerRights);
    }
    // The current term goes with the message; on the paid branch the server extends from this date
    // instead of from now.
    Timestamp oldFinishedDate = ((RemoteUser)m_remoteUser).mainWindow.room.roomButtons.m_privateRooms.getTerm();
    m_remoteUser.sendMessageOnBehalf(m_registrantId, new SavePrivateRoom(saveData(), months, insert, oldFinishedDate));
    ((RemoteUser)m_remoteUser).mainWindow.financeInfo.requestForFinancialInfo();
  }

  /**
   * Builds the message payload: the two names, an empty slogan, the table's pending changes, the
   * loaded players map and the room id. The server replaces creatorId with the id from its own
   * connection.
   */
  public PrivateRoomData saveData()
  {
    PrivateRoomData data = new PrivateRoomData();
    data.name = m_roomName.getText();
    data.name_ru = m_roomNameRu.getText();
    data.slogan = "";
    data.PlayersData = m_roomMembers.getChanges();
    data.players = aaa;
    data.roomId = m_roomId;
    data.creatorId = m_remoteUser.getId();
    return data;
  }

  /**
   * Expects a PrivateRoomData; it records the old names in the shared static fields and copies the
   * months and insert settings used later by Save.
   */
  public void loadData(Object pData)
  {
    PrivateRoomData data = (PrivateRoomData) pData;
    m_roomId = data.roomId;
    m_roomName.setText(data.name);
    m_roomNameRu.setText(data.name_ru);
    oldRoomName = data.name;
    oldRoomNameRu = data.name_ru;
    this.aaa = data.players;
    this.months = data.months;
    this.insert = data.insert;
    // Continue is offered only when no month count came with the data and the user is a player or
    // master.
    btContinue.setVisible(this.months == null && (m_remoteUser.isPlayer() || m_remoteUser.isMaster()));
    // A new room gets owner rights with bits 65535 and an untouched table; an existing room fills
    // the table from its players map.
    if(data.roomId == 0)
    {
      ownerRights = new HallsGamesData.PlayerRights(65535);
      ownerRights.playerNick = m_remoteUser.getNick();
      ownerRights.playerId = m_remoteUser.getId();
    } else
    {
      m_roomMembers.setData(data.players);
    }
  }

  public DTable getRoomMembers()
  {
    return m_roomMembers;
  }

  public void setMonths(Integer months)
  {
    this.months = months;
  }

  public void setInsert(boolean insert)
  {
    this.insert = insert;
  }

  public String getSubWindowPrefsId()
  {
    return "CreatePR";
  }

  /**
   * Save is re-enabled on either result, so the user can retry after a failure.
   */
  public void processReply(SynchronousMessageReply pReply)
  {
    if(pReply instanceof SavePrivateRoomAck)
    {
      m_btOk.setEnabled(true);

      if(((SavePrivateRoomAck) pReply).m_result)
      {
        m_subWindow.setVisible(false);
      } else
      {
        ButtonChoice b = new ButtonChoice(((RemoteUser)m_remoteUser).mainWindow,
                                          RS.getString("Save failed."), new JLabel(), ModalWindowHolder.EMPTY)
        {
          public Box setupButtons()
          {
            return createButtons(RS.getString("OK"), null, null, null);
          }
        };

        b.setUsualLocation();
        b.setVisible(true);
      }
    }
  }

  /**
   * Класс имплементирующий модель данных участников закрытой комнаты
   */
  private final static class PrivateRoomMembersModel extends AbstractHashTableModel
  {
    private PrivateRoomMembersModel()
    {
      setColumnNames(new String[]{
          RS.getString("Login"),
          RS.getString("View"),
          RS.getString("Play"),
          RS.getString("Play w/bets")});
    }

    /**
     * Column 0 gives the nick; columns 1 to 3 wrap canView, canPlay and canBet as Boolean; any
     * other column gives null.
     */
    final public Object getValueAt(int row, int col)
    {
      switch(col)
      {
        case 0:
          return ((HallsGamesData.PlayerRights) getClassAt(row)).playerNick;
        case 1:
          return new Boolean(((HallsGamesData.PlayerRights) getClassAt(row)).canView());
        case 2:
          return new Boolean(((HallsGamesData.PlayerRights) getClassAt(row)).canPlay());
        case 3:
          return new Boolean(((HallsGamesData.PlayerRights) getClassAt(row)).canBet());
      }
      return null;
    }

    /**
     * Columns 1, 2 and 3 toggle flags 1, 32 and 64 and repaint that cell; column 0 is ignored. The
     * value must be a Boolean or the cast throws.
     */
    final public void setValueAt(Object value, int row, int col)
    {
      boolean setOn = ((Boolean) value).booleanValue();
      switch(col)
      {
        case 1:
          ((HallsGamesData.PlayerRights) getClassAt(row)).setFlag(1, setOn);
          fireTableCellUpdated(row, 1);
          break;
        case 2:
          ((HallsGamesData.PlayerRights) getClassAt(row)).setFlag(32, setOn);
          fireTableCellUpdated(row, 2);
          break;
        case 3:
          ((HallsGamesData.PlayerRights) getClassAt(row)).setFlag(64, setOn);
          fireTableCellUpdated(row, 3);
          break;
      }
    }

    /**
     * No cell is editable, so JTable editing never calls setValueAt; only direct calls change the
     * rights.
     */
    final public boolean isCellEditable(int row, int col)
    {
      return false;
    }
  }

  /**
   * Reply to SavePrivateRoom; the queue message id routes it back to the sending registrant, and
   * m_result is true only when the server reached the success send.
   */
  private static class SavePrivateRoomAck extends AckMessage
  {
    public final boolean m_result;

    public SavePrivateRoomAck(final Long pQueueMessageID, final boolean pResult)
    {
      super(pQueueMessageID);
      m_result = pResult;
    }
  }

  /**
   * Created on the client and executed on the server through process; the constructor changes the
   * rights objects inside the passed data.
   */
  static class SavePrivateRoom extends SynchronousMessage.Adapter
  {
    private final PrivateRoomData m_data;
    private final Integer m_months;
    private final boolean m_insert;
    private final Timestamp m_oldFinishedDate;

    public SavePrivateRoom(PrivateRoomData pData, final Integer mMonths, final boolean bInsert, Timestamp oldFinishedDate)
    {
      m_data = pData;
      this.m_months = mMonths;
      this.m_insert = bInsert;
      this.m_oldFinishedDate = oldFinishedDate;
      // For each inserted or changed row, flag 64 is cleared when the player cannot play and is
      // set when the player can both play and bet. For example, a row with play off and bet on
      // leaves with bet off.
      if (this.m_data.PlayersData.inserted != null)
      {
        Iterator it = this.m_data.PlayersData.inserted.values().iterator();
        while (it.hasNext())
        {
          HallsGamesData.PlayerRights pr = (HallsGamesData.PlayerRights) it.next();
          if (pr.canPlay())
          {
            if (pr.canBet())
            {
              pr.setFlag(64, true);
            }
            continue;
          }
          pr.setFlag(64, false);
        }
      }
      if (this.m_data.PlayersData.changed != null)
      {
        Iterator it = this.m_data.PlayersData.changed.values().iterator();
        while (it.hasNext())
        {
          HallsGamesData.PlayerRights pr = (HallsGamesData.PlayerRights) it.next();
          if (pr.canPlay())
          {
            if (pr.canBet())
            {
              pr.setFlag(64, true);
            }
            continue;
          }
          pr.setFlag(64, false);
        }
      }
    }

    public void process(final Server server, final ConnectionWithClient connection) throws Exception
    {
      // Установить ID пользователя-автора комнаты из соединения с клиентом
      m_data.creatorId = connection.user.getId();

      // Database helper bound to the creator, shared by every branch below.
      OwnersPrivateRoomDataDB privateRoomDataDB = new OwnersPrivateRoomDataDB(m_data.creatorId, server);
      try
      {
        if (this.m_months == null)
        {
          modifyPrivateRoom(privateRoomDataDB);
        } else if (this.m_months.intValue() == 0)
        {
          modifyPrivateRoom(privateRoomDataDB);
          privateRoomDataDB.setupMonthsData(this.m_months, m_data.creatorId);
        } else
        {
          PlayerFinanceStateDB financeStateDB = new PlayerFinanceStateDB(connection.user.getId());
          // The balance, the month count and the user's status decide whether the extension is
          // paid; the check itself lives in CreateModifyPrivateRoom.
          double money = financeStateDB.getMoneyAmount();
          if (CreateModifyPrivateRoom.checkMoneyToModifyPrivateRoom(this.m_months, money, connection.user.userData.Status))
          {

            // 2592000000 ms is 30×24×60×60×1000; three months add 7,776,000,000 ms. When
            // m_oldFinishedDate is set, setTime changes that same Timestamp object.
            Timestamp date = m_oldFinishedDate == null ? new Timestamp(System.currentTimeMillis()) : m_oldFinishedDate;
            // каждый месяц считается за 30 дней
            date.setTime(date.getTime() + this.m_months.longValue() * 2592000000L);

            modifyPrivateRoom(privateRoomDataDB);
            PrivateRoomsUtils.processTransferMoneyFromUserToClub(server, connection, this.m_months,
                                                                 this.m_insert, date);
            // setupMonthsData returns the new end date, and setupFinishingDate sends it to the
            // client to update the panel's term.
            Timestamp finishing = privateRoomDataDB.setupMonthsData(this.m_months, m_data.creatorId);
            connection.send(setupFinishingDate(finishing));
          }
          else
          {
            // The insufficient-funds path throws nothing, so the code after the try still sends an
            // ack with true.
            connection.send(new ClientMessage()
            {
              public void process(final RemoteUser remoteUser)
              {
                GameMainWindow window = remoteUser.mainWindow;
                ButtonChoice b = new ButtonChoice(window, RS.getString("Insufficient funds"), window.getGlassPane(), ModalWindowHolder.SELF)
                {
                  public Box setupButtons()
                  {
                    return createButtons(aOK, null, null, null);
                  }
                };
                b.setUsualLocation();
                b.setVisible(true);
              }
            });
          }
        }
      } catch (Exception e)
      {
        // Any exception in the branches above ends the call with a false ack, and no room lists
        // are pushed.
        connection.send(new SavePrivateRoomAck(QueueMessageID, false));
        return;
      }
      connection.send(new SavePrivateRoomAck(QueueMessageID, true));
      // Merges the changed and inserted rights by key; inserted entries are put last and replace
      // changed entries with the same key.
      Map vseUpdates = new HashMap();
      if (m_data.PlayersData.changed != null)
        vseUpdates.putAll(m_data.PlayersData.changed);
      if (m_data.PlayersData.inserted != null)
        vseUpdates.putAll(m_data.PlayersData.inserted);
      // Only when the current locale's language is ru and either saved name differs from the
      // shared old names: the players map joins the set and the creator gets a fresh list.
      if((RS.getCurrentLocale().getLanguage().equals("ru") && !m_data.name_ru.equals(oldRoomNameRu)) ||
         (RS.getCurrentLocale().getLanguage().equals("ru") && !m_data.name.equals(oldRoomName)))
      {
        if (this.m_data.players != null)
          vseUpdates.putAll(this.m_data.players);
        server.sendTo(m_data.creatorId, new UpdatePrivateRoomsMessage(server.getPrivateRooms(m_data.creatorId)));
      }
      // Only members who are online get a list, each built for that member's id.
      Iterator iterator = vseUpdates.values().iterator();
      int playerId;
      while (iterator.hasNext())
      {
        HallsGamesData.PlayerRights rights = (HallsGamesData.PlayerRights) iterator.next();
        if (server.isOnlineById(rights.playerId))
        {
          server.sendTo(rights.playerId, new UpdatePrivateRoomsMessage(server.getPrivateRooms(rights.playerId)));
        }
      }
      // Unlike changed and inserted, deleted is read without a check and must be non-null here; it
      // holds Long ids that are narrowed to int.
      for (int i = 0; i < m_data.PlayersData.deleted.size(); i++)
      {
        playerId = ((Long) m_data.PlayersData.deleted.elementAt(i)).intValue();
        if (server.isOnlineById(playerId))
        {
          server.sendTo(playerId, new UpdatePrivateRoomsMessage(server.getPrivateRooms(playerId)));
        }
      }
    }

    /**
     * Builds the client message that stores the new end date as the private rooms panel's term.
     */
    private static ClientMessage setupFinishingDate(final Timestamp timestamp)
    {
      return new ClientMessage()
      {
        public void process(final RemoteUser remoteUser) throws Exception
        {
          remoteUser.mainWindow.room.roomButtons.m_privateRooms.setTerm(timestamp);
        }
      };
    }

    /**
     * A room id of 0 inserts a new row; any other id updates that room.
     */
    private void modifyPrivateRoom(OwnersPrivateRoomDataDB privateRoomDataDB) throws Exception
    {
      if (m_data.roomId == 0)
        privateRoomDataDB.insertOne(m_data);
      else
        privateRoomDataDB.updateOne(new Long(m_data.roomId), m_data);
    }

    /**
     * Only m_data appears in the text; months, insert and the old date are left out.
     */
    public String toString()
    {
      return "savePrivateRoom{" +
          "m_data=" + m_data +
          '}';
    }
  }
}
