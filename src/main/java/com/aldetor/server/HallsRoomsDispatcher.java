/*
 * Keeps the server's tree of halls, rooms and game tables, and answers client requests to move
 * between locations. The constructor loads game type and subtype names from the database and
 * builds one NavigationHall per configured hall plus a lobby (id 0). The private hall (id -1) is
 * added later by addPrivateRoom. Games are placed with addGameTableToLocation, which also records
 * their hall and room so getGameById can find them without a scan. The move methods update the
 * User's location fields, then send a moved-to-hall-room reply. That reply carries room data, the
 * user's right bits and the table list built by getTableList and getGameTableData.
 */
package com.aldetor.server;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.HallsRoomsMessageFactory;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableData;
import com.aldetor.client.other.TableDataImpl;
import com.aldetor.client.resource.RS;
import com.aldetor.client.substitutes.SubstituteAvailableFor;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.HallsGamesData.Hall;
import com.aldetor.server.HallsGamesData.PlayerRights;
import com.aldetor.server.HallsGamesData.Room;
import com.aldetor.server.db.DBBrigdeUpdateException;
import com.aldetor.server.db.HallsGamesDB;
import com.aldetor.server.db.PrivateRoomsDB;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.gammon.GammonConvention;
import com.aldetor.server.navigation.NavigationHall;
import com.aldetor.server.navigation.NavigationRoom;

import java.io.IOException;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;

public class HallsRoomsDispatcher {
	private final Server m_server;
	private final HallsGamesData m_hallsGamesData;

	/**
	 * Game type names keyed by gametypeid, with GameTypeNameElement values; read by
	 * getGameTypeName and getGameTypesCount.
	 */
	private final Map m_gameNames;
	/**
	 * Subtype names keyed by gamesubtypeid, with GameSubNameElement values; only rows with an id
	 * below 29 are loaded, so any other subtype gives "" or -1 in the lookups below.
	 */
	private final Map m_gameSubtypeNames;

	/**
	 * Filled only by addGameTableToLocation and cleared by removeGame; games placed by other means
	 * are found only through the full scan in getGameById.
	 */
	private final Map<Long,long[]> m_gamesLocations;				// gameId -> {hallId,roomId}
	private final Map<Integer,NavigationHall> m_halls;			// hallId -> hall
	
	// ************************* structure data *************************
	public HallsRoomsDispatcher(Server pServer,HallsGamesData pHallsGamesData){
    m_server=pServer;
    m_hallsGamesData=pHallsGamesData;

  	// Each row of gs_games_types becomes a GameTypeNameElement; tob.get() returns them keyed by
  	// the index field set below.
  	TableObjectBridge tob=new TableObjectBridge() {
  		@Override
			public Object rowToClass(ResultSet pRs) throws SQLException {
				GameTypeNameElement el=new GameTypeNameElement();
				el.id=pRs.getLong("gametypeid");
				el.name=pRs.getString("name");
				el.nameRu=pRs.getString("name_ru");
				return el;
			}
  	};
  	tob.setTable("gs_games_types");
  	tob.setIndexField("gametypeid");
  	m_gameNames=tob.get();
  	
  	TableObjectBridge tob1=new TableObjectBridge() {
  		@Override
			public Object rowToClass(ResultSet pRs) throws SQLException {
				GameSubNameElement el=new GameSubNameElement();
				el.id=pRs.getLong("gamesubtypeid");
				el.gameTypeId=pRs.getLong("gametypeid");
				el.name=pRs.getString("name");
				el.nameRu=pRs.getString("name_ru");
				return el;
			}
  	};
  	tob1.setTable("gs_games_subtypes");
  	tob1.setIndexField("gamesubtypeid");
  	tob1.setCustomWhere("gamesubtypeid < 29");
  	m_gameSubtypeNames=tob1.get();
  	
  	m_halls=new HashMap<Integer,NavigationHall>();
    Iterator hallItr=m_hallsGamesData.halls.values().iterator();
    // Every hall receives a NavigationRoom for every entry in m_hallsGamesData.rooms, because the
    // inner loop does not filter by hall. Each hall therefore has the same room ids, and
    // isPublicHallRoomValid only needs to check that the room id exists.
    while(hallItr.hasNext()){
    	Hall badHall=(Hall)hallItr.next();
    	NavigationHall newHall=new NavigationHall(badHall.hallId,badHall.hallName,badHall.hallNameRu,m_server);
  		Iterator roomItr=m_hallsGamesData.rooms.values().iterator();
  		while(roomItr.hasNext()){
	  		Room badRoom=(Room)roomItr.next();
	  		NavigationRoom newRoom=new NavigationRoom(badRoom.roomId,badRoom.roomName,badRoom.roomNameRu);
	  		newHall.addRoom(newRoom);
  		}
  		m_halls.put(newHall.getHallId(),newHall);
    }
    // The lobby (hall 0) has no rooms; getTableList returns an empty list for it.
    NavigationHall lobbyHall=new NavigationHall(0,"Lobby",RS.getString("Lobby"),m_server);
    m_halls.put(lobbyHall.getHallId(),lobbyHall);
    
    m_gamesLocations=new HashMap<Long,long[]>();
	}
	/**
	 * Adds the private hall holding the rooms with the given ids
	 */
	public void addPrivateRoom(Vector privateRoomData){
		// Uses HashMap.put under key -1, so a second call replaces the whole private hall and
		// every game placed in it. Each element of the vector must be a Long room id.
		NavigationHall privateHall= new NavigationHall(-1,"Private Hall","Privatnij Zal",m_server);
		for(int i=0;i<privateRoomData.size();i++){
			Long pid=(Long)privateRoomData.get(i);			
			NavigationRoom pRoom = new NavigationRoom(pid,"Private room "+pid,"privatnaja komnata "+pid);
			privateHall.addRoom(pRoom);
		}
		m_halls.put(privateHall.getHallId(),privateHall);
	}
	
	/**
	 * Throws IllegalArgumentException for an unknown hall. On success the game's location is
	 * stored as {hallId, roomId} so that getGameById can go straight to the room.
	 */
	public void addGameTableToLocation(int hallId,long roomId,AbstractGame game){
		if(!m_halls.containsKey(hallId)) throw new IllegalArgumentException("Unable to find hall with hallId = "+hallId);
		m_halls.get(hallId).getRoom(roomId).addGame(game);
		m_gamesLocations.put(game.getId(),new long[]{hallId,roomId});
	}
	
	public AbstractGame removeGame(int hallId,long roomId,long gameId){
		if(!m_halls.containsKey(hallId)) throw new IllegalArgumentException("Unable to find hall with hallId = "+hallId);
		// The location entry is dropped before the room lookup, so it is gone even if that lookup
		// then throws.
		try{m_gamesLocations.remove(new Long(gameId));}
		catch(Exception e){}
		return m_halls.get(hallId).getRoom(roomId).removeGame(gameId);
	}
	
	/**
	 * Uses the recorded location first and returns that room's answer, even null, without a scan.
	 * Only a game with no recorded location triggers the scan of every room in every hall. Gives
	 * null when no room holds the id.
	 */
	public AbstractGame getGameById(long gameId){
		long[] location=getGameLocation(gameId);
		if(location!=null){
			return getGame((int)location[0],location[1],gameId);
		}
		Iterator itrHalls=m_halls.values().iterator();
		while(itrHalls.hasNext()){
			NavigationHall hall=(NavigationHall)itrHalls.next();
			Iterator itrRoom=hall.getRooms().values().iterator();
			while(itrRoom.hasNext()){
				NavigationRoom room=(NavigationRoom)itrRoom.next();
				if(room.getRoomTables().containsKey(gameId)){
					return room.getRoomTables().get(gameId);
				}
			}
		}
		return null;
	}
	/**
	 * Null when the game was never placed through addGameTableToLocation or has been removed.
	 */
	public long[] getGameLocation(long gameId){return m_gamesLocations.get(gameId);}
	
	public AbstractGame getGame(int hallId,long roomId,long gameId){
		if(!m_halls.containsKey(hallId)) throw new IllegalArgumentException("Unable to find hall with hallId = "+hallId);
		return m_halls.get(hallId).getRoom(roomId).getGame(gameId);
	}
	
	public boolean isGameExists(int hallId,long roomId,long gameId){
		if(!m_halls.containsKey(hallId)) throw new IllegalArgumentException("Unable to find hall with hallId = "+hallId);
		return m_halls.get(hallId).getRoom(roomId).containsGame(gameId);
	}
	
	public NavigationHall getHall(int hallId){
		if(!m_halls.containsKey(hallId)) throw new IllegalArgumentException("Unable to find hall with hallId = "+hallId);
		return m_halls.get(hallId);
	}
	
	/**
	 * These two methods read key -1 directly, so they need the private hall that
	 * addPrivateRoom(Vector) creates.
	 */
	public Map<Long,NavigationRoom> getPrivateRooms(){
		return m_halls.get(-1).getRooms();
	}
	
	public void removePrivateRoom(long roomId){
		m_halls.get(-1).removeRoom(roomId);
	}
	
	/**
	 * Goes through getHall, so it throws IllegalArgumentException if the private hall has not been
	 * created yet.
	 */
	public void addPrivateRoom(long roomId){
		NavigationRoom room=new NavigationRoom(roomId,"Private room "+roomId,"privatnaja komnata "+roomId);
		getHall(-1).addRoom(room);
	}

	/**
	 * Returns the live map, not a copy; changes made by callers affect this dispatcher.
	 */
	public Map<Integer,NavigationHall> getHalls(){return m_halls;}
	
	/**
	 * @return {tablesCount, id, hallId and roomId of the table the user plays at,
	 *         id, hallId and roomId of the table the user supervises}
	 */
	public long[] getUserTableListCount(User newUser){
		int tableCount=0;
		long gameTableId=(long)-1;
		long gameTableHallId=-10;
		long gameTableRoomId=-10;
		long supervisoredTableId=(long)-1;
		long supervisedTableHallId=-10;
		long supervisedTableRoomId=-10;
		Iterator itr=m_halls.values().iterator();
		while(itr.hasNext()){
			NavigationHall hall=(NavigationHall)itr.next();
			if(hall.getHallId()!=HasLocation.HALL_PRIVATE_GAMES){
				long[] rez=getUserTableInHallCount(newUser,hall.getRoomIterator());
				tableCount+=(int)rez[0];
				if(rez[1]!=-1){
					gameTableId=rez[1];
					gameTableHallId=rez[2];
					gameTableRoomId=rez[3];
				}
				if(rez[4]!=-1){
					supervisoredTableId=rez[4];
					supervisedTableHallId=rez[5];
					supervisedTableRoomId=rez[6];
				}
				continue;
			}
			// For the HALL_PRIVATE_GAMES hall the rooms map is locked during the scan; other halls
			// are scanned without that lock.
			synchronized(hall.getRooms()){
				long[] rez=getUserTableInHallCount(newUser,hall.getRoomIterator());
				tableCount+=(int)rez[0];
				if(rez[1]!=-1){
					gameTableId=rez[1];
					gameTableHallId=rez[2];
					gameTableRoomId=rez[3];
				}
				if(rez[4]!=-1){
					supervisoredTableId=rez[4];
					supervisedTableHallId=rez[5];
					supervisedTableRoomId=rez[6];
				}
			}
		}
		return new long[]{tableCount,gameTableId,gameTableHallId,gameTableRoomId,supervisoredTableId,supervisedTableHallId,supervisedTableRoomId};
	}
	/**
	 * Scans one hall's rooms, locking each room's table map while iterating it. When several
	 * tables match in the hall, the last one seen wins, and the count still includes them all.
	 */
	private long[] getUserTableInHallCount(User newUser,Iterator roomItr){
		int count=0;
		long gameTableId=(long)-1;
		int gameTableHallId=-10;
		long gameTableRoomId=-10;
		
		long supervisoredTableId=(long)-1;
		int supervisedTableHallId=-10;
		long supervisedTableRoomId=-10;
		while(roomItr.hasNext()){
			NavigationRoom room=(NavigationRoom)roomItr.next();
			synchronized(room.getRoomTables()){
				Iterator tablItr=room.getTablesIterator();
				while(tablItr.hasNext()){
					AbstractGame game=(AbstractGame)tablItr.next();
					GameUser gameUser=game.isPlayer(newUser);
					if(gameUser!=null){
						count++;
						// Binds the player entry to this User object, both as current and as
						// original user. Calling this method therefore changes the games as well
						// as counting them.
						gameUser.setUser(newUser);
						gameUser.setOriginalUser(newUser);
						gameTableId=game.getId();
						gameTableHallId=game.getHallId();
						gameTableRoomId=game.getRoomId();
					}
					// Supervision is checked apart from play, so one table can count as both the
					// played and the supervised table.
					if(game.isSupervisor(newUser)!=null){
						supervisoredTableId=game.getId();
						supervisedTableHallId=game.getHallId();
						supervisedTableRoomId=game.getRoomId();
					}
				}
			}
		}
		return new long[]{count,gameTableId,gameTableHallId,gameTableRoomId,supervisoredTableId,supervisedTableHallId,supervisedTableRoomId};
	}
	
	public Iterator getHallsIterator(){return m_halls.values().iterator();}
	
	public int getGameTypesCount(){return m_gameNames.size();}

	public static class GameTypeNameElement implements Serializable{
		public long id;
		public String name;
		public String nameRu;
	}

	public static class GameSubNameElement implements Serializable{
		public long id;
		public long gameTypeId;
		public String name;
		public String nameRu;
	}

	public HallsGamesData getHallsGamesData(){return m_hallsGamesData;}
	
	/**
	 * An unknown id gives "". lang is trimmed and lower-cased, so " RU " picks nameRu; any other
	 * value picks the default name.
	 */
	public String getGameTypeName(long id,String lang){
		GameTypeNameElement el=(GameTypeNameElement)m_gameNames.get(new Long(id));
		if(el==null)
			return "";
		if(lang.trim().toLowerCase().equals("ru"))
			return el.nameRu;
		else
			return el.name;
	}

	public String getGameSubtypeName(long id,String lang){
		GameSubNameElement el=(GameSubNameElement)m_gameSubtypeNames.get(new Long(id));
		if(el==null)
			return "";
		if(lang.trim().toLowerCase().equals("ru"))
			return el.nameRu;
		else
			return el.name;
	}

	/**
	 * Linear scan over the loaded subtypes; -1 when the subtype is absent, including ids left out
	 * by the load filter.
	 */
	public long getGameTypeBySubtype(long subtypeId){
		for(Iterator it=m_gameSubtypeNames.values().iterator();it.hasNext();){
			GameSubNameElement el=(GameSubNameElement)it.next();
			if(el.id==subtypeId)
				return el.gameTypeId;
		}
		return -1;
	}
	
	public Map getGameSubTypesNames(){
		return m_gameSubtypeNames;
	}
	
	// ************************* structure data *************************
	
	// ************************* responses and replies *************************
	public void moveUserToHall(User pUser,int pHallId) throws Exception{
		if(pUser.getHallId()==pHallId) return;	// already here
		Hall hall=(Hall)m_hallsGamesData.halls.get(new Long(pHallId));
		if(hall==null) return;
		PlayerRights rights=(PlayerRights)hall.statusRights.get(new Long(pUser.getStatusId()));
		if(!rights.canView()){
			sendCannotMoveToHallMessage(pUser);
			try{
				pHallId=pUser.getHallId();	// keep the old
				hall=(Hall)m_hallsGamesData.halls.get(new Long(pHallId));
				rights=(PlayerRights)hall.statusRights.get(new Long(pUser.getStatusId()));
			}
			catch(NullPointerException e){
				e.printStackTrace(System.err);
			}
		}
		// Leaving the private hall restores the public room saved in m_last_roomId, since the
		// private room id is not a public room.
		if(pUser.getHallId()==HasLocation.HALL_PRIVATE_GAMES)
			pUser.setRoomId(pUser.m_last_roomId);
		pUser.setHallId(pHallId);
		pUser.m_last_hallId=pHallId;
		try{
			// Send failures are printed and not rethrown, but the user's hall fields have already
			// changed.
			m_server.send(pUser.connection,HallsRoomsMessageFactory.createMovedToHallRoomReply(pHallId,createPublicRoomData(pUser),rights.getRightBits(),getTableList(pUser)));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * No rights check on the room itself; rights come from the user's hall. When the user is in
	 * the private hall, the hall is first restored from m_last_hallId so that a public hall's
	 * rights are used.
	 */
	public void moveUserToRoom(User pUser,long pRoomId) throws Exception{
		if(pUser.getRoomId()==pRoomId) return;	// already here
		if(pUser.getHallId()==HasLocation.HALL_PRIVATE_GAMES)
			pUser.setHallId(pUser.m_last_hallId);
		Hall hall=(Hall)m_hallsGamesData.halls.get(new Long(pUser.getHallId()));
		PlayerRights rights=(PlayerRights)hall.statusRights.get(new Long(pUser.getStatusId()));
		pUser.setRoomId(pRoomId);
		pUser.m_last_roomId=pRoomId;
		try{
			m_server.send(pUser.connection,HallsRoomsMessageFactory.createMovedToHallRoomReply(pUser.getHallId(),createPublicRoomData(pUser),rights.getRightBits(),getTableList(pUser)));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/** Table data of all games in the user's current room; empty in the lobby */
	public List getTableList(User pUser){
		ArrayList ret=new ArrayList();
		// The lobby has no rooms, so the room lookup is skipped there.
		if(pUser.getHallId()==0) return ret;
		Map<Long,AbstractGame> games=m_halls.get(pUser.getHallId()).getRoom(pUser.getRoomId()).getRoomTables();
		synchronized(games){
			Iterator iterator=games.values().iterator();
			while(iterator.hasNext()){
				AbstractGame abstractGame=(AbstractGame)iterator.next();
				// A game whose table data throws is left out with a printed stack trace, so one
				// bad game does not stop the rest of the list.
				try{ret.add(getGameTableData(abstractGame,pUser));}
				catch(Exception e){e.printStackTrace();}
			}
		}
		return ret;
	}
	/**
	 * Returns current <code>TableData</code>. <code>TableData.parameterForFooterPanel</code>
	 * is updated here.
	 * @param pUser the user to give info about priorities to
	 * @throws Exception
	 */
	public TableData getGameTableData(AbstractGame abstractGame, User pUser) throws Exception{
		// Fills the game's TableData with footer, convention, watch, money and rating fields, then
		// builds the m_needSub map for pUser. Each GameUser seat gets an entry in these cases. If
		// the seat's original user is pUser, the entry is code 1 with a vector holding only
		// pUser's id. If the game's subs-needed value for the seat is Boolean true, the entry is
		// code 1 with the server's substitutes in a money game, or code 0 with null otherwise. If
		// that value is a Vector in a money game, the entry is code 1 with that vector. Boolean
		// false, or a Vector in a non-money game, adds no entry.
		TableData td=abstractGame.getTableData();
		Convention conv=abstractGame.getConvention();
		
		td.setParameterForFooter(abstractGame.getParameterForFooterPanel());
		td.setConventionDescriptor(conv.getDescriptor(abstractGame.getParameterForFooterPanel()));
		td.setCanWatch(conv.individualjnoeNabljudenie,conv.otkritoeNabljudenie,conv.zakritoeNabljudenie);
		boolean isMoneyGame=false;
		// For gammon conventions the money flag comes from moneyGameType (any value other than 4),
		// not from isMoneyGame; the price shown still follows isMoneyGame.
		if(conv instanceof GammonConvention){
			td.setMoneyGame(conv.isMoneyGame()?(float)conv.gamePrice():(float)0);
			isMoneyGame=((GammonConvention)conv).moneyGameType!=4;
		}
		else{
			td.setMoneyGame((float)(conv.isMoneyGame()?conv.gamePrice():0));
			isMoneyGame=conv.isMoneyGame();
		}
		td.setRatingLimit(conv.ratingLimit);
		td.setRatingLimit(conv.ratingValue);
		for(int i=0;i<abstractGame.getPlayers().size();i++){
			Object o=abstractGame.getPlayers().get(i);
			if(o instanceof GameUser){
				long userId=((GameUser)o).getUserId();
				Object result=abstractGame.getSubsNeededHashMap().get(new Long(userId));
				GameUser gameUser=(GameUser)o;
				if(gameUser.getOriginalUser()!=null&&gameUser.getOriginalUser().getId()==pUser.getId()){
					Vector myself=new Vector();
					myself.add(new Long(pUser.getId()));
					((TableDataImpl)td).m_needSub.put(new Long(userId),new SubstituteAvailableFor(1,myself));
				}
				else if(result!=null){
					if(result instanceof Boolean){
						if(((Boolean)result).booleanValue()){
							if(isMoneyGame){
								Vector subs=m_server.getSubstitutes(userId);
								((TableDataImpl)td).m_needSub.put(new Long(userId),new SubstituteAvailableFor(1,subs));
							}
							else
								((TableDataImpl)td).m_needSub.put(new Long(userId),new SubstituteAvailableFor(0,null));
						}
					}
					else if(result instanceof Vector&&isMoneyGame){
						((TableDataImpl)td).m_needSub.put(new Long(userId),new SubstituteAvailableFor(1,(Vector)result));
					}
				}
			}
		}
		return td;
	}
	
	/**
	 * Builds the reply without sending it. It uses the location stored by storeRoom when
	 * isPublicHallRoomValid accepts it; otherwise it uses hall 1, room 1. Both the current and the
	 * last location fields are updated, so later moves out of a private room return here.
	 */
	ClientMessage getMoveToDefaultRoomMessage(User pUser){
		long[] lastRoom=restoreInLastRoom(pUser);
		if(isPublicHallRoomValid((int)lastRoom[0],lastRoom[1],pUser)){
			pUser.setRoomId(lastRoom[1]);
			pUser.m_last_roomId=lastRoom[1];
			pUser.setHallId((int)lastRoom[0]);
			pUser.m_last_hallId=(int)lastRoom[0];
		}
		else{
			pUser.setRoomId((long)1);
			pUser.m_last_roomId=(long)1;
			pUser.setHallId(1);
			pUser.m_last_hallId=1;
		}
		Hall hall=(Hall)m_hallsGamesData.halls.get(new Long(pUser.getHallId()));
		PlayerRights rights=(PlayerRights)hall.statusRights.get(new Long(pUser.getStatusId()));
		return HallsRoomsMessageFactory.createMovedToHallRoomReply(pUser.getHallId(),createPublicRoomData(pUser),rights.getRightBits(),getTableList(pUser));
	}

	/**
	 * Builds room data for a public location, with names shaped as "hall :: room" in both
	 * languages. For example, hall "Main" and room "Blue" give "Main :: Blue". The slogan is left
	 * empty.
	 */
	private PrivateRoomData createPublicRoomData(HasLocation pLocation){
		Hall hall=(Hall)m_hallsGamesData.halls.get(new Long(pLocation.getHallId()));
		Room room=(Room)m_hallsGamesData.rooms.get(new Long(pLocation.getRoomId()));
		PrivateRoomData data=new PrivateRoomData();
		data.roomId=pLocation.getRoomId();
		data.name=hall.hallName+" :: "+room.roomName;
		data.name_ru=hall.hallNameRu+" :: "+room.roomNameRu;
		data.slogan="";
		return data;
	}
	
	/**
	 * Returns silently when the user is null, the room is not in the database, the user is not
	 * listed among its players, or the user lacks view rights. m_last_hallId and m_last_roomId are
	 * not changed, so the next public move can restore the previous location.
	 */
	public void moveUserToPrivateRoom(User pUser,long pRoomId) throws Exception{
		if(pUser==null) return;
		PrivateRoomData roomData=PrivateRoomsDB.createPrivateRoomData(pRoomId);
		if(roomData==null) return;
		roomData.roomId=pRoomId;
		if(!roomData.players.containsKey(new Long(pUser.getId()))) return;
		PlayerRights rights=(PlayerRights)roomData.players.get(new Long(pUser.getId()));
		if(!rights.canView()) return;
		pUser.setHallId(HasLocation.HALL_PRIVATE_GAMES);
		pUser.setRoomId(pRoomId);
		// Player lists are cleared before roomData is sent to the client in the reply below.
		stripRoomData(roomData);
		try{
			// The room id message goes first, so the client stores the id before it processes the
			// moved-to reply.
			m_server.send(pUser.connection,saveRoomIdMessage(pRoomId));
			m_server.send(pUser.connection,HallsRoomsMessageFactory.createMovedToHallRoomReply(HasLocation.HALL_PRIVATE_GAMES,roomData,rights.getRightBits(),getTableList(pUser)));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the client and stores the private room id in the room buttons panel.
	 */
	private static ClientMessage saveRoomIdMessage(final long roomId){
		return new ClientMessage() {
			public void process(RemoteUser remoteUser) throws Exception {
				remoteUser.mainWindow.room.roomButtons.roomId = roomId;
			}
		};
	}
	
	private void stripRoomData(PrivateRoomData pRoomData){
		pRoomData.PlayersData=null;
		pRoomData.players=null;
	}
	
	/**
	 * Sends to every online user whose hall and room both match. An exception from one send ends
	 * the loop and propagates.
	 */
	public void sendToRoomUsers(ClientMessage message,HasLocation pLocation) throws Exception{
		Enumeration e=m_server.getOnlineUsersEnumeration();
		while(e.hasMoreElements()){
			User user=(User)e.nextElement();
			if(user.isSameLocation(pLocation.getHallId(),pLocation.getRoomId()))
				user.send(message);
		}
	}
	
	/**
	 * Saves the current location when it is a valid public one, otherwise the last public location
	 * kept in m_last_hallId and m_last_roomId. Database errors are printed, not propagated.
	 */
	public void storeRoom(User pUser){
		HallsGamesDB.LastHallRoomDB hallRoomDB=new HallsGamesDB.LastHallRoomDB(pUser.getId());
		try{
			if(isPublicHallRoomValid(pUser.getHallId(),pUser.getRoomId(),pUser))
				hallRoomDB.updateOne(new Long(pUser.getId()),new long[]{pUser.getHallId(),pUser.getRoomId()});
			else
				hallRoomDB.updateOne(new Long(pUser.getId()),new long[]{pUser.m_last_hallId,pUser.m_last_roomId});
		}catch(SQLException e){e.printStackTrace();}
		catch(DBBrigdeUpdateException e){e.printStackTrace();}
	}

	/**
	 * @return {hallId,roomId}
	 */
	private long[] restoreInLastRoom(User pUser){
		HallsGamesDB.LastHallRoomDB hallRoomDB=new HallsGamesDB.LastHallRoomDB(pUser.getId());
		return (long[])hallRoomDB.getOne();
	}
	
	/**
	 * False for the private games hall, an unknown hall, a status without view rights, or a room
	 * id missing from the global rooms map. It does not check that the room belongs to the hall.
	 */
	private boolean isPublicHallRoomValid(int pHallId,long pRoomId,User pUser){
		if(pHallId==HasLocation.HALL_PRIVATE_GAMES) return false;
		Hall hall=(Hall)m_hallsGamesData.halls.get(new Long(pHallId));
		if(hall==null) return false;
		PlayerRights rights=(PlayerRights)hall.statusRights.get(new Long(pUser.getStatusId()));
		if(!rights.canView()) return false;
		if(!m_hallsGamesData.rooms.containsKey(new Long(pRoomId))) return false;
		return true;
	}

	/**
	 * Failures are printed and swallowed, so moveUserToHall goes on to its fallback reply.
	 */
	private void sendCannotMoveToHallMessage(User pUser){
		try{
			pUser.send(new CannotMoveToHallClientMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs on the client: shows a modal notice over the main window's glass pane with only an OK
	 * button.
	 */
	private static class CannotMoveToHallClientMessage implements ClientMessage{
		public void process(RemoteUser remoteUser) throws Exception {
			ButtonChoice b=new ButtonChoice(remoteUser.mainWindow,RS.getString("Sorry, but you have unsufficent rights to enter that hall."),remoteUser.mainWindow.getGlassPane(),ModalWindowHolder.EMPTY){
				public Box setupButtons(){
					return createButtons(aOK,null,null,null);
				}
			};
			b.setUsualLocation();
			b.setVisible(true);
		}
	}
	
}
