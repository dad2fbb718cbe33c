/*
 * Keeps a set of user ids in the inherited users map, storing each id as both key and value, so
 * adding the same id twice leaves one entry.
 */
package com.aldetor.server;

import java.util.HashMap;
import java.util.Map;

public class Group extends AbstractGroup
{

    public Group( long pGroupId, String pName )
    {
        super(pGroupId, pName, new HashMap(), true);
    }

    public void addUser( long user )
    {
        users.put( new Long(user), new Long(user) );
    }

    public void removeUser( long user )
    {
        users.remove( new Long(user) );
    }

    public void setUsers( Map pUsers )
    {
        users = pUsers;
    }
}
