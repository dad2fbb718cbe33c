/*
 * Keeps one hall's rooms in a map by room id, along with the hall id and its two names. Lookups
 * and table removal go through that map and throw IllegalArgumentException for an unknown room,
 * while removeRoom returns null instead.
 */
package com.aldetor.server.navigation;

import com.aldetor.server.Server;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A hall groups rooms keyed by room id; the server reference is transient, so it is null after
 * deserialization.
 */
public class NavigationHall implements Serializable
{
	// Halls
	public static final int PRIVATE = -1;
	/**
	 * These are hall ids; isPrivate compares only against PRIVATE.
	 */
	public static final int    LOBBY = 0;
	public static final int UNEXISTENT = -10;
	
	public static final int CHEESE = 1;
	public static final int COINS  = 2;
	public static final int GOLD   = 3;
	
	public static final int TOURNAMENTS = 4;
	
	private transient Server m_server;
	
	private int m_hallId;
	private String m_hallName;
	private String m_hallName_ru;
	
	private Map<Long, NavigationRoom> m_rooms;
	
	public NavigationHall( int hallId, String hallName, String hallName_ru, Server server )
	{
		m_server = server;
		
		m_hallId = hallId;
		m_hallName = hallName;
		m_hallName_ru = hallName_ru;
		
		m_rooms = new HashMap< Long, NavigationRoom>();
	}
	
	public void addRoom( NavigationRoom room )
	{
		// A room whose id is already present replaces the old one without any error.
		m_rooms.put( Long.valueOf( room.getRoomId() ), room );
	}
	
	/**
	 * Throws if the room is unknown.
	 */
	public void removeTableFromRoom( long roomId, long gameId )
	{
		// An unknown game in a known room also throws, from the room's removeGame, so the log line
		// below is reached only after a real removal.
		if ( !m_rooms.containsKey( Long.valueOf( roomId ) ) )
		{
			throw new IllegalArgumentException( "Unable to find room with roomId = " + roomId );
		}
		else
		{
			// the room's removeGame decreases the table count of this hall and room
			m_rooms.get( Long.valueOf( roomId ) ).removeGame( gameId );
			
			System.err.println( "Removing table " + gameId + " from Hall " + m_hallId + " Room Id " + roomId + "" );
		}
	}
	
	public NavigationRoom removeRoom( long roomId )
	{
		// Returns null when no room has that id, rather than throwing as getRoom does.
		return m_rooms.remove( Long.valueOf( roomId ) );
	}
	
	public boolean isPrivate()
	{
		return m_hallId == PRIVATE;
	}
	
	public int getHallId()
	{ return m_hallId; }
	
	public String getHallName()
	{ return m_hallName; }
	
	public String getHallName_ru()
	{ return m_hallName_ru; }
	
	/**
	 * The live map is returned, so changes made by callers alter the hall.
	 */
	public Map<Long, NavigationRoom> getRooms()
	{ return m_rooms; }
	
	public Iterator<NavigationRoom> getRoomIterator()
	{
		return m_rooms.values().iterator();
	}
	
	public NavigationRoom getRoom( long roomId )
	{
		if ( !m_rooms.containsKey( Long.valueOf( roomId ) ) )
		{
			throw new IllegalArgumentException( "Unable to find room with roomId = " + roomId );
		}
		else
		{
			return m_rooms.get( Long.valueOf( roomId ) );
		}
	}
	
	@Override
	public String toString()
	{
		// Lists and logs that print a hall show its _ru name.
		return m_hallName_ru;
	}
}
