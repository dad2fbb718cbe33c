/*
 * Gives replies a process method that, on the client, hands the reply itself to the RemoteUser's
 * processSynchronous.
 */
package com.aldetor.client.messages.queue;

import com.aldetor.client.other.RemoteUser;

public abstract class SynchronousMessageReply_RemoteUser implements SynchronousMessageReply
{
	public void process(RemoteUser user)
	{
		user.processSynchronous(this);
	}
}
