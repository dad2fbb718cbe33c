/*
 * Observer seat at a gammon table. It uses the supervisor seat layout and builds a
 * SupervisorsGammonVisual oriented by whether the given user created the table. Its panel, clock
 * and message methods are empty and getUserMessage yields null, so an observer shows no clock or
 * message.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Opponents;
import com.aldetor.client.table.Supervisor;
import com.aldetor.client.table.Table;

public class GammonSupervisor extends Supervisor implements GammonPlayerInterface
{

	public GammonSupervisor(RemoteUser remote, long gameId, int total)
			throws Exception
	{
		super(remote, gameId, total,0L);
	}

	public int[] getPlayerLocations(int users)
	{
		return Opponents.supervisorTwoLocations;
	}
	public GammonVisual orientTable(long userId,Table boardTable)
	{
        // The cast requires a GammonTable; the flag is true when userId matches the table creator.
        return new SupervisorsGammonVisual((GammonTable) boardTable,userId == boardTable.creator);
	}

    public void addPanel(GammonTable pGammonTable)
    {
    }

    public void setClocks(int time)
    {
    }

    public void setSuspendClocks(int timeLeft)
    {
    }

    public void setUserMessage(long userId, String message)
    {        
    }

    public String getUserMessage()
    {
        return null;
    }

}
