package com.aldetor.client.messages.queue;

/**
 * Interface of a class that manages queues and makes calls to processSynchronous(..) in case a synchronous operation is completed.
 */
public interface QueueManager
{
	/**
	 * Adds a new registered object, which is supposed to be used as a parameter for sendMessageOnBehalf
	 *
	 * @param pRegistrant An object to be notified of replies
	 * @return the ID of the registrant
	 */
	public Long addRegistrant(final QueueRegistrant pRegistrant);

	/**
	 * Unregisters the registrant. All on-going operations for this particular registrant are canceled and all still queued
	 * operations get dropped without any consequences
	 *
	 * @param pRegisterer
	 */
	public void removeRegistrant(final Long pRegisterer);

	/**
	 * In case of a message queue, a message gets enqueued and sent to the server.
	 * In case of a batch operation meta, this message is added to a batch and sent immediately or later, on the QueueManager's choice.
	 *
	 * @param pRegisterer the object should have been registered with addRegistrant
	 * @param pMessage    We are looking for a SynchronousMessageReply in reaction
	 */
	public boolean sendMessageOnBehalf(final Long pRegisterer, final SynchronousMessage pMessage);

	/**
	 * Called to notify a queue manager, that we received the reply, it can process it
	 */
	public void processSynchronous(final SynchronousMessageReply pReply);
}
