/*
 * Runs on the client once the network connection is up. If player data from an earlier session
 * exists, it clears the lost-connection flag and logs in again with the stored credentials.
 */
package com.aldetor.client.messages;

import com.aldetor.client.other.PlayerData;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.server.Logger;

/*
 *  Клиент соединился по сети
 */
public class ClientConnectedMessage implements ClientMessage
{
    /**
     * Fixed serialization id, so serialized instances of this class stay compatible on both ends.
     */
    private static final long serialVersionUID = 5106493815458461307L;

    public void process(RemoteUser remoteUser) throws Exception
    {
        PlayerData pd = remoteUser.getPlayerData();         //получим данные о прошлом соединении
        Logger.log(32, "ClientConnectedMessage.process pd=" + pd);
        // With no earlier session data this is the first connection, so nothing is sent.
        if(pd != null)
        {
            remoteUser.setConnectionLostStatus(false);          //соединение восстановлено
            //отошлём данные прошлой сессии
            remoteUser.send( new LoginMessage(pd.Nick, pd.Password, false, RS.getCurrentLocale().getLanguage()));
        }
    }

    public String toString()
    {
        return "ClientConnectedMessage";
    }
}
