/*
 * Turns the result of a player-info save into an optional error text and hands the result and that
 * text to either the player card or the finance card window, chosen by the destination id.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.server.db.DBBrigdeUpdateException;

import java.text.MessageFormat;

/**
 * This class reports the result of a player info update to the client.
 */
public class PlayerInfoUpdateMessageReply
        implements ClientMessage
{
  private final boolean m_dataUpdated;
  /**
   * Read only when the update failed; its error code selects the message text.
   */
  private final DBBrigdeUpdateException m_e;
  private final int m_destinationWindowID;
  public static final int WIN_PLAYERCARD = 1;
  public static final int WIN_FINANCECARD = 2;

  public PlayerInfoUpdateMessageReply(boolean pDataUpdated, DBBrigdeUpdateException pE, int pDestinationWindowID)
  {
    m_dataUpdated = pDataUpdated;
    m_e = pE;
    m_destinationWindowID = pDestinationWindowID;
  }

  /**
   * This method passes the save result, with an error text if the update failed, to the destination window.
   * @param remoteUser remote user
   * @throws Exception nothing
   */
  public void process(RemoteUser remoteUser)
          throws Exception
  {
    // Stays null when the update succeeded, so the window then receives a null error text.
    String sErrorMsg = null;
    if (!m_dataUpdated)
    {
      // Code 1 formats the DuplicateValue resource with the localized exception message as its
      // argument; code 2 uses a fixed general text; any other code throws before any window is
      // told.
      switch (m_e.getErrorCode())
      {
        case 1:
          sErrorMsg = MessageFormat.format(RS.getString("DuplicateValue"),
                                           new String[]
                  {RS.getString(m_e.getMessage()),});
          break;
        case 2:
          sErrorMsg = RS.getString("General database access error");
          break;
        default: throw new RuntimeException("Unknown DB exception");
      }
    }
    // An id other than WIN_PLAYERCARD or WIN_FINANCECARD drops the result without notice.
    if (m_destinationWindowID == WIN_PLAYERCARD)
    {
      remoteUser.mainWindow.playerInfo.saveResult(m_dataUpdated, sErrorMsg);
    }
    else
    if (m_destinationWindowID == WIN_FINANCECARD)
    {
      remoteUser.mainWindow.financeInfo.saveResult(m_dataUpdated, sErrorMsg);
    }
  }

  public String toString()
  {
    return "PlayerInfoUpdateMessageReply{" +
            "m_dataUpdated=" + m_dataUpdated +
            ", m_destinationWindowID=" + m_destinationWindowID +
            '}';
  }
}
