package com.aldetor.client.messages.queue;

/**
 * An interface of an object, which is always ready to process the reply on a synchronous operation.
 * The object may or may not be queued up
 */
public interface QueueRegistrant
{
	/**
	 * Called for each reply matched to this registrant's messages.
	 */
	public void processReply(final SynchronousMessageReply pReply);
}
