/*
 * Contract for updating groups from a map and registering PlayerGroup.groupsChangeListener
 * objects.
 */
package com.aldetor.client.other;

import java.util.Map;

interface GroupsListenerDispatcher {
    void updateGroupsWith(Map groupsMap);
    void addGroupListener(PlayerGroup.groupsChangeListener listener);

}
