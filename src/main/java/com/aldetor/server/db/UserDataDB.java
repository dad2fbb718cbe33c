/*
 * Looks up player rows in the gs_players table and turns each row into a User, then attaches group
 * memberships and ratings. The connection field is set by createUserUponLogin before getOne runs,
 * because rowToClass reads it while building the User, so the dummy lookups build Users with
 * whatever connection the last login on this instance left (null if none). Group membership is
 * read and changed through UserGroupsDB and its members table.
 */
package com.aldetor.server.db;

import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.UserData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;

public class UserDataDB extends TableObjectBridge {
    private ConnectionWithClient m_connectionWithUser=null;

    public UserDataDB(){
        setTable("gs_players");
    }

    public User createUserUponLogin(String pUsername, String pPasswordMD5, ConnectionWithClient pConnectionWithUser, Server server){
        m_connectionWithUser=pConnectionWithUser;
        // Login needs a custom WHERE with no index-field filter; the dummy lookups do not make
        // this call.
        disableIndexField();
        // The login is matched case-insensitively by applying w_upper to both sides, while the
        // password hash must match exactly.
        setCustomWhere("(w_upper(Login) = w_upper('"+ StringUtils.addSlashes(pUsername)+"')) AND " +
            "(Pssw = '"+StringUtils.addSlashes(pPasswordMD5)+"')");
        User user = (User)getOne();
        // A null result means no row matched; groups and ratings are then skipped and null is
        // returned.
        if(user != null){
            user.setGroups(reloadUserGroups(user.getId()));
            user.ratings = RatingsDB.createRatingsDataForUser(user.getId(), server);
        }
        return user;
    }

    public User createDummyUserWithoutPassword(String pUsername, Server server) {
        // No password check and no group loading here, so the returned User carries ratings but no
        // groups.
        setCustomWhere("w_upper(Login) = w_upper('" + StringUtils.addSlashes(pUsername) + "')");
        User user = (User)getOne();
        if(user != null){
            user.ratings = RatingsDB.createRatingsDataForUser(user.getId(), server);
        }
        return user;
    }

    public User createDummyUserWithoutPassword(long userId, Server server) {
        setCustomWhere("userid = " + userId);
        User user = (User)getOne();
        if(user != null){
            user.ratings = RatingsDB.createRatingsDataForUser(user.getId(), server);
        }
        return user;
    }

    public Object rowToClass(ResultSet pRs)throws SQLException {
        // StatusId is widened to a Long key for Server.m_statuses; a status id missing from that
        // map gives a null status rather than an error.
        User user = new User(pRs.getLong("UserId"),
                m_connectionWithUser,
                pRs.getString("Login"),
                pRs.getString("Pssw"),
                (UserData.StatusData) Server.m_statuses.get(new Long(pRs.getInt("StatusId"))),
                pRs.getInt("Type"),
                pRs.getDate("Dtrgstr"));
        user.setEmail(pRs.getString("Email"));
        return user;
    }

    public static Map reloadUserGroups(long pUserId){
        UserGroupsDB userGroupsDB=new UserGroupsDB(pUserId);
        // The group map is wrapped as synchronized so it can be shared once attached to a User.
        return Collections.synchronizedMap(userGroupsDB.get());
    }

    public static void addToGroup(long pGroupId, long pUserIdToAdd) throws SQLException {
        UserGroupsDB.UsersGroupsMembers usersGroupsMembers=new UserGroupsDB.UsersGroupsMembers(pGroupId);
        // The row written comes from UsersGroupsMembers.ClassToRow, which pairs this user id with
        // the group id given to the constructor.
        usersGroupsMembers.insertOne(new Long(pUserIdToAdd));
    }

    public static boolean removeFromGroup(long pGroupId, long pUserIdToRemove){
        UserGroupsDB.UsersGroupsMembers usersGroupsMembers=new UserGroupsDB.UsersGroupsMembers(pGroupId);
        // Returns whatever deleteOne reports for removing the member row.
        return usersGroupsMembers.deleteOne(new Long(pUserIdToRemove));
    }
}
