/*
 * Handles a tournament registration request. It calls a database function with the user's id and
 * the private room id, then tells the client how to show the tournament invitation button.
 */
package com.aldetor.client.messages;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.messages.ShowTournamentInvitationButtonMessage;

import java.sql.ResultSet;
import java.sql.SQLException;

public class RegisterInTornamentMessage implements ServerMessage
{
	private int m_privateRoomId;
	
	public RegisterInTornamentMessage(int pPrivateRoomId)
	{
		m_privateRoomId = pPrivateRoomId;
	}
	
	public void process(Server server, ConnectionWithClient connection) throws Exception
	{
		// The row mapper reads the boolean result column, which has the same name as the function.
		TableObjectBridge tob = new TableObjectBridge()
		{
			public Object rowToClass(ResultSet pRs) throws SQLException
			{
				return new Boolean(pRs.getBoolean("fn_turnir_set_registration_status"));
			}
		};
		// The table name is the function call text, built from the numeric user id and room id; no
		// index field is used.
		tob.setTable("fn_turnir_set_registration_status(" + connection.user.getId() + ", " + m_privateRoomId + ")");
		tob.disableIndexField();
		
		try
		{
			// A true result sends ShowTournamentInvitationButtonMessage(false, 1), and a false
			// result sends (true, -1).
			boolean isNeedToShowButton = ((Boolean)tob.getOne()).booleanValue();
			if (isNeedToShowButton)
			{
				connection.send(new ShowTournamentInvitationButtonMessage(false, 1));
			}
			else
			{
				connection.send(new ShowTournamentInvitationButtonMessage(true, -1));
			}
		}
		catch (Exception e)
		{
			// Any failure, including a null or non-Boolean result, prints the stack trace and
			// sends the same reply as a false result.
			e.printStackTrace();
			
			connection.send(new ShowTournamentInvitationButtonMessage(true, -1));
		}
	}
}
