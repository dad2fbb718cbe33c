/*
 * Serves one monitor connection: it reads lines until the first non-empty one, runs the health
 * check that line names, writes back "1" for pass or "0" for fail, and closes the socket. Code "1"
 * runs SELECT 1 through the database bridge. Code "2" opens and closes a plain socket to the
 * server's client port. Code "3" logs in a robot user over a LightweightConnection and waits for
 * the server to register it. Any other text is only logged, with no reply. Both network checks
 * take the port from the server.port property, 4443 by default.
 */
package com.aldetor.server.monitor;

import com.aldetor.client.LightweightConnection;
import com.aldetor.client.connection.Connection;
import com.aldetor.client.connection.ProxyConfigurator;
import com.aldetor.client.messages.LoginMessage;
import com.aldetor.client.other.ConnectionWithServer;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.db.TableObjectBridge;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

public class MonitorMessageHandler extends Thread
{
	private Server m_server;
	private Socket m_socket;
	protected BufferedReader m_is;
	protected BufferedWriter m_os;
	
	public MonitorMessageHandler( Server server, Socket socket ) throws IOException
	{
		m_server = server;
		
		m_socket = socket;
		
		// Both streams use UTF-8, and replies are written as text lines.
		m_is = new BufferedReader( new InputStreamReader( socket.getInputStream(), "UTF8" ) );
		m_os = new BufferedWriter( new OutputStreamWriter( socket.getOutputStream(), "UTF8" ) );
	}
	
	@Override
	public void run()
	{
		try
		{
			boolean keepRunning = true;
			
			while ( keepRunning )
			{
				String line;
				
				// A null line means the monitor closed its side, so the loop ends with no reply.
				if ( ( line = m_is.readLine() ) == null )
				{
					break;
				}
				
				// Empty lines are skipped and reading goes on. A line of only spaces passes this
				// test, trims to "" and is logged as unknown.
				if ( line.length() > 0 )
				{
					line = line.trim();
					
					if ( line.equals( "1" ) )
					{
						response( testDB() ? "1" : "0" );
					}
					else if ( line.equals( "2" ) )
					{
						response( testConnect() ? "1" : "0" );
					}
					else if ( line.equals( "3" ) )
					{
						response( testLogin() ? "1" : "0" );
					}
					else
					{
						System.err.println( "Unknown monitor message: " + line );
					}
					
					// This is set after any non-empty line, so each connection answers at most one
					// command.
					keepRunning = false;
				}
			}
			
			m_os.flush();
			m_socket.close();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		
		try
		{
			// Runs after the try above, both on success and after an IOException; closing the
			// already closed socket again has no effect.
			m_socket.close();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
	}
	
	private boolean testDB()
	{
		TableObjectBridge tob = new TableObjectBridge();
		// The check passes exactly when executeCustom reports success for the trivial query.
		boolean rez = tob.executeCustom( "SELECT 1" );
		
		if ( rez == false )
		{
			System.err.println( "DB monitor UNSECCESSFULL!!!" );
		}
		
		return rez;
	}
	
	/**
	 * Reports whether this server's client port takes a connection.
	 */
	private boolean testConnect()
	{
		try
		{
			new Socket( "localhost", Integer.parseInt( System.getProperty( "server.port", "4443" ) ) ).close();
			return true;
		}
		catch ( IOException e )
		{
			System.err.println( "Connect monitor UNSECCESSFULL!!!" );
			return false;
		}
	}
	
	private boolean testLogin()
	{
		try
		{
			Connection cn = ProxyConfigurator.getProxifiedConnection();
			
			LightweightConnection c = new LightweightConnection( "localhost", Integer.parseInt(
			        System.getProperty( "server.port", "4443" ) ), cn );
			
			// The robot's processor ignores every incoming message; the check relies only on the
			// server-side user registration.
			c.setProcessor( new ConnectionWithServer( null, c )
			{
				@Override
				public void process( Object message ) throws Exception
				{
				}
			} );
			
			c.send( new LoginMessage( "robot", "ROBOT_PASSWORD", false, "ru" ) );
			
			// 300000 ms is five minutes, the same span as the deadline below.
			c.setTimeout( 300000 );
			
			User user = null;
			
			// wait until the robot has logged in, or give up after the connection timeout
			long deadline = System.currentTimeMillis() + 300000;
			do
			{
				// Polled once a second until the server has a user named robot.
				user = m_server.getUser( "robot" );
				
				if ( user == null )
				{
					if ( System.currentTimeMillis() > deadline )
					{
						c.setRunning( false );
						c.setClientClosing( true );
						c.setConnectionLostStatus( true );
						
						System.err.println( "Login monitor UNSECCESSFULL!!!" );
						return false;
					}
					
					Thread.sleep( 1000 );
				}
			}
			while ( user == null );
			
			Thread.sleep( 1000 );
			
			// The robot's server-side connection is removed by name, then the client is stopped
			// with the same three flags as on timeout.
			m_server.m_connections.removeUserConnection( user.getName() );
			
			c.setRunning( false );
			c.setClientClosing( true );
			c.setConnectionLostStatus( true );
			
			return true;
		}
		catch ( Exception e )
		{
			System.err.println( "Login monitor UNSECCESSFULL!!!" );
			e.printStackTrace();
			
			return false;
		}
	}
	
	private void response( String s )
	{
		try
		{
			m_os.write( s );
			m_os.newLine();
			// Flushing each reply makes it leave before the socket is closed.
			m_os.flush();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
	}
}
