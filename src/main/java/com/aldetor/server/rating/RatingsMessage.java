/*
 * Loads a user's rating row for the convention's game type from gs_players_ratings, inserts a
 * default row through a stored procedure when none exists, and stores the row as a map on the
 * user's userData. The constructor does this and then decides once whether the user may create or
 * join a table, which getPermission returns. reloadRatingsForUser repeats only the loading.
 * ratingTooLowMessage builds a client message that shows a modal notice with only an OK button.
 */
package com.aldetor.server.rating;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.db.UserDataDB;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;

/**
 * 
 * Этот класс в конструкторе получает рейтинг пользователя
 * для типа игры соглашения. Рейтинг пользователя вложен в userData
 * и может быть получен через userData.getRating().
 * Также определяется, может ли пользователь создать стол или присоединиться к нему.
 * 
 */
public class RatingsMessage {
	
	/**
	 * Set exactly once in the constructor: false on the early return, otherwise the result of
	 * definePermissionToCreateOrJoinTable.
	 */
	private final boolean permissionToCreateOrJoinTable;
	
	public RatingsMessage(Convention convention, Server server, long userId) {

		long gameSubTypeId =  convention.type.getGameTypeId();

		Map data = new HashMap();

			RatingsMessageDB db = 
				new RatingsMessageDB(convention, userId);
			data = db.get();
			
			// With no row yet, a default row is inserted and a fresh bridge queries again so data
			// holds it.
			if (data.size() == 0) {		
				db.insertNewDataAtTable(userId, gameSubTypeId);
				RatingsMessageDB new_db = new RatingsMessageDB(convention,userId);
				data = new_db.get();
			}
			
			// rating is null when no row matches the GameSubTypeId value, and the permission check
			// then fails if a limit is set.
			Map rating = (Map)data.get( new Long(convention.type.getGameTypeId() ) );
			
			User user = server.getUser(userId);
			
			// A user the server does not know gets a dummy user built from the database; if that
			// fails, permission is false.
			if (user == null) {
				UserDataDB userDataDB = new UserDataDB();
				user = userDataDB.createDummyUserWithoutPassword(userId,server);
				if(user==null) {
					permissionToCreateOrJoinTable = false;
					return;
				}				
				user.userData.setRaiting(rating);
			}
			
			user.userData.setRaiting(rating);
			permissionToCreateOrJoinTable = definePermissionToCreateOrJoinTable(convention, user);
		
	}
	
	/**
	 * Runs the constructor's load-or-insert steps for a non-null user and leaves permission
	 * untouched.
	 */
	public static void reloadRatingsForUser(Convention convention, User user) {
		
		long gameSubTypeId =  convention.type.getGameTypeId();

		Map data = new HashMap();

			
			RatingsMessageDB db = 
				new RatingsMessageDB(convention, user.getId());
			data = db.get();
			
			if (data.size() == 0) {		
				db.insertNewDataAtTable(user.getId(), gameSubTypeId);
				RatingsMessageDB new_db = new RatingsMessageDB(convention,user.getId());
				data = new_db.get();
			}
			
			Map rating = (Map)data.get( new Long(convention.type.getGameTypeId() ) );
			user.userData.setRaiting(rating);
		
	}	
	
	public static final ClientMessage ratingTooLowMessage() {
		// process runs on the receiving side and opens the notice over the main window's glass
		// pane.
		return new ClientMessage(){
			public void process(RemoteUser remoteUser) throws Exception {
				ButtonChoice b = new ButtonChoice(
						remoteUser.mainWindow,
						RS.getString("Your rating is too low to play this table"),
						remoteUser.mainWindow.getGlassPane(),
						ModalWindowHolder.EMPTY) {
					public void sendMessage(boolean b) throws Exception {
						this.setVisible(false);
						this.dispose();
					}
					// Only OK is created; the other three button slots are null.
					public Box setupButtons() {
						return createButtons(
								this.aOK,
								null,
								null,
								null
						);
					}
				};
				b.setUsualLocation();
				b.setVisible(true);
			}
		};
	}	
	
	public static final class RatingsMessageDB  extends TableObjectBridge implements Serializable {
		
		public static RatingsMessageDB createRatingsMessagdDB(Convention convention, long userId) {
			return new RatingsMessageDB(convention, userId);
		}
		
		public RatingsMessageDB(Convention convention, long userId) {
			// The where clause limits rows to one user and one game sub-type.
			this.setTable("gs_players_ratings");
			this.setFields(
					"UserId,GameSubTypeId,"+
					"Rating,Wins,"+
					"Losses,Draws,"+
					"WonPoints,LostPoints,"+
					"DealsCount,Experience,LastGame");
			this.setIndexField("GameSubTypeId");
			this.setCustomWhere( 
					"userid = " + userId + " " +
					"AND gamesubtypeid = " + convention.type.getGameTypeId() );
			
		}
		
		/**
		 * Each numeric column is read as an int and widened to a Long, so callers cast these
		 * values to Long.
		 */
		public final Object rowToClass(ResultSet res) throws SQLException {
			Map result = new HashMap();
			
			result.put("userId"			, new Long(res.getInt("userid") ) );
			result.put("gameSubTypeId"	, new Long(res.getInt("gamesubtypeid")) );
			result.put("rating"			, new Long(res.getInt("rating")) );
			result.put("wins"			, new Long(res.getInt("wins")) );
			result.put("losses"			, new Long(res.getInt("losses")) );
			result.put("draws"			, new Long(res.getInt("draws")) );
			result.put("wonPoints"		, new Long(res.getInt("wonpoints")) );
			result.put("lostPoints"		, new Long(res.getInt("lostpoints")) );
			result.put("dealsCount"		, new Long(res.getInt("dealscount")) );
			result.put("experience"		, new Long(res.getInt("experience")) );
			result.put("lastGame"		, res.getString("lastgame"));
			
			return result;
		}
		
		public final synchronized void insertNewDataAtTable(long userId, long gameSubTypeId) {
			
			// Passes -1, then the two ids, then eight zeros.
			String sql =  
				"SELECT * FROM " +
				"prc_game_archive_ratings_save" + 
				"(" +
				"-1, " +
				userId + ", " + gameSubTypeId + ", " +
				"0, 0, 0, 0, 0, 0, 0, 0" +
				");";
			
			this.executeCustom(sql);
			
		}
		
	}


	/**
	 * Without a rating limit, any user passes. With a limit of 1500, a rating of 1500 passes and
	 * 1499 fails, because the check fails only when ratingValue is larger. A null map or missing
	 * key throws, which yields false.
	 */
	private boolean definePermissionToCreateOrJoinTable(
			Convention convention, User user
	) {
		try {
			if(convention.ratingLimit==false) return true;
			if(	convention.ratingValue  > 
				(Long)user.userData.getRating().get("rating")) return false;
			return true;
		} catch(Exception e) {
			return false;
		}
	}
	
	public boolean getPermission() {
		return permissionToCreateOrJoinTable;
	}
	
	
}
