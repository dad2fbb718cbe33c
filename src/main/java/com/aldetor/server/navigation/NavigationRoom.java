/*
 * Holds one room's live games keyed by game id and keeps the server-wide hall and room table
 * statistics in step: addGame raises and removeGame lowers the count for the game's hall and room.
 * The game map is transient, so only the room id, the names and m_tableIds survive serialization.
 * m_tableIds is a snapshot: buildTableIdsInfo refills it from the current games, and no other
 * method in this class changes it.
 */
package com.aldetor.server.navigation;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.GamesPlayersHallsRoomsStatistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NavigationRoom implements Serializable
{
	public static final int UNEXISTENT = -10;
	
	private long m_roomId;
	private String m_roomName;
	private String m_roomName_ru;
	
	private ArrayList<Long> m_tableIds;
	/**
	 * This field is transient and set only in the constructor, so it is null after
	 * deserialization, and only m_tableIds carries the games' ids.
	 */
	private transient Map<Long, AbstractGame> m_roomTables;
	
	public NavigationRoom( long roomId, String roomName, String roomName_ru )
	{
		m_roomId = roomId;
		m_roomName = roomName;
		m_roomName_ru = roomName_ru;
		
		m_tableIds = new ArrayList<Long>();
		// Each single map call is synchronized on the map itself.
		m_roomTables = Collections.synchronizedMap( new HashMap<Long, AbstractGame>() );
	}
	
	public void addGame( AbstractGame game )
	{
		// A duplicate id is rejected before the statistics are touched, so the count never goes up
		// twice for one game.
		if ( m_roomTables.containsKey( Long.valueOf( game.getId() ) ) )
		{
			throw new IllegalArgumentException( "Trying to add " + m_roomId + " game with gameId = " +
			          game.getId() + " two times" );
		}
		
		/* GamesPlayersHallsRooms Statistics 
		 * Increase the table count of the game's hall and room. 
		 */
		GamesPlayersHallsRoomsStatistics gamesPlayersHallsRoomsStatistics = game.getServer()
		          .getGamesPlayersHallsRoomsStatistics();
		
		// The room id is narrowed to int for the statistics, so an id above the int range would be
		// cut to its low 32 bits.
		gamesPlayersHallsRoomsStatistics.increaseTableCount( game.getHallId(), (int)game.getRoomId() );
		
		System.err.println( "Adding table " + ( game != null ? game.getId() : "GameId = null" ) + " to Hall " +
		                    game.getHallId() + " Room Id " + game.getRoomId() + "" );
		
		// The game is stored only after the count has been raised.
		m_roomTables.put( Long.valueOf( game.getId() ), game );
	}
	
	public AbstractGame getGame( long gameId )
	{
		if ( !m_roomTables.containsKey( Long.valueOf( gameId ) ) )
		{
			throw new IllegalArgumentException( "Unable to find in room " + m_roomId + " game with gameId = "
			          + gameId );
		}
		else
		{
			return m_roomTables.get( Long.valueOf( gameId ) );
		}
	}
	
	public AbstractGame removeGame( long gameId )
	{
		// Only a game that is present reaches the decrease below, so counts fall only for games
		// added here.
		if ( !m_roomTables.containsKey( Long.valueOf( gameId ) ) )
		{
			throw new IllegalArgumentException( "Unable to find in room " + m_roomId +
			          " game with gameId = " + gameId );
		}
		else
		{
			AbstractGame game = m_roomTables.get( Long.valueOf( gameId ) );
			
			/* GamesPlayersHallsRooms Statistics 
			 * Decrease the table count of the game's hall and room. 
			 */
			GamesPlayersHallsRoomsStatistics gamesPlayersHallsRoomsStatistics = game.getServer()
			          .getGamesPlayersHallsRoomsStatistics();
			
			gamesPlayersHallsRoomsStatistics.decreaseTableCount( game.getHallId(), (int)game.getRoomId() );
			
			System.err.println( "Removing table " + gameId + " from Hall " + game.getHallId() + " Room Id " +
			                    (int)game.getRoomId() + "" );
			
			// Returns the removed game, the same object read above.
			return m_roomTables.remove( Long.valueOf( gameId ) );
		}
	}
	
	public boolean containsGame( long gameId )
	{
		return m_roomTables.containsKey( Long.valueOf( gameId ) );
	}
	
	public boolean hasTables()
	{
		return m_roomTables.size() != 0;
	}
	
	public void buildTableIdsInfo()
	{
		// The list is cleared and refilled, so it mirrors the map at this moment, in the map's
		// iteration order rather than insertion order.
		m_tableIds.clear();
		
		Iterator i = m_roomTables.values().iterator();
		
		while ( i.hasNext() )
		{
			AbstractGame aGame = (AbstractGame)i.next();
			
			m_tableIds.add( Long.valueOf( aGame.getId() ) );
		}
	}
	
	public long getRoomId()
	{ return m_roomId; }
	
	public String getRoomName()
	{ return m_roomName; }
	
	public String getRoomName_ru()
	{ return m_roomName_ru; }
	
	/**
	 * The synchronized map itself is returned, not a copy.
	 */
	public Map<Long, AbstractGame> getRoomTables()
	{ return m_roomTables; }
	
	public Iterator getTablesIterator()
	{
		return m_roomTables.values().iterator();
	}
	
	public int getTableCount()
	{
		return m_roomTables.size();
	}
	
	/**
	 * The returned list is only as current as the last buildTableIdsInfo call.
	 */
	public ArrayList<Long> getTableIds()
	{ return m_tableIds; }
	
	@Override
	public String toString()
	{
		return m_roomName_ru;
	}
}
