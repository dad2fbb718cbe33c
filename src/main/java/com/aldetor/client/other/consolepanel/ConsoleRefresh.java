/*
 * Console option panel with no content beyond its base class, whose execute and updating hooks do
 * nothing.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.other.RemoteUser;

public class ConsoleRefresh extends ConsoleOptionPanel implements ConsoleConstants
	{

	public ConsoleRefresh(RemoteUser remoteUser, Object caption)
		{
		super(remoteUser, caption);
		}

	public void execute() throws Exception
		{
		}

	public void updating()
		{
		}
	}
