/*
 * Listens on the monitor port, taken from the monitor.port property (7010 by default), and starts
 * one MonitorMessageHandler thread for each accepted connection. Errors from accepting or setting
 * up a handler are printed, and the loop never ends.
 */
package com.aldetor.server.monitor;

import com.aldetor.server.Server;

import java.io.IOException;
import java.net.ServerSocket;

public class MonitorServer extends Thread
{
	private final Server m_server;
	private final ServerSocket monitorSocket;
	private static final int PORT = Integer.parseInt( System.getProperty( "monitor.port", "7010" ) );
	
	public MonitorServer( Server server ) throws IOException
	{
		super( "MonitorServerThread" );
		
		m_server = server;
		monitorSocket = new ServerSocket( PORT );
	}
	
	@Override
	public void run()
	{
		while ( true )
		{
			try
			{
				new MonitorMessageHandler( m_server, monitorSocket.accept() ).start();
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}
	}
}
