/*
 * Daily timer for paid statuses. When a user's status subscription ends, it drops the user to the
 * PLAYER status, cuts their groups to that status's limit and sends the new status to the user's
 * client if they are online. getData supplies subscription records from GettingStatusesData, and
 * the abonentFinished hook leads through setupNewLowStatus to changeDBStatusToLow. A user who also
 * holds a private-room subscription is checked against that record, and an expired room is removed
 * before the status drops. The chat and mail hooks supply warning texts and their time values.
 */
package com.aldetor.server.money;

import com.aldetor.client.other.PlayerData;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.server.HTMLText;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.UserData;
import com.aldetor.server.db.PlayerDataDB;
import com.aldetor.server.db.StatusDB;
import com.aldetor.server.db.TableObjectBridge;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

public class StatusesServerTimer extends ServerTimer
{
	public StatusesServerTimer( Server _server )
	{
		// Passes 86400000 ms, which is 24 hours, to ServerTimer along with the timer's name.
		super( _server, 86400000L, "StatusesServerTimer" );
	}
	
	@Override
	public Map getData()
	{
		return (new GettingStatusesData()).get();
	}

	@Override
	protected void abonentFinished( long userId )
	{
		setupNewLowStatus( userId );
	}
	
	@Override
	protected long getChatTimer()
	{
		return 60 * 60 * 1000; // every hour
	}
	
	@Override
	protected String getWarningChatMessage()
	{
		String message = "";
		
		message += RS.getString( "Attention!" ) + " ";
		// The "60" minutes here is written on its own, so changing getChatTimer does not change
		// this text.
		message += RS.getString( "Your subscribe is closed" ) + " " + 
		          RS.getString( "after" ) + " " + 60 + " " + RS.getString( "minutes." ) + " ";
		
		message += RS.getString( "You can continue it at player card." );
		
		return message;
	}
	
	@Override
	protected long getMailTimer()
	{
		// 604800000 ms is seven days, the mail counterpart of getChatTimer.
		return 604800000L;
	}
	
	@Override
	protected String getMailWarning()
	{
		return "Change status warning";
	}
	
	@Override
	protected String getWarningMailMessage()
	{
		HTMLText text = new HTMLText();
		
		text.addCaption( RS.getString( "Dear player of Alerator Club" ) + "!" );
		text.addNewString( "" );
		// Formats the finish time from the inherited dates field as day-month-year, with the
		// spaces and period taken from the pattern.
		text.addNewString( RS.getString( "Your subscribe is closed" ) + (new SimpleDateFormat( " dd-MM-yyyy. " ))
		        .format( new Date( dates.getFinishTime() ) ) );
		text.addNewString( RS.getString( "After subscripe finishing You will have level" ) + " " +
		                   RS.getString( "Player" ) + "." );
		text.addNewString( RS.getString( "You can continue or change it at playing program at player card" ) + "." );
		text.addNewString( RS.getString( "Best regards" ) + "," );
		text.addNewString( RS.getString( "Club Alerator" ) + "." );
		text.addLink( "www.club.example" );
		
		return text.getHTMLText();
	}
	
	private void setupNewLowStatus( long userId )
	{
		// Users without a private-room record only lose their status; users with one go through
		// the old-status checks below.
		PrivateRoomsServerTimer.PrivateRoomsAbonents abonentData = PrivateRoomsServerTimer.GettingPrivateRoomsData.getOne( userId );
		
		if ( abonentData == null )
		{
			changeDBStatusToLow( userId );
		}
		else
		{
			int oldStatusId = GettingOldStatus.getOne( userId );
			
			// An abonent whose recorded old status is already PLAYER ends here with a
			// RuntimeException, and nothing is changed.
			if ( oldStatusId == RemoteUser.PLAYER )
			{
				throw new RuntimeException();
			}
			
			// A MASTER is only lowered, and the private room is kept.
			if ( oldStatusId == RemoteUser.MASTER )
			{
				changeDBStatusToLow( userId );
			}
			else
			{
				long currentTime = System.currentTimeMillis();
				long startTime = abonentData.getStartTime();
				long finishTime = abonentData.getFinishTime();
				
				// The room is kept only while its subscription is still running and has a real
				// span. Equal start and finish times count as expired, so start = finish = T
				// removes the room whatever the current time is.
				if ( startTime != finishTime && currentTime < finishTime )
				{
					changeDBStatusToLow( userId );
				}
				else
				{
					processRemovingPrivateRoomWithChangingStatusToLow( abonentData, userId );
				}
			}
		}
	}
	
	private void changeDBStatusToLow( long userId )
	{
		TableObjectBridge tob = new TableObjectBridge();
		// Both updates are keyed only by userid, so every abon_terms row of the user is
		// deactivated.
		String query1 = "UPDATE gs_players SET statusid=" + RemoteUser.PLAYER + " WHERE userid=" + userId;
		String query2 = "UPDATE gs_players_abon_terms SET active=0 WHERE userid=" + userId;
		tob.executeCustom( query1 );
		tob.executeCustom( query2 );
		
		// The in-memory part follows the database writes: groups are cut to the PLAYER limit, then
		// an online client is sent the new card.
		updateGroups( userId, RemoteUser.PLAYER );
		updatePlayerCard( userId, RemoteUser.PLAYER );
	}
	
	/**
	 * При смене статуса количество групп, которые остаются у игрока,
	 * определяется максимумом групп, разрешенным _новым_ статусом.
	 * Группы, последними добавленные игроком, автоматически удаляются.
	 * @param userId
	 * @param newStatusId
	 */
	public void updateGroups( long userId, int newStatusId )
	{
		// getting how many groups the new user status allows
		int maxGroupsCount = ((UserData.StatusData) Server.m_statuses.get( new Long( newStatusId ) )).maxGroups;
		
		// getting groups that user created
		Map<Long,Long> groupsIds = (new GettingGroupsCount( userId )).get();
		
		// last created groups possition is the biggest
		Vector<Long> ids = new Vector<Long>( groupsIds.values() );
		// Sorting the Long values ascending puts the newest groups at the end, which is where the
		// loop below starts.
		Object[] orderedIdsArray = ids.toArray();
		Arrays.sort( orderedIdsArray );
		
		// how much groups we must to delete
		int badGroups = orderedIdsArray.length - maxGroupsCount;
		
		// With no more groups than the limit, badGroups is zero or negative and nothing is
		// deleted.
		if ( badGroups > 0 )
		{
			String query = "";
			int i = 0;
			int j = orderedIdsArray.length - 1;
			
			// Builds an OR list from the highest ids down. For example, ids 5, 9, 12 and 20 with a
			// limit of 2 give badGroups = 2 and "groupid = 20 OR groupid = 12".
			while ( i < badGroups )
			{
				long groupId = (Long)orderedIdsArray[j];
				query += "groupid = " + groupId;
				
				if ( i != badGroups-1 ) query += " OR ";
				
				i ++;
				j --;
			}
			
			TableObjectBridge tob = new TableObjectBridge();
			// Member rows go first, so no membership is left for a group that is about to be
			// deleted.
			tob.executeCustom( "DELETE FROM gs_players_grps_members WHERE " + query );
			tob.executeCustom( "DELETE FROM gs_players_grps WHERE " + query );
		}
	}
	
	/**
	 * Removes the user's private room, using the room id from the abonent record, through the
	 * server's private-rooms timer before lowering the status.
	 */
	private void processRemovingPrivateRoomWithChangingStatusToLow( PrivateRoomsServerTimer.PrivateRoomsAbonents abonentData, long userId )
	{
		// remove private room
		server.getPrivateRoomsServerTimer().removePrivateRoom( userId, abonentData.getRoomId() );
		
		// change db status to low
		changeDBStatusToLow( userId );
	}
	
	public void updatePlayerCard( long userId, int newStatusId )
	{
		// Offline users are skipped; their new status exists only in the database.
		if ( server.getUser( userId ) != null )
		{
			User user = server.getUser( userId );
			
			// The status object is reloaded from StatusDB here, while updateGroups reads its
			// limits from Server.m_statuses.
			UserData.StatusData newStatusData = (UserData.StatusData) (new StatusDB()).get()
					     .get( new Long( newStatusId ) );
			
			user.userData.Status = newStatusData;
			
			PlayerData playerData = PlayerDataDB.InitializePlayerData( userId,
					      RS.getCurrentLocale().getLanguage(), server );
			
			try
			{
				// A send failure is printed and swallowed, so the status change already written to
				// the database stays in place.
				user.send( restorePlayerData( playerData, newStatusData ) );
			}
			catch ( Exception exception )
			{
				exception.printStackTrace();
			}
		}
	}
}
