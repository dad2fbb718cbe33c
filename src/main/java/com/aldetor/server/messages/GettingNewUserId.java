/*
 * Reads the userid of the gs_players row whose login equals the given name. The constructor sets
 * up that query on the TableObjectBridge base, and rowToClass turns each row into a Long.
 */
package com.aldetor.server.messages;

import com.aldetor.server.db.TableObjectBridge;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Vector;

final class GettingNewUserId extends TableObjectBridge {

    public static long getOne(String name)
    {
        Map data = new GettingNewUserId(name).get();
        // No matching row and several matching rows both give -1.
        if (data.size() != 1) return -1;
        return ((Long) new Vector(data.values()).firstElement()).longValue();
    }

    public GettingNewUserId(String name) {
        super();
        setTable("gs_players");
        disableIndexField();
        setFields("userid");
        setWhere("login", name);
    }

    public Object rowToClass(ResultSet pRs) throws SQLException {
        return new Long(pRs.getLong("userid"));
    }

}
