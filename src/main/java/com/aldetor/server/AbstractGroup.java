/*
 * Named set of user ids with an active flag; the ids are stored in a Map with Long keys. Static
 * helpers pick which group in a map admits a user. An active group accepts its members, while an
 * inactive group only contains them. getGroupForUser prefers a group that accepts the user. When
 * acceptsOthers is set, it falls back to the shared OTHER_GROUP_OBJECT, but only for users who are
 * in no group at all.
 */
package com.aldetor.server;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public class AbstractGroup implements Serializable {

    public static final int OTHER_GROUP = -15;
    public static final int PRIVATES = -14;
    public static final int TABLES = -13;
    public static final int BELLBOY = -12;
    /**
     * Shared marker with a null user map, returned by getGroupForUser for users outside every
     * group.
     */
    public static final AbstractGroup OTHER_GROUP_OBJECT = new AbstractGroup(OTHER_GROUP, "", null, false);
    protected Map users;
    public boolean active = false;
    public final String name;
    public final long id;

    public AbstractGroup(long pGroupId, String pName, Map pUsers, boolean isActive) {
        users = pUsers;
        active = isActive;
        name = pName;
        id = pGroupId;
    }


    public boolean accepts(long id) {
        boolean ret = false;
        // The id is boxed to a Long before lookup, so the map must use Long keys; a member of an
        // inactive group gets false.
        Object entry = users.get(new Long(id));
        if (entry != null) ret = active;
        return ret;
    }

    public boolean contains(long id) {
        boolean ret = false;
        Object entry = users.get(new Long(id));
        if (entry != null) ret = true;
        return ret;
    }

    public Map getUsers() {
        return users;
    }


    public static boolean accepts(long userId, boolean acceptsOthers, Map groups) {
        AbstractGroup gr = getGroupForUser(userId, acceptsOthers, groups);
        if (gr != null) return true;
        else return false;
    }


    private static AbstractGroup groupAcceptsUser(long usId, Map groups) {
        AbstractGroup ret = null;
        // The loop does not stop early, so when several groups accept the user, the last one in
        // the map's iteration order wins; every value must be a Group or the cast fails.
        Iterator iterator = groups.values().iterator();
        while (iterator.hasNext()) {
            Group group = (Group) iterator.next();
            if (group.accepts(usId)) {
                ret = group;
            }
        }
        return ret;
    }


    private static boolean someGroupContainsUser(long usId, Map groups) {
        boolean ret = false;
        Iterator iterator = groups.values().iterator();
        while (iterator.hasNext()) {
            Group group = (Group) iterator.next();
            if (group.contains(usId)) {
                ret = true;
            }
        }
        return ret;
    }

    public static AbstractGroup getGroupForUser(long usId, boolean acceptsOthers, Map groups) {
        AbstractGroup ret = null;
        ret = groupAcceptsUser(usId, groups);
        // Example: if user 5 is only in an inactive group, no group accepts it but one contains
        // it, so null is returned even when acceptsOthers is true.
        if (ret == null && acceptsOthers) {
            boolean res = !someGroupContainsUser(usId, groups);
            if (res) ret = OTHER_GROUP_OBJECT;
        }
        return ret;
    }


}
