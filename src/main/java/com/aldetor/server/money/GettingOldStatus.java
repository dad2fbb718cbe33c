/*
 * Reads a player's statusid from gs_players by userid. getOne runs the query and returns that
 * status as an int.
 */
package com.aldetor.server.money;

import com.aldetor.server.db.TableObjectBridge;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

class
    GettingOldStatus
        extends TableObjectBridge
{
    public static int
        getOne(long userId)
    {
        GettingOldStatus data = new GettingOldStatus(userId);

        // Takes the first value of the result map. If no row matches, firstElement on the empty
        // Vector throws NoSuchElementException, which the caller has to handle.
        return ((Integer)new Vector(data.get().values()).firstElement()).intValue();
    }

    public
    GettingOldStatus(long userId)
    {
        setTable("gs_players");
        setIndexField("userid");
        setFields("statusid");
        setWhere("userid", String.valueOf(userId));
    }

    public Object
        rowToClass(ResultSet pRs)
            throws SQLException
    {
        return new Integer(pRs.getInt("statusid"));
    }
}
