/*
 * Closes a table on the client, either directly or after a yes/no confirmation dialog. A confirmed
 * close sends a request to destroy the table completely.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.DestroyTableMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;

import javax.swing.Box;

public class ConfirmCloseTable implements ClientMessage
{
    private final long m_gameId;
    private final boolean m_show;

    public ConfirmCloseTable(final long gameId, final boolean  show)
    {
        m_gameId = gameId;
        m_show = show;
    }

    public void process(final RemoteUser remoteUser) throws Exception
    {
        // With m_show set, the dialog is built over the main window's glass pane for that table;
        // otherwise the destroy request goes out at once.
        if (m_show)
        {
            final ButtonChoice b = new ButtonChoice(remoteUser.mainWindow,
                                              RS.getString("Do you really want to leave table?"),
                                              remoteUser.mainWindow.getGlassPane(),
                                              remoteUser.getTable(m_gameId))
                {
                    // Yes sends the destroy request; no keeps the table and resets the exit click
                    // count on its button panel. ConfirmCloseTable.this names the outer message's
                    // field from inside this anonymous class.
                    public void sendMessage(final boolean pRes) throws Exception
                    {
                        if (pRes)
                        {
                            remoteUser.send(DestroyTableMessage.completelyDestroyTable(ConfirmCloseTable.this.m_gameId));
                        }
                        else
                        {
                            remoteUser.getTable(ConfirmCloseTable.this.m_gameId).getButtonPanel().unsetExitClickCountValue();
                        }
                    }

                    public Box setupButtons()
                    {
                        // Only the yes and no buttons are created; the two null slots stay empty.
                        return createButtons(aYES, aNO, null, null);
                    }
                };
            // The dialog is positioned before it is made visible.
            b.setUsualLocation();
            b.setVisible(true);
        }
        else
        {
            remoteUser.send(DestroyTableMessage.completelyDestroyTable(m_gameId));
        }
    }

    public long getGameId()
    {
        return m_gameId;
    }
}
