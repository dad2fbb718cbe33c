/*
 * Queries gs_players_grps for the groupid of every row belonging to one user, with no index field,
 * and turns each row into a Long group id.
 */
package com.aldetor.server.money;

import com.aldetor.server.db.TableObjectBridge;

import java.sql.ResultSet;
import java.sql.SQLException;

class
    GettingGroupsCount
        extends TableObjectBridge
{
    public
        GettingGroupsCount(long userId)
    {
        setTable("gs_players_grps");
        disableIndexField();
        setFields("groupid");
        setWhere("userid", String.valueOf(userId));
    }


    public Object
        rowToClass(ResultSet pRs)
            throws SQLException
    {
        // The column is read as an int and then boxed as a Long.
        return new Long(pRs.getInt("groupid"));
    }
}
