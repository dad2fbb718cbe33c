package com.aldetor.client.messages.queue;

import com.aldetor.server.messages.ServerMessage;

/**
 * An interface of a message, which can be processed synchronously, which means that
 * a QueueOperator blocks all other queued messages TIL at least one matching
 * SynchronousReply arrives.
 *
 * A message can be a batch, then it can potentially get several replies. In this case, the possibility to decide
 * whether the block from the Operator stays or is removed is given to the SynchronousReply
 *
 * If the message is not a batch, the QueueOperator removes the block immediately after receiving the reply
 */
public interface SynchronousMessage extends ServerMessage
{
	/**
	 * If the message is a batched one, a batch dispatcher will set an ID, which has to be passed into a reply
	 *
	 * @param pMessageID
	 */
	public void setID(final Long pMessageID);

	/**
	 * Base class that keeps the batch id for subclasses, which must put it into their replies.
	 */
	abstract class Adapter implements SynchronousMessage
	{
		/**
		 * Stays null unless a batch dispatcher has set it.
		 */
		protected Long QueueMessageID;

		/**
		 * If the message is a batched one, a batch dispatcher will set an ID, which has to be passed into a reply
		 *
		 * @param pQueueMessageID
		 */
		public void setID(Long pQueueMessageID)
		{
			QueueMessageID = pQueueMessageID;
		}
	}
}
