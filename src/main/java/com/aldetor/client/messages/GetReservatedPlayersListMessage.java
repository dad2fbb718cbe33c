/*
 * Server-side message about the reserved players for one seat at a game table. Three constructors
 * let the sender attach a convention user selector, a cancel button with a nick label, or a
 * ReservationNicks holder, each leaving the other targets null. process looks up the game and
 * returns when it is not found.
 */
package com.aldetor.client.messages;

import com.aldetor.client.convention.ConventionUserSelector;
import com.aldetor.client.other.ReservationNicks;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.GameServerMessage;

public class GetReservatedPlayersListMessage implements GameServerMessage
{
    /**
     * Client-side targets: each constructor sets exactly one group of them, either the selector,
     * the button and label pair, or rn.
     */
    final ConventionUserSelector m_userSelector;

    final long m_gameId;

    final int m_placeAtTable;
    
    final javax.swing.JButton m_cancelButton;
    final javax.swing.JLabel m_nick;
    /**
     * Not final, and left null by the first two constructors.
     */
    ReservationNicks rn;
    
    public GetReservatedPlayersListMessage(final long g, ConventionUserSelector cus, final int place)
    {
        m_userSelector = cus;
        m_gameId = g;
        m_placeAtTable = place;
        m_cancelButton = null;
        m_nick = null;
    }

    public GetReservatedPlayersListMessage(final long g, javax.swing.JButton but, javax.swing.JLabel lab, final int place)
    {
        m_userSelector = null;
        m_gameId = g;
        m_placeAtTable = place;
        m_cancelButton = but;
        m_nick = lab;
    }
    
    public GetReservatedPlayersListMessage(final long g, ReservationNicks rn, final int place)
    {
    	this.rn = rn;
        m_userSelector = null;
        m_gameId = g;
        m_placeAtTable = place;
        m_cancelButton = null;
        m_nick = null;
    }
    
    public void process(final Server server, final ConnectionWithClient connection) throws Exception
    {
      AbstractGame game = server.getGame(m_gameId);
    	if(game == null)return;
    }

    public long getGameId()
    {
        return m_gameId;
    }

    public String toString()
    {
        String ret = "get reservated players " + m_gameId;
        return ret;
    }
}
