package com.aldetor.server;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;

/**
 * Carries a stats snapshot to the client. The Server field is transient, so it is null after
 * deserialization.
 */
public class UpdateRuntimeStatsMessage implements ClientMessage {

  private final ServerRuntimeStats m_serverRuntimeStats;


  /** Сообщение клиенту с обновленной статистикой сервера.
   * @param pServerRuntimeStats новая статистика
   */
  public UpdateRuntimeStatsMessage( ServerRuntimeStats pServerRuntimeStats ) {
    super();
    m_serverRuntimeStats = pServerRuntimeStats;
  }

  /**
   * Does nothing on the client; the statistics are delivered but not used.
   */
  public void process( RemoteUser remoteUser ) throws Exception {
    // на клиенте пока ничего не делается
  }

}
