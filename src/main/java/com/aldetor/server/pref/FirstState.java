package com.aldetor.server.pref;

import com.aldetor.client.table.Table;
import com.aldetor.server.Card;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.belot.GameState;

import java.util.Vector;

/**
 * A placeholder GameState: every action handler ignores its input, both snapshots leave the table
 * unchanged, and no player can lead.
 */
public class FirstState implements GameState
{

	public FirstState()	{}


	public void response(GameUser user, boolean response) throws Exception
	{

	}

	public void lead(Card lead, Card cover, GameUser guser, long userId) throws Exception
	{

	}

	public void slovo(GameUser user, int number) throws Exception
	{

	}

	public void start() throws Exception
	{

	}

	public StateSnapshot getStateSnapshot(GameUser newUser)
	{
    	// A user joining in this state gets a snapshot whose update leaves the table as it is.
    	return new StateSnapshot()
    	{
    		public void updateGame(Table game) throws InterruptedException
    		{
    		}
    	};
    }

	public void trading(GameUser user, Order order) throws Exception
	{
	}

	/**
	 * Used by getStateSupervisionSnapshot, so a supervisor's table is also left unchanged.
	 */
	private static StateSupervisionSnapshot createStateSupervisionSnapshot()
    {
    	return new StateSupervisionSnapshot()
    	{
    		public void updateGame(Table game)
    		{
    		}
    	};
    }


	public void processPas(TrickGameUser user)
	{

	}

	public StateSupervisionSnapshot getStateSupervisionSnapshot(GameSupervisor newUser)
	{
		return createStateSupervisionSnapshot();
	}

	/**
	 * Returns a new empty Vector on each call, so nobody is allowed to lead.
	 */
	public Vector getPlayersCanLead()
	{
		return new Vector();
	}

}
