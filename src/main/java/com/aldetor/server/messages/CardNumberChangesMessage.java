/*
 * Updates how many cards a given user has left at a card table.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.CardTable;

public class CardNumberChangesMessage implements ClientMessage
{
    final long gameId;
    final long user;
    final int left;

    public CardNumberChangesMessage(final long g, final long u, final int l)
    {
        gameId = g;
        user = u;
        left =  l;
    }

    public void process(final RemoteUser user) throws Exception
    {
        final CardTable table = user.getCardTable(gameId);
        if (table != null)
        {
            // The field user is reached through this because the parameter of the same name is the
            // receiving RemoteUser; a missing table is skipped.
            table.updateCardNumberInfo(this.user, left);
        }
    }

    public String toString()
    {
        final String ret = "card number changes " + user + " -  " + left + "  " + gameId;
        return ret;
    }
}
