/*
 * Keeps the registry of signed-in users and indexes each User under three keys at once: its
 * lowercased name, its id boxed as a Long, and its current ConnectionWithClient. addUser fills all
 * three tables, and the removal methods take the entries out again. The connection methods swap or
 * drop only the connection entry, so the user can still be found by name and id. Online counts and
 * enumeration read the connection table, so a user whose connection was dropped is no longer
 * counted. Removing a user also broadcasts a leave message through the server.
 */
package com.aldetor.server;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

public class ActiveConnectionsList implements Serializable
{
    /**
     * Keys are lowercased logins, so lookups by name ignore case; every method that changes
     * entries must keep the name, id and connection tables in step.
     */
    private final Hashtable m_usersByName = new Hashtable();
    private final Hashtable m_usersById = new Hashtable();
    private final Hashtable m_usersByConnection = new Hashtable();
    /**
     * Transient, so it is left out when the list is serialized; it is used only to broadcast leave
     * messages.
     */
    private final transient Server server;

    public ActiveConnectionsList(Server s) {
        this.server = s;
    }

    public User getUser(String login)
    {
        return (User) m_usersByName.get(login.toLowerCase());
    }

    public User getUser(long id)
    {
        return (User) m_usersById.get(new Long(id));
    }

    public User getUser(ConnectionWithClient connection)
    {
        return (User) m_usersByConnection.get(connection);
    }

    public boolean isUserOnline(String login)
    {
        return getUser(login.toLowerCase()) != null;
    }

    public boolean isUserOnline(long id)
    {
        return getUser(id) != null;
    }

    /**
     * Builds a message that, when each receiving client processes it, reports userName's departure
     * with the bebe flag; a null name makes the message do nothing on the receiver.
     */
    private static ClientMessage userLeftMessage(final String userName, final boolean bebe)
    {
        return new ClientMessage()
                {
                    @Override
                    public void process(RemoteUser remoteUser) throws Exception
                    {
                        if (userName != null)
                            remoteUser.userLeaveMessage(userName, bebe);
                    }
                };
    }

    /**
     * A second user with the same lowercased name, id or connection replaces the earlier entry in
     * that table.
     */
    public synchronized void addUser(User person)
    {
        m_usersByName.put(person.getName().toLowerCase(), person);
        m_usersById.put(new Long(person.getId()), person);
        m_usersByConnection.put(person.connection, person);
    }

    /**
     * Detaches the connection first: it drops the table entry and clears the connection's
     * back-reference to the user before closing it. Then it drops the name and id entries and
     * finally announces the leave. userName is only the announced text; the tables are keyed from
     * person itself.
     */
    public synchronized void removeUser(User person, String userName, boolean closedHimself) throws IOException
    {
        if (person.connection != null)
        {
            m_usersByConnection.remove(person.connection);

            person.connection.user = null;

            person.connection.closeConnection(false, false);
            person.connection = null;
        }

        m_usersByName.remove(person.getName().toLowerCase());
        m_usersById.remove(new Long(person.getId()));
		
		
        // A failing broadcast is printed and swallowed, so the user stays removed from all three
        // tables.
        try
        {
            // the admin (id 2) leaving is not announced to the others
            if (person.getId() != 2L)
                server.sendToAllUsers(userLeftMessage(userName, closedHimself));
        }
        catch (Exception exc)
        {
        	exc.printStackTrace();
        }
    }

    /**
     * Announces the login as given, not lowercased, and marks the leave as not self-closed; an
     * unknown login does nothing.
     */
    public void removeUser(String login) throws IOException
    {
        User person = getUser(login.toLowerCase());
        if (person != null)
            removeUser(person, login, false);
    }

    /**
     * Enumerates the connection table, so it skips users whose connection was dropped by
     * removeUserConnection, even though getUser still finds them by name or id.
     */
    public Enumeration getUsersEnumeration()
    {
        return m_usersByConnection.elements();
    }

    public int getOnlineUsersCount()
    {
        return m_usersByConnection.size();
    }

    public ConnectionWithClient getOldConnection(User user)
    {
        // look up the registered user by id, the given one may be a new instance
        User existingUser = getUser(user.getId());
        return existingUser.connection;
    }

    public ConnectionWithClient getOldConnection(String login)
    {
        User user = getUser(login.toLowerCase());
        return getOldConnection(user);
    }

    /**
     * Reconnect path: an existing connection is removed from the table and closed with both flags
     * true, then the new one is linked in both directions. If the login is unknown, nothing
     * happens and newConnection stays unlinked.
     */
    public synchronized void setNewConnectionForUser(String login,
                                                        ConnectionWithClient newConnection)
            throws IOException
    {
        User user = getUser(login.toLowerCase());
        if (user != null)
        {
            ConnectionWithClient oldConnection = user.connection;
            if (oldConnection != null)
            {
                m_usersByConnection.remove(oldConnection);

                oldConnection.closeConnection(true, true);
                oldConnection = null;

                System.err.println("There was old connection - will be +1 in statistics");
            }

            m_usersByConnection.put(newConnection, user);

            user.connection = newConnection;
            newConnection.user = user;
        }
    }

    /**
     * Closes and unregisters only the connection. The user keeps its name and id entries, so
     * isUserOnline still returns true afterwards while getOnlineUsersCount drops by one.
     */
    public synchronized void removeUserConnection(String login)
            throws IOException, UserConnectionClosedException
    {
        User user = getUser(login.toLowerCase());
        if (user != null)
        {
            if (user.connection == null)
                throw new UserConnectionClosedException("o4enj plohoj exception!!! pitaemsja udalitj nesushestvujushij connection");

            user.connection.closeConnection(false, false);

            m_usersByConnection.remove(user.connection);
            user.connection = null;
        }
    }

    /**
     * Returns the table's live key view of lowercased names, so later additions and removals show
     * through it.
     */
    public synchronized Set getSimpleUserNames()
    {
        return m_usersByName.keySet();
    }

    /**
     * Returns the internal table itself; changes made through it bypass the three-table
     * bookkeeping of the methods above.
     */
    public Hashtable getUsersByName()
    {
        return m_usersByName;
    }

    public Hashtable getUsersById()
    {
        return m_usersById;
    }

    public Hashtable getUsersByConnection()
    {
        return m_usersByConnection;
    }
}//end of class
