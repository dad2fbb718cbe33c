/*
 * Synchronous reply that carries only the ID of a queued message, returned unchanged by getID.
 */
package com.aldetor.server.messages;

import com.aldetor.client.messages.queue.SynchronousMessageReply_RemoteUser;

public class AckMessage extends SynchronousMessageReply_RemoteUser
{
    private final Long QueueMessageID;

    public AckMessage(Long pQueueMessageID)
    {
        QueueMessageID = pQueueMessageID;
    }

    public Long getID()
    {
        return QueueMessageID;
    }
}
