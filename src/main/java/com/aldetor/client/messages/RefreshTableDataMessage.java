/*
 * Carries one table's TableData to clients so that the room's table list shows the table's current
 * state. The server-side refreshGame methods build one message for each online user in the same
 * hall and room as the game, using table data that the hall/room dispatcher builds for that user.
 * The Convention constructor copies the watch permissions, the money price and the rating settings
 * into that data. When useConv is set, it also swaps the reservation entries for the convention's
 * own reservations. On the client, process passes the data to the room buttons.
 */
package com.aldetor.client.messages;

import com.aldetor.ExceptionFactory;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.UserReservation;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableData;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.gammon.GammonConvention;

import java.util.Enumeration;

public class RefreshTableDataMessage implements ClientMessage
{
	private final TableData m_tableData;

	public RefreshTableDataMessage(TableData pTableData)
	{
		m_tableData = pTableData;
	}

	public RefreshTableDataMessage(TableData pTableData, Convention conv, boolean useConv)
	{
		m_tableData = pTableData;
		// Copies the three watch permission flags from the convention.
		m_tableData.setCanWatch(conv.individualjnoeNabljudenie,
								conv.otkritoeNabljudenie,
								conv.zakritoeNabljudenie);
		// Both branches give the price as a float, with 0 when the convention is not a money game.
		if (conv instanceof GammonConvention)
			m_tableData.setMoneyGame((conv.isMoneyGame() ? (float)conv.gamePrice() : 0));
		else
			m_tableData.setMoneyGame((float)(conv.isMoneyGame() ? conv.gamePrice() : 0));
		m_tableData.setRatingLimit(conv.ratingLimit);
		m_tableData.setRatingLimit(conv.ratingValue);
		if (useConv)
		{
			// Repeats a scan in which each pass removes the first non-null player whose class has
			// CompleteClientGameUser as its direct superclass, then starts over, until a pass
			// finds none. For example, [A, R1, B, R2], where R1 and R2 match, becomes [A, B] after
			// three passes.
			boolean reservationFound = false;
			int pos = -1;
			while (true)
			{
				reservationFound = false;
				pos = -1;
				for (int i = 0; i < m_tableData.getPlayers().size(); i++)
				{
					Object o = m_tableData.getPlayers().get(i);
					if (o != null)
					{
						CompleteClientGameUser u = (CompleteClientGameUser)o;
						if (u.getClass().getSuperclass().toString().equals(CompleteClientGameUser.class.toString()))
						{
							reservationFound = true;
							pos = i;
							break;
						}
					}
				}
				if (!reservationFound)
					break;
				else
				{
					m_tableData.getPlayers().remove(pos);
				}
			}
			// Appends the client view of each UserReservation, built for its numberAtTable;
			// convention entries that are not reservations are ignored.
			for (int i = 0; i < conv.players.size(); i++)
			{
				Object o = conv.players.get(i);
				if (o instanceof UserReservation)
				{
					m_tableData.getPlayers().add(((UserReservation)o).getClientView(((UserReservation)o).numberAtTable));
				}
			}
		}
	}

	/**
	 * Does nothing for an unknown game id. Errors from the three-argument form are printed
	 * together with the game and its convention and are not rethrown.
	 */
	public static void refreshGame(long pGameId, Server pServer) throws Exception
	{
		AbstractGame game = pServer.getGame(pGameId);
		if (game != null)
		{
			try
			{
				refreshGame(pGameId, pServer, game.getConvention());
			}
			catch (Exception e)
			{
				e.printStackTrace(System.err);
				System.err.println("pServer.getGame(pGameId) " + game);
				System.err.println("pServer.getGame(pGameId).getConvention() " + game.getConvention());
			}
		}
	}

	/**
	 * Throws NotGameException for an unknown game. A null entry among online users throws
	 * NotUserException, which stops the loop for the remaining users. useConv is false here, so
	 * the player list is left as the dispatcher built it.
	 */
	public static void refreshGame(long pGameId, Server pServer, Convention conv) throws Exception
	{
		AbstractGame game = pServer.getGame(pGameId);
		if (game == null)
			throw new ExceptionFactory.NotGameException("2");

		Enumeration e = pServer.getOnlineUsersEnumeration();
		while (e.hasMoreElements())
		{
			User user = (User)e.nextElement();
			if (user == null)
				throw new ExceptionFactory.NotUserException("1");
			if (user.isSameLocation(game.getHallId(), game.getRoomId()))
				user.send(new RefreshTableDataMessage(pServer.getHallsRoomsDispatcher().getGameTableData(game, user), conv, false));
		}
	}

	/**
	 * A message with null table data is ignored on the client.
	 */
	public void process(RemoteUser remoteUser) throws Exception
	{
		if (m_tableData != null)
			remoteUser.mainWindow.room.roomButtons.updateTableWith(m_tableData);
	}

	public String toString() {return "RefreshTableDataMessage{m_tableData="+m_tableData+'}';}
}
