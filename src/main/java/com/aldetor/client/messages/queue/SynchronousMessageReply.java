package com.aldetor.client.messages.queue;

import com.aldetor.client.messages.ClientMessage;

/**
 * An interface which allows a SynchronousQueueOperator to match the reply to the messages
 * and decide when to stop it's continued existence
 */
public interface SynchronousMessageReply extends ClientMessage
{
	/**
	 * Returns the id used to match the reply to its batched message.
	 */
	public Long getID();
}
