/*
 * A console panel that bans an IP address for a chosen time. On the client, execute checks the ban
 * time and the address, then sends a server message. On the server, that message stores or updates
 * a ban record for the IP and disconnects every online user connected from it. It then replies
 * with a confirmation message.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.messages.ServerMessage;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Timestamp;
import java.util.Enumeration;

public class ConsoleRemovePlayerByIp extends ConsoleOptionPanel{
		
	private final ConsoleIpModePanel ipPanel;
	private final ConsoleBanPanel banPanel;
	
	public ConsoleRemovePlayerByIp(RemoteUser remoteUser, Object caption){
		super(remoteUser, caption);
		
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		
		setLayout(layout);
		
		c.weighty = 0;
		c.weightx = 0;
		c.insets = new Insets(1, 1, 1, 1);
		c.anchor = GridBagConstraints.NORTHWEST;
		
		ipPanel = new ConsoleIpModePanel();
		ipPanel.setPreferredSize(new Dimension(150, 50));
		layout.setConstraints(ipPanel, c);
		add(ipPanel);
		
		banPanel = new ConsoleBanPanel();
		banPanel.setPreferredSize(new Dimension(100, 100));
		layout.setConstraints(banPanel, c);
		add(banPanel);
		}

	public void execute() throws Exception{
		// A zero time means no ban duration was chosen; that check comes before the IP check, so
		// with both missing only the time error is shown.
		if(banPanel.getInputTime().getTime() == 0){
			showMessage(remoteUser, RS.getString("Banning time is not selected"), true);
			return;
			}
		
		if(!ipPanel.isCorrectIP()){
			String message = RS.getString("Error with IP address:");
			// Shows the localized text with its last character dropped.
			showMessage(remoteUser, message.substring(0, message.length()-1), true);
			return;
			}
		
		remoteUser.send(doBanByIp(ipPanel.getIP(),  banPanel.getInputTime().getTime()));  
		}

	/**
	 * Puts keyboard focus in the IP field whenever the panel is updated.
	 */
	public void updating(){
		ipPanel.getIPTextField().requestFocus();
		}
	
	/**
	 * The ban end is sent as epoch milliseconds and rebuilt as a Timestamp on the server. The ban
	 * start is taken from the server's own clock when the message is processed.
	 */
	private static ServerMessage doBanByIp(final String ip, final long ban){
		return new ServerMessage(){
			public void process(Server server, ConnectionWithClient connection) throws Exception{
				ConsoleRemovePlayerByIpDB.Bridge bridge = ConsoleRemovePlayerByIpDB.Bridge.create(ip, 
													new Timestamp(System.currentTimeMillis()),
													new Timestamp(ban), connection.user.getId());
				
				// Uses canEnterClub to choose between inserting a new record and updating an
				// existing one for this IP.
				if(ConsoleRemovePlayerByIpDB.canEnterClub(server, ip))
					server.getConsole().removePlayerByIpDB.insertData(bridge);
				else
					server.getConsole().removePlayerByIpDB.updateData(bridge);
				
				Enumeration e = server.getOnlineUsersEnumeration();
				while(e.hasMoreElements()){
					User user = (User)e.nextElement();
					// Users whose entry or connection is null are skipped; a user matches only
					// when the IP string is exactly equal.
					if(user != null && user.connection != null 
							&& user.connection.getIP().equals(ip)){
						// The user is first sent the blocking messages and then removed by name
						// from the server's connections.
						user.send(ConsoleRemovePlayerFromClub.blockingMessages());
						server.m_connections.removeUser(user.getName());
					}
				}
				
					
				// Sent to the requesting connection after the record is written and all matching
				// users are removed.
				connection.send(showMessage("", "IP", "is blocked", true));
				}
			};
		}
}
