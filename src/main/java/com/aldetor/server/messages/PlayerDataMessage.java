/*
 * Delivers one player's data to the client window picked by the requestor code, filling that
 * window's ratings table and tournaments table from the data.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.PlayerCard;
import com.aldetor.client.other.PlayerData;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.ViewPlayerCard;

/**
 * This class passes player data to the client window that requested it.
 */
public class PlayerDataMessage
        implements ClientMessage
{
  private final PlayerData m_playerData;
  private final int m_requestor;

  public PlayerDataMessage(PlayerData pPlayerData, int pRequestor)
  {
    m_playerData = pPlayerData;
    m_requestor = pRequestor;
  }

  public void process(RemoteUser remoteUser)
  throws Exception
  {
    // Requestor 1 fills and shows the viewPlayerInfo window; requestor 2 fills the card inside
    // playerInfo. Any other value does nothing.
    switch (m_requestor)
    {
      case 1:
      {
        remoteUser.mainWindow.viewPlayerInfo.setData(m_playerData);
        remoteUser.mainWindow.viewPlayerInfo.setVisible(true);
        Object content = remoteUser.mainWindow.viewPlayerInfo.content;
        // The ratings and tournaments tables are filled only when the window content is a
        // ViewPlayerCard; otherwise only setData and setVisible take effect.
        if ( content instanceof ViewPlayerCard )
        {
          ViewPlayerCard viewPlayerCard = (ViewPlayerCard) content;
          viewPlayerCard.tbRatings.setData(PlayerCard.summarizeRatings(m_playerData.ratings.ratingsData));
          viewPlayerCard.dtTournamentsTable.setData(m_playerData.tournaments);
        }
        break;
      }
      case 2:
        remoteUser.mainWindow.playerInfo.card.tbRatings.setData(PlayerCard.summarizeRatings(m_playerData.ratings.ratingsData));
        // Here the tournaments pass through sumarizeTournaments first, while case 1 sets them
        // unchanged.
        remoteUser.mainWindow.playerInfo.card.dtTournamentsTable.setData(remoteUser.mainWindow.playerInfo.card.sumarizeTournaments(m_playerData.tournaments));
        break;
    }
  }
}
