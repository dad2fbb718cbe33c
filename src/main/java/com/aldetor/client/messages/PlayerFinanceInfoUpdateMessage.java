/*
 * Carries a player's finance data from client to server. On processing, it writes that data to the
 * database under the sending connection's user id, then replies to that user with a
 * PlayerInfoUpdateMessageReply whose flag shows success or failure, with code 2 either way.
 */
package com.aldetor.client.messages;

import com.aldetor.client.other.PlayerFinanceData;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.db.DBBrigdeUpdateException;
import com.aldetor.server.db.PlayerFinanceDataDB;
import com.aldetor.server.messages.PlayerInfoUpdateMessageReply;
import com.aldetor.server.messages.ServerMessage;

public class PlayerFinanceInfoUpdateMessage implements ServerMessage {

  private final PlayerFinanceData m_financeData;

  public PlayerFinanceInfoUpdateMessage(PlayerFinanceData pFinanceData) {
    m_financeData = pFinanceData;
  }

  public String toString() {
    return "PlayerFinanceInfoUpdateMessage{" +
        "m_financeData=" + m_financeData +
        '}';
  }

  public void process(Server server, ConnectionWithClient connection) throws Exception {
    // The record saved is the sender's own, whatever UIN the data carries.
    PlayerFinanceDataDB P_DB = new PlayerFinanceDataDB(connection.user.getId());
    User user = connection.user;
    try {
      // Only DBBrigdeUpdateException is answered with a failure reply; any other exception leaves
      // process, which declares throws Exception, with no reply sent.
      P_DB.updateOne(new Long(user.getId()), m_financeData);
      // Сообщение об удачной модификации
      user.send(new PlayerInfoUpdateMessageReply(true, null, 2));
    }
    catch (DBBrigdeUpdateException e) {
      // Сообщение об ошибке модификации
      user.send(new PlayerInfoUpdateMessageReply(false, e, 2));
    }

  }
}
